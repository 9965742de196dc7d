/*
 * Exercises the QQ and Weibo sign-in branches in one test, whose steps share one started app and
 * the Session singleton. Each SDK class's signInAs sets the identity that the next sign-in
 * returns. With none set, the Weibo click ends in the cancel toast and no union-login call. A
 * bound QQ identity finishes the login screen directly. A new Weibo identity starts the binding
 * screen for a result; the test drives its phone, account-choice and password fragments in turn,
 * then hands the binding screen's result back to the login screen.
 */
package com.norterix.app.login;

import static com.norterix.app.login.QqLoginTest.fragmentView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The QQ and Weibo login's branches: a cancelled sign-in sends nothing; a bound QQ identity logs straight in; a new
 * Weibo identity bound to a phone that has two accounts picks one, whose password is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginRulesTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * A fresh login screen is built each time, because an earlier one may already be finishing
     * after a successful login.
     */
    private UILogin newLogin() {
        return Robolectric.buildActivity(UILogin.class, new Intent(app.main, UILogin.class)).setup().get();
    }

    /**
     * Polls the login screen's queue of activities started for a result until one targets
     * UIUnionLoginSetting. The one-element array lets the lambda store its find.
     * getNextStartedActivityForResult removes each entry it returns, so any other screens on the
     * queue are used up along the way. If waitFor stops first, the method returns null.
     */
    private static ShadowActivity.IntentForResult bindingStarted(UILogin login) throws InterruptedException {
        ShadowActivity.IntentForResult[] bind = new ShadowActivity.IntentForResult[1];
        AppRunner.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(UIUnionLoginSetting.class.getName())) {
                bind[0] = next;
            }
            return bind[0] != null;
        });
        return bind[0];
    }

    @Test
    public void cancelledBoundAndBindingToAChosenAccount() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();

        UILogin login = newLogin();
        // Both buttons are clicked with no identity set; only the Weibo cancel toast is waited on
        // below.
        login.findViewById(R.id.login_qq).performClick();
        login.findViewById(R.id.login_weibo).performClick();
        String cancelled = login.getString(R.string.weibosdk_demo_toast_auth_canceled);
        assertTrue(AppRunner.waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast())));
        // A cancelled sign-in must reach neither the server's union login nor the end of the login
        // screen.
        assertFalse(app.server.calls.contains("norterix.mapi.user.login.union"));
        assertFalse(login.isFinishing());

        // Set before the click, so this QQ sign-in returns an identity the server already has
        // bound, and it logs in as u-1001 with no binding step.
        Tencent.signInAs("qq-bound-1", "小明QQ", "");
        login.findViewById(R.id.login_qq).performClick();
        assertTrue(AppRunner.waitFor(login::isFinishing));
        assertEquals("u-1001", Session.getInstance().getUserId());
        // Clearing the flag lets the Weibo part start from a logged-out session.
        Session.getInstance().setLoggedIn(false);

        login = newLogin();
        SsoHandler.signInAs("5551001", "微博用户", "");
        login.findViewById(R.id.login_weibo).performClick();
        ShadowActivity.IntentForResult bind = bindingStarted(login);
        // The binding screen receives the channel and the Weibo openid as extras.
        assertEquals("weibo", bind.intent.getStringExtra("registerChannel"));
        assertEquals("5551001", bind.intent.getStringExtra("openid"));
        UIUnionLoginSetting setting = Robolectric.buildActivity(UIUnionLoginSetting.class, bind.intent).setup().get();

        View phone = fragmentView(setting, "BindPhoneFragment");
        ((EditText) phone.findViewById(R.id.telephone_edit)).setText("13800138000");
        phone.findViewById(R.id.verifiPhone_txt_getviald).performClick();
        UserRoutes users = UserRoutes.of(app.server);
        // As in the reset flow, the SMS code is read only once the server has recorded it.
        assertTrue(AppRunner.waitFor(() -> users.smsCode("13800138000") != null));
        ((EditText) phone.findViewById(R.id.verifiPhone_edt_viald)).setText(users.smsCode("13800138000"));
        phone.findViewById(R.id.verification_phone_btn_ok).performClick();

        // two accounts: the list and its button show, the error does not
        assertEquals(View.GONE, fragmentView(setting, "AccountSelectFragment").findViewById(R.id.fragment_select_account_error).getVisibility());
        // This phone has two accounts, so the error stays hidden and the confirm button shows for
        // the list.
        assertEquals("确定", ShownWords.of(fragmentView(setting, "AccountSelectFragment").findViewById(R.id.fragment_select_account_btn)));
        fragmentView(setting, "AccountSelectFragment").findViewById(R.id.fragment_select_account_btn).performClick();
        View verify = fragmentView(setting, "VerifyPasswordFragment");
        assertEquals("确定", ShownWords.of(verify.findViewById(R.id.unionlogin_finalstep_submit)));
        ((EditText) verify.findViewById(R.id.unionlogin_finalstep_verifypassword)).setText("not-it");
        verify.findViewById(R.id.unionlogin_finalstep_submit).performClick();
        // A wrong password gives the error toast and leaves the binding screen open for another
        // try.
        assertTrue(AppRunner.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(setting.isFinishing());

        ((EditText) verify.findViewById(R.id.unionlogin_finalstep_verifypassword)).setText("secret123");
        verify.findViewById(R.id.unionlogin_finalstep_submit).performClick();
        assertTrue(AppRunner.waitFor(setting::isFinishing));
        // The two screens were built apart, so the binding screen's result code and data are
        // passed to the login screen by hand, keyed by the intent it started.
        shadowOf(login).receiveResult(bind.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(AppRunner.waitFor(login::isFinishing));
        assertTrue(Session.getInstance().isLogin());
        // The account chosen and verified is the same u-1001 as the bound QQ one.
        assertEquals("u-1001", Session.getInstance().getUserId());
    }
}
