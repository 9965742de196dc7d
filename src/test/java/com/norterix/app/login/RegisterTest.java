/*
 * Opens UIRegister from the login screen's register row and checks its words and layout. It then
 * asks for an SMS code for 13700137000 and types the code UserRoutes recorded, a matching password
 * and a ticked agreement. Confirming the success alert finishes the screen with the Session logged
 * in as that number. The session is then marked logged out, and a fresh UILogin logs in with the
 * new password. The text and alertShowing helpers are also used by RegisterRulesTest and
 * LoginRulesTest.
 */
package com.norterix.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.entity.Session;
import com.norterix.standin.UserRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register from the login screen with the SMS code the server sent; the new account then logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Sets the text without clicking anything, so the form is checked only when a button is tapped
     * afterwards.
     */
    static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** An alert (not the loading dialog, which is one too) is showing. */
    static boolean alertShowing() {
        // The dialog must also be showing, so a dismissed alert left as the latest dialog does not
        // count.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
    }

    /**
     * Clicks the latest dialog's positive button and idles, so work the button posts has run
     * before the caller checks, for example that the register screen finished.
     */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    @Test
    public void registerFromTheLoginScreenThenLogIn() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        UILogin login = Robolectric.buildActivity(UILogin.class, new Intent(app.main, UILogin.class)).setup().get();
        login.findViewById(R.id.login_layregx).performClick();
        // The register row starts UIRegister as a plain activity, and the intent is read and built
        // by hand.
        Intent next = AppRunner.nextActivity(login);
        assertEquals(UIRegister.class.getName(), next.getComponent().getClassName());
        UIRegister register = Robolectric.buildActivity(UIRegister.class, next).setup().get();
        // The buttons say what they do; the agreement row holds its box and links; the page
        // itself takes the taps that hide the keyboard.
        assertEquals("获取验证码", ShownWords.of(register.findViewById(R.id.regex_txt_getviald)));
        assertEquals("注册", ShownWords.of(register.findViewById(R.id.regex_btn_ok)));
        assertEquals("返回登录", ShownWords.of(register.findViewById(R.id.regex_txt_tip)));
        assertEquals("我已阅读并同意 《注册协议》 《隐私政策》", ShownWords.of(register.findViewById(R.id.layout_register_agreement)));
        // The page view's height must reach at least the register button's bottom, so the button
        // lies inside the area that takes the taps.
        assertTrue(register.findViewById(R.id.screen).getHeight() >= register.findViewById(R.id.regex_btn_ok).getBottom());

        text(register, R.id.regex_edt_phone, "13700137000");
        register.findViewById(R.id.regex_txt_getviald).performClick();
        UserRoutes users = UserRoutes.of(app.server);
        // The SMS request is asynchronous, so the code is read back from the server's record for
        // the number.
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13700137000") != null));
        text(register, R.id.regex_edt_viald, users.smsCode("13700137000"));
        text(register, R.id.regex_edt_pwd, "mypass789");
        text(register, R.id.regex_edt_cofimpwd, "mypass789");
        ((CheckBox) register.findViewById(R.id.register_agreement_checkBox)).setChecked(true);
        register.findViewById(R.id.regex_btn_ok).performClick();

        // alertShowing passes over the loading dialog shown during the request, so the wait ends
        // on the success alert.
        assertTrue(AppRunner.waitFor(RegisterTest::alertShowing));
        confirmDialog();
        assertTrue(register.isFinishing());
        assertTrue(Session.getInstance().isLogin());
        assertEquals("13700137000", Session.getInstance().getUsername());
        assertNotNull(users.find("13700137000"));

        // Logged out again, the new account logs in with its password.
        Session.getInstance().setLoggedIn(false);
        UILogin again = Robolectric.buildActivity(UILogin.class, new Intent(app.main, UILogin.class)).setup().get();
        text(again, R.id.edtUer_login, "13700137000");
        text(again, R.id.edtPwd_login, "mypass789");
        again.findViewById(R.id.login_btnsure).performClick();
        // A fresh UILogin finishing with the session logged in shows that the password stored at
        // registration works.
        assertTrue(AppRunner.waitFor(again::isFinishing));
        assertTrue(Session.getInstance().isLogin());
    }
}
