/*
 * Opens the goods details for item 1002 by link, waits for its shipping line to show the default
 * city, and taps the delivery date row to open the area bottom sheet. The tests differ in what
 * that sheet shows: a logged-in user's saved areas, a refused area list, or a guest's province,
 * city and district picker. Each one checks the outcome on the details screen and in the Session's
 * district and city codes. tearDown clears the Session's launch URI before it stops the runner.
 */
package com.norterix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mic.bottomsheetlib.sheet.BottomSheet;
import com.norterix.AppRunner;
import com.norterix.addressselector.AddressItem;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.gooddetailsfour.GoodDetailsTest;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The delivery area chosen on the goods details. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAreaTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        // Session is reached through getInstance and outlives the test, so its launch URI is reset
        // before the next test opens its own link.
        Session.getInstance().setLaunchUri(null);
        app.stop();
    }

    /** The fragment of this class shown in the details' open bottom sheet, if any. */
    private static <T extends Fragment> T sheetFragment(UIGoodDetailsFour details, Class<T> type) {
        // Looks through every fragment of the details' manager for a BottomSheet, then through
        // that sheet's child fragments, and returns the first child of the wanted type.
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheet) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    // A child with no view is passed over, so a caller polling with waitFor sees
                    // null until the sheet's content has been created.
                    if (type.isInstance(child) && child.getView() != null) {
                        return type.cast(child);
                    }
                }
            }
        }
        // Null means no open sheet holds such a fragment; the guest test waits for this to detect
        // that the picker has closed.
        return null;
    }

    private static UIGoodDetailsFour openMilk(AppRunner app) throws Exception {
        UIGoodDetailsFour details = GoodDetailsTest.openByLink(app, "1002");
        // Waiting for the default city on the shipping line ensures the details have loaded before
        // the date row is tapped.
        assertTrue(AppRunner.waitFor(() -> "上海市".contentEquals(
                ((TextView) details.findViewById(R.id.activity_four_good_details_location_tv)).getText())));
        // Tapping the date row opens the delivery-area bottom sheet.
        details.findViewById(R.id.activity_four_gooddetails_date).performClick();
        return details;
    }

    @Test
    public void aSavedAreaOutsideTheGoodsRangeStopsAddingToCart() throws Exception {
        // auto and a user id mark a logged-in user, and the sheet then shows the saved areas
        // (DeliveryLocationFragment) instead of the picker.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("auto", true).putString("userId", "u-1").commit();
        UIGoodDetailsFour details = openMilk(app);
        // A one-slot array lets the waitFor lambda hand back the fragment it found, because a
        // lambda cannot assign a local variable.
        DeliveryLocationFragment[] areas = new DeliveryLocationFragment[1];
        assertTrue(AppRunner.waitFor(() -> (areas[0] = sheetFragment(details, DeliveryLocationFragment.class)) != null
                && ((RecyclerView) areas[0].getView().findViewById(R.id.item_detail_often_use_recycler_view)).getAdapter() != null));
        assertEquals("选择其他地区", ShownWords.of(areas[0].getView().findViewById(R.id.selected_other_location)));
        RecyclerView list = areas[0].getView().findViewById(R.id.item_detail_often_use_recycler_view);
        // The list is measured and laid out by hand at 1000x2000 so that the RecyclerView creates
        // the child rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first saved area lies outside the milk's delivery range.
        list.getChildAt(0).findViewById(R.id.item_detail_clicklayout).performClick();

        // the details load again for Nanjing, where the milk is not delivered
        TextView shipping = details.findViewById(R.id.activity_four_good_details_location_tv);
        assertTrue(AppRunner.waitFor(() -> "南京市 玄武区".contentEquals(shipping.getText())));
        // Choosing the saved area also sets the session's district code.
        assertEquals("320102", Session.getInstance().getDistrictId());
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_four_good_details_cant_delivery).getVisibility());
        assertEquals("该地区暂不配送", ShownWords.of(details.findViewById(R.id.activity_four_good_details_cant_delivery)));
        // Add to cart stays disabled while the chosen area cannot be delivered to.
        assertFalse(details.findViewById(R.id.addToCart).isEnabled());
    }

    @Test
    public void aRefusedAreaListIsToldAndNotAskedForAgain() throws Exception {
        // Every call for the area list now gets a failure that carries this message.
        app.server.route("norterix.mapi.app.area.list.get", (head, body) -> com.norterix.standin.StandInServer.failure("服务繁忙"));
        openMilk(app);
        assertTrue(AppRunner.waitFor(() -> "服务繁忙".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // Area-list calls are counted after the toast, then again after half a second and an idle
        // pass; equal counts show the refusal started no new request.
        long asked = app.server.calls.stream().filter("norterix.mapi.app.area.list.get"::equals).count();
        Thread.sleep(500);
        AppRunner.idle();
        assertEquals(asked, app.server.calls.stream().filter("norterix.mapi.app.area.list.get"::equals).count());
    }

    @Test
    public void aGuestWithoutSavedAreasGetsTheAreaPicker() throws Exception {
        UIGoodDetailsFour details = openMilk(app);
        assertTrue(AppRunner.waitFor(() -> sheetFragment(details, LocationSelectFragment.class) != null
                && app.server.calls.contains("norterix.mapi.app.area.list.get")));
        assertTrue(app.server.rejected.isEmpty());

        // Shanghai's district, picked province, city, district: the milk is delivered there
        ViewGroup selector = sheetFragment(details, LocationSelectFragment.class).getView()
                .findViewById(R.id.fragment_good_detail_selected_other_location_address_selector);
        // Each level's list is read again as the selector's third child, searched for the name,
        // and clicked; the click then loads the next level into it.
        for (String name : new String[]{"上海", "上海市", "徐汇区"}) {
            ListView areas = (ListView) selector.getChildAt(2);
            int[] at = {-1};
            assertTrue(AppRunner.waitFor(() -> {
                for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                    // at[0] keeps the index of the last match, or -1 if there is none, so the wait
                    // repeats until the level loaded from the server holds the name.
                    at[0] = name.equals(((AddressItem) areas.getAdapter().getItem(i)).getName()) ? i : at[0];
                }
                return at[0] >= 0;
            }));
            // A null view is passed because only the position matters to the item listener.
            areas.performItemClick(null, at[0], 0);
        }
        // the chosen city closes the picker
        assertTrue(AppRunner.waitFor(() -> sheetFragment(details, LocationSelectFragment.class) == null));
        TextView shipping = details.findViewById(R.id.activity_four_good_details_location_tv);
        assertTrue(AppRunner.waitFor(() -> "上海市 徐汇区".contentEquals(shipping.getText())));
        assertEquals("310104", Session.getInstance().getDistrictId());
        assertEquals("310100", Session.getInstance().getCityCode()); // the city's code, not the district's
        // The can't-deliver notice is gone and add to cart is enabled, the opposite of the
        // saved-area case.
        assertEquals(View.GONE, details.findViewById(R.id.activity_four_good_details_cant_delivery).getVisibility());
        assertTrue(details.findViewById(R.id.addToCart).isEnabled());
    }
}
