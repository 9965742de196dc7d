/*
 * Walks through RefundActivity, a two-step flow whose steps are fragments tagged "page0" (the
 * refund reason) and "page1" (the refund parameters), ending on RefundResultActivity. openRefund
 * reaches it as a user would: the account page's to-receive tab, the second order row (o-1002) and
 * that order's btncancel button. The other tests launch it directly with RefundActivity.start.
 * withText finds dialog buttons by their words, and the order details are reopened afterwards to
 * confirm the new state.
 */
package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.UIOrderDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A quick refund of a paid order, from its details to the refund result. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * A fresh runner per test from OrderListTest.runner, logged in as "u100" in setUp and stopped
     * in tearDown.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first TextView,
     * or subclass such as a Button, whose text equals text exactly. It returns null when nothing
     * matches, and text must not be null because equals is called on it.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The refund screen as the paid order's details open it, from the to-receive list. */
    RefundActivity openRefund() throws Exception {
        // The to-receive tab opens the order list on the recycler at index 5, which is expected to
        // hold 2 orders; row 1 is o-1002, the paid order that can be refunded.
        Intent next = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_main_daishouhuo);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> OrderListTest.rows(OrderListTest.orderRecycler(list, 5)) == 2));
        OrderListTest.row(OrderListTest.orderRecycler(list, 5), 1).findViewById(R.id.orderlist_item_layscoll).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("o-1002", intent.getStringExtra("OrderId"));
        UIOrderDetails details = Robolectric.buildActivity(UIOrderDetails.class, intent).setup().get();
        // btncancel turns visible only after the details have loaded, and its tap is what starts
        // the refund screen.
        assertTrue(AppRunner.waitFor(() -> details.findViewById(R.id.btncancel).getVisibility() == View.VISIBLE));
        details.findViewById(R.id.btncancel).performClick();
        Intent refund = shadowOf(details).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
        RefundActivity activity = Robolectric.buildActivity(RefundActivity.class, refund).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.imgview_back)).getDrawable());
        // Both the fragment and its view must exist, because callers call getView on "page0" right
        // away.
        assertTrue(AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("page0") != null
                && activity.getSupportFragmentManager().findFragmentByTag("page0").getView() != null));
        return activity;
    }

    @Test
    public void aPaidOrderIsRefundedToTheBalance() throws Exception {
        RefundActivity refund = openRefund();
        Fragment reasons = refund.getSupportFragmentManager().findFragmentByTag("page0");
        reasons.getView().findViewById(R.id.reason_next).performClick();
        // Going on with no reason chosen is refused with a toast and the flow stays on the reason
        // step.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        reasons.getView().findViewById(R.id.reason_line).performClick();
        // Idling lets the picker DialogFragment be added, so it can be taken as the first child
        // fragment of the reason step; its confirm button keeps the reason it shows first.
        AppRunner.idle();
        DialogFragment picker = (DialogFragment) reasons.getChildFragmentManager().getFragments().get(0);
        withText(picker.getDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("不想买了", ((TextView) reasons.getView().findViewById(R.id.reason_content)).getText().toString());
        reasons.getView().findViewById(R.id.reason_next).performClick();
        AppRunner.idle();

        Fragment params = refund.getSupportFragmentManager().findFragmentByTag("page1");
        // The parameters step shows 59.00 as the amount to refund.
        assertEquals("¥59.00", ((TextView) params.getView().findViewById(R.id.params_value1)).getText().toString());
        LinearLayout options = params.getView().findViewById(R.id.total_content);
        assertEquals(2, options.getChildCount());
        // The second of the two refund options is taken; the result page then lists a single row,
        // the balance, with the full 59.00.
        options.getChildAt(1).performClick();
        params.getView().findViewById(R.id.params_next).performClick();

        Intent result = AppRunner.nextActivity(refund);
        assertEquals(RefundResultActivity.class.getName(), result.getComponent().getClassName());
        RefundResultActivity page = Robolectric.buildActivity(RefundResultActivity.class, result).setup().get();
        assertEquals("退款中", ((TextView) page.findViewById(R.id.txt_titmain)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.imgview_back)).getDrawable());
        LinearLayout rows = page.findViewById(R.id.refundresult_block3);
        assertEquals(1, rows.getChildCount());
        assertEquals("账户余额", ((TextView) rows.getChildAt(0).findViewById(R.id.refunddetail_label)).getText().toString());
        assertEquals("¥59.00", ((TextView) rows.getChildAt(0).findViewById(R.id.refunddetail_value)).getText().toString());

        // the order is now being refunded: its details lead to this result, fetched by order id
        UIOrderDetails details = Robolectric.buildActivity(UIOrderDetails.class,
                new Intent(refund, UIOrderDetails.class).putExtra("OrderId", "o-1002")).setup().get();
        // Reopening the order's details by id now shows the refunding state on btncancel, and
        // tapping it leads to the result page instead of the refund flow.
        assertTrue(AppRunner.waitFor(() -> "退款中".equals(((TextView) details.findViewById(R.id.btncancel)).getText().toString())));
        details.findViewById(R.id.btncancel).performClick();
        Intent again = shadowOf(details).getNextStartedActivity();
        assertEquals(RefundResultActivity.class.getName(), again.getComponent().getClassName());
        RefundResultActivity fetched = Robolectric.buildActivity(RefundResultActivity.class, again).setup().get();
        assertTrue(AppRunner.waitFor(() -> "退款中".equals(((TextView) fetched.findViewById(R.id.txt_titmain)).getText().toString())));
        assertNotNull(fetched);
    }

    @Test
    public void leavingTheScreenBrieflyKeepsTheParametersStep() throws Exception {
        app.start();
        RefundActivity.start(app.main, "o-1002", true);
        // The controller is kept so the same activity can be paused, stopped and resumed later in
        // this test.
        ActivityController<RefundActivity> screen = Robolectric.buildActivity(RefundActivity.class, AppRunner.nextActivity(app.main)).setup();
        RefundActivity refund = screen.get();
        assertTrue(AppRunner.waitFor(() -> refund.getSupportFragmentManager().findFragmentByTag("page0") != null
                && refund.getSupportFragmentManager().findFragmentByTag("page0").getView() != null));
        Fragment reasons = refund.getSupportFragmentManager().findFragmentByTag("page0");
        reasons.getView().findViewById(R.id.reason_line).performClick();
        AppRunner.idle();
        DialogFragment picker = (DialogFragment) reasons.getChildFragmentManager().getFragments().get(0);
        withText(picker.getDialog().getWindow().getDecorView(), "确定").performClick();
        reasons.getView().findViewById(R.id.reason_next).performClick();
        AppRunner.idle();

        // Leaving and returning without recreating the activity must keep the flow on "page1": the
        // mask has to clear, and the title has to be the parameters step's title.
        screen.pause().stop().restart().start().resume();
        assertTrue(AppRunner.waitFor(() -> refund.findViewById(R.id.refundapply_mask).getVisibility() == View.GONE));
        AppRunner.idle();
        assertTrue(refund.getSupportFragmentManager().findFragmentByTag("page1").isVisible());
        assertEquals(refund.getString(R.string.refund_params_title), ((TextView) refund.findViewById(R.id.txt_titmain)).getText().toString());
    }

    @Test
    public void anOrderThatCannotBeRefundedShowsTheServersReason() throws Exception {
        app.start();
        // o-1001 is an order the server will not quick-refund; the screen shows the server's
        // message as a toast rather than opening the reason step.
        RefundActivity.start(app.main, "o-1001", true);
        Intent intent = AppRunner.nextActivity(app.main);
        Robolectric.buildActivity(RefundActivity.class, intent).setup();
        assertTrue(AppRunner.waitFor(() -> "该订单不能申请快速退款".equals(ShadowToast.getTextOfLatestToast())));
    }
}
