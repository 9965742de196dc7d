/*
 * Shows product categories as tabs over a pager of per-category goods-list fragments, and loads
 * both the category list and paged goods lists in background tasks. onCreate copies the session's
 * category list into `categories`, builds the views and one fragment per category, then fetches
 * categories again; when that fetch ends the session list is replaced, fragments are rebuilt and
 * the adapter is notified. Tab switches, child-category picks, load-more and sort broadcasts all
 * queue the list task with parameters {refresh flag, category id, child id, page}, and
 * onAsyncTaskEnd hands the result to the fragment with that category id. The chosen child id, sort
 * type and page number per category live in lazily created maps that are cleared whenever
 * categories reload. A city-change broadcast only sets a flag, and the next onResume rebuilds the
 * screen.
 */
package com.norterix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.base.BaseFragmentCart;
import com.norterix.app.fragment.GoodsCategoryPageListFragment;
import com.norterix.controls.CstBottomBar;
import com.norterix.controls.CstTopBar;
import com.norterix.entity.EGoodListMod;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECategoryParent;
import com.norterix.entity.model.EPlus;
import com.norterix.net.ProductClient;
import com.norterix.utils.CartManager;
import com.norterix.utils.DialogManager;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 产品分类
 */
public class UIGoodsCategoryList extends BaseFragmentCart implements
		View.OnClickListener, GoodsCategoryPageListFragment.OnCategoryEventListener, GoodsCategoryPageListFragment.CartNumProvider {

	private String logTag = "UIGoodsCategoryList";
	/**
	 * The two task tags are passed to executeAsyncTask and compared again in
	 * onAsyncTaskInBackground and onAsyncTaskEnd to route the work, so they must stay distinct.
	 */
	private final String getListTask = "get_list";
	private final String getCategoryTask = "get_category";

	View listView;
	int grayColor;
	int greenColor;

	private RelativeLayout header;
	private ImageView topImage; 
	private View dividerLine;
	private TabLayout tabLayout;
	private ViewPager viewPager;

	CstBottomBar cartBar;
	TextView cartNumText;

	/**
	 * The sort sent with every goods request, whatever the category; only the change_sorttype
	 * broadcast changes it.
	 */
	private int sortType = 1;
	/**
	 * Keyed by parent category id; stays null until the first put, and getChildId then answers "".
	 */
	private Map<String,String> childIdMap;
	private Map<String,Integer> sortTypeMap;
	/**
	 * Holds each fragment's page number after a load, read back by onCategoryPageListLoadMore.
	 */
	private Map<String,Integer> pageNumMap;
	private GoodsListFragmentAdapter pagerAdapter;
	String selectedCategory = "";
	int selectedTab=0;
	
	/**
	 * Index i here is tab i, pager page i and fragments entry i, because the adapter counts this
	 * list and rebuildFragments makes one fragment per entry in the same order.
	 */
	private ArrayList<ECategoryParent> categories = new ArrayList<ECategoryParent>();
	private List<GoodsCategoryPageListFragment> fragments = new ArrayList<GoodsCategoryPageListFragment>();
	
	private String initialPage = "1";
	/**
	 * Set by the change_city receiver and consumed once in onResume.
	 */
	private boolean needsReload = false;

	/**
	 * Only logs; tab syncing is done by the TabLayout listener added in InitControlsEvent.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			Log.i(logTag, "mPageChangeListener onPageSelected arg0: "+position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Log.i(logTag, "mPageChangeListener onPageScrolled arg0: "+position+" arg1 "+positionOffset+" arg2 "+positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i(logTag, "mPageChangeListener onPageScrollStateChanged arg0: "+state);
		}
	};

	@Override
	protected int getLayoutResId() {
		Log.i(logTag, "getLayoutResId");

		// Sets the layout itself and returns 0 instead of a resource id.
		this.setContentView(R.layout.goodscategory_page);
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(logTag, "onCreate");
		this.overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
		super.onCreate(savedInstanceState);
		// Order matters: categories must be filled before initContentView creates the adapter that
		// counts them, and rebuildFragments needs cartNumText, header, cartBar, dividerLine and
		// tabLayout, which initContentView finds.
		reloadCategories();
		this.initContentView();
		rebuildFragments();

		// The loading dialog shown next is dismissed in onAsyncTaskEnd, onAsyncTaskCancelled or
		// onAsyncTaskError.
		this.executeAsyncTask(getCategoryTask);
		DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
		
		// One receiver is registered under two filters; the single unregisterReceiver in onDestroy
		// removes both.
		registerReceiver(actionReceiver, new IntentFilter("change_sorttype"));
		registerReceiver(actionReceiver, new IntentFilter("change_city"));
	}

	@Override
	protected void onResume() {
		Log.i(logTag, "onResume");
		super.onResume();
		if(needsReload){
			// City changed: reset category state and rebuild the views
			needsReload = false;
			// Clears the per-category state, empties categories, re-inflates the layout and
			// refetches; fragments are rebuilt only when the category task ends.
			if(this.childIdMap!=null){
				this.childIdMap.clear();
			}
			if(this.pageNumMap!=null){
				this.pageNumMap.clear();
			}
			if(this.sortTypeMap!=null){
				this.sortTypeMap.clear();
			}
			this.categories.clear();

			this.setContentView(R.layout.goodscategory_page);
			this.initContentView();
			this.executeAsyncTask(getCategoryTask);
		}
		// Cart Update
		this.clearCartAnimations();
		// Refreshed on every resume so counts changed on other screens show here.
		cartBar.setCartNum(CartManager.getInstance().getCartCount());
		boolean isMsg = (UIMain.getTotalMsgCount(this) > 0);
		cartBar.setMsgVisible(isMsg);
		
		AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.commditylist.view").setYgm_action_referrer("ygm.categorylist.view").setYgm_action_type("0"));
		
	}

	@Override
	public void onPause() {
		Log.i(logTag, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(logTag, "onDestroy");
		unregisterReceiver(actionReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		Log.i(logTag, "finish");
	}

	private void initContentView() {
		Log.i(logTag, "initContentView");

		this.InitControls();
		this.InitControlsEvent();

		grayColor = getResources().getColor(R.color.base_gray);
		greenColor = getResources().getColor(R.color.base_green);

	}

	private void InitControls() {
		Log.i(logTag, "InitControls");

		header = (RelativeLayout) this.findViewById(R.id.im_header_goodslist_new);
		// Hidden here and handed to every fragment through setHeaderView.
		header.setVisibility(View.GONE);

		
		listView = this.findViewById(R.id.goodscategory_listview);
		// These views are looked up inside the list container rather than the whole activity.
		topImage = (ImageView)listView.findViewById(R.id.iv_top_uilist);
		
		
		cartBar = (CstBottomBar) listView
				.findViewById(R.id.layout_goodlist_cart);
		cartNumText = (TextView) cartBar
				.findViewById(R.id.txt5CartNum_bottom_bar);
		cartBar.setSelectIndexStatePro(1);

		cartBar.setOnButtonClickListener(bottomBarListener);
		
		dividerLine = (View)this.findViewById(R.id.goodscategory1_dividerline);
		tabLayout = (TabLayout) this.findViewById(R.id.goodscategory1_tablayout);
		viewPager = (ViewPager) this.findViewById(R.id.goodscategory_viewpager);

		this.findViewById(R.id.imgview_back)
				.setOnClickListener(this);
		((ImageView) this.findViewById(R.id.imgview_home))
				.setOnClickListener(this);
	}

	private void InitControlsEvent() {
		Log.i(logTag, "InitControlsEvent");

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The position indexes both `categories` and the session category list, which
				// match because reloadCategories copies the session list.
				selectedTab = tab.getPosition();
				
				EPlus eplus = AnalyticsTracker
						.createEvent("ygm.commditylist.firstcategorylist.item.click");

				eplus.setYgm_action_tag(categories.get(selectedTab).CategoryId)
						.setYgm_action_type("1");

				AnalyticsTracker.track(eplus);

				// Detect fragment exist
				if (categories == null || categories.size() == 0) {
					return;
				}
				String fragmentCategoryId = categories.get(selectedTab).CategoryId;

				LogUtils.i(logTag, "tabswitch categoryid :"+fragmentCategoryId);
		 
				
				// Reuses the fragment registered for this category id when there is one; otherwise
				// builds and wires a fresh one the same way rebuildFragments does.
				GoodsCategoryPageListFragment fragment = findFragment(fragmentCategoryId);

				if (fragment==null) {
					LogUtils.i(logTag, "pagelistfragment== null rebuid...pos:"	+ tab.getPosition());
					fragment = new GoodsCategoryPageListFragment();
					fragment.setCategoryId(fragmentCategoryId);
					fragment.setCartNumProvider((GoodsCategoryPageListFragment.CartNumProvider) UIGoodsCategoryList.this);
					fragment.setOnCategoryEventListener((GoodsCategoryPageListFragment.OnCategoryEventListener) UIGoodsCategoryList.this);
					fragment.setCartNumView(cartNumText);
					fragment.setHeaderView(header);
					fragment.setBottomBar(cartBar);
				}				
				if (fragment != null) {
					
					fragment.setChildCategories(Session.getInstance().getCategoryList().get(selectedTab).Childs);
					
					// passing child id
					fragmentCategoryId = fragment.getCategoryId();
					// Restores the child last chosen for this category ("" if none), so switching
					// tabs keeps each tab's sub-selection.
					final String fragmentChildId = getChildId(fragmentCategoryId);
					
					fragment.setChildId(fragmentChildId);
					
					// The top bar comes from the session under key "CstTopBar"; it shows this
					// category's stored sort or 0 if none, while the request itself still uses the
					// sortType field.
					CstTopBar topBar = (CstTopBar) Session.getInstance().getValue("CstTopBar");
					if(topBar!=null){
						int mSortType = getSortType(fragmentCategoryId);
						topBar.setSortType(mSortType);
					}

					// A tab switch always reloads from page 1 with refresh=true, which replaces
					// rather than appends the list.
					executeAsyncTask(getListTask, new Object[] {true,fragmentCategoryId,fragmentChildId,1});
					// Dismissing first keeps a single loading dialog on screen.
					DialogManager.getInstance().dismissLoading();
					DialogManager.getInstance().showLoading(  
							UIGoodsCategoryList.this,
								getString(R.string.dialog_loading));

				}
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
		 
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
		});

		pagerAdapter = new GoodsListFragmentAdapter(
				getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		 
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);
   
		// Keeps the tab indicator in step with swipes on the pager.
		TabLayout.TabLayoutOnPageChangeListener listener =  new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
		viewPager.addOnPageChangeListener(listener);
		
		viewPager.addOnPageChangeListener(pageChangeListener);
		
		// Any exception from linking tabs to the pager is caught and ignored.
		try
		{
			tabLayout.setupWithViewPager(viewPager);
		}
		catch(Exception e)
		{
		}
		
		 

	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] params) {
		LogUtils.d(logTag, "onAsyncTaskStart taskName:" + apiFuncName);
		super.onAsyncTaskStart(apiFuncName, params);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskTag, Object[] params)
			throws UnsupportedEncodingException {
		LogUtils.d(logTag, "onAsyncTaskInBackground taskName:" + taskTag);

		Object result = null;
		if (getListTask.equals(taskTag)) {
			// 获取所有产品列表
			boolean needrefreshflg = (Boolean) params[0];
			// Stored in fields so the sort broadcast can re-request the last category and child
			// that were asked for.
			this.currentCategoryId = (String) params[1];
			this.currentChildId = (String) params[2];
			int currpagenum = (Integer) params[3];
			// 数据请求及解析
			Log.i(logTag, "onAsyncTaskInBackground needrefresh_flg:"
					+ needrefreshflg + " category_name:"
					+ this.currentCategoryId+" currpagenum:"+currpagenum);

			// Test child first
			String id = resolveCategoryId(this.currentCategoryId, this.currentChildId);
	
			// Sends the current sortType and the requested page; the two other arguments are empty
			// strings.
			result = ProductClient.getGoodsList(id, "", "",
					this.sortType, currpagenum);

		} else if (getCategoryTask.equals(taskTag)) {
			result = ProductClient.getCategoryList();
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
			Object result) {
		LogUtils.d(logTag, "onAsyncTaskEnd taskName:" + apiFuncName);
		// Dismissed before the result is checked; a null result is only logged and the fragments
		// keep their old data.
		DialogManager.getInstance().dismissLoading();
		if (result == null) {
			LogUtils.d(logTag, " result null");
			
		} else if (getListTask.equals(apiFuncName)) {
			Log.i(logTag, "onAsyncTaskEnd 2");
			boolean needrefreshflg = (Boolean) params[0];
			String	categoryId = (String) params[1];
			final String childId = (String) params[2];
			final EGoodListMod goodslist = (EGoodListMod) result;
			final int currPageNum = (Integer)params[3];
			
			 
			
			LogUtils.i(logTag, "getlist done Categoryid :"+categoryId+" childid:"+childId);
	
			// Holds the resolved id (child, or parent when no real child), which the fragment
			// receives on refresh.
			final String lastChildName = this.resolveCategoryId(categoryId, childId);
			 
						// Results go to the fragment found by parent category id; if none is in
						// the fragments list the result is dropped.
						GoodsCategoryPageListFragment fragment = findFragment(categoryId);

						if (fragment != null) {
							if (needrefreshflg) {
								fragment.refreshGoodsList(goodslist,lastChildName);
							} else {
								fragment.appendGoodsList(goodslist);
							}
							 
							// Read after refresh or append so it records the fragment's updated
							// page count.
							putPageNum(categoryId,fragment.getPageNum());
							
						}
		
			
		} else if (getCategoryTask.equals(apiFuncName)) {
			Log.i(logTag, "onAsyncTaskEnd 3");
			// Storing the new list in the session before reloadCategories keeps the session list
			// and `categories` identical, which the tab handler's index lookups need.
			Session.getInstance().setCategoryList((ArrayList<ECategoryParent>) result);
			reloadCategories();

			rebuildFragments();
			// Must follow rebuildFragments so getCount and getItem see lists of the same size.
			pagerAdapter.notifyDataSetChanged();

		}

	}

	private void rebuildFragments() {
		// Rebuild Fragments 
		if(categories!=null){
			// Replaces the whole list with new fragments, each wired to this activity as cart
			// provider and event listener and sharing the header and bottom-bar views.
			fragments = new ArrayList<GoodsCategoryPageListFragment>();
			for(ECategoryParent cp:categories){
				GoodsCategoryPageListFragment fm = new GoodsCategoryPageListFragment();
				fm.setCategoryId( cp.CategoryId);
				fm.setChildCategories(cp.Childs);
				
				fm.setCartNumProvider((GoodsCategoryPageListFragment.CartNumProvider)this);
				fm.setOnCategoryEventListener((GoodsCategoryPageListFragment.OnCategoryEventListener)this);
				fm.setCartNumView(cartNumText);
				fm.setHeaderView(header);
				fm.setBottomBar(cartBar);

				fragments.add(fm);
			}
			// 0 equals View.VISIBLE; tabs and divider are hidden only when there are no
			// categories.
			int visibility = 0;
			if(categories.size()==0 ){
				visibility = View.GONE;
			}
			dividerLine.setVisibility(visibility);
			tabLayout.setVisibility(visibility);
		}
	}

	@Override
	public void onAsyncTaskCancelled(String taskKey) {
		LogUtils.d(logTag, "onAsyncTaskCancelled taskName:" + taskKey);
		DialogManager.getInstance().dismissLoading();
		super.onAsyncTaskCancelled(taskKey);
	}

	@Override
	public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
		LogUtils.d(logTag, "onAsyncTaskError taskName:" + apiFuncName);
		DialogManager.getInstance().dismissLoading();
		super.onAsyncTaskError(taskKey, apiFuncName, e);
	}

	private void reloadCategories() {
		// With no session list, categories and the maps keep their current contents.
		if(Session.getInstance().getCategoryList()!=null){
			// Clear any category maps
			if(this.childIdMap!=null){
				this.childIdMap.clear();
			}
			if(this.pageNumMap!=null){
				this.pageNumMap.clear();
			}
			if(this.sortTypeMap!=null){
				this.sortTypeMap.clear();
			}
			// Maps are cleared with the list so stale child, sort and page state does not carry
			// over to a new category set.
			this.categories.clear();
			this.categories.addAll( Session.getInstance().getCategoryList());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			this.onBackPressed();
			break;
		case R.id.imgview_home:
			// Home reuses the bottom bar's index 0 action.
			bottomBarListener.onButtonClick(0);
			break;
		}

	}

	@Override
	public TextView getCartNumView() {
		return cartNumText;
	}

	@Override
	public boolean onCategoryPageListLoadMore(String categoryid) {


		LogUtils.d(logTag, "OnCategoryPagelistLoadMore categoryid:"	+ categoryid);
		GoodsCategoryPageListFragment fragment = findFragment(categoryid);

		if (fragment != null) {
			// Example: fragment on page 2 with 2 stored gives next page 3, and since 2 <= 3 page 3
			// is requested with refresh=false so it is appended; an unknown category reads as 0.
			// Always returns false.
			int nextPageNum = fragment.getPageNum() + 1;
			int pageNum = this.getPageNum(categoryid);
			
			if(pageNum<=nextPageNum){
				this.executeAsyncTask(getListTask, new Object[] { false,
						categoryid, fragment.getChildId(), nextPageNum });
			}
			
			 

		}
		return false;
	}

	@Override
	public void onCategoryItemSelected(String categoryid, String childId) {
		// Caterogy item selected event
		LogUtils.d(logTag, "OnCaterogyItemSelected categoryid:"
				+ categoryid);
		
		// A stored child of "" counts as none; picking the stored child again does nothing.
		final String childIdPre = getChildId(categoryid);
		if(childId.equals(childIdPre)){
			// No change
			return;
		}
		
		putChildId(categoryid, childId);
 
				// get childid
				GoodsCategoryPageListFragment fragment = findFragment(categoryid);
				if (fragment != null) {
					// The request uses the fragment's own child id, not the childId argument.
					final String fragmentChildId = fragment.getChildId();
					// Cleared before the page-1 request so the new child's goods replace the old
					// ones.
					fragment.clearGoodsList();

					LogUtils.i(logTag, "getlist categoryid :"+categoryid+" childid:"+fragmentChildId);
					
					this.executeAsyncTask(getListTask, new Object[] { true,
							categoryid,
							fragmentChildId, 1 });

					DialogManager.getInstance().showLoading(
							UIGoodsCategoryList.this,
								getString(R.string.dialog_loading));

				}
		
		
	}

	/**
	 * Counts from `categories` but takes pages from `fragments`; the two must be the same length
	 * or getItem throws.
	 */
	public class GoodsListFragmentAdapter extends FragmentStatePagerAdapter {
		public GoodsListFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			Log.i(logTag, "getPageTitle position:" + position);
			if (categories != null && categories.size() != 0) {
				return categories.get(position).CategoryName;
			}
			// An empty title is returned when no categories are loaded.
			return "";
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return categories != null ? categories.size() : 0;
		}
	}

	/**
	 * Last requested ids, written by the background list task; both start as "".
	 */
	private String currentCategoryId = "";
	private String currentChildId = "";

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Sort detection 
			if (action.equals("change_sorttype")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Bundle.getInt yields 0 when the "sorttype" key is absent.
					sortType = bundle.getInt("sorttype");

					LogUtils.d(logTag, "sort selection :" + sortType);
					Session.getInstance().putValue("SORTTYPE_INIT", sortType);
					
					// Saved under the current category so that tab shows this sort when
					// reselected.
					putSortType(currentCategoryId,sortType);
				}
				// Page 1 of the current category is re-requested even when the intent carried no
				// extras.
				executeAsyncTask(getListTask, new Object[] { true,
						currentCategoryId, currentChildId, 1 });
				DialogUtils.dismissLoading();
				DialogUtils.showLoading(mActivity);
				
				// Only sorts 1 (default), 5 (sales) and 2 or 3 (price) are tracked; any other
				// value sends no event.
				if (sortType == 1) {
					EPlus eplus = AnalyticsTracker
							.createEvent("ygm.commditylist.defaultsort");

					eplus.setYgm_action_tag(currentChildId).setYgm_action_type(
							"1");

					AnalyticsTracker.track(eplus);

				} else if (sortType == 5) {
					EPlus eplus = AnalyticsTracker
							.createEvent("ygm.commditylist.salecountsort");

					eplus.setYgm_action_tag(currentChildId).setYgm_action_type(
							"1");

					AnalyticsTracker.track(eplus);
					
				} else if (sortType == 2 || sortType == 3) {
					EPlus eplus = AnalyticsTracker
							.createEvent("ygm.commditylist.pricesort");

					eplus.setYgm_action_type("1").setYgm_action_tag(
							currentChildId);

					AnalyticsTracker.track(eplus);
				}

			}
			// Change city detection 
			else if(action.equals("change_city")){
				String s = intent.getStringExtra("SELECTED_LOCATION_NAMES");
				
				LogUtils.i(logTag,"changecity : "+s);
				// Work is deferred to onResume, which rebuilds views and refetches categories.
				needsReload = true;
			}

		}
	};

 
	private void putChildId(String categoryId,String childId) {
		// Created on first use, so readers must handle a null map.
		if(childIdMap==null){
			childIdMap = new HashMap<String,String>();
		}
		childIdMap.put(categoryId, childId);
	}
	
	/**
	 * Returns "" when the map is null or has no entry, so callers can call equals on the result.
	 */
	private String getChildId(String categoryId) {
		String result = "";
		if(childIdMap!=null){
			result = childIdMap.get(categoryId);
			if(result==null){
				result = "";
			}
		} 
		return result;
	}

	private void putSortType(final String categoryId,final int sortType) {
		LogUtils.d(logTag, "addCategoryListMapWithSortType categoryid:"	+ categoryId);
		if(sortTypeMap==null){
			sortTypeMap = new HashMap<String, Integer>();
		}
		sortTypeMap.put(categoryId, sortType);
	}

	/**
	 * Returns 0 for a category that never had a sort set.
	 */
	private int getSortType(final String categoryId) {
		LogUtils.d(logTag, "getCategoryListSortTypeById categoryid:"	+ categoryId);
			if(sortTypeMap!=null){
		Integer i = sortTypeMap.get(categoryId);
			if(i!=null){
				return i;
			}
		}
		return 0;
	}


	private void putPageNum(final String categoryId,final int pageNum) {
		LogUtils.d(logTag, "addCategoryListMapWithPagenum categoryid:"	+ categoryId);
		if(pageNumMap==null){
			pageNumMap = new HashMap<String, Integer>();
		}
		pageNumMap.put(categoryId, pageNum);
	}

	/**
	 * Returns 0 for a category with no recorded page, which lets the first load-more pass its
	 * check.
	 */
	private int getPageNum(final String categoryId) {
		LogUtils.d(logTag, "getCategoryListPageNumById categoryid:"	+ categoryId);
		if(pageNumMap!=null){
			Integer i = pageNumMap.get(categoryId);
			if(i!=null){
				return i;
			}
		}
			return 0;
	} 

	/**
	 * Linear search of the current fragments list; returns the first match or null.
	 */
	private GoodsCategoryPageListFragment findFragment(final String categoryId) {
		LogUtils.d(logTag, "getCategoryListFragment categoryid:" + categoryId);
		
		for(GoodsCategoryPageListFragment fm:fragments){
			if(fm.getCategoryId().equals(categoryId)){
				return fm;
			}
		}
		 
		return null;
	}
 
	/**
	 * Falls back to the parent id when the child is null, empty, "ALL" in any case, or equal to
	 * the escaped literal below.
	 */
	private String resolveCategoryId(final String parentCat,final String childCat){
		LogUtils.d(logTag, "checkValidCategoryId parent:" + parentCat+" child:"+childCat);
		boolean useChild = true;
		if(childCat==null || childCat.isEmpty()){
			useChild = false;
		}else{
			if(childCat.equalsIgnoreCase("ALL")
				||childCat.equalsIgnoreCase("\u5168\u90e8")){ 
				useChild = false;
			}	
		}
		 
		final String result = useChild?childCat:parentCat;
		
		return result;
	}


	/**
	 * Indexes 0, 2, 3 and 4 broadcast change_activity with ActivityCode equal to the index and
	 * IsFromMain false, then call finish(); index 1 and any other index do nothing.
	 */
	private CstBottomBar.OnButtonClickListener bottomBarListener = new CstBottomBar.OnButtonClickListener() {

		@Override
		public void onButtonClick(int index) {
			LogUtils.d(logTag, "OnButtonClick Do index:" + index);
			Intent intent = null;
			Bundle extras = null;
			switch (index) {
			case 0:
				intent = new Intent("change_activity");
				extras = new Bundle();
				extras.putInt("ActivityCode", 0);
				extras.putBoolean("IsFromMain", false);
				intent.putExtras(extras);
				sendBroadcast(intent);
				finish();
				break;

			case 2:
				intent = new Intent("change_activity");
				extras = new Bundle();
				extras.putInt("ActivityCode",
						2);
				extras.putBoolean("IsFromMain", false);
				intent.putExtras(extras);
				sendBroadcast(intent);
				
				finish();
				break;

			case 3:
				intent = new Intent("change_activity");
				extras = new Bundle();
				extras.putInt("ActivityCode",
						3);
				extras.putBoolean("IsFromMain", false);
				intent.putExtras(extras);
				sendBroadcast(intent);
				finish();
				break;

			case 4:
				intent = new Intent("change_activity");
				extras = new Bundle();
				extras.putInt("ActivityCode",
						4);
				extras.putBoolean("IsFromMain", false);
				intent.putExtras(extras);
				sendBroadcast(intent);
				finish();
				break;

			default:
				break;
			}

		}
	};

	private void clearCartAnimations() {
		
		// Removes every view left in the session's cart-animation stack from the window's decor
		// view; failures are printed and skipped.
		Stack<View> viewStack = Session.getInstance().getCartAnimViews();
		LogUtils.i(logTag, "clrCartAnimateView size:"+Session.getInstance().getCartAnimViews().size());
		if (!viewStack.isEmpty()) {
			
			Enumeration<View> enu = viewStack.elements();
			while (enu.hasMoreElements()) {
				 
				View view = enu.nextElement();
				try {
					
					((ViewGroup) mActivity.getWindow().getDecorView())
							.removeView(view);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Emptying the stack stops the same views from being removed again on the next resume.
			viewStack.clear();
		}
	}
}
