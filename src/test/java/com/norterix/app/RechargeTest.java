/*
 * Drives the recharge-card screen under Robolectric against the runner's test server. Each test
 * logs a user in, reaches UIRecharge from the account tab or the card bag, fills the card number
 * and password, and taps the bind button. Results are read from the started activity, the result
 * code, the latest toast and the server's recorded call names. One test also checks the balance on
 * the account tab and at the cash desk. The helpers need the runner and logged-in session that
 * setUp prepares, and tearDown stops that runner after each test.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.activity.GiftCardTest;
import com.norterix.app.activity.MyCardBagActivity;
import com.norterix.app.activity.MyCouponsTest;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.settlement.CheckoutTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account tab's recharge card icon binds a card; its value goes to the balance once. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Built afresh for every test; its main activity, server call log and stop() are used below.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // The runner comes from OrderListTest.runner() and the login follows it, so every screen
        // here opens as the logged-in user u100.
        app = OrderListTest.runner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed or not, so each runner that setUp builds is
        // stopped again.
        app.stop();
    }

    /**
     * Taps the account icon with the given label and asserts that the started intent targets
     * UIRecharge. It then builds the activity from that very intent, so the screen gets whatever
     * extras the app put in it. Any other target fails the test here.
     */
    private UIRecharge openRecharge() throws Exception {
        Intent next = MyCouponsTest.tapAccountIcon(app, "充值卡");
        assertEquals(UIRecharge.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UIRecharge.class, next).setup().get();
    }

    /**
     * Waits for nothing after the tap. Callers check the outcome themselves: at once for the
     * empty-field toasts, or through AppRunner.waitFor or nextActivity for a server reply.
     */
    private static void bind(UIRecharge recharge, String cardNo, String cardPwd) {
        ((EditText) recharge.findViewById(R.id.recharge_card_num)).setText(cardNo);
        ((EditText) recharge.findViewById(R.id.recharge_card_pwd)).setText(cardPwd);
        recharge.findViewById(R.id.recharge_charge).performClick();
    }

    @Test
    public void aCardIsBoundAndItsValueShows() throws Exception {
        UIRecharge recharge = openRecharge();
        // ShownWords joins the visible texts of the button and its children, so the label passes
        // even when it sits in a child view.
        assertEquals("绑定", ShownWords.of(recharge.findViewById(R.id.recharge_charge)));
        bind(recharge, "E1000000000000001", "864201");
        // A successful binding starts UIRechargeSuccess and leaves result code 9528 on the
        // recharge screen for the activity that opened it.
        Intent success = AppRunner.nextActivity(recharge);
        assertEquals(UIRechargeSuccess.class.getName(), success.getComponent().getClassName());
        assertEquals(9528, shadowOf(recharge).getResultCode());
        // Built from the started intent, as the app would open it. For this card the text shows
        // the value with two decimals, 100.00.
        UIRechargeSuccess done = Robolectric.buildActivity(UIRechargeSuccess.class, success).setup().get();
        assertEquals("成功绑定100.00元！", ((TextView) done.findViewById(R.id.rechargesuces_text)).getText().toString());
        assertEquals(done.getString(R.string.pay_backtohome), ShownWords.of(done.findViewById(R.id.rechargesuces_btn)));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() throws Exception {
        UIRecharge recharge = openRecharge();
        // A number made only of spaces counts as empty, so the number is trimmed before the check.
        // The second bind shows that the password check comes next.
        bind(recharge, "  ", "864201");
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        bind(recharge, "E1000000000000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Idling runs any queued work first, so a request sent late would still appear in the
        // server's call list.
        AppRunner.idle();
        assertFalse(app.server.calls.contains("norterix.mapi.v3.recharge.card"));
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordOrACardBoundBeforeIsRefusedAndTheBalanceGrowsOnce() throws Exception {
        UIRecharge recharge = openRecharge();
        bind(recharge, "E1000000000000002", "000000");
        // A wrong password gives a toast and no new screen. The same screen then binds the card
        // with the right password.
        assertTrue(AppRunner.waitFor(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        bind(recharge, "E1000000000000002", "531975");
        assertEquals(UIRechargeSuccess.class.getName(), AppRunner.nextActivity(recharge).getComponent().getClassName());

        // A second UIRecharge, opened directly, retries the card that was just bound. The refusal
        // can only come from the binding the server now holds.
        UIRecharge again = Robolectric.buildActivity(UIRecharge.class, new Intent(app.main, UIRecharge.class)).setup().get();
        bind(again, "E1000000000000002", "531975");
        assertTrue(AppRunner.waitFor(() -> "该卡已被绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(again).getNextStartedActivity());

        // The account tab shows the balance: the 30.00 there was and 50.00 once; the cash desk offers the same.
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item0).performClick();
        // Going to tab item 0 and then back to tab item 4 (the account tab) makes the account
        // screen show again after the binding.
        AppRunner.idle();
        BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // The balance text starts with the amount and a line break: 30.00 + 50.00 = 80.00. A
        // second successful binding would have made it 130.00.
        assertTrue(AppRunner.waitFor(() -> ((TextView) app.main.findViewById(R.id.activity_my_account_balance))
                .getText().toString().startsWith("80.00\n")));
        // CheckoutTest checks out the cart and submits it to reach the cash desk, whose usable
        // balance must agree with the account tab.
        TextView offered = CheckoutTest.submit(CheckoutTest.checkoutFromCart(app)).getView().findViewById(R.id.fragment_cash_desk_balance_tv);
        assertEquals("可用余额¥80.00", offered.getText().toString());
    }

    @Test
    public void theCardBagsBindButtonOpensTheBindingToo() throws Exception {
        MyCardBagActivity bag = GiftCardTest.openCardBag(app);
        assertEquals("绑定", ShownWords.of(bag.findViewById(R.id.activity_my_card_bag_binding)));
        // The card bag's binding button opens the same UIRecharge, and a binding from there still
        // ends on the success screen.
        bag.findViewById(R.id.activity_my_card_bag_binding).performClick();
        Intent next = AppRunner.nextActivity(bag);
        assertEquals(UIRecharge.class.getName(), next.getComponent().getClassName());
        UIRecharge recharge = Robolectric.buildActivity(UIRecharge.class, next).setup().get();
        bind(recharge, "E1000000000000001", "864201");
        assertEquals(UIRechargeSuccess.class.getName(), AppRunner.nextActivity(recharge).getComponent().getClassName());
    }
}
