/*
 * Drives the pay success screen with Robolectric and follows the order's greeting card from that
 * screen to its saved form and back. setUp builds a fresh AppRunner, reaches an order page through
 * PayOrderTest.orderPage and keeps that page's "OrderId" extra. Each test then opens
 * PaySuccessActivity through paySuccess, which waits on app.server's recorded calls and on the
 * card entry's visibility. The paid-order test edits a card, sees two saves refused, saves it and
 * checks the stored order and its details. The unpaid test checks that the card entry stays hidden
 * and that the home button returns to the running MainActivity from several tabs.
 */
package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.ListViewRows;
import com.norterix.app.PayOrderTest;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.UIGreetingCard;
import com.norterix.app.UIGreetingCardRead;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.UIOrderSuccee;
import com.norterix.standin.CheckoutRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** After paying, the pay success page offers the order's greeting card, which is saved. */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so no test sees another test's server calls
     * or activities; its server's calls list is what the tests poll to know a request went out.
     */
    private AppRunner app;
    /**
     * The order page whose next started activity becomes the pay success page once
     * PayOrderTest.unionPayAnswers has reported a payment result to it.
     */
    private UIOrderSuccee order;
    /**
     * Taken from the order page's own intent and used later for the stored card lookup under user
     * "u100", for reopening the order details, and for the unpaid test's hand-built intent.
     */
    private String orderId;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        order = PayOrderTest.orderPage(app);
        orderId = order.getIntent().getStringExtra("OrderId");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Runs the activity through setup and then waits twice, first for the card check request and
     * then for card_entry to turn visible. The second wait's result is not asserted, so in the
     * unpaid case, where the entry stays GONE, the page is still returned and the caller checks
     * the visibility itself.
     */
    private PaySuccessActivity paySuccess(Intent intent) throws InterruptedException {
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
        AppRunner.waitFor(() -> app.server.calls.contains("norterix.mapi.v4.order.checkordercangetcard"));
        AppRunner.waitFor(() -> page.findViewById(R.id.card_entry).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void aPaidOrderGetsItsGreetingCard() throws Exception {
        // Reporting "success" to the order page is what makes it start the pay success page, whose
        // intent AppRunner.nextActivity hands to paySuccess.
        PayOrderTest.unionPayAnswers(order, "success");
        PaySuccessActivity page = paySuccess(AppRunner.nextActivity(order));
        assertEquals(View.VISIBLE, page.findViewById(R.id.card_entry).getVisibility());
        // the card's entry shows its placeholder until the card's picture comes
        assertTrue(((SimpleDraweeView) page.findViewById(R.id.card_entry)).getHierarchy().hasPlaceholderImage());
        page.findViewById(R.id.card_entry).performClick();

        Intent intent = AppRunner.nextActivity(page);
        assertEquals(UIGreetingCard.class.getName(), intent.getComponent().getClassName());
        UIGreetingCard card = Robolectric.buildActivity(UIGreetingCard.class, intent).setup().get();
        FlexboxLayout types = card.findViewById(R.id.activity_greeting_wishtitle_flexbox);
        // Two card types are expected, and the first one is already selected when the form opens,
        // since its wishes fill the wish field before any tap.
        assertTrue(AppRunner.waitFor(() -> types.getChildCount() == 2));
        // the first card type comes with its own wishes
        assertEquals("祝你生日快乐！", ((EditText) card.findViewById(R.id.activity_greeting_wish_text)).getText().toString());
        // the card's choices and its save button say what they are
        assertEquals("签收单不显示金额", ShownWords.of(card.findViewById(R.id.activity_greeting_card_show_rmb_check)));
        assertEquals("免费贺卡", ShownWords.of(card.findViewById(R.id.activity_greeting_free_card_check)));
        assertEquals("保存", ShownWords.of(card.findViewById(R.id.activity_greeting_card_tv_btn_ok)));
        // and its three fields say what each takes
        assertEquals("收卡人", String.valueOf(((EditText) card.findViewById(R.id.activity_greeting_wish_name)).getHint()));
        assertEquals("祝福语", String.valueOf(((EditText) card.findViewById(R.id.activity_greeting_wish_text)).getHint()));
        assertEquals("赠送人", String.valueOf(((EditText) card.findViewById(R.id.activity_greeting_wish_name_giver)).getHint()));
        // Choosing the second card type fills in its wishes.
        types.getChildAt(1).findViewById(R.id.item_textView).performClick();
        EditText wishes = card.findViewById(R.id.activity_greeting_wish_text);
        assertEquals("节日快乐，万事如意！", wishes.getText().toString());

        // the card's pictures show once a free card is asked for
        assertFalse(card.findViewById(R.id.activity_greeting_simple1).isShown());
        card.findViewById(R.id.activity_greeting_free_card_check).performClick();
        assertTrue(card.findViewById(R.id.activity_greeting_simple1).isShown());
        // Idling lets the layout pass run after the pictures appear, so getHeight reflects the
        // longer form; a height of at least one line shows the save button was not squeezed to
        // nothing.
        AppRunner.idle(); // and 保存 keeps its room below the longer form
        TextView save = card.findViewById(R.id.activity_greeting_card_tv_btn_ok);
        assertTrue(save.getHeight() >= save.getLineHeight());
        // No recipient: refused, the form stays.
        card.findViewById(R.id.activity_greeting_card_tv_btn_ok).performClick();
        // The refusal comes only after the save request has gone out, so the test waits for the
        // addordercardinfo call and idles before checking the activity is not finishing.
        AppRunner.waitFor(() -> app.server.calls.contains("norterix.mapi.v4.order.addordercardinfo"));
        AppRunner.idle();
        assertFalse(card.isFinishing());
        // 保存 asked on the back key saves as well: refused the same way, the form stays.
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The back key opens a dialog whose positive button saves the same way, so the count of
        // addordercardinfo calls reaching 2 shows a second save request was sent.
        AppRunner.waitFor(() -> app.server.calls.stream().filter("norterix.mapi.v4.order.addordercardinfo"::equals).count() == 2);
        AppRunner.idle();
        assertFalse(card.isFinishing());

        ((EditText) card.findViewById(R.id.activity_greeting_wish_name)).setText("李四");
        // With a recipient filled in the save succeeds and the activity finishes. The stored
        // order's Card then holds every value as a string: IsNeedCard "1" from the free card
        // check, and Type "1" for the second card type, which sits at index 1.
        card.findViewById(R.id.activity_greeting_card_tv_btn_ok).performClick();
        assertTrue(AppRunner.waitFor(card::isFinishing));
        JsonObject saved = CheckoutRoutes.of(app.server).order("u100", orderId).getAsJsonObject("Card");
        assertEquals("李四", saved.get("RecipientName").getAsString());
        assertEquals("1", saved.get("IsNeedCard").getAsString());
        assertEquals("节日快乐，万事如意！", saved.get("Wishes").getAsString());
        assertEquals("1", saved.get("Type").getAsString());

        // The order's details carry the card; their card row opens it to be read.
        UIOrderDetails details = Robolectric.buildActivity(UIOrderDetails.class,
                new Intent(app.main, UIOrderDetails.class).putExtra("OrderId", orderId)).setup().get();
        // Waiting for the state header to read the order's state means the details have loaded, so
        // freecard_table's visibility is checked after the details have set it.
        assertTrue(AppRunner.waitFor(() -> "待发货".equals(ListViewRows.headerText(details, R.id.txtOrderstate_orderdetails))));
        assertEquals(View.VISIBLE, details.findViewById(R.id.freecard_table).getVisibility());
        details.findViewById(R.id.freecard_part).performClick();
        Intent read = AppRunner.nextActivity(details);
        assertEquals(UIGreetingCardRead.class.getName(), read.getComponent().getClassName());
        UIGreetingCardRead cardRead = Robolectric.buildActivity(UIGreetingCardRead.class, read).setup().get();
        assertEquals("李四", ((TextView) cardRead.findViewById(R.id.activity_greeting_card_rec_name)).getText().toString());
        assertEquals("节日快乐，万事如意！", ((TextView) cardRead.findViewById(R.id.activity_greeting_card_wishe)).getText().toString());
        // The read card's shown words begin with the recipient and then the wishes, in that order
        // and joined by a space.
        assertTrue(ShownWords.of(cardRead.findViewById(R.id.activity_greeting_card_read_card)).startsWith("李四 节日快乐，万事如意！"));
    }

    @Test
    public void anUnpaidOrderOffersNoCard() throws Exception {
        // Built by hand rather than taken from the order page, with a lower-case "orderId" key and
        // "from" set to 1, and no payment result reported first.
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("from", 1);
        PaySuccessActivity page = paySuccess(intent);
        // The card check request is still made on this path even though the entry ends up GONE.
        assertTrue(app.server.calls.contains("norterix.mapi.v4.order.checkordercangetcard"));
        assertEquals(View.GONE, page.findViewById(R.id.card_entry).getVisibility());
        assertFalse(page.findViewById(R.id.imgview_set).isShown()); // the title bar has no empty button
        // Opened from a pay page: the button that leads home says so.
        assertEquals(page.getString(R.string.pay_backtohome), ((TextView) page.findViewById(R.id.pay_result_btn_cancel)).getText().toString());
        // It brings the running shell back, on its home tab and with its own bottom tabs, from the
        // cart and the account tabs too, and the bar highlights 首页.
        MainActivity running = app.main;
        page.findViewById(R.id.pay_result_btn_cancel).performClick();
        // assertSame shows that the home button's intent is delivered to the MainActivity already
        // running, not to a new one, and currentIndex 0 is its home tab.
        assertSame(running, app.toMain(AppRunner.nextActivity(page)));
        assertNotNull(running.findViewById(R.id.fragment_bottom_tab_item0));
        assertEquals(0, running.currentIndex);
        // For each of tabs 3 and 4 the loop switches the shell to that tab, waits for the bar to
        // highlight it (item3 gives 3, item4 gives 4), opens a new pay success page with the same
        // intent and taps home. It then checks that the same MainActivity comes back with
        // currentIndex and the highlight both at 0.
        for (int tab : new int[] {R.id.fragment_bottom_tab_item3, R.id.fragment_bottom_tab_item4}) {
            running.findViewById(tab).performClick();
            assertTrue(AppRunner.waitFor(() -> DeepLinkTest.highlighted(running) == (tab == R.id.fragment_bottom_tab_item3 ? 3 : 4)));
            PaySuccessActivity again = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
            again.findViewById(R.id.pay_result_btn_cancel).performClick();
            assertSame(running, app.toMain(AppRunner.nextActivity(again)));
            assertEquals(0, running.currentIndex);
            assertTrue(AppRunner.waitFor(() -> DeepLinkTest.highlighted(running) == 0));
        }
    }
}
