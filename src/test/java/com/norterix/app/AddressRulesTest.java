/*
 * Checks the address rules for user u100, whose list starts with two addresses. The login is put
 * in place before app.start(), and the first item of the account tab's grid then opens
 * UISettlementAddress. Each step taps a laid-out list row and checks the result through
 * AddressRoutes: another address made default, the default deleted, three refusals of the
 * new-address form, and an edit of the one address left. addCalls shows that the refusals and the
 * short-road edit send no add call.
 */
package com.norterix.app;

import static com.norterix.app.AddressTest.rows;
import static com.norterix.app.AddressTest.startedForResult;
import static com.norterix.app.AddressTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.norterix.AppRunner;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.settlement.UISettlementAddressNewEdit;
import com.norterix.standin.AddressRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The address rules: another address made the default, the default deleted (the one left becomes
 * default), the form's refusals before sending, and an edit kept under the same id.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * A ListView only creates child views once it is measured and laid out, so it is given a 1080
     * by 4000 area first. getChildAt(position) is then the row at that position, provided all rows
     * fit in 4000 pixels.
     */
    private static android.view.View row(UISettlementAddress list, int position) {
        ListView view = list.findViewById(R.id.list_ordersettle_address);
        view.measure(0, 0);
        view.layout(0, 0, 1080, 4000);
        return view.getChildAt(position);
    }

    /**
     * Counts address.add calls the server has received so far. A count taken before a step and
     * compared after it shows whether the form sent anything.
     */
    private int addCalls() {
        return Collections.frequency(app.server.calls, "norterix.mapi.user.address.add");
    }

    @Test
    public void defaultDeleteRefusalsAndEdit() throws Exception {
        app = new AppRunner();
        // u100's login is set up before app.start(), so the app starts with it already in place.
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        app.start();
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // The grid's adapter fills in after the tab opens, so the test waits for at least one item
        // before laying the grid out and tapping its first child.
        assertTrue(AppRunner.waitFor(() -> {
            RecyclerView rows = app.main.findViewById(R.id.activity_my_account_head_main_recyclerView);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0;
        }));
        RecyclerView icons = app.main.findViewById(R.id.activity_my_account_head_main_recyclerView);
        icons.measure(0, 0);
        icons.layout(0, 0, 1080, 4000);
        AppRunner.idle();
        icons.getChildAt(0).findViewById(R.id.v4_item_account_item).performClick();
        UISettlementAddress list = Robolectric.buildActivity(UISettlementAddress.class, AppRunner.nextActivity(app.main)).setup().get();
        assertTrue(AppRunner.waitFor(() -> rows(list) == 2));
        AddressRoutes addresses = AddressRoutes.of(app.server);

        // Ticking row 1's default box makes the server's second address default. The first
        // address's IsDefault must then be 0, so only one default remains.
        row(list, 1).findViewById(R.id.defualt_address_ticker).performClick();
        assertTrue(AppRunner.waitFor(() -> addresses.addressesOf("u100").get(1).getAsJsonObject().get("IsDefault").getAsInt() == 1));
        assertEquals(0, addresses.addressesOf("u100").get(0).getAsJsonObject().get("IsDefault").getAsInt());

        // Row 1, now the default, is deleted through a confirm dialog. The wait needs both the
        // success toast and the list dropping to one row.
        row(list, 1).findViewById(R.id.address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(AppRunner.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 1));
        JsonArray left = addresses.addressesOf("u100");
        assertEquals(1, left.size());
        assertEquals("addr-u100-1", left.get(0).getAsJsonObject().get("ConsigneeId").getAsString());
        // The remaining address, addr-u100-1, is promoted to default.
        assertEquals(1, left.get(0).getAsJsonObject().get("IsDefault").getAsInt());

        list.findViewById(R.id.addaddr_button).performClick();
        UISettlementAddressNewEdit add = Robolectric.buildActivity(UISettlementAddressNewEdit.class, startedForResult(list).intent).setup().get();
        // The count is taken after the form opens, so only add calls the form makes afterwards
        // would change it.
        int calls = addCalls();
        // The refusals come one at a time, each fixed before the next. Name 王 is one character,
        // under the 2 minimum. Mobile 1370013 has only 7 digits. With both fixed and no region
        // picked, the third refusal asks for an area.
        type(add, R.id.edtConsignee_orderaddress_newedit, "王");
        type(add, R.id.edtMobile_orderaddress_newedit, "13700137000");
        type(add, R.id.edtRoad_orderaddress_newedit, "漕溪北路88号");
        add.findViewById(R.id.txtview_set).performClick();
        assertEquals("收货人姓名至少2个字", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtConsignee_orderaddress_newedit, "王五");
        type(add, R.id.edtMobile_orderaddress_newedit, "1370013");
        add.findViewById(R.id.txtview_set).performClick();
        assertEquals("手机格式有误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtMobile_orderaddress_newedit, "13700137000");
        add.findViewById(R.id.txtview_set).performClick();
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows that none of the three refusals reached the server.
        assertEquals(calls, addCalls());

        // Editing row 0 opens the same form class that the add button opened.
        row(list, 0).findViewById(R.id.btnedit_orderaddress).performClick();
        ShadowActivity.IntentForResult started = startedForResult(list);
        UISettlementAddressNewEdit edit = Robolectric.buildActivity(UISettlementAddressNewEdit.class, started.intent).setup().get();
        // 路1号 is 3 characters, under the 5 minimum the toast states, so it is refused without an
        // add call.
        type(edit, R.id.edtRoad_orderaddress_newedit, "路1号");
        edit.findViewById(R.id.txtview_set).performClick();
        assertEquals("收货地址至少5个字，最多不能超过60个字", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, addCalls());
        type(edit, R.id.edtRoad_orderaddress_newedit, "漕溪北路300号");
        edit.findViewById(R.id.txtview_set).performClick();
        // ProgressDialog is itself an AlertDialog, so it is excluded. The wait ends only on the
        // prompt shown after saving, not on the loading one.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(edit::isFinishing));
        // The edit keeps the id addr-u100-1 and the count at one. FullAddress is the region
        // 上海上海市徐汇区 joined to the new road 漕溪北路300号, even though no region was picked in this form.
        left = addresses.addressesOf("u100");
        assertEquals(1, left.size());
        assertEquals("addr-u100-1", left.get(0).getAsJsonObject().get("ConsigneeId").getAsString());
        assertEquals("上海上海市徐汇区漕溪北路300号", left.get(0).getAsJsonObject().get("FullAddress").getAsString());
    }
}
