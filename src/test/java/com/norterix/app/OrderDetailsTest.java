/*
 * Drives the order details screen under Robolectric against the app's test server, logged in as
 * u100 before each test, with the runner stopped after each test. Every test reaches the screen
 * through details(), which lays out the goods list with ListViewRows and then waits until the
 * order state header is filled, so the server's reply has been shown before anything is checked.
 * From there the tests cancel an unpaid order outright or to buy again, send a paid order to the
 * refund screen, and expect another user's order to be refused with a toast.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.activity.RefundActivity;
import com.norterix.app.settlement.CheckoutTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order details, cancelling an unpaid order (with or without buying again). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    /**
     * Set in setUp and stopped in tearDown; the tests read its server's recorded calls and
     * handlers and use its main activity as the context for intents.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
        // The tests open o-1001 and o-1002 as this user, while o-2001 is expected to be refused,
        // so these credentials decide which orders the server treats as this user's own.
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Casts the found view to TextView, so it throws ClassCastException if the id names another
     * kind of view, and NullPointerException if the activity has no view with that id.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Also used by OrderEditTest. Builds the screen through its whole lifecycle from the given
     * intent and returns it only once the order has been loaded.
     */
    public static UIOrderDetails details(Intent intent) throws InterruptedException {
        UIOrderDetails details = Robolectric.buildActivity(UIOrderDetails.class, intent).setup().get();
        ListViewRows.header(details);
        // headerText returns an empty string while the header view is missing or its text is
        // unset, so this wait ends only when the loaded order's state is on screen.
        assertTrue(AppRunner.waitFor(() -> !ListViewRows.headerText(details, R.id.txtOrderstate_orderdetails).isEmpty()));
        return details;
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnpaidOrderIsCancelledFromItsDetails() throws Exception {
        // The 4 is the same index that OrderEditTest passes to orderRecycler for the to-pay list
        // reached from this account entry.
        Intent intent = OrderListTest.openFirstOrder(app, R.id.activity_my_account_head_main_daizhifu, 4);
        assertEquals("o-1001", intent.getStringExtra("OrderId"));
        UIOrderDetails details = details(intent);
        assertEquals("待付款", ListViewRows.headerText(details, R.id.txtOrderstate_orderdetails));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btngopay).getVisibility());
        // At 1080 px wide each bottom button gets a quarter of the screen less 50dp; the words stand on one line in it.
        AppRunner.idle();
        for (int id : new int[] {R.id.btncancel, R.id.btnmodify}) {
            TextView button = details.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // At xxhdpi, 50dp is 150 px, and (1080 − 150) / 4 = 232.5, which layout truncates to
            // 232 px.
            assertEquals(232, button.getWidth());
            // The button's label is the assertion message, so a failure names the button whose
            // words wrapped.
            assertEquals(button.getText().toString(), 1, button.getLayout().getLineCount());
        }
        // The title bar's back button shows its picture.
        android.widget.ImageView back = details.findViewById(R.id.imgview_back);
        // Requires both a drawable and a non-zero height, so a picture set on a view that has no
        // size still fails.
        assertTrue(back.getDrawable() != null && back.getHeight() > 0);
        // The delivery row's arrow, which opens the tracking, shows its picture.
        assertNotNull(((android.widget.ImageView) details.findViewById(R.id.btntrack_arrow)).getDrawable());
        // Paying it asks the pay routes for this order's amount: 39.90 + 2 x 45.00 + 10.00 freight.
        details.findViewById(R.id.btngopay).performClick();
        // A click only records the intent it starts; the pay screen is built from that intent here
        // so that its own request for the amount runs.
        UIOrderSuccee pay = Robolectric.buildActivity(UIOrderSuccee.class, AppRunner.nextActivity(details)).setup().get();
        // Waits because the amount arrives after setup; the compared text has two decimals and no
        // currency sign.
        assertTrue(AppRunner.waitFor(() -> "139.90".equals(text(pay, R.id.ordersucess_txtpayprice))));

        details.findViewById(R.id.btncancel).performClick();
        // On an unpaid order, cancelling first opens a dialog of reasons; getLatestDialog picks
        // that dialog up.
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The two reasons show their words and the close button its picture.
        assertEquals("不想买了", ShownWords.of(reasons.findViewById(R.id.ordcal_txtnobuy)));
        assertEquals("重新购买", ShownWords.of(reasons.findViewById(R.id.ordcal_txtbuy)));
        // A width above zero shows that the close picture has been laid out with a size.
        assertTrue(AppRunner.waitFor(() -> reasons.findViewById(R.id.ordcal_close).getWidth() > 0));
        reasons.findViewById(R.id.ordcal_txtnobuy).performClick();
        // headerText lays the list out again on each poll, so the wait sees the header rebound
        // after the cancel reply.
        assertTrue(AppRunner.waitFor(() -> "已取消".equals(ListViewRows.headerText(details, R.id.txtOrderstate_orderdetails))));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.btncancel).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btngopay).getVisibility());
    }

    @Test
    public void cancellingToBuyAgainPutsTheGoodsBackAndGoesHome() throws Exception {
        // Only OrderId is set here; putExtras copies it into an explicit intent for
        // UIOrderDetails.
        Intent intent = new Intent().putExtra("OrderId", "o-1001");
        // Started here because this test opens the details directly instead of going through the
        // order list.
        app.start();
        UIOrderDetails details = details(new Intent(app.main, UIOrderDetails.class).putExtras(intent));
        // The first goods name shown, kept so it can be looked for in the cart afterwards.
        String shown = text(details, R.id.textview_order_detail_item_name);
        ListViewRows.header(details);
        // the goods picture has a size of its own, not only the loaded picture's
        View picture = details.findViewById(R.id.imageview_pro_img);
        // A positive layout height means the view has a fixed size, since WRAP_CONTENT and
        // MATCH_PARENT are negative constants.
        assertTrue(picture.getHeight() > 0 && picture.getLayoutParams().height > 0);
        details.findViewById(R.id.btncancel).performClick();
        // Choosing the buy-again reason both cancels the order and puts its goods back in the
        // cart, then closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ordcal_txtbuy).performClick();
        assertTrue(AppRunner.waitFor(details::isFinishing));
        assertTrue(app.server.calls.contains("api/shopcart/CartOperation/AnotherOrder"));
        // The order's 3 goods joined the 3 already in the cart: the goods that the order shows.
        assertEquals(6, CheckoutTest.cartCount(app, "u100"));
        JsonObject head = new JsonObject();
        head.addProperty("UserId", "u100");
        // Calls the server's cart handler directly with a head that names the user, without going
        // through the app, to read the cart it would return.
        String cart = app.server.handler("api/shopcart/CartInfo/GetCartInfo").apply(head, new JsonObject()).toString();
        // The shown name is the assertion message, so a failure says which goods name was missing
        // from the cart.
        assertTrue(shown, cart.contains(shown));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPaidOrderIsCancelledThroughAQuickRefundAndAnOtherUsersOrderIsNotShown() throws Exception {
        app.start();
        // o-1002 is paid, so cancel starts RefundActivity instead of opening the reasons dialog.
        UIOrderDetails details = details(new Intent(app.main, UIOrderDetails.class).putExtra("OrderId", "o-1002"));
        details.findViewById(R.id.btncancel).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), next.getComponent().getClassName());

        // o-2001 is not u100's order: the screen still builds, and the server's refusal arrives
        // only as a toast.
        UIOrderDetails other = Robolectric.buildActivity(UIOrderDetails.class,
                new Intent(app.main, UIOrderDetails.class).putExtra("OrderId", "o-2001")).setup().get();
        assertTrue(AppRunner.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The activity exists even though it shows no order.
        assertNotNull(other);
    }
}
