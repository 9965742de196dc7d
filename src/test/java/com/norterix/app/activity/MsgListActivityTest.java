/*
 * Logs a user in through stored preferences, starts the shell and waits for the account tab's
 * unread badge. It opens the message list from the home icon and waits for the first page of two
 * messages. An idle scroll on a forced layout then loads a third. Each row is found by the
 * MsgEntity set as its tag and clicked: an order link opens order details, a broken one shows a
 * toast, and a web link opens a WebView whose loaded page is fetched. Finally refreshNewsBadge is
 * called and the badge must disappear.
 */
package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.jsbridge.WebPage;
import com.norterix.entity.model.MsgEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message list from the home message icon, its paging, the unread badge and item links. */
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        Context context = RuntimeEnvironment.getApplication();
        // Stores the city before any screen starts, as the other shell tests do.
        context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void logIn() {
        // Sets the auto flag and a userId in the "user" preferences so the start treats u1 as
        // logged in; it must run before app.start.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("auto", true).putString("userId", "u1").commit();
    }

    private static View badge(MainActivity main) {
        // num4 is the badge on the account tab, used here for unread messages.
        return main.findViewById(R.id.fragment_bottom_tab_num4);
    }

    @Test
    public void homeMessageIconListsMessagesPageByPageFollowsTheirLinksAndClearsTheBadge() throws Exception {
        logIn();
        app.start();
        // The badge shows only after the unread count comes back, so the test polls instead of
        // checking once.
        assertTrue(AppRunner.waitFor(() -> badge(app.main).getVisibility() == View.VISIBLE));

        app.main.findViewById(R.id.home_msg_iv).performClick();
        Intent intent = AppRunner.nextActivity(app.main);
        assertEquals(MsgListActivity.class.getName(), intent.getComponent().getClassName());
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
        LRecyclerView rows = list.findViewById(R.id.msglist_listview);
        // messages fills from the server, so the test waits for the first page's two entries.
        assertTrue(AppRunner.waitFor(() -> list.messages.size() == 2));
        assertEquals(View.VISIBLE, list.findViewById(R.id.msglist_part).getVisibility());
        // The list sits directly inside the msglist_part container, so that container's visibility
        // governs the list.
        assertSame(list.findViewById(R.id.msglist_part), rows.getParent());

        layOut(rows);
        // Once laid out, an idle scroll state makes the list ask for the next page, which brings
        // the count from 2 to 3.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(AppRunner.waitFor(() -> list.messages.size() == 3));

        // the message's picture has a size of its own, not only the loaded picture's
        View icon = row(rows, "m-3").findViewById(R.id.msgitem_icon);
        // A positive layout height means the icon's size comes from its layout params, not only
        // from whatever picture gets loaded.
        assertTrue(icon.getHeight() > 0 && icon.getLayoutParams().height > 0);
        row(rows, "m-3").performClick();
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(UIOrderDetails.class.getName(), order.getComponent().getClassName());
        // The message's link carries the order id O1001, passed on as the OrderId extra.
        assertEquals("O1001", order.getExtras().getString("OrderId"));
        row(rows, "m-1").performClick();
        // m-1's link cannot be followed, so the list shows this toast instead of starting
        // anything.
        assertEquals("跳转信息损坏", ShadowToast.getTextOfLatestToast());
        // A web page's link: its WebView loads the server's page.
        row(rows, "m-2").performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        // WebPage reports the URL the new activity's WebView loaded, and fetch reads that page
        // from the server.
        String html = GiftCardTest.fetch(new WebPage(Robolectric.buildActivity(X5WebViewActivity.class, web).setup().get()).loadedUrl());
        assertTrue(html, html.contains("周末特惠"));

        // Refreshing after the messages were opened makes the shell ask for the unread count
        // again, which should now hide the badge.
        app.main.refreshNewsBadge();
        assertTrue(AppRunner.waitFor(() -> badge(app.main).getVisibility() == View.GONE));
    }

    private static void layOut(LRecyclerView rows) {
        // A fixed 480 by 4000 size gives the list room to lay its rows out as children in a test
        // without a real screen.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
    }

    private static View row(LRecyclerView rows, String messageId) {
        // Lays the list out first, so rows added by the last page load are present as children
        // before the search.
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            // Rows are matched by the MsgEntity in their tag, not by position, so paging or
            // reordering does not change which row is found.
            if (child.getTag() instanceof MsgEntity && messageId.equals(((MsgEntity) child.getTag()).getMessageId())) {
                return child;
            }
        }
        // Fails the test when no laid-out row holds that message id.
        throw new AssertionError("no row for " + messageId);
    }
}
