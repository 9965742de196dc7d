package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.OrderDetailsTest;
import com.norterix.app.PayOrderTest;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.UIWebPay;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.jsbridge.WebPage;
import com.norterix.app.login.UILogin;
import com.norterix.app.settlement.SettlementGiftCardActivity;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account tab's card balance opens the card bag; a gift card is bought, settled, ordered and sent to pay. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** From the program's start: the account tab's card balance; the card bag it opens. */
    public static MyCardBagActivity openCardBag(AppRunner app) throws Exception {
        app.start();
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // The card balance opens the card bag once the user info has named its page.
        assertTrue(AppRunner.waitFor(() -> ((TextView) app.main.findViewById(R.id.activity_my_account_balance))
                .getText().toString().startsWith("30.00\n")));
        app.main.findViewById(R.id.activity_my_account_balance).performClick();
        Intent bagIntent = AppRunner.nextActivity(app.main);
        assertEquals(MyCardBagActivity.class.getName(), bagIntent.getComponent().getClassName());
        assertEquals(app.server.baseUrl() + "/giftcard/bag.html?user=" + Session.getInstance().getUserId(), bagIntent.getStringExtra("MyCardBagUrl"));
        return Robolectric.buildActivity(MyCardBagActivity.class, bagIntent).setup().get();
    }

    /** From the program's start: the card bag's buy button; the gift card screen. */
    static BuyGiftCardActivity openBuyGiftCard(AppRunner app) throws Exception {
        return buyFrom(openCardBag(app));
    }

    /** The card bag's buy button; the gift card screen. */
    static BuyGiftCardActivity buyFrom(MyCardBagActivity bag) throws Exception {
        bag.findViewById(R.id.activity_my_card_bag_buy).performClick();
        Intent buyIntent = AppRunner.nextActivity(bag);
        assertEquals(BuyGiftCardActivity.class.getName(), buyIntent.getComponent().getClassName());
        return Robolectric.buildActivity(BuyGiftCardActivity.class, buyIntent).setup().get();
    }

    @Test
    public void aGiftCardIsSettledOrderedAndSentToPay() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        MyCardBagActivity bag = openCardBag(app);
        // The card bag's page, as its WebView loads it: the user's card balance, no card bought yet.
        String bagUrl = new WebPage(bag).loadedUrl();
        String html = fetch(bagUrl);
        assertTrue(html, html.contains("我的卡包") && html.contains("¥30.00") && html.contains("还没有购买礼品卡"));
        BuyGiftCardActivity buy = buyFrom(bag);
        assertNotNull(((ImageView) buy.findViewById(R.id.imgview_back)).getDrawable());
        TextView toSettlement = buy.findViewById(R.id.toSettlement);
        assertTrue(AppRunner.waitFor(() -> toSettlement.getText().toString().contains("100")));
        toSettlement.performClick();
        Intent settleIntent = AppRunner.nextActivity(buy);
        assertEquals(SettlementGiftCardActivity.class.getName(), settleIntent.getComponent().getClassName());

        SettlementGiftCardActivity settle = Robolectric.buildActivity(SettlementGiftCardActivity.class, settleIntent).setup().get();
        ViewGroup ways = settle.findViewById(R.id.activity_settlement_gift_card_container);
        assertTrue(AppRunner.waitFor(() -> ways.getChildCount() == 2));
        // back above the page; the invoice row says what it is
        assertTrue(settle.findViewById(R.id.imgview_back).getTop() < ways.getTop());
        assertEquals("发票", ShownWords.of(settle.findViewById(R.id.activity_settlement_page_item_invoice_layout)));
        TextView pay = settle.findViewById(R.id.toSettlement);
        assertTrue(pay.getText().toString().endsWith("100.00"));
        pay.performClick();
        Intent webPay = AppRunner.nextActivity(settle);
        assertEquals(UIWebPay.class.getName(), webPay.getComponent().getClassName());
        assertEquals(app.server.baseUrl() + "/pay?OrderId=G101", webPay.getStringExtra("PayUrl"));
        assertTrue(app.server.calls.contains("api/settle/Order/CreateOrderGiftCard"));
        // The card's order has no address or delivery to modify.
        UIOrderDetails order = OrderDetailsTest.details(new Intent(app.main, UIOrderDetails.class).putExtra("OrderId", "G101"));
        assertEquals(android.view.View.GONE, order.findViewById(R.id.btnmodify).getVisibility());

        // The pay page that it loads (fetched as its WebView would) shows the order and offers only
        // a cancel: a link that the WebView follows to the server's cancelled page; back leaves it.
        UIWebPay web = Robolectric.buildActivity(UIWebPay.class, webPay).setup().get();
        WebView view = web.findViewById(R.id.webpay_webview);
        // its back button stands in the screen's top half, above the page
        assertTrue(web.findViewById(R.id.imgview_back).getBottom() * 2 < web.getWindow().getDecorView().getHeight());
        String payUrl = shadowOf(view).getLastLoadedUrl();
        assertEquals(webPay.getStringExtra("PayUrl"), payUrl);
        html = fetch(payUrl);
        assertTrue(html, html.contains("G101") && html.contains("¥100.00"));
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        assertTrue(link.find());
        String cancel = new URL(new URL(payUrl), link.group(1)).toString();
        assertFalse(link.find());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, cancel));
        assertEquals(cancel, shadowOf(view).getLastLoadedUrl());
        html = fetch(cancel);
        assertTrue(html, html.contains("支付已取消") && html.contains("G101") && html.contains("待付款"));
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // Loaded again, the card bag's page lists the card ordered, not paid yet.
        html = fetch(bagUrl);
        assertTrue(html, html.contains("禾田礼品卡 100元 ×1") && html.contains("G101") && html.contains("待付款"));
    }

    /** The page at this address, fetched as a WebView would. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the gift card at this row of the list. */
    private static void tapCard(BuyGiftCardActivity buy, int index) {
        MyCouponsTest.row(buy.findViewById(R.id.view_common_list_recycler_view), index).performClick();
        AppRunner.idle();
    }

    @Test
    public void aCardThatNeedsTheRealNameIsNotChosenUntilTheUserIsVerified() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        BuyGiftCardActivity buy = openBuyGiftCard(app);
        TextView toSettlement = buy.findViewById(R.id.toSettlement);
        assertTrue(AppRunner.waitFor(() -> toSettlement.getText().toString().contains("100")));
        tapCard(buy, 1);
        assertTrue(toSettlement.getText().toString().contains("500"));
        tapCard(buy, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toSettlement.getText().toString().contains("500"));
    }

    @Test
    public void aVerifiedUserBuysTheLargeCard() throws Exception {
        OrderListTest.logIn("u200", "13800000002", "lt-u200");
        BuyGiftCardActivity buy = openBuyGiftCard(app);
        TextView toSettlement = buy.findViewById(R.id.toSettlement);
        assertTrue(AppRunner.waitFor(() -> toSettlement.getText().toString().contains("100")));
        tapCard(buy, 2);
        assertTrue(toSettlement.getText().toString().contains("2000"));
        toSettlement.performClick();
        SettlementGiftCardActivity settle = Robolectric.buildActivity(SettlementGiftCardActivity.class,
                AppRunner.nextActivity(buy)).setup().get();
        TextView pay = settle.findViewById(R.id.toSettlement);
        assertTrue(AppRunner.waitFor(() -> pay.getText().toString().endsWith("2000.00")));
    }

    @Test
    public void loggedOutTheCardBalanceOpensTheLogin() throws Exception {
        app.start();
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        AppRunner.idle();
        app.main.findViewById(R.id.activity_my_account_balance).performClick();
        assertEquals(UILogin.class.getName(), AppRunner.nextActivity(app.main).getComponent().getClassName());
    }

    @Test
    public void paidByUnionPayTheCardIsBoughtAndTheBagIsToldToReload() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        BuyGiftCardActivity buy = openBuyGiftCard(app);
        TextView toSettlement = buy.findViewById(R.id.toSettlement);
        assertTrue(AppRunner.waitFor(() -> toSettlement.getText().toString().contains("100")));
        toSettlement.performClick();
        Intent settleIntent = AppRunner.nextActivity(buy);
        SettlementGiftCardActivity settle = Robolectric.buildActivity(SettlementGiftCardActivity.class, settleIntent).setup().get();
        ViewGroup ways = settle.findViewById(R.id.activity_settlement_gift_card_container);
        assertTrue(AppRunner.waitFor(() -> ways.getChildCount() == 2));
        // UnionPay instead of the first (web) way: the settlement is refreshed with it.
        ways.getChildAt(1).performClick();
        AppRunner.idle();
        settle.findViewById(R.id.toSettlement).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowLog.getLogsForTag("UPPayAssistEx").stream().anyMatch(log -> log.msg.startsWith("startPay"))));

        // The plug-in's user cancels: told, the page stays open; the plug-in's success closes it with 9527.
        PayOrderTest.unionPayPlugInAnswers(settle);
        assertEquals(settle.getString(R.string.dialog_pay_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(settle.isFinishing());
        shadowOf(settle).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertTrue(settle.isFinishing());
        assertEquals(9527, shadowOf(settle).getResultCode());

        shadowOf(buy).receiveResult(settleIntent, 9527, null);
        AppRunner.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
