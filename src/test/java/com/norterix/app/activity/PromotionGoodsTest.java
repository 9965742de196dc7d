/*
 * Checks PromotionListActivity, the goods list for one coupon or one promotion, reached from a row
 * of my coupons, from a goods details page's promotion sheet, and directly through
 * startByPromotion. setUp takes OrderListTest's runner and logs in user "u100", so the coupons and
 * the cart the tips compare against are that user's. The static helpers openFromCoupon, goods and
 * name are shared by the tests and can be called from other test classes in the package. The tests
 * compare row counts, the tip built from the cart and the threshold, the grid's span count, the
 * order after choosing a sort tab and the empty view of an ended promotion.
 */
package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.fragment.PromotionFragment;
import com.norterix.app.gooddetailsfour.GoodDetailsTest;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The goods a coupon applies to, opened from my coupons, with the cart's distance to the coupon's threshold. */
@RunWith(RobolectricTestRunner.class)
public class PromotionGoodsTest {
    /**
     * A fresh runner per test from OrderListTest.runner, stopped in tearDown.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** From the program's start: my coupons, the unused coupon at this row tapped; the goods screen it opens. */
    static PromotionListActivity openFromCoupon(AppRunner app, int index) throws Exception {
        Intent next = MyCouponsTest.tapAccountIcon(app, "优惠券");
        CouponList4AllActivity coupons = Robolectric.buildActivity(CouponList4AllActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> MyCouponsTest.rows(MyCouponsTest.couponList(coupons, 0)) == 3));
        MyCouponsTest.row(MyCouponsTest.couponList(coupons, 0), index).performClick();
        Intent goods = shadowOf(coupons).getNextStartedActivity();
        assertEquals(PromotionListActivity.class.getName(), goods.getComponent().getClassName());
        return Robolectric.buildActivity(PromotionListActivity.class, goods).setup().get();
    }

    static RecyclerView goods(PromotionListActivity activity) {
        return activity.findViewById(R.id.activity_promotion_list_recyclerView);
    }

    /**
     * Reads the goods name of the row at index through MyCouponsTest.row, so the row has to be
     * present in the list.
     */
    static String name(RecyclerView list, int index) {
        View row = MyCouponsTest.row(list, index);
        return ((TextView) row.findViewById(R.id.item_category_and_search_result_name)).getText().toString();
    }

    @Test
    public void aCouponShowsItsGoodsAndHowFarTheCartIs() throws Exception {
        PromotionListActivity list = openFromCoupon(app, 0);
        assertTrue(AppRunner.waitFor(() -> MyCouponsTest.rows(goods(list)) == 3));
        assertEquals("有机富士苹果 5斤装", name(goods(list), 0));
        // The seeded cart holds 2 × 39.90 + 45.00 of this coupon's goods: past its 50.
        TextView tip = list.findViewById(R.id.activity_promotion_promotion_liner_tv);
        // The tip is filled only after the cart has been compared with the coupon, so the test
        // polls until it reads the reached-threshold text instead of reading it once.
        assertTrue(AppRunner.waitFor(() -> tip.getText().toString().equals("已购满50元，可减5元")));
        // The cart button says so; the back-to-top button shows its picture.
        assertEquals("购物车", ShownWords.of(list.findViewById(R.id.activity_promotion_list_cart_btn)));
        assertNotNull(((ImageView) list.findViewById(R.id.activity_promotion_list_top_btn)).getDrawable());
        assertNotNull(((ImageView) list.findViewById(R.id.imgview_back)).getDrawable());
    }

    @Test
    public void aBatchCouponShowsTheBatchGoodsInTwoColumns() throws Exception {
        PromotionListActivity list = openFromCoupon(app, 2);
        assertTrue(AppRunner.waitFor(() -> MyCouponsTest.rows(goods(list)) == 2));
        // The batch coupon's goods come from the CanUseCouponCommodityList request, and its grid
        // lays them out with a span count of 2.
        assertTrue(app.server.calls.contains("api/commodityapi/ThemeActivityCoupon/CanUseCouponCommodityList"));
        assertEquals(2, ((GridLayoutManager) goods(list).getLayoutManager()).getSpanCount());
    }

    @Test
    public void aPromotionsGoodsSortByPriceAndTheTipFollowsTheCart() throws Exception {
        // the details' promotion row opens the promotion sheet; its row opens the promotion's goods
        UIGoodDetailsFour details = GoodDetailsTest.openByLink(app, "1002");
        View promotion = details.findViewById(R.id.activity_four_details_promotion_layout);
        assertTrue(AppRunner.waitFor(() -> promotion.getVisibility() == View.VISIBLE));
        promotion.performClick();
        // A one-slot array lets the polling lambda hand the found row container out, since a
        // captured local would have to be effectively final. Each poll scans every top-level
        // fragment's child fragments for a PromotionFragment, because the sheet is built after the
        // tap; the last one found wins.
        LinearLayout[] rows = new LinearLayout[1];
        assertTrue(AppRunner.waitFor(() -> {
            for (Fragment sheet : details.getSupportFragmentManager().getFragments()) {
                for (Fragment page : sheet.getChildFragmentManager().getFragments()) {
                    if (page instanceof PromotionFragment) {
                        rows[0] = page.getView().findViewById(R.id.fragment_good_detail_content);
                    }
                }
            }
            return rows[0] != null && rows[0].getChildCount() == 1;
        }));
        assertEquals("乳品满80减8", ((TextView) rows[0].getChildAt(0).findViewById(R.id.item_good_detail_promotion_type_tv)).getText().toString());
        rows[0].getChildAt(0).performClick();
        Intent next = AppRunner.nextActivity(details);
        // The promotion row passes its id to the goods list through the "promotionId" extra.
        assertEquals("P-MILK", next.getStringExtra("promotionId"));
        PromotionListActivity list = Robolectric.buildActivity(PromotionListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> MyCouponsTest.rows(goods(list)) == 2));
        TextView tip = list.findViewById(R.id.activity_promotion_promotion_liner_tv);
        // The seeded cart holds one 45.00 milk of this promotion's goods.
        assertTrue(AppRunner.waitFor(() -> tip.getText().toString().equals("再买35.00元，可减8元")));

        TabLayout tabs = list.findViewById(R.id.activity_promotion_list_tabLayout);
        tabs.getTabAt(2).select();
        // The wait requires both the row count and the new first name, so it does not pass on the
        // list as it was before the tab 2 sort took effect.
        assertTrue(AppRunner.waitFor(() -> MyCouponsTest.rows(goods(list)) == 2 && name(goods(list), 0).equals("精选鸡蛋 30枚")));
        assertEquals("纯牛奶 250ml*12", name(goods(list), 1));
    }

    @Test
    public void anEndedPromotionShowsWhyItIsEmpty() throws Exception {
        // This test skips the coupon path, so it starts the program itself before
        // startByPromotion, which needs app.main to launch from.
        app.start();
        PromotionListActivity.startByPromotion(app.main, "P-OLD");
        PromotionListActivity list = Robolectric.buildActivity(PromotionListActivity.class, AppRunner.nextActivity(app.main)).setup().get();
        TextView why = list.findViewById(R.id.activity_promotion_list_empty_view_tv);
        assertTrue(AppRunner.waitFor(() -> why.getText().toString().equals("活动已结束，去看看其他商品吧")));
        // An ended promotion shows the server's reason in the empty view's text and makes the
        // empty layout visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_promotion_list_empty_tv).getVisibility());
    }
}
