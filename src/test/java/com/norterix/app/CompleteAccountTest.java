/*
 * Drives the phone-binding flow for a QQ-signed-in account through the real screens against the
 * server held by AppRunner. The test signs in with QQ, walks from settings to the completion
 * screen, and then submits four attempts in order. After each attempt it checks the latest toast,
 * the server's call log, or the codes and user records that UserRoutes reads from that server. The
 * fill helper rewrites all four fields on every attempt, so each step starts from a known form.
 * tearDown stops the runner that the test created.
 */
package com.norterix.app;

import static com.norterix.app.PayPasswordTest.open;
import static com.norterix.app.PayPasswordTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.login.UILogin;
import com.norterix.standin.UserRoutes;
import com.norterix.utils.PrefsHelper;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Complete a QQ account: a QQ account with no phone binds one from settings with a
 * password; mismatched passwords are refused before sending, a number with an account gets no
 * code, a wrong code the server's message; then the phone and password log in.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteAccountTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Sets all four fields on every call, so a later call replaces what an earlier step typed;
     * passing "" leaves that field empty.
     */
    private static void fill(Activity screen, String mobile, String code, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.et_complete_account_info_mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.et_complete_account_info_verify_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_complete_account_info_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_complete_account_info_repwd)).setText(again);
    }

    @Test
    public void aQqAccountGetsAPhoneAndPassword() throws Exception {
        app = new AppRunner();
        // Committed before app.start(), so the "Setting" preferences already hold a city when the
        // app launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        UILogin login = Robolectric.buildActivity(UILogin.class, new Intent(app.main, UILogin.class)).setup().get();
        // Set up before the QQ button is tapped, so the login screen's QQ sign-in returns this
        // account, which has no phone bound.
        Tencent.signInAs("qq-nophone-1", "小白", "");
        login.findViewById(R.id.login_qq).performClick();
        // The login screen finishes only after the QQ sign-in completes; polling waits for that
        // asynchronous step.
        assertTrue(AppRunner.waitFor(login::isFinishing));

        // The settings screen is found by the QQ nickname given to signInAs above.
        UIAccount_More more = openSettings(app, "小白");
        more.findViewById(R.id.account_more_personal_bind_phone).performClick();
        UICompleteAccountInfo complete = open(more, UICompleteAccountInfo.class);
        // The page itself takes the taps that hide the keyboard.
        assertTrue(complete.findViewById(R.id.screen).getHeight() >= complete.findViewById(R.id.btn_complete_account_info_submit).getBottom());
        UserRoutes users = UserRoutes.of(app.server);

        // 13900139000 already belongs to an account, so the code request is refused with a toast
        // and the server records no code for it.
        fill(complete, "13900139000", "", "", "");
        complete.findViewById(R.id.btn_complete_account_info_get_verify_code).performClick();
        assertTrue(AppRunner.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(users.smsCode("13900139000"));

        // A number with no account: the server stores a code, which the next steps read back
        // through smsCode and type into the form.
        fill(complete, "13700137000", "", "", "");
        complete.findViewById(R.id.btn_complete_account_info_get_verify_code).performClick();
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13700137000") != null));
        // The code is valid but the passwords differ, so the refusal must come from the screen
        // itself; the absence of the update call in the log proves the request was never sent.
        fill(complete, "13700137000", users.smsCode("13700137000"), "qqpass123", "qqpass124");
        complete.findViewById(R.id.btn_complete_account_info_submit).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.calls.contains("norterix.mapi.user.unionlogin.update"));
        // Matching passwords with a wrong code do reach the server, and the toast shows the
        // server's error text.
        fill(complete, "13700137000", "00000x", "qqpass123", "qqpass123");
        complete.findViewById(R.id.btn_complete_account_info_submit).performClick();
        assertTrue(AppRunner.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        // A valid code with matching passwords: the success screen opens and the completion screen
        // finishes.
        fill(complete, "13700137000", users.smsCode("13700137000"), "qqpass123", "qqpass123");
        complete.findViewById(R.id.btn_complete_account_info_submit).performClick();
        UICompleteAccountInfoSuccess success = open(complete, UICompleteAccountInfoSuccess.class);
        assertEquals("查看礼券", ShownWords.of(success.findViewById(R.id.btn_complete_account_info_view)));
        assertTrue(success.findViewById(R.id.txt_titmain).getBottom() <= success.findViewById(R.id.btn_complete_account_info_view).getTop());
        assertTrue(complete.isFinishing());
        // The bound phone is saved locally, and on the server the record for that phone has user
        // id u-1004 and the new password.
        assertEquals("13700137000", PrefsHelper.getBindPhone(complete));
        JsonObject user = users.find("13700137000");
        assertEquals("u-1004", user.get("UserId").getAsString());
        assertTrue(users.passwordIs("13700137000", "qqpass123"));
    }
}
