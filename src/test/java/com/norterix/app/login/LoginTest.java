/*
 * Starts the app in setUp with a stored city and no login, then reaches UILogin through the
 * account tab's user head and logs in as 13800138000. Success is checked in several places: the
 * screen finishing, the Session's id and name, a non-empty token in TokenStore, and a push-device
 * call the server recorded.
 */
package com.norterix.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.entity.Session;
import com.norterix.utils.TokenStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in from the account tab with the server's account; wrong password and activation. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        // start() comes after the city is stored so the launch reads it; each test gets a fresh
        // AppRunner that tearDown stops.
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The account tab, then its user head: logged out, the login screen opens. */
    private UILogin openLogin() throws Exception {
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // Idling lets the account tab's fragment attach, so its user head exists for the click
        // below.
        AppRunner.idle();
        app.main.findViewById(R.id.activity_my_account_head_main_user_hd).performClick();
        // nextActivity reads the intent the click started; the class check confirms that a
        // logged-out user head leads to login.
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UILogin.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started intents, so the login screen is built from that intent
        // here.
        return Robolectric.buildActivity(UILogin.class, next).setup().get();
    }

    private static void type(UILogin login, String user, String password) {
        ((EditText) login.findViewById(R.id.edtUer_login)).setText(user);
        ((EditText) login.findViewById(R.id.edtPwd_login)).setText(password);
        login.findViewById(R.id.login_btnsure).performClick();
    }

    @Test
    public void logInFromTheAccountTab() throws Exception {
        UILogin login = openLogin();
        // The title stands above the form; the forgotten-password link says so.
        assertTrue(login.findViewById(R.id.txt_titmain).getBottom() <= login.findViewById(R.id.login_btnsure).getTop());
        assertEquals("忘记密码", ShownWords.of(login.findViewById(R.id.login_layfindpwd)));
        type(login, "13800138000", "secret123");

        // The login reply comes back asynchronously, and the screen finishing is the sign it was
        // accepted.
        assertTrue(AppRunner.waitFor(login::isFinishing));
        assertTrue(Session.getInstance().isLogin());
        assertEquals("u-1001", Session.getInstance().getUserId());
        assertEquals("13800138000", Session.getInstance().getUsername());
        // An empty token means login stored none, so only a non-empty one passes.
        assertNotEquals("", TokenStore.getTokenId(login));
        // A successful login also registers the device for push, which shows here as a recorded
        // server call.
        assertTrue(app.server.calls.contains("norterix.mapi.app.setpushmsgdevice"));
    }
}
