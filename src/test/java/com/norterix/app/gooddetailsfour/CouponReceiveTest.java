/*
 * Tests the coupon sheet on the goods details page for a logged-in user. Each test opens a goods
 * through the commoditydetail link, waits for the offered coupon chips, opens the bottom sheet and
 * lays out its coupon list by hand, then taps a coupon's receive button and checks the toast. A
 * coupon that has been taken shows a status in place of the receive button when the page is opened
 * again; for a batch that is gone, the server's refusal is shown instead.
 */
package com.norterix.app.gooddetailsfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.mic.bottomsheetlib.sheet.BottomSheet;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.fragment.CouponListFragment;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A coupon of a batch taken on the goods page goes to the user's coupons, once; a batch that is gone is refused. */
@RunWith(RobolectricTestRunner.class)
public class CouponReceiveTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // The runner and login helper are shared with OrderListTest, so coupons are taken as user
        // u100.
        app = OrderListTest.runner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
    }

    @After
    public void tearDown() {
        // The launch URI lives on the shared Session instance, so it is reset to null before the
        // next test runs.
        Session.getInstance().setLaunchUri(null);
        app.stop();
    }

    /** The goods page's coupon sheet, opened; its list of coupons laid out. */
    private static RecyclerView openCouponSheet(UIGoodDetailsFour details, int coupons) throws Exception {
        FlexboxLayout offered = details.findViewById(R.id.receive_coupons_layout);
        // Waits until as many coupon chips as expected are shown, so the sheet opens on loaded
        // data.
        assertTrue(AppRunner.waitFor(() -> offered.getChildCount() == coupons));
        details.findViewById(R.id.activity_four_good_detail_receive_coupons).performClick();
        // A one-element array holds the found list, because the lambda cannot assign a local
        // variable.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppRunner.waitFor(() -> {
            // The list sits in a CouponListFragment nested inside the BottomSheet's child
            // fragments, and it only counts once that page has a view.
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                if (f instanceof BottomSheet) {
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        if (page instanceof CouponListFragment && page.getView() != null) {
                            list[0] = page.getView().findViewById(R.id.coupons);
                        }
                    }
                }
            }
            return list[0] != null;
        }));
        // The list is measured and laid out at 1080x4000 by hand, so its rows exist as children
        // before getChildAt is called.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 4000);
        return list[0];
    }

    @Test
    public void aBatchCouponIsTakenOnce() throws Exception {
        UIGoodDetailsFour details = GoodDetailsTest.openByLink(app, "1002");
        RecyclerView list = openCouponSheet(details, 1);
        // The coupon row is child 1 of the list.
        View receive = list.getChildAt(1).findViewById(R.id.receive_coupons_text);
        assertEquals(View.VISIBLE, receive.getVisibility());
        receive.performClick();
        // waitFor polls for the success toast, since taking the coupon finishes after the click.
        assertTrue(AppRunner.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));

        // Opened again, the page shows the coupon as taken.
        UIGoodDetailsFour again = GoodDetailsTest.openByLink(app, "1002");
        RecyclerView taken = openCouponSheet(again, 1);
        // Once the coupon has been taken, the receive button is gone and the status text shows in
        // its place.
        assertEquals(View.GONE, taken.getChildAt(1).findViewById(R.id.receive_coupons_text).getVisibility());
        assertEquals(View.VISIBLE, taken.getChildAt(1).findViewById(R.id.receive_status_text).getVisibility());
    }

    @Test
    public void aBatchThatIsGoneIsRefused() throws Exception {
        UIGoodDetailsFour details = GoodDetailsTest.openByLink(app, "1004");
        RecyclerView list = openCouponSheet(details, 1);
        list.getChildAt(1).findViewById(R.id.receive_coupons_text).performClick();
        // Goods 1004's batch is gone, so the tap ends in this refusal toast.
        assertTrue(AppRunner.waitFor(() -> "优惠券已领完".equals(ShadowToast.getTextOfLatestToast())));
    }
}
