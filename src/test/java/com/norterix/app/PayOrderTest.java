package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norterix.AppRunner;
import com.norterix.app.activity.PaySuccessActivity;
import com.norterix.app.settlement.CheckoutTest;
import com.norterix.app.settlement.SettlementPageActivity;
import com.norterix.standin.CheckoutRoutes;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order made at checkout is paid through its pay method (UnionPay here). */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    private AppRunner app;
    private UIOrderSuccee order;
    private String orderId;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        order = orderPage(app);
        orderId = order.getIntent().getStringExtra("OrderId");
    }

    /** From the start: the cart settled at checkout, then the order page that starts its payment. */
    public static UIOrderSuccee orderPage(AppRunner app) throws Exception {
        SettlementPageActivity page = CheckoutTest.openCheckout(app);
        Intent intent = CheckoutTest.pay(page, CheckoutTest.submit(page));
        UIOrderSuccee order = Robolectric.buildActivity(UIOrderSuccee.class, intent).setup().get();
        // The pay info comes, the countdown runs, then the UnionPay plug-in is started: its user cancels.
        unionPayPlugInAnswers(order);
        assertEquals("unpaid", CheckoutRoutes.of(app.server).order("u100", intent.getStringExtra("OrderId")).get("State").getAsString());
        return order;
    }

    /** The UnionPay plug-in's pay screen that the caller started (it pays nothing) answers the caller. */
    public static void unionPayPlugInAnswers(Activity caller) throws InterruptedException {
        Intent plugIn = AppRunner.nextActivity(caller);
        assertEquals(PayActivity.class.getName(), plugIn.getComponent().getClassName());
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, plugIn).setup().get();
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(plugIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppRunner.idle();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private boolean paid() {
        return "paid".equals(CheckoutRoutes.of(app.server).order("u100", orderId).get("State").getAsString());
    }

    /** What the UnionPay plug-in hands back to the page that started it. */
    public static void unionPayAnswers(UIOrderSuccee order, String result) {
        Intent data = new Intent().putExtra("pay_result", result);
        shadowOf(order).callOnActivityResult(10, Activity.RESULT_OK, data);
    }

    @Test
    public void aPaidOrderIsReportedAndPaySuccessOpens() throws Exception {
        assertEquals("114.80", ((android.widget.TextView) order.findViewById(R.id.ordersucess_txtpayprice)).getText().toString());
        // the title bar stands on top; the pay way's line says what it is
        assertTrue(order.findViewById(R.id.imgview_back).getTop() < order.findViewById(R.id.ordersucess_txtnum).getTop());
        assertTrue(ShownWords.of(order.getWindow().getDecorView()).contains("114.80 支付方式 银联支付"));
        // The page's buttons (shown when no online payment is due) say where they lead.
        assertEquals("查看订单详情", ((android.widget.TextView) order.findViewById(R.id.ordersucess_btndetl)).getText().toString());
        assertEquals(order.getString(R.string.pay_backtohome), ((android.widget.TextView) order.findViewById(R.id.ordersucess_btnback)).getText().toString());
        unionPayAnswers(order, "success");
        Intent next = AppRunner.nextActivity(order);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("orderId"));
        assertTrue(paid());
    }

    @Test
    public void aPayMethodThisVersionLacksIsTold() throws Exception {
        java.util.function.BiFunction<com.google.gson.JsonObject, com.google.gson.JsonObject, com.google.gson.JsonObject> info =
                app.server.handler("norterix.mapi.order.pay.get");
        app.server.route("norterix.mapi.order.pay.get", (head, body) -> {
            com.google.gson.JsonObject reply = info.apply(head, body);
            reply.addProperty("PayMethod", "NewPay");
            return reply;
        });
        Robolectric.buildActivity(UIOrderSuccee.class, order.getIntent()).setup();
        assertTrue(AppRunner.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && ShownWords.of(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("不支持此类型支付方式")));
    }

    @Test
    public void aCancelledPaymentLeavesTheOrderUnpaid() throws Exception {
        // The plug-in's cancel (orderPage) is told to the user; the order stays unpaid.
        assertEquals(order.getString(R.string.dialog_pay_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(paid());
    }
}
