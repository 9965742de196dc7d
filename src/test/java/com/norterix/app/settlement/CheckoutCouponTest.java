package com.norterix.app.settlement;

import static com.norterix.app.settlement.CheckoutTest.openCheckout;
import static com.norterix.app.settlement.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 17: coupons and cash coupons chosen at checkout change the amount the server settles. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCouponTest {
    private AppRunner app;
    private SettlementPageActivity page;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        Session.getInstance().setLoggedIn(true);
        page = openCheckout(app, null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private String pay() {
        return text(page, R.id.activity_settlement_page_item_total_price_pay_price_text);
    }

    /** Opens what the page started for a result, as the page's own intent. */
    private <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        Intent intent = AppRunner.nextActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void choosingACouponLowersTheSettledAmount() throws Exception {
        assertEquals("¥108.80", pay());
        page.findViewById(R.id.activity_settlement_page_item_coupon_layout).performClick();
        SettlementCouponActivity coupons = opened(page, SettlementCouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.fragment_settlement_coupon_recyclerView);
        // Frames (the list's layout) come as the clock moves on.
        assertTrue(AppRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getChildCount() > 0;
        }));
        // The available tab holds only 满50减10 (108.80 is under the 200 of the other).
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.item_fragment_coupon).performClick();
        assertTrue(coupons.isFinishing());

        returnResult(page, coupons);
        assertTrue(AppRunner.waitFor(() -> "¥98.80".equals(pay())));
    }

    @Test
    public void aTypedCodeIsCheckedByTheServer() throws Exception {
        page.findViewById(R.id.activity_settlement_page_item_coupon_layout).performClick();
        SettlementCouponActivity coupons = opened(page, SettlementCouponActivity.class);
        assertTrue(AppRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return coupons.findViewById(R.id.fragment_settlement_coupon_convert_coupon).isShown();
        }));
        coupons.findViewById(R.id.fragment_settlement_coupon_convert_coupon).performClick();
        EditText code = coupons.findViewById(R.id.activity_settlement_coupon_edit);
        assertTrue(code.isShown());

        // 满200减30 is not reached by 108.80: refused, the page stays open.
        code.setText("C30");
        coupons.findViewById(R.id.activity_settlement_coupon_edit_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> app.server.calls.stream().filter("api/settle/Settle/RefreshSettle"::equals).count() == 2));
        AppRunner.idle();
        assertTrue(!coupons.isFinishing());

        code.setText("C10");
        coupons.findViewById(R.id.activity_settlement_coupon_edit_btn).performClick();
        assertTrue(AppRunner.waitFor(coupons::isFinishing));
        returnResult(page, coupons);
        // The checked settlement comes back whole and is shown without another call.
        assertEquals("¥98.80", pay());

        // "Don't use a coupon" settles without it again.
        page.findViewById(R.id.activity_settlement_page_item_coupon_layout).performClick();
        SettlementCouponActivity again = opened(page, SettlementCouponActivity.class);
        assertTrue(AppRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return again.findViewById(R.id.fragment_settlement_coupon_not_use_coupon_btn).isShown();
        }));
        again.findViewById(R.id.fragment_settlement_coupon_not_use_coupon_btn).performClick();
        returnResult(page, again);
        assertTrue(AppRunner.waitFor(() -> "¥108.80".equals(pay())));
    }
}
