package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.norterix.AppRunner;
import com.norterix.EWidget.X5WebView;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.entity.Session;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/** The account tab's coupon icon opens the user's coupons, by state, a coupon opens the goods it applies to, and a typed code gets the server's verdict. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** From the program's start: the account tab, then its icon row with this name tapped; returns what it started. */
    public static Intent tapAccountIcon(AppRunner app, String name) throws Exception {
        app.start();
        return tapIcon(app, name);
    }

    /** In the started program: the account tab, then its icon row with this name tapped. */
    static Intent tapIcon(AppRunner app, String name) throws Exception {
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // The tab may load its icons more than once: the row is looked up in the list as it is now.
        View[] icon = new View[1];
        if (!AppRunner.waitFor(() -> {
            RecyclerView icons = app.main.findViewById(R.id.activity_my_account_head_main_recyclerView);
            if (icons == null || icons.getAdapter() == null) {
                return false;
            }
            icons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            icons.layout(0, 0, 1080, 4000);
            for (int i = 0; i < icons.getChildCount(); i++) {
                View child = icons.getChildAt(i);
                TextView text = child.findViewById(R.id.v4_item_account_text);
                if (text != null && name.equals(text.getText().toString())) {
                    icon[0] = child.findViewById(R.id.v4_item_account_item);
                }
            }
            return icon[0] != null;
        })) {
            throw new AssertionError("no icon " + name);
        }
        icon[0].performClick();
        return AppRunner.nextActivity(app.main);
    }

    /** The coupon list page of one tab (0 unused, 1 used, 2 expired). */
    static RecyclerView couponList(CouponList4AllActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager_coupon);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView() == null ? null : fragment.getView().findViewById(R.id.coupons);
    }

    static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 2;
    }

    static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(index + 1);
    }

    @Test
    public void theCouponIconShowsTheUnusedCouponsAndOneOpensItsGoods() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        Intent next = tapAccountIcon(app, "优惠券");
        assertEquals(CouponList4AllActivity.class.getName(), next.getComponent().getClassName());

        CouponList4AllActivity coupons = Robolectric.buildActivity(CouponList4AllActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> rows(couponList(coupons, 0)) == 3));
        // with coupons, the empty tab's words stay hidden
        assertFalse(((View) couponList(coupons, 0).getParent()).findViewById(R.id.empty_layout).isShown());
        View first = row(couponList(coupons, 0), 0);
        assertEquals("满50减5", ((TextView) first.findViewById(R.id.long_text)).getText().toString());
        TextView link = first.findViewById(R.id.available_goods_text); // its link to the goods has room for its word
        assertTrue(link.isShown() && link.getHeight() >= link.getLineHeight());
        first.performClick();
        Intent goods = shadowOf(coupons).getNextStartedActivity();
        assertEquals(PromotionListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("MC-5001", goods.getStringExtra("couponId"));
    }

    @Test
    public void theTabsSplitUsedAndExpiredCouponsAndEachKindOfCouponOpensItsPage() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        CouponList4AllActivity coupons = Robolectric.buildActivity(CouponList4AllActivity.class,
                tapAccountIcon(app, "优惠券")).setup().get();
        assertTrue(AppRunner.waitFor(() -> rows(couponList(coupons, 0)) == 3));
        assertEquals("未使用", ShownWords.of(coupons.findViewById(R.id.coupon_unused)));
        assertEquals("已使用", ShownWords.of(coupons.findViewById(R.id.coupon_used)));
        assertEquals("已过期", ShownWords.of(coupons.findViewById(R.id.coupon_expired)));
        assertEquals(app.server.baseUrl() + "/coupon/explain.html", coupons.explainText);
        // The title bar's explain button: a dialog whose WebView loads the server's page of the usage rules.
        coupons.findViewById(R.id.imgview_set).performClick();
        AppRunner.idle();
        X5WebView explain = ShadowDialog.getLatestDialog().findViewById(R.id.content_web);
        String html = GiftCardTest.fetch(shadowOf((android.webkit.WebView) explain.getView()).getLastLoadedUrl());
        assertTrue(html, html.contains("优惠券使用说明") && html.contains("每笔订单只能使用一张优惠券"));
        // the dialog stands on a white panel, and its page has a height
        View panel = (View) explain.getParent();
        assertTrue(panel.getBackground() instanceof ColorDrawable && ((ColorDrawable) panel.getBackground()).getColor() == Color.WHITE);
        assertTrue(explain.getMeasuredHeight() > 0);
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(coupons.usageText.startsWith("优惠券使用说明"));

        // A coupon for one goods item opens its details; a batch coupon opens the batch's goods.
        row(couponList(coupons, 0), 1).performClick();
        Intent details = shadowOf(coupons).getNextStartedActivity();
        assertEquals(UIGoodDetailsFour.class.getName(), details.getComponent().getClassName());
        assertEquals("1001", details.getStringExtra("CommodityId"));
        row(couponList(coupons, 0), 2).performClick();
        Intent batch = shadowOf(coupons).getNextStartedActivity();
        assertEquals("B-FRUIT", batch.getStringExtra("CouponBatch"));
        assertEquals("60", batch.getStringExtra("couponStatus"));

        coupons.findViewById(R.id.coupon_used).performClick();
        assertTrue(AppRunner.waitFor(() -> rows(couponList(coupons, 1)) == 1));
        assertEquals("新人券", ((TextView) row(couponList(coupons, 1), 0).findViewById(R.id.long_text)).getText().toString());
        coupons.findViewById(R.id.coupon_expired).performClick();
        assertTrue(AppRunner.waitFor(() -> rows(couponList(coupons, 2)) == 1));
        assertEquals("国庆券", ((TextView) row(couponList(coupons, 2), 0).findViewById(R.id.long_text)).getText().toString());
    }

    @Test
    public void moreThanAPageOfCouponsComesPageByPage() throws Exception {
        AccountTabTest.logIn(app);
        CouponList4AllActivity coupons = Robolectric.buildActivity(CouponList4AllActivity.class,
                tapIcon(app, "优惠券")).setup().get();
        // The first page holds ten; scrolled to its end, the list asks for the next page.
        assertTrue(AppRunner.waitFor(() -> rows(couponList(coupons, 0)) == 10));
        row(couponList(coupons, 0), 9);
        couponList(coupons, 0).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(AppRunner.waitFor(() -> rows(couponList(coupons, 0)) == 12));
        assertEquals("第12张券", ((TextView) row(couponList(coupons, 0), 11).findViewById(R.id.long_text)).getText().toString());
        // the short second page was the last: the footer says so, and scrolling to it asks for no more
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(couponList(coupons, 0)));
        couponList(coupons, 0).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(couponList(coupons, 0)));
    }

    @Test
    public void aUserWithoutCouponsSeesTheEmptyView() throws Exception {
        OrderListTest.logIn("u200", "13800000002", "lt-u200");
        CouponList4AllActivity coupons = Robolectric.buildActivity(CouponList4AllActivity.class,
                tapAccountIcon(app, "优惠券")).setup().get();
        assertTrue(AppRunner.waitFor(() -> couponList(coupons, 0) != null
                && couponList(coupons, 0).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, ((View) couponList(coupons, 0).getParent()).findViewById(R.id.empty_layout).getVisibility());
        assertEquals("暂无优惠券，点击刷新", ShownWords.of(((View) couponList(coupons, 0).getParent()).findViewById(R.id.empty_layout)));
    }

    @Test
    public void theCartsCouponRowListsTheUsersCouponsForTheCheckedGoodsAndOneIsChosen() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        app.start();
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item3).performClick();
        View[] change = new View[1];
        assertTrue(AppRunner.waitFor(() -> {
            RecyclerView cart = app.main.findViewById(R.id.fragment_cart_4_3_0_recyclerView);
            if (cart == null) {
                return false;
            }
            cart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            cart.layout(0, 0, 1080, 4000);
            change[0] = cart.findViewById(R.id.item_cart_coupon_change);
            return change[0] != null;
        }));
        // The coupon's own button, beside its change, leads to the goods it is for.
        assertEquals("查看可用商品", ShownWords.of(app.main.findViewById(R.id.fragment_cart_4_3_0_recyclerView).findViewById(R.id.item_cart_coupon_btn)));
        change[0].performClick();
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(1, next.getIntExtra("COUPON_PAGE_TYPE", 0));

        // One page of the coupons for the checked apples and milk (124.80): the fruit-festival one is for other goods.
        CouponList4AllActivity coupons = Robolectric.buildActivity(CouponList4AllActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> rows(couponList(coupons, 0)) == 2));
        assertTrue(app.server.calls.contains("norterix.mapi.coupon.cart.get"));
        // a single list: its tab bar is hidden
        assertFalse(coupons.findViewById(R.id.coupon_unused).isShown());
        row(couponList(coupons, 0), 1).performClick();
        assertEquals("cp-2", Session.getInstance().getKeyword());
        assertTrue(coupons.isFinishing());
    }

    @Test
    public void aTypedCodeGetsTheServersVerdictOnTheUsersCouponsAndCart() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        CouponList4AllActivity coupons = Robolectric.buildActivity(CouponList4AllActivity.class,
                tapAccountIcon(app, "优惠券")).setup().get();
        assertFalse(coupons.findViewById(R.id.input_code).isShown() || coupons.findViewById(R.id.bottom_cancel).isShown());
        // On the first tab the button shows its word, and submit waits for a code.
        assertEquals("输入券码", ((TextView) coupons.findViewById(R.id.bottom_input)).getText().toString());
        coupons.findViewById(R.id.bottom_input).performClick();
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.bottom_input_layer).getVisibility());
        assertFalse(coupons.findViewById(R.id.input_submit).isEnabled());
        // The checked apples and milk (124.80) reach the 50 of MC-5001: it may be used, and no notice comes.
        submit(coupons, "MC-5001");
        assertTrue(AppRunner.waitFor(() -> app.server.calls.contains("norterix.mapi.v3.order.beforeSubmit")));
        // An unknown code: the server's message, with the way back to the cart.
        submit(coupons, "MC-0000");
        assertTrue(AppRunner.waitFor(() -> notices(coupons).size() == 1));
        assertEquals("优惠券不存在或已失效", text(notices(coupons).get(0), R.id.content_bold));
        assertEquals("返回购物车", text(notices(coupons).get(0), R.id.cancel));
        notices(coupons).get(0).findViewById(R.id.confirm).performClick();
        // The fruit-festival coupon is for goods that the cart does not hold: the coupon's notice with the server's tip.
        submit(coupons, "MC-5003");
        assertTrue(AppRunner.waitFor(() -> notices(coupons).size() == 2));
        assertEquals("提示", text(notices(coupons).get(1), R.id.title_txt));
        assertEquals("购物车中没有该券适用的商品", text(notices(coupons).get(1), R.id.content_bold));
    }

    private static void submit(CouponList4AllActivity coupons, String code) {
        ((EditText) coupons.findViewById(R.id.input_code)).setText(code);
        coupons.findViewById(R.id.input_submit).performClick();
    }

    /** The notices (informing dialogs) that the screen has shown so far, in order. */
    private static List<Dialog> notices(CouponList4AllActivity coupons) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.content_bold) != null
                && ((ContextWrapper) d.getContext()).getBaseContext() == coupons).collect(Collectors.toList());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
