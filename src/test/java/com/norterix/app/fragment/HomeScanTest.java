/*
 * Tests the home screen's scan path end to end inside Robolectric: tapping the scan icon starts
 * the zxing CaptureActivity, the test drives that activity and feeds its result back into the main
 * activity, then checks which screen the main activity starts next. The helper scan() must run
 * after app.start(), and storage permission must be granted first, or the tap asks for permissions
 * instead of opening the scanner. Each test builds a fresh AppRunner and stops it afterwards.
 */
package com.norterix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The scan icon opens the scanner, and the scanned code leads where the server says. */
@RunWith(RobolectricTestRunner.class)
public class HomeScanTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // A new runner per test, so no started activity or server state carries over between
        // tests.
        app = new AppRunner();
        // The city value is committed to the "Setting" preferences before any test calls
        // app.start().
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps the scan icon, types the code into the scanner and hands its result back. */
    private void scan(String code) throws InterruptedException {
        HomeFragmentTest.home(app).getView().findViewById(R.id.home_scan_img).performClick();
        // The intent that opened the scanner is kept, because the result is later delivered
        // against this same intent.
        Intent open = AppRunner.nextActivity(app.main);
        assertEquals(CaptureActivity.class.getName(), open.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        // The scanner's own content view is walked child by child; the EditText must come before
        // the Button in child order, or the click sends the text that was there before.
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText(code);
            } else if (child instanceof Button) {
                child.performClick();
            }
        }
        // The scanner must have finished with RESULT_OK; anything else fails here before the main
        // activity sees a result.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Hands the scanner's result intent to the main activity as the answer to the intent that
        // started the scanner.
        shadowOf(app.main).receiveResult(open, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    @Test
    public void scanningABarcodeOpensItsGoods() throws Exception {
        // Without this grant the tap requests permissions instead of opening the scanner, as the
        // last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.start();

        scan("6901234567892");

        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UIGoodDetailsFour.class.getName(), next.getComponent().getClassName());
        // The barcode resolves to commodity 1001, passed to the details screen as the CommodityId
        // extra.
        assertEquals("1001", next.getStringExtra("CommodityId"));
    }

    @Test
    public void aWebAddressOpensTheWebPageAndAnUnknownCodeIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.start();

        scan("https://m.example/act/1.html");
        Intent web = AppRunner.nextActivity(app.main);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example/act/1.html", web.getStringExtra("PageUrl"));

        scan("hello");
        // waitFor polls until the refusal toast appears, since the lookup does not finish within
        // the click.
        assertTrue(AppRunner.waitFor(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code starts nothing after the toast.
        assertNull(shadowOf(app.main).getNextStartedActivity());
    }

    @Test
    public void withoutStoragePermissionTheScannerIsNotOpenedButPermissionIsAsked() throws Exception {
        app.start();

        HomeFragmentTest.home(app).getView().findViewById(R.id.home_scan_img).performClick();

        // Robolectric records a permission request as a started intent with the
        // REQUEST_PERMISSIONS action.
        Intent next = shadowOf(app.main).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        // The single tap asks for two permissions in one request.
        assertEquals(2, shadowOf(app.main).getLastRequestedPermission().requestedPermissions.length);
    }
}
