/*
 * Checks what the launch does with and without a saved city. With one, the start call's reply
 * fills the Session singleton with a referrer, a signed API URL and a start ad, while ad tracking
 * stays on. Once that ad has a picture, checkLaunchPage routes to the ad screen, which shows it.
 * Without a saved city, the first screen started is the city list. Each test gets a fresh
 * AppRunner in setUp, and tearDown stops it.
 */
package com.norterix.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.UISelectSites;
import com.norterix.app.tracking.AdTracker;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch call configures the app from the server, and its start ad is shown. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void launchConfiguresTheAppAndTheStartAdShows() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        // The city must be committed before start, or the launch takes the city-list path of the
        // second test.
        app.start();

        Session session = Session.getInstance();
        assertEquals(app.server.userActionUrl(), session.getReferrer());
        // Only the prefix is compared: the server's base URL, the path and os=android must match,
        // while the sign value itself is left unchecked.
        assertTrue(session.getApiUrl().startsWith(app.server.baseUrl() + "/MobileApi.aspx?os=android&sign="));
        assertNotNull(session.getStartAd());
        assertEquals("ad-1", session.getStartAd().getBannerId());
        assertFalse(AdTracker.disabled);

        // Fresco 1.3.0 decodes the ad's picture only with its native memory, which the JVM can't
        // load: here the picture that UISplash would have attached is put in its place.
        ColorDrawable picture = new ColorDrawable(0xFFE4393C);
        // Attached before checkLaunchPage, so the ad screen built from the next intent has a
        // picture to show. A ColorDrawable has no equals of its own, so the check below compares
        // this very object.
        session.getStartAd().setDrawable(picture);
        app.main.checkLaunchPage();
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UIStartAD.class.getName(), next.getComponent().getClassName());
        UIStartAD ad = Robolectric.buildActivity(UIStartAD.class, next).setup().get();
        assertEquals(picture, ((ImageView) ad.findViewById(R.id.startad_img)).getDrawable());
    }

    @Test
    public void withoutASavedCityTheCityListOpensFirst() throws Exception {
        // No city is written in this test, so the start runs without one.
        app.start();

        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UISelectSites.class.getName(), next.getComponent().getClassName());
    }
}
