/*
 * Drives the goods reviews screen under Robolectric, in two tests. The first opens goods 1001 by
 * link, taps its reviews entry and builds the reviews screen from the started intent. It then
 * checks the counts, the score, the row layout, the filter boxes and re-creation, polling with
 * AppRunner.waitFor until the list reaches the expected count. The second calls
 * ApiClient2.getVoteList directly with a smaller page size to check paging, counts and scores.
 * Each test gets a fresh AppRunner in setUp, and tearDown clears the shared session's launch URI
 * before stopping it.
 */
package com.norterix.app.gooddetailsfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.norterix.AppRunner;
import com.norterix.app.PublishCommentTest;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECommentList;
import com.norterix.net.ApiClient2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.recyclerview.widget.RecyclerView;

/** The reviews of a goods, opened from its details; filters and paging. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        // Session.getInstance() is one object shared by every test, so its launch URI is reset to
        // null here rather than left for the next test.
        Session.getInstance().setLaunchUri(null);
        app.stop();
    }

    /**
     * Counts the items of the adapter that LRecyclerViewAdapter wraps, so rows the wrapper itself
     * adds are not counted; returning -1 while no adapter is attached lets waitFor keep polling
     * instead of failing on a null adapter.
     */
    private static int shown(RecyclerView list) {
        return list.getAdapter() == null ? -1 : ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    @Test
    public void theReviewsOpenFromTheDetailsAndFilterByKind() throws Exception {
        UIGoodDetailsFour details = GoodDetailsTest.openByLink(app, "1001");
        // Waits until the reviews entry has a click listener, because performClick on a view
        // without one starts nothing.
        assertTrue(AppRunner.waitFor(() -> details.findViewById(R.id.activity_four_good_details_appraise).hasOnClickListeners()));
        details.findViewById(R.id.activity_four_good_details_appraise).performClick();
        Intent next = AppRunner.nextActivity(details);
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the screen can be recreated at the end.
        org.robolectric.android.controller.ActivityController<UserCommentActivity> screen = Robolectric.buildActivity(UserCommentActivity.class, next).setup();
        UserCommentActivity reviews = screen.get();
        // the page's header shows its back arrow and title above the reviews
        assertSame(reviews.findViewById(R.id.activity_four_cart_header), reviews.findViewById(R.id.imgview_back).getParent());

        RecyclerView list = reviews.findViewById(R.id.fragment_appraise2_recyclerView);
        // the first load leaves out the system's reviews: 3 of the 4
        assertTrue(AppRunner.waitFor(() -> shown(list) == 3));
        // The all box shows its label and count on two lines; the count 3 matches the list while
        // system reviews are hidden.
        assertEquals("全部\n3", ((TextView) reviews.findViewById(R.id.frag_appraise2_box2)).getText().toString());
        assertEquals("隐藏系统评价", ShownWords.of(reviews.findViewById(R.id.frag_appraise2_box1)));
        CheckBox hideSystem = reviews.findViewById(R.id.frag_appraise2_box1);
        // The hide box starts ticked, which is why the first load shows 3 and not 4.
        assertTrue(hideSystem.isChecked());
        // the score is the mean of the counted reviews' stars: (5 + 3 + 1) / 3
        assertEquals("3.0", ((TextView) reviews.findViewById(R.id.item_appraire2_all_score)).getText().toString());
        // The rating bar holds the same mean as a float, compared with a delta of 0, so it must be
        // exactly 3.0.
        assertEquals(3.0f, ((RatingBar) reviews.findViewById(R.id.item_appraire2_ratingbar)).getRating(), 0f);
        // a review shows its user's picture; a review without pictures hides their row of five
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View review = list.findViewById(R.id.item_appraire_usericon);
        assertTrue(review.getHeight() > 0);
        // The row's parent fills the list's full 480 pixel width.
        assertEquals(480, ((View) review.getParent()).getWidth());
        assertFalse(((View) review.getParent()).findViewById(R.id.item_appraire_img1).isShown());
        // the page's score and a review show their five stars
        GoodDetailsTest.assertStarsOnly(reviews.findViewById(R.id.item_appraire2_ratingbar));
        GoodDetailsTest.assertStarsOnly(((View) review.getParent()).findViewById(R.id.item_appraire_ratingbar));
        // one tap unticks 隐藏系统评价 and the system's review shows: 4; ticking it again hides it
        hideSystem.performClick();
        assertFalse(hideSystem.isChecked());
        assertTrue(AppRunner.waitFor(() -> shown(list) == 4));
        hideSystem.performClick();
        assertTrue(AppRunner.waitFor(() -> shown(list) == 3));
        // bad reviews only
        ((CheckBox) reviews.findViewById(R.id.frag_appraise2_box5)).performClick();
        // Row 0 must exist before the list's words are read, so the match is made against a bound
        // row.
        assertTrue(AppRunner.waitFor(() -> shown(list) == 1 && PublishCommentTest.row(list, 0) != null
                && ShownWords.of(list).contains("送晚了")));
        // good reviews only
        ((CheckBox) reviews.findViewById(R.id.frag_appraise2_box3)).performClick();
        assertTrue(AppRunner.waitFor(() -> shown(list) == 1 && PublishCommentTest.row(list, 0) != null
                && ShownWords.of(list).contains("很甜，个头大")));
        // turned, the screen is re-created: its restored reviews are still the goods' own
        RecyclerView turned = screen.recreate().get().findViewById(R.id.fragment_appraise2_recyclerView);
        assertTrue(AppRunner.waitFor(() -> shown(turned) > 0));
    }

    @Test
    public void reviewsComeInPagesAndTheSystemsOnesOnlyWhenAsked() throws Exception {
        // This test calls the API without opening a screen, so it starts the runner itself.
        app.start();
        // ApiClient2.pageSize is a shared static, so its old value is saved here and restored in
        // finally, even when an assertion fails.
        int pageSize = ApiClient2.pageSize;
        ApiClient2.pageSize = 3;
        try {
            // With a page size of 3, the four reviews split into 3 on page 1 and the remaining 1
            // on page 2.
            ECommentList first = ApiClient2.getVoteList("1001", 1, 0, 1);
            ECommentList second = ApiClient2.getVoteList("1001", 2, 0, 1);
            assertEquals("4", first.getVoteCount());
            assertEquals(3, first.getComments().size());
            assertEquals(1, second.getComments().size());
            assertEquals("3.5", first.getTotalScore()); // (5 + 5 + 3 + 1) / 4
            // With the last two arguments swapped, the count drops from 4 to 3 and the mean is
            // taken over those 3: (5 + 3 + 1) / 3 = 3.0.
            ECommentList withoutSystem = ApiClient2.getVoteList("1001", 1, 1, 0);
            assertEquals("3", withoutSystem.getVoteCount());
            assertEquals("1", withoutSystem.getGoodVoteCount());
            assertEquals(1, withoutSystem.getComments().size());
            assertEquals("3.0", withoutSystem.getTotalScore());
            // Goods 1002 has no reviews, and its count comes back as 0 rather than as a failure.
            assertEquals("0", ApiClient2.getVoteList("1002", 1, 0, 1).getVoteCount());
        } finally {
            ApiClient2.pageSize = pageSize;
        }
    }
}
