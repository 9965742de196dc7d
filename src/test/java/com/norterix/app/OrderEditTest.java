/*
 * Tests changing an order that has not been sent, on UIOrderEdit, opened from the modify button of
 * the first order in the to-pay list. openEdit returns the edit screen once its fields are filled
 * from the server; the tests then change district, address, name, phone or remark, submit through
 * a confirm dialog, and check the server's call log and the details screen. refusal() opens the
 * edit screen on an order that the server will not let change, and returns the message of the
 * dialog it shows, whose button closes the screen. Each test logs in as u100, and the runner is
 * stopped after each test.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.AppRunner;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.activity.OrderListTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An order not yet sent is modified once, from the order list's edit button. */
@RunWith(RobolectricTestRunner.class)
public class OrderEditTest {
    /**
     * Set in setUp and stopped in tearDown; the tests count modify calls in its server's log.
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
     * Same reader as in OrderDetailsTest: it throws if the view is missing or is not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The to-pay list from the account tab, its first order's edit button tapped: the edit screen, filled. */
    static UIOrderEdit openEdit(AppRunner app) throws Exception {
        // The account entry returns the intent it started; the list is built from it by hand,
        // because Robolectric only records started activities.
        Intent next = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_main_daizhifu);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        // Index 4 picks the to-pay list's recycler; exactly one order, o-1001, is expected there.
        assertTrue(AppRunner.waitFor(() -> OrderListTest.rows(OrderListTest.orderRecycler(list, 4)) == 1));
        OrderListTest.row(OrderListTest.orderRecycler(list, 4), 0).findViewById(R.id.order_modify_btn).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // Fails early if the modify button opened some other screen, before that intent is built.
        assertEquals(UIOrderEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals("o-1001", edit.getStringExtra("OrderId"));
        UIOrderEdit screen = Robolectric.buildActivity(UIOrderEdit.class, edit).setup().get();
        // The consignee name appears only after the order reply, so the fields are checked only
        // after this wait.
        assertTrue(AppRunner.waitFor(() -> "张三".equals(text(screen, R.id.consignee_edit))));
        return screen;
    }

    @Test
    public void theConsigneeMovesToAnotherDistrictAndTheOrderShowsIt() throws Exception {
        UIOrderEdit edit = openEdit(app);
        assertEquals("浦东新区", text(edit, R.id.region_district_txt));
        assertEquals("世纪大道 100 号", text(edit, R.id.addr_edit));

        edit.findViewById(R.id.region_district_txt).performClick();
        // the loading dialog comes first; the picker, with its list, when the districts are in
        assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView districts = picker.getListView();
        // Two districts are offered; each row reads province, city and district, joined by spaces.
        assertEquals(2, districts.getCount());
        assertEquals("上海 上海市 徐汇区", districts.getItemAtPosition(0));
        // getChildAt(0) is the laid-out view of row 0; the click selects it but takes effect only
        // when the positive button is pressed.
        districts.performItemClick(districts.getChildAt(0), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the district is reloaded from the server; the street address is to be typed again
        assertTrue(AppRunner.waitFor(() -> text(edit, R.id.addr_edit).isEmpty()));
        // Only the district part of the chosen row is shown in the field.
        assertEquals("徐汇区", text(edit, R.id.region_district_txt));

        ((EditText) edit.findViewById(R.id.addr_edit)).setText("天钥桥路 8 号");
        ((EditText) edit.findViewById(R.id.consignee_edit)).setText("张三丰");
        // Submitting opens a custom confirm dialog; the modify request is sent from its confirm
        // view.
        edit.findViewById(R.id.sumbit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(AppRunner.waitFor(edit::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Proves the request reached the server by its method name in the call log.
        assertTrue(app.server.calls.contains("norterix.mapi.v3.order.modify"));

        UIOrderDetails details = OrderDetailsTest.details(new Intent(app.main, UIOrderDetails.class).putExtra("OrderId", "o-1001"));
        // The details are loaded again from the server, so the new district joined to the typed
        // street shows that the change was saved and not only held on the form.
        assertTrue(AppRunner.waitFor(() -> ListViewRows.headerText(details, R.id.txtConsignee_addr).contains("徐汇区天钥桥路 8 号")));
    }

    /** The message of the dialog that the edit screen shows when the server refuses the order. */
    static String refusal(AppRunner app, String orderId) throws Exception {
        // only a dialog that this screen shows: an earlier screen's may still be the latest while the reply is on its way
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        UIOrderEdit edit = Robolectric.buildActivity(UIOrderEdit.class,
                new Intent(app.main, UIOrderEdit.class).putExtra("OrderId", orderId)).setup().get();
        // Accepts only an alert that is new and is not a ProgressDialog, which is an AlertDialog
        // subclass and would otherwise match while the order is loading.
        assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Read before pressing the button, because the press finishes the screen.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(edit::isFinishing));
        return message;
    }

    @Test
    public void aShortMobileStaysOnTheFormAndAnOrderIsModifiedOnlyOnceAndNotOnceSent() throws Exception {
        UIOrderEdit edit = openEdit(app);
        ((EditText) edit.findViewById(R.id.phonenum_edit)).setText("1390000");
        edit.findViewById(R.id.sumbit_button).performClick();
        assertEquals("手机号码不能少于11位", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.phonenum_edit)).setText("13900000009");
        ((EditText) edit.findViewById(R.id.refer_edit)).setText("请放门口");
        edit.findViewById(R.id.sumbit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(AppRunner.waitFor(edit::isFinishing));
        // Collections.frequency counts the modify calls: exactly one means the short-phone submit
        // sent nothing.
        assertEquals(1, java.util.Collections.frequency(app.server.calls, "norterix.mapi.v3.order.modify"));

        // o-1001 was modified just above, so a second edit is refused; o-1003 is refused because
        // of its state.
        assertEquals("订单只能修改一次", refusal(app, "o-1001"));
        assertEquals("订单当前状态不能修改", refusal(app, "o-1003"));
    }
}
