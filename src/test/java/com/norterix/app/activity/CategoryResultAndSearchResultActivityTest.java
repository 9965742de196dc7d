/*
 * Tests CategoryResultAndSearchResultActivity, the goods list opened from a category row, a
 * keyword or a category. It covers pages of 20 and then 4 goods, sorting by the price tab, the
 * cart badge and the flying add-to-cart picture, details, the cart and search screens, empty
 * results and lost connections. setUp builds and starts the runner through CatalogScreens. open
 * keeps the list in a field that goods, name and scrollToEnd read, so open must run first in each
 * test. Counts leave out the wrapper's extra rows, while row indexes start with the
 * pull-to-refresh row as 0.
 */
package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.norterix.app.fragment.CatalogScreens.row;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.android.material.tabs.TabLayout;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.fragment.CatalogScreens;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;


/** The goods list of a category or keyword: sorting, paging, empty results, details and cart. */
@RunWith(RobolectricTestRunner.class)
public class CategoryResultAndSearchResultActivityTest {
    private AppRunner app;
    /**
     * Set by open to the most recently opened screen's list and read by the helpers.
     */
    private LRecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = CatalogScreens.newRunner();
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCategoryBannersListPagesSortsAndOpensDetailsAndTheCart() throws Exception {
        // Tab item 1 shows the category screen, and its right-hand list must reach four entries
        // before its first row is tapped.
        app.main.findViewById(R.id.fragment_bottom_tab_item1).performClick();
        AppRunner.idle();
        RecyclerView right = app.main.findViewById(R.id.sencodeclass_ids);
        assertTrue(AppRunner.waitFor(() -> right.getAdapter() != null && right.getAdapter().getItemCount() == 4));
        row(right, 0).performClick();
        CategoryResultAndSearchResultActivity activity = open(AppRunner.nextActivity(app.main));

        assertTrue(AppRunner.waitFor(() -> goods() == 20));
        assertEquals("香蕉", name(0)); // best seller first
        TextView badge = activity.findViewById(R.id.activity_category_and_search_result_cart_num);
        // The badge shows once the cart count has loaded; the cart already holds 3.
        assertTrue(AppRunner.waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("3", badge.getText().toString());

        // At the end of page one the next page loads: 20 + 4 = 24. A further scroll finds nothing
        // more and turns the footer to TheEnd.
        scrollToEnd();
        assertTrue(AppRunner.waitFor(() -> goods() == 24));
        scrollToEnd();
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));

