/*
 * Runs one UILogin through its refusal cases in order. An empty password and an empty user are
 * stopped by toasts before any login call. A wrong password leaves the screen open and the session
 * logged out. A third number brings an alert whose positive button opens X5WebViewActivity at the
 * server's activation page. Fetching the link on that page activates the account, and the last
 * login finishes the screen as u-1002.
 */
package com.norterix.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.activity.GiftCardTest;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.jsbridge.WebPage;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The login rules: empty fields are refused, a wrong password shows the server's message, 512 offers activation. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Fills both fields and taps the login button; each call overwrites what the previous attempt
     * typed.
     */
    private static void type(UILogin login, String user, String password) {
        ((EditText) login.findViewById(R.id.edtUer_login)).setText(user);
        ((EditText) login.findViewById(R.id.edtPwd_login)).setText(password);
        login.findViewById(R.id.login_btnsure).performClick();
    }

    @Test
    public void emptyFieldsWrongPasswordAndActivation() throws Exception {
        app = new AppRunner();
        // The city is stored before start() so the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        UILogin login = Robolectric.buildActivity(UILogin.class, new Intent(app.main, UILogin.class)).setup().get();

        type(login, "13800138000", "");
        // Read right after the click with no wait, so the empty-field checks must show their toast
        // during the click itself.
        assertEquals(login.getString(R.string.login_pwd_not_empty), ShadowToast.getTextOfLatestToast());
        type(login, "", "secret123");
        assertEquals(login.getString(R.string.login_user_not_empty), ShadowToast.getTextOfLatestToast());
        // server.calls records each method the server received; the login method's absence shows
        // both refusals happened before any request.
        assertFalse(app.server.calls.contains("norterix.mapi.user.login"));

        type(login, "13800138000", "wrong-one");
        // This toast carries the server's message, so it comes only after the request returns,
        // which is why the test waits.
        assertTrue(AppRunner.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(Session.getInstance().isLogin());

        type(login, "13900139000", "secret123");
        // alertShowing passes over the loading dialog, so the wait ends only on the alert that
        // offers activation.
        assertTrue(AppRunner.waitFor(RegisterTest::alertShowing));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = AppRunner.nextActivity(login);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The activation URL carries the account id u-1002, the same id the session holds after
        // the final login.
        assertEquals(app.server.baseUrl() + "/activate.html?user=u-1002", web.getStringExtra("PageUrl"));
        assertFalse(Session.getInstance().isLogin());

        // The activation page, as its WebView loads it, names the account; its link, which the
        // WebView follows itself, activates it; the next login succeeds.
        WebPage page = new WebPage(Robolectric.buildActivity(X5WebViewActivity.class, web).setup().get());
        String html = GiftCardTest.fetch(page.loadedUrl());
        assertTrue(html, html.contains("激活账号") && html.contains("13900139000"));
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        assertTrue(link.find());
        // The href is resolved against the page's own URL, so a relative link becomes an absolute
        // one on the same server.
        String activate = new URL(new URL(page.loadedUrl()), link.group(1)).toString();
        // load must return false for this link; fetching it directly below makes the visit the
        // WebView would make.
        assertFalse(page.load(activate));
        html = GiftCardTest.fetch(activate);
        assertTrue(html, html.contains("账号已激活") && html.contains("13900139000"));
        // The original login screen is reused, and after activation the same number and password
        // now finish it.
        type(login, "13900139000", "secret123");
        assertTrue(AppRunner.waitFor(login::isFinishing));
        assertTrue(Session.getInstance().isLogin());
        assertEquals("u-1002", Session.getInstance().getUserId());
    }
}
