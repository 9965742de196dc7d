package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.fragment.OrderListFragment;
import com.renteno.crypto.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: the account tab's order buttons open the user's orders by kind. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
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
        AppRunner.idle();
        app.main.findViewById(buttonId).performClick();
        return AppRunner.nextActivity(app.main);
    }

    public static RecyclerView orderRecycler(OrderListActivity activity, int page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderListFragment && fragment.getView() != null
                    && ((OrderListFragment) fragment).getArguments().getInt("INDEX") == page) {
                return fragment.getView().findViewById(R.id.recycler_list_order);
            }
        }
        return null;
    }

    /** The number of order rows (the wrapper adds the refresh header and the footer). */
    static int rows(RecyclerView recycler) {
        return recycler == null || recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount() - 2;
    }

    @Test
    public void allOrdersOfTheUserShowAndARowOpensItsDetails() throws Exception {
        logIn("u100", "13800000001", "lt-u100");
        Intent next = tapOnAccountTab(app, R.id.activity_my_account_head_main_quanbudingdan);
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());

        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> rows(orderRecycler(list, 0)) == 4));
        RecyclerView recycler = orderRecycler(list, 0);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        View first = recycler.getChildAt(1);
        assertEquals("201612040004", ((android.widget.TextView) first.findViewById(R.id.txtSerialNum_orderlist_item)).getText().toString());
        first.findViewById(R.id.orderlist_item_layscoll).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(UIOrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("o-1004", details.getStringExtra("OrderId"));
    }
}
