/*
 * Checks that coupon and cash-coupon choices change the checkout page's amount to pay. setUp logs
 * in and opens checkout through CheckoutTest.openCheckout. Each child screen is built from the
 * intent its parent started, and its result is fed back with receiveResult, because the screens
 * are not linked. The expected totals start from 124.80 of goods. The cart's own 10 off gives
 * 114.80, a chosen 20 off gives 104.80 and no coupon gives 124.80. Two cash coupons of 5 and 20
 * take 114.80 down to 89.80.
 */
package com.norterix.app.settlement;

import static com.norterix.app.settlement.CheckoutTest.openCheckout;
import static com.norterix.app.settlement.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.standin.CheckoutRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

/** Coupons and cash coupons chosen at checkout change the amount the server settles. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCouponTest {
    /**
     * A fresh app for each test, stopped in tearDown.
     */
    private AppRunner app;
    /**
     * The checkout page that setUp opened; every test starts from it.
     */
    private SettlementPageActivity page;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        page = openCheckout(app);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Reads the page's amount-to-pay line, the figure every coupon change is checked against.
     */
    private String pay() {
        return text(page, R.id.activity_settlement_page_item_total_price_pay_price_text);
    }

    /** Opens what the page started for a result, as the page's own intent. */
    private <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        // Asserting the target class first makes a different screen, started in its place, fail
        // here rather than later.
        Intent intent = AppRunner.nextActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The child's own intent is the one its parent started, because opened built the child from
     * it, so the parent can match the result to its request.
     */
    private void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void choosingACouponLowersTheSettledAmount() throws Exception {
        // The cart's own coupon (10 off) comes with it.
        assertEquals("¥114.80", pay());
        page.findViewById(R.id.activity_settlement_page_item_coupon_layout).performClick();
        // The page starts the coupon screen from the coupon row; opened builds it from that
        // intent.
        SettlementCouponActivity coupons = opened(page, SettlementCouponActivity.class);
        assertNotNull(((ImageView) coupons.findViewById(R.id.imgview_back)).getDrawable());
        RecyclerView[] lists = new RecyclerView[1];
        // The tabs' pages and frames (the list's layout) come as the clock moves on.
        assertTrue(AppRunner.waitFor(() -> {
            // Each poll advances the main looper's clock by 20 ms, so the delayed work that builds
            // the tabs and lays out the list gets to run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            lists[0] = coupons.findViewById(R.id.fragment_settlement_coupon_recyclerView);
            // The list counts as ready only once it has an adapter and at least one laid-out row
            // to click.
            return lists[0] != null && lists[0].getAdapter() != null && lists[0].getChildCount() > 0;
        }));
        RecyclerView list = lists[0];
        // The available tab holds only 满100减20 (124.80 is under the 200 of the other).
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.item_fragment_coupon).performClick();
        // Tapping a coupon finishes the screen at once, with no server wait.
        assertTrue(coupons.isFinishing());

        returnResult(page, coupons);
        // After the result comes back, the page settles again: 124.80 minus 20 is 104.80.
        assertTrue(AppRunner.waitFor(() -> "¥104.80".equals(pay())));
    }

    @Test
    public void aTypedCodeIsCheckedByTheServer() throws Exception {
        page.findViewById(R.id.activity_settlement_page_item_coupon_layout).performClick();
        SettlementCouponActivity coupons = opened(page, SettlementCouponActivity.class);
        assertTrue(AppRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The polling waits for the entry that reveals the code field.
            return coupons.findViewById(R.id.fragment_settlement_coupon_convert_coupon).isShown();
        }));
        coupons.findViewById(R.id.fragment_settlement_coupon_convert_coupon).performClick();
        EditText code = coupons.findViewById(R.id.activity_settlement_coupon_edit);
        assertTrue(code.isShown());

        // 满200减30 is not reached by 124.80: refused, the page stays open.
        code.setText("C30");
        coupons.findViewById(R.id.activity_settlement_coupon_edit_btn).performClick();
        // The test waits until two settle-refresh calls are recorded, so the C30 check has reached
        // the server.
        assertTrue(AppRunner.waitFor(() -> app.server.calls.stream().filter("api/settle/Settle/RefreshSettle"::equals).count() == 2));
        // Idling lets the refusal be handled before the test checks that the screen is still open.
        AppRunner.idle();
        assertTrue(!coupons.isFinishing());

        code.setText("C20");
        coupons.findViewById(R.id.activity_settlement_coupon_edit_btn).performClick();
        // C20 (20 off at 100) is accepted, and the screen finishes.
        assertTrue(AppRunner.waitFor(coupons::isFinishing));
        returnResult(page, coupons);
        // The checked settlement comes back whole and is shown without another call.
        assertEquals("¥104.80", pay());

        // "Don't use a coupon" settles without it again.
        page.findViewById(R.id.activity_settlement_page_item_coupon_layout).performClick();
        SettlementCouponActivity again = opened(page, SettlementCouponActivity.class);
        assertTrue(AppRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return again.findViewById(R.id.fragment_settlement_coupon_not_use_coupon_btn).isShown();
        }));
        again.findViewById(R.id.fragment_settlement_coupon_not_use_coupon_btn).performClick();
        returnResult(page, again);
        // Without any coupon, not even the cart's own, the full 124.80 is due.
        assertTrue(AppRunner.waitFor(() -> "¥124.80".equals(pay())));
    }

    @Test
    public void cashCouponsChosenAndBoundAreTakenOff() throws Exception {
        assertTrue(ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_cash_coupon_layout)).startsWith("现金券"));
        page.findViewById(R.id.activity_settlement_page_item_cash_coupon_layout).performClick();
        CashCouponSelectActivity select = opened(page, CashCouponSelectActivity.class);
        LinearLayout container = select.findViewById(R.id.cash_coupon_container);
        // The user starts with one cash coupon in the list.
        assertTrue(AppRunner.waitFor(() -> container.getChildCount() == 1));
        // the list that the page shows in place of its empty hint holds the coupons
        assertSame(select.findViewById(R.id.cash_coupon_scroll_view), container.getParent());
        // the title bar stands at the top; the use button says what it does
        View title = select.findViewById(R.id.txt_titmain);
        // A height above zero shows the title is laid out; its bottom must sit at or above the
        // price text's top.
        assertTrue(title.getHeight() > 0 && title.getBottom() <= select.findViewById(R.id.text_cash_coupon_price).getTop());
        assertEquals("使用", ShownWords.of(select.findViewById(R.id.cash_coupon_use)));

        // Bind a new cash coupon with its number, password and the picture code.
        assertEquals(select.getString(R.string.cash_coupon_binding), ShownWords.of(select.findViewById(R.id.cash_coupon_binding)));
        select.findViewById(R.id.cash_coupon_binding).performClick();
        CashCouponBindingActivity binding = opened(select, CashCouponBindingActivity.class);
        View bindingTitle = binding.findViewById(R.id.txt_titmain);
        assertTrue(bindingTitle.getHeight() > 0 && bindingTitle.getBottom() <= binding.findViewById(R.id.cash_coupon_binding).getTop());
        CheckoutRoutes checkout = CheckoutRoutes.of(app.server);
        ImageView picture = binding.findViewById(R.id.img_cash_coupon_verification);
        // The picture has come to the screen (not only left the server).
        assertTrue(AppRunner.waitFor(() -> picture.getDrawable() != null));
        // The picture and its code's field are the captcha row that the screen shows or hides.
        assertSame(binding.findViewById(R.id.layout_verification), picture.getParent());
        assertSame(binding.findViewById(R.id.layout_verification), binding.findViewById(R.id.cash_coupon_verification).getParent());
        assertEquals(select.getString(R.string.cash_coupon_binding), ShownWords.of(binding.findViewById(R.id.cash_coupon_binding)));
        ((EditText) binding.findViewById(R.id.cash_coupon_card_num)).setText("8888");
        ((EditText) binding.findViewById(R.id.cash_coupon_card_pwd)).setText("0000");
        ((EditText) binding.findViewById(R.id.cash_coupon_verification)).setText(checkout.lastVerificationCode());
        // The first picture is kept, so a new one can be detected by identity after the refusal.
        Drawable first = picture.getDrawable();
        // Card 8888 with password 0000 is refused.
        binding.findViewById(R.id.cash_coupon_binding).performClick();
        // A wrong password is refused and a new picture comes.
        assertTrue(AppRunner.waitFor(() -> picture.getDrawable() != first));
        assertEquals("券号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!binding.isFinishing());
        ((EditText) binding.findViewById(R.id.cash_coupon_card_pwd)).setText("6666");
        ((EditText) binding.findViewById(R.id.cash_coupon_verification)).setText(checkout.lastVerificationCode());
        // Password 6666 with the fresh picture's code binds the card and finishes the screen.
        binding.findViewById(R.id.cash_coupon_binding).performClick();
        assertTrue(AppRunner.waitFor(binding::isFinishing));
        returnResult(select, binding);
        // After the binding result, the list reloads to two coupons.
        assertTrue(AppRunner.waitFor(() -> container.getChildCount() == 2));

        // Tick both (5 + 20) and use them: 114.80 - 25.
        container.getChildAt(0).performClick();
        container.getChildAt(1).performClick();
        select.findViewById(R.id.cash_coupon_use).performClick();
        // The chosen coupons go back to the checkout page, which settles again.
        returnResult(page, select);
        assertTrue(AppRunner.waitFor(() -> "¥89.80".equals(pay())));
    }

    @Test
    public void aCashCouponWithCentsCountsToTheCent() throws Exception {
        // route replaces the handler, so the original is kept and called first; only the first
        // coupon's Price in its reply is then changed to 19.99.
        BiFunction<JsonObject, JsonObject, JsonObject> cash = app.server.handler("api/settle/Settle/GetUserCashCoupon");
        app.server.route("api/settle/Settle/GetUserCashCoupon", (head, body) -> {
            JsonObject reply = cash.apply(head, body);
            reply.getAsJsonArray("CashCoupons").get(0).getAsJsonObject().addProperty("Price", "19.99");
            return reply;
        });
        page.findViewById(R.id.activity_settlement_page_item_cash_coupon_layout).performClick();
        CashCouponSelectActivity select = opened(page, CashCouponSelectActivity.class);
        LinearLayout container = select.findViewById(R.id.cash_coupon_container);
        assertTrue(AppRunner.waitFor(() -> container.getChildCount() == 1));
        container.getChildAt(0).performClick();
        // This total is a private field read by reflection. Its sign is the full-width ￥, not the
        // ¥ that the checkout page shows.
        TextView total = ReflectionHelpers.getField(select, "priceText");
        assertEquals("￥19.99", total.getText().toString());
    }
}