        TabLayout tabs = activity.findViewById(R.id.activity_category_and_search_result_tabLayout);
        // The mark must have a laid-out width, or mark would ask for a zero-size bitmap and
        // createBitmap would throw.
        assertTrue(tabs.getTabAt(2).getCustomView().findViewById(R.id.item_tab_price_icon).getWidth() > 0); // the price tab's sort mark
        tabs.getTabAt(2).select(); // price, rising
        assertTrue(AppRunner.waitFor(() -> goods() == 20 && "香蕉".equals(name(0)) && "柠檬".equals(name(1))));
        // The colour at a quarter of the height is taken as lit. Rising must differ from the
        // colour at three quarters, and falling must match it.
        int lit = mark(tabs, 0.25f); // rising lights the mark's upper half
        assertNotEquals(lit, mark(tabs, 0.75f));
        tabs.getTabAt(2).select(); // again: falling
        assertTrue(AppRunner.waitFor(() -> goods() == 20 && "榴莲".equals(name(0))));
        assertEquals(lit, mark(tabs, 0.75f)); // falling, its lower half
        // a listed goods goes into the cart, and its details are the goods of the row
        int layers = ((ViewGroup) activity.getWindow().getDecorView()).getChildCount();
        row(list, 1).findViewById(R.id.item_category_and_search_result_add_cart_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> {
            // Each poll advances the main looper's clock by 300 ms, so timed work such as the
            // picture's flight can finish and the badge reach 4.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return "4".contentEquals(badge.getText());
        }));
        // the picture that flew to the cart leaves the screen as it was
        AppRunner.idle();
        assertEquals(layers, ((ViewGroup) activity.getWindow().getDecorView()).getChildCount());

        // a goods picture not yet loaded shows its placeholder
        assertTrue(((SimpleDraweeView) row(list, 1).findViewById(R.id.item_category_and_search_result_icon)).getHierarchy().hasPlaceholderImage());
        // Row 1 is the first goods after the refresh row. Under the falling price sort that is 榴莲,
        // so the details carry id 1017 and show 89.00.
        row(list, 1).performClick();
        Intent details = AppRunner.nextActivity(activity);
        assertEquals(UIGoodDetailsFour.class.getName(), details.getComponent().getClassName());
        assertEquals("1017", details.getStringExtra("CommodityId"));
        UIGoodDetailsFour opened = Robolectric.buildActivity(UIGoodDetailsFour.class, details).setup().get();
        assertTrue(AppRunner.waitFor(() -> "榴莲".contentEquals(((TextView) opened.findViewById(R.id.activity_four_gooddetails_title)).getText())));
        assertTrue(((TextView) opened.findViewById(R.id.activity_four_gooddetails_price)).getText().toString().contains("89.00"));
        // The cart button opens BackCartActivity, which is built to check that its back arrow is
        // drawn and shown.
        activity.findViewById(R.id.activity_category_and_search_result_cart_btn).performClick();
        Intent cart = AppRunner.nextActivity(activity);
        assertEquals(BackCartActivity.class.getName(), cart.getComponent().getClassName());
        // the cart screen's back button shows its arrow
        View cartScreen = Robolectric.buildActivity(BackCartActivity.class, cart).setup().get().findViewById(R.id.activity_four_cart_frame);
        assertTrue(AppRunner.waitFor(() -> ((ImageView) cartScreen.findViewById(R.id.imgview_back)).getDrawable() != null
                && cartScreen.findViewById(R.id.imgview_back).isShown() && cartScreen.findViewById(R.id.imgview_back).getWidth() > 0));
        // Tapping the search field opens SearchActivity with a referrer extra naming this page.
        activity.findViewById(R.id.search_edit_text).performClick();
        Intent search = AppRunner.nextActivity(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("page.category.result", search.getStringExtra("referrer"));
    }

    @Test
    public void nothingFoundShowsTheNoticeWithGuessYouLikeForASearchOnly() throws Exception {
        // startWithKeyword only starts the activity from main; open builds it from the intent that
        // was started.
        CategoryResultAndSearchResultActivity.startWithKeyword(app.main, "火星石头");
        open(AppRunner.nextActivity(app.main));
        // Two items: the notice at row 1 and the guess-you-like block at row 2.
        assertTrue(AppRunner.waitFor(() -> goods() == 2));
        assertEquals("没有搜索到“火星石头”相关商品，换个商品试试吧",
                ((TextView) row(list, 1).findViewById(R.id.item_commodity_and_category_search_tv)).getText().toString());
        RecyclerView guess = row(list, 2).findViewById(R.id.item_cart_guess_gv);
        // The guess block lists six goods. Its first item is checked for a laid-out picture and
        // for a name inside the cart_swap_item view.
        assertEquals(6, guess.getAdapter().getItemCount());
        // a guessed goods is one tapped row with its picture, name and price
        View guessed = guess.getChildAt(0);
        assertEquals(R.id.cart_swap_item, ((View) guessed.findViewById(R.id.item_cart_guess_gooods_name).getParent()).getId());
        assertTrue(guessed.findViewById(R.id.item_cart_guess_pic).getHeight() > 0);
        assertEquals("去购物", ShownWords.of(row(list, 2).findViewById(R.id.btnEmpty_cart)));

        // a category list that the server refuses (no category given): the notice alone
        CategoryResultAndSearchResultActivity.startWithCategory(app.main, null);
        CategoryResultAndSearchResultActivity activity = open(AppRunner.nextActivity(app.main));
        assertTrue(AppRunner.waitFor(() -> goods() == 1));
        assertEquals(activity.getString(R.string.cant_find_commodity),
                ((TextView) row(list, 1).findViewById(R.id.item_commodity_and_category_search_tv)).getText().toString());
    }

    @Test
    public void aLostConnectionShowsTheRetryViewOnPageOneAndTheRetryFooterLater() throws Exception {
        // Keeps the url that loseConnection returns; setting it back on the session later lets
        // requests reach the server again.
        String url = CatalogScreens.loseConnection();
        CategoryResultAndSearchResultActivity.startWithKeyword(app.main, "果");
        CategoryResultAndSearchResultActivity activity = open(AppRunner.nextActivity(app.main));
        View failed = activity.findViewById(R.id.activity_failed);
        // A failure on page one shows the whole failed view in place of the list.
        assertTrue(AppRunner.waitFor(() -> failed.getVisibility() == View.VISIBLE));

        Session.getInstance().setApiUrl(url);
        // The refresh button retries page one; once it loads 20 goods the failed view is gone.
        activity.findViewById(R.id.failed_refresh).performClick();
        assertTrue(AppRunner.waitFor(() -> goods() == 20));
        assertEquals(View.GONE, failed.getVisibility());

        CatalogScreens.loseConnection();
        // A failure on a later page only turns the footer to NetWorkError and keeps the 20 goods.
        // Tapping the footer after the url is restored loads the other 4.
        scrollToEnd();
        assertTrue(AppRunner.waitFor(() ->
                RecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.NetWorkError));
        assertEquals(20, goods());
        Session.getInstance().setApiUrl(url);
        ((LRecyclerViewAdapter) list.getAdapter()).getFooterView().performClick();
        assertTrue(AppRunner.waitFor(() -> goods() == 24));
    }

    /** The colour of the price tab's sort mark at this fraction of its height, at its middle. */
    private static int mark(TabLayout tabs, float y) {
        ImageView icon = tabs.getTabAt(2).getCustomView().findViewById(R.id.item_tab_price_icon);
        Bitmap picture = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(picture));
        return picture.getPixel(icon.getWidth() / 2, (int) (y * icon.getHeight()));
    }

    private CategoryResultAndSearchResultActivity open(Intent intent) {
        // Fails if the started intent targets another activity; otherwise it builds the activity
        // and stores its list in the field.
        assertEquals(CategoryResultAndSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        CategoryResultAndSearchResultActivity activity =
                Robolectric.buildActivity(CategoryResultAndSearchResultActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.activity_category_and_search_result_recyclerView);
        return activity;
    }

    private int goods() {
        // Counts goods through the inner adapter, without the wrapper's extra rows; open must have
        // run first.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The name on the goods row at this place of the list (after the pull-to-refresh row). */
    private String name(int index) {
        // index + 1 skips the refresh row, so name(0) is the first goods.
        return ((TextView) row(list, index + 1).findViewById(R.id.item_category_and_search_result_name)).getText().toString();
    }

    /** Scrolls to the last row and lets the list settle, as a fling to the end does. */
    private void scrollToEnd() {
        // getItemCount here is the wrapper's count, so the last position is the footer. Reporting
        // the idle scroll state then triggers the list's load-more check, and idling runs what
        // follows from it.
        row(list, list.getAdapter().getItemCount() - 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppRunner.idle();
    }
}
