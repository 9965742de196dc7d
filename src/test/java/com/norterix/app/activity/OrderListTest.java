package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.fragment.OrderListFragment;
import com.norterix.app.jsbridge.WebPage;
import com.norterix.app.settlement.CheckoutTest;
import com.norterix.entity.Session;
import com.norterix.standin.UserRoutes;
import com.renteno.crypto.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account tab's order buttons open the user's orders by kind. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = runner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * An AppRunner; while another build on this machine holds the app's port, it waits for it
     * (up to 3 minutes).
     */
    public static AppRunner runner() throws Exception {
        long deadline = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                return new AppRunner();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The stored login, as UILogin.saveUser writes it. */
    public static void logIn(String userId, String name, String token) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("city", "上海").commit();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("username", CryptoUtil.encrypt(name)).putString("userId", userId)
                .putBoolean("auto", true).putString("LoginToken", token).commit();
    }

    /** Starts the program, opens the account tab and taps one of its buttons; returns what it started. */
    public static Intent tapOnAccountTab(AppRunner app, int buttonId) throws Exception {
        app.start();
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // A logged-in user's details, and the links that they carry, have come before the tap.
        AppRunner.waitFor(() -> !Session.getInstance().isLogin()
                || app.main.getSharedPreferences("user", Context.MODE_PRIVATE).contains("DisplayNameForAccountActivity"));
        app.main.findViewById(buttonId).performClick();
        return AppRunner.nextActivity(app.main);
    }

    public static RecyclerView orderRecycler(OrderListActivity activity, int kind) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderListFragment && fragment.getView() != null
                    && ((OrderListFragment) fragment).getArguments().getInt("INDEX") == kind) {
                return fragment.getView().findViewById(R.id.recycler_list_order);
            }
        }
        return null;
    }

    /** The number of order rows (the wrapper adds the refresh header and the footer). */
    public static int rows(RecyclerView recycler) {
        return recycler == null || recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount() - 2;
    }

    /** The order rows of a list page, laid out so that they can be tapped (row 0 is the refresh header). */
    public static View row(RecyclerView recycler, int index) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.getChildAt(index + 1);
    }

    /** From the program's start: the account tab's button, the order list it opens, the first row of that kind (0, 4, 5, 6) tapped. */
    public static Intent openFirstOrder(AppRunner app, int buttonId, int kind) throws Exception {
        Intent next = tapOnAccountTab(app, buttonId);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        if (!AppRunner.waitFor(() -> rows(orderRecycler(list, kind)) > 0)) {
            throw new AssertionError("no orders of kind " + kind);
        }
        row(orderRecycler(list, kind), 0).findViewById(R.id.orderlist_item_layscoll).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void allOrdersOfTheUserShowAndARowOpensItsDetails() throws Exception {
        logIn("u100", "13800000001", "lt-u100");
        Intent next = tapOnAccountTab(app, R.id.activity_my_account_head_main_quanbudingdan);
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());

        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> rows(orderRecycler(list, 0)) == 4));
        // The kind tabs show their words under the title bar at the top.
        assertEquals("全部", ShownWords.of(list.findViewById(R.id.order_list_all)));
        assertEquals("待付款", ShownWords.of(list.findViewById(R.id.order_list_wait_payment)));
        assertEquals("待收货", ShownWords.of(list.findViewById(R.id.order_list_wait_receiving)));
        assertEquals("待评价", ShownWords.of(list.findViewById(R.id.order_list_wait_appraised)));
        // u100 has Ebox boxes: the title bar's entry opens their order centre, what each box's buttons order
        assertTrue(list.findViewById(R.id.txtview_set).isShown());
        list.findViewById(R.id.txtview_set).performClick();
        Intent boxOrders = shadowOf(list).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), boxOrders.getComponent().getClassName());
        String html = GiftCardTest.fetch(new WebPage(Robolectric.buildActivity(X5WebViewActivity.class, boxOrders).setup().get()).loadedUrl());
        assertTrue(html, html.contains("订单中心") && html.contains("厨房熊爪 按键1：矿泉水 550ml*24瓶 ×2"));
        View title = list.findViewById(R.id.txt_titmain);
        assertTrue(title.getHeight() > 0 && title.getBottom() <= list.findViewById(R.id.orderlist_vp).getTop());
        View first = row(orderRecycler(list, 0), 0);
        // a row's goods pictures show a placeholder until they load
        assertTrue(((SimpleDraweeView) first.findViewById(R.id.horzview_img)).getHierarchy().hasPlaceholderImage());
        // The unpaid order's row offers to pay it.
        int unpaid = 0;
        for (int i = 0; i < 4; i++) {
            View pay = row(orderRecycler(list, 0), i).findViewById(R.id.order_payment_btn);
            if (pay.getVisibility() == View.VISIBLE) {
                assertEquals("去支付", ShownWords.of(pay));
                unpaid++;
            }
        }
        assertEquals(1, unpaid);
        assertEquals("201612040004", ((android.widget.TextView) first.findViewById(R.id.txtSerialNum_orderlist_item)).getText().toString());
        first.findViewById(R.id.orderlist_item_layscoll).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(UIOrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("o-1004", details.getStringExtra("OrderId"));
        // a tap on the row itself opens the same order (row 0 of the list is the refresh header)
        first.performClick();
        assertEquals("o-1004", shadowOf(list).getNextStartedActivity().getStringExtra("OrderId"));
    }

    @Test
    public void theToReviewTabShowsOnlyReceivedOrdersAndBuyAgainOpensTheCart() throws Exception {
        logIn("u100", "13800000001", "lt-u100");
        Intent next = tapOnAccountTab(app, R.id.activity_my_account_head_main_pingjia);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> rows(orderRecycler(list, 6)) == 1));
        View received = row(orderRecycler(list, 6), 0);
        assertEquals(View.VISIBLE, received.findViewById(R.id.order_vote_btn).getVisibility());
        assertEquals(View.GONE, received.findViewById(R.id.order_payment_btn).getVisibility());
        assertEquals("再来一单", ShownWords.of(received.findViewById(R.id.order_buyagain_btn)));
        received.findViewById(R.id.order_buyagain_btn).performClick();
        Intent cart = AppRunner.nextActivity(list);
        assertEquals(BackCartActivity.class.getName(), cart.getComponent().getClassName());
        assertTrue(app.server.calls.contains("api/shopcart/CartOperation/AnotherOrder"));
        // The order's 2 apples joined the 3 goods already in the cart.
        assertEquals(5, CheckoutTest.cartCount(app, "u100"));
    }

    @Test
    public void withNoOrdersOfAKindTheRecommendationsShow() throws Exception {
        logIn("u200", "13800000002", "lt-u200");
        Intent next = tapOnAccountTab(app, R.id.activity_my_account_head_main_pingjia);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> list.getCommodities() != null));
        assertEquals(6, list.getCommodities().size());
        assertEquals(View.VISIBLE, ((View) orderRecycler(list, 6).getParent()).findViewById(R.id.list_empty_layout).getVisibility());
        assertEquals(View.GONE, orderRecycler(list, 6).getVisibility());
    }

    @Test
    public void aUserWithoutABoxHasNoBoxEntry() throws Exception {
        // 13800138000 has bound no Ebox
        AccountTabTest.logIn(app);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                tapOnAccountTab(app, R.id.activity_my_account_head_main_quanbudingdan)).setup().get();
        assertTrue(AppRunner.waitFor(() -> list.getCommodities() != null));
        assertFalse(list.findViewById(R.id.txtview_set).isShown());
    }

    @Test
    public void aLoginTheServerDoesNotKnowShowsTheRetryView() throws Exception {
        logIn("u100", "13800000001", "lt-u100");
        Intent next = tapOnAccountTab(app, R.id.activity_my_account_head_main_quanbudingdan);
        // the login ends on the server before the list asks for the orders
        JsonObject head = new JsonObject();
        head.addProperty("LoginToken", "lt-u100");
        UserRoutes.of(app.server).forget(head);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> list.findViewById(R.id.failed_refresh) != null));
        assertEquals(View.GONE, orderRecycler(list, 0).getVisibility());
    }
}
