package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.AppRunner;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.standin.UserRoutes;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the account tab's head, the
 * profile shows the user; the nickname input drops characters a nickname may not hold, too short
 * or too long names are refused before sending, an empty one can't be confirmed, and a good one is
 * kept by the server and shown; the birthday can be set once; an avatar from the gallery is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logged in as 小明, the account tab's head opens the profile. */
    private UIAccountInfo openProfile() throws Exception {
        app = new AppRunner();
        AccountTabTest.logIn(app);
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        assertTrue(AppRunner.waitFor(() -> "小明".equals(app.main.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("DisplayNameForAccountActivity", ""))));
        app.main.findViewById(R.id.activity_my_account_head_main_user_hd).performClick();
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UIAccountInfo.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UIAccountInfo.class, next).setup().get();
    }

    @Test
    public void changeTheProfileFromTheAccountTab() throws Exception {
        UIAccountInfo info = openProfile();
        assertEquals("小明", ((TextView) info.findViewById(R.id.accountinfo_name)).getText().toString());
        assertTrue(AppRunner.waitFor(() -> "未认证".equals(((TextView) info.findViewById(R.id.accountinfo_realName_tv)).getText().toString())));
        // Each row shows its word beside what it holds (no gender or birthday set yet).
        assertEquals("头像", ShownWords.of(info.findViewById(R.id.user_btnavator)));
        assertEquals("昵称 小明", ShownWords.of(info.findViewById(R.id.accountinfo_btnname)));
        assertEquals("性别", ShownWords.of(info.findViewById(R.id.accountinfo_btngender)));
        assertEquals("生日", ShownWords.of(info.findViewById(R.id.accountinfo_btnbirthday)));
        assertEquals("实名认证 未认证", ShownWords.of(info.findViewById(R.id.accountinfo_realName)));
        // The birthday, not yet set, shows its picture.
        assertTrue(info.findViewById(R.id.birthday_icon).getWidth() > 0);

        info.findViewById(R.id.accountinfo_btnname).performClick();
        AppRunner.idle();
        EditText input = info.findViewById(R.id.nickname_input);
        assertEquals("小明", input.getText().toString());
        TextView ok = info.findViewById(R.id.ok);
        assertEquals("确定", ShownWords.of(ok));
        assertTrue(info.findViewById(R.id.txt_titmain).getBottom() <= ok.getTop());
        assertFalse(ok.isEnabled());

        input.setText("a b!c");
        assertEquals("abc", input.getText().toString());
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals("昵称不合法，昵称必须是4-20位字符", ShadowToast.getTextOfLatestToast());
        input.setText("abcdefghijklmnopqrstu");
        ok.performClick();
        assertEquals("输入格式有误", ShadowToast.getTextOfLatestToast());
        input.setText("");
        assertFalse(ok.isEnabled());
        assertFalse(app.server.calls.contains("norterix.mapi.user.basicinfo.modify"));

        input.setText("小明同学_2");
        ok.performClick();
        assertTrue(AppRunner.waitFor(() -> "小明同学_2".equals(((TextView) info.findViewById(R.id.accountinfo_name)).getText().toString())));
        assertEquals("小明同学_2", UserRoutes.of(app.server).find("13800138000").get("DisplayName").getAsString());

        // The birthday is set once: confirmed, kept by the server, and the row no longer opens the picker.
        info.findViewById(R.id.accountinfo_btnbirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> UserRoutes.of(app.server).find("13800138000").has("Birthday")));
        assertEquals("1990-05-03", UserRoutes.of(app.server).find("13800138000").get("Birthday").getAsString());
        assertTrue(AppRunner.waitFor(() -> !info.findViewById(R.id.accountinfo_btnbirthday).isClickable()));
        assertEquals("1990-05-03", ((TextView) info.findViewById(R.id.accountinfo_birthday)).getHint().toString());

        // The avatar: a picture from the gallery, cropped, posted raw to the upload address and kept.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.user_btnavator).performClick();
        android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Below the ways, the popup's cancel row says so.
        assertEquals(info.getString(R.string.all_button_cancel), ShownWords.of(popup.findViewById(R.id.bottom_view)));
        RecyclerView ways = popup.findViewById(R.id.pop_recycler);
        // The ways stand at the foot of the screen, with the dimmed room above them.
        AppRunner.idle();
        int[] at = new int[2];
        ways.getLocationOnScreen(at);
        assertTrue(at[1] > popup.getRootView().getHeight() / 2);
        ways.measure(0, 0);
        ways.layout(0, 0, 1080, 1000);
        // The cancel row stands on the same white as the ways, not on the dimmed room.
        android.graphics.drawable.Drawable row = ((android.view.ViewGroup) popup.findViewById(R.id.bottom_view)).getChildAt(0).getBackground();
        assertTrue(row instanceof android.graphics.drawable.GradientDrawable);
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.GradientDrawable) row).getColor().getDefaultColor());
        assertEquals(((android.graphics.drawable.GradientDrawable) ways.getChildAt(0).getBackground()).getColor().getDefaultColor(),
                ((android.graphics.drawable.GradientDrawable) row).getColor().getDefaultColor());
        ways.getChildAt(1).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ExchangeTest.photo())));
        Dialog crop = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        crop.findViewById(R.id.cut_pic_confirm).performClick();
        assertTrue(AppRunner.waitFor(() -> UserRoutes.of(app.server).find("13800138000").has("UserPhoto")));
        assertEquals(1, app.server.uploads.size());
        assertTrue(UserRoutes.of(app.server).find("13800138000").get("UserPhoto").getAsString().startsWith(app.server.baseUrl() + "/images/"));

        // A tap in the dimmed room above the ways closes the popup.
        info.findViewById(R.id.user_btnavator).performClick();
        android.widget.PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRunner.idle();
        android.view.View room = again.getContentView().getRootView();
        room.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        room.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        AppRunner.idle();
        assertFalse(again.isShowing());
    }
}
