/*
 * Drives a search screen made of a text box with live suggestions, a block of hot words fetched
 * from the server, and a block of locally stored search history. Each keystroke is cleaned by
 * filterKeyword and then passed to SearchSuggestionManager, whose results come back through
 * updateHelperKeys into SearchSuggestionAdapter. loadHotWords redraws history and hot words
 * whenever the fragment resumes or is shown again. A non-empty search started from the keyboard, a
 * hot word or a history entry stores the keyword through PrefsHelper, sets the BaseEplusUtils
 * secondary fields, opens CategoryResultAndSearchResultActivity and then calls closeSearch.
 */
package com.norterix.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EDeleteEditText;
import com.norterix.app.R;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.exceptions.ServerConnectionErrorException;
import com.norterix.app.exceptions.ServerDataErrorException;
import com.norterix.app.exceptions.ServerInternalErrorException;
import com.norterix.app.util.ColorUtils;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.TimeLogger;
import com.norterix.utils.ApiRequest.ApiHead;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements TextWatcher {

	EDeleteEditText searchEdit;

	SearchSuggestionAdapter helperKeysAdapter;
	RecyclerView helperKeysView = null;

	/**
	 * Read only in init, so setShowCancel must be called before the view is created to take
	 * effect.
	 */
	boolean showCancel = false;
	public void setShowCancel(boolean showCancel){
		this.showCancel = showCancel;
	}

	@Override
	public View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search, null, true);

		searchEdit = v.findViewById(R.id.search_edit_text);
		helperKeysView = v.findViewById(R.id.helperkeys);

		helperKeysView.setLayoutManager(new LinearLayoutManager(mActivity));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
				LinearLayoutManager.VERTICAL);
		dividerItemDecoration.setDrawable(ColorUtils.getDrawable(getResources(),
				R.drawable.bg_line_dddddd));
		helperKeysView.addItemDecoration(dividerItemDecoration);

		v.findViewById(R.id.search_cancel_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EPlusTracker.trackAndSend(EPlusTracker.createSearchEvent("ygm.back.search.click", "").setYgm_action_type("1"));
						closeSearch();
					}
				});

		if (showCancel) {
			v.findViewById(R.id.search_cancel_btn).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.search_cancel_btn).setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void setListener() {

		// 监听搜索框变化
		searchEdit.addTextChangedListener(this);

		// 设置键盘监听，回车确定搜索
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search action, or the key-down of a hardware Enter, runs a search and is
				// consumed; anything else is left to the default editor action handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (actionId == EditorInfo.IME_NULL && event != null
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					// performSearch runs first, and for a blank query it empties the box, so the
					// secondary field set next records an empty keyword in that case.
					performSearch(searchEdit.getText().toString());

					//输入键盘
					BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "keyword").setSecondaryExt(9, searchEdit.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void setData() {
		// historyController is created here and used by onTextChanged, onHiddenChanged, onPause
		// and onDestroy, so those paths depend on setData having run.
		historyController = new SearchSuggestionManager(this);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int id) {
		// Looks the id up in the inherited view field; the cast is unchecked, so the type the
		// caller expects must match the layout.
		return (T) view.findViewById(id);
	}

	@Override
	public void onResume() {
		// Hot words and history are reloaded on every resume, so keywords stored while the screen
		// was away are shown on return.
		super.onResume();
		// 显示热词， 搜索历史
		loadHotWords();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again reloads both blocks; hiding it cancels pending suggestion
		// lookups.
		if (hidden == false) {
			loadHotWords();
		} else {
			historyController.cancelAll();
		}
	}

	public void loadHotWords() {
		// 设置默认重置隐藏热词以及搜索历史，在数据加载完成后恢复显示
		hideSections();

		// 加载历史记录

		loadHistory();

		// History comes from local storage before the request so that it appears at once; it is
		// loaded again after a successful response.
		DialogUtils.showLoading(mActivity);

		// 加载热词， 显示热词
		ApiClient.postApi("norterix.mapi.commodity.hotwords.get",
				new ApiCallback() {
					@Override
					public void onError(Exception error, int code) {

						DialogUtils.dismissLoading();
						// Code 10001 is reported as a connection error and any other code as a
						// server error, each shown as a long toast.
						if (code == 10001) {
							try {
								throw new ServerConnectionErrorException(
										mActivity);
							} catch (ServerConnectionErrorException e) {
								Toast.makeText(mActivity, e.toString(),
										Toast.LENGTH_LONG).show();
							}
						} else {
							try {
								throw new ServerInternalErrorException(mActivity);
							} catch (ServerInternalErrorException e) {
								Toast.makeText(mActivity, e.toString(),
										Toast.LENGTH_LONG).show();
							}
						}

					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(Object result, ApiHead header) {
						DialogUtils.dismissLoading();

						// Only a response code of "1" fills the hot word block; any other code
						// returns here and leaves that block hidden.
						if (!"1".equals(header.getRspCode())) {
							return;
						}

						try {

							// Old chips are removed first so that repeated loads on resume don't
							// stack duplicates.
							FlexboxLayout flexboxLayout = findView(R.id.search_hotkeyitems);
							flexboxLayout.removeAllViews();
							findView(R.id.search_hotkey).setVisibility(
									View.VISIBLE);

							JSONObject jo = new JSONObject((String) result);
							// A missing or empty HotWords array hides the block again; blank
							// entries are skipped, e.g. ["tea","","rice"] yields two chips.
							JSONArray hotwords = jo.optJSONArray("HotWords");
							if (hotwords != null && hotwords.length() > 0) {
								for (int i = 0; i < hotwords.length(); i++) {
									// 热词在这里绑定，设置监听事件
									final String keyword = hotwords
											.optString(i);
									if (!TextUtils.isEmpty(keyword)) {
										View view = LayoutInflater.from(
												mActivity).inflate(
												R.layout.item_search_hot, null);
										TextView itemTextView = view
												.findViewById(R.id.item_search_hot_tv);
										itemTextView.setText(keyword);
										// The tag holds the keyword that the click handler reads
										// back.
										itemTextView.setTag(keyword);
										itemTextView.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View view) {
												EPlusTracker
														.trackAndSend(EPlusTracker
																.createSearchHomeEvent(
																		"ygm.search.home.everybody.click")
																.setYgm_action_type(
																		"1")
																.setYgm_action_tag(
																		keyword));
												String keyword = (String) view
														.getTag();
												PrefsHelper
														.storeSearchKeyword(
																keyword,
																mActivity);

												updateCutOffline();


												//大家在搜event
												BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "reword").setSecondaryExt(9, keyword);

												CategoryResultAndSearchResultActivity
														.startWithKeyword(
																mActivity, keyword);
												closeSearch();
											}
										});
										flexboxLayout.addView(view);
									}
								}

							} else {
								findView(R.id.search_hotkey).setVisibility(
										View.GONE);
							}

							// 加载历史记录
							loadHistory();
							// History is drawn again and the divider rechecked now that the hot
							// word block's visibility is settled.
							updateCutOffline();

						} catch (JSONException e) {

							// A malformed body hides the hot word block and shows a data error
							// toast instead of letting the exception leave the callback.
							e.printStackTrace();
							TimeLogger.logWarning(e.getMessage());
							findView(R.id.search_hotkey).setVisibility(
									View.GONE);
							try {
								throw new ServerDataErrorException(mActivity);
							} catch (ServerDataErrorException e2) {
								Toast.makeText(mActivity, e2.toString(),
										Toast.LENGTH_LONG).show();
							}

						}


						// Runs on both the parsed and the JSON-error paths, so the divider matches
						// the final visibility of both blocks.
						updateCutOffline();
					}

				});

	}

	void closeSearch() {

		// Inside MainActivity the fragment stays in place; anywhere else the host activity is
		// finished, which closes the search screen.
		if (!(mActivity instanceof MainActivity)) {
			mActivity.finish();
		}
	}

	private void hideSections() {
		// The divider becomes visible again only through updateCutOffline, once both blocks it
		// separates are shown.
		findView(R.id.gorgeous_cutoffline).setVisibility(View.GONE);
		findView(R.id.search_hotkey).setVisibility(View.GONE);
		findView(R.id.search_history).setVisibility(View.GONE);
	}

	private void updateCutOffline() {
		// The divider needs both blocks visible: e.g. hot words shown with history gone keeps it
		// hidden.
		if ((findView(R.id.search_hotkey).getVisibility() == View.VISIBLE)
				&& (findView(R.id.search_history).getVisibility() == View.VISIBLE)) {

			findView(R.id.gorgeous_cutoffline).setVisibility(View.VISIBLE);

		} else {
			findView(R.id.gorgeous_cutoffline).setVisibility(View.GONE);
		}
	}

	private void loadHistory() {
		String[] history = PrefsHelper.getSearchHistory(getActivity());
		// A null or empty history changes nothing here; loadHotWords has already hidden the block
		// before calling this.
		if (history != null && history.length > 0) {
			findView(R.id.search_history).setVisibility(View.VISIBLE);
			ViewGroup items = findView(R.id.search_items);
			// Old rows are cleared because loadHistory runs several times per load and again after
			// each search.
			items.removeAllViews();

			// The clear button's listener is reattached on every load; confirming wipes the stored
			// history, hides the block and rechecks the divider.
			findView(R.id.search_history_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new InformingBuilder(mActivity)
									.setType(2)
									.setCancelText("取消").setConfirmText("确定")
									.setContent("确定要清空搜索历史?")
									.setCancelable(false)
									.setCallback(new InformingBuilder.Callback() {

										@Override
										public void onShow(Object feedback) {

										}

										@Override
										public void onDismiss(Object feedback) {

										}

										@Override
										public void onConfirm(Object feedback) {

											// 清空
											PrefsHelper
													.clearSearchHistory(
															getActivity(),
															true, null);

											findView(R.id.search_history)
													.setVisibility(View.GONE);
											updateCutOffline();

										}

										@Override
										public void onCancelClick(
												Object feedback) {

										}

										@Override
										public void onButtonClick(View button,
												Object feedback) {

										}

									}).create().show();

						}

					});

			// Rows are added in the order that PrefsHelper returns them.
			for (final String historyItem : history) {

				TextView historyItemView = new TextView(mActivity);
				// Each row is 39 dp tall, converted to pixels for the current density, and
				// ellipsized at the end to a single line.
				historyItemView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityHelper.from(mActivity).dpToPx(39.0F)));
				historyItemView.setTextSize(13.30f);
				historyItemView.setTextColor(Color.argb(255, 51, 51, 51));
				historyItemView.setGravity(Gravity.CENTER_VERTICAL);
				historyItemView.setTag(historyItem);
				historyItemView.setSingleLine();
				historyItemView.setEllipsize(TextUtils.TruncateAt.END);
				historyItemView.setLines(1);
				historyItemView.setText(historyItem);

				historyItemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						String keyword = (String) view.getTag();
						// 搜索历史数据上报
						EPlusTracker
								.trackAndSend(EPlusTracker
										.createSearchHomeEvent(
												"ygm.search.home.history.click")
										.setYgm_action_type(
												"1")
										.setYgm_action_tag(keyword));
						// Stores the chosen keyword again before the results screen opens.
						PrefsHelper.storeSearchKeyword(keyword, mActivity);

						updateCutOffline();

						//历史搜索event
						BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "hisword").setSecondaryExt(9, keyword);

						CategoryResultAndSearchResultActivity.startWithKeyword(
								mActivity, keyword);
						closeSearch();
					}
				});

				items.addView(historyItemView);
			}
		}
	}

	@Override
	public void onPause() {

		// Pending suggestion work is cancelled before the base class handles the pause.
		historyController.cancelAll();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		historyController.release();
		super.onDestroy();
	}

	// 提示
	SearchSuggestionManager historyController;

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String filterKey = filterKeyword(s.toString());
		// When filtering changed the text, setText fires this callback again with the cleaned
		// text, which then takes the else branch. The cursor is moved to the end so that typing
		// continues after the text.
		if (!s.toString().equals(filterKey)) {
			searchEdit.setText(filterKey);
			searchEdit.setSelection(filterKey.length());

		} else {
			// An empty box clears and hides the suggestion list, but the manager is still asked to
			// search the empty string.
			if (s.length() <= 0) {
				hideHelperKeys();
			} else {
				showHelperKeys();
			}

			TimeLogger.logTagged("Orin onTextChanged", s.toString());
			historyController.search(s.toString());
		}
	}

	public static String filterKeyword(String words) {
		// Keeps only ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5, then trims, e.g.
		// "ab c-1!" becomes "abc1".
		Pattern p = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
		Matcher m = p.matcher(words);
		words = m.replaceAll("").trim();
		return words;
	}

	public void showHelperKeys() {
		findView(R.id.helperkeys).setVisibility(View.VISIBLE);
	}

	public void performSearch(String query) {

		// A blank or spaces-only query such as "   " only resets the box; nothing is stored,
		// tracked or opened.
		if (query.trim().length() == 0) {
			searchEdit.setText("");
			return;
		}

		EPlusTracker.trackAndSend(EPlusTracker.createSearchEvent("ygm.search.keyword.click", query).setYgm_action_type("1"));

		// History is stored and redrawn before leaving, so when the fragment stays inside
		// MainActivity the new keyword is already listed.
		PrefsHelper.storeSearchKeyword(query, mActivity);

		loadHistory();
		updateCutOffline();
		CategoryResultAndSearchResultActivity.startWithKeyword(mActivity, query);

		// The adapter exists only after the first suggestions arrive, so it may still be null
		// here.
		if (helperKeysAdapter != null)
			helperKeysAdapter.clearSuggestions();
		findView(R.id.helperkeys).setVisibility(View.GONE);

		closeSearch();
	}

	public void hideHelperKeys() {
		if (helperKeysAdapter != null)
			helperKeysAdapter.clearSuggestions();
		findView(R.id.helperkeys).setVisibility(View.GONE);
	}

	public void updateHelperKeys(ArrayList<String> helperkeys) {
		// The adapter is created on the first result and reused after that; notifyDataSetChanged
		// below covers both cases.
		if (helperKeysAdapter == null) {
			helperKeysAdapter = new SearchSuggestionAdapter(
					SearchFragment.this, helperkeys);
			helperKeysView.setAdapter(helperKeysAdapter);
		} else {
			helperKeysAdapter.setSuggestions(helperkeys);
		}

		helperKeysAdapter.notifyDataSetChanged();
	}
	

	@Override
	public int[] hideSoftByEditViewIds() {
		int[] ids = {R.id.search_edit_text};
		return ids;
	}

	@Override
	public View[] filterViewByIds() {
		View[] views = {helperKeysView};
		return views;
	}



}
