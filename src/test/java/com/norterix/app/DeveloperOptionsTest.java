/*
 * Exercises the developer options screen for a logged-in user, against the server held by
 * AppRunner. The test waits for the settings entry to appear, then checks the server buttons and
 * the user line. It switches to the third server and verifies this through Session's API URL, a
 * fresh settings screen's call log and a reopened options screen. Last, it feeds a typed URL
 * through the capture screen back to the options screen, which should open the web view. tearDown
 * stops the runner after the test.
 */
package com.norterix.app;

import static com.norterix.app.PayPasswordTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.entity.Session;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A developer opens developer options from settings; the servers are the developer-setting
 * reply's, the one in use is checked; choosing another sends later calls there; a scanned URL opens
 * in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void switchTheServerAndOpenAScannedPage() throws Exception {
        app = new AppRunner();
        AccountTabTest.logIn(app);
        UIAccount_More more = openSettings(app, "小明");
        // The entry becomes visible only after an asynchronous step, so the test polls instead of
        // clicking right away.
        assertTrue(AppRunner.waitFor(() -> more.findViewById(R.id.developer_options).getVisibility() == View.VISIBLE));
        more.findViewById(R.id.developer_options).performClick();
        UIDeveloperOptions options = PayPasswordTest.open(more, UIDeveloperOptions.class);

        RadioButton first = options.findViewById(R.id.developer_btn1);
        RadioButton third = options.findViewById(R.id.developer_btn3);
        assertEquals("正式环境", first.getText().toString());
        assertEquals("测试环境", third.getText().toString());
        // At start the first server is the one in use, so its button is the checked one.
        assertTrue(first.isChecked());
        assertTrue(((TextView) options.findViewById(R.id.developer_user)).getText().toString().contains("UserId : u-1001"));

        // Clicking the third button switches at once: the toast appears and Session's URL changes
        // without any further step.
        third.performClick();
        assertEquals("已经成功切换到测试环境", ShadowToast.getTextOfLatestToast());
        String test = app.server.baseUrl() + "/test/MobileApi.aspx?os=android";
        assertEquals(test + "&sign=", Session.getInstance().getApiUrl());
        // The size of the call log before the new screen opens, so subList below searches only the
        // calls made afterwards.
        int calls = app.server.calls.size();
        UIAccount_More again = Robolectric.buildActivity(UIAccount_More.class, new Intent(app.main, UIAccount_More.class)).setup().get();
        assertTrue(AppRunner.waitFor(() -> again.findViewById(R.id.developer_options).getVisibility() == View.VISIBLE));
        assertTrue(app.server.calls.subList(calls, app.server.calls.size()).contains("norterix.mapi.user.developersetting"));
        // This passes the same "developer" extra the first screen received, so the third button
        // being checked here shows that the switch was kept outside that extra.
        UIDeveloperOptions reopened = Robolectric.buildActivity(UIDeveloperOptions.class,
                new Intent(again, UIDeveloperOptions.class).putExtra("developer", options.getIntent().getSerializableExtra("developer")))
                .setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.developer_btn3)).isChecked());

        assertEquals("测试扫二维码", ShownWords.of(options.findViewById(R.id.developer_btn_t1)));
        assertEquals("促销页", ShownWords.of(options.findViewById(R.id.developer_btn_t3)));
        // The location row says so; its block opens only on a tap.
        assertEquals("定位", ShownWords.of(options.findViewById(R.id.location_tv)));
        assertEquals(View.GONE, options.findViewById(R.id.developer_location).getVisibility());
        options.findViewById(R.id.developer_btn_t1).performClick();
        // Taken as a for-result start, so the capture screen's result can later be handed back to
        // the options screen through the same intent.
        ShadowActivity.IntentForResult scan = shadowOf(options).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The capture layout's first view under the content frame holds the manual-entry controls.
        // The loop fills each EditText and clicks each Button in child order, so this works only
        // if the text field comes before the button.
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        String page = app.server.baseUrl() + "/images/tab.png";
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EditText) {
                ((EditText) root.getChildAt(i)).setText(page);
            } else if (root.getChildAt(i) instanceof Button) {
                root.getChildAt(i).performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The options screen gets the capture result as if the scan had returned, and it then
        // starts the web view with the typed URL among its extras.
        shadowOf(options).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent web = AppRunner.nextActivity(options);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains(page));
    }
}
