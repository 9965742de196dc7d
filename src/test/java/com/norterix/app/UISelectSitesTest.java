/*
 * Tests the city chooser UISelectSites: opened when the app starts with no stored city, from the
 * home tab's city label, and with location updates fed in directly. A choice is checked in the
 * Setting shared preferences, the session's city code, the change_city broadcast, the activity
 * result and the home label. open waits until the server's cities fill the list past its two
 * header rows. tapCity then clicks the matching row through the list's item click. setUp does not
 * start the runner, so a test can store a city first, and some tests never start the app.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.norterix.AppRunner;
import com.norterix.app.fragment.HomeFragment;
import com.norterix.entity.Session;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the delivery city, from the start and from the home tab's city label. */
@RunWith(RobolectricTestRunner.class)
public class UISelectSitesTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // Not started here: each test decides whether a city is stored before calling app.start(),
        // or opens the chooser without starting the app.
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static SharedPreferences setting() {
        // The preferences the chooser writes to; the tests read its city, cityCode, Cguid and
        // distristId keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    /** The city list, opened with this intent, once the server's cities are in it. */
    private static UISelectSites open(Intent intent) throws InterruptedException {
        UISelectSites sites = Robolectric.buildActivity(UISelectSites.class, intent).setup().get();
        ListView list = sites.findViewById(R.id.city_listview);
        // More than two items means at least one city row beyond the two headers, so the server's
        // cities have arrived.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        return sites;
    }

    /** Taps the row of the list (headers are rows 0 and 1) that names the city. */
    private static void tapCity(UISelectSites sites, String name) {
        ListView list = sites.findViewById(R.id.city_listview);
        // Starts at 2 to skip the headers. Each row view comes fresh from the adapter with no
        // recycled view, and it matches through the CityHolder kept in its tag.
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.getTag() instanceof UISelectSites.CityHolder
                    && name.equals(((UISelectSites.CityHolder) row.getTag()).nameText.getText().toString())) {
                // performItemClick calls the list's item click listener with this row and
                // position, as a user tap would.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // A name that no row carries fails the test instead of silently tapping nothing.
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first search through the view tree for the first TextView whose whole text equals the
     * given text. Returns null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutACityTheUserChoosesOneFromTheList() throws Exception {
        app.start();
        // With no stored city, starting the app launches the chooser from the main activity.
        Intent next = AppRunner.nextActivity(app.main);
        UISelectSites sites = open(next);

        tapCity(sites, "杭州");

        // A city is stored with its name, code and guid together: 杭州, 0571 and c-hz.
        assertEquals("杭州", setting().getString("city", ""));
        assertEquals("0571", setting().getString("cityCode", ""));
        assertEquals("c-hz", setting().getString("Cguid", ""));
        assertTrue(sites.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sites).getResultCode());
        // Searches every broadcast the application sent for the change_city action; get() throws
        // if none was sent.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "change_city".equals(i.getAction())).findFirst().get();
        assertEquals("杭州", broadcast.getStringExtra("SELECTED_LOCATION_NAMES"));
        assertEquals("0571", Session.getInstance().getCityCode());
    }

    @Test
    public void aCityWithDistrictsAsksForOneAndTheHomeLabelShowsTheChoice() throws Exception {
        // commit() writes synchronously, so the city is stored before start() and the app opens to
        // the home tab.
        setting().edit().putString("city", "上海").commit();
        app.start();
        HomeFragment home = null;
        // Keeps the last HomeFragment among the main activity's fragments; home stays null if
        // there is none.
        for (Fragment f : app.main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        TextView label = home.getView().findViewById(R.id.txtSite_top_bar);
        label.performClick();
        Intent next = AppRunner.nextActivity(app.main);
        UISelectSites sites = open(next);

        tapCity(sites, "北京");
        // A city with districts does not finish the chooser at once. It shows a popup instead,
        // which is read from the application shadow once it exists.
        assertTrue(AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content is measured and laid out at 480 by 800 by hand, so its district
        // texts exist as views that find can reach.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        find(content, "朝阳区").performClick();

        assertEquals("d-bj-1", setting().getString("distristId", ""));
        assertEquals("c-bj", setting().getString("Cguid", ""));
        // The chooser's result intent is handed back to the main activity for the intent it
        // started, which updates the label. The label text carries two spaces on each side of the
        // city name.
        shadowOf(app.main).receiveResult(next, Activity.RESULT_OK, shadowOf(sites).getResultIntent());
        assertEquals("  北京  ", label.getText().toString());
    }

    @Test
    public void theLocatedCityIsLookedUpAndAnUnservedOneSaysSo() throws Exception {
        setting().edit().putString("city", "上海").commit();
        UISelectSites sites = open(new Intent(RuntimeEnvironment.getApplication(), UISelectSites.class));
        TextView located = sites.findViewById(R.id.selectcity_location_messageex1);

        // onLocationChanged is called directly with a built location. For city 上海市 and district
        // 浦东新区 the located text reads 上海 浦东新区.
        sites.onLocationChanged(location("上海市", "上海市", "浦东新区"));
        // The wait's result is not asserted, so the assertEquals below fails with the text that
        // was actually shown.
        AppRunner.waitFor(() -> "上海 浦东新区".equals(located.getText().toString()));
        assertEquals("上海 浦东新区", located.getText().toString());
        // Tapping a served located city stores its district id and finishes the chooser.
        located.performClick();
        assertEquals("d-sh-1", setting().getString("distristId", ""));
        assertTrue(sites.isFinishing());

        UISelectSites again = open(new Intent(RuntimeEnvironment.getApplication(), UISelectSites.class));
        TextView locatedAgain = again.findViewById(R.id.selectcity_location_messageex1);
        again.onLocationChanged(location("广东省", "深圳市", "南山区"));
        // A city with no delivery gets the notice text after its name, and tapping it leaves the
        // chooser open.
        AppRunner.waitFor(() -> "深圳 暂不支持该城市配送".equals(locatedAgain.getText().toString()));
        assertEquals("深圳 暂不支持该城市配送", locatedAgain.getText().toString());
        locatedAgain.performClick();
        assertFalse(again.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingWithoutACityIsRefused() throws Exception {
        // Native graphics makes the views really draw, so real pixel colours can be read from
        // them.
        UISelectSites sites = open(new Intent(RuntimeEnvironment.getApplication(), UISelectSites.class));
        // the back arrow shows on the white title bar
        View back = sites.findViewById(R.id.imgview_back);
        View bar = (View) back.getParent();
        // The title bar is drawn into a bitmap of its own size. The pixel at the back arrow's
        // centre must not be white, or the arrow would not show on the white bar.
        Bitmap picture = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(picture));
        assertNotEquals(Color.WHITE, picture.getPixel(back.getLeft() + back.getWidth() / 2, back.getTop() + back.getHeight() / 2));

        // No city is stored in this test, so back does not leave: the chooser stays open and a
        // dialog shows.
        sites.findViewById(R.id.imgview_back).performClick();

        assertFalse(sites.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds the kind of location the AMap client delivers. Error code 0 is that client's success
     * code, and only the province, city and district are set.
     */
    private static AMapLocation location(String province, String city, String district) {
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(0);
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        return location;
    }
}
