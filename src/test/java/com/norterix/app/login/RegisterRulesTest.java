/*
 * Runs one UIRegister through its refusals in order, each checked by its toast. These are a code
 * request for a registered number, a password mismatch, an unticked agreement and a wrong SMS
 * code. The test then asks for codes until the server demands a picture code and answers
 * VerificationCodeDialogFragment with the code UserRoutes holds for the number. Last, it registers
 * with the SMS code that follows. The text helper comes from RegisterTest.
 */
package com.norterix.app.login;

import static com.norterix.app.login.RegisterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.fragment.VerificationCodeDialogFragment;
import com.norterix.standin.UserRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The register rules: a registered number is refused, the form is checked before sending (mismatched
 * passwords, the agreement), a wrong SMS code is refused, and after too many codes the server asks
 * for a picture code, which the verification dialog sends.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Polls until the latest toast has the given text, which is needed for messages that come back
     * from the server.
     */
    private static boolean toast(String text) throws InterruptedException {
        return AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerIsRefusedUntilTheFormAndCodeAreRight() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        UIRegister register = Robolectric.buildActivity(UIRegister.class, new Intent(app.main, UIRegister.class)).setup().get();
        UserRoutes users = UserRoutes.of(app.server);

        // 13800138000 is an account the server already has, the same one LoginTest logs in with,
        // so the code request is refused.
        text(register, R.id.regex_edt_phone, "13800138000");
        register.findViewById(R.id.regex_txt_getviald).performClick();
        assertTrue(toast("该手机号已注册"));

        text(register, R.id.regex_edt_phone, "13600136000");
        text(register, R.id.regex_edt_viald, "123456");
        text(register, R.id.regex_edt_pwd, "abc123");
        text(register, R.id.regex_edt_cofimpwd, "abc124");
        register.findViewById(R.id.regex_btn_ok).performClick();
        // No wait here: the mismatch and agreement checks run inside the click, and the absent
        // register call below confirms that no request was sent.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        text(register, R.id.regex_edt_cofimpwd, "abc123");
        register.findViewById(R.id.regex_btn_ok).performClick();
        assertEquals("请阅读协议并同意", ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.calls.contains("norterix.mapi.user.register"));

        ((CheckBox) register.findViewById(R.id.register_agreement_checkBox)).setChecked(true);
        register.findViewById(R.id.regex_btn_ok).performClick();
        // The code 123456 reaches the server and is refused; find returning null shows no account
        // was made.
        assertTrue(toast("验证码错误"));
        assertNull(users.find("13600136000"));

        // The seed allows three codes a number; the fourth asks for a picture code first.
        for (int i = 0; i < 4; i++) {
            register.findViewById(R.id.regex_txt_getviald).performClick();
            // i is copied into n because the lambda needs an effectively final value.
            int n = i + 1;
            // The count includes the refused request for 13800138000, so round 0 waits for 2
            // smscode calls and round 3 waits for 5.
            assertTrue(app.server.calls.toString(), AppRunner.waitFor(() -> app.server.calls.stream().filter("norterix.mapi.user.smscode"::equals).count() == n + 1));
        }
        // The dialog is a fragment found by its tag, and it appears only after the fourth request
        // is answered.
        assertTrue(AppRunner.waitFor(() -> register.getSupportFragmentManager()
                .findFragmentByTag("VerificationCodeDialogFragment") != null));
        VerificationCodeDialogFragment dialog = (VerificationCodeDialogFragment) register.getSupportFragmentManager()
                .findFragmentByTag("VerificationCodeDialogFragment");
        View view = dialog.getView();
        assertEquals("确定", ShownWords.of(view.findViewById(R.id.fragment_ver_code_ok_btn)));
        assertEquals(View.GONE, view.findViewById(R.id.fragment_ver_code_pro).getVisibility());
        ((EditText) view.findViewById(R.id.fragment_ver_code_et)).setText(users.pictureCodeFor("13600136000"));
        view.findViewById(R.id.fragment_ver_code_ok_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13600136000") != null));
        // The dialog is removed once the SMS code is sent, so its tag lookup returns null.
        assertTrue(AppRunner.waitFor(() -> register.getSupportFragmentManager()
                .findFragmentByTag("VerificationCodeDialogFragment") == null));

        text(register, R.id.regex_edt_viald, users.smsCode("13600136000"));
        register.findViewById(R.id.regex_btn_ok).performClick();
        // Registration is complete once the server can find the account for the number.
        assertTrue(AppRunner.waitFor(() -> users.find("13600136000") != null));
        assertNotNull(users.find("13600136000"));
    }
}
