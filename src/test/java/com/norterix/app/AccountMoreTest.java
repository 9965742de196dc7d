/*
 * Drives the settings screen reached from the account tab, then logs out through it. A fresh
 * AppRunner gets an update entry seeded with Version 1.1 and is logged in. The fourth bottom tab's
 * settings button opens UIAccount_More, where the test checks the layout, each row's shown words,
 * and that the version row opens the update dialog. Confirming log out must call the push-device
 * route, empty the session and stored token, clear the im_info preferences and finish the screen.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.norterix.AppRunner;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.entity.Session;
import com.norterix.utils.TokenStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings from the account tab; developer options for a developer; log out clears the login. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreTest {
    private AppRunner app;

    @After
    public void tearDown() {
        // Stops the runner that the test assigned to app.
        app.stop();
    }

    @Test
    public void settingsThenLogOut() throws Exception {
        app = new AppRunner();
        // The seeded update Version is what the version row's click later reacts to by opening the
        // dialog that holds update_txt_title.
        app.server.seed().getAsJsonObject("update").addProperty("Version", "1.1");
        AccountTabTest.logIn(app);
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        AppRunner.idle();
        app.main.findViewById(R.id.activity_my_account_head_set_btn).performClick();
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UIAccount_More.class.getName(), next.getComponent().getClassName());
        UIAccount_More more = Robolectric.buildActivity(UIAccount_More.class, next).setup().get();
        // The developer row is waited for, not asserted at once, and the layout check below uses
        // it as the first row under the title.
        assertTrue(AppRunner.waitFor(() -> more.findViewById(R.id.developer_options).getVisibility() == View.VISIBLE));
        // The title stands at the top; each row shows its word, with what it holds beside it.
        assertTrue(more.findViewById(R.id.txt_titmain).getBottom() <= more.findViewById(R.id.developer_options).getTop());
        // rows and words are parallel arrays, so rows[i] must show exactly words[i]. Adding a row
        // means adding its word at the same index. For example, index 4, the bind-phone row, shows
        // 13800138000 with its middle four digits masked as 138****8000.
        int[] rows = {R.id.developer_options, R.id.btnLogout_account, R.id.account_more_call, R.id.account_more_personal_sendto,
                R.id.account_more_personal_bind_phone, R.id.account_more_personal_modify_pwd, R.id.account_more_business_qualification,
                R.id.account_more_about_us, R.id.account_more_about_delivery_info, R.id.account_more_about_refund_info,
                R.id.account_more_user_agreement, R.id.account_more_privacy_policy};
        String[] words = {"开发者选项", "退出登录", "客服电话", "送至 上海", "手机号码 138****8000 更改手机号码", "修改密码", "营业资质",
                "关于我们", "配送说明", "退换货政策", "注册协议", "隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(words[i], ShownWords.of(more.findViewById(rows[i])));
        }
        // The cache size varies, so only its form is checked: digits and dots followed by M. For
        // example, 清除缓存 0.25M matches.
        assertTrue(ShownWords.of(more.findViewById(R.id.account_more_personal_clear_cache)).matches("清除缓存 [0-9.]+M"));
        assertEquals("当前版本 " + Session.getInstance().getAppVersion(), ShownWords.of(more.findViewById(R.id.account_more_version)));

        // the version row offers the newer version
        ShadowDialog.reset();
        // ShadowDialog.reset() just before clears earlier dialogs, so the latest dialog found
        // after this click is the one the version row opened.
        more.findViewById(R.id.account_more_version).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.update_txt_title));

        // The call count taken before logout lets the later check look only at calls made after
        // it, through subList(calls, size).
        int calls = app.server.calls.size();
        more.findViewById(R.id.btnLogout_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        // The push-device route being called after the confirm is the sign that logout ran. The
        // session and token checks below rely on this wait.
        assertTrue(AppRunner.waitFor(() -> app.server.calls.subList(calls, app.server.calls.size())
                .contains("norterix.mapi.app.setpushmsgdevice")));
        assertFalse(Session.getInstance().isLogin());
        // After logout the user id, login token and stored token id are empty strings, not null.
        assertEquals("", Session.getInstance().getUserId());
        assertEquals("", Session.getInstance().getLoginToken());
        assertEquals("", TokenStore.getTokenId(more));
        assertTrue(more.getSharedPreferences("im_info", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(more.isFinishing());
    }
}
