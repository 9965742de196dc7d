/*
 * Seeds the app's preferences with a kept login that the server rejects, starts the app, and
 * checks that the session ends and the kept credentials are emptied. One test reaches the logout
 * by opening the account tab; the other relies only on the home tab's check of the kept login.
 * Each test assigns the shared runner field first, and tearDown stops it.
 */
package com.norterix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.entity.Session;
import com.norterix.utils.TokenStore;
import com.renteno.crypto.CryptoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session rule of the home and the account tab: a login the server no longer knows ("2001") is logged out on both. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabExpiredTest {
    /**
     * Assigned as the first step of each test so that tearDown always has a runner to stop.
     */
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void anExpiredLoginIsLoggedOut() throws Exception {
        app = new AppRunner();
        Context context = RuntimeEnvironment.getApplication();
        // Written with commit, which is synchronous, so the city and the kept login are stored
        // before start reads them.
        context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("city", "上海").commit();
        // auto=true with a user id and a login token makes up the kept login; the server does not
        // know the token, so the login must end.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("auto", true)
                .putString("userId", "u-1001").putString("LoginToken", "lt-from-last-year").commit();
        // A token id is stored as well so the test can check that logout empties it.
        TokenStore.saveTokenId("tk-old", context);
        app.start();

        // Opening the account tab is what sets off the login check in this test.
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        assertTrue(AppRunner.waitFor(() -> !Session.getInstance().isLogin()));
        // Logout leaves the session's login token and the stored token id as empty strings rather
        // than null.
        assertEquals("", Session.getInstance().getLoginToken());
        assertEquals("", TokenStore.getTokenId(context));
        // The server's rejected log must not name GetBaseUserInfo, so the session does not end by
        // way of a refused user-info request.
        assertFalse(app.server.rejected.toString().contains("GetBaseUserInfo"));
    }

    @Test
    public void theHomeLogsOutAKeptLoginThatTheServerNoLongerKnows() throws Exception {
        app = new AppRunner();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("city", "上海").commit();
        // This kept login also carries the encrypted username, which the logout must blank.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("auto", true)
                .putString("userId", "u-1001").putString("username", CryptoUtil.encrypt("13800138000"))
                .putString("LoginToken", "lt-from-last-year").commit();
        app.start();

        // the home tab's check of the kept login, without going to the account tab
        assertTrue(AppRunner.waitFor(() -> !Session.getInstance().isLogin()));
        // The logout here follows the autologin call that the home tab makes at start.
        assertTrue(app.server.calls.contains("norterix.mapi.v3.user.autologin"));
        // The username is overwritten with an empty string, not removed; a removed key would
        // return the null default and fail this check.
        assertEquals("", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", null));
    }
}
