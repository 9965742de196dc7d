/*
 * Search result screen: it takes a keyword and a flag from the launching intent, loads commodity
 * pages of 20 in the background, and appends them to a goods list as the user scrolls. A new
 * search from the edit box or button clears the list and restarts at page 1. A popup under the
 * search icon changes the sort type and reloads from page 1. The page counter, the list of pages
 * already loaded and the footer's progress view together decide when the next page may be
 * requested. The same background hook also handles add-to-cart requests, which are told apart by
 * their task key.
 */
package com.norterix.app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.norterix.EWidget.EDeleteEditText;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.base.BaseCart;
import com.norterix.controls.GoodsAdapterBase;
import com.norterix.controls.GoodsListAdapter;
import com.norterix.controls.SortMenuAdapter;
import com.norterix.entity.EGoodListMod;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.EProduct;
import com.norterix.net.ProductClient;
import com.norterix.utils.AccountUtil;
import com.norterix.utils.DialogManager;
import com.norterix.utils.ScreenClickHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页
 * 
 */
public class UISearchResult extends BaseCart implements GoodsAdapterBase.CartCountProvider {
	private EDeleteEditText searchEdit;
	private TextView searchButton;
	private TextView footerText;
	private ImageView cartIcon;
	private TextView cartCountText;
	private ListView listView;
	private ImageView searchIcon;
	private PopupWindow sortPopup;
	private GoodsAdapterBase adapter;
	private View footerView, progressView;
	private TextView emptyText;
	
	/**
	 * Page to request next, read by the background task when it runs. It is set from the scroll
	 * position, and to 1 on reset or when the sort changes.
	 */
	private int page = 1;
	private String keyword = "";


