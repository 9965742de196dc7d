/*
 * Search landing screen: on resume it fetches hot keywords in the background when none are loaded
 * yet or the session key has changed, and it rebuilds the history list from AccountUtil. Hot
 * keywords fill a grid through HotKeywordAdapter, and saved searches fill a list through
 * HistoryAdapter, which reads the activity's shared historyList. Tapping either kind of entry
 * saves the keyword as history and opens UISearchResult with it. A footer button under the history
 * list clears both the stored history and the list on screen.
 */
package com.norterix.app;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.CstTopBar;
import com.norterix.controls.MyGridView;
import com.norterix.entity.Session;
import com.norterix.net.ProductClient;
import com.norterix.utils.AccountUtil;
import com.norterix.utils.DialogManager;
import com.norterix.utils.ScreenClickHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 搜索首页
 * 
 */
public class UISearch extends BaseUI implements OnClickListener {
	private ListView historyListView;
	private TextView clearHistoryButton;
	private View historyText;

	private MyGridView hotGridView;
	/**
	 * Stays null until the first hot-word fetch finishes; onResume treats null as "fetch needed",
	 * and after any completed fetch it holds at least an empty array.
	 */
	private String[] hotKeywords;

	private CstTopBar topBar;
	/**
	 * Session key seen at the last fetch; onResume compares it with the current key to decide
	 * whether the hot words must be fetched again.
	 */
	private String cachedSessionKey;

	private HotKeywordAdapter hotAdapter;
	private HistoryAdapter historyAdapter;
	/**
	 * Shared with HistoryAdapter, which reads its size and entries directly, so any change here
	 * must be followed by notifyDataSetChanged on that adapter.
	 */
	private ArrayList<String> historyList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();

