package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.activity.OrderListTest;
import com.norterix.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 28 (without the apply steps): the exchange clause first, then the returnable orders and the
 * back orders; a back order is withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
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

    static ListView page(UIExchangeListPager pager, int index) {
        androidx.viewpager.widget.ViewPager vp = pager.findViewById(R.id.exchange_list_viewpager);
        for (int i = 0; i < vp.getChildCount(); i++) {
            ListView list = vp.getChildAt(i).findViewById(R.id.list_exchange);
            if (list != null && list.getAdapter() != null
                    && ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass()
                    == (index == 0 ? com.norterix.controls.OrderListAdapter.class : com.norterix.controls.ExchangeHistoryAdapter.class)) {
                return list;
            }
        }
        return null;
    }

    /** A frame of the screen: laid out as on a phone, which is when its lists ask for their pages. */
    static void layOut(android.app.Activity activity) {
        android.view.View decor = activity.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    static int rows(ListView list) {
        return list == null ? -1 : list.getAdapter().getCount() - 1;
    }

    @Test
    public void afterAgreeingTheClauseTheReturnableOrdersAndBackOrdersShowAndOneIsWithdrawn() throws Exception {
        Intent next = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_main_zaixiantuihuanhuo);
        assertEquals(UIExchangeClause.class.getName(), next.getComponent().getClassName());
        UIExchangeClause clause = Robolectric.buildActivity(UIExchangeClause.class, next).setup().get();
        ((CheckBox) clause.findViewById(R.id.cb_argeeclause)).setChecked(true);
        clause.findViewById(R.id.btn_next).performClick();
        assertTrue(PrefsHelper.isExchangeClauseAgreed(RuntimeEnvironment.getApplication()));
        Intent list = shadowOf(clause).getNextStartedActivity();
        assertEquals(UIExchangeListPager.class.getName(), list.getComponent().getClassName());

        UIExchangeListPager pager = Robolectric.buildActivity(UIExchangeListPager.class, list).setup().get();
        assertTrue(AppRunner.waitFor(() -> {
            layOut(pager);
            return rows(page(pager, 0)) == 1;
        }));
        assertEquals("201612040004", ((com.norterix.entity.model.EOrderBase) page(pager, 0).getItemAtPosition(0)).getSerialNumber());

        pager.findViewById(R.id.exchange_history).performClick();
        assertTrue(AppRunner.waitFor(() -> {
            page(pager, 1).requestLayout(); // the history page is laid out again once shown
            layOut(pager);
            return rows(page(pager, 1)) == 1;
        }));
        ListView history = page(pager, 1);
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        Intent detail = shadowOf(pager).getNextStartedActivity();
        assertEquals(UIExchangeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("b-3001", detail.getStringExtra("OrderId"));

        UIExchangeDetail details = Robolectric.buildActivity(UIExchangeDetail.class, detail).setup().get();
        TextView status = details.findViewById(R.id.exchange_detail_tv_status);
        assertTrue(AppRunner.waitFor(() -> "审核中".equals(status.getText().toString())));
        details.findViewById(R.id.exchange_detail_tv_cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.waitFor(() -> "已取消".equals(status.getText().toString())));
        assertFalse(details.findViewById(R.id.exchange_detail_layout_edit).isShown());
    }

    @Test
    public void onceAgreedTheAccountTabOpensTheListsStraightAway() throws Exception {
        app.start();
        PrefsHelper.saveExchangeClauseAgreed(RuntimeEnvironment.getApplication(), true);
        com.norterix.app.fragment.BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        AppRunner.idle();
        app.main.findViewById(R.id.activity_my_account_head_main_zaixiantuihuanhuo).performClick();
        assertEquals(UIExchangeListPager.class.getName(), AppRunner.nextActivity(app.main).getComponent().getClassName());
    }
}
