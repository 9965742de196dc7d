package com.norterix.app.gooddetailsfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.login.UISplash;
import com.norterix.entity.Session;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 9: goods details, opened by the commoditydetail link as the program starts. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailsTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        Session.getInstance().setLaunchUri(null);
        app.stop();
    }

    /** UISplash with a norterix://commoditydetail link, MainActivity, then the details it starts. */
    public static UIGoodDetailsFour openByLink(AppRunner app, String commodityId) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norterix://commoditydetail?commodityid=" + commodityId));
        app.splash = Robolectric.buildActivity(UISplash.class, link).setup().get();
        app.main = Robolectric.buildActivity(MainActivity.class, AppRunner.nextActivity(app.splash)).setup().get();
        Intent details = AppRunner.nextActivity(app.main);
        assertEquals(UIGoodDetailsFour.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(UIGoodDetailsFour.class, details).setup().get();
    }

    @Test
    public void theLinkOpensTheGoodsWithRecommendationsHotSellersAndCoupons() throws Exception {
        UIGoodDetailsFour details = openByLink(app, "1001");
        TextView title = details.findViewById(R.id.activity_four_gooddetails_title);
        assertTrue(AppRunner.waitFor(() -> "有机富士苹果 5斤装".equals(title.getText().toString())));
        assertTrue(((TextView) details.findViewById(R.id.activity_four_gooddetails_price)).getText().toString().contains("39.90"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.addToCart).getVisibility());
        // the hot sellers of its category (the goods itself left out) and its coupons
        RecyclerView hot = details.findViewById(R.id.activity_four_good_details_hot_sale_goods_list);
        assertTrue(AppRunner.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 1));
        FlexboxLayout coupons = details.findViewById(R.id.receive_coupons_layout);
        assertTrue(AppRunner.waitFor(() -> coupons.getChildCount() == 2));
        assertEquals("苹果满50减5", ((TextView) coupons.getChildAt(0)).getText().toString());
        assertTrue(app.server.calls.contains("norterix.mapi.v3.commodity.recommendlist.get"));
        assertEquals("商品评价(4)", ((TextView) details.findViewById(R.id.activity_four_good_details_appraise_title)).getText().toString());
        // The title's more button opens its menu, whose items say where they lead.
        details.findViewById(R.id.title_of_good_more).performClick();
        assertEquals("首页 分类 客服", ShownWords.of(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
    }

    @Test
    public void anUnknownGoodsShowsTheServerMessageAndTheRetryPage() throws Exception {
        UIGoodDetailsFour details = openByLink(app, "9999");
        assertTrue(AppRunner.waitFor(() -> details.findViewById(R.id.load_failed_layout).getVisibility() == View.VISIBLE
                && "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, details.findViewById(R.id.activity_four_good_details_bottom_bar).getVisibility());
    }
}
