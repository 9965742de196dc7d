/*
 * Shows the user's orders in three swipeable pages, one per order status, each with its own
 * adapter, list, footer and loading view. Pages are inflated lazily by getPageView when the pager
 * asks for them, then kept in listContainers for reuse. loadPage starts an async task whose name
 * packs the page number and a status digit. onAsyncTaskInBackground unpacks that name to call
 * CartSerializer.getOrderList. onAsyncTaskEnd appends the rows, updates the footer, empty text and
 * loading view, and restores any saved scroll position. The per-page arrays are indexed 0 to 2 and
 * shared by all of these steps.
 */
package com.norterix.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.api.CartSerializer;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.BannerScroller;
import com.norterix.controls.CstBottomBar;
import com.norterix.controls.LoadingView;
import com.norterix.controls.OrderListAdapter;
import com.norterix.entity.Session;
import com.norterix.entity.model.ScrollPosition;
import com.norterix.util.DeviceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UIOrderList extends BaseUI implements View.OnClickListener {
	/**
	 * 返回
	 */
	private ImageView backButton;

	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 设置
	 */
	private ImageView setButton;
	/**
	 * 底部导航条
	 */
	private CstBottomBar bottomBar;

	ViewPager viewPager;
	private OrderListAdapter[] adapters; // 3个适配器
	private SparseArray<ListView> listViews; // 缓存各页的ListView
	/**
	 * Saved scroll positions keyed by page index; after each load onAsyncTaskEnd reapplies the
	 * entry for that page, if one exists.
	 */
	SparseArray<ScrollPosition> scrollPositions;
	/** 进行中的订单 */
	TextView continueTab;
	/** 已取消的订单 */
	TextView cancelledTab;
	/** 已完成的订单 */
	TextView completeTab;
	int greenColor;
	/**
	 * Set to -1 in onCreate, a value outside the page range 0 to 2.
	 */
	int selectedIndex;

	/**
	 * 滚动监听
	 */
	private AbsListView.OnScrollListener scrollListener = new OrderScrollListener(this);
	int pageOffset;

	/**
	 * Builds page position once and caches it in listContainers, so later calls return the same
	 * view. It records the ListView in listViews, fills the loading, empty, progress and no-more
	 * slots for that index, and attaches the shared scroll listener and the page's adapter. Until
	 * a page has been built, these array slots are null.
	 */
	@SuppressLint("InflateParams")
	final View getPageView(int position) {
		if (listContainers[position] != null) {
			return listContainers[position];
		}

		listContainers[position] = View.inflate(getApplicationContext(), R.layout.layout_v3_orderlist_listview, null);
		// 取出监听的ListView
		ListView currentListView = (ListView) listContainers[position].findViewById(R.id.listOrder_orderlist);
		currentListView.setTag(position);
		listViews.put(position, currentListView);

		// 加载动画
		loadingViews[position] = (LoadingView) listContainers[position].findViewById(R.id.loadingview);
		loadingViews[position].setIcons(new int[] { R.drawable.account_v3_order_icon });
		loadingViews[position].setShadowView(listContainers[position].findViewById(R.id.shadow));
		// 无数据提示
		emptyViews[position] = (TextView) listContainers[position].findViewById(R.id.txtNoData_orderlist);
		// As the list's empty view, this text shows only while the adapter has no rows, so
		// onAsyncTaskEnd can set it after every first-page load.
		currentListView.setEmptyView(emptyViews[position]);

		// 添加加载更多的底部视图
		View moreView = LayoutInflater.from(this).inflate(R.layout.goodlist_listview_moredata, currentListView,
				false);
		progressBars[position] = moreView.findViewById(R.id.progressBar1);
		noMoreTexts[position] = (TextView) moreView.findViewById(R.id.textView1);
		moreView.setPadding(0, 0, 0, 0);
		// The footer holds the progress bar and the "no more" text and is not selectable. It is
		// added before setAdapter, which older platform versions require.
		currentListView.addFooterView(moreView, null, false);
		currentListView.setOnScrollListener(scrollListener);
		currentListView.setAdapter(adapters[position]);
		return listContainers[position];
	}

	/**
	 * 清空，并加载第一页
	 */
	public final void resetPage(int pageIndex) {
		pageNumbers[pageIndex] = 1;
		pageRecords[pageIndex].loadedPages.clear();
		adapters[pageIndex].clearOrders();
		adapters[pageIndex].notifyDataSetChanged();
	}

	/**
	 * 显示加载状态并请求指定页的当前页码
	 */
	static void loadPage(UIOrderList list, int pageIndex) {
		list.progressBars[pageIndex].setVisibility(View.VISIBLE);
		list.noMoreTexts[pageIndex].setVisibility(View.VISIBLE);
		// The full loading animation appears only for the first page; later pages show just the
		// footer progress bar.
		if (list.pageNumbers[pageIndex] == 1) {
			list.loadingViews[pageIndex].setVisibility(View.VISIBLE);
			list.loadingViews[pageIndex].startLoading();
			list.emptyViews[pageIndex].setText("");
		}
		// 任务名：页码 + 订单状态(1位)
		list.executeAsyncTask("" + list.pageNumbers[pageIndex] + (pageIndex + 1));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局文件
		setContentView(R.layout.orderlist);
		// 初始化标题栏布局
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		setButton = (ImageView) findViewById(R.id.imgview_set);
		setButton.setImageResource(R.drawable.orderlist_v3_online_exchange);

		titleView.setText("我的订单");
		backButton.setOnClickListener(this);

		setButton.setOnClickListener(this);
		bottomBar = (CstBottomBar) findViewById(R.id.bottombar);
		bottomBar.setListener(new BottomBarListener(this));
		// The adapters must exist before the pager adapter is set, because getPageView binds
		// adapters[position] to each list. Index i holds status i + 1.
		adapters = new OrderListAdapter[] { new OrderListAdapter(this, 1),
				new OrderListAdapter(this, 2), new OrderListAdapter(this, 3), };
		// viewPager
		viewPager = (ViewPager) findViewById(R.id.orderlist_vp);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		cancelledTab = (TextView) findViewById(R.id.tv_order_list_cancelled);
		completeTab = (TextView) findViewById(R.id.tv_order_list_complete);
		continueTab = (TextView) findViewById(R.id.tv_order_list_continue);
		cancelledTab.setOnClickListener(this);
		continueTab.setOnClickListener(this);
		completeTab.setOnClickListener(this);
		greenColor = getResources().getColor(R.color.green3);
		selectedIndex = -1;
		viewPager.setAdapter(new OrderPagerAdapter());
		// Swaps the pager's private scroller for a BannerScroller with a decelerating curve,
		// reached by reflection. If the field is missing or inaccessible, the exceptions are
		// ignored and the default scroller stays.
		try { // 替换ViewPager的滚动器

			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			BannerScroller mValue = new BannerScroller(viewPager.getContext(), new DecelerateInterpolator());
			mScroller.set(viewPager, mValue);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		listViews = new SparseArray<ListView>();
		scrollPositions = new SparseArray<ScrollPosition>();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the bottom bar's cart count from the session each time the screen returns.
		if (bottomBar != null) {
			bottomBar.setCartCount(Session.getInstance().getCartCount());
		}
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object params[]) {

	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object params[]) {
		// 任务名：页码 + 订单状态(进行中：1，已完成：2，已取消：3)
		String pageIndex = taskName.substring(0, taskName.length() - 1);
		String status = taskName.substring(taskName.length() - 1);
		return CartSerializer.getOrderList(Integer.valueOf(pageIndex), Integer.valueOf(status));
	}

	@Override
	public void onAsyncTaskCancelled(String taskKey) {
		super.onAsyncTaskCancelled(taskKey);
	}

	@Override
	public void onAsyncTaskError(String taskKey, String apiFuncName, Exception exception) {
		super.onAsyncTaskError(taskKey, apiFuncName, exception);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object params[], Object result) {
		// A null result hides the loading indicators, shows a failure text on the first page and
		// returns early.
		if (result == null) {
			// The last character of apiFuncName is read as the status digit, minus one for the
			// array index; a name ending in "2" gives index 1.
			int failedIndex = Integer.valueOf(apiFuncName.substring(apiFuncName.length() - 1)) - 1;
			progressBars[failedIndex].setVisibility(View.GONE);
			noMoreTexts[failedIndex].setVisibility(View.GONE);
			// Only a failed first page shows the failure text and stops the loading animation; a
			// failed later page just hides the footer.
			if (pageNumbers[failedIndex] == 1) {
				emptyViews[failedIndex].setText("加载失败");
				loadingViews[failedIndex].stopLoading();
				loadingViews[failedIndex].setVisibility(View.INVISIBLE);
			}
			return;
		}

		ArrayList orderLists = (ArrayList) result;
		int currentIndex = Integer.valueOf(apiFuncName.substring(apiFuncName.length() - 1)) - 1;// 当前索引
		PageRecord pageRecord = pageRecords[currentIndex];
		// The page number is recorded as loaded before the rows are examined, even when no rows
		// came back.
		pageRecord.loadedPages.add(pageNumbers[currentIndex]);

		progressBars[currentIndex].setVisibility(View.GONE);
		noMoreTexts[currentIndex].setVisibility(View.GONE);// 没有更多了

		if (orderLists.size() > 0) {
			// 更新adapter的值
			adapters[currentIndex].addOrders(orderLists);
			adapters[currentIndex].notifyDataSetChanged();
			if (Math.abs(viewPager.getCurrentItem() - currentIndex) == 2) {
				listContainers[currentIndex].setTag(currentIndex);
			}
		}

		// The "no more" footer appears only past the first page and only when fewer than 20 rows
		// came back, e.g. page 2 returning 12 rows. A short first page never shows it.
		if (pageNumbers[currentIndex] > 1 && orderLists.size() < 20) {
			noMoreTexts[currentIndex].setText("没有更多了");
			noMoreTexts[currentIndex].setVisibility(View.VISIBLE);// 没有更多了
		}

		// 空视图
		if (pageNumbers[currentIndex] == 1) {
			String text = null;
			// Indexes 0, 1 and 2 map to in-progress, completed and cancelled, matching the status
			// digits 1, 2 and 3.
			if (currentIndex == 0) {
				text = "进行中";
			} else if (currentIndex == 1) {
				text = "已完成";
			} else {
				text = "已取消";
			}
			emptyViews[currentIndex].setText("您没有" + text + "的订单");
			loadingViews[currentIndex].stopLoading();
			loadingViews[currentIndex].setVisibility(View.INVISIBLE);
		}

		ScrollPosition scrollPisition = scrollPositions.get(currentIndex);
		// Returns the list to its saved position after new rows arrive. listViews already holds
		// this index, because loadPage needs the page's footer views and those exist only once
		// getPageView has run.
		if (scrollPisition != null) {
			ListView listView = listViews.get(currentIndex);
			listView.setSelectionFromTop(scrollPisition.position, scrollPisition.top);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_set: // 在线兑换劵
			Intent intent = new Intent();
			// The exchange list opens directly only when DeviceUtil reports the clause accepted;
			// otherwise the clause screen opens instead.
			if (DeviceUtil.isExchangeClauseAccepted(getApplicationContext())) {
				intent.setClass(this, UIExchangeListPager.class);
			} else {
				intent.setClass(this, UIExchangeClause.class);
			}
			startActivity(intent);
			break;
		case R.id.imgview_back: // 后退
			finish();
			break;
		case R.id.tv_order_list_continue: // 我的进行中订单
			if (viewPager != null) {
				viewPager.setCurrentItem(0, true);
			}
			break;
		case R.id.tv_order_list_complete: // 我的已完成的订单
			if (viewPager != null) {
				viewPager.setCurrentItem(1, true);
			}
			break;
		case R.id.tv_order_list_cancelled: // 我的已取消的订单
			if (viewPager != null) {
				viewPager.setCurrentItem(2, true);
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The current page may not be built yet, so its loading view is checked for null before
		// the animation stops.
		if (loadingViews[viewPager.getCurrentItem()] != null) {
			loadingViews[viewPager.getCurrentItem()].stopLoading();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting to the pager runs the task on the UI thread after the messages already queued.
		viewPager.post(new OrderListResumeTask(this));
	}

	/**
	 * Per-page record of which page numbers have finished loading; onAsyncTaskEnd adds to it and
	 * resetPage clears it.
	 */
	static final class PageRecord {
		/** 已加载页 */
		public ArrayList<Integer> loadedPages = new ArrayList<Integer>();

		private PageRecord() {
		}
	}

	/** 无数据提示 */
	TextView[] emptyViews = new TextView[3];
	/** 各页当前页码 */
	Integer[] pageNumbers = { 1, 1, 1 };
	/** 各页已加载页记录 */
	PageRecord pageRecords[] = { new PageRecord(), new PageRecord(), new PageRecord() };
	/** 加载进度条 */
	View[] progressBars = new View[3];
	/** 没有更多了 */
	TextView[] noMoreTexts = new TextView[3];
	/**
	 * Filled lazily by getPageView; a null slot means that page has not been built.
	 */
	View[] listContainers = new View[3];// 内容
	LoadingView[] loadingViews = new LoadingView[3];

	private final class OrderPagerAdapter extends PagerAdapter {
		@Override
		public final int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every item as changed whenever this adapter's
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final int getCount() {
			return 3;
		}

		/**
		 * Pages are never removed from the container, so each built view stays attached and can be
		 * returned again.
		 */
		@Override
		public final void destroyItem(android.view.ViewGroup container, int position, Object object) {// 销毁后的回调
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {

			// A view is added to the container only when it is first built; on later calls the
			// cached view is already attached and is only returned.
			if (listContainers[position] == null) {
				container.addView(getPageView(position));
			}
			return getPageView(position);
		}

	}

}
