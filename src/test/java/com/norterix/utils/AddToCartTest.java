/*
 * Checks that adding goods to the cart from the details screen updates the cart count on the
 * details badge and on the bottom tab, and that the per-goods purchase limit is enforced. The
 * details helper opens goods by link and waits until the screen is ready: the badge shows the seed
 * cart's 3 goods, add-to-cart is enabled and the count field reads 1. Session is a singleton, so
 * tearDown clears its launch uri before the next test starts.
 */
package com.norterix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.gooddetailsfour.GoodDetailsTest;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Add to cart from the goods details; the badges follow the server's cart. */
@RunWith(RobolectricTestRunner.class)
public class AddToCartTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        // Cleared because the Session singleton would otherwise keep this test's launch uri for
        // the next test.
        Session.getInstance().setLaunchUri(null);
        app.stop();
    }

    /**
     * Waits until the badge, the enabled add button and the count of 1 all hold together, so the
     * clicks that follow act on a loaded screen.
     */
    private UIGoodDetailsFour details(String id) throws Exception {
        UIGoodDetailsFour details = GoodDetailsTest.openByLink(app, id);
        TextView badge = details.findViewById(R.id.activity_four_good_details_txt5CartNum_bottom_bar);
        // the seed's cart holds 3 goods
        assertTrue(AppRunner.waitFor(() -> "3".contentEquals(badge.getText())
                && details.findViewById(R.id.addToCart).isEnabled()
                && "1".contentEquals(((EditText) details.findViewById(R.id.cart_item_tv_count_status)).getText())));
        return details;
    }

    @Test
    public void addingFromTheDetailsCountsOnBothBadges() throws Exception {
        UIGoodDetailsFour details = details("1001");
        // The plus button raises the count from 1 to 2, so adding two goods turns the badge from 3
        // into 5.
        details.findViewById(R.id.imgAdd_cart_item).performClick();
        details.findViewById(R.id.addToCart).performClick();

        TextView badge = details.findViewById(R.id.activity_four_good_details_txt5CartNum_bottom_bar);
        assertTrue(AppRunner.waitFor(() -> "5".contentEquals(badge.getText())));
        // The bottom tab's badge must show the same total as the details badge.
        assertEquals("5", ((TextView) BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_num3)).getText().toString());
        assertTrue(app.server.calls.contains("api/shopcart/CartOperation/AddCart"));
    }

    @Test
    public void moreThanTheLimitIsRefusedAndTheCountStays() throws Exception {
        // 1001 is limited to 5 and the cart holds 2 of it
        UIGoodDetailsFour details = details("1001");
        ((EditText) details.findViewById(R.id.cart_item_tv_count_status)).setText("4");
        // 2 already in the cart plus 4 requested is 6, which is above the limit of 5, so the add
        // is refused with the limit toast.
        details.findViewById(R.id.addToCart).performClick();
        assertTrue(AppRunner.waitFor(() -> "该商品限购5件".equals(ShadowToast.getTextOfLatestToast())));
        // The badge stays at the seed's 3.
        assertEquals("3", ((TextView) details.findViewById(R.id.activity_four_good_details_txt5CartNum_bottom_bar)).getText().toString());
    }
}
