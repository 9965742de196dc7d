/*
 * Follows a delivery from the account tab's to-receive orders into UITrack, all against the
 * runner's test server after a login. The tests check the delivery records, that the title sits
 * above the delivery number, and the confirm-then-dial flow for the courier. The second test opens
 * UITrack directly with an OrderId extra. There it checks that a record without a courier number
 * opens no dialog and that an order without a delivery gets a toast instead of records. layOut is
 * package-visible and turns adapter rows into child views that can be clicked.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.activity.OrderListTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tracking a delivery from the to-receive list, and dialling the courier. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * Built in setUp and stopped in tearDown for every test.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
        // Every screen here opens as the logged-in user u100.
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * A ListView under Robolectric only creates row views after a measure and layout, so the list
     * is laid out at exactly 1080 by 4000. Returns the child at the index, or null when that many
     * rows were not laid out.
     */
    static View layOut(ListView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(index);
    }

    @Test
    public void theDeliveryRecordsShowAndTheCourierCanBeDialled() throws Exception {
        // The to-receive button on the account tab starts OrderListActivity. The recycler that
        // OrderListTest gives for 5 must then hold two orders.
        Intent next = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_main_daishouhuo);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> OrderListTest.rows(OrderListTest.orderRecycler(list, 5)) == 2));
        View shipping = OrderListTest.row(OrderListTest.orderRecycler(list, 5), 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_track), ShownWords.of(shipping.findViewById(R.id.order_track_btn)));
        shipping.findViewById(R.id.order_track_btn).performClick();
        // The track button starts UITrack from the list activity, so the intent is read from that
        // activity's shadow.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(UITrack.class.getName(), intent.getComponent().getClassName());

        UITrack track = Robolectric.buildActivity(UITrack.class, intent).setup().get();
        ListView records = track.findViewById(R.id.track_listview);
        // The adapter is set only when the records arrive, so waiting on it waits for the server
        // reply.
        assertTrue(AppRunner.waitFor(() -> records.getAdapter() != null));
        assertEquals("易果配送", ((TextView) track.findViewById(R.id.track_txtlogname)).getText().toString());
        // the title bar stands at the top, above the delivery's number
        View title = track.findViewById(R.id.txt_titmain);
        // Window positions compare the title's bottom edge with the number's top edge. A title of
        // zero height could pass the order check alone, so its height is tested too.
        int[] titleAt = new int[2], numberAt = new int[2];
        title.getLocationInWindow(titleAt);
        track.findViewById(R.id.track_txtnum).getLocationInWindow(numberAt);
        assertTrue(title.getHeight() > 0 && titleAt[1] + title.getHeight() <= numberAt[1]);
        assertEquals(2, records.getAdapter().getCount());
        // The second record is laid out and its info text tapped. This opens a confirmation
        // dialog, and its positive button must start ACTION_DIAL with the courier's tel: URI.
        View second = layOut(records, 1);
        assertEquals("2026-12-14 08:30:00", ((TextView) second.findViewById(R.id.track_item_txttime)).getText().toString());
        second.findViewById(R.id.track_item_txtinfo).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posted before the started activity is read.
        AppRunner.idle();
        Intent dial = shadowOf(track).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getData().toString());
    }

    @Test
    public void aRecordWithoutTheCourierNumberDoesNotDialAndAnOrderNotYetSentHasNoTrack() throws Exception {
        // The app is started but the order list is skipped: UITrack opens straight from the main
        // activity with an order id.
        app.start();
        UITrack track = Robolectric.buildActivity(UITrack.class,
                new Intent(app.main, UITrack.class).putExtra("OrderId", "o-1003")).setup().get();
        ListView records = track.findViewById(R.id.track_listview);
        assertTrue(AppRunner.waitFor(() -> records.getAdapter() != null));
        // The latest dialog is kept before the tap, so the equality below proves the tap opened no
        // new dialog.
        Object before = ShadowAlertDialog.getLatestDialog();
        layOut(records, 0).findViewById(R.id.track_item_txtinfo).performClick();
        assertEquals(before, ShadowAlertDialog.getLatestDialog());

        // For an order not yet sent the screen lists nothing and only shows the toast that is
        // polled for below.
        Robolectric.buildActivity(UITrack.class, new Intent(app.main, UITrack.class).putExtra("OrderId", "o-1002")).setup();
        assertTrue(AppRunner.waitFor(() -> "此订单暂无配送信息".equals(ShadowToast.getTextOfLatestToast())));
    }
}
