package com.norterix.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.login.UILogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: the cart tab shows the server's cart; checking, totals, edit mode and the log-in branch. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Starts the program and taps the cart tab (tab 3). */
    private CartFragment openCart() throws Exception {
        app.start();
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item3).performClick();
        CartFragment[] cart = new CartFragment[1];
        assertTrue(AppRunner.waitFor(() -> {
            for (Fragment fragment : app.main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CartFragment && fragment.getView() != null) {
                    cart[0] = (CartFragment) fragment;
                }
            }
            return cart[0] != null;
        }));
        return cart[0];
    }

    private static String text(CartFragment cart, int id) {
        return ((TextView) cart.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theCartTabShowsTheCartWithItsTotals() throws Exception {
        CartFragment cart = openCart();
        // 2 × 39.90 + 1 × 45.00, with 2 × 10.00 off the original prices
        assertTrue(AppRunner.waitFor(() -> "¥124.8".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        assertEquals("已优惠：¥20", text(cart, R.id.fragment_cart_4_3_0_discounts));
        assertEquals("去结算(3)", text(cart, R.id.fragment_cart_4_3_0_submit));
        assertTrue(((CheckBox) cart.getView().findViewById(R.id.fragment_cart_4_3_0_select_all)).isChecked());
        assertTrue(app.server.calls.contains("api/commodityapi/Commodity/GetGuessRecommentCommodity"));
    }

    @Test
    public void uncheckingAllEmptiesTheTotalAndAGuestIsSentToLogIn() throws Exception {
        CartFragment cart = openCart();
        assertTrue(AppRunner.waitFor(() -> "¥124.8".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_select_all).performClick();
        assertTrue(AppRunner.waitFor(() -> "¥0.00".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        assertEquals("去结算(0)", text(cart, R.id.fragment_cart_4_3_0_submit));
        // the cart still holds its goods
        assertEquals("3", ((TextView) BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_num3)).getText().toString());

        Thread.sleep(600);
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_submit).performClick();
        assertEquals(UILogin.class.getName(), AppRunner.nextActivity(app.main).getComponent().getClassName());
    }

    @Test
    public void editModeSelectsEveryGoodsForDeleting() throws Exception {
        CartFragment cart = openCart();
        assertTrue(AppRunner.waitFor(() -> "¥124.8".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_title_right).performClick();
        assertEquals("删除(0)", text(cart, R.id.fragment_cart_4_3_0_submit));
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_select_all).performClick();
        assertEquals("删除(2)", text(cart, R.id.fragment_cart_4_3_0_submit));
    }

    @Test
    public void aSignedInUserGetsTheBestCouponForTheCheckedGoods() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("auto", true).putString("userId", "u-9").commit();
        CartFragment cart = openCart();
        // the 10.00 fresh-food coupon applies to the apples: 124.80 - 10.00
        assertTrue(AppRunner.waitFor(() -> "¥114.8".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        assertEquals("已优惠：¥10", text(cart, R.id.fragment_cart_4_3_0_discounts));
        assertEquals(android.view.View.GONE, cart.getView().findViewById(R.id.synchro_cart_hint).getVisibility());
    }
}
