/*
 * Walks through setting the pay password. openSettings reaches the settings screen from the
 * account tab, open() builds whichever screen the previous one started, and typePin sends digits
 * as key events to the PIN input and then presses its button. The test logs in through
 * AccountTabTest, fails once with a wrong SMS code and then passes with the code the server
 * issued, and sets the password after a mismatched pair of entries. The runner is created inside
 * the test and stopped in tearDown.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
 * Pay password: from settings, the code sent to the bound phone is checked (a wrong one
 * gets the server's message), then the pay password is typed twice; differing entries start over.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** The settings screen, opened from the account tab as the logged-in user. */
    static UIAccount_More openSettings(AppRunner app, String displayName) throws Exception {
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // The display name saved in the "user" preferences shows that the account data has been
        // loaded, which is waited for before the settings button is used.
        assertTrue(AppRunner.waitFor(() -> displayName.equals(app.main.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("DisplayNameForAccountActivity", ""))));
        app.main.findViewById(R.id.activity_my_account_head_set_btn).performClick();
        return Robolectric.buildActivity(UIAccount_More.class, AppRunner.nextActivity(app.main)).setup().get();
    }

    /**
     * Fails with the expected and the actual class names if from started some other screen, then
     * builds the started one through setup.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        Intent next = AppRunner.nextActivity(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void typePin(UISettingPayPassword screen, String digits) {
        View input = screen.findViewById(R.id.setting_pwd_input);
        for (char c : digits.toCharArray()) {
            // Digit key codes run in order from KEYCODE_0, so '7' gives KEYCODE_0 + ('7' − '0') =
            // KEYCODE_0 + 7, which is KEYCODE_7.
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            // A down and an up event are both sent, as for a real key press.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        // Ending with the button makes each call one step: a first call enters the password, and a
        // second call confirms it.
        screen.findViewById(R.id.setting_paypwd_btn_ok).performClick();
    }

    @Test
    public void verifyThePhoneThenSetThePayPassword() throws Exception {
        app = new AppRunner();
        AccountTabTest.logIn(app);
        UIAccount_More more = openSettings(app, "小明");
        more.findViewById(R.id.account_more_personal_modify_paypwd).performClick();
        UIPhoneVerification verify = open(more, UIPhoneVerification.class);
        assertEquals("确定", ShownWords.of(verify.findViewById(R.id.verification_phone_btn_ok)));
        // its back button shows its arrow
        assertNotNull(((ImageView) verify.findViewById(R.id.imgview_back)).getDrawable());
        UserRoutes users = UserRoutes.of(app.server);
        // The screen asks for a code when it opens; this waits until the server has one for the
        // bound phone, and the same code is typed in later.
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13800138000") != null));

        EditText code = verify.findViewById(R.id.verifiPhone_edt_viald);
        // Ends in a letter, so it cannot match the issued code.
        code.setText("99999x");
        verify.findViewById(R.id.verification_phone_btn_ok).performClick();
        assertTrue(AppRunner.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code empties the field, and with the field empty the button is disabled.
        assertEquals("", code.getText().toString());
        assertFalse(verify.findViewById(R.id.verification_phone_btn_ok).isEnabled());

        code.setText(users.smsCode("13800138000"));
        verify.findViewById(R.id.verification_phone_btn_ok).performClick();
        UISettingPayPassword pay = open(verify, UISettingPayPassword.class);
        // The first step says what to type and what its button does.
        assertEquals("请设置6位数字支付密码", ShownWords.of(pay.findViewById(R.id.setting_paypwd_text)));
        assertEquals("下一步", ShownWords.of(pay.findViewById(R.id.setting_paypwd_btn_ok)));
        // Verification finishes its own screen once the pay password screen has been started.
        assertTrue(verify.isFinishing());

        typePin(pay, "123456");
        typePin(pay, "654321");
        assertEquals("两次密码输入不同，请重新输入", ShadowToast.getTextOfLatestToast());
        // A mismatch is handled on the screen: the toast appears and the set request is never
        // sent.
        assertFalse(app.server.calls.contains("norterix.mapi.user.paypwd.set"));

        typePin(pay, "135790");
        typePin(pay, "135790");
        assertTrue(AppRunner.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(pay.isFinishing());
        // Only the presence of the stored hash field is checked, not its value.
        assertTrue(users.find("13800138000").has("PayPwdSha256"));
    }
}
