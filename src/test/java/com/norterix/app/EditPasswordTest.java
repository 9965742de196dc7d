/*
 * Checks the change-password screen reached from the account tab's settings, against the server
 * held by AppRunner. The submit helper fills the old, new and confirm fields and taps OK, so each
 * call is one full attempt. Of the four attempts, the first two must fail on the screen before any
 * request is sent. The third reaches the server and is rejected, and the fourth succeeds. The
 * server's user records, read through UserRoutes, confirm the change.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.norterix.AppRunner;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.standin.UserRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Change password: from settings; mismatched or short new passwords are refused before
 * sending, a wrong old password gets the server's message, the right one changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Fills all three fields and taps OK, so each call is one complete attempt, and its result
     * shows in the latest toast.
     */
    private static void submit(UIEditPwd edit, String old, String pwd, String again) {
        ((EditText) edit.findViewById(R.id.editpwd_edt_old)).setText(old);
        ((EditText) edit.findViewById(R.id.editpwd_edt_new)).setText(pwd);
        ((EditText) edit.findViewById(R.id.editpwd_edt_confirm)).setText(again);
        edit.findViewById(R.id.editpwd_btn_ok).performClick();
    }

    @Test
    public void changeThePasswordFromSettings() throws Exception {
        app = new AppRunner();
        AccountTabTest.logIn(app);
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // The display name is written to the "user" preferences after the account tab has loaded,
        // so this wait keeps the settings button from being tapped too early.
        assertTrue(AppRunner.waitFor(() -> "小明".equals(app.main.getSharedPreferences("user", 0)
                .getString("DisplayNameForAccountActivity", ""))));
        app.main.findViewById(R.id.activity_my_account_head_set_btn).performClick();
        UIAccount_More more = Robolectric.buildActivity(UIAccount_More.class, AppRunner.nextActivity(app.main)).setup().get();
        more.findViewById(R.id.account_more_personal_modify_pwd).performClick();
        Intent next = AppRunner.nextActivity(more);
        assertEquals(UIEditPwd.class.getName(), next.getComponent().getClassName());
        UIEditPwd edit = Robolectric.buildActivity(UIEditPwd.class, next).setup().get();
        // The page itself takes the taps that hide the keyboard.
        assertTrue(edit.findViewById(R.id.screen).getHeight() >= edit.findViewById(R.id.editpwd_btn_ok).getBottom());

        // "brandnew1" and "brandnew2" differ, so the screen refuses the attempt locally.
        submit(edit, "secret123", "brandnew1", "brandnew2");
        assertEquals("两次新密码不相同", ShadowToast.getTextOfLatestToast());
        // "abc" has 3 characters, below the 6-16 range named in the toast.
        submit(edit, "secret123", "abc", "abc");
        assertEquals("密码为6-16个英文字母、数字符号", ShadowToast.getTextOfLatestToast());
        // Both refusals above happened before sending, so the modify call is still missing from
        // the server's log.
        assertFalse(app.server.calls.contains("norterix.mapi.user.password.modify"));

        // A wrong old password is only caught by the server, and its message arrives
        // asynchronously.
        submit(edit, "not-mine", "brandnew1", "brandnew1");
        assertTrue(AppRunner.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));

        submit(edit, "secret123", "brandnew1", "brandnew1");
        assertTrue(AppRunner.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        UserRoutes users = UserRoutes.of(app.server);
        // 13800138000 is the account that AccountTabTest.logIn signed in. It now accepts only the
        // new password.
        assertTrue(users.passwordIs("13800138000", "brandnew1"));
        assertFalse(users.passwordIs("13800138000", "secret123"));
    }
}
