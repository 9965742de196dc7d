/*
 * Shows a search box, a grid of hot words fetched from the server and a list of saved search
 * history; every search path opens CategoryResultAndSearchResultActivity with a keyword and then
 * finishes this screen. onCreate binds the views and records the current city code, and each
 * onResume loads hot words through executeAsyncTask when none are loaded yet or the city has
 * changed, then re-reads history from PrefsHelper. The async callbacks show a loading dialog, call
 * ApiClient2.getHotWords in the background and fill HotWordAdapter with the result. Tapping a hot
 * word or a history row saves that word to history before opening results, while a typed search
 * goes straight to results. The historyWords list is shared between the activity and
 * HistoryAdapter, which reads it directly.
 */
package com.norterix.app;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EWidget.EDeleteEditText;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.MyGridView;
import com.norterix.entity.Session;
import com.norterix.net.ApiClient2;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.KeyboardUtils;
import com.norterix.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class UISearchWhenSearchTabIsWebView extends BaseUI implements
		View.OnClickListener {

	/**
	 * Stays null until the first hot-word load finishes and becomes an empty array when the server
	 * returns null, so onResume uses null to mean "never loaded".
	 */
	private String[] hotWords;
	private EDeleteEditText searchEdit;
	private TextView searchButton;
	private ImageView backButton;
	private ListView historyList;
	private HistoryAdapter historyAdapter;
	/**
	 * Backing data for HistoryAdapter, which reads this list directly; refreshHistoryView and
	 * clearHistory rebuild or empty it in place.
	 */
	private ArrayList<String> historyWords = new ArrayList<String>();
	private View historyTitle;
	private HotWordAdapter hotAdapter;
	private MyGridView hotGrid;
	private TextView deleteHistoryButton;
	/**
	 * City code at the time of the last hot-word request; onResume compares it with the session to
	 * decide whether to reload.
	 */
	private String lastCityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindViews();
		initHistoryViews();
		lastCityCode = Session.getInstance().getCityCode();
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.searchback_image);
		searchEdit = (EDeleteEditText) findViewById(R.id.edtText_searchbar);
		searchButton = (TextView) findViewById(R.id.txtSearch_searchbar);
		// The keyboard's search action hides the soft keyboard and then submits; returning true
		// consumes the action, and any other action returns false so default handling still
		// applies.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					submitSearch();
					return true;
				}
				return false;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSearch();
			}
		});
	}

	/**
	 * Only an exactly empty string is rejected with a toast, so text such as "  " still starts a
	 * search. A non-empty keyword opens results, is recorded in the tracker and closes this
	 * screen, but it is not added to history.
	 */
	private void submitSearch() {
		if (searchEdit.getText() == null
				|| searchEdit.getText().toString().equals("")) {
			showShortText("\u8bf7\u8f93\u5165\u60a8\u8981\u641c\u7d22\u7684\u5185\u5bb9");
		} else {
			CategoryResultAndSearchResultActivity.startWithKeyword(mActivity,
					searchEdit.getText().toString());

			// Clears the tracker's secondary fields, then stores the source tag "keyword" in slot
			// 0 and the searched text in slot 9; the hot-word and history paths use other tags in
			// slot 0.
			BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "keyword")
					.setSecondaryExt(9, searchEdit.getText().toString());
			finish();
		}
	}

	private void initHistoryViews() {
		// Touches on the screen root hide the keyboard.
		KeyboardUtils.setupTouchToHideKeyboard(findViewById(R.id.screen), this);
		historyList = (ListView) findViewById(R.id.search_listview);
		hotGrid = (MyGridView) findViewById(R.id.search_hot_list);
		historyTitle = findViewById(R.id.search_history_text);
		View footer = ViewGroup.inflate(getApplicationContext(),
				R.layout.search_del_history, null);
		deleteHistoryButton = (TextView) footer
				.findViewById(R.id.tv_del_history);
		// The footer is added as non-selectable, so taps on it are not item clicks, and it is
		// added here before refreshHistoryView sets the adapter in onResume, the order older
		// ListView versions require.
		historyList.addFooterView(footer, null, false);
		deleteHistoryButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first resume always loads because hotWords is null. Later resumes reload only on a
		// city change: with code "A" recorded and the session now at "B", the task runs and "B"
		// becomes the new recorded code.
		if (hotWords == null) {
			executeAsyncTask();
		} else if (!Session.getInstance().getCityCode().equals(lastCityCode)) {
			executeAsyncTask();
			lastCityCode = Session.getInstance().getCityCode();
		}
		// Runs on every resume so that words saved elsewhere appear when the user returns.
		refreshHistoryView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_del_history) {
			clearHistory();
		}
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] params) {
		DialogFactory.getInstance().showLoading(this,
				getString(R.string.dialog_loading));
	}

	@Override
	public Object onAsyncTaskInBackground(String name, Object[] params) {
		return ApiClient2.getHotWords();
	}

	/**
	 * A null result is replaced by an empty array, which empties the grid and keeps hotWords
	 * non-null, so later resumes do not retry unless the city changes. Any exception, such as a
	 * failed cast, is shown as a toast.
	 */
	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName,
			Object[] params, Object result) {
		DialogFactory.getInstance().dismissLoading();
		try {
			if (result != null) {
				hotWords = (String[]) result;

				if (hotWords != null) {
					// The adapter is created on the first result; later results swap its array and
					// notify instead of setting a new adapter.
					if (hotAdapter == null) {
						hotAdapter = new HotWordAdapter(hotWords,
								getApplicationContext());
						hotGrid.setAdapter(hotAdapter);
					} else {
						hotAdapter.words = hotWords;
						hotAdapter.notifyDataSetChanged();
					}
				}
			} else {
				hotWords = new String[] {};
				if (hotAdapter == null) {
					hotAdapter = new HotWordAdapter(hotWords,
							getApplicationContext());
					hotGrid.setAdapter(hotAdapter);
				} else {
					hotAdapter.words = hotWords;
					hotAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception ex) {
			showShortText(ex.getMessage());
		}
	}

	/**
	 * Shared by both adapters' click handlers; it records no tracking, so callers do that
	 * themselves.
	 */
	public void openSearchResult(String keyword) {

		CategoryResultAndSearchResultActivity.startWithKeyword(mActivity,
				keyword);
		finish();

	}

	/**
	 * Rebuilds the in-memory list from stored history. The list and its title are shown only when
	 * at least one word is stored and are otherwise made INVISIBLE, which keeps their layout
	 * space. The adapter is created lazily on the first non-empty load.
	 */
	public void refreshHistoryView() {
		historyWords.clear();
		String[] words = PrefsHelper
				.getSearchHistory(getApplicationContext());
		if (words.length > 0) {
			historyWords.addAll(Arrays.asList(words));
			if (historyWords.size() > 0) {
				if (historyAdapter == null) {
					historyAdapter = new HistoryAdapter(this);
					historyList.setAdapter(historyAdapter);
				} else
					historyAdapter.notifyDataSetChanged();
				historyList.setVisibility(View.VISIBLE);
				historyTitle.setVisibility(View.VISIBLE);
			} else {
				historyTitle.setVisibility(View.INVISIBLE);
				historyList.setVisibility(View.INVISIBLE);
			}
		} else {
			historyTitle.setVisibility(View.INVISIBLE);
			historyList.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The words field is public because onAsyncTaskEnd replaces the array directly before calling
	 * notifyDataSetChanged.
	 */
	class HotWordAdapter extends BaseAdapter {

		public String[] words;
		private Context context;

		public HotWordAdapter(String[] words, Context context) {
			this.words = words;
			this.context = context;
		}

		@Override
		public int getCount() {
			return words.length;
		}

		@Override
		public Object getItem(int arg0) {
			return words[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.search_grid_item, arg2, false);
				// The click listener is attached once per inflated cell and reads the word from
				// the view tag, so recycled cells search for whatever word they currently show.
				arg1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String word = (String) v.getTag();
						// Saves the word to history, then opens results, which finishes the
						// activity, and finally records the tracker tag "reword" with the word.
						saveHistory(word);
						openSearchResult(word);
						BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "reword").setSecondaryExt(9, word);

					}
				});
			}
			TextView view = (TextView) arg1;
			// The text is trimmed for display, but the tag keeps the raw word, so " tea " shows
			// "tea" and searches " tea ".
			view.setText(words[arg0].trim());
			view.setTag(words[arg0]);
			return arg1;
		}
	}

	public void saveHistory(String keyword) {
		PrefsHelper.addSearchKeyword(getApplicationContext(),
				keyword);
	}

	/**
	 * Empties both the stored history and the in-memory list, and notifies the adapter if one
	 * exists so its count drops to zero before the views are hidden.
	 */
	public void clearHistory() {
		PrefsHelper.clearSearchHistory(getApplicationContext(), true, null);
		historyWords.clear();
		if (historyAdapter != null)
			historyAdapter.notifyDataSetChanged();
		historyList.setVisibility(View.INVISIBLE);
		historyTitle.setVisibility(View.INVISIBLE);
	}

	/**
	 * Has no list of its own and reads the enclosing activity's historyWords.
	 */
	class HistoryAdapter extends BaseAdapter {

		private Context context;

		public HistoryAdapter(Context context) {
			this.context = context;
		}

		// Show at most 10 history entries
		@Override
		public int getCount() {
			// Caps the rows at ten; with 14 stored words only indices 0 to 9 appear.
			return historyWords.size() <= 10 ? historyWords.size() : 10;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			// Each inflated row keeps its holder in the default tag and its current position in
			// the tag keyed by R.id.search_item_text. The position tag is rewritten on every bind
			// so the row's click handler reads the right index after recycling.
			if (convertView == null) {
				HistoryViewHolder holder = new HistoryViewHolder();
				convertView = ViewGroup.inflate(context, R.layout.search_item, null);
				ImageView imgDelete = (ImageView) convertView
						.findViewById(R.id.search_item_img);
				TextView text = (TextView) convertView
						.findViewById(R.id.search_item_text);
				imgDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int position = (Integer) arg0
								.getTag(R.id.search_item_text);
						// The tapped word is saved again through PrefsHelper and tracked with tag
						// "hisword" before results open.
						saveHistory(historyWords.get(position));
						BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "hisword")
								.setSecondaryExt(9, historyWords.get(position));
						openSearchResult(historyWords.get(position));
					}
				});
				holder.image = imgDelete;
				holder.text = text;
				convertView.setTag(holder);
			}
			HistoryViewHolder holder = (HistoryViewHolder) convertView.getTag();
			convertView.setTag(R.id.search_item_text, postion);
			holder.image.setTag(postion);
			holder.text.setText(historyWords.get(postion));
			return convertView;
		}

		private class HistoryViewHolder {
			public ImageView image;
			public TextView text;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets the search layout directly as the content view and returns 0.
	 */
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.search_when_web_view);
		return 0;
	}

}
