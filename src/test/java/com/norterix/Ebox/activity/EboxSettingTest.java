package com.norterix.Ebox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.Ebox.dialog.ActivateDialog;
import com.norterix.Ebox.entity.EboxCommodityTeamEntity;
import com.norterix.Ebox.fragment.EboxHomeFragment;
import com.norterix.app.R;
import com.norterix.app.activity.GiftCardTest;
import com.norterix.app.ShownWords;
import com.norterix.app.activity.OrderListTest;
import com.norterix.standin.EboxRoutes;
import com.norterix.standin.UserRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Activating a box with an SMS code, a box's settings (nickname, payment, removal) and
 * its goods slots (the goods list, adding from the goods details).
 */
@RunWith(RobolectricTestRunner.class)
public class EboxSettingTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
        // Logs in before `app.start()` with phone 13800000001, so the code dialog shows that phone
        // masked as 138****0001 and `smsCode` looks the code up under the same number.
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Counts recorded calls whose name equals `api` exactly. Tests compare before and after
     * values, for example one smscode call after the first request.
     */
    private long calls(String api) {
        return app.server.calls.stream().filter(api::equals).count();
    }

    /** Taps activate on the not yet activated box; returns the code dialog once the code is sent. */
    private Dialog askForCode(EboxHomeActivity home, long smsBefore) throws Exception {
        // Page 1 of the pager is the box that is not yet activated (QK-8002-0003), so its activate
        // button's label is checked before it is tapped.
        assertEquals(home.getString(R.string.ebox_activate), ShownWords.of(EboxHomeTest.pages(home).get(1).getView().findViewById(R.id.activate_ebox_btn)));
        EboxHomeTest.pages(home).get(1).getView().findViewById(R.id.activate_ebox_btn).performClick();
        // `smsBefore` is the caller's count so far, so this waits for exactly one more code
        // request. With 0, it waits until the count reaches 1.
        assertTrue(AppRunner.waitFor(() -> calls("norterix.mapi.user.smscode") == smsBefore + 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证码将发送至138****0001", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals(home.getString(R.string.ebox_activate), ShownWords.of(dialog.findViewById(R.id.activate_btn)));
        return dialog;
    }

    @Test
    public void aBoxIsActivatedWithTheCodeSentToThePhone() throws Exception {
        EboxHomeActivity home = EboxHomeTest.openHome();
        Dialog dialog = askForCode(home, 0);
        String code = UserRoutes.of(app.server).smsCode("13800000001");
        ((EditText) dialog.findViewById(R.id.ebox_activate_code)).setText(code);
        dialog.findViewById(R.id.activate_btn).performClick();
        // Activated: the coupons it brings are shown, and the page becomes the box's home.
        assertTrue(AppRunner.waitFor(() -> EboxHomeTest.pages(home).get(1) instanceof EboxHomeFragment));
        // The server's binding for the second box must now hold ActivateStatus "1".
        assertEquals("1", EboxRoutes.of(app.server).binding("u100", "QK-8002-0003").get("ActivateStatus").getAsString());
        boolean couponsShown = false;
        // Any `DialogFragment` held by the activity's fragment manager counts as the coupon popup.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            couponsShown |= f instanceof androidx.fragment.app.DialogFragment;
        }
        assertTrue(couponsShown);
    }

    @Test
    public void aWrongCodeDoesNotActivateAndAReopenedDialogSendsNoNewCode() throws Exception {
        EboxHomeActivity home = EboxHomeTest.openHome();
        Dialog dialog = askForCode(home, 0);
        ((EditText) dialog.findViewById(R.id.ebox_activate_code)).setText("000000".equals(UserRoutes.of(app.server).smsCode("13800000001")) ? "111111" : "000000");
        // The typed code always differs from the one sent: "000000" unless that is the real code,
        // in which case "111111".
        dialog.findViewById(R.id.activate_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The binding's ActivateStatus stays "0" after the refused code.
        assertEquals("0", EboxRoutes.of(app.server).binding("u100", "QK-8002-0003").get("ActivateStatus").getAsString());

        // Within the minute (EBoxVerify keeps the time of the last code) no new code is sent.
        Fragment before = EboxHomeTest.pages(home).get(1);
        // One-element array so the polling lambda can hand the found fragment back out.
        Fragment[] fresh = new Fragment[1];
        // Polls for an activate page that is a different instance from the one tapped before, and
        // that is added and has a view, because only such a page can be clicked.
        assertTrue(AppRunner.waitFor(() -> {
            for (Fragment f : EboxHomeTest.pages(home)) {
                if (f instanceof com.norterix.Ebox.fragment.EboxActivateFragment && f != before && f.isAdded() && f.getView() != null) {
                    fresh[0] = f;
                    return true;
                }
            }
            return false;
        }));
        fresh[0].getView().findViewById(R.id.activate_ebox_btn).performClick();
        // Waits until a new dialog replaces the old one; `idle` then lets any code request it
        // would make run before counting.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != dialog));
        AppRunner.idle();
        // Still the single smscode call from the first dialog.
        assertEquals(1, calls("norterix.mapi.user.smscode"));
        // The reopened dialog's get-code button stays disabled while the earlier code's minute
        // runs.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.ebox_getcode).isEnabled());
    }

    @Test
    public void aRunningCountdownStopsWhenTheScreenIsLeft() throws Exception {
        EboxHomeActivity home = EboxHomeTest.openHome();
        askForCode(home, 0);
        // Drives the activity that `openHome` built through pause, stop and destroy while the code
        // countdown is still running.
        EboxHomeTest.homeController.pause().stop().destroy();
        // the countdown's next ticks find no screen to update
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The test passes when three seconds of main-looper time go by without an exception and
        // the activity reports destroyed.
        assertTrue(home.isDestroyed());
    }

    @Test
    public void aCancelledCodeDialogTellsItsListener() {
        Object[] dismissed = new Object[1];
        // The dialog is shown on a bare `Activity`, so no home screen or server is involved.
        ActivateDialog dialog = new ActivateDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        dialog.setListener(new ActivateDialog.ActivateListener() {
            @Override public void onGetCode(TextView getCodeBt) { }
            @Override public void onActivate(String code) { }
            @Override public void onCodeButtonShown(TextView codeButton) { }
            // Only `onDismissed` records anything, so `dismissed[0]` being set proves the dismiss
            // callback ran.
            @Override public void onDismissed(Object result) { dismissed[0] = "cancelled"; }
        });
        dialog.show();
        // Back press cancels the dialog; the `idle` that follows runs any callbacks it posted.
        dialog.onBackPressed();
        AppRunner.idle();
        assertEquals("cancelled", dismissed[0]);
    }

    @Test
    public void theSettingsChangeTheNicknameAndPaymentAndRemoveTheBox() throws Exception {
        // The home is built directly here, so page 0 is the activated box QK-8002-0002.
        ActivityController<EboxHomeActivity> homeController = Robolectric.buildActivity(EboxHomeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EboxHomeActivity.class)).setup();
        EboxHomeActivity home = homeController.get();
        assertTrue(AppRunner.waitFor(() -> ((ViewPager) home.findViewById(R.id.home_viewPager)).getAdapter() != null));
        AppRunner.idle();
        EboxHomeFragment box = (EboxHomeFragment) EboxHomeTest.pages(home).get(0);
        box.getView().findViewById(R.id.ebox_home_setting_btn).performClick();
        // The settings tap only records an intent under Robolectric; the test reads its deviceId
        // and builds the settings activity from it.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("QK-8002-0002", open.getStringExtra("deviceId"));
        EboxSettingActivity settings = Robolectric.buildActivity(EboxSettingActivity.class, open).setup().get();
        assertTrue(AppRunner.waitFor(() -> settings.findViewById(R.id.ebox_clawname) != null));
        View page = settings.getWindow().getDecorView();
        assertEquals("厨房熊爪", EboxHomeTest.text(page, R.id.ebox_clawname));
        assertEquals("账户余额", EboxHomeTest.text(page, R.id.ebox_payway_text));
        assertEquals("每次最多下2单", EboxHomeTest.text(page, R.id.ebox_order_limit_text));
        // Each row must have a positive height after layout, which shows it is present and not
        // collapsed.
        for (int row : new int[]{R.id.btn_clawname, R.id.btn_order_limit, R.id.btn_payway, R.id.btn_shippinginfo,
                R.id.ebox_btn_resetclaw, R.id.ebox_releaseclaw}) {
            assertTrue(settings.findViewById(row).getHeight() > 0);
        }

        // Nickname: an invalid one is refused on the phone, a valid one saved and shown on the home.
        settings.findViewById(R.id.btn_clawname).performClick();
        AppRunner.idle();
        EditText name = settings.findViewById(R.id.ebox_nickname_edit);
        assertEquals("保存", ShownWords.of(settings.findViewById(R.id.ebox_settingnickname_save)));
        // A name with a space and "!" is refused on the phone with a toast, before any server
        // call.
        name.setText("厨房 熊爪!");
        settings.findViewById(R.id.ebox_settingnickname_save).performClick();
        assertEquals(settings.getString(R.string.ebox_nickname_error_prompt), ShadowToast.getTextOfLatestToast());
        name.setText("卧室熊爪");
        settings.findViewById(R.id.ebox_settingnickname_save).performClick();
        // Success is read from the server's stored Settings.QkNickName rather than from the
        // screen.
        assertTrue(AppRunner.waitFor(() -> "卧室熊爪".equals(EboxRoutes.of(app.server).binding("u100", "QK-8002-0002")
                .getAsJsonObject("Settings").get("QkNickName").getAsString())));
        // After a save, the nickname fragment (tag "nickName") is hidden, not removed.
        assertTrue(AppRunner.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("nickName").isHidden()));

        // Payment: the choices come from qkbox.load; picking one saves it.
        settings.findViewById(R.id.btn_payway).performClick();
        // The payment tap sets `settings.popup` once the choices have arrived.
        assertTrue(AppRunner.waitFor(() -> settings.popup != null));
        AppRunner.idle();
        // Opening the choices made exactly one qkbox.load call.
        assertEquals(1, calls("norterix.mapi.v3.boxsetting.qkbox.load"));
        // `popupList` fails the test if 货到付款 is not among the rows.
        RecyclerView choices = popupList(settings, "货到付款");
        clickRow(choices, "货到付款");
        // Picking 货到付款 stores PaymentId "2" on the server; the settings label is then updated to
        // match.
        assertTrue(AppRunner.waitFor(() -> "2".equals(EboxRoutes.of(app.server).binding("u100", "QK-8002-0002")
                .getAsJsonObject("Settings").get("PaymentId").getAsString())));
        assertTrue(AppRunner.waitFor(() -> "货到付款".equals(EboxHomeTest.text(page, R.id.ebox_payway_text))));

        // Shipping info saved without picking another area: the box keeps its area's names.
        settings.findViewById(R.id.btn_shippinginfo).performClick();
        AppRunner.idle();
        settings.findViewById(R.id.ebox_settingsinfo_save).performClick();
        // Saving shipping info hides the "shippingInfo" fragment.
        assertTrue(AppRunner.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("shippingInfo").isHidden()));
        JsonObject kept = EboxRoutes.of(app.server).binding("u100", "QK-8002-0002").getAsJsonObject("Settings");
        // City and district names are joined, so "上海市" + "黄浦区" must give "上海市黄浦区".
        assertEquals("上海市黄浦区", kept.get("CityName").getAsString() + kept.get("DistrictName").getAsString());

        // Pausing and resuming the home makes it reload, so the new nickname shows on the box
        // page.
        homeController.pause().resume();
        AppRunner.idle();
        assertEquals("卧室熊爪", EboxHomeTest.text(box.getView(), R.id.ebox_home_name_text));

        // Removing the box (after confirming) unbinds it and the home drops its page.
        settings.findViewById(R.id.ebox_releaseclaw).performClick();
        AppRunner.idle();
        // Confirms the removal prompt through its positive button.
        EboxHomeTest.clickPositive();
        assertTrue(AppRunner.waitFor(settings::isFinishing));
        // The server no longer holds a binding for the removed box.
        assertNull(EboxRoutes.of(app.server).binding("u100", "QK-8002-0002"));
        homeController.pause().resume();
        // After a resume the pager holds 2 pages, one fewer than before the removal.
        assertTrue(AppRunner.waitFor(() -> ((ViewPager) home.findViewById(R.id.home_viewPager)).getAdapter().getCount() == 2));
    }

    @Test
    public void settingsRefusedAtFirstLoadOnTheNextResume() throws Exception {
        // Keeps the real defaultaddress handler, swaps in a failure with the message 服务繁忙, and
        // restores the handler once the toast has shown.
        String api = "norterix.mapi.v3.boxsetting.defaultaddress.get";
        java.util.function.BiFunction<JsonObject, JsonObject, JsonObject> defaults = app.server.handler(api);
        app.server.route(api, (head, body) -> com.norterix.standin.StandInServer.failure("服务繁忙"));
        ActivityController<EboxSettingActivity> controller = Robolectric.buildActivity(EboxSettingActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EboxSettingActivity.class)
                        .putExtra("deviceId", "QK-8002-0002")).setup();
        assertTrue(AppRunner.waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast())));
        app.server.route(api, defaults);
        // Pause and resume make the screen load again, now against the restored handler, so the
        // nickname appears.
        controller.pause().resume();
        View page = controller.get().getWindow().getDecorView();
        assertTrue(AppRunner.waitFor(() -> "厨房熊爪".equals(EboxHomeTest.text(page, R.id.ebox_clawname))));
    }

    @Test
    public void goodsArePutInASlotFromTheListAndFromTheirDetails() throws Exception {
        ActivityController<EboxHomeActivity> homeController = Robolectric.buildActivity(EboxHomeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EboxHomeActivity.class)).setup();
        EboxHomeActivity home = homeController.get();
        assertTrue(AppRunner.waitFor(() -> ((ViewPager) home.findViewById(R.id.home_viewPager)).getAdapter() != null));
        AppRunner.idle();
        // Page 0 is the activated box; its slot index 1 is the second slot, which is empty.
        EboxHomeFragment box = (EboxHomeFragment) EboxHomeTest.pages(home).get(0);

        // The empty second slot: the goods list opens; sold-out goods can't be chosen.
        View second = EboxHomeTest.slot(box, 1).getView();
        second.findViewById(R.id.add_nocommodity_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.norterix.Ebox.dialog.CatalogueDialog));
        AppRunner.idle();
        RecyclerView teams = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_teams);
        assertEquals("关闭", ShownWords.of(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_catalogue_close_btn)));
        // The sold-out 纯净水 row's add button is disabled.
        assertFalse(row(teams, "纯净水").findViewById(R.id.ebox_add_commodity_btn).isEnabled());
        // a tapped row shows the goods' details, whose button puts them in the slot
        row(teams, "洗衣液").performClick();
        assertEquals("绑定商品", ShownWords.of(ShadowDialog.getLatestDialog().findViewById(R.id.item_add)));
        // Taps the details' add area, then the row's own add button; the test then waits for the
        // name to show on the slot.
        ShadowDialog.getLatestDialog().findViewById(R.id.additem_layout).performClick();
        row(teams, "洗衣液").findViewById(R.id.ebox_add_commodity_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> "洗衣液".equals(EboxHomeTest.text(second, R.id.ebox_home_commodity_name))));
        // Slots are stored by the Location string, so slot index 1 is Location "2".
        JsonObject slot = slot("2");
        assertEquals("qc-4", slot.get("CommodityId").getAsString());
        assertEquals("1", slot.get("CommodityCount").getAsString());

        // The fourth slot, from the goods details screen (given the goods as the list has them).
        EboxCommodityTeamEntity paper = new EboxCommodityTeamEntity("抽纸", "");
        paper.setCommodityId("qc-3");
        paper.setCommodityName("抽纸");
        paper.setState("1");
        paper.setQkCommodityDetailUrl(app.server.baseUrl() + "/ebox/commodity.html?id=qc-3");
        paper.setIndex(3);
        paper.setCommodityIsNull(0);
        // The goods and the box id go in as the extras "intent_commodity" and "intent_devicesid".
        GoodDetailBoxActivity detail = Robolectric.buildActivity(GoodDetailBoxActivity.class,
                new Intent().putExtra("intent_commodity", paper).putExtra("intent_devicesid", "QK-8002-0002")).setup().get();
        // Its WebView loads the server's page of the goods that its address names.
        String html = GiftCardTest.fetch(shadowOf((android.webkit.WebView) detail.findViewById(R.id.activity_box_detail_webview)).getLastLoadedUrl());
        // The fetched HTML must carry the title, the goods' full name and the price; the HTML is
        // the failure message.
        assertTrue(html, html.contains("商品详情") && html.contains("抽纸 3层*24包") && html.contains("¥39.90"));
        View add = detail.findViewById(R.id.activity_box_detail_add_btn);
        // Its title and back button stand at the top, above the page.
        assertTrue(detail.findViewById(R.id.imgview_back).getBottom() <= add.getTop() && detail.findViewById(R.id.txt_titmain).getBottom() <= add.getTop());
        assertTrue(add.isShown() && add.getHeight() > 0);
        assertEquals("添加商品", ShownWords.of(add));
        add.performClick();
        // Adding finishes the details screen at once.
        assertTrue(detail.isFinishing());
        // Resuming the home reloads it, so slot index 3 (Location "4") shows 抽纸.
        homeController.pause().resume();
        View fourth = EboxHomeTest.slot(box, 3).getView();
        assertTrue(AppRunner.waitFor(() -> "抽纸".equals(EboxHomeTest.text(fourth, R.id.ebox_home_commodity_name))));
        assertEquals("qc-3", slot("4").get("CommodityId").getAsString());
    }

    /**
     * Linear search of the box's stored Slots by Location. An unmatched location throws, which the
     * tests treat as an empty slot.
     */
    private JsonObject slot(String location) {
        for (com.google.gson.JsonElement s : EboxRoutes.of(app.server).binding("u100", "QK-8002-0002").getAsJsonArray("Slots")) {
            if (s.getAsJsonObject().get("Location").getAsString().equals(location)) {
                return s.getAsJsonObject();
            }
        }
        throw new AssertionError("slot " + location + " is empty");
    }

    /** The row of a list whose name (or only text) is this. */
    private static View row(RecyclerView list, String name) {
        // A RecyclerView creates child views only in layout, so it is measured and laid out at
        // exactly 1080×4000; rows beyond that height are not created and not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, name)) {
                return child;
            }
        }
        // The message gives how many rows were laid out, to help when a name is missing.
        throw new AssertionError("no row " + name + " among " + list.getChildCount());
    }

    /**
     * Depth-first search for a `TextView` whose whole text equals `text`; partial matches don't
     * count.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list of the bottom popup the settings show. */
    private static RecyclerView popupList(EboxSettingActivity settings, String expected) {
        // The popup is cast to `PopupWindow`, and its list is the view with id `pop_recycler`.
        RecyclerView list = ((android.widget.PopupWindow) settings.popup).getContentView().findViewById(R.id.pop_recycler);
        // Called only to fail early if `expected` is not a row; the result is discarded.
        row(list, expected);
        return list;
    }

    private static void clickRow(RecyclerView list, String name) {
        View row = row(list, name);
        // `idle` after the click lets the work the tap posts run before the caller's checks.
        row.performClick();
        AppRunner.idle();
    }
}
