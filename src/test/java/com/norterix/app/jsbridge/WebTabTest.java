/*
 * Seeds the third bottom icon with a web page URL before launch and waits until BottomTabFragment
 * reports that URL for the tab. It then taps the tab and checks that the fragment tagged "2" is a
 * CardBagFragment. A WebPage over the main activity checks the loaded URL, the invisible back
 * image, a cart-count bridge reply and the hidenavigationbar call.
 */
package com.norterix.app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.fragment.CardBagFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When the server gives the third tab a page, the main screen shows it in the same web fragment, bridge and all. */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aTabWithAPageShowsItInTheMainScreen() throws Exception {
        app = new AppRunner();
        String url = app.server.baseUrl() + "/web/ub.html";
        // The seed is changed before app.start(), so the launch reads the URL from it; index 2 is
        // the third icon, which matches item2 and tag "2".
        app.server.seed().getAsJsonObject("bottomIcons").getAsJsonArray("Icons").get(2).getAsJsonObject()
                .addProperty("WebPageUrl", url);
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        app.start();
        // The tab's content URL arrives after launch, so the tap below waits until the tab knows
        // its page.
        assertTrue(AppRunner.waitFor(() -> url.equals(BottomTabFragment.getInstance().getItemContentUrl(2))));
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item2).performClick();
        AppRunner.idle();
        assertTrue(app.main.getSupportFragmentManager().findFragmentByTag("2") instanceof CardBagFragment);
        WebPage page = new WebPage(app.main);
        assertTrue(page.loadedUrl(), page.loadedUrl().startsWith(url + "?1=1&city="));
        // The check is exactly INVISIBLE, so a GONE back image would fail as well.
        assertEquals(View.INVISIBLE, app.main.findViewById(R.id.imgview_back).getVisibility());
        page.finished();
        JSONObject reply = new JSONObject(page.reply(page.call("getcartcommoditycount", "")));
        // Compared with the server's own figure from WebPageTest.cartCount, so the check holds for
        // any seeded cart.
        assertEquals(WebPageTest.cartCount(app), reply.getJSONObject("data").getInt("count"));
        // the page hides the navigation bar: its title goes with it
        page.call("hidenavigationbar", "");
        // Idling lets hiding the bar take effect before isShown is read.
        AppRunner.idle();
        assertFalse(app.main.findViewById(R.id.txt_titmain).isShown());
    }

}
