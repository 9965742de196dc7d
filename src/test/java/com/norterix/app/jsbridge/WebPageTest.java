/*
 * Drives the account tab's U-coin row end to end. A logged-in AppRunner taps the row, the
 * resulting intent is built into X5WebViewActivity, and WebPage wraps that activity to read the
 * loaded URL, mark the load finished and call bridge handlers by name. The test fetches the served
 * HTML to check that its script calls the cart-count handler. It then checks the bar and layout,
 * sets the title through the bridge, and compares the cart count and an add-to-cart with the
 * server's own handler. Last, it feeds a load error to the WebView client and checks the error
 * layout.
 */
package com.norterix.app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.activity.X5WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The account tab's U-coin row opens the server's page in X5WebViewActivity; the page's bridge calls reach the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theUCoinPageTalksToTheAppThroughTheBridge() throws Exception {
        app = new AppRunner();
        // The session is set before the tab is tapped, so the page runs as user u100, the same
        // user cartCount asks the server about.
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        Intent next = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_UB);
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the WebView has begun
        // its load before WebPage reads the URL.
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, next).setup().get();
        WebPage page = new WebPage(web);
        String url = page.loadedUrl();
        // The city value depends on the stored setting, so only the prefix up to city= is checked.
        assertTrue(url, url.startsWith(app.server.baseUrl() + "/web/ub.html?1=1&city="));
        String html;
        // Reads the page straight from the server, apart from the WebView, to see the handler name
        // the script really uses.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("callHandler('getcartcommoditycount'"));
        // Marks the load as finished before any view check or bridge call below.
        page.finished();
        // The bar's close reads its word; share waits for a page that shares; the page sits in the
        // pull-to-refresh layout, and the load-error words with their refresh wait for an error.
        android.widget.TextView close = web.findViewById(R.id.webpage_txtclose);
        assertTrue("关闭".equals(close.getText().toString()) && close.getWidth() > 0);
        assertFalse(web.findViewById(R.id.imgview_set).isShown() || web.findViewById(R.id.failed_refresh).isShown());
        assertEquals(web.findViewById(R.id.web_view_swipe_refresh_layout), web.findViewById(R.id.webView_frameLayout).getParent());

        // The handler name and JSON text are passed as the page's script would pass them, and the
        // title then shows in the activity's title view.
        page.call("setpageproperty", "{\"title\":\"我的U币\",\"refresh\":\"1\"}");
        assertEquals("我的U币", ((android.widget.TextView) web.findViewById(R.id.txt_titmain)).getText().toString());
        // The expected count is read from the server before the bridge call, so the test holds for
        // whatever the seeded cart contains.
        int count = cartCount(app);
        // call returns what reply turns into the JSON string the app answered with; the test
        // expects code 1 and the server's count under data.
        JSONObject reply = new JSONObject(page.reply(page.call("getcartcommoditycount", "")));
        assertEquals(1, reply.getInt("code"));
        assertEquals(count, reply.getJSONObject("data").getInt("count"));

        // Adding one of item 1001 must raise the server's count by exactly one; for example, 3
        // becomes 4.
        reply = new JSONObject(page.reply(page.call("addcart", "{\"id\":\"1001\",\"num\":1}")));
        assertEquals(1, reply.getInt("code"));
        assertEquals(count + 1, cartCount(app));

        // The error is handed straight to the WebViewClient the activity installed, with the
        // current URL, as though the load had failed.
        shadowOf(page.view).getWebViewClient().onReceivedError(page.view, -2, "", page.view.getUrl());
        assertEquals("网络连接失败 刷新", ShownWords.of(web.findViewById(R.id.webpage_failed_layout)));
        // the words cover the page area, in view
        AppRunner.idle();
        android.view.View failed = web.findViewById(R.id.webpage_failed_layout);
        android.view.View area = web.findViewById(R.id.web_view_swipe_refresh_layout);
        int[] at = new int[2], areaAt = new int[2];
        failed.getLocationInWindow(at);
        area.getLocationInWindow(areaAt);
        // The same top in the window and the same height mean the failed layout covers the refresh
        // area; the positive height rules out two empty views matching.
        assertTrue(failed.isShown() && at[1] == areaAt[1] && failed.getHeight() == area.getHeight() && area.getHeight() > 0);
    }

    /**
     * Calls the server's own GetCartNum handler directly, with a header naming u100 and an empty
     * body, and reads Num from its answer; WebTabTest reuses it.
     */
    static int cartCount(AppRunner app) {
        JsonObject head = new JsonObject();
        head.addProperty("UserId", "u100");
        return app.server.handler("api/shopcart/CartInfo/GetCartNum").apply(head, new JsonObject()).get("Num").getAsInt();
    }
}
