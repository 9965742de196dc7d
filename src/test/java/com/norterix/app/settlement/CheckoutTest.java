package com.norterix.app.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.ListViewRows;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.OrderDetailsTest;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.UIOrderEdit;
import com.norterix.app.UIOrderSuccee;
import com.norterix.app.UIPhoneVerification;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.cart.CartFragment;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.login.UILogin;
import com.norterix.standin.CheckoutRoutes;
import com.norterix.standin.StandInServer;
import com.norterix.standin.UserRoutes;
import com.norterix.weexapp.activity.WeexBlockModelPage;
import com.taobao.weex.WXSDKInstance;
import com.mic.bottomsheetlib.sheet.BottomSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.function.BiFunction;

/** From the cart tab's settle, the checkout page settles the user's cart; the cash desk makes the order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * From the program's start as user u100 (token as given): the cart tab, its settle button
     * (CartController's VerifyCartInfo) and the checkout page that it starts.
     */
    public static SettlementPageActivity openCheckout(AppRunner app, String token) throws Exception {
        OrderListTest.logIn("u100", "13800000001", token);
        app.start();
        return checkoutFromCart(app);
    }

    /** In the started program: the cart tab, its settle button and the checkout page that it starts. */
    public static SettlementPageActivity checkoutFromCart(AppRunner app) throws Exception {
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item3).performClick();
        View[] cart = new View[1];
        // The cart's total once its recommended coupon (10 off the apples) has come.
        assertTrue(AppRunner.waitFor(() -> {
            for (Fragment fragment : app.main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CartFragment && fragment.getView() != null) {
                    cart[0] = fragment.getView();
                }
            }
            return cart[0] != null && "¥114.8".equals(((TextView) cart[0].findViewById(R.id.fragment_cart_4_3_0_total)).getText().toString());
        }));
        while (shadowOf(app.main).getNextStartedActivity() != null) {
            // screens started before this one (the queue is the application's) are not what is asked
        }
        cart[0].findViewById(R.id.fragment_cart_4_3_0_submit).performClick();
        Intent intent = AppRunner.nextActivity(app.main);
        assertEquals(SettlementPageActivity.class.getName(), intent.getComponent().getClassName());
        SettlementPageActivity page = Robolectric.buildActivity(SettlementPageActivity.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> text(page, R.id.activity_settlement_page_submit_price_text).length() > 0));
        return page;
    }

    public static SettlementPageActivity openCheckout(AppRunner app) throws Exception {
        return openCheckout(app, "lt-u100");
    }

    static String text(SettlementPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The top page of the pay sheet once it is shown, of the given type. */
    static <T extends Fragment> T sheetPage(SettlementPageActivity page, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        assertTrue(AppRunner.waitFor(() -> {
            for (Fragment sheet : page.getSupportFragmentManager().getFragments()) {
                if (sheet instanceof BottomSheet && sheet.isAdded()) {
                    FragmentManager pages = sheet.getChildFragmentManager();
                    for (Fragment f : pages.getFragments()) {
                        if (type.isInstance(f) && f.getView() != null && f.isVisible()) {
                            found[0] = f;
                        }
                    }
                }
            }
            return found[0] != null;
        }));
        return type.cast(found[0]);
    }

    /** Submits the page: the UnionPay SE check, the settle refresh, then the cash desk. */
    public static CashDeskFragment submit(SettlementPageActivity page) throws Exception {
        page.findViewById(R.id.activity_settlement_page_submit_btn).performClick();
        return sheetPage(page, CashDeskFragment.class);
    }

    /** The cash desk's row (online or offline) tapped and the first way of its list chosen: the cash desk again. */
    static CashDeskFragment chooseFirstWay(SettlementPageActivity page, CashDeskFragment desk, int rowId) throws Exception {
        desk.getView().findViewById(rowId).performClick();
        RecyclerView ways = sheetPage(page, PaywayListFragment.class).getView().findViewById(R.id.payWays_reclclerView);
        ways.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        ways.layout(0, 0, 1080, 2000);
        // a pay way row is the tapped item, its checkbox and name inside
        assertEquals(R.id.payment_item, ways.findViewHolderForAdapterPosition(0).itemView.getId());
        ways.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.payment_item).performClick();
        return sheetPage(page, CashDeskFragment.class);
    }

    /** The cash desk's pay button without the balance: the order is made; its page's intent. */
    public static Intent pay(SettlementPageActivity page, CashDeskFragment desk) throws Exception {
        desk.getView().findViewById(R.id.fragment_cash_desk_payment_btn).performClick();
        Intent next = AppRunner.nextActivity(page);
        assertEquals(UIOrderSuccee.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Types the digits on the password page's own keyboard. */
    static void typePassword(PaymentPasswordFragment password, String digits) {
        RecyclerView keys = password.getView().findViewById(R.id.setting_pwd_keyboard);
        keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        keys.layout(0, 0, 1080, 2000);
        for (char digit : digits.toCharArray()) {
            int position = digit == '0' ? 10 : digit - '1';
            keys.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.key_layout_btn).performClick();
        }
        AppRunner.idle();
    }

    /** The number of goods in the user's cart. */
    public static int cartCount(AppRunner app, String userId) {
        JsonObject head = new JsonObject();
        head.addProperty("UserId", userId);
        return app.server.handler("api/shopcart/CartInfo/GetCartNum").apply(head, new JsonObject()).get("Num").getAsInt();
    }

    @Test
    public void theCartSettledAtTheCashDeskBecomesAnOrder() throws Exception {
        SettlementPageActivity page = openCheckout(app);
        // 2 x 39.90 + 45.00 = 124.80, over 99: no freight; the cart's coupon takes 10 off.
        assertEquals("¥124.80", text(page, R.id.activity_settlement_page_item_total_price_total_price_text));
        assertEquals("¥0.00", text(page, R.id.activity_settlement_page_item_total_price_carriage_price_text));
        assertEquals("¥114.80", text(page, R.id.activity_settlement_page_item_total_price_pay_price_text));
        // the goods picture has a size of its own, not only the loaded picture's
        View picture = page.findViewById(R.id.activity_settlement_page_item_commodities_c1);
        assertTrue(picture.getHeight() > 0 && picture.getLayoutParams().height > 0);
        // The rows that open the address, goods, date and coupons show what they hold.
        assertEquals("张三 13800000001 公司 上海上海市徐汇区漕溪北路1号", ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_address)));
        // It opens the user's addresses: a row shows its words and default mark, and its delete.
        page.findViewById(R.id.activity_settlement_page_item_address).performClick();
        View addresses = sheetPage(page, ConsigneeFragment.class).getView();
        View[] address = new View[1];
        assertTrue(AppRunner.waitFor(() -> {
            RecyclerView rows = addresses.findViewById(R.id.recyclerview);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            return (address[0] = rows.findViewById(R.id.content_layout)) != null;
        }));
        assertEquals("张三 13800000001 公司 上海上海市徐汇区漕溪北路1号 默认地址", ShownWords.of(address[0]));
        assertEquals("删除", ShownWords.of(((View) address[0].getParent()).findViewById(R.id.item_address_delete)));
        assertFalse(addresses.findViewById(R.id.noaddress_text).isShown());
        for (Fragment sheet : page.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof BottomSheet) {
                ((BottomSheet) sheet).back();
            }
        }
        assertEquals("共3件商品", ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_commodities)));
        // u100 is a gold member: the date row's member entry explains it in a dialog with its page.
        page.findViewById(R.id.activity_settlement_page_item_data_vip).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        WebView explainPage = explain.findViewById(R.id.dialog_gold_webView);
        assertTrue(shadowOf(explainPage).getLastLoadedUrl().endsWith("/gold/explain.html"));
        // the page has a size, at least half the screen wide, and room above 确定 (Robolectric's WebView keeps no frame of its own)
        AppRunner.idle();
        assertTrue(explainPage.getMeasuredHeight() > 0 && explainPage.getMeasuredWidth() * 2 >= page.getResources().getDisplayMetrics().widthPixels);
        assertTrue(explain.findViewById(R.id.dialog_gold_click_ok).getTop() >= explainPage.getMeasuredHeight());
        // its body stands on a white panel
        View panel = (View) explainPage.getParent();
        assertTrue(panel.getBackground() instanceof ColorDrawable && ((ColorDrawable) panel.getBackground()).getColor() == Color.WHITE);
        explain.findViewById(R.id.dialog_gold_click_ok).performClick();
        // Its picker offers the days from tomorrow, each with its times; the day and time picked are the row's.
        LocalDate day = LocalDate.now().plusDays(3);
        String picked = day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
        pickDeliveryDay(page, 2, picked);
        assertTrue(AppRunner.waitFor(() -> ("配送时间 " + picked + "\n18:00-21:00 会员选时段").equals(ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_data)))));
        ((TextView) page.findViewById(R.id.activity_settlement_page_remark_edit)).setText("放门卫室，下午送");
        assertEquals("优惠券 1 生鲜满99减10", ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_coupon_layout)));
        // a price line shows with its label only when it has an amount; the refresh only when settling failed
        assertEquals("优惠券 -¥10.00", ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_total_price_deduction_price_layout)));
        assertFalse(page.findViewById(R.id.activity_settlement_page_item_total_price_activity_privilege_price_text).isShown());
        assertFalse(page.findViewById(R.id.failed_refresh).isShown());
        // the title and back button head the page; the remark and the order price choice say what they are
        assertTrue(page.findViewById(R.id.txt_titmain).getBottom() <= page.findViewById(R.id.activity_settlement_page_item_address).getTop());
        assertTrue(page.findViewById(R.id.imgview_back).getBottom() <= page.findViewById(R.id.txt_titmain).getTop());
        assertEquals("留言", ((TextView) page.findViewById(R.id.activity_settlement_page_remark_edit)).getHint().toString());
        assertEquals("显示订单价格", ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_is_show_price_btn)));

        CashDeskFragment desk = submit(page);
        assertEquals("¥114.80", ((TextView) desk.getView().findViewById(R.id.fragment_cash_desk_payment_deal_tv)).getText().toString());
        // The cash desk's rows show their pay ways; its button says what it does.
        assertEquals("在线支付 银联支付", ShownWords.of(desk.getView().findViewById(R.id.fragment_cash_desk_online)));
        assertEquals("去支付", ShownWords.of(desk.getView().findViewById(R.id.fragment_cash_desk_payment_btn)));
        // 支付宝 chosen in the pay way list (sent in the refresh only) is the order's pay way.
        CashDeskFragment chosen = chooseFirstWay(page, desk, R.id.fragment_cash_desk_online);
        assertTrue(AppRunner.waitFor(() -> "支付宝".equals(((TextView) chosen.getView().findViewById(R.id.fragment_cash_desk_online_payWay_tv)).getText().toString())));
        String orderId = pay(page, chosen).getStringExtra("OrderId");
        assertEquals(114.8f, CheckoutRoutes.of(app.server).order("u100", orderId).get("Amount").getAsFloat(), 0.001);
        assertTrue(page.isFinishing());
        // The order is the user's newest in the order list, and its details show it with its pay way.
        OrderListActivity.openOrderList(app.main, 0);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, AppRunner.nextActivity(app.main)).setup().get();
        assertTrue(AppRunner.waitFor(() -> OrderListTest.rows(OrderListTest.orderRecycler(list, 0)) == 5));
        OrderListTest.row(OrderListTest.orderRecycler(list, 0), 0).findViewById(R.id.orderlist_item_layscoll).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(orderId, details.getStringExtra("OrderId"));
        UIOrderDetails order = Robolectric.buildActivity(UIOrderDetails.class, details).setup().get();
        assertTrue(AppRunner.waitFor(() -> "待付款".equals(ListViewRows.headerText(order, R.id.txtOrderstate_orderdetails))));
        android.view.ViewGroup payWays = order.findViewById(R.id.layout_pay_type_container);
        assertEquals("支付宝", ((TextView) payWays.getChildAt(0).findViewById(R.id.view_pay_type_name)).getText().toString());
        // It is delivered on the day and at the time picked; its modify screen holds the remark typed.
        assertEquals(day.toString(), ListViewRows.headerText(order, R.id.txtOrderDate_orderdetails));
        assertEquals("18:00-21:00", ListViewRows.headerText(order, R.id.txtOrderDate_orderdetails_cycletext));
        order.findViewById(R.id.btnmodify).performClick();
        UIOrderEdit edit = Robolectric.buildActivity(UIOrderEdit.class, AppRunner.nextActivity(order)).setup().get();
        assertTrue(AppRunner.waitFor(() -> "放门卫室，下午送".equals(((TextView) edit.findViewById(R.id.refer_edit)).getText().toString())));
        // The goods bought have left the cart, so it no longer settles.
        assertEquals(0, cartCount(app, "u100"));
        SettlementPageActivity.start(app.main, null);
        SettlementPageActivity again = Robolectric.buildActivity(SettlementPageActivity.class,
                AppRunner.nextActivity(app.main)).setup().get();
        assertTrue(AppRunner.waitFor(() -> again.findViewById(R.id.activity_settlement_page_settlement_failed).getVisibility() == View.VISIBLE));
        assertTrue(again.findViewById(R.id.failed_refresh).isShown());
    }

    /** The account tab's U-coin figure, once it shows these. */
    private void accountShowsUCoins(String coins) throws InterruptedException {
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item0).performClick();
        AppRunner.idle();
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        assertTrue(coins, AppRunner.waitFor(() -> (coins + "\n悠币").equals(((TextView) app.main.findViewById(R.id.activity_my_account_UB)).getText().toString())));
    }

    @Test
    public void anInvoiceTitleAndTheUCoinsChosenGoWithTheOrder() throws Exception {
        SettlementPageActivity page = openCheckout(app);
        accountShowsUCoins("500");
        // The invoice row opens the invoice page (Weex); the title that it hands back is the row's.
        assertEquals("发票 不需要发票", ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_invoice_layout)));
        page.findViewById(R.id.activity_settlement_page_item_invoice_layout).performClick();
        Intent weex = AppRunner.nextActivity(page);
        WeexBlockModelPage invoices = Robolectric.buildActivity(WeexBlockModelPage.class, weex).setup().get();
        WXSDKInstance script = ReflectionHelpers.getField(invoices, "instance");
        script.callModuleMethod("norterixEvent", "closePage", "{\"NeedInvoice\":true,\"Id\":\"inv-2\"}");
        shadowOf(page).receiveResult(weex, shadowOf(invoices).getResultCode(), shadowOf(invoices).getResultIntent());
        assertTrue(AppRunner.waitFor(() -> "上海示例商贸有限公司\n913100001234567890".equals(text(page, R.id.activity_settlement_page_item_invoice_content_text))));
        // The U-coin row offers what the 500 coins allow (100 to ¥1); ticked, it comes off the amount to pay.
        assertEquals("可用500悠币，抵¥5.00", text(page, R.id.activity_settlement_page_item_ub_prompt_text));
        page.findViewById(R.id.activity_settlement_page_item_ub_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> "¥109.80".equals(text(page, R.id.activity_settlement_page_item_total_price_pay_price_text))));

        String orderId = pay(page, submit(page)).getStringExtra("OrderId");
        UIOrderDetails order = OrderDetailsTest.details(new Intent(app.main, UIOrderDetails.class).putExtra("OrderId", orderId));
        // The order keeps the invoice and the U-coins it spent.
        assertEquals("上海示例商贸有限公司 913100001234567890", ShownWords.of(order.findViewById(R.id.order_detail_invoice_msg)));
        assertEquals("-¥ 5.00", ListViewRows.headerText(order, R.id.txtub_orderdetails));
        accountShowsUCoins("0");
    }

    /** Taps the date row and, in its picker, the day at this place (showing these words) and its second time, then 确定. */
    static void pickDeliveryDay(SettlementPageActivity page, int index, String words) {
        page.findViewById(R.id.activity_settlement_page_item_data).performClick();
        AppRunner.idle();
        ViewGroup picker = (ViewGroup) page.getSupportFragmentManager().findFragmentByTag("year_month").getView();
        // the picker's bar (取消, its title, 确定) above its wheels of days and of their times
        ViewGroup bar = (ViewGroup) picker.getChildAt(0);
        NumberPicker days = (NumberPicker) ((ViewGroup) picker.getChildAt(2)).getChildAt(0);
        NumberPicker times = (NumberPicker) ((ViewGroup) picker.getChildAt(2)).getChildAt(1);
        assertEquals(words, days.getDisplayedValues()[index]);
        days.setValue(index);
        assertEquals("09:00-18:00 18:00-21:00", String.join(" ", times.getDisplayedValues()));
        times.setValue(1);
        assertEquals("取消 配送日期 确定", ShownWords.of(bar));
        bar.getChildAt(2).performClick();
    }

    /** The dialog on show whose text has these words. */
    static Dialog dialogSaying(String words) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        assertTrue(words, AppRunner.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && saying(dialog.getWindow().getDecorView(), words)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static boolean saying(View view, String words) {
        return ShownWords.of(view).contains(words);
    }

    /** Turns the old balance into a card (TransferToElectricCard), then pays with the balance: the password page. */
    private PaymentPasswordFragment payWithBalance(SettlementPageActivity page, CashDeskFragment desk) throws Exception {
        // 30 on the card and 20 of old balance, which must become a card first.
        TextView balance = desk.getView().findViewById(R.id.fragment_cash_desk_balance_tv);
        assertEquals("可用余额¥30.00", balance.getText().toString());
        desk.getView().findViewById(R.id.fragment_cash_desk_balance).performClick();
        dialogSaying("您有¥20.00余额，需转换为电子卡后使用").findViewById(R.id.confirm).performClick();
        assertTrue(AppRunner.waitFor(() -> "可用余额¥50.00".equals(balance.getText().toString())));
        CheckBox use = desk.getView().findViewById(R.id.fragment_cash_desk_balance_isUse);
        desk.getView().findViewById(R.id.fragment_cash_desk_balance).performClick();
        TextView due = desk.getView().findViewById(R.id.fragment_cash_desk_payment_deal_tv);
        assertTrue(AppRunner.waitFor(() -> use.isChecked() && "¥64.80".equals(due.getText().toString())));
        desk.getView().findViewById(R.id.fragment_cash_desk_payment_btn).performClick();
        return sheetPage(page, PaymentPasswordFragment.class);
    }

    @Test
    public void theBalanceNeedsItsCardAndThePayPassword() throws Exception {
        SettlementPageActivity page = openCheckout(app);
        PaymentPasswordFragment password = payWithBalance(page, submit(page));
        typePassword(password, "111111");
        // 30001: wrong; "重新输入" clears the boxes for another try.
        dialogSaying("支付密码错误，还可以输入2次").findViewById(R.id.cancel).performClick();
        assertEquals(50f, CheckoutRoutes.of(app.server).balance("u100"), 0.001);

        typePassword(password, "123456");
        String orderId = AppRunner.nextActivity(page).getStringExtra("OrderId");
        JsonObject order = CheckoutRoutes.of(app.server).order("u100", orderId);
        assertEquals(64.8f, order.get("Amount").getAsFloat(), 0.001);
        assertEquals(0f, CheckoutRoutes.of(app.server).balance("u100"), 0.001);
        assertEquals("unpaid", order.get("State").getAsString());
    }

    @Test
    public void threeWrongPasswordsAskForAReset() throws Exception {
        SettlementPageActivity page = openCheckout(app);
        PaymentPasswordFragment password = payWithBalance(page, submit(page));
        for (int i = 2; i > 0; i--) {
            typePassword(password, "111111");
            dialogSaying("还可以输入" + i + "次").findViewById(R.id.cancel).performClick();
        }
        assertEquals("忘记密码", ShownWords.of(password.getView().findViewById(R.id.forget_password_btn)));
        typePassword(password, "111111");
        // 30002: the third wrong one asks for a new password.
        dialogSaying("忘记密码？快去重新设置吧").findViewById(R.id.confirm).performClick();
        assertEquals(UIPhoneVerification.class.getName(), AppRunner.nextActivity(page).getComponent().getClassName());
        assertNull(CheckoutRoutes.of(app.server).order("u100", "O101"));
        assertEquals(50f, CheckoutRoutes.of(app.server).balance("u100"), 0.001);

        // Back at the cash desk with the wrong tries at the app's locked count (five): the password
        // page takes no input and offers only the reset, with the server's tip.
        BiFunction<JsonObject, JsonObject, JsonObject> info = app.server.handler("norterix.mapi.user.paypwd.getinfo");
        app.server.route("norterix.mapi.user.paypwd.getinfo", (head, body) -> {
            JsonObject reply = info.apply(head, body);
            reply.addProperty("PayPwdErrorTime", "5");
            return reply;
        });
        for (Fragment sheet : page.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof BottomSheet) {
                ((BottomSheet) sheet).back();
            }
        }
        sheetPage(page, CashDeskFragment.class).getView().findViewById(R.id.fragment_cash_desk_payment_btn).performClick();
        sheetPage(page, PaymentPasswordFragment.class);
        dialogSaying("支付密码错误，还可以输入0次").findViewById(R.id.confirm).performClick();
        assertEquals(UIPhoneVerification.class.getName(), AppRunner.nextActivity(page).getComponent().getClassName());
    }

    @Test
    public void aLoginNoLongerLiveMustLogInAgain() throws Exception {
        SettlementPageActivity page = openCheckout(app, "lt-u100");
        // the login ends on the server while the user is at checkout
        JsonObject head = new JsonObject();
        head.addProperty("LoginToken", "lt-u100");
        UserRoutes.of(app.server).forget(head);
        submit(page).getView().findViewById(R.id.fragment_cash_desk_payment_btn).performClick();
        // 30003: the dialog leads to log in again; no order is made.
        dialogSaying(page.getString(R.string.duplicated_login)).findViewById(R.id.confirm).performClick();
        assertEquals(UILogin.class.getName(), AppRunner.nextActivity(page).getComponent().getClassName());
        assertNull(CheckoutRoutes.of(app.server).order("u100", "O101"));
    }

    /** The user buys one 1004 now, as the goods details' "buy now" starts it: the settled page. */
    private SettlementPageActivity buyOneNow(String userId, String mobile, String token) throws Exception {
        OrderListTest.logIn(userId, mobile, token);
        app.start();
        SettlementPageActivity.startImmediately(app.main, "1004", 1);
        SettlementPageActivity page = Robolectric.buildActivity(SettlementPageActivity.class,
                AppRunner.nextActivity(app.main)).setup().get();
        assertTrue(AppRunner.waitFor(() -> text(page, R.id.activity_settlement_page_submit_price_text).length() > 0));
        return page;
    }

    @Test
    public void buyingOneNowOnDeliveryPaysFreightUnderTheThresholdAndLeavesTheCart() throws Exception {
        SettlementPageActivity page = buyOneNow("u100", "13800000001", "lt-u100");
        assertEquals("¥19.90", text(page, R.id.activity_settlement_page_item_total_price_total_price_text));
        assertEquals("¥10.00", text(page, R.id.activity_settlement_page_item_total_price_carriage_price_text));
        assertEquals("¥29.90", text(page, R.id.activity_settlement_page_item_total_price_pay_price_text));
        // Paid on delivery: 货到付款 shows in the cash desk's offline row, not in its online one.
        CashDeskFragment desk = chooseFirstWay(page, submit(page), R.id.fragment_cash_desk_offline);
        TextView offline = desk.getView().findViewById(R.id.fragment_cash_desk_offline_payWay_tv);
        assertTrue(AppRunner.waitFor(() -> "货到付款".equals(offline.getText().toString())));
        assertEquals("", ((TextView) desk.getView().findViewById(R.id.fragment_cash_desk_online_payWay_tv)).getText().toString());
        Intent made = pay(page, desk);
        String orderId = made.getStringExtra("OrderId");
        assertEquals(29.9f, CheckoutRoutes.of(app.server).order("u100", orderId).get("Amount").getAsFloat(), 0.001);
        // The cart is left as it was.
        assertEquals(3, cartCount(app, "u100"));
        // The order page starts no online payment (no countdown to it): it says none is needed.
        UIOrderSuccee succeeded = Robolectric.buildActivity(UIOrderSuccee.class, made).setup().get();
        TextView tip = succeeded.findViewById(R.id.ordersucess_txtdesp);
        assertTrue(AppRunner.waitFor(() -> succeeded.getString(R.string.set_ordersucess_tip2).equals(tip.getText().toString())));
        assertEquals(View.INVISIBLE, succeeded.findViewById(R.id.ordersucess_txtpoint).getVisibility());
        // The list and the details show it waiting to be sent, with no 去支付.
        OrderListActivity.openOrderList(app.main, 0);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, AppRunner.nextActivity(app.main)).setup().get();
        assertTrue(AppRunner.waitFor(() -> OrderListTest.rows(OrderListTest.orderRecycler(list, 0)) == 5));
        View row = OrderListTest.row(OrderListTest.orderRecycler(list, 0), 0);
        assertEquals("待发货", ((TextView) row.findViewById(R.id.txtSerialtext_orderlist_item)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.order_payment_btn).getVisibility());
        row.findViewById(R.id.orderlist_item_layscoll).performClick();
        UIOrderDetails order = Robolectric.buildActivity(UIOrderDetails.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(AppRunner.waitFor(() -> "待发货".equals(ListViewRows.headerText(order, R.id.txtOrderstate_orderdetails))));
        assertEquals(View.GONE, order.findViewById(R.id.btngopay).getVisibility());
    }

    @Test
    public void aUserWithNoAddressIsAskedForOne() throws Exception {
        // u200 has no addresses: checkout settles to none and asks for one.
        SettlementPageActivity page = buyOneNow("u200", "13800000002", "lt-u200");
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_settlement_page_item_address_none).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.activity_settlement_page_item_address).getVisibility());
        assertEquals(page.getString(R.string.title_address_new), ShownWords.of(page.findViewById(R.id.activity_settlement_page_item_address_none)));
    }

    /** With the cash desk turned off, a submit that the server refuses makes no order. */
    @Test
    public void aRefusedSubmitMakesNoOrderWhereTheCashDeskIsOff() throws Exception {
        BiFunction<JsonObject, JsonObject, JsonObject> settle = app.server.handler("api/settle/Settle/RefreshSettle");
        app.server.route("api/settle/Settle/RefreshSettle", (head, body) -> {
            if (body.has("SettleType") && body.get("SettleType").getAsInt() == 10) {
                return StandInServer.failureB("库存不足");
            }
            JsonObject reply = settle.apply(head, body);
            if (!reply.has("IsSuccessful")) {
                reply.getAsJsonObject("OperateControl").addProperty("IsOpenCashDesk", false);
            }
            return reply;
        });
        SettlementPageActivity page = openCheckout(app);
        page.findViewById(R.id.activity_settlement_page_submit_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast())));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppRunner.idle();
        }
        assertFalse(app.server.calls.contains("api/settle/Order/CreateOrder"));
    }
}
