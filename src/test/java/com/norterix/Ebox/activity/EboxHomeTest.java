package com.norterix.Ebox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norterix.AppRunner;
import com.norterix.Ebox.fragment.EboxActivateFragment;
import com.norterix.Ebox.fragment.EboxHomeDefaultFragment;
import com.norterix.Ebox.fragment.EboxHomeFragment;
import com.norterix.Ebox.fragment.EboxHomeGoodsInfoFragment;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.UIRecharge;
import com.norterix.app.activity.GiftCardTest;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.jsbridge.WebPage;
import com.norterix.standin.EboxRoutes;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The Ebox home (started the way MyAccountActivity and SuperLinkUtils start it) shows the
 * user's boxes, their goods slots, the balance and the Ebox coupons. Native graphics: the art that
 * the code decodes is decoded for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EboxHomeTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** EboxHomeActivity as the account screen starts it, once its boxes have loaded. */
    static ActivityController<EboxHomeActivity> homeController;

    static EboxHomeActivity openHome() throws Exception {
        homeController = Robolectric.buildActivity(EboxHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EboxHomeActivity.class)).setup();
        EboxHomeActivity home = homeController.get();
        ViewPager pager = home.findViewById(R.id.home_viewPager);
        assertTrue(AppRunner.waitFor(() -> pager.getAdapter() != null));
        AppRunner.idle();
        return home;
    }

    static List<Fragment> pages(EboxHomeActivity home) {
        return home.getSupportFragmentManager().getFragments();
    }

    /** The goods page of a slot (0 to 3) of a box's home page. */
    static EboxHomeGoodsInfoFragment slot(EboxHomeFragment box, int index) {
        for (Fragment f : box.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("param3") == index) {
                return (EboxHomeGoodsInfoFragment) f;
            }
        }
        throw new AssertionError("no slot " + index);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeShowsEachBoxItsGoodsTheBalanceAndTheCoupons() throws Exception {
        EboxHomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.home_viewPager);
        // Two boxes (one activated, one not) and the page for adding one.
        assertEquals(3, pager.getAdapter().getCount());
        List<Fragment> pages = pages(home);
        assertTrue(pages.get(0) instanceof EboxHomeFragment);
        assertTrue(pages.get(1) instanceof EboxActivateFragment);
        assertTrue(pages.get(2) instanceof EboxHomeDefaultFragment);
        // the user's one balance, as the account tab and the cash desk have it
        assertEquals("¥30.00", text(home.getWindow().getDecorView(), R.id.home_account_money_text));
        // the title bar stands on top; the recording's parts wait for a recording
        assertTrue(home.findViewById(R.id.imgview_back).getTop() < pager.getTop());
        assertFalse(home.findViewById(R.id.ebox_home_recorder_bg).isShown() || home.findViewById(R.id.header_cover).isShown());

        EboxHomeFragment box = (EboxHomeFragment) pages.get(0);
        assertEquals("厨房熊爪", text(box.getView(), R.id.ebox_home_name_text));
        View first = slot(box, 0).getView();
        assertEquals("矿泉水", text(first, R.id.ebox_home_commodity_name));
        assertEquals("2", text(first, R.id.ebox_commodity_num_text));
        assertEquals(View.VISIBLE, slot(box, 1).getView().findViewById(R.id.ebox_show_nocommodity_layout).getVisibility());
        // The first slot's voice message is fetched for playing; the play button is on.
        assertTrue(AppRunner.waitFor(() -> !com.norterix.Ebox.EboxPrefs.getString(RuntimeEnvironment.getApplication(),
                "QK-8002-0002_key_0.mp3", "").isEmpty()));
        assertTrue(first.findViewById(R.id.ebox_add_recorder_btn).isEnabled());
        // the slot's goods open their details, whose button says they are the slot's
        first.findViewById(R.id.ebox_home_commodity_name).performClick();
        assertEquals("已绑定", ShownWords.of(ShadowDialog.getLatestDialog().findViewById(R.id.item_add)));
        // they take the whole screen, not a strip of it
        AppRunner.idle();
        assertEquals(home.getWindow().getDecorView().getWidth(), ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth());
        // The buttons have a height a finger can reach.
        for (View button : new View[]{home.findViewById(R.id.ebox_coupon_btn), home.findViewById(R.id.ebox_orderform_btn),
                first.findViewById(R.id.ebox_change_commodity_btn), first.findViewById(R.id.ebox_delete_commodity_btn),
                pages.get(2).getView().findViewById(R.id.ebox_jisuda_btn)}) {
            assertTrue(button.toString(), button.getHeight() > 0);
        }

        // 充值 offers online recharge (the box's RechargeUrl) and the recharge card page, in the order the popup reads them.
        for (int tag = 0; tag < 2; tag++) {
            home.findViewById(R.id.home_pay_btn).performClick();
            RecyclerView ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_recycler);
            ways.measure(0, 0);
            ways.layout(0, 0, 1080, 1000);
            assertEquals(tag == 0 ? "在线充值" : "充值卡", ((TextView) ways.getChildAt(tag)).getText().toString());
            ways.getChildAt(tag).performClick();
            Intent recharge = shadowOf(home).getNextStartedActivity();
            if (tag == 0) {
                String page = GiftCardTest.fetch(webPageOf(recharge));
                assertTrue(page, page.contains("此页面不能付款"));
            } else {
                assertEquals(UIRecharge.class.getName(), recharge.getComponent().getClassName());
                assertTrue(recharge.getStringExtra("CardDesc").endsWith("/ebox/card.html"));
                // A card of 50 bound there: back on the Ebox home, it shows the balance grown by it.
                UIRecharge card = Robolectric.buildActivity(UIRecharge.class, recharge).setup().get();
                ((EditText) card.findViewById(R.id.recharge_card_num)).setText("E1000000000000002");
                ((EditText) card.findViewById(R.id.recharge_card_pwd)).setText("531975");
                card.findViewById(R.id.recharge_charge).performClick();
                AppRunner.nextActivity(card);
                homeController.pause().resume();
                assertTrue(AppRunner.waitFor(() -> "¥80.00".equals(text(home.getWindow().getDecorView(), R.id.home_account_money_text))));
            }
        }

        home.findViewById(R.id.ebox_coupon_btn).performClick();
        Intent coupons = shadowOf(home).getNextStartedActivity();
        assertEquals(BoxCouponListActivity.class.getName(), coupons.getComponent().getClassName());
        BoxCouponListActivity list = Robolectric.buildActivity(BoxCouponListActivity.class, coupons).setup().get();
        AppRunner.idle();
        assertTrue(list.findViewById(R.id.imgview_back).getTop() < list.findViewById(R.id.activity_box_coupon_tabLayout).getTop());
        assertTrue(AppRunner.waitFor(() -> app.server.calls.stream().filter("norterix.mapi.qk.v3.coupon.list.get"::equals).count() == 3));
        AppRunner.idle();
        // One coupon per tab: unused, used, expired.
        for (Fragment tab : list.getSupportFragmentManager().getFragments()) {
            RecyclerView rows = findRecycler(tab.getView());
            assertTrue(AppRunner.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1));
        }

        // The order centre and the add-a-box page's ad: their WebViews load the server's pages, the
        // order centre with what each button of the user's boxes orders.
        home.findViewById(R.id.ebox_orderform_btn).performClick();
        String html = GiftCardTest.fetch(webPageOf(shadowOf(home).getNextStartedActivity()));
        assertTrue(html, html.contains("订单中心") && html.contains("厨房熊爪 按键1：矿泉水 550ml*24瓶 ×2"));
        pages.get(2).getView().findViewById(R.id.ebox_jisuda_btn).performClick();
        html = GiftCardTest.fetch(webPageOf(shadowOf(home).getNextStartedActivity()));
        assertTrue(html, html.contains("熊爪介绍"));
    }

    /** The address that the web page screen of this intent loads. */
    static String webPageOf(Intent intent) {
        assertEquals(X5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return new WebPage(Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get()).loadedUrl();
    }

    @Test
    public void countsChangeWithinTheGoodsLimitAndTheVoiceCanBeDeleted() throws Exception {
        EboxHomeActivity home = openHome();
        EboxHomeFragment box = (EboxHomeFragment) pages(home).get(0);
        View first = slot(box, 0).getView();
        View add = first.findViewById(R.id.ebox_add_commodity_btn);
        // The water may be ordered 5 at a time at most: 2 → 5, then the server refuses 6.
        for (int count = 3; count <= 5; count++) {
            add.performClick();
            String expected = String.valueOf(count);
            assertTrue(AppRunner.waitFor(() -> expected.equals(text(first, R.id.ebox_commodity_num_text))));
        }
        add.performClick();
        assertTrue(AppRunner.waitFor(() -> "请求服务器异常".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("5", text(first, R.id.ebox_commodity_num_text));
        assertEquals("5", slotOf("Location", "1").get("CommodityCount").getAsString());
        first.findViewById(R.id.ebox_reduce_commodity_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> "4".equals(text(first, R.id.ebox_commodity_num_text))));

        // The slot's voice message: delete, confirm; the server forgets it and play is disabled.
        View delete = first.findViewById(R.id.ebox_delete_recorder_btn);
        assertTrue(delete.isEnabled());
        delete.performClick();
        AppRunner.idle();
        clickPositive();
        assertTrue(AppRunner.waitFor(() -> !delete.isEnabled()));
        assertEquals("", slotOf("Location", "1").get("VoiceUrl").getAsString());
        assertTrue(!first.findViewById(R.id.ebox_add_recorder_btn).isEnabled());
    }

    @Test
    public void afterATapOnTheShownSlotTheClawStillFollowsTheGoodsPages() throws Exception {
        EboxHomeFragment box = (EboxHomeFragment) pages(openHome()).get(0);
        ViewPager goods = box.getView().findViewById(R.id.goods_info_viewpager);
        assertEquals(0, goods.getCurrentItem());
        // the claw's first slot, loaded and shown: its goods list opens, the page stays
        box.onClawClicked(0);
        AppRunner.idle();
        goods.setCurrentItem(2);
        assertEquals(2, (int) ReflectionHelpers.getField(box.getView().findViewById(R.id.ebox_claw), "selectedIndex"));
    }

    @Test
    public void aTooShortVoiceMessageIsNotKeptAndAnUploadedOneGetsItsUrl() throws Exception {
        EboxHomeActivity home = openHome();
        View third = slot((EboxHomeFragment) pages(home).get(0), 2).getView();
        View record = third.findViewById(R.id.ebox_recorder_prompt_text);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        AppRunner.idle();
        assertEquals("录音时间太短，长按开始录音", ShadowToast.getTextOfLatestToast());

        // A finished recording is uploaded through ApiClient.uploadFile (here the recorder has no
        // microphone, and Robolectric's FileObserver reports no CLOSE_WRITE, so the file is given).
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "2.mp3");
        byte[] bytes = "ID3 voice".getBytes("UTF-8");
        java.nio.file.Files.write(file.toPath(), bytes);
        Object[] result = new Object[2];
        com.norterix.net.ApiCallback callback = new com.norterix.net.ApiCallback() {
            @Override
            public void onSuccess(Object response, com.norterix.utils.ApiRequest.ApiHead head) {
                result[0] = response;
            }

            @Override
            public void onError(Exception e, int type) {
                result[1] = type;
            }
        };
        com.norterix.net.ApiClient.uploadFile("u100", file, callback);
        assertTrue(AppRunner.waitFor(() -> result[0] != null));
        String url = ((org.json.JSONObject) result[0]).getString("FileURL");
        assertTrue(java.util.Arrays.equals(bytes, EboxRoutes.of(app.server).voice(url)));
        com.norterix.net.ApiClient.uploadFile("u100", new java.io.File(file.getParent(), "none.mp3"), callback);
        assertEquals(10005, result[1]);

        // A reply without a head object is a refused upload, not one without an address.
        JsonObject garbled = new JsonObject();
        garbled.addProperty("Head", "busy");
        app.server.route("uploadfile", (head, body) -> garbled);
        result[0] = null;
        result[1] = null;
        com.norterix.net.ApiClient.uploadFile("u100", file, callback);
        assertTrue(AppRunner.waitFor(() -> result[1] != null));
        assertEquals(10008, result[1]);
        assertEquals(null, result[0]);
    }

    @Test
    public void withoutALoginTheServerAnswersSessionInvalid() throws Exception {
        OrderListTest.logIn("u100", "13800000001", "lt-unknown");
        app.stop();
        app = OrderListTest.runner();
        app.start();
        EboxHomeActivity home = Robolectric.buildActivity(EboxHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EboxHomeActivity.class)).setup().get();
        assertTrue(AppRunner.waitFor(() -> app.server.calls.contains("norterix.mapi.v3.qkuser.qkdevice.list.get")));
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, ((ViewPager) home.findViewById(R.id.home_viewPager)).getAdapter());
    }

    @Test
    public void aRefusedFirstLoadIsMadeGoodByTheRefreshOfAChangedBoxList() throws Exception {
        // The first list of boxes is refused; the list has changed meanwhile (a box bound or
        // removed), so the next resume loads it and the boxes show.
        String api = "norterix.mapi.v3.qkuser.qkdevice.list.get";
        java.util.function.BiFunction<JsonObject, JsonObject, JsonObject> boxes = app.server.handler(api);
        app.server.route(api, (head, body) -> com.norterix.standin.StandInServer.failure("服务繁忙"));
        ActivityController<EboxHomeActivity> controller = Robolectric.buildActivity(EboxHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EboxHomeActivity.class)).setup();
        assertTrue(AppRunner.waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast())));
        app.server.route(api, boxes);
        com.norterix.entity.Session.getInstance().setEboxListChanged(true);
        controller.pause().resume();
        ViewPager pager = controller.get().findViewById(R.id.home_viewPager);
        assertTrue(AppRunner.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
    }

    private JsonObject slotOf(String key, String value) {
        JsonObject binding = EboxRoutes.of(app.server).binding("u100", "QK-8002-0002");
        for (com.google.gson.JsonElement s : binding.getAsJsonArray("Slots")) {
            if (s.getAsJsonObject().get(key).getAsString().equals(value)) {
                return s.getAsJsonObject();
            }
        }
        throw new AssertionError("no slot " + value);
    }

    /** Taps the confirming button of the dialog shown last. */
    static void clickPositive() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppRunner.idle();
    }

    static void collectClickable(View v, List<View> out) {
        if (v.hasOnClickListeners()) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectClickable(g.getChildAt(i), out);
            }
        }
    }

    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
