/*
 * Checks the cart tab, CartFragment inside the main shell's tab 3, against the cart served by
 * app.server: totals, savings, the checkout count, select-all, edit mode, a queued-cart dialog and
 * a guest being sent to log in. setUp stores a city in the "Setting" preferences before any test
 * starts the program. openCart starts the program, taps the tab and polls for the fragment. row
 * forces a layout of the cart list so that its rows exist to be searched, and find walks their
 * views for an id.
 */
package com.norterix.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.login.UILogin;
import com.norterix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart tab shows the server's cart; checking, totals, edit mode and the log-in branch. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // commit writes synchronously, so the city is in place before openCart starts the program.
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

    /** The first view with this id among the cart list's rows, all of them laid out. */
    private static View row(CartFragment cart, int id) throws InterruptedException {
        RecyclerView list = cart.getView().findViewById(R.id.fragment_cart_4_3_0_recyclerView);
        View[] found = new View[1];
        AppRunner.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return (found[0] = find(list, id)) != null;
        });
        if (found[0] == null) {
            throw new AssertionError("no cart row shows " + id);
        }
        return found[0];
    }

    /**
     * Depth-first search over the children only, never the group itself; a child whose id matches
     * is returned before its own descendants are looked at.
     */
    private static View find(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child.getId() == id ? child : child instanceof ViewGroup ? find((ViewGroup) child, id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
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

        // a goods row holds its name and picture, the checkbox sits in the area whose tap checks it
        View product = (View) row(cart, R.id.item_item_cart_product_name_tv).getParent();
        assertEquals(R.id.cart_item_product, product.getId());
        assertTrue(product.findViewById(R.id.cart_item_img).getHeight() > 0);
        View box = row(cart, R.id.item_cart_common_and_swap_checkbox);
        assertEquals(R.id.item_cart_common_and_swap_checkbox_liner, ((View) box.getParent()).getId());
        // the trade-in row and the guessed goods show their word and pictures
        assertEquals("特惠换购", ((TextView) row(cart, R.id.layout_gather_cart)).getText().toString());
        View guess = (View) row(cart, R.id.item_cart_guess_pic).getParent();
        assertEquals(R.id.item_cart_guess_commodity, guess.getId());
        assertTrue(guess.findViewById(R.id.item_cart_guess_pic).getHeight() > 0);
        ((View) box.getParent()).performClick();
        assertTrue(AppRunner.waitFor(() -> "去结算(1)".equals(text(cart, R.id.fragment_cart_4_3_0_submit))));
    }

    @Test
    public void aQueuedCartShowsTheWaitDialogWithItsWords() throws Exception {
        // Routing GetCartInfo before the cart opens makes the first cart request come back as a
        // failure with Code "20002" and the queue message.
        app.server.route("api/shopcart/CartInfo/GetCartInfo", (head, body) -> {
            JsonObject queued = StandInServer.failureB("购物车排队中");
            queued.addProperty("Code", "20002");
            return queued;
        });
        openCart();
        // the cart's own dialog, not whichever dialog the home page opened last
        Dialog[] wait = new Dialog[1];
        // The dialog is found through its fragment's tag, so it is the cart's own dialog even when
        // other dialogs were shown earlier.
        assertTrue(AppRunner.waitFor(() -> (wait[0] = ((DialogFragment) app.main.getSupportFragmentManager()
                .findFragmentByTag("cart is waiting...")).getDialog()).isShowing()));
        // the way out says where it leads, beside the message and the countdown to try again
        assertTrue(ShownWords.of(wait[0].getWindow().getDecorView()).startsWith("返回首页 购物车排队中 再试试("));
        wait[0].findViewById(R.id.dialog_cart_wait_cancel).performClick();
        assertFalse(wait[0].isShowing());
    }

    @Test
    public void uncheckingAllEmptiesTheTotalAndAGuestIsSentToLogIn() throws Exception {
        CartFragment cart = openCart();
        assertTrue(AppRunner.waitFor(() -> "¥124.8".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_select_all).performClick();
        // With nothing checked the total is written with two decimals, "¥0.00", unlike the
        // "¥124.8" of a checked cart, while the tab badge still counts the 3 units held.
        assertTrue(AppRunner.waitFor(() -> "¥0.00".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        assertEquals("去结算(0)", text(cart, R.id.fragment_cart_4_3_0_submit));
        // the cart still holds its goods
        assertEquals("3", ((TextView) BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_num3)).getText().toString());

        Thread.sleep(600);
        // No user preferences are set in this test, so checking out opens UILogin instead of the
        // order.
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_submit).performClick();
        assertEquals(UILogin.class.getName(), AppRunner.nextActivity(app.main).getComponent().getClassName());
    }

    @Test
    public void editModeSelectsEveryGoodsForDeleting() throws Exception {
        CartFragment cart = openCart();
        assertTrue(AppRunner.waitFor(() -> "¥124.8".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        // The title's right button switches to edit mode, where the submit button deletes and
        // starts at 0. After select-all it shows 2, matching the cart's two goods lines, while
        // checkout's 3 counted their units.
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_title_right).performClick();
        assertEquals("删除(0)", text(cart, R.id.fragment_cart_4_3_0_submit));
        cart.getView().findViewById(R.id.fragment_cart_4_3_0_select_all).performClick();
        assertEquals("删除(2)", text(cart, R.id.fragment_cart_4_3_0_submit));
    }

    @Test
    public void aSignedInUserGetsTheBestCouponForTheCheckedGoods() throws Exception {
        // Writing "auto" and a userId to the "user" preferences before the program starts makes
        // the cart load as a signed-in user's. The best coupon then replaces the 20 of
        // original-price savings with 10 off, and the hint with id synchro_cart_hint stays hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("auto", true).putString("userId", "u-9").commit();
        CartFragment cart = openCart();
        // the 10.00 fresh-food coupon applies to the apples: 124.80 - 10.00
        assertTrue(AppRunner.waitFor(() -> "¥114.8".equals(text(cart, R.id.fragment_cart_4_3_0_total))));
        assertEquals("已优惠：¥10", text(cart, R.id.fragment_cart_4_3_0_discounts));
        assertEquals(android.view.View.GONE, cart.getView().findViewById(R.id.synchro_cart_hint).getVisibility());
        assertEquals("换一换", ((TextView) row(cart, R.id.item_cart_coupon_change)).getText().toString());
    }
}
