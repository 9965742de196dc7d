/*
 * Starts a fresh app with a saved city before each test, opens the category tab through its
 * bottom-tab item, and reads the tab's two RecyclerViews. The first lists the parent categories;
 * the second shows, for the selected parent, a banner, group titles and lines of children. Rows
 * are looked up through CatalogScreens, which lays a list out at 480x800 and scrolls to the row so
 * that its view holder exists. Taps are checked by the Intent the main activity would start next.
 * A lost connection, a refusal and an empty list each show a toast and the reload view.
 */
package com.norterix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norterix.app.fragment.CatalogScreens.count;
import static com.norterix.app.fragment.CatalogScreens.row;
import static com.norterix.app.fragment.CatalogScreens.text;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.SearchActivity;
import com.norterix.app.exceptions.ServerConnectionErrorException;
import com.norterix.app.exceptions.ServerDataErrorException;
import com.norterix.entity.Session;
import com.norterix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The category tab lists the categories; a child opens its goods list, the banner its link. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCategoryFragmentTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // newRunner also clears BottomTabFragment's static instance, so the tab bar belongs to
        // this test's app.
        app = CatalogScreens.newRunner();
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theTabListsCategoriesAndAChildOpensItsGoods() throws Exception {
        GoodsCategoryFragment tab = openTab();
        // The categories load asynchronously, and count returns -1 until the list has an adapter.
        assertTrue(AppRunner.waitFor(() -> count(tab.firstClassList) == 3));
        assertEquals("生鲜水果", text(row(tab.firstClassList, 0), R.id.category_firsttitle));
        // banner, the group title "水果" and its four children in rows of three
        assertEquals(4, count(tab.secondClassList));
        // Positions follow that order: 0 is the banner, 1 the title, and 2 and 3 the child lines,
        // because four children in lines of three need two lines, which makes 4 rows.
        assertEquals("水果", text(row(tab.secondClassList, 1), R.id.layout_category_title));
        View line = row(tab.secondClassList, 2);
        assertEquals("柑橘", text(line, R.id.categoryline_section2_title));
        // its picture shows the placeholder until the picture comes
        assertTrue(((SimpleDraweeView) line.findViewById(R.id.categoryline_section2_pic)).getHierarchy().hasPlaceholderImage());

        // The click target is the cell itself, and it opens the goods list for child c12.
        line.findViewById(R.id.categoryline_section2).performClick();
        Intent list = AppRunner.nextActivity(app.main);
        assertEquals(CategoryResultAndSearchResultActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("c12", list.getStringExtra(CategoryResultAndSearchResultActivity.CATEGORY_RESULT_CATEGORY_ID));
        // The default given here is true, so reading false proves the extra was set to false,
        // which marks a category list rather than a search.
        assertFalse(list.getBooleanExtra(CategoryResultAndSearchResultActivity.CATEGORYORSEARCH, true));
    }

    @Test
    public void choosingAParentShowsItsGroupsAndTheBannerAndSearchBarLeadOn() throws Exception {
        GoodsCategoryFragment tab = openTab();
        assertTrue(AppRunner.waitFor(() -> count(tab.firstClassList) == 3));

        // the banner shows its placeholder until its picture comes
        assertTrue(((SimpleDraweeView) row(tab.secondClassList, 0)).getHierarchy().hasPlaceholderImage());
        // The banner's tap carries category c1 in its Intent.
        row(tab.secondClassList, 0).performClick();
        Intent banner = AppRunner.nextActivity(app.main);
        assertEquals("c1", banner.getStringExtra(CategoryResultAndSearchResultActivity.CATEGORY_RESULT_CATEGORY_ID));

        // Selecting the second parent rebuilds the second list, and idle lets that finish before
        // the rows are counted.
        row(tab.firstClassList, 1).performClick();
        AppRunner.idle();
        // no banner; title "米面", the row [大米, 面粉], and the untitled group's row [食用油]
        assertEquals(3, count(tab.secondClassList));
        assertEquals("米面", text(row(tab.secondClassList, 0), R.id.layout_category_title));
        assertEquals("食用油", text(row(tab.secondClassList, 2), R.id.categoryline_section1_title));
        // Only the selected parent shows its selection marker; the first parent's marker is hidden
        // again.
        assertEquals(View.VISIBLE, row(tab.firstClassList, 1).findViewById(R.id.category_firstselectindex).getVisibility());
        assertEquals(View.GONE, row(tab.firstClassList, 0).findViewById(R.id.category_firstselectindex).getVisibility());

        tab.rootView.findViewById(R.id.category_edit_text).performClick();
        Intent search = AppRunner.nextActivity(app.main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The referrer names the category tab as the source of the search; the home tab's search
        // bar sends ygm.home instead.
        assertEquals("ygm.category.home", search.getStringExtra("referrer"));
    }

    @Test
    public void withTheConnectionLostTheReloadViewShowsAndRetries() throws Exception {
        // loseConnection puts a free port with nothing listening in place of the server's port and
        // returns the old address.
        String url = CatalogScreens.loseConnection();
        GoodsCategoryFragment tab = openTab();
        // The expected toast is the exception's own text, so this check does not depend on the
        // message wording.
        String message = new ServerConnectionErrorException(app.main).toString();
        assertTrue(AppRunner.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        View reload = tab.rootView.findViewById(R.id.category_loadfailed);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // The loaded content stays hidden while the reload view is shown.
        assertEquals(View.GONE, tab.rootView.findViewById(R.id.category_loadsuccess).getVisibility());

        // The address is restored before reload is tapped so that the retry reaches the server.
        Session.getInstance().setApiUrl(url);
        reload.performClick();
        assertTrue(AppRunner.waitFor(() -> count(tab.firstClassList) == 3));
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void aRefusalOrAnEmptyListShowsTheMessageAndTheReloadView() throws Exception {
        // A refusal carries its own message, and the toast shows it unchanged.
        app.server.route("norterix.mapi.v4.category.all.get", (head, body) -> StandInServer.failure("分类暂不可用"));
        GoodsCategoryFragment tab = openTab();
        assertTrue(AppRunner.waitFor(() -> "分类暂不可用".equals(ShadowToast.getTextOfLatestToast())));
        View reload = tab.rootView.findViewById(R.id.category_loadfailed);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // A reply with an empty Categorys array is treated as bad data: the toast shows the
        // data-error text and the reload view stays visible.
        app.server.route("norterix.mapi.v4.category.all.get", (head, body) -> {
            JsonObject none = new JsonObject();
            none.add("Categorys", new JsonArray());
            return none;
        });
        reload.performClick();
        String message = new ServerDataErrorException(app.main).toString();
        assertTrue(AppRunner.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, reload.getVisibility());
    }

    /**
     * Tapping the item1 tab and then idling lets the fragment transaction finish, after which the
     * tab is found by its fragment tag "1".
     */
    private GoodsCategoryFragment openTab() {
        app.main.findViewById(R.id.fragment_bottom_tab_item1).performClick();
        AppRunner.idle();
        return (GoodsCategoryFragment) app.main.getSupportFragmentManager().findFragmentByTag("1");
    }
}
