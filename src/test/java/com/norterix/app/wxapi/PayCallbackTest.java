package com.norterix.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norterix.AppRunner;
import com.norterix.app.PayOrderTest;
import com.norterix.app.R;
import com.norterix.app.UIOrderSuccee;
import com.norterix.app.activity.PaySuccessActivity;
import com.norterix.app.activity.SchemeActivity;
import com.norterix.app.icbcPay.PayResultHandler;
import com.norterix.entity.Session;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay apps' callbacks (WeChat, ICBC, the pay page's scheme link) lead on or back. */
@RunWith(RobolectricTestRunner.class)
public class PayCallbackTest {
    /**
     * Built anew in setUp for every test and stopped in tearDown, so no test sees another's
     * activities.
     */
    private AppRunner app;
    /**
     * The page that sends the simulated WeChat message; its package name addresses the reply.
     */
    private UIOrderSuccee order;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        order = PayOrderTest.orderPage(app);
        // As startWeChatPay does before handing the order to WeChat.
        Session.getInstance().setPayOrderId(order.getIntent().getStringExtra("OrderId"));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The intent the WeChat app sends back with its pay result (its own message format). */
    private Intent weChatAnswers(int errCode) throws InterruptedException {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // errCode must be set before toBundle, since the bundle is what carries the result to the
        // entry page.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = order.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=";
        // The message targets WXPayEntryActivity in this app's own package, so the tests can build
        // that page from the resulting intent.
        MMessageActV2.send(order, args);
        // WeChat marks the messages it sends with its token.
        return AppRunner.nextActivity(order).putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void weChatPaidShowsTheResultAndCancelledGoesBack() throws Exception {
        Intent paid = weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // Confirms the reply was addressed to the class named in targetClassName before building
        // the page from it.
        assertEquals(WXPayEntryActivity.class.getName(), paid.getComponent().getClassName());
        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_result_content).getVisibility());
        assertEquals(1, ((BaseResp) Session.getInstance().getAttribute("PayResp")).errCode);
        // A successful payment keeps the page open to show its result, unlike the cancelled answer
        // below, which closes it.
        assertTrue(!page.isFinishing());

        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertTrue(cancelled.isFinishing());
        assertEquals(2, ((BaseResp) Session.getInstance().getAttribute("PayResp")).errCode);
    }

    @Test
    public void icbcCancelledGoesBackAndPaidOpensItsOrder() {
        // Launched with an empty intent, the handler is expected to finish at once, which the test
        // treats as going back.
        PayResultHandler handler = Robolectric.buildActivity(PayResultHandler.class, new Intent()).setup().get();
        assertTrue(handler.isFinishing());
        // paid: the success page gets the order that the payment was started for
        Session.getInstance().setPayOrderId("o-1001");
        // onResp is called directly instead of through the ICBC app; the session id is set first
        // because the started page's "orderId" must match it.
        handler.onResp(new com.icbc.paysdk.model.PayResp("1", "支付成功"));
        assertEquals("o-1001", shadowOf(handler).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void thePayPageLinkOpensPaySuccessUnlessItQuits() throws Exception {
        // The JSON is URL-encoded so its quotes and braces survive inside the jsonData query
        // parameter.
        Uri paid = Uri.parse("norterix://payresult?jsonData=" + Uri.encode("{\"errorQuit\":false}"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, paid)).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        // The order id comes from the session set in setUp, not from the link.
        assertEquals(Session.getInstance().getPayOrderId(), next.getStringExtra("orderId"));
        assertTrue(scheme.isFinishing());

        Uri quit = Uri.parse("norterix://payresult?jsonData=" + Uri.encode("{\"errorQuit\":true}"));
        SchemeActivity back = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, quit)).setup().get();
        // With errorQuit true nothing is started; the scheme page only closes.
        assertEquals(null, shadowOf(back).getNextStartedActivity());
        assertTrue(back.isFinishing());
    }
}
