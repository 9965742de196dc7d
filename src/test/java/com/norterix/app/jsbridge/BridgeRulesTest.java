/*
 * Exercises the app's web screen X5WebViewActivity and its JS bridge under Robolectric, with
 * WebPage playing the page's side. WebPage sends the URLs the page's script would load and reads
 * back the javascript: URLs the bridge loads. setUp stores a city setting, starts the runner and
 * points every test at a page on the runner's local server. open starts the web screen from the
 * main activity, builds it from the started intent and reports the page finished. Each test then
 * calls named handlers and checks their effects on the screen, started activities, toasts,
 * dialogs, the cart and the download manager.
 */
package com.norterix.app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.activity.BackCartActivity;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.login.UILogin;
import com.norterix.entity.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The web bridge's rules: what the bridge does with the page's messages and links, and what each handler does to the screen. */
@RunWith(RobolectricTestRunner.class)
public class BridgeRulesTest {
    private AppRunner app;
    /**
     * Built from the server's base URL, so it can only be set after start().
     */
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // Stored before start() and written at once by commit().
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        pageUrl = app.server.baseUrl() + "/web/ub.html";
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private X5WebViewActivity open(String url) throws Exception {
        // The screen is reached through the activity's own open helper, so the intent under test
        // is the one that helper starts.
        X5WebViewActivity.open(app.main, url, "网页");
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, AppRunner.nextActivity(app.main))
                .setup().get();
        // Calls onPageFinished on the WebView's client and idles, as the end of a real page load
        // would, before any handler is called.
        new WebPage(web).finished();
        return web;
    }

    @Test
    public void messagesAndLinks() throws Exception {
        WebPage page = new WebPage(open(pageUrl));
        // A call with no handler name gets the default handler's reply, read from the last
        // javascript: URL the bridge loaded.
        assertEquals("DefaultHandler response data", page.reply(page.call(null, "hello")));
        // A return URL for a callback that nothing waits for is still taken over, so it is never
        // loaded as a page.
        assertTrue(page.load("norterix://return/nobodyWaits/data"));
        // a late or repeated answer of the page, that no call of the app waits for, is dropped
        page.load("norterix://__QUEUE_MESSAGE__/");
        // The queue answers an id, late, that matches no pending call; the app must take the URL
        // over without failing.
        assertTrue(page.load("norterix://return/_fetchQueue/" + java.net.URLEncoder.encode("[{\"responseId\":\"late\",\"responseData\":\"x\"}]", "UTF-8")));
        assertTrue(page.load("tel:4000000001"));
        // A tel: link is taken over and becomes a dial intent started from the application.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app.main.getApplication()).getNextStartedActivity().getAction());
        // A plain page on the same server is not taken over, so false means the WebView loads it
        // itself.
        assertFalse(page.load(app.server.baseUrl() + "/web/other.html"));
        // a link with a lone percent sign is followed like any other
        assertFalse(page.load(app.server.baseUrl() + "/web/other.html?off=100%"));
        // the app's message with an apostrophe reaches the page whole
        page.bridge.send("it's");
        assertEquals("it's", page.messageFromNative().getString("data"));

        X5WebViewActivity.open(app.main, "");
        // Opening with an empty URL starts no screen at all.
        assertNull(shadowOf(app.main).getNextStartedActivity());
    }

    @Test
    public void thePageControlsItsScreen() throws Exception {
        // hidenavbar=1 in the URL hides the header from the start, before any handler is called.
        X5WebViewActivity web = open(pageUrl + "?hidenavbar=1");
        WebPage page = new WebPage(web);
        View header = web.findViewById(R.id.webpage_layheader);
        assertEquals(View.GONE, header.getVisibility());
        page.call("shownavigationbar", "");
        assertEquals(View.VISIBLE, header.getVisibility());
        page.call("hidenavigationbar", "");
        assertEquals(View.GONE, header.getVisibility());
        page.call("showsharebutton", "{\"show\":\"1\",\"title\":\"U币\"}");
        assertEquals(View.VISIBLE, web.findViewById(R.id.imgview_set).getVisibility());

        // getdeviceinfo replies with JSON whose AppVersion is the session's app version.
        JSONObject device = new JSONObject(page.reply(page.call("getdeviceinfo", "")));
        assertEquals(Session.getInstance().getAppVersion(), device.getString("AppVersion"));

        // Back action type 1 makes back load the given URL and keeps the screen open; type 0 lets
        // back close the screen again.
        page.call("setbackbuttonaction", "{\"type\":\"1\",\"url\":\"" + pageUrl + "#back\"}");
        web.onBackPressed();
        assertEquals(pageUrl + "#back", page.loadedUrl());
        assertFalse(web.isFinishing());
        page.call("setbackbuttonaction", "{\"type\":\"0\"}");
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePageOpensTheAppsScreens() throws Exception {
        X5WebViewActivity web = open(pageUrl);
        // For a page on the same server, openwindow starts a screen that carries the URL in its
        // PageUrl extra.
        new WebPage(web).call("openwindow", "{\"url\":\"" + pageUrl + "?next=1\"}");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(pageUrl + "?next=1", next.getStringExtra("PageUrl"));
        // another site's page goes to the system's browser, as it is, without the user's token
        new WebPage(web).call("openwindow", "{\"url\":\"http://shop.example.com/a\"}");
        next = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://shop.example.com/a", next.getDataString());

        // gotologin starts UILogin marked with the WebLogin extra and stores returnurl in the
        // session.
        new WebPage(web).call("gotologin", "{\"returnurl\":\"" + pageUrl + "\"}");
        next = shadowOf(web).getNextStartedActivity();
        assertEquals(UILogin.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("WebLogin", false));
        assertEquals(pageUrl, Session.getInstance().getReturnUrl());

        new WebPage(web).call("showcommoditydetail", "{\"id\":\"1001\"}");
        next = shadowOf(web).getNextStartedActivity();
        assertEquals(UIGoodDetailsFour.class.getName(), next.getComponent().getClassName());
        new WebPage(web).call("showcommoditylist", "{\"id\":\"c1\"}");
        next = shadowOf(web).getNextStartedActivity();
        assertEquals("c1", next.getStringExtra(CategoryResultAndSearchResultActivity.CATEGORY_RESULT_CATEGORY_ID));
        new WebPage(web).call("gotoorderlist", "");
        // No user is signed in, so asking for the order list leads to log-in first.
        assertEquals(UILogin.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // An order id of a single space is rejected as empty.
        new WebPage(web).call("gotopay", "{\"orderid\":\" \"}");
        assertEquals("OrderId cannot be empty", ShadowToast.getTextOfLatestToast());

        WebPage page = new WebPage(web);
        // setnavbar's reply waits for the right button: the callback id is kept, the button is
        // tapped, and only then is the empty reply read.
        String waiting = page.call("setnavbar", "{\"rightbuttonimgurl\":\"" + app.server.baseUrl() + "/images/tab.png\"}");
        assertEquals(View.VISIBLE, web.findViewById(R.id.webview_right_btn).getVisibility());
        web.findViewById(R.id.webview_right_btn).performClick();
        assertEquals("", page.reply(waiting));

        new WebPage(web).call("gotocart", "");
        // gotocart starts the cart screen and also finishes this web screen.
        assertEquals(BackCartActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());

        // A second web screen is opened because the first is already finishing after gotocart.
        X5WebViewActivity other = open(pageUrl);
        new WebPage(other).call("closewindow", "");
        assertTrue(other.isFinishing());
    }

    @Test
    public void addingToTheCartFromThePage() throws Exception {
        WebPage page = new WebPage(open(pageUrl));
        // Goods 9999 cannot be added, so the reply has code 0 and a failure message, while
        // addcartlist below succeeds with code 1.
        JSONObject reply = new JSONObject(page.reply(page.call("addcart", "{\"id\":\"9999\",\"num\":1}")));
        assertEquals(0, reply.getInt("code"));
        assertEquals("加入购物车失败", reply.getString("msg"));
        // The cart count is read before and after rather than assumed, so adding 1 and 2 must
        // raise it by exactly 3.
        int before = new JSONObject(page.reply(page.call("getcartcommoditycount", ""))).getJSONObject("data").getInt("count");
        reply = new JSONObject(page.reply(page.call("addcartlist", "[{\"id\":\"1001\",\"num\":1},{\"id\":\"1002\",\"num\":2}]")));
        assertEquals(1, reply.getInt("code"));
        int after = new JSONObject(page.reply(page.call("getcartcommoditycount", ""))).getJSONObject("data").getInt("count");
        assertEquals(before + 3, after);
    }

    @Test
    public void downloadingAnUpdateAsksFirstOffWifi() throws Exception {
        WebPage page = new WebPage(open(pageUrl));
        String apk = app.server.baseUrl() + "/images/update.apk";
        DownloadManager downloads = (DownloadManager) app.main.getSystemService(Context.DOWNLOAD_SERVICE);
        // With no Wi-Fi network active, the download first asks in a dialog.
        page.call("downloadupdate", "{\"downloadUrl\":\"" + apk + "\"}");
        // back closes the question and downloads nothing
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back dismisses the question without a download; the next call opens a new question, and
        // still no request has been queued.
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ask.isShowing());
        page.call("downloadupdate", "{\"downloadUrl\":\"" + apk + "\"}");
        assertEquals(0, shadowOf(downloads).getRequestCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the work the positive button starts has run before the request count is
        // read.
        AppRunner.idle();
        assertEquals(1, shadowOf(downloads).getRequestCount());

        ConnectivityManager connectivity = (ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once Wi-Fi is connected, the same call queues the download without asking, raising the
        // count from 1 to 2.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        page.call("downloadupdate", "{\"downloadUrl\":\"" + apk + "\"}");
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }
}
