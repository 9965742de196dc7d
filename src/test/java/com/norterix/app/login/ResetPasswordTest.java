/*
 * Runs the forgot-password flow under Robolectric. A saved city lets the app start past the city
 * list. The login screen's link then opens the register screen in reset mode, and the SMS code
 * that the in-process server recorded is typed back with a new password. After the dialog is
 * confirmed, the test checks that the screen finishes, that the server accepts only the new
 * password, and that the reset was its last call.
 */
package com.norterix.app.login;

import static com.norterix.app.login.RegisterTest.confirmDialog;
import static com.norterix.app.login.RegisterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.standin.UserRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reset the password from the login screen's "forgot password" link. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void resetThePasswordWithTheSmsCode() throws Exception {
        app = new AppRunner();
        // Committed before start, so the launch finds a saved city and does not open the city list
        // first, as StartTest's second case shows it otherwise would.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        UILogin login = Robolectric.buildActivity(UILogin.class, new Intent(app.main, UILogin.class)).setup().get();
        login.findViewById(R.id.login_layfindpwd).performClick();
        Intent next = AppRunner.nextActivity(login);
        // The reset mode is signalled by isRegister being false; the default of true makes a
        // missing extra fail here.
        assertFalse(next.getBooleanExtra("isRegister", true));
        UIRegister reset = Robolectric.buildActivity(UIRegister.class, next).setup().get();

        text(reset, R.id.regex_edt_phone, "13800138000");
        reset.findViewById(R.id.regex_txt_getviald).performClick();
        UserRoutes users = UserRoutes.of(app.server);
        // The code is sent asynchronously, so the test polls the server's record until a code
        // exists for this phone and only then reads it.
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13800138000") != null));
        text(reset, R.id.regex_edt_viald, users.smsCode("13800138000"));
        text(reset, R.id.regex_edt_pwd, "newpass456");
        text(reset, R.id.regex_edt_cofimpwd, "newpass456");
        reset.findViewById(R.id.regex_btn_ok).performClick();

        assertTrue(AppRunner.waitFor(RegisterTest::alertShowing));
        confirmDialog();
        assertTrue(reset.isFinishing());
        assertTrue(users.passwordIs("13800138000", "newpass456"));
        // The account's earlier password must no longer match, so the reset replaced it rather
        // than adding one.
        assertFalse(users.passwordIs("13800138000", "secret123"));
        // The calls list is in arrival order, so this requires that no other call followed the
        // reset.
        assertEquals("norterix.mapi.user.password.reset", app.server.calls.get(app.server.calls.size() - 1));
    }
}
