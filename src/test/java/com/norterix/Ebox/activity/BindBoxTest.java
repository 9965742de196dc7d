/*
 * Runs the screens that bind an Ebox box under Robolectric, with an AppRunner whose app is logged
 * in as u100 and a StandInServer that records each call. Some tests walk from EboxHomeActivity
 * through the binding steps to the settings screen; others open a single step directly with its
 * intent extras. open checks that an intent names the expected screen before building it, onWifi
 * chooses the network type that ConnectivityManager reports, and toPasswordStep and connect carry
 * the flow up to the bind call. Checks read both what the screens show (texts, dialogs, toasts,
 * popup rows) and what the server holds (its call list and the bindings from EboxRoutes).
 * StandInBox's device id is static and is changed by one test, which puts it back.
 */
package com.norterix.Ebox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.Ebox.dialog.DialogBuilder;
import com.norterix.Ebox.entity.EboxlocationHint;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.activity.OrderListTest;
import com.norterix.standin.EboxRoutes;

import io.fogcloud.easylink.StandInBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Binding a box from the Ebox home: Wi-Fi check, EasyLink to the box, the box found on
 * this machine, its code over TCP, binding, then the box's shipping info and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BindBoxTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // The login is stored before start() runs the splash and reaches MainActivity.
        app = OrderListTest.runner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        app.start();
    }

    @After
    public void tearDown() {
        // Stops the runner's server after each test.
        app.stop();
    }

    /**
     * Both cases report a connected network; only the type differs, TYPE_WIFI for true and
     * TYPE_MOBILE for false.
     */
    private static void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails on the intent's class name before building, so a wrong next screen shows both
        // names instead of failing later on a missing view.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the new screen queued on the main thread during setup.
        AppRunner.idle();
        return activity;
    }

    /** The add-a-box page of the home, through the first two steps, to the Wi-Fi password step. */
    private BoundBoxSecondTwoActivity toPasswordStep(EboxHomeActivity home) throws Exception {
        ViewPager pager = home.findViewById(R.id.home_viewPager);
        // The add-a-box page is the pager's last page, found as the last fragment of the home's
        // fragment manager.
        EboxHomeTest.pages(home).get(pager.getAdapter().getCount() - 1).getView().findViewById(R.id.add_box_btn).performClick();
        // nextActivity waits up to 15 s for the home to start the first step.
        BoundBoxFirstBoxActivity first = open(BoundBoxFirstBoxActivity.class, AppRunner.nextActivity(home));
        // each step's title bar stands on top; its button says where it leads
        assertTrue(first.findViewById(R.id.imgview_back).getTop() < first.findViewById(R.id.bound_btn_ok).getTop());
        first.findViewById(R.id.bound_btn_ok).performClick();
        BoundBoxSecondOneActivity secondOne = open(BoundBoxSecondOneActivity.class, AppRunner.nextActivity(first));
        View next = secondOne.findViewById(R.id.bound_btn_next);
        // The back arrow standing above the button shows the title bar is on top.
        assertTrue("下一步".equals(ShownWords.of(next)) && secondOne.findViewById(R.id.imgview_back).getTop() < next.getTop());
        next.performClick();
        return open(BoundBoxSecondTwoActivity.class, AppRunner.nextActivity(secondOne));
    }

    /** Types the Wi-Fi password and taps next; waits for the bind call's answer. */
    private static void connect(BoundBoxSecondTwoActivity two, AppRunner app) throws Exception {
        ((EditText) two.findViewById(R.id.wifipwd_input)).setText("wifi-pass-1");
        View next = two.findViewById(R.id.bound_btn_next);
        assertTrue(next.isEnabled() && "下一步".equals(ShownWords.of(next)));
        next.performClick();
        // Both conditions must hold: the server has recorded the bind call and the next button is
        // enabled again after the reply.
        assertTrue(AppRunner.waitFor(() -> app.server.calls.contains("norterix.mapi.v3.qkuser.qkdevice.add") && next.isEnabled()));
    }

    @Test
    public void aBoxFoundOnThisMachineIsBoundAndSetUp() throws Exception {
        // On Wi-Fi the first step goes on; on mobile it stops, as the test without Wi-Fi shows.
        onWifi(true);
        // The controller is kept so the home can be paused and resumed at the end to reload its
        // boxes.
        ActivityController<EboxHomeActivity> homeController = Robolectric.buildActivity(EboxHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EboxHomeActivity.class)).setup();
        EboxHomeActivity home = homeController.get();
        // The pager's adapter is set once the boxes load; the idle then lets its pages attach.
        assertTrue(AppRunner.waitFor(() -> ((ViewPager) home.findViewById(R.id.home_viewPager)).getAdapter() != null));
        AppRunner.idle();
        BoundBoxSecondTwoActivity two = toPasswordStep(home);
        connect(two, app);
        // The dialog reports success and, 1.5 s later, the next step opens with the box's id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("连接熊爪成功", ((TextView) dialog.findViewById(R.id.bound_status_text)).getText().toString());
        assertNotNull(panel(dialog).getBackground()); // its words stand on a panel
        // Two seconds of main-looper time cover the 1.5 s delay before the next step opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(two).getNextStartedActivity();
        // QK-8002-0001 is the id StandInBox reports by default; the refusal test sets it back to
        // this.
        assertEquals("QK-8002-0001", next.getStringExtra("INTENT_DEVICEID"));
        // The server now holds a binding of that box to u100.
        assertEquals("u100", EboxRoutes.of(app.server).binding("u100", "QK-8002-0001").get("UserId").getAsString());

        BoundBoxThreeBoxActivity three = open(BoundBoxThreeBoxActivity.class, next);
        // The settings part becomes visible once the box's settings have loaded.
        assertTrue(AppRunner.waitFor(() -> three.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE));
        // Before any choice the limit and pay way show the loaded defaults.
        assertEquals("每次最多下1单", EboxHomeTest.text(three.getWindow().getDecorView(), R.id.ebox_order_limit_text));
        assertEquals("账户余额", EboxHomeTest.text(three.getWindow().getDecorView(), R.id.ebox_payway_text));
        // the shown settings part holds the settings
        assertEquals("熊爪昵称 我的熊爪1 收货信息 下单上限 每次最多下1单 支付方式 账户余额", ShownWords.of(three.findViewById(R.id.content_layout)));
        // the empty fields say what they take; 提交 stands below the form
        assertEquals("收货人姓名", String.valueOf(((TextView) three.findViewById(R.id.ebox_consignee_edit)).getHint()));
        assertEquals("手机号码", String.valueOf(((TextView) three.findViewById(R.id.ebox_telephone_edit)).getHint()));
        assertEquals("详细地址", String.valueOf(((TextView) three.findViewById(R.id.ebox_address_edit)).getHint()));
        assertTrue(ShownWords.of(three.getWindow().getDecorView()).endsWith("账户余额 提交"));
        TextView submit = three.findViewById(R.id.bound_btn_commit);
        // The submit button is at least one text line tall.
        assertTrue(submit.getHeight() >= submit.getLineHeight());
        assertEquals("选择收货地址", String.valueOf(((TextView) three.findViewById(R.id.ebox_area_text)).getHint()));
        assertEquals("提交", ShownWords.of(three.findViewById(R.id.bound_btn_commit)));
        assertTrue(three.findViewById(R.id.imgview_back).getTop() < three.findViewById(R.id.bound_btn_commit).getTop());
        ((EditText) three.findViewById(R.id.ebox_consignee_edit)).setText("张三");
        ((EditText) three.findViewById(R.id.ebox_telephone_edit)).setText("13800000001");
        ((EditText) three.findViewById(R.id.ebox_address_edit)).setText("5号楼201");

        // The area opens the address screen for a result (AMap can't reach its servers here, so
        // the chosen place is given back as that screen gives it).
        three.findViewById(R.id.ebox_area_text).performClick();
        // The area opens its screen for a result, so the intent is read from the
        // started-for-result list.
        Intent pick = shadowOf(three).getNextStartedActivityForResult().intent;
        assertEquals(EboxAddressActivity.class.getName(), pick.getComponent().getClassName());
        // The address screen receives the box's id under its own extra name.
        assertEquals("QK-8002-0001", pick.getStringExtra("STR_PARAM_DEVICEID"));
        // The result carries the coordinates and title that place() packs, as the address screen
        // would return them.
        shadowOf(three).receiveResult(pick, Activity.RESULT_OK, place("31.2397", "121.4998", "东方明珠"));
        // Choosing a place triggers the range check call, and its title replaces the area hint.
        assertTrue(AppRunner.waitFor(() -> app.server.calls.contains("norterix.mapi.qk.v3.addressrange.check")
                && "东方明珠".equals(EboxHomeTest.text(three.getWindow().getDecorView(), R.id.ebox_area_text))));

        // 支付方式 offers the box's pay ways; 货到付款 picked is the row's and goes with the box.
        three.findViewById(R.id.ebox_payway_text).performClick();
        RecyclerView ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_recycler);
        // RecyclerView creates its row views only during layout, so the popup's list is measured
        // and laid out by hand before its children exist.
        ways.measure(0, 0);
        ways.layout(0, 0, 1080, 1000);
        assertEquals("账户余额 货到付款", ShownWords.of(ways));
        // Row 1 is the second pay way, 货到付款.
        ways.getChildAt(1).performClick();
        assertEquals("货到付款", EboxHomeTest.text(three.getWindow().getDecorView(), R.id.ebox_payway_text));

        View commit = three.findViewById(R.id.bound_btn_commit);
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The latest toast becomes the failure message when the screen does not finish.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppRunner.waitFor(three::isFinishing));
        JsonObject settings = EboxRoutes.of(app.server).binding("u100", "QK-8002-0001").getAsJsonObject("Settings");
        assertEquals("我的熊爪1", settings.get("QkNickName").getAsString());
        assertEquals("东方明珠", settings.get("AddressTitle").getAsString());
        // The server records the second pay way, 货到付款, as PaymentId 2.
        assertEquals("2", settings.get("PaymentId").getAsString());

        // Back on the home, the new box has its page (not yet activated).
        homeController.pause().resume();
        // Two boxes plus the add page made 3 pages; the new box makes 4.
        assertTrue(AppRunner.waitFor(() -> ((ViewPager) home.findViewById(R.id.home_viewPager)).getAdapter().getCount() == 4));
    }

    /** The root of a dialog's own layout. */
    private static View panel(Dialog dialog) {
        // The first child of android.R.id.content is the layout the dialog set as its content.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * City, province and district are always Shanghai's, whatever coordinates are passed.
     */
    private static Intent place(String lat, String lng, String title) {
        return new Intent().putExtra("STR_PARAM_LATITUDE", lat).putExtra("STR_PARAM_LONGITUDE", lng)
                .putExtra("STR_PARAM_ADDRESSTITLE", title).putExtra("STR_PARAM_CITYNAME", "上海市")
                .putExtra("STR_PARAM_PROVINCENAME", "上海市").putExtra("STR_PARAM_DISTRICTNAME", "浦东新区");
    }

    @Test
    public void withoutWifiOrWithAShortPasswordTheFlowStops() throws Exception {
        // On a mobile network the first step's OK shows a dialog and starts no next step.
        onWifi(false);
        BoundBoxFirstBoxActivity first = open(BoundBoxFirstBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoundBoxFirstBoxActivity.class).putExtra("intent_type", 0));
        first.findViewById(R.id.bound_btn_ok).performClick();
        AppRunner.idle();
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        BoundBoxSecondTwoActivity two = open(BoundBoxSecondTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoundBoxSecondTwoActivity.class).putExtra("intent_type", 0));
        ((EditText) two.findViewById(R.id.wifipwd_input)).setText("1234567");
        // Seven characters leave next disabled, while connect's eleven-character password enables
        // it.
        assertFalse(two.findViewById(R.id.bound_btn_next).isEnabled());
    }

    @Test
    public void resettingABoxFromItsSettingsOnlyGivesItTheWifi() throws Exception {
        onWifi(true);
        // EboxEditNormalFragment's reset button: BoundBoxFirstBoxActivity.start(activity, 1).
        BoundBoxSecondTwoActivity two = open(BoundBoxSecondTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoundBoxSecondTwoActivity.class).putExtra("intent_type", 1));
        ((EditText) two.findViewById(R.id.wifipwd_input)).setText("wifi-pass-2");
        two.findViewById(R.id.bound_btn_next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's status text changes when configuring ends, so the wait polls the text
        // itself.
        assertTrue(AppRunner.waitFor(() -> "配置盒子成功".equals(((TextView) dialog.findViewById(R.id.bound_status_text)).getText().toString())));
        // the dialog holds no back button, title or password field of its own (they are the page's)
        assertTrue(dialog.findViewById(R.id.imgview_back) == null && dialog.findViewById(R.id.wifipwd_input) == null);
        assertNotNull(panel(dialog).getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the success delay the page closes instead of opening the next step.
        assertTrue(two.isFinishing());
        // The reset sends no bind call.
        assertFalse(app.server.calls.contains("norterix.mapi.v3.qkuser.qkdevice.add"));
    }

    @Test
    public void aBoxBoundToAnotherAccountIsRefused() throws Exception {
        onWifi(true);
        // The box now reports a different id; the finally block restores the default because the
        // id is static and the other tests expect QK-8002-0001.
        StandInBox.setDeviceId("QK-8002-0009");
        try {
            BoundBoxSecondTwoActivity two = open(BoundBoxSecondTwoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BoundBoxSecondTwoActivity.class).putExtra("intent_type", 0));
            connect(two, app);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("该熊爪已被其他账号绑定", ((TextView) dialog.findViewById(R.id.bound_status_text)).getText().toString());
            // The dialog shows only the refusal and its confirm button.
            assertEquals("该熊爪已被其他账号绑定 确定", ShownWords.of(dialog.getWindow().getDecorView()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(two).getNextStartedActivity());
            // The server refused the bind, so no binding of this box to u100 exists.
            assertNull(EboxRoutes.of(app.server).binding("u100", "QK-8002-0009"));
        } finally {
            StandInBox.setDeviceId("QK-8002-0001");
        }
    }

    @Test
    public void anAddressOutOfRangeIsMarkedAndAWrongPhoneIsNotSent() throws Exception {
        // Opened directly for box QK-8002-0003 without going through binding.
        BoundBoxThreeBoxActivity three = open(BoundBoxThreeBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoundBoxThreeBoxActivity.class).putExtra("INTENT_DEVICEID", "QK-8002-0003"));
        assertTrue(AppRunner.waitFor(() -> three.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE));
        three.findViewById(R.id.ebox_area_text).performClick();
        Intent pick = shadowOf(three).getNextStartedActivityForResult().intent;
        // These coordinates lie outside what the server accepts, so the area text gets the
        // out-of-range mark.
        shadowOf(three).receiveResult(pick, Activity.RESULT_OK, place("39.9087", "116.3975", "天安门"));
        assertTrue(AppRunner.waitFor(() -> EboxHomeTest.text(three.getWindow().getDecorView(), R.id.ebox_area_text).contains("该地址不在配送范围内")));

        ((EditText) three.findViewById(R.id.ebox_consignee_edit)).setText("张三");
        ((EditText) three.findViewById(R.id.ebox_telephone_edit)).setText("12345");
        ((EditText) three.findViewById(R.id.ebox_address_edit)).setText("5号楼201");
        three.findViewById(R.id.bound_btn_commit).performClick();
        // The five-digit phone is refused on the device: a toast appears and no address setting
        // call reaches the server.
        AppRunner.idle();
        assertEquals("您填写的手机号码有误", ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.calls.contains("norterix.mapi.v3.boxsetting.addresssetting.add"));
    }

    @Test
    public void theChosenLimitAndPayWayStayOnReturnFromTheAddressPage() throws Exception {
        ActivityController<BoundBoxThreeBoxActivity> controller = Robolectric.buildActivity(BoundBoxThreeBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoundBoxThreeBoxActivity.class).putExtra("INTENT_DEVICEID", "QK-8002-0003")).setup();
        BoundBoxThreeBoxActivity three = controller.get();
        assertTrue(AppRunner.waitFor(() -> three.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE));
        // For both the limit and the pay way, the second popup row is picked.
        for (int field : new int[]{R.id.ebox_order_limit_text, R.id.ebox_payway_text}) {
            three.findViewById(field).performClick();
            RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_recycler);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1000);
            rows.getChildAt(1).performClick();
        }
        // the address page covers the screen and closes again: the screen loads anew
        Object loaded = three.qkboxLoadEntity;
        controller.pause().resume();
        // Compared by identity: a new object, not changed fields, shows the screen loaded again.
        assertTrue(AppRunner.waitFor(() -> three.qkboxLoadEntity != loaded));
        // The picks made before the reload still show after it.
        assertEquals("每次最多下2单", EboxHomeTest.text(three.getWindow().getDecorView(), R.id.ebox_order_limit_text));
        assertEquals("货到付款", EboxHomeTest.text(three.getWindow().getDecorView(), R.id.ebox_payway_text));
    }

    @Test
    public void theLocationHintOfTheAddressScreenShowsUntilDeclined() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EboxAddressActivity.class).putExtra("STR_PARAM_DEVICEID", "QK-8002-0002");
        EboxAddressActivity address = open(EboxAddressActivity.class, intent);
        // The title bar stands above the map header.
        assertTrue(address.findViewById(R.id.imgview_back).getTop() < address.findViewById(R.id.ebox_mapheader).getTop());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("开启定位服务 开启定位服务后可自动定位到您所在的位置 取消 去设置", ShownWords.of(hint.getWindow().getDecorView()));
        // left is 取消; declining stores the choice, so checkPop then returns false.
        hint.findViewById(R.id.left).performClick();
        assertFalse(EboxlocationHint.checkPop(RuntimeEnvironment.getApplication()));
        open(EboxAddressActivity.class, intent);
        // The second screen shows no new hint, so the latest dialog is still the first one.
        assertTrue(ShadowDialog.getLatestDialog() == hint);
    }

    @Test
    public void aButtonOfTheHintReportsItsClickAndBackReportsACancel() throws Exception {
        StringBuilder heard = new StringBuilder();
        DialogBuilder.ActionListener listener = new DialogBuilder.ActionListener() {
            @Override public void onLeftClick(Object data) { heard.append("left "); }
            @Override public void onRightClick(Object data) { heard.append("right "); }
            @Override public void onCancel(Object data) { heard.append("cancel "); }
        };
        // A plain Activity hosts the dialog, so only DialogBuilder's own behaviour is tested.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new DialogBuilder(screen).content("?").listener(listener).create();
        dialog.show();
        dialog.findViewById(R.id.left).performClick();
        AppRunner.idle();
        dialog = new DialogBuilder(screen).content("?").listener(listener).create();
        dialog.show();
        dialog.onBackPressed();
        AppRunner.idle();
        // The exact text shows a left click calls only onLeftClick, and back calls onCancel.
        assertEquals("left cancel ", heard.toString());
    }
}
