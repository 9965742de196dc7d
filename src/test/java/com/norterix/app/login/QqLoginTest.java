/*
 * Opens UILogin from the account tab, signs Tencent in as a new QQ identity and taps the QQ
 * button. It then polls for the bind screen UIUnionLoginSetting with channel qq. There the phone
 * step takes a number and the SMS code UserRoutes recorded for it, and the password step takes a
 * password. The screen then finishes with result 130, and passing that result back to UILogin
 * completes the login as the new phone, whose password the server now holds.
 */
package com.norterix.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.entity.Session;
import com.norterix.standin.UserRoutes;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A QQ identity that no account has yet is bound to a new phone with a password, and logs in. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Waits until the fragment with the tag exists and is visible, then returns its view; if it
     * never appears, the assertion fails.
     */
    static View fragmentView(UIUnionLoginSetting setting, String tag) throws InterruptedException {
        assertTrue(AppRunner.waitFor(() -> setting.getSupportFragmentManager().findFragmentByTag(tag) != null
                && setting.getSupportFragmentManager().findFragmentByTag(tag).isVisible()));
        return setting.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void bindANewQqIdentityToANewPhoneAndLogIn() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        AppRunner.idle();
        app.main.findViewById(R.id.activity_my_account_head_main_user_hd).performClick();
        UILogin login = Robolectric.buildActivity(UILogin.class, AppRunner.nextActivity(app.main)).setup().get();

        // signInAs sets what the QQ button gets back: an id no account has yet, a nickname and an
        // avatar URL on the test server.
        Tencent.signInAs("qq-new-7", "小新", app.server.baseUrl() + "/images/tab.png");
        login.findViewById(R.id.login_qq).performClick();
        ShadowActivity.IntentForResult bind = null;
        // Polls for up to 15000 ms, idling and sleeping 50 ms each round, because the bind screen
        // starts only after the QQ answer is handled.
        long deadline = System.currentTimeMillis() + 15000;
        while (bind == null && System.currentTimeMillis() < deadline) {
            AppRunner.idle();
            // Each call takes the next recorded start-for-result, so an intent skipped here is
            // used up and the loop moves on to the next.
            bind = shadowOf(login).getNextStartedActivityForResult();
            if (bind != null && !bind.intent.getComponent().getClassName().equals(UIUnionLoginSetting.class.getName())) {
                bind = null; // the login screen's own start
            }
            Thread.sleep(50);
        }
        assertEquals(UIUnionLoginSetting.class.getName(), bind.intent.getComponent().getClassName());
        // The registerChannel extra qq tells the bind screen which kind of union login it serves.
        assertEquals("qq", bind.intent.getStringExtra("registerChannel"));
        UIUnionLoginSetting setting = Robolectric.buildActivity(UIUnionLoginSetting.class, bind.intent).setup().get();

        View phone = fragmentView(setting, "BindPhoneFragment");
        // The title stands above the step; the step's buttons say what they do.
        assertTrue(setting.findViewById(R.id.txt_titmain).getBottom() <= setting.findViewById(R.id.fragment_content).getTop());
        assertEquals("获取验证码", ShownWords.of(phone.findViewById(R.id.verifiPhone_txt_getviald)));
        assertEquals("确定", ShownWords.of(phone.findViewById(R.id.verification_phone_btn_ok)));
        ((EditText) phone.findViewById(R.id.telephone_edit)).setText("13500135000");
        phone.findViewById(R.id.verifiPhone_txt_getviald).performClick();
        UserRoutes users = UserRoutes.of(app.server);
        // The SMS code is sent asynchronously; UserRoutes records it for each number, and the test
        // types back exactly that code.
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13500135000") != null));
        ((EditText) phone.findViewById(R.id.verifiPhone_edt_viald)).setText(users.smsCode("13500135000"));
        phone.findViewById(R.id.verification_phone_btn_ok).performClick();

        View password = fragmentView(setting, "BindPasswordFragment");
        // ShownWords joins the visible texts, so the password step may show only the show-password
        // toggle and the confirm button.
        assertEquals("显示密码 确定", ShownWords.of(password));
        ((EditText) password.findViewById(R.id.password_edit)).setText("qqpass123");
        // The password step uses the same button id as the phone step; looking it up inside the
        // password fragment's view clicks that step's button.
        password.findViewById(R.id.verification_phone_btn_ok).performClick();
        assertTrue(AppRunner.waitFor(setting::isFinishing));
        assertEquals(130, shadowOf(setting).getResultCode());

        // Robolectric does not pass results between activities built by hand, so the bind intent,
        // result code and result intent are handed to UILogin here.
        shadowOf(login).receiveResult(bind.intent, 130, shadowOf(setting).getResultIntent());
        assertTrue(AppRunner.waitFor(login::isFinishing));
        assertTrue(Session.getInstance().isLogin());
        assertEquals("13500135000", Session.getInstance().getUsername());
        // passwordIs confirms the server stored the second step's password for the new phone.
        assertTrue(users.passwordIs("13500135000", "qqpass123"));
    }
}
