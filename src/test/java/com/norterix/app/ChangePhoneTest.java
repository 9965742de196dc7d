/*
 * Changes the bound phone in two screens, reached from settings after logging in as 13800138000.
 * UIChangeTelephone1 checks a code sent to the current number, which the test reads from
 * UserRoutes.smsCode. UIChangeTelephone2 then takes the new number and its code. It refuses a
 * confirm before any code, a number that already has an account, and a wrong code. Finally the
 * server account, the bound-phone preference and the old password all belong to 13600136000.
 */
package com.norterix.app;

import static com.norterix.app.PayPasswordTest.open;
import static com.norterix.app.PayPasswordTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.standin.UserRoutes;
import com.norterix.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Change phone: the bound phone is verified, then a new one: a number that has an account
 * is refused before any code is sent, a wrong code gets the server's message, the right one moves
 * the account to the new number, which then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        app = new AppRunner();
        AccountTabTest.logIn(app);
        UIAccount_More more = openSettings(app, "小明");
        more.findViewById(R.id.account_more_personal_bind_phone).performClick();
        UIChangeTelephone1 first = open(more, UIChangeTelephone1.class);
        assertEquals("确定", ShownWords.of(first.findViewById(R.id.verification_phone_btn_ok)));
        UserRoutes users = UserRoutes.of(app.server);
        // No tap asks for this first code; the test waits until the server holds one for the
        // current number, then types it.
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13800138000") != null));
        ((EditText) first.findViewById(R.id.verifiPhone_edt_viald)).setText(users.smsCode("13800138000"));
        first.findViewById(R.id.verification_phone_btn_ok).performClick();
        UIChangeTelephone2 second = open(first, UIChangeTelephone2.class);
        assertEquals("获取验证码", ShownWords.of(second.findViewById(R.id.verifiPhone_txt_getviald)));

        EditText phone = second.findViewById(R.id.new_telephone_edit);
        EditText code = second.findViewById(R.id.verifiPhone_edt_viald);
        // Confirming before any code has been asked for is refused.
        second.findViewById(R.id.verification_phone_btn_ok).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900139000");
        second.findViewById(R.id.verifiPhone_txt_getviald).performClick();
        // 13900139000 already has an account, so it is refused and no code is stored for it.
        assertTrue(AppRunner.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(users.smsCode("13900139000"));

        phone.setText("13600136000");
        second.findViewById(R.id.verifiPhone_txt_getviald).performClick();
        TextView getCode = second.findViewById(R.id.verifiPhone_txt_getviald);
        // A stored code and the button's countdown text ending in 秒后重发 together show that the code
        // was sent.
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13600136000") != null && getCode.getText().toString().endsWith("秒后重发")));
        // 00000x differs from the stored code, so the server's 验证码错误 message is shown.
        code.setText("00000x");
        second.findViewById(R.id.verification_phone_btn_ok).performClick();
        assertTrue(AppRunner.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        code.setText(users.smsCode("13600136000"));
        second.findViewById(R.id.verification_phone_btn_ok).performClick();
        assertTrue(AppRunner.waitFor(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(second.isFinishing());
        // The new number is kept both in the local bind-phone preference and as the server
        // account's Mobile.
        assertEquals("13600136000", PrefsHelper.getBindPhone(second));
        assertEquals("13600136000", users.find("13600136000").get("Mobile").getAsString());
        // The account moved with its password, which still matches under the new number.
        assertTrue(users.passwordIs("13600136000", "secret123"));
    }
}
