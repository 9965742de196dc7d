/*
 * Starts the main shell through AppRunner after storing a city, then taps the five bottom tabs
 * from last to first. After each tap it checks that the fragment tagged with that index has the
 * expected class and is visible. It then waits for the cart badge to show the server's count,
 * returns to the home tab and draws the window into a PNG file. NATIVE graphics mode makes
 * Robolectric render real pixels, so the saved picture has content.
 */
package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.cart.CartFragment;
import com.norterix.app.fragment.GoodsCategoryFragment;
import com.norterix.app.fragment.HomeFragment;
import com.norterix.app.fragment.MyAccountFragment;
import com.norterix.app.fragment.SearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The main shell's five tabs switch, and the cart tab's badge shows the server's count. It
 * leaves a picture of the home tab in target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainShellTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // The city is stored before the runner is built, so it is there before any screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void tabsSwitchAndTheCartBadgeShowsTheServersCount() throws Exception {
        MainActivity main = app.start();
        // tabs and pages are parallel: index i is both the tab's position and the tag of the
        // fragment it shows.
        int[] tabs = {R.id.fragment_bottom_tab_item0, R.id.fragment_bottom_tab_item1,
                R.id.fragment_bottom_tab_item2, R.id.fragment_bottom_tab_item3, R.id.fragment_bottom_tab_item4};
        Class<?>[] pages = {HomeFragment.class, GoodsCategoryFragment.class, SearchFragment.class,
                CartFragment.class, MyAccountFragment.class};
        // Only labels 1 to 4 are checked for text; label 0 belongs to the home tab, which is
        // selected at start.
        int[] labels = {R.id.fragment_bottom_tab_tv1, R.id.fragment_bottom_tab_tv2,
                R.id.fragment_bottom_tab_tv3, R.id.fragment_bottom_tab_tv4};
        for (int label : labels) {
            assertTrue("unselected tab label", ((TextView) main.findViewById(label)).getText().length() > 0);
        }
        // Runs from tab 4 down, so the account tab comes first and its guide is dismissed before
        // the other tabs are checked.
        for (int i = 4; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            AppRunner.idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            // isVisible is true only when the fragment is added, not hidden and its view is
            // attached and shown, so a hidden tab fails here.
            assertTrue("tab " + i, pages[i].isInstance(shown) && shown.isVisible());
            if (i == 4) {
                // the first visit's guide over the account tab goes with a tap, as a user's would
                main.findViewById(R.id.my_guide_balance).performClick();
            }
        }

        // num3 is the badge on the cart tab, index 3.
        TextView badge = main.findViewById(R.id.fragment_bottom_tab_num3);
        assertTrue(AppRunner.waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("3", badge.getText().toString());

        // Back to home so the picture shows the home tab.
        main.findViewById(tabs[0]).performClick();
        AppRunner.idle();
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which must be nonzero for createBitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screenshots/home.png");
        // Creates target/screenshots if needed; an existing directory is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
