package com.norterix.app.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.UIOrderSuccee;
import com.norterix.entity.Session;
import com.norterix.standin.CheckoutRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: from the cart tab's settle, the checkout page settles the cart and creates the order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        Session.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The cart's settle: VerifyCartInfo, then on Code 0 SettlementPageActivity.start as
     * CartController calls it (the cart tab's own page is step 6's), and the page it opens.
     */
    public static SettlementPageActivity openCheckout(AppRunner app, String couponId) throws Exception {
        SettlementPageActivity.start(app.main, couponId);
        Intent intent = AppRunner.nextActivity(app.main);
        assertEquals(SettlementPageActivity.class.getName(), intent.getComponent().getClassName());
        SettlementPageActivity page = Robolectric.buildActivity(SettlementPageActivity.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> text(page, R.id.activity_settlement_page_submit_price_text).length() > 0));
        return page;
    }

    static String text(SettlementPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void settlingTheCartCreatesTheOrderAndOpensItsPayment() throws Exception {
        SettlementPageActivity page = openCheckout(app, null);
        // 2 x 19.90 + 69.00 = 108.80, over 99: no freight.
        assertEquals("¥108.80", text(page, R.id.activity_settlement_page_item_total_price_total_price_text));
        assertEquals("¥0.00", text(page, R.id.activity_settlement_page_item_total_price_carriage_price_text));

        page.findViewById(R.id.activity_settlement_page_submit_btn).performClick();
        Intent next = AppRunner.nextActivity(page);
        assertEquals(UIOrderSuccee.class.getName(), next.getComponent().getClassName());
        String orderId = next.getStringExtra("OrderId");
        assertNotNull(CheckoutRoutes.of(app.server).orders.get(orderId));
        assertEquals(108.8f, CheckoutRoutes.of(app.server).orders.get(orderId).get("Amount").getAsFloat(), 0.001);
        assertTrue(page.isFinishing());
    }

    @Test
    public void onceTheCartIsBoughtItCannotBeSettledAgain() throws Exception {
        SettlementPageActivity page = openCheckout(app, null);
        page.findViewById(R.id.activity_settlement_page_submit_btn).performClick();
        AppRunner.nextActivity(page);

        SettlementPageActivity.start(app.main, null);
        SettlementPageActivity again = Robolectric.buildActivity(SettlementPageActivity.class,
                AppRunner.nextActivity(app.main)).setup().get();
        assertTrue(AppRunner.waitFor(() -> again.findViewById(R.id.activity_settlement_page_settlement_failed).getVisibility() == View.VISIBLE));
    }

    @Test
    public void buyingOneNowPaysFreightUnderTheThreshold() throws Exception {
        SettlementPageActivity.startImmediately(app.main, "1003", 1);
        SettlementPageActivity page = Robolectric.buildActivity(SettlementPageActivity.class,
                AppRunner.nextActivity(app.main)).setup().get();
        assertTrue(AppRunner.waitFor(() -> text(page, R.id.activity_settlement_page_submit_price_text).length() > 0));
        assertEquals("¥12.50", text(page, R.id.activity_settlement_page_item_total_price_total_price_text));
        assertEquals("¥10.00", text(page, R.id.activity_settlement_page_item_total_price_carriage_price_text));
        assertEquals("¥22.50", text(page, R.id.activity_settlement_page_item_total_price_pay_price_text));
        page.findViewById(R.id.activity_settlement_page_submit_btn).performClick();
        String orderId = AppRunner.nextActivity(page).getStringExtra("OrderId");
        assertEquals(22.5f, CheckoutRoutes.of(app.server).orders.get(orderId).get("Amount").getAsFloat(), 0.001);
        // The cart is left as it was: it still settles.
        assertNotNull(openCheckout(app, null));
    }
}
