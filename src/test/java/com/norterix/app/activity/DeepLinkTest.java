package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.login.UISplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A norterix:// link opens the launcher, which takes the user through the start to the linked screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * The runner shared by follow and the tests: follow replaces its splash on each call, and its
     * server supplies the base URL a pay link must point into before a web view opens.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // commit, not apply, writes the city at once, so it is in place before follow starts any
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        // Stops the runner after each test, so the next test's setUp builds a fresh AppRunner.
        app.stop();
    }

    /** The browser's VIEW intent for the link, resolved by Android, then the start as AppRunner does it (a running shell comes back). */
    private MainActivity follow(String link) throws Exception {
        // Android only resolves an intent carrying CATEGORY_BROWSABLE to activities whose filter
        // also declares it, so this matches what a browser's link can reach.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // A failure here means no activity, or a different one, claims the link's scheme and host.
        assertEquals(UISplash.class.getName(), target.activityInfo.name);
        // The splash gets the same intent, data Uri included, so the link's host and query travel
        // through the start; setup runs the create, start and resume steps.
        app.splash = Robolectric.buildActivity(UISplash.class, view).setup().get();
        return app.toMain(AppRunner.nextActivity(app.splash));
    }

    @Test
    public void aGoodsLinkOpensTheGoodsDetails() throws Exception {
        MainActivity main = follow("norterix://commoditydetail?commodityid=1001");
        // getNextStartedActivity removes the intent it returns, so each call sees only what the
        // shell started after the previous check.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UIGoodDetailsFour.class.getName(), next.getComponent().getClassName());
        // The link's commodityid query value reaches the details screen under the extra name
        // CommodityId, e.g. 1001 in, "1001" out.
        assertEquals("1001", next.getStringExtra("CommodityId"));
    }

    @Test
    public void searchCategoryAndPayLinks() throws Exception {
        // A non-ASCII keyword survives Uri.parse and the shell's reading of the query, arriving
        // unchanged as the KEYWORD extra.
        Intent next = shadowOf(follow("norterix://search?strwhere=苹果")).getNextStartedActivity();
        assertEquals(CategoryResultAndSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("苹果", next.getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));

        next = shadowOf(follow("norterix://categorylist?categoryid=c1")).getNextStartedActivity();
        assertEquals("c1", next.getStringExtra(CategoryResultAndSearchResultActivity.CATEGORY_RESULT_CATEGORY_ID));

        // Uri.encode escapes the page address's colon and slashes, so the whole address stays the
        // single redirecturl query value.
        String page = app.server.baseUrl() + "/web/ub.html";
        next = shadowOf(follow("norterix://huabeipay?redirecturl=" + Uri.encode(page))).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("PageUrl"));
        // A pay link that leads to another site's page opens nothing.
        assertNull(shadowOf(follow("norterix://huabeipay?redirecturl=" + Uri.encode("http://pay.example.com/ub.html"))).getNextStartedActivity());
    }

    @Test
    public void tabLinksUnknownHostsAndMissingIds() throws Exception {
        // Tags "3" and "4" are the cart and account tabs; shown checks that only that tab's
        // fragment is visible.
        assertTrue(shown(follow("norterix://shopcart"), "3"));
        assertTrue(shown(follow("norterix://usercenter"), "4"));
        // The bar highlights the tab that the running shell shows.
        assertTrue(AppRunner.waitFor(() -> highlighted(app.main) == 4));
        assertTrue(shown(follow("norterix://shopcart"), "3"));
        assertTrue(AppRunner.waitFor(() -> highlighted(app.main) == 3));
        assertTrue(shown(follow("norterix://usercenter"), "4"));

        // The running shell came back for each link; an unknown one leaves it on its tab.
        MainActivity main = follow("norterix://somewhere?x=1");
        // A host the shell does not know starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shown(main, "4"));
        assertFalse(main.isFinishing());

        // An empty commodityid starts nothing, rather than opening the details screen with a blank
        // id.
        main = follow("norterix://commoditydetail?commodityid=");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The bottom tab whose label alone has the highlight colour, or -1. */
    static int highlighted(MainActivity main) {
        // Label ids in tab order, so an index here is the same number as the fragment tag that
        // shown checks.
        int[] labels = {R.id.fragment_bottom_tab_tv0, R.id.fragment_bottom_tab_tv1, R.id.fragment_bottom_tab_tv2,
                R.id.fragment_bottom_tab_tv3, R.id.fragment_bottom_tab_tv4};
        int[] colors = new int[5];
        for (int i = 0; i < 5; i++) {
            colors[i] = ((TextView) main.findViewById(labels[i])).getCurrentTextColor();
        }
        for (int i = 0; i < 5; i++) {
            // Tab i counts as highlighted when its colour differs from the next label's and the
            // next two labels agree. Example: colours g,g,g,r,g give i=3, since r differs from g
            // and labels 4 and 0 are both g.
            if (colors[i] != colors[(i + 1) % 5] && colors[(i + 1) % 5] == colors[(i + 2) % 5]) {
                return i;
            }
        }
        // Reached when all five labels share one colour.
        return -1;
    }

    /** The tab's fragment is the only tab fragment showing. */
    private static boolean shown(MainActivity main, String tab) {
        for (int i = 0; i < 5; i++) {
            // Tab fragments are tagged "0" to "4"; a tag with no fragment counts as not showing.
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(i + "");
            // Showing must match being the requested tab. For tab "3", fragment 3 must be added
            // and not hidden, and every other one absent or hidden, or the result is false.
            if ((fragment != null && fragment.isAdded() && !fragment.isHidden()) != tab.equals(i + "")) {
                return false;
            }
        }
        return true;
    }
}