	/**
	 * Comes from the intent's "normal_flg" extra and defaults to true; it only controls whether
	 * the search event is tracked on open.
	 */
	private boolean normalFlag = true;
	/**
	 * True until the "load more" footer is attached; it stops the footer from being added twice.
	 */
	private boolean footerAdded = true;
	/**
	 * Set when the sort changes, so the next successful showGoods jumps the list back to row 0.
	 */
	private boolean scrollToTop = false;
	/**
	 * Pages whose response has reached showGoods, stored as boxed ints; contains(page) compares by
	 * value, which blocks requesting the same page again.
	 */
	private ArrayList<Object> loadedPages;

	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				// Fires when the last visible row is the last item in the list; visibleItemCount 0
				// is excluded, so an empty or unmeasured list does not trigger a load.
				if (visibleItemCount != 0
						&& firstVisibleItem + visibleItemCount == totalItemCount) {
					// The next page follows from the item count, footer included once it is
					// attached. For example, 20 goods give 20/20+1 = 2; after the footer is added,
					// 40 goods plus the footer give 41/20+1 = 3.
					page = (totalItemCount / 20) + 1;
					//滚动到底部即翻页时,增加一次底部footer区域,只有page==2即第一翻页时才会增加
					if(2 == page && footerAdded){
						footerAdded = false;
						listView.addFooterView(footerView, null, false);
					}
					
					// A visible progress view means a request is still running, so no second
					// request is started while the user stays at the bottom.
					if (progressView.getVisibility() != View.VISIBLE) {
						if (!loadedPages.contains(page)) {
							loadPage(false);
						}
					}
				}
			} catch (Exception e) {
				Log.e("ERROR", "UIGoodsListLoader_onScroll()", e);
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * The transition is set before super.onCreate, so it applies to the opening of this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调整动画
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		super.onCreate(savedInstanceState);
		
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.track(AnalyticsTracker
				.createPageEvent("ygm.commditylist.view")
				.setYgm_action_referrer("ygm.search.view")
				.setYgm_action_type("0"));

	}

	private void initViews() {
		searchIcon = (ImageView) findViewById(R.id.imgSearch_searchbar);
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSortPopup();
			}
		});
		ScreenClickHelper.attach(this.findViewById(R.id.screen), this);
		
		emptyText = (TextView) findViewById(R.id.txtNoData_goodslist);
		listView = (ListView) findViewById(R.id.list_goodslist);

		findViewById(R.id.searchback_image).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		findViewById(R.id.searchback_image).setVisibility(View.VISIBLE);
		

		cartCountText = (TextView) findViewById(R.id.search_result_cart_text);
		cartIcon = (ImageView) findViewById(R.id.search_result_cart_icon);
		cartIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Broadcasts "change_activity" with ActivityCode 3 and IsFromMain false, then
				// opens UIMain and closes this screen.
				Intent data = new Intent("change_activity");
				Bundle bundle = new Bundle();
				bundle.putInt("ActivityCode", 3);
				bundle.putBoolean("IsFromMain", false);
				data.putExtras(bundle);
				sendBroadcast(data);

				Redirect(UIMain.class);
				finish();
				AnalyticsTracker.track(AnalyticsTracker
						.createEvent("ygm.search.addtocart.click")
						.setYgm_action_type("1"));
			}
		});

		searchEdit = (EDeleteEditText) findViewById(R.id.edtText_searchbar);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled. It hides the keyboard, and a non-empty
				// keyword is saved to history and starts a fresh search from page 1.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String kw = searchEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(kw)) {
						saveKeyword(kw);
						keyword = kw;
						loadPage(true);
						// True is returned only when a search actually starts; empty input shows a
						// toast and falls through to false.
						return true;
					} else {
						DialogManager.getInstance().showToast(getApplicationContext(), "请输入商品名称");
					}
				}
				return false;
			}
		});


		searchButton = (TextView) findViewById(R.id.txtSearch_searchbar);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does the same as the IME search action, without hiding the keyboard.
				String kw = searchEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(kw)) {
					saveKeyword(kw);
					keyword = kw;
					loadPage(true);
				} else {
					DialogManager.getInstance().showToast(getApplicationContext(), "请输入商品名称");
				}
			}

		});

	}

	/**
	 * 功能描述：保存搜索记录
	 * 
	 * @param keyword
	 */
	public void saveKeyword(String keyword) {
		AccountUtil.saveSearchHistory(getApplicationContext(), keyword);
	}

	/**
	 * Views must exist before the first loadPage, because it sets up the adapter on listView and
	 * the footer.
	 */
	private void initData() {
		initViews();
		loadedPages = new ArrayList<Object>();
		Intent intent = getIntent();
		keyword = intent.getStringExtra("CommodityName");
		normalFlag = intent.getBooleanExtra("normal_flg", true);
		listView.setOnScrollListener(scrollListener);
		loadPage(false);

		if (normalFlag) {
			AnalyticsTracker.track(AnalyticsTracker
					.createEvent("ygm.search.do")
					.setYgm_action_tag(keyword).setYgm_action_type("1"));
		}
		// The edit box shows the keyword that opened the screen, with the cursor placed after it.
		searchEdit.setText(keyword);
		// 设置光标在编辑的字符之后
		searchEdit.setSelection(searchEdit.getText().length());
	}

	/**
	 * Page is set back to 1 and loadedPages emptied, so page 1 can be requested again.
	 */
	public void resetPaging() {
		page = 1;
		loadedPages.clear();
	}

	/**
	 * Shows the footer's loading state and hides the empty message. With isReset it also empties
	 * the adapter and paging, and then it starts the background request for the current keyword.
	 */
	private void loadPage(boolean isReset) {
		// The footer, progress view and adapter are built on the first call only. The footer is
		// attached to the list later, by the scroll listener.
		if (footerView == null) {
			footerView = ViewGroup.inflate(getApplicationContext(), R.layout.listview_moredata, null);
			progressView = footerView.findViewById(R.id.progressBar1);
			footerText = (TextView) footerView.findViewById(R.id.textView1);
			adapter = new GoodsListAdapter(this, cartCountText);
			adapter.setCartCountProvider(this);
			listView.setAdapter(adapter);
		}

		footerText.setText("加载中...");
		footerText.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.VISIBLE);

		emptyText.setVisibility(View.GONE);

		if (isReset) {
			adapter.clearGoods();
			adapter.notifyDataSetChanged();
			resetPaging();
		}

		executeAsyncTask(keyword);
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] params) {
		// Only page 1 gets a blocking dialog; later pages rely on the footer's progress view.
		if (1 == page) {
			DialogManager.getInstance().showLoading(this,getString(R.string.dialog_loading));
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String key, Object[] params)
			throws UnsupportedEncodingException {
		Object temp = null;
		// An add-to-cart task wraps its single product in a list and returns null. Any other key
		// fetches the commodity list using the keyword, sortType and page values current when the
		// task runs.
		if ("REQUEST_ADD_TO_CART".equals(key)) {
			List<EProduct> list = new ArrayList<EProduct>();
			list.add((EProduct) params[0]);
			ProductClient.addToCart(list);
		} else {
			temp = ProductClient.getCommodityList("", "", keyword, sortType, page);
		}
		return temp;
	}

	@Override
	public void onAsyncTaskError(String taskKey, String apiFuncName, Exception error) {
		super.onAsyncTaskError(taskKey, apiFuncName, error);
		DialogManager.getInstance().dismissLoading();
		if (!"REQUEST_ADD_TO_CART".equals(taskKey)) {
			progressView.setVisibility(View.GONE);
		}
		showShortText("网络超时，请重试！");
	}

	@Override
	public	void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
		DialogManager.getInstance().dismissLoading();
		// Results are shown only when apiFuncName equals the current keyword.
		if (apiFuncName.equals(keyword)) {
			// A response tagged with a keyword other than the current one is dropped, so results
			// of a replaced search never join the list.
			showGoods(((EGoodListMod)result).getCommoditys());
		}
	}

	public void showGoods(ArrayList<EGood> goodList) {
		// The page is recorded even when it comes back empty, so reaching the bottom again does
		// not request it a second time.
		loadedPages.add(page);
		if (goodList != null && goodList.size() > 0) {
			adapter.addGoods(goodList);
			adapter.notifyDataSetChanged();
			
			if(scrollToTop){
				scrollToTop = false;
				listView.setSelection(0);
			}
			// A page with fewer than 20 goods is taken as the last page, and the footer shows its
			// end text.
			if (goodList.size() < 20) {
				footerText.setText("到底了");
			}
		} else {
			// The no-results message appears only when the list is empty and this was page 1; an
			// empty later page just marks the end.
			if (adapter.getCount() == 0 && page == 1) {
				emptyText.setText("没有搜索到\""+ keyword + "\"请更改关键字");
				emptyText.setVisibility(View.VISIBLE);
				footerText.setVisibility(View.GONE);
			} else {
				footerText.setText("到底了");
			}
		}
		progressView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen through finish, so the slide-out animation runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Back is consumed and finishes the screen. All other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public TextView getCartText() {
		return cartCountText;
	}
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.goodslist);
		return 0;
	}

	/* 设置选择排序对应的类型 */
	private String[] sortNames = { "综合排序", "销量最多", "价格由低到高", "价格由高到低" };
	/**
	 * Parallel to sortNames and sortIcons by menu position. For example, position 1 gives sort
	 * type 5 and the second icon. Position 0, type 1, is the starting state.
	 */
	private int[] sortTypes = { 1, 5, 2, 3 };
	private int[] sortIcons = { R.drawable.order_zonghe,R.drawable.order_xiaoliang, R.drawable.order_jiage_up, R.drawable.order_jiage_down, };
	/**
	 * Menu position currently selected; passed to the menu adapter and compared with the tapped
	 * position.
	 */
	private int sortIndex = 0;
	private int sortType = 1;

	/** 点击搜索图标，显示排列方式 */
	private void showSortPopup() {
		// Acts as a toggle: a tap while the popup is showing dismisses it, otherwise a new popup
		// is built and shown.
		if (searchIcon != null) {
			if (sortPopup != null && sortPopup.isShowing()) {
				sortPopup.dismiss();
				sortPopup = null;
			} else {
				View contentView = View.inflate(mActivity,R.layout.search_popupwindow,null);
				ListView listView = (ListView) contentView.findViewById(R.id.sortmenu_listview);
				sortPopup = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				sortPopup.setBackgroundDrawable(new BitmapDrawable());
				sortPopup.setOutsideTouchable(true);
				sortPopup.showAsDropDown(searchIcon);
				/* 设置位置 */
				sortPopup.showAtLocation(this.findViewById(R.id.imgSearch_searchbar), Gravity.CENTER, 0, 0);
				/* 设置输入法模式 */
				sortPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);		
				/* 设置初始选择 */
				listView.setAdapter(new SortMenuAdapter(sortNames,mActivity, sortIndex));
				/* 添加listview的点击事件 */
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, 	View view, int position, long id) {
						if (sortPopup.isShowing()) {
							sortPopup.dismiss();
						}
						sortPopup = null;
						// 排序类型没有改变且在第一页时，不用做任何操作
						if (position == sortIndex && page == 1) {
							return;
						}
						// Page and loadedPages are reset, and the progress view is shown so the
						// scroll listener does not start a competing request during the reload.
						page = 1;
						progressView.setVisibility(View.VISIBLE);
						searchIcon.setImageResource(sortIcons[position]);
						sortType = sortTypes[position];

						((GoodsListAdapter) adapter).resetGoods();
						sortIndex = position;
						scrollToTop = true;
						loadedPages.clear(); 
						// Unlike loadPage(true), this path does not call clearGoods; the list is
						// emptied by the resetGoods call above, and scrollToTop brings the new
						// results into view.
						executeAsyncTask(keyword);
					}
				});
			}
		}
	}
	


}
