package com.norterix.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norterix.AppRunner;
import com.norterix.app.PayOrderTest;
import com.norterix.app.R;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.jsbridge.BridgeWebView;
import com.norterix.app.login.UISplash;
import com.norterix.app.settlement.CheckoutTest;
import com.norterix.app.settlement.SettlementPageActivity;
import com.norterix.entity.Session;
import com.norterix.standin.CheckoutRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * A web page pays an order through the bridge's gotopay (PayManager: the order's pay info,
 * its pay method); the result goes back to the page's script through the "PayFunction" callback.
 * Robolectric runs no JavaScript: the test does what the page's bridge script does.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFromWebTest {
    private AppRunner app;
    private String orderId;
    private X5WebViewActivity web;
    private WebView page;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // An unpaid order of the user, made from the cart tab at checkout (paid online, by UnionPay).
        SettlementPageActivity checkout = CheckoutTest.openCheckout(app);
        orderId = CheckoutTest.pay(checkout, CheckoutTest.submit(checkout)).getStringExtra("OrderId");

        // The link back into the app to pay it on the web (norterix://huabeipay?redirecturl=...).
        String pageUrl = app.server.baseUrl() + "/pay?OrderId=" + orderId;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norterix://huabeipay?redirecturl=" + Uri.encode(pageUrl)));
        app.splash = Robolectric.buildActivity(UISplash.class, link).setup().get();
        app.main = Robolectric.buildActivity(MainActivity.class, AppRunner.nextActivity(app.splash)).setup().get();
        Intent open = AppRunner.nextActivity(app.main);
        assertEquals(X5WebViewActivity.class.getName(), open.getComponent().getClassName());
        web = Robolectric.buildActivity(X5WebViewActivity.class, open).setup().get();
        BridgeWebView bridge = (BridgeWebView) ((ViewGroup) web.findViewById(R.id.webView_frameLayout)).getChildAt(0);
        page = (WebView) bridge.getView();
        client = shadowOf(page).getWebViewClient();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(pageUrl));
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    @After
    public void tearDown() {
        Session.getInstance().setLaunchUri(null);
        app.stop();
    }

    /** The page's YGWebViewBridge.callHandler(handler, data, callback): it flags its queue, then hands it over when asked. */
    private void pageCalls(String handler, JSONObject data) throws Exception {
        client.shouldOverrideUrlLoading(page, "norterix://__QUEUE_MESSAGE__/");
        assertEquals("javascript:YGWebViewBridge._fetchQueue();", shadowOf(page).getLastLoadedUrl());
        JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", handler)
                .put("data", data.toString()).put("callbackId", "cb_pay"));
        client.shouldOverrideUrlLoading(page, "norterix://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8").replace("+", "%20"));
    }

    /** What the app hands the page's script for its call: {payresult, msg}. */
    private JSONObject answerToPage() throws Exception {
        String last = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:YGWebViewBridge._handleMessageFromNative('";
        assertTrue(last, last.startsWith(prefix));
        // The JSON inside the script's quoted string, read back as the script reads it.
        String quoted = last.substring(prefix.length(), last.length() - "');".length());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {
            char c = quoted.charAt(i);
            json.append(c == '\\' && i + 1 < quoted.length() ? quoted.charAt(++i) : c);
        }
        JSONObject message = new JSONObject(json.toString());
        assertEquals("cb_pay", message.getString("responseId"));
        return new JSONObject(message.getString("responseData"));
    }

    private String returnUrl() {
        return app.server.baseUrl() + "/pay/return?OrderId=" + orderId;
    }

    /** Pays the order from the page; the UnionPay plug-in (a stand-in that pays nothing) starts. */
    private void payFromThePage() throws Exception {
        pageCalls("gotopay", new JSONObject().put("orderid", orderId).put("returnurl", returnUrl()));
        assertTrue(AppRunner.waitFor(() -> ShadowLog.getLogsForTag("UPPayAssistEx").stream().anyMatch(log -> log.msg.startsWith("startPay"))));
        assertTrue(app.server.calls.contains("norterix.mapi.order.pay.get"));
    }

    @Test
    public void thePagePaysItsOrderAndItsScriptHearsTheResult() throws Exception {
        payFromThePage();
        // The plug-in answers the activity that started it; the page's fragment gets it.
        shadowOf(web).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        AppRunner.idle();
        JSONObject result = answerToPage();
        assertEquals("success", result.getString("msg"));
        // The order stays unpaid here until its pay service tells the server.
        assertEquals("unpaid", CheckoutRoutes.of(app.server).order("u100", orderId).get("State").getAsString());
    }

    @Test
    public void aCancelledPaymentIsToldToThePageAndUnknownOrdersAreRefused() throws Exception {
        payFromThePage();
        // The plug-in's user cancels: the page's script hears it, and so does the user.
        PayOrderTest.unionPayPlugInAnswers(web);
        assertEquals("cancel", answerToPage().getString("msg"));
        assertEquals(web.getString(R.string.dialog_pay_exit), ShadowToast.getTextOfLatestToast());

        pageCalls("gotopay", new JSONObject().put("orderid", " "));
        AppRunner.idle();
        assertEquals("OrderId cannot be empty", ShadowToast.getTextOfLatestToast());
        pageCalls("gotopay", new JSONObject().put("orderid", "O999").put("returnurl", returnUrl()));
        assertTrue(AppRunner.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
    }
}
