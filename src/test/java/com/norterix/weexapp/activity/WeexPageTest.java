/*
 * Checks the Weex pages and the modules the page script calls through instance.callModuleMethod.
 * Those modules are norterixEvent, utiHttp, utiOrderOP and utiSuperLink. Each call is made
 * directly, and the test checks its effect on the screen, the started intents or the JSCallback
 * lists. app is created inside each test and stopped in tearDown. The login, with user id, phone
 * and token, is done before the page opens, so isLogin and requestData run as that user. The
 * invoice step writes the PDF only after the write permission is granted, then opens it through
 * the app's content provider.
 */
package com.norterix.weexapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.UITrack;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.utils.LinkNavigator;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The account tab's banner opens a Weex page; the page calls the modules the Application registered. */
@RunWith(RobolectricTestRunner.class)
public class WeexPageTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theBannersWeexPageUsesTheAppsModules() throws Exception {
        // Created here rather than in a setUp method, so that each test can log in first.
        app = new AppRunner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        Intent next = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_main_end_ad);
        assertEquals(WeexBlockModelPage.class.getName(), next.getComponent().getClassName());
        // The page URL is the server's base URL followed by the script path with filetype=weex.
        assertEquals(app.server.baseUrl() + "/web/page_invoicecenter.js?filetype=weex", next.getStringExtra("pageurl"));
        WeexBlockModelPage page = Robolectric.buildActivity(WeexBlockModelPage.class, next).setup().get();
        AppRunner.idle();
        // One child in the container means the rendered page view was attached.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.container)).getChildCount());

        page.instance.callModuleMethod("norterixEvent", "setTitle", "发票中心");
        assertEquals("发票中心", ((TextView) page.findViewById(R.id.txt_main)).getText().toString());
        assertEquals(true, page.instance.callModuleMethod("utiHttp", "isLogin"));

        List<Object> ok = new ArrayList<>();
        List<Object> failed = new ArrayList<>();
        // requestData sends the body to the named API path and passes the reply text to either the
        // success or the failure callback; the wait ends as soon as either list is filled.
        page.instance.callModuleMethod("utiHttp", "requestData", "api/shopcart/CartInfo/GetCartNum", "{}",
                (JSCallback) ok::add, (JSCallback) failed::add);
        assertTrue(AppRunner.waitFor(() -> ok.size() + failed.size() > 0));
        assertTrue(failed.isEmpty());
        assertTrue(new JSONObject((String) ok.get(0)).getJSONObject("Data").has("Num"));
        // A path the server does not know must reach the failure callback, with the server's
        // message in errMsg.
        page.instance.callModuleMethod("utiHttp", "requestData", "api/invoice/NoSuchApi", "{}",
                (JSCallback) ok::add, (JSCallback) failed::add);
        assertTrue(AppRunner.waitFor(() -> failed.size() > 0));
        assertEquals("未知接口 api/invoice/NoSuchApi", new JSONObject((String) failed.get(0)).getString("errMsg"));

        // track reads OrderId from its JSON argument and starts UITrack with it as an extra.
        page.instance.callModuleMethod("utiOrderOP", "track", "{\"OrderId\":\"o-1001\"}");
        Intent track = shadowOf(page).getNextStartedActivity();
        assertEquals(UITrack.class.getName(), track.getComponent().getClassName());
        assertEquals("o-1001", track.getStringExtra("OrderId"));

        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        // Files in uploads are served under /images/, so the page can download this PDF.
        app.server.uploads.put("invoice-o-1001.pdf", pdf);
        page.instance.callModuleMethod("norterixEvent", "gotoInvoiceViewPage", app.server.baseUrl() + "/images/invoice-o-1001.pdf");
        // the invoice is written to the storage: the page asks for the write permission first
        String write = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The write to storage waits for the permission, so the first thing started is the
        // system's permission request.
        assertEquals(write, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(page.getApplication()).grantPermissions(write);
        // Request code 2 is the one the page answers; only after a grant does it open the viewer.
        page.onRequestPermissionsResult(2, new String[] {write}, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent viewer = AppRunner.nextActivity(page);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("com.norterix.utils.startforresults", viewer.getData().getAuthority());
        try (Cursor shared = page.getContentResolver().query(viewer.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            // The provider exposes the saved file as invoice.pdf, with the same byte count as was
            // served.
            assertEquals("invoice.pdf", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(pdf.length, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }

        List<Object> back = new ArrayList<>();
        // With a back target set, the back button calls the callback once instead of finishing the
        // page.
        page.instance.callModuleMethod("norterixEvent", "setBackButtonTarget", (JSCallback) back::add);
        page.findViewById(R.id.imgview_back).performClick();
        assertEquals(1, back.size());
        assertFalse(page.isFinishing());
        // closePage sets RESULT_OK and finishes the page.
        page.instance.callModuleMethod("norterixEvent", "closePage", "{\"invoice\":\"1\"}");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weexLinksAndTheWeexPageActivity() throws Exception {
        app = new AppRunner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        app.start();
        String weex = app.server.baseUrl() + "/web/page_invoicecenter.js?filetype=weex";
        // A URL marked filetype=weex opens WeexBlockModelPage.
        LinkNavigator.startPageByUrlType(app.main, weex);
        assertEquals(WeexBlockModelPage.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
        // The marker alone, with no page URL, goes to the web view instead.
        LinkNavigator.startPageByUrlType(app.main, "filetype=weex");
        assertEquals(X5WebViewActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
        // An empty page URL starts nothing.
        WeexBlockModelPage.start(app.main, "", null);
        assertNull(shadowOf(app.main).getNextStartedActivity());

        // WeexPageActivity takes its page URL from the VIEW intent's data.
        WeexPageActivity activity = Robolectric.buildActivity(WeexPageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(weex))).setup().get();
        AppRunner.idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        // go with LinkType 1 and goods code 1001 opens that goods' details screen.
        activity.instance.callModuleMethod("utiSuperLink", "go", "{\"LinkType\":\"1\",\"LinkCode\":\"1001\"}");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(UIGoodDetailsFour.class.getName(), details.getComponent().getClassName());
        activity.instance.callModuleMethod("utiSuperLink", "closePage");
        assertTrue(activity.isFinishing());
    }
}
