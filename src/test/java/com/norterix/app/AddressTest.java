/*
 * Adds an address through the form and the location selector, then checks that checkout settles to
 * it. It also holds helpers that AddressRulesTest imports: opening the address list, counting its
 * rows, catching a started-for-result intent, picking a selector row and typing into a field. Each
 * activity is built on its own with Robolectric, so results travel by hand. The selector's result
 * is fed to the form, and the form's result to the list, through receiveResult. The stored address
 * is then read from AddressRoutes, and CheckoutTest.checkoutFromCart shows it on the settlement
 * page.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.app.settlement.CheckoutTest;
import com.norterix.app.settlement.SettlementPageActivity;
import com.norterix.app.settlement.UISettlementAddressNewEdit;
import com.norterix.standin.AddressRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * From the account tab's address row, a new address is added with its area picked in the
 * location selector and made the default; checkout then settles to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logged in as 13800138000, the account tab's address row opens the address list. */
    static UISettlementAddress openAddresses(AppRunner app) throws Exception {
        AccountTabTest.logIn(app);
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // The grid's adapter fills in after the tab opens. The test waits for an item, then lays
        // the grid out at 1080 by 4000 so that child 0 exists and can be tapped.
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
        // The list is returned only once it shows at least one address.
        assertTrue(AppRunner.waitFor(() -> rows(list) > 0));
        return list;
    }

    static int rows(UISettlementAddress list) {
        ListView view = list.findViewById(R.id.list_ordersettle_address);
        // An unset adapter counts as zero rows, so waits on rows() can begin before the list has
        // loaded.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /** The activity that this one started for a result. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity) throws InterruptedException {
        // getNextStartedActivityForResult takes the intent off Robolectric's queue. The value
        // found inside the lambda is therefore kept in a one-element array, which a lambda may
        // write to, and returned rather than fetched again.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
        return next[0];
    }

    /** Lets the selector's slide animations run, then taps the row with this name. */
    static void pick(UILocationSelector selector, String name) throws InterruptedException {
        ListView areas = selector.findViewById(R.id.location_selector_listview);
        int[] position = {-1};
        assertTrue(AppRunner.waitFor(() -> {
            // Each poll advances the main looper by 300 ms, so slide animations and the list's
            // refill can move forward between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (areas.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                // Each row is built through getView. A row that isn't a TextView compares as the
                // empty string and never matches a name.
                if (name.equals(areas.getAdapter().getView(i, null, areas) instanceof TextView
                        ? ((TextView) areas.getAdapter().getView(i, null, areas)).getText().toString() : "")) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }));
        // After the match, one more second of looper time lets the slide settle before the tap.
        // The found position is passed with an item id of 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        areas.performItemClick(areas.getAdapter().getView(position[0], null, areas), position[0], 0);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addAnAddressThroughTheSelectorAndCheckoutUsesIt() throws Exception {
        app = new AppRunner();
        UISettlementAddress list = openAddresses(app);
        // The logged-in user starts with one address, so the new one later becomes the second row.
        assertEquals(1, rows(list));
        // The back button shows its picture; an address row, its edit and delete words.
        assertNotNull(((android.widget.ImageView) list.findViewById(R.id.imgview_back)).getDrawable());
        ListView addresses = list.findViewById(R.id.list_ordersettle_address);
        // Row 0 is built straight from the adapter, without layout, just to read its edit and
        // delete words.
        View address = addresses.getAdapter().getView(0, null, addresses);
        assertEquals("编辑", ShownWords.of(address.findViewById(R.id.btnedit_orderaddress)));
        assertEquals("删除", ShownWords.of(address.findViewById(R.id.address_delete)));

        list.findViewById(R.id.addaddr_button).performClick();
        ShadowActivity.IntentForResult newEdit = startedForResult(list);
        assertEquals(UISettlementAddressNewEdit.class.getName(), newEdit.intent.getComponent().getClassName());
        UISettlementAddressNewEdit edit = Robolectric.buildActivity(UISettlementAddressNewEdit.class, newEdit.intent).setup().get();
        // the title bar stands at the top, above the form; the default box says what it sets
        View title = edit.findViewById(R.id.txt_titmain);
        assertTrue(title.getHeight() > 0 && title.getBottom() <= edit.findViewById(R.id.edtConsignee_orderaddress_newedit).getTop());
        assertEquals("设为默认", ShownWords.of(edit.findViewById(R.id.cbDefault_orderaddress_newedit)));
        // the empty inputs say what they take
        assertEquals("收货人姓名", ((EditText) edit.findViewById(R.id.edtConsignee_orderaddress_newedit)).getHint().toString());
        assertEquals("手机号码", ((EditText) edit.findViewById(R.id.edtMobile_orderaddress_newedit)).getHint().toString());
        assertEquals("详细地址", ((EditText) edit.findViewById(R.id.edtRoad_orderaddress_newedit)).getHint().toString());
        type(edit, R.id.edtConsignee_orderaddress_newedit, "王五");
        type(edit, R.id.edtMobile_orderaddress_newedit, "13700137000");
        type(edit, R.id.edtRoad_orderaddress_newedit, "漕溪北路88号");
        // The address kinds show their words; the region row, once picked, its region.
        assertEquals(edit.getString(R.string.company), ShownWords.of(edit.findViewById(R.id.btn_setment_compy)));
        assertEquals(edit.getString(R.string.home), ShownWords.of(edit.findViewById(R.id.btn_setment_home)));
        // Choosing home is what the stored ConsigneeType of 2 is checked against below.
        edit.findViewById(R.id.btn_setment_home).performClick();

        edit.findViewById(R.id.v_layout_ring).performClick();
        ShadowActivity.IntentForResult select = startedForResult(edit);
        assertEquals(UILocationSelector.class.getName(), select.intent.getComponent().getClassName());
        UILocationSelector selector = Robolectric.buildActivity(UILocationSelector.class, select.intent).setup().get();
        // Each pick goes one level deeper, 上海 then 上海市 then 徐汇区. The third pick ends the selector
        // with RESULT_OK.
        pick(selector, "上海");
        pick(selector, "上海市");
        pick(selector, "徐汇区");
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        shadowOf(edit).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // The form shows the three picked names joined by two spaces.
        assertEquals("上海  上海市  徐汇区", ((TextView) edit.findViewById(R.id.setmnt_txt_ring)).getText().toString());
        assertEquals("上海  上海市  徐汇区", ShownWords.of(edit.findViewById(R.id.v_layout_ring)));

        ((android.widget.CheckBox) edit.findViewById(R.id.cbDefault_orderaddress_newedit)).setChecked(true);
        edit.findViewById(R.id.txtview_set).performClick();
        // The wait skips ProgressDialog, which is also an AlertDialog, so the button pressed
        // belongs to the prompt after saving.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(edit::isFinishing));
        // The form's own result code and intent are handed back to the list, which then has to
        // show two rows.
        shadowOf(list).receiveResult(newEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(AppRunner.waitFor(() -> rows(list) == 2));

        // The server keeps u-1001's addresses in order, so the new one is at index 1. Being
        // default, it sets the older address's IsDefault to 0. FullAddress is 上海 + 上海市 + 徐汇区 +
        // 漕溪北路88号 run together.
        JsonArray kept = AddressRoutes.of(app.server).addressesOf("u-1001");
        JsonObject added = kept.get(1).getAsJsonObject();
        assertEquals("王五", added.get("ConsigneeName").getAsString());
        assertEquals("上海上海市徐汇区漕溪北路88号", added.get("FullAddress").getAsString());
        assertEquals("2", added.get("ConsigneeType").getAsString());
        assertEquals(1, added.get("IsDefault").getAsInt());
        assertEquals(0, kept.get(0).getAsJsonObject().get("IsDefault").getAsInt());

        // Checkout from the cart picks up the new default as its consignee and address.
        SettlementPageActivity page = CheckoutTest.checkoutFromCart(app);
        assertEquals("王五", ((TextView) page.findViewById(R.id.settlement_consignee_name)).getText().toString());
        assertEquals("上海上海市徐汇区漕溪北路88号", ((TextView) page.findViewById(R.id.settlement_address)).getText().toString());
    }
}
