/*
 * Tests the search screen as it appears in the main activity's second bottom tab and in
 * SearchActivity opened from the home search bar. Each test drives the search box, hot-word chips,
 * suggestion rows or history rows, then reads which intent was started and what search history was
 * stored. History is read straight from the "SPSearch" preferences as one string, each keyword
 * followed by "|", newest first. openTab() must run after app.start(), and the network loss in the
 * last test is set up before the tab opens so the hot-word request fails.
 */
package com.norterix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.UISearchWhenSearchTabIsWebView;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.SearchActivity;
import com.norterix.app.exceptions.ServerConnectionErrorException;
import com.norterix.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search with hot words, suggestions and history, from the search tab and the search bars. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // The runner comes from CatalogScreens, whose test server supplies the hot words and
        // suggestions used below.
        app = CatalogScreens.newRunner();
        // Tests below expect history() to start at the empty string.
        PrefsHelper.clearSearchHistory(RuntimeEnvironment.getApplication(), true, null); // as a fresh process
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theSearchTabShowsHotWordsAndASuggestionOpensTheGoodsList() throws Exception {
        app.start();
        SearchFragment search = openTab();
        ViewGroup hot = search.getView().findViewById(R.id.search_hotkeyitems);
        assertTrue(AppRunner.waitFor(() -> hot.getChildCount() == 3)); // the blank hot word gets no chip
        assertEquals(View.GONE, search.getView().findViewById(R.id.search_history).getVisibility());
        assertEquals(View.GONE, search.getView().findViewById(R.id.search_cancel_btn).getVisibility());

        search.searchEdit.setText("苹果");
        // Typing into the box fills the suggestion list; five rows are expected for this keyword.
        assertTrue(AppRunner.waitFor(() -> CatalogScreens.count(search.helperKeysView) == 5));
        assertEquals(View.VISIBLE, search.helperKeysView.getVisibility());
        TextView first = (TextView) CatalogScreens.row(search.helperKeysView, 0);
        assertEquals("有机富士苹果 5斤装", first.getText().toString());

        first.performClick();
        Intent list = AppRunner.nextActivity(app.main);
        assertEquals(CategoryResultAndSearchResultActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("有机富士苹果 5斤装", list.getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));
        // A single search leaves one entry with its trailing separator.
        assertEquals("有机富士苹果 5斤装|", history());
        // After a suggestion is chosen, the suggestion list is hidden again.
        assertEquals(View.GONE, search.helperKeysView.getVisibility());
        // In the tab, searching leaves the main activity open; the SearchActivity test below
        // finishes its screen instead.
        assertFalse(app.main.isFinishing());
    }

    @Test
    public void fromTheHomeSearchBarTheKeyboardSearchesAndTheScreenCloses() throws Exception {
        app.start();
        app.main.findViewById(R.id.home_title_bar_search).performClick();
        Intent intent = AppRunner.nextActivity(app.main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The home search bar marks where the search came from in the referrer extra.
        assertEquals("ygm.home", intent.getStringExtra("referrer"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The cancel button is shown in SearchActivity, while the tab hides it.
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.search_cancel_btn).getVisibility());

        search.searchEdit.setText("牛奶!");
        assertEquals("牛奶", search.searchEdit.getText().toString()); // filtered, cursor at the end
        // Two characters remain, so the cursor sits at index 2.
        assertEquals(2, search.searchEdit.getSelectionStart());
        // A hardware Enter key searches, just as the keyboard action does in the next test.
        search.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent list = AppRunner.nextActivity(activity);
        assertEquals("牛奶", list.getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));
        // Searching from SearchActivity finishes that screen.
        assertTrue(activity.isFinishing());
        assertEquals("牛奶|", history());
    }

    @Test
    public void theOnScreenKeyboardsSearchKeySearches() throws Exception {
        app.start();
        SearchFragment search = openTab();
        search.searchEdit.setText("牛奶");
        // onEditorAction with IME_ACTION_SEARCH stands in for the soft keyboard's search key.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("牛奶", AppRunner.nextActivity(app.main).getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));
        assertEquals("牛奶|", history());
    }

    @Test
    public void historyIsKeptNewestFirstWithoutRepeatsAndCanBeCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.storeSearchKeyword("苹果", context);
        PrefsHelper.storeSearchKeyword("牛奶", context);
        PrefsHelper.storeSearchKeyword("大米", context);
        // Storing 牛奶 a second time moves it to the front instead of adding a copy.
        PrefsHelper.storeSearchKeyword("牛奶", context);
        // Four stores of three distinct words give three entries: 牛奶, then 大米, then 苹果.
        assertEquals("牛奶|大米|苹果|", history());
        app.start();
        SearchFragment search = openTab();
        ViewGroup items = search.getView().findViewById(R.id.search_items);
        // One history row per stored keyword, in stored order, so row 1 is 大米.
        assertEquals(3, items.getChildCount());
        assertEquals("大米", ((TextView) items.getChildAt(1)).getText().toString());
        assertTrue(AppRunner.waitFor(() -> search.getView().findViewById(R.id.gorgeous_cutoffline).getVisibility() == View.VISIBLE));

        // Searching an entry from history moves it to the front: 大米|牛奶|苹果|.
        items.getChildAt(1).performClick();
        assertEquals("大米", AppRunner.nextActivity(app.main).getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));
        assertEquals("大米|牛奶|苹果|", history());

        // Clearing asks for confirmation first; history is only cleared after the dialog's confirm
        // button.
        search.getView().findViewById(R.id.search_history_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        // Runs the work posted by the confirm click before history and visibility are checked.
        AppRunner.idle();
        assertEquals("", history());
        assertEquals(View.GONE, search.getView().findViewById(R.id.search_history).getVisibility());
        assertEquals(View.GONE, search.getView().findViewById(R.id.gorgeous_cutoffline).getVisibility());
        // After clearing, a new store starts a fresh list with no leftover separator.
        PrefsHelper.storeSearchKeyword("苹果", context);
        assertEquals("苹果|", history());
        // the search screen for a web search tab: its search button, history title and clear row show their words
        UISearchWhenSearchTabIsWebView web = Robolectric.buildActivity(UISearchWhenSearchTabIsWebView.class).setup().get();
        // ShownWords.of gives the words each view shows.
        assertEquals("搜索", ShownWords.of(web.findViewById(R.id.txtSearch_searchbar)));
        assertEquals("搜索历史", ShownWords.of(web.findViewById(R.id.search_history_text)));
        assertEquals("清空", ShownWords.of(web.findViewById(R.id.tv_del_history)));
    }

    @Test
    public void aHotWordSearchesAndAnEmptyKeywordDoesNot() throws Exception {
        app.start();
        SearchFragment search = openTab();
        ViewGroup hot = search.getView().findViewById(R.id.search_hotkeyitems);
        assertTrue(AppRunner.waitFor(() -> hot.getChildCount() == 3));

        // A keyword of only spaces starts nothing, leaves the box empty, hides suggestions and
        // stores no history.
        search.performSearch("   ");
        assertNull(shadowOf(app.main).getNextStartedActivity());
        assertEquals("", search.searchEdit.getText().toString());
        assertEquals(View.GONE, search.helperKeysView.getVisibility());
        assertEquals("", history());
        // A text made only of filtered characters is emptied entirely.
        search.searchEdit.setText("!?");
        assertEquals("", search.searchEdit.getText().toString());
        // filterKeyword drops the space and the hyphen: "a b-1" becomes "ab1".
        assertEquals("ab1", SearchFragment.filterKeyword("a b-1"));

        // The third chip's text view carries the click; its word is 车厘子.
        hot.getChildAt(2).findViewById(R.id.item_search_hot_tv).performClick();
        assertEquals("车厘子", AppRunner.nextActivity(app.main).getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));
        assertEquals("车厘子|", history());
    }

    @Test
    public void withTheConnectionLostHotWordsStayHiddenAndTheErrorIsShown() throws Exception {
        app.start();
        // The connection is lost before the tab opens, so the hot-word request fails.
        CatalogScreens.loseConnection();
        SearchFragment search = openTab();
        // The expected toast text is built from the same exception type the screen reports.
        String message = new ServerConnectionErrorException(app.main).toString();
        assertTrue(AppRunner.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        // The whole hot-word section stays hidden when loading fails.
        assertEquals(View.GONE, search.getView().findViewById(R.id.search_hotkey).getVisibility());
    }

    private SearchFragment openTab() {
        // The search fragment is the second bottom tab.
        app.main.findViewById(R.id.fragment_bottom_tab_item2).performClick();
        // Idling lets the fragment transaction commit, so the lookup by tag finds the fragment.
        AppRunner.idle();
        return (SearchFragment) app.main.getSupportFragmentManager().findFragmentByTag("2");
    }

    private static String history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SPSearch", Context.MODE_PRIVATE)
                .getString("SrchName", "");
    }
}
