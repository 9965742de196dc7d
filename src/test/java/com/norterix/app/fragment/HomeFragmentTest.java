/*
 * Drives the home tab against the test server: after start, the home fragment is found among the
 * main activity's fragments, and rows are found by view id inside its laid-out RecyclerView. The
 * tests cover the components shown and where their taps lead, the top bar's colour and buttons, a
 * refused style setting, a cached home page that is kept when current and replaced when outdated,
 * a refused home request, and the city offered after a location fix. Server calls are checked in
 * the server's call log, and waitForCall waits for a call count and then lets the reply's handling
 * settle.
 */
package com.norterix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.UISelectSites;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.GiftCardTest;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.jsbridge.WebPage;
import com.norterix.app.activity.SearchActivity;
import com.norterix.app.settlement.CheckoutTest;
import com.norterix.app.login.UILogin;
import com.norterix.app.unionphone.SiteSelectDialog;
import com.norterix.standin.StandInServer;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab shows the server's components, and a tap opens the component's target. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // The city is saved after the runner is made but before any test calls start, so every
        // test begins with a chosen city.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    static HomeFragment home(AppRunner app) {
        // Returns the first HomeFragment found; if there is none the test fails at once instead of
        // receiving null.
        for (Fragment f : app.main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The views with this id among the home list's rows, once there are at least n of them. */
    static List<View> rows(HomeFragment home, int id, int n) throws InterruptedException {
        // Each poll measures and lays out the list at 480x4000, tall enough for many rows to be
        // bound together, and then collects the matching views again from scratch.
        RecyclerView list = home.getView().findViewById(R.id.activity_home_page_recyclerView);
        List<View> found = new ArrayList<>();
        AppRunner.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            // Cleared on each poll so views found in an earlier layout are not counted twice.
            found.clear();
            find(list, id, found);
            return found.size() >= n;
        });
        // The result of waitFor is not checked here, so on a timeout the list may hold fewer than
        // n views; callers check the size (row fails when it is empty).
        return found;
    }

    static View row(HomeFragment home, int id) throws InterruptedException {
        List<View> found = rows(home, id, 1);
        if (found.isEmpty()) {
            throw new AssertionError("no row shows " + id);
        }
        return found.get(0);
    }

    /**
     * Depth-first walk that adds a matching view and still descends into it, so nested views with
     * the same id are found too, in child order.
     */
    private static void find(ViewGroup group, int id, List<View> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id) {
                found.add(child);
            }
            if (child instanceof ViewGroup) {
                find((ViewGroup) child, id, found);
            }
        }
    }

    /**
     * Writes a home page straight into the home_info cache as one JSON string under
     * home_json_2018; its homePageId is compared with the server's page, and its single banner
     * picture links with the given keyword.
     */
    private static void cache(String homePageId, String keyword) {
        String json = "{\"commonInfo\":{\"homePageId\":\"" + homePageId + "\",\"pageCnt\":2,\"pageIndex\":0,"
                + "\"publishTime\":\"2026-12-01 08:00:00\"},\"bulletComponentList\":[],\"templateComponentList\":["
                + "{\"componentBase\":{\"componentId\":\"old\",\"checkCode\":1000002},\"adPictures\":[{\"pictureUrl\":"
                + "\"http://127.0.0.1:1/x.png\",\"hrefType\":4,\"hrefValue\":\"" + keyword + "\"}]}],\"hasModify\":true}";
        RuntimeEnvironment.getApplication().getSharedPreferences("home_info", Context.MODE_PRIVATE)
                .edit().putString("home_json_2018", json).commit();
    }

    /**
     * Waits until the server has logged the call at least this many times, then sleeps and idles
     * so the app's handling of the reply reaches the views.
     */
    private void waitForCall(String api, int times) throws InterruptedException {
        AppRunner.waitFor(() -> app.server.calls.stream().filter(api::equals).count() >= times);
        Thread.sleep(500);
        AppRunner.idle();
    }

    @Test
    public void homeShowsTheServersComponentsAndATapOpensTheGoods() throws Exception {
        app.start();
        HomeFragment home = home(app);

        // With no cache the server's page is shown, and its first banner picture opens goods 1001.
        row(home, R.id.home_banner_1000002_img).performClick();

        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UIGoodDetailsFour.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("CommodityId"));
        // The loaded page is also written to the cache, which now holds the id home-1.
        String cached = RuntimeEnvironment.getApplication().getSharedPreferences("home_info", Context.MODE_PRIVATE)
                .getString("home_json_2018", "");
        assertTrue(cached, cached.contains("home-1"));

        // the flash sale and the goods module show goods.json's goods; a tap opens them, the add puts them in the cart
        TextView flash = (TextView) row(home, R.id.item_home_banner_1000001_list_name);
        assertEquals("香蕉", flash.getText().toString());
        // each goods row holds its name and picture, and the flash sale its list, so a tap on the row opens the goods
        assertEquals(R.id.item_home_banner_1000001_list_item, ((View) flash.getParent()).getId());
        assertEquals(R.id.home_banner_1000001_list_more, ((View) row(home, R.id.home_banner_1000001_list).getParent()).getId());
        ((View) flash.getParent()).performClick();
        assertEquals(UIGoodDetailsFour.class.getName(), AppRunner.nextActivity(app.main).getComponent().getClassName());
        TextView name = (TextView) row(home, R.id.item_home_banner_1000004_item_title);
        assertEquals("赣南脐橙", name.getText().toString());
        assertEquals(R.id.home_banner_1000004, ((View) row(home, R.id.home_banner_1000004_list).getParent()).getId());
        View goods = (View) name.getParent();
        assertEquals(R.id.item_home_banner_1000004_item, goods.getId());
        goods.findViewById(R.id.item_home_banner_1000004_item).performClick();
        assertEquals("1007", AppRunner.nextActivity(app.main).getStringExtra("CommodityId"));
        // The cart count is read before the add so the check is relative: one more than before.
        int inCart = CheckoutTest.cartCount(app, "");
        goods.findViewById(R.id.item_home_banner_1000004_item_add_to_cart).performClick();
        assertTrue(AppRunner.waitFor(() -> CheckoutTest.cartCount(app, "") == inCart + 1));

        // The two-picture row's second picture opens the web page it links to; its WebView loads the server's page.
        row(home, R.id.home_banner_1000003_img2).performClick();
        Intent web = AppRunner.nextActivity(app.main);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web activity is built from the captured Intent, and the address it loaded is fetched
        // directly to check the server's page content.
        String html = GiftCardTest.fetch(new WebPage(Robolectric.buildActivity(X5WebViewActivity.class, web).setup().get()).loadedUrl());
        assertTrue(html, html.contains("新鲜水果"));
    }

    @Test
    public void theTopBarTakesItsColourFromTheServerAndOpensItsScreens() throws Exception {
        app.start();
        HomeFragment home = home(app);
        View title = home.getView().findViewById(R.id.home_page_title);
        // The wait covers the style request: the bar's background becomes a ColorDrawable of
        // exactly 0xFFFF6600.
        assertTrue(AppRunner.waitFor(() -> title.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) title.getBackground()).getColor() == 0xFFFF6600));

        home.getView().findViewById(R.id.home_msg_iv).performClick();
        // With no one logged in, the message icon leads to login.
        assertEquals(UILogin.class.getName(), AppRunner.nextActivity(app.main).getComponent().getClassName());
        home.getView().findViewById(R.id.home_title_bar_search).performClick();
        Intent search = AppRunner.nextActivity(app.main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("ygm.home", search.getStringExtra("referrer"));
        home.getView().findViewById(R.id.txtSite_top_bar).performClick();
        Intent city = AppRunner.nextActivity(app.main);
        assertEquals(UISelectSites.class.getName(), city.getComponent().getClassName());
        // The city extra keeps the padding spaces of the top bar's text.
        assertEquals("  上海  ", city.getStringExtra("city"));
    }

    @Test
    public void withoutTheStyleSettingTheMessageIconStaysHidden() throws Exception {
        app.server.route("api/home/HomeStyleSetting/GetTopBackGroundSetting", (head, body) -> StandInServer.failureB("维护中"));
        app.start();
        // Waiting for the refused call and the settle time gives the app its chance to show the
        // icon before the check that it stays hidden.
        waitForCall("api/home/HomeStyleSetting/GetTopBackGroundSetting", 1);
        // the icon shows only with its picture, when the setting asks for it: no blank square to tap
        assertFalse(home(app).getView().findViewById(R.id.home_msg_iv).isShown());
    }

    @Test
    public void aCurrentCacheIsShownAndKept() throws Exception {
        // The cached id home-1 matches the server's, so the cached keyword banner stays in place
        // after the server has been asked.
        cache("home-1", "缓存");
        app.start();
        waitForCall("api/home/TemplateComponent/GetTemplateComponentInfo", 1);

        row(home(app), R.id.home_banner_1000002_img).performClick();
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(CategoryResultAndSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The keyword extra carries the cached word, which shows that the cached component is the
        // one displayed.
        assertEquals("缓存", next.getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));
    }

    @Test
    public void anOutdatedCacheIsReplacedAndTheNextPageIsAddedOnScroll() throws Exception {
        // home-0 differs from the server's home-1, so the cache is rewritten and the first banner
        // then opens goods 1001.
        cache("home-0", "旧");
        app.start();
        HomeFragment home = home(app);
        assertTrue(AppRunner.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("home_info",
                Context.MODE_PRIVATE).getString("home_json_2018", "").contains("home-1")));
        row(home, R.id.home_banner_1000002_img).performClick();
        assertEquals("1001", AppRunner.nextActivity(app.main).getStringExtra("CommodityId"));

        RecyclerView list = home.getView().findViewById(R.id.activity_home_page_recyclerView);
        // Reporting an idle scroll state loads the next page, whose own banner adds a second
        // home_banner_1000002_img row.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        List<View> images = rows(home, R.id.home_banner_1000002_img, 2);
        // The server's call log is the failure message, showing which requests were made.
        assertEquals(app.server.calls.toString(), 2, images.size());
        images.get(1).performClick();
        Intent next = AppRunner.nextActivity(app.main);
        // The second page's banner opens category cat-10.
        assertEquals("cat-10", next.getStringExtra(CategoryResultAndSearchResultActivity.CATEGORY_RESULT_CATEGORY_ID));
    }

    @Test
    public void aRefusedHomeRequestShowsTheServersMessage() throws Exception {
        // The refused template request must bring up the server's message as a toast.
        app.server.route("api/home/TemplateComponent/GetTemplateComponentInfo",
                (head, body) -> StandInServer.failureB("首页维护中"));
        app.start();

        assertTrue(AppRunner.waitFor(() -> "首页维护中".equals(ShadowToast.getTextOfLatestToast())));
        RecyclerView list = home(app).getView().findViewById(R.id.activity_home_page_recyclerView);
        assertFalse(list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
    }

    /** The dialog's button (or text) that reads so. */
    private static TextView text(View view, String text) {
        // Depth-first search from the given view for the first TextView whose text equals the
        // string exactly; Button is a TextView, so buttons match too, and null means no match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition also checks for a ViewGroup, so a leaf view ends the search without a
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Dialog locatedIn(HomeFragment home, String province, String city, String district) throws InterruptedException {
        // A fix with error code 0 and only province, city and district set is passed directly to
        // the fragment's location callback.
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(0);
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        home.onLocationChanged(location);
        Dialog[] shown = new Dialog[1];
        // The dialog is taken from Robolectric's record of shown dialogs: the first
        // SiteSelectDialog that is still showing.
        assertTrue(AppRunner.waitFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SiteSelectDialog && d.isShowing()).findFirst().orElse(null)) != null));
        return shown[0];
    }

    /** One test, because BaseFragment keeps the first test's Application (and its preferences) in a static. */
    @Test
    public void aLocatedCityIsOfferedForDeliveryAndADeclineIsRemembered() throws Exception {
        app.start();
        HomeFragment home = home(app);
        waitForCall("api/home/TemplateComponent/GetTemplateComponentInfo", 1);
        // The template call count before the change of city, so the reload after accepting can be
        // told apart.
        long before = app.server.calls.stream().filter("api/home/TemplateComponent/GetTemplateComponentInfo"::equals).count();

        Dialog dialog = locatedIn(home, "浙江省", "杭州市", "西湖区");
        // The offer names the located city without the trailing 市, together with the district.
        assertTrue(text(dialog.getWindow().getDecorView(), "您当前在 杭州 西湖区 ，是否设为收货城市？") != null);
        text(dialog.getWindow().getDecorView(), "确定").performClick();

        SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // Accepting stores the city, its Cguid and its distristId in Setting, as looked up from
        // the server.
        assertEquals("杭州", setting.getString("city", ""));
        assertEquals("c-hz", setting.getString("Cguid", ""));
        assertEquals("d-hz-1", setting.getString("distristId", ""));
        assertEquals("  杭州  ", ((TextView) home.getView().findViewById(R.id.txtSite_top_bar)).getText().toString());
        // Changing the city makes the home page load again: one template call more than before.
        waitForCall("api/home/TemplateComponent/GetTemplateComponentInfo", (int) before + 1);

        dialog = locatedIn(home, "上海市", "上海市", "浦东新区");
        // Declining closes the dialog and leaves the saved city unchanged.
        text(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("杭州", setting.getString("city", ""));
        // City-info lookups so far; a second fix at the declined place must not add another.
        long lookups = app.server.calls.stream().filter("norterix.mapi.v4.app.city.info.get"::equals).count();
        AMapLocation again = new AMapLocation("gps");
        again.setErrorCode(0);
        again.setProvince("上海市");
        again.setCity("上海市");
        again.setDistrict("浦东新区");
        // The same place is reported again, and after the settle time the lookup count must be
        // unchanged, so the decline is remembered.
        home.onLocationChanged(again);
        Thread.sleep(500);
        AppRunner.idle();
        assertEquals(lookups, app.server.calls.stream().filter("norterix.mapi.v4.app.city.info.get"::equals).count());
    }
}