		// Recorded after the views are built, so the first onResume fetches only because
		// hotKeywords is still null, not because of a key mismatch.
		cachedSessionKey = Session.getInstance().getSessionKey();
	}

	private void initViews() {
		ScreenClickHelper.attach(this.findViewById(R.id.screen), this);

		historyListView = (ListView) findViewById(R.id.search_listview);

		hotGridView = (MyGridView) findViewById(R.id.search_hot_list);
		historyText = (View) findViewById(R.id.search_history_text);

		View delHistoryFooterView = ViewGroup.inflate(getApplicationContext(),
				R.layout.search_del_history, null);
		clearHistoryButton = (TextView) delHistoryFooterView
				.findViewById(R.id.tv_del_history);
		// The footer's TextView gets the fixed id 7999, which is the value the onClick switch
		// matches to start clearHistory.
		clearHistoryButton.setId(7999);
		// The footer is added before any adapter is set on the list (refreshHistory sets it
		// later), the order older ListView versions require. Passing false makes the footer row
		// itself not selectable.
		historyListView.addFooterView(delHistoryFooterView, null, false);

		clearHistoryButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Two cases trigger a fetch: nothing loaded yet, or the session key differs from the
		// cached one. In the second case the cached key is updated so the next resume does not
		// fetch again.
		if (hotKeywords == null) {
			executeAsyncTask();
		} else if (!Session.getInstance().getSessionKey().equals(cachedSessionKey)) {
			executeAsyncTask();
			cachedSessionKey = Session.getInstance().getSessionKey();
		}
		refreshHistory();

		// The top bar is looked up from the session's object store and may be absent. When
		// present, its search listener is replaced with one that does nothing while this screen is
		// showing.
		topBar = (CstTopBar) Session.getInstance().getObject("CstTopBar");
		if (topBar != null) {
			topBar.setSearchOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.search.view")
				.setYgm_action_type("0"));

	}

	@Override
	public void onClick(View v) {
		// Only the clear-history footer button is routed here; every other view id is ignored.
		switch (v.getId()) {
		case 7999:
			clearHistory();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] params) {
		// A blocking loading dialog is shown for the whole hot-word request and dismissed at the
		// start of onAsyncTaskEnd.
		DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
	}

	@Override
	public Object onAsyncTaskInBackground(String key, Object[] params) {
		// The key and params are ignored, because the hot-word request is the only background task
		// this screen starts.
		return ProductClient.getHotWords();
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
			Object result) {
		DialogManager.getInstance().dismissLoading();
		try {
			if (result != null) {
				findViewById(R.id.search_hot_title).setVisibility(
						View.VISIBLE);
				
				// The result is cast to String[]; if it has any other type, the exception is
				// caught below and its message is shown as a toast.
				hotKeywords = (String[]) result;
				if (hotKeywords != null) {
					if (hotAdapter == null) {
						hotAdapter = new HotKeywordAdapter(hotKeywords, getApplicationContext());
						hotGridView.setAdapter(hotAdapter);
					} else {
						hotAdapter.keywords = hotKeywords;
						hotAdapter.notifyDataSetChanged();
					}
				}

			} else {
				//如果热搜关键词获取不到，不显示热搜SubTitle中的文字
				findViewById(R.id.search_hot_title).setVisibility(
						View.GONE);
				
				// A null result turns into an empty array, so the grid shows no cells, the title
				// is hidden and hotKeywords is no longer null for later resumes.
				hotKeywords = new String[0];
				if (hotAdapter == null) {
					hotAdapter = new HotKeywordAdapter(hotKeywords, getApplicationContext());
					hotGridView.setAdapter(hotAdapter);
				} else {
					hotAdapter.keywords = hotKeywords;
					hotAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// An exception here leaves the dialog already dismissed and only surfaces the message
			// as a toast.
			DialogManager.getInstance().showToast(getApplicationContext(), e.getMessage());
		}

	}

	/**
	 * The second flag is sent as "normal_flg"; UISearchResult sends its "ygm.search.do" event only
	 * when it is true, and taps on hot or history entries pass false.
	 */
	public void openResult(String keyword, boolean isSearchButtonClick) {
		Bundle bundle = new Bundle();
		bundle.putString("CommodityName", keyword);
		bundle.putBoolean("normal_flg", isSearchButtonClick);
		Redirect(UISearchResult.class, bundle);
	}

	/**
	 * History is reloaded from storage on every resume, so entries saved on the result screen
	 * appear when the user comes back. The adapter is created once and only notified afterwards.
	 */
	public void refreshHistory() {
		historyList.clear();
		String[] temp = AccountUtil.getSearchHistory(getApplicationContext());
		if (temp.length > 0) {
			historyList.addAll(Arrays.asList(temp));
			if (historyList.size() > 0) {

				if (historyAdapter == null) {
					historyAdapter = new HistoryAdapter(this);
					historyListView.setAdapter(historyAdapter);
				} else {
					historyAdapter.notifyDataSetChanged();
				}
				historyListView.setVisibility(View.VISIBLE);
				historyText.setVisibility(View.VISIBLE);
			} else {
				historyText.setVisibility(View.INVISIBLE);
				historyListView.setVisibility(View.INVISIBLE);
			}
		} else {
			// With no saved entries, both the heading and the list become INVISIBLE, so they keep
			// their layout space rather than collapsing.
			historyText.setVisibility(View.INVISIBLE);
			historyListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only writes to storage; the list on screen changes at the next refreshHistory.
	 */
	public void addHistory(String keyword) {
		AccountUtil.saveSearchHistory(getApplicationContext(), keyword);
	}

	/**
	 * The AccountUtil call receives true and a null keyword. The in-memory list is then emptied
	 * and the adapter notified, so its count drops to 0 without reading storage again.
	 */
	public void clearHistory() {
		AccountUtil.editSearchHistory(getApplicationContext(), true, null);
		
		historyList.clear();
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
		historyListView.setVisibility(View.INVISIBLE);
		historyText.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as unhandled, and the base class's onKeyDown is not called.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getLayoutResId() {
		// The layout is applied here with setContentView, and 0 is what the base class receives
		// back.
		setContentView(R.layout.search);
		return 0;
	}

	class HotKeywordAdapter extends BaseAdapter {
		/**
		 * Public so the activity can swap in a new array and call notifyDataSetChanged instead of
		 * building a new adapter.
		 */
		public String[] keywords;
		private Context context;

		public HotKeywordAdapter(String[] keywords, Context context) {
			this.keywords = keywords;
			this.context = context;
		}

		@Override
		public int getCount() {
			return keywords.length;
		}

		@Override
		public Object getItem(int position) {
			return keywords[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// The click listener is attached only when a cell is inflated. It reads the keyword
			// from the view's tag at click time, so a recycled cell opens the keyword it currently
			// shows.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.search_grid_item, parent, false);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String keyword = (String) v.getTag();
						addHistory(keyword);
						openResult(keyword, false);
						AnalyticsTracker
								.track(AnalyticsTracker
										.createEvent(
												"ygm.search.recommend")
										.setYgm_action_tag(keyword)
										.setYgm_action_type("1"));
					}
				});
			} else {
				view = convertView;
			}

			TextView textView = (TextView) view;
			// The cell shows the trimmed keyword, but the tag keeps it untrimmed, and that
			// untrimmed value is what gets saved and searched. For example, " shoes " is shown as
			// "shoes" but opened as " shoes ".
			textView.setText(keywords[position].trim());
			textView.setTag(keywords[position]);
			return view;
		}
	}

	/**
	 * Has no data of its own and renders the activity's historyList, capped at the first 10
	 * entries. For example, 14 saved entries give 10 rows; the footer row is not counted.
	 */
	class HistoryAdapter extends BaseAdapter {
		private Context context;

		public HistoryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// 搜索记录最多显示10个
			return historyList.size() <= 10 ? historyList.size() : 10;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the keyword; the click handler reads historyList
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Views are inflated with a holder once. The row click listener created here reads the
			// position stored on the view, so it keeps working after the row is recycled for
			// another position.
			if (contentView == null) {
				HistoryViewHolder holder = new HistoryViewHolder();
				contentView = ViewGroup.inflate(context, R.layout.search_item,
						null);
				holder.icon = (ImageView) contentView
						.findViewById(R.id.search_item_img);
				holder.text = (TextView) contentView
						.findViewById(R.id.search_item_text);
				// The icon gets a listener that does nothing; because of it, a tap on the icon
				// does not trigger the row's listener.
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				};
				holder.icon.setOnClickListener(listener);
				contentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 这里取的是contentView上以R.id.search_item_text为key保存的位置
						int currPos = (Integer) v
								.getTag(R.id.search_item_text);
						addHistory(historyList.get(currPos));
						openResult(historyList.get(currPos), false);
						AnalyticsTracker
								.track(AnalyticsTracker
										.createEvent("ygm.search.history")
										.setYgm_action_tag(
												historyList.get(currPos))
										.setYgm_action_type("1"));
					}
				});
				contentView.setTag(holder);
			}

			// On every bind, the position is stored under the R.id.search_item_text key and the
			// holder stays in the plain tag, so the two values never overwrite each other.
			HistoryViewHolder holder = (HistoryViewHolder) contentView.getTag();
			// 以R.id.search_item_text为key保存位置，避免和ViewHolder的Tag冲突
			contentView.setTag(R.id.search_item_text, Integer.valueOf(position));
			holder.icon.setTag(Integer.valueOf(position));
			holder.text.setText(historyList.get(position));
			return contentView;
		}

		private class HistoryViewHolder {
			public ImageView icon;
			public TextView text;
		}

	}
}
