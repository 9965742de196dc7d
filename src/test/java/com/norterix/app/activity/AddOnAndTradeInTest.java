/*
 * Tests two screens reached from the cart: AddOnItemsActivity from the free-delivery banner and
 * SwapListActivity from the trade-in row. openCart starts the app with a stored city and switches
 * to the cart tab. It waits until the cart fragment shows a total of ¥124.8, so the server's cart
 * has loaded before any tap. Both tests then check that the opened list fills from the server,
 * that the title and back button lie above the content, and that the failed-refresh view stays
 * hidden. They also check that the screen's own image views have drawables.
 */
package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.cart.CartFragment;
import com.norterix.app.fragment.BottomTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Add-on goods from the cart's free-delivery banner, trade-in goods from the cart's trade-in row. */
@RunWith(RobolectricTestRunner.class)
public class AddOnAndTradeInTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // The city goes into preferences before openCart calls start(), so the app starts with it
        // already stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private CartFragment openCart() throws Exception {
        app.start();
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item3).performClick();
        // A one-slot array, because the lambda cannot assign a local variable but can fill an
        // array element.
        CartFragment[] cart = new CartFragment[1];
        assertTrue(AppRunner.waitFor(() -> {
            // The fragment is looked up again on every poll, because it may only appear once the
            // tab switch has been processed.
            for (Fragment fragment : app.main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CartFragment && fragment.getView() != null) {
                    cart[0] = (CartFragment) fragment;
                }
            }
            return cart[0] != null && "¥124.8".contentEquals(
                    ((TextView) cart[0].getView().findViewById(R.id.fragment_cart_4_3_0_total)).getText());
        }));
        return cart[0];
    }

    /** The screen's own pictures each draw something; the goods pictures stand in the rows. */
    private static void picturesDraw(RecyclerView list) {
        ViewGroup screen = (ViewGroup) list.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            assertFalse(screen.getChildAt(i) instanceof ImageView && ((ImageView) screen.getChildAt(i)).getDrawable() == null);
        }
    }

    private static int shown(RecyclerView list) {
        // Counts the goods in the inner adapter, without the wrapper's extra rows. It returns -1
        // while no adapter is set, so a wait for a count cannot pass early.
        return list.getAdapter() == null ? -1 : ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    @Test
    public void theFreeDeliveryBannerOpensGoodsToMakeItUp() throws Exception {
        CartFragment cart = openCart();
        // with nothing checked the whole 99.00 is missing for free delivery
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_select_all).performClick();
        TextView tip = cart.getView().findViewById(R.id.fragment_cart_coudan);
        // Polled because the tip updates only after the check state changes. contentEquals
        // compares the shown CharSequence with no conversion.
        assertTrue(AppRunner.waitFor(() -> "再买99.00元免运费".contentEquals(tip.getText())));
        cart.getView().findViewById(R.id.layout_cart_baoyou).performClick();
        Intent next = AppRunner.nextActivity(app.main);
        // The banner passes the missing amount as a float extra. The default of 0 makes a missing
        // extra fail against 99.0, within 0.001.
        assertEquals(99.0f, next.getFloatExtra("Params_money", 0), 0.001);

        AddOnItemsActivity addOn = Robolectric.buildActivity(AddOnItemsActivity.class, next).setup().get();
        RecyclerView list = addOn.findViewById(R.id.addonitem_recyclerview);
        // a page of the goods on sale that are not trade-in goods: best sellers, then price rising and falling
        assertTrue(AppRunner.waitFor(() -> shown(list) == 20 && "纯牛奶".equals(PromotionGoodsTest.name(list, 0))));
        TabLayout tabs = addOn.findViewById(R.id.addonitem_tab);
        // The first select of tab 1 sorts by price rising, so 香蕉 comes first.
        tabs.getTabAt(1).select();
        assertTrue(AppRunner.waitFor(() -> "香蕉".equals(PromotionGoodsTest.name(list, 0))));
        // Selecting the same tab again reverses the sort to falling, so 榴莲 comes first.
        tabs.getTabAt(1).select();
        assertTrue(AppRunner.waitFor(() -> "榴莲".equals(PromotionGoodsTest.name(list, 0))));
        // The server's call log records the add-on list request by its path.
        assertTrue(app.server.calls.contains("api/Commodity/Shoppingcart/GetAddonitemList"));
        // the rows lay out, the milk's whole price with its cents
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        // Laid out 8000 high so enough rows become children for the milk's row to be among them.
        list.layout(0, 0, 1080, 8000);
        boolean milk = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView price = list.getChildAt(i).findViewById(R.id.item_category_and_search_result_price);
            // Any laid-out row whose price text is ¥45.00 sets the flag; rows with no price view
            // are skipped.
            milk |= price != null && "¥45.00".contentEquals(price.getText());
        }
        assertTrue(milk);
        assertEquals("回到顶部", ShownWords.of(addOn.findViewById(R.id.activity_addonitem_list_top_btn)));
        // the title and back button head the screen, above the sort tabs
        assertTrue(addOn.findViewById(R.id.txt_titmain).getBottom() <= tabs.getTop());
        assertTrue(addOn.findViewById(R.id.imgview_back).getBottom() <= addOn.findViewById(R.id.txt_titmain).getTop());
        // the goods loaded: the load-failed part with its refresh stays hidden
        assertFalse(addOn.findViewById(R.id.failed_refresh).isShown());
        picturesDraw(list);
    }

    @Test
    public void theTradeInRowOpensTheTradeInGoods() throws Exception {
        CartFragment cart = openCart();
        RecyclerView rows = cart.getView().findViewById(R.id.fragment_cart_4_3_0_recyclerView);
        View[] entry = new View[1];
        assertTrue(AppRunner.waitFor(() -> {
            // Each poll measures and lays out the cart rows again, because the trade-in row exists
            // as a view only after the rows bind. findViewById then searches all laid-out rows.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 8000);
            return (entry[0] = rows.findViewById(R.id.layout_gather_cart)) != null;
        }));
        entry[0].performClick();
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(SwapListActivity.class.getName(), next.getComponent().getClassName());

        SwapListActivity swap = Robolectric.buildActivity(SwapListActivity.class, next).setup().get();
        RecyclerView list = swap.findViewById(R.id.activity_swap_recycler);
        // The trade-in list holds exactly one goods.
        assertTrue(AppRunner.waitFor(() -> shown(list) == 1));
        assertNotNull(list.getAdapter());
        assertEquals("回到顶部", ShownWords.of(swap.findViewById(R.id.activity_swap_list_top_btn)));
        assertEquals("购物车", ShownWords.of(swap.findViewById(R.id.activity_swap_list_cart_btn)));
        // The title must end above the cart count badge, as the back button ends above the title.
        assertTrue(swap.findViewById(R.id.txt_titmain).getBottom() <= swap.findViewById(R.id.activity_swap_list_cart_btn_num).getTop());
        assertTrue(swap.findViewById(R.id.imgview_back).getBottom() <= swap.findViewById(R.id.txt_titmain).getTop());
        assertFalse(swap.findViewById(R.id.failed_refresh).isShown());
        picturesDraw(list);
    }
}
