package com.norterix.app.gooddetailsfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.AppRunner;
import com.norterix.EWidget.EWebView;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.login.UISplash;
import com.norterix.app.settlement.SettlementPageActivity;
import com.norterix.entity.Session;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Goods details, opened by the commoditydetail link as the program starts. */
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
        assertSame(details.findViewById(R.id.activity_four_good_details_hot_sale_goods), hot.getParent());
        // the 7-day return part shows its words
        assertEquals("支持7天无理由退货", ShownWords.of(details.findViewById(R.id.activity_four_good_details_7days_refund)));
        // the list opens to its row's height, and the row holds its name and picture
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppRunner.waitFor(() -> hot.getHeight() > 0 && hot.getChildAt(0).findViewById(R.id.item_good_details_hot_sale_item)
                .findViewById(R.id.item_good_details_hot_sale_img).getHeight() > 0));
        // the hot seller (12.80) strikes through its original price
        assertTrue(((TextView) hot.getChildAt(0).findViewById(R.id.item_good_details_hot_sale_price2)).getText().toString().contains("15.8"));
        FlexboxLayout coupons = details.findViewById(R.id.receive_coupons_layout);
        assertTrue(AppRunner.waitFor(() -> coupons.getChildCount() == 2));
        assertEquals("苹果满50减5", ((TextView) coupons.getChildAt(0)).getText().toString());
        assertTrue(app.server.calls.contains("norterix.mapi.v3.commodity.recommendlist.get"));
        assertEquals("商品评价(4)", ((TextView) details.findViewById(R.id.activity_four_good_details_appraise_title)).getText().toString());
        // The title bar's buttons show from the start; the rows and the bottom bar say what they are, and the
        // load-failed retry stays hidden on a loaded page.
        for (int id : new int[] {R.id.title_of_good_back, R.id.title_of_good_share, R.id.title_of_good_more, R.id.activity_four_gooddetails_sjzx_icon}) {
            assertTrue(details.findViewById(id).getWidth() > 0 && details.findViewById(id).getHeight() > 0);
        }
        assertEquals("热销商品", ShownWords.of(details.findViewById(R.id.activity_four_good_details_hot_sale_goods_title)));
        assertEquals("领取优惠券 苹果满50减5 生鲜满99减10", ShownWords.of(details.findViewById(R.id.activity_four_good_detail_receive_coupons)));
        assertEquals("上海市", ShownWords.of(details.findViewById(R.id.activity_four_gooddetails_date)));
        assertTrue(AppRunner.waitFor(() -> "购物车 3 加入购物车".equals(ShownWords.of(details.findViewById(R.id.activity_four_good_details_bottom_bar)))));
        assertFalse(details.findViewById(R.id.failed_refresh).isShown() || details.findViewById(R.id.activity_four_good_detail_private_btn).isShown());
        // The title's more button opens its menu, whose items say where they lead.
        details.findViewById(R.id.title_of_good_more).performClick();
        assertEquals("首页 分类 客服", ShownWords.of(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
        // A goods on promotion shows its promotion in the promotion row, and its stock word in the delivery row.
        UIGoodDetailsFour.launch(details, "1002");
        UIGoodDetailsFour milk = Robolectric.buildActivity(UIGoodDetailsFour.class, AppRunner.nextActivity(details)).setup().get();
        View promotion = milk.findViewById(R.id.activity_four_details_promotion_layout);
        assertTrue(AppRunner.waitFor(() -> promotion.getVisibility() == View.VISIBLE));
        assertEquals("促销 乳品满80减8 满减", ShownWords.of(promotion));
        assertEquals("上海市 库存紧张", ShownWords.of(milk.findViewById(R.id.activity_four_gooddetails_date)));
    }

    /** The page scrolls to the recommended goods; a row holds its views, opens its goods and adds it to the cart. */
    @Test
    public void aRecommendedGoodsShowsOpensAndGoesInTheCartOfAGuestAndOfAUser() throws Exception {
        for (boolean user : new boolean[] {false, true}) {
            if (user) {
                app.stop();
                app = new AppRunner();
                OrderListTest.logIn("u100", "13800000001", "lt-u100");
            }
            UIGoodDetailsFour details = openByLink(app, "1001");
            RecyclerView all = details.findViewById(R.id.activity_four_good_details_all_buy_recycler);
            assertTrue(AppRunner.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 30));
            assertSame(details.findViewById(R.id.activity_four_good_details_all_buy), all.getParent());
            assertTrue(AppRunner.waitFor(() -> all.getChildCount() > 0 && all.getHeight() > 0));
            ScrollView page = details.findViewById(R.id.activity_four_good_details_scroll);
            assertTrue(page.canScrollVertically(1));
            View row = all.getChildAt(0);
            View item = row.findViewById(R.id.item_recommend_good_item);
            assertTrue(item.findViewById(R.id.item_recommend_good_name) != null && item.findViewById(R.id.item_recommend_good_img).getHeight() > 0);
            String name = ((TextView) row.findViewById(R.id.item_recommend_good_name)).getText().toString();
            ShadowToast.reset();
            row.findViewById(R.id.item_recommend_good_add_to_cart).performClick();
            assertTrue(AppRunner.waitFor(() -> "添加商品成功！".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(app.server.calls.contains("api/shopcart/CartOperation/AddCart"));
            item.performClick();
            Intent opened = AppRunner.nextActivity(details);
            UIGoodDetailsFour next = Robolectric.buildActivity(UIGoodDetailsFour.class, opened).setup().get();
            assertTrue(AppRunner.waitFor(() -> name.equals(((TextView) next.findViewById(R.id.activity_four_gooddetails_title)).getText().toString())));
        }
    }

    @Test
    public void anUnknownGoodsShowsTheServerMessageAndTheRetryPage() throws Exception {
        UIGoodDetailsFour details = openByLink(app, "9999");
        assertTrue(AppRunner.waitFor(() -> details.findViewById(R.id.load_failed_layout).getVisibility() == View.VISIBLE
                && "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, details.findViewById(R.id.activity_four_good_details_bottom_bar).getVisibility());
        // The failed page shows its words and its retry in place of the goods; the back button stays.
        assertEquals("商品信息加载失败 刷新", ShownWords.of(details.findViewById(R.id.load_failed_layout)));
        assertFalse(details.findViewById(R.id.activity_four_gooddetails_title).isShown() || details.findViewById(R.id.addToCart).isShown());
        assertTrue(AppRunner.waitFor(() -> details.findViewById(R.id.failed_refresh).getHeight() > 0
                && details.findViewById(R.id.title_of_good_back).getWidth() > 0));
        int asked = Collections.frequency(app.server.calls, "norterix.mapi.v3.commodity.get");
        details.findViewById(R.id.failed_refresh).performClick();
        assertTrue(AppRunner.waitFor(() -> Collections.frequency(app.server.calls, "norterix.mapi.v3.commodity.get") == asked + 1
                && "商品信息加载失败 刷新".equals(ShownWords.of(details.findViewById(R.id.load_failed_layout)))));
    }

    /**
     * At 1080x2160 the page opens on the goods; pulling up past the end of a goods with reviews (1001) opens the description,
     * whose scroll shows 回到顶部. Native graphics measure the texts, so a text that wraps does so as on a device.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGoodsStandOnTheFirstScreenAndThePullOpensTheDescription() throws Exception {
        UIGoodDetailsFour details = openByLink(app, "1001");
        TextView title = details.findViewById(R.id.activity_four_gooddetails_title);
        assertTrue(AppRunner.waitFor(() -> "有机富士苹果 5斤装".equals(title.getText().toString())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOnFirstScreen(title, details.findViewById(R.id.activity_four_gooddetails_price), details.findViewById(R.id.convenientBanner));
        // a review row is as wide as its list
        RecyclerView reviews = details.findViewById(R.id.fragment_appraise_recyclerView);
        assertEquals(reviews.getWidth(), reviews.getChildAt(0).getWidth());
        // both review rows are laid out in full inside the list, and a row's stars are its five stars wide
        assertEquals(2, reviews.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(reviews.getChildAt(i).getHeight() > 0 && reviews.getChildAt(i).getBottom() <= reviews.getHeight());
        }
        assertStarsOnly(reviews.getChildAt(0).findViewById(R.id.item_appraire_ratingbar1));
        ScrollView page = details.findViewById(R.id.activity_four_good_details_scroll);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        View section = details.findViewById(R.id.activity_four_gooddetails_sectionlayout);
        long now = SystemClock.uptimeMillis();
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 1400}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            section.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 540, move[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View description = details.findViewById(R.id.activity_four_good_details_webView);
        assertOnFirstScreen(description);
        View top = details.findViewById(R.id.activity_four_good_details_top_btn);
        assertFalse(top.isShown());
        ((EWebView) description).getView().scrollTo(0, 2 * 2160);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top.isShown() && "回到顶部".equals(ShownWords.of(top)) && top.getHeight() > 0);
        top.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(top.isShown());
        assertOnFirstScreen(title, details.findViewById(R.id.activity_four_gooddetails_price));
    }

    /** A RatingBar is as wide as its stars side by side and its padding, so it shows its number of stars, no more, no fewer. */
    static void assertStarsOnly(RatingBar bar) {
        assertEquals(bar.getNumStars() * bar.getProgressDrawable().getIntrinsicWidth() + bar.getPaddingLeft() + bar.getPaddingRight(), bar.getWidth());
    }

    private static void assertOnFirstScreen(View... views) {
        for (View view : views) {
            Rect shown = new Rect();
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        }
    }

    /** A logged-in user's 立即购买 on goods that offer it: checkout settles that goods alone. */
    @Test
    public void buyNowSettlesTheGoodsAtCheckout() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        UIGoodDetailsFour details = openByLink(app, "1004");
        TextView buyNow = details.findViewById(R.id.buy_at_now);
        TextView title = details.findViewById(R.id.activity_four_gooddetails_title);
        assertTrue(AppRunner.waitFor(() -> "精选鸡蛋 30枚".equals(title.getText().toString()) && buyNow.isShown() && details.findViewById(R.id.addToCart).isShown()));
        assertEquals("立即购买", buyNow.getText().toString());
        buyNow.performClick();
        Intent next = AppRunner.nextActivity(details);
        assertEquals(SettlementPageActivity.class.getName(), next.getComponent().getClassName());
        SettlementPageActivity page = Robolectric.buildActivity(SettlementPageActivity.class, next).setup().get();
        // the one egg box (¥19.90), not the user's cart
        TextView total = page.findViewById(R.id.activity_settlement_page_item_total_price_total_price_text);
        assertTrue(AppRunner.waitFor(() -> "¥19.90".equals(total.getText().toString())));
        assertEquals("共1件商品", ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_commodities)));
    }

    /** The title bar's share offers the goods' name, price, words and page. */
    @Test
    public void shareOffersTheGoodsAndItsPage() throws Exception {
        UIGoodDetailsFour details = openByLink(app, "1001");
        TextView title = details.findViewById(R.id.activity_four_gooddetails_title);
        assertTrue(AppRunner.waitFor(() -> "有机富士苹果 5斤装".equals(title.getText().toString())));
        details.findViewById(R.id.title_of_good_share).performClick();
        Intent chooser = AppRunner.nextActivity(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("有机富士苹果 5斤装", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("¥39.90 脆甜多汁\n" + app.server.baseUrl() + "/goods.html?id=1001", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
