package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.standin.UserRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 37 (the nickname; the avatar upload is not run here): from the account tab's head, the
 * profile shows the user; the nickname input drops characters a nickname may not hold, too short
 * or too long names are refused before sending, an empty one can't be confirmed, and a good one is
 * kept by the server and shown; the birthday can be set once.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void changeTheNicknameFromTheAccountTab() throws Exception {
        app = new AppRunner();
        AccountTabTest.logIn(app);
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        assertTrue(AppRunner.waitFor(() -> "小明".equals(app.main.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("DisplayNameForAccountActivity", ""))));
        app.main.findViewById(R.id.activity_my_account_head_main_user_hd).performClick();
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UIAccountInfo.class.getName(), next.getComponent().getClassName());
        UIAccountInfo info = Robolectric.buildActivity(UIAccountInfo.class, next).setup().get();
        assertEquals("小明", ((TextView) info.findViewById(R.id.accountinfo_name)).getText().toString());
        assertTrue(AppRunner.waitFor(() -> "未认证".equals(((TextView) info.findViewById(R.id.accountinfo_realName_tv)).getText().toString())));

        info.findViewById(R.id.accountinfo_btnname).performClick();
        AppRunner.idle();
        EditText input = info.findViewById(R.id.nickname_input);
        assertEquals("小明", input.getText().toString());
        TextView ok = info.findViewById(R.id.ok);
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
    }
}
