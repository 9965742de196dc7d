/*
 * Checks the out-of-stock reminder button on the details screen of goods 1003. For a signed-in
 * user, a first tap turns the reminder on and a second turns it off, with the button label and a
 * toast following each change. For a guest, the tap starts the login screen instead. signIn writes
 * the values log-in leaves in the user preferences before the screen opens, so the screen finds a
 * user already signed in.
 */
package com.norterix.app.gooddetailsfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.login.UILogin;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stock reminder of a goods that is out of stock, kept per user by the server. */
@RunWith(RobolectricTestRunner.class)
public class StockReminderTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        Session.getInstance().setLaunchUri(null);
        app.stop();
    }

    /** A signed-in user, as log-in leaves the "user" preferences. */
    private static void signIn(String userId) {
        // commit() writes at once, so the values are stored before the details screen reads them;
        // the token is built from the user id, so u-1 gives t-u-1.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("auto", true).putString("userId", userId).putString("LoginToken", "t-" + userId).commit();
    }

    @Test
    public void aSignedInUserAsksToBeToldAndCancels() throws Exception {
        signIn("u-1");
        UIGoodDetailsFour details = GoodDetailsTest.openByLink(app, "1003");
        TextView remind = details.findViewById(R.id.remind_me);
        // For this goods the reminder takes the place of add-to-cart: the button must be visible
        // with its off label, and the cart button must be gone.
        assertTrue(AppRunner.waitFor(() -> remind.getVisibility() == View.VISIBLE && "到货提醒".contentEquals(remind.getText())));
        assertEquals(View.GONE, details.findViewById(R.id.addToCart).getVisibility());

        remind.performClick();
        // The toast is read only after waitFor sees the new label, so it is the toast from this
        // tap.
        assertTrue(AppRunner.waitFor(() -> "已设置提醒".contentEquals(remind.getText())));
        assertEquals("到货后将提醒您", ShadowToast.getTextOfLatestToast());

        remind.performClick();
        assertTrue(AppRunner.waitFor(() -> "到货提醒".contentEquals(remind.getText())));
        assertEquals("已取消到货提醒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // No signIn here, so the user preferences hold no user and the tap leads to UILogin.
        UIGoodDetailsFour details = GoodDetailsTest.openByLink(app, "1003");
        TextView remind = details.findViewById(R.id.remind_me);
        assertTrue(AppRunner.waitFor(() -> remind.getVisibility() == View.VISIBLE));
        remind.performClick();
        assertEquals(UILogin.class.getName(), AppRunner.nextActivity(details).getComponent().getClassName());
    }
}
