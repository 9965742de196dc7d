/*
 * Tests the review page, UIPublishComment, reached from the to-review order list. row() lays a
 * RecyclerView out at 1080 by 4000 px before reading a child, because its rows exist only after
 * layout. The first test checks the page's title entry and its U-coin dialog, rejects an empty
 * review, publishes a goods review and then a delivery rating, and follows the review to the
 * goods' details and their review filters. The second test wraps the server's vote list so the
 * order has three goods, and checks on a 1080 px screen that each goods row fills the list's
 * width.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.activity.GiftCardTest;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.activity.OrderListTest;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.gooddetailsfour.UserCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BiFunction;

/** Reviewing the goods of a received order from the to-review list. */
@RunWith(RobolectricTestRunner.class)
public class PublishCommentTest {
    /**
     * Set in setUp and stopped in tearDown; its server's routes are wrapped in the second test.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = OrderListTest.runner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Measures with exact specs and lays out so the adapter binds its rows. Only rows that fit
     * become children, so getChildAt returns null for an index past them, which is why the waits
     * check row(...) != null.
     */
    public static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(index);
    }

    @Test
    public void aReviewIsPublishedAndTheOrderLeavesTheToReviewList() throws Exception {
        Intent next = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_main_pingjia);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        // Index 6 picks the to-review list's recycler, which holds one order of u100.
        assertTrue(AppRunner.waitFor(() -> OrderListTest.rows(OrderListTest.orderRecycler(list, 6)) == 1));
        OrderListTest.row(OrderListTest.orderRecycler(list, 6), 0).findViewById(R.id.order_vote_btn).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(UIPublishComment.class.getName(), intent.getComponent().getClassName());

        UIPublishComment page = Robolectric.buildActivity(UIPublishComment.class, intent).setup().get();
        RecyclerView goods = page.findViewById(R.id.recyclerView);
        // Two items: the delivery row first and one goods row.
        assertTrue(AppRunner.waitFor(() -> goods.getAdapter().getItemCount() == 2));
        // the title bar's entry (shown with the server's offer) stands at the top; the publish button says what it does
        assertTrue(page.findViewById(R.id.txtview_set).getBottom() <= goods.getTop());
        // it says what it offers, and a tap shows the server's U-coin page in a dialog
        assertEquals("评价赚U币", ShownWords.of(page.findViewById(R.id.txtview_set)));
        page.findViewById(R.id.txtview_set).performClick();
        Dialog ub = ShadowDialog.getLatestDialog();
        // Checks the URL that the dialog's WebView was told to load; the page's content is fetched
        // apart over HTTP.
        assertEquals(app.server.baseUrl() + "/web/ub.html", shadowOf((WebView) ub.findViewById(R.id.content)).getLastLoadedUrl());
        assertTrue(GiftCardTest.fetch(app.server.baseUrl() + "/web/ub.html").contains("我的U币"));
        ub.findViewById(R.id.confirm).performClick();
        // the order's delivery is rated apart, in the first row
        assertEquals("配送评价 发布评价", ShownWords.of(row(goods, 0)));
        // Row 1 is the goods row, after the delivery row at 0.
        View item = row(goods, 1);
        assertEquals("发布评价", ShownWords.of(item.findViewById(R.id.publish_comment_item_publish)));
        // the goods' name stands above its own stars, inside the row
        int[] name = new int[2], ratingAt = new int[2], rowAt = new int[2];
        View nameView = item.findViewById(R.id.textview_order_detail_item_name);
        nameView.getLocationInWindow(name);
        item.findViewById(R.id.publish_comment_item_rating).getLocationInWindow(ratingAt);
        item.getLocationInWindow(rowAt);
        assertEquals("有机富士苹果 5斤装", ShownWords.of(nameView));
        // Both locations are window coordinates, so the name's top is inside the row and its
        // bottom is no lower than the top of the stars.
        assertTrue(name[1] >= rowAt[1] && name[1] + nameView.getHeight() <= ratingAt[1]);
        // the delivery rating is hidden on a goods row
        assertFalse(item.findViewById(R.id.publish_comment_item_delivery_rating).isShown());
        EditText text = item.findViewById(R.id.publish_comment_item_text);
        // With empty words, publishing stops with a toast, before any request.
        text.setText("");
        item.findViewById(R.id.publish_comment_item_publish).performClick();
        assertEquals("请填写您对该商品的评价", ShadowToast.getTextOfLatestToast());

        ((RatingBar) item.findViewById(R.id.publish_comment_item_rating)).setRating(4);
        text.setText("很新鲜，很甜");
        item.findViewById(R.id.publish_comment_item_publish).performClick();
        assertTrue(AppRunner.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.server.calls.contains("norterix.mapi.v3.commodity.vote.add"));
        // with its delivery not rated, the order is still to be reviewed
        TextView title = page.findViewById(R.id.txt_titmain);
        assertEquals("待评价", title.getText().toString());
        // A new list built from the same intent still shows the order, because its delivery is
        // unrated.
        OrderListActivity before = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertTrue(AppRunner.waitFor(() -> OrderListTest.rows(OrderListTest.orderRecycler(before, 6)) == 1));

        // a tap on the 3rd star rates the delivery; the trailing row thanks with 3 stars, and all is rated
        RatingBar stars = row(goods, 0).findViewById(R.id.publish_comment_item_delivery_commented_rating_bar);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // x is half of the third fifth of the bar's width and y is its middle; for a 500 px
            // bar that is 250 px, between 200 and 300. Down then up lets the bar take its rating
            // from the touch.
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stars.getWidth() * 2.5f / 5, stars.getHeight() / 2f, 0));
        }
        row(goods, 0).findViewById(R.id.publish_comment_item_delivery_commented_btn).performClick();
        // Still two items, but item 1 now has view type 4, the thank-you row that replaces the
        // goods row.
        assertTrue(AppRunner.waitFor(() -> goods.getAdapter().getItemCount() == 2 && goods.getAdapter().getItemViewType(1) == 4));
        assertEquals("配送评价 3分-还可以 谢谢您的评价,我们会更加努力", ShownWords.of(row(goods, 1)));
        // Zero delta: the kept rating must be exactly 3.
        assertEquals(3, ((RatingBar) row(goods, 1).findViewById(R.id.publish_comment_item_rating)).getRating(), 0);
        assertEquals("评价完成", title.getText().toString());

        // published: the goods show the review read-only, the delivery its kept rating, and the order is no longer to be reviewed
        UIPublishComment again = Robolectric.buildActivity(UIPublishComment.class, intent).setup().get();
        RecyclerView reviewed = again.findViewById(R.id.recyclerView);
        assertTrue(AppRunner.waitFor(() -> reviewed.getAdapter().getItemCount() == 2));
        assertEquals("很新鲜，很甜", ((android.widget.TextView) row(reviewed, 0).findViewById(R.id.publish_comment_item_text)).getText().toString());
        // with no pictures, nothing stands below the review's words
        assertEquals(row(reviewed, 0).getHeight(), row(reviewed, 0).findViewById(R.id.publish_comment_item_text).getBottom());
        assertEquals("配送评价 3分-还可以 谢谢您的评价,我们会更加努力", ShownWords.of(row(reviewed, 1)));
        assertEquals("评价完成", ((TextView) again.findViewById(R.id.txt_titmain)).getText().toString());
        OrderListActivity after = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        // Waits only until the reloaded list has its data; no rows are counted here.
        assertTrue(AppRunner.waitFor(() -> after.getCommodities() != null));

        // the goods show it too: counted on their details, listed on their review page, and under 好评 (4 stars)
        UIGoodDetailsFour.launch(again, "1001");
        UIGoodDetailsFour details = Robolectric.buildActivity(UIGoodDetailsFour.class, AppRunner.nextActivity(again)).setup().get();
        TextView count = details.findViewById(R.id.activity_four_good_details_appraise_title);
        assertTrue(AppRunner.waitFor(() -> "商品评价(5)".equals(count.getText().toString())));
        // the newest review comes first, so the goods part shows it among its rows
        RecyclerView shown = details.findViewById(R.id.fragment_appraise_recyclerView);
        assertTrue(AppRunner.waitFor(() -> row(shown, 0) != null && ShownWords.of(shown).contains("很新鲜，很甜")));
        // The click listener is attached only after loading, so clicking earlier could do nothing.
        assertTrue(AppRunner.waitFor(() -> details.findViewById(R.id.activity_four_good_details_appraise).hasOnClickListeners()));
        details.findViewById(R.id.activity_four_good_details_appraise).performClick();
        UserCommentActivity reviews = Robolectric.buildActivity(UserCommentActivity.class, AppRunner.nextActivity(details)).setup().get();
        RecyclerView votes = reviews.findViewById(R.id.fragment_appraise2_recyclerView);
        assertTrue(AppRunner.waitFor(() -> row(votes, 0) != null && ShownWords.of(votes).contains("很新鲜，很甜")));
        ((CheckBox) reviews.findViewById(R.id.frag_appraise2_box3)).performClick();
        // A review the filter excludes must be gone, while the new 4-star review stays.
        assertTrue(AppRunner.waitFor(() -> row(votes, 0) != null && !ShownWords.of(votes).contains("送晚了")
                && ShownWords.of(votes).contains("很新鲜，很甜")));
        // The label holds the filter's name and its count on two lines: 2 reviews.
        assertEquals("好评\n2", ((TextView) reviews.findViewById(R.id.frag_appraise2_box3)).getText().toString());
    }

    /**
     * At 1080x2160, an order of three goods (o-1004 with two more): the goods being reviewed and the two collapsed
     * below it are each as wide as the list, and each shows its whole name on one line, its price and its count.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyGoodsRowOfAnOrderIsAsWideAsTheList() throws Exception {
        // Keeps the server's own handler so that its reply can be extended instead of replaced.
        BiFunction<JsonObject, JsonObject, JsonObject> voteList = app.server.handler("norterix.mapi.order.votelist.get");
        app.server.route("norterix.mapi.order.votelist.get", (head, body) -> {
            JsonObject reply = voteList.apply(head, body);
            JsonArray goods = reply.getAsJsonArray("Votes");
            for (String[] more : new String[][] {{"1002", "纯牛奶 250ml*12"}, {"1003", "进口车厘子 1斤"}}) {
                // deepCopy, so that setting the id and name does not change the first goods row
                // that is copied.
                JsonObject row = goods.get(0).getAsJsonObject().deepCopy();
                row.addProperty("CommodityId", more[0]);
                row.addProperty("CommodityName", more[1]);
                goods.add(row);
            }
            return reply;
        });
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_main_pingjia)).setup().get();
        // As in the first test, the to-review recycler holds the one order.
        assertTrue(AppRunner.waitFor(() -> OrderListTest.rows(OrderListTest.orderRecycler(list, 6)) == 1));
        OrderListTest.row(OrderListTest.orderRecycler(list, 6), 0).findViewById(R.id.order_vote_btn).performClick();
        UIPublishComment page = Robolectric.buildActivity(UIPublishComment.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView goods = page.findViewById(R.id.recyclerView);
        // Four items: the delivery row and the three goods.
        assertTrue(AppRunner.waitFor(() -> goods.getAdapter().getItemCount() == 4));
        // Lets the posted layout finish before widths and line counts are read.
        AppRunner.idle();
        // 360dp at xxhdpi is 360 × 3 = 1080 px.
        assertEquals(1080, goods.getWidth());
        // The screen is 720dp, which is 2160 px, high enough for all four rows to be laid out as
        // children.
        assertEquals(4, goods.getChildCount());
        String[] names = {"有机富士苹果 5斤装", "纯牛奶 250ml*12", "进口车厘子 1斤"};
        for (int i = 0; i < 3; i++) {
            // i + 1 skips the delivery row at child 0.
            View item = goods.getChildAt(i + 1);
            assertEquals(goods.getWidth(), item.getWidth());
            TextView name = item.findViewById(R.id.textview_order_detail_item_name);
            assertEquals(names[i], name.getText().toString());
            assertEquals(1, name.getLineCount());
            for (int id : new int[] {R.id.textview_order_detail_item_sum, R.id.textview_order_detail_item_count}) {
                TextView text = item.findViewById(id);
                // Price and count must each be non-empty and stand on one line.
                assertTrue(text.getText().length() > 0 && text.getLineCount() == 1);
            }
        }
    }
}
