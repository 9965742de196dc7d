/*
 * Builds the home screen as a pull-to-refresh list whose header holds an auto-scrolling banner
 * pager, a shortcut-icon grid, a flash-sale countdown and a horizontal recycler, followed by list
 * rows built from numbered groups. Data arrives as a JSON string, either the copy cached in the
 * "imageinfo" preferences at creation or a fresh one from CartSerializer.getHomeData through the
 * base class async-task callbacks. renderHomeData parses that string and updates every section,
 * and onAsyncTaskEnd caches each successful response. The activity is also the Runnable that
 * advances the banner every 3800 ms through a shared Handler, which is stopped in onPause and
 * re-posted in onResume, and any clicked view without its own id goes to Redict.
 */
package com.norterix.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.norterix.api.CartSerializer;
import com.norterix.app.animation.effect.ShrinkMoveAnimation;
import com.norterix.app.base.BaseUI;
import com.norterix.app.login.UILogin;
import com.norterix.controls.BannerScroller;
import com.norterix.controls.CstViewPagerSV;
import com.norterix.controls.HomeGroupAdapter;
import com.norterix.controls.HomeListAdapter;
import com.norterix.controls.InfinityPagerAdapter;
import com.norterix.controls.MyGridView;
import com.norterix.entity.Session;
import com.norterix.entity.home.BannerItem;
import com.norterix.entity.home.BannerItem2;
import com.norterix.entity.home.HomeGroup;
import com.norterix.util.CartParser;
import com.norterix.util.DeviceUtil;
import com.norterix.util.DialogHelper;
import com.norterix.util.JsonResponse;
import com.norterix.utils.DensityHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class UIHomeNew extends BaseUI implements View.OnClickListener, Runnable {

	PullToRefreshListView refreshListView;
	ListView listView;
	private View headerView;
	CstViewPagerSV bannerPager;
	CirclePageIndicator pageIndicator;
	MyGridView entranceGrid;
	private InfinityPagerAdapter bannerAdapter;
	private EntranceAdapter entranceAdapter;
	private HomeListAdapter listAdapter;
	private CountDownTimer flashSaleTimer;
	private TextView flashSaleTitle;
	private TextView flashSaleTime;
	private RecyclerView recyclerView;
	private View loginTipsView;
	private View loginTipsClose;
	private TextView loginTipsText;
	/**
	 * Captured at the end of onCreate and onResume; onResume compares the current login state
	 * against it to reload after the user logged in or out while away.
	 */
	private boolean wasLoggedIn = false; // 标记登录状态是否发生改变
	Dialog couponDialog;
	/**
	 * Set at creation and after each successful load; updateRefreshLabel measures the pull label's
	 * elapsed time from it.
	 */
	long lastRefreshTime;
	/**
	 * Used by renderHomeData to choose the starting banner page; onResume resets it to 0 when the
	 * Session asks for a home refresh.
	 */
	int bannerOffset = 0;
	/**
	 * Stays null until banners first render or run() executes, so onPause and onResume only touch
	 * the auto-scroll when it exists.
	 */
	Handler handler;
	boolean isResumed = true;
	/**
	 * Cleared while a finger is down on the banner pager and restored on release, so run() skips
	 * advancing pages during a drag but still reschedules itself.
	 */
	boolean autoScrollEnabled = true;
	/**
	 * Holds the last full-screen ad accepted by renderHomeData; its picture URL is compared with
	 * each response so the same ad image is not loaded again.
	 */
	private BannerItem fullAdData = new BannerItem(); // 全屏广告
	boolean showFullAd = true;// 是否显示全屏广告

	/**
	 * Stops renderHomeData from loading another full-screen ad until onResume sets the flag back
	 * on a Session-requested refresh.
	 */
	void markFullAdShown() {
		showFullAd = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.copyofhome);
		// Gives the pull label a base time before the first load finishes.
		lastRefreshTime = System.currentTimeMillis();
		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_home);
		// A pull starts a new load; all three async-task callbacks below end the spinner, whatever
		// the outcome.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				executeAsyncTask();
			}
		});
		// The label is recomputed on every pull state change so the elapsed time is current when
		// the header appears.
		refreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {

				updateRefreshLabel();
			}
		});
		listView = refreshListView.getRefreshableView();
		loginTipsView = findViewById(R.id.v_loginTips);
		loginTipsView.setOnClickListener(this);
		loginTipsText = (TextView) findViewById(R.id.tv_loginTips);
		loginTipsClose = findViewById(R.id.iv_loginTips_close);
		loginTipsClose.setOnClickListener(this);
		// The header is inflated once here but only added to the list inside renderHomeData,
		// guarded by its tag.
		headerView = View.inflate(getApplicationContext(), R.layout.copyofhomehead, null);
		entranceGrid = (MyGridView) headerView.findViewById(R.id.home_enterance);
		bannerPager = (CstViewPagerSV) headerView.findViewById(R.id.vPager_banner_main);
		pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
		pageIndicator.setViewPager(bannerPager);
		// 设置滑动时间
		try {
			Field mScroller;
			// Swaps ViewPager's private mScroller field for a BannerScroller to change slide
			// timing; if the field is missing or inaccessible the exception is ignored and the
			// default scroller stays.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			BannerScroller scroller = new BannerScroller(bannerPager.getContext(), new DecelerateInterpolator(), (byte) 0);
			mScroller.set(bannerPager, scroller);
		} catch (NoSuchFieldException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		}
		flashSaleTitle = (TextView) headerView.findViewById(R.id.home_txt_xsqg);
		flashSaleTime = (TextView) headerView.findViewById(R.id.home_txt_xsqgtime);
		recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
		Session.getInstance().setHomeUI(this);
		try {
			// Renders the cached response at once with timer behavior 0, so no countdown starts
			// from stale seconds; an empty string means nothing is cached yet.
			SharedPreferences sharedPreferences = getSharedPreferences("imageinfo", Context.MODE_PRIVATE);
			final String url = sharedPreferences.getString("url", "");
			if (!url.equals(""))
				renderHomeData(url, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fresh data is requested even when the cache was rendered.
		executeAsyncTask();
		wasLoggedIn = Session.getInstance().isLogin();
	}

	/**
	 * Starts the target activity; a null bundle launches it without extras.
	 */
	@Override
	public void Redirect(Class targetActivity, Bundle bundle) {

		Intent intent = new Intent(this, targetActivity);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
	}

	/**
	 * Reads the BannerItem stored in the view's tag and opens a screen by its link type; for
	 * example LinkType "2" with LinkCode "105" opens UIGoodsList with the category extra "105" and
	 * Channel set to true.
	 */
	public void Redict(View v) {
		if (v == null || v.getTag() == null)
			return;
		BannerItem bi = (BannerItem) v.getTag();
		// LinkType that is not numeric text does nothing, as do unknown types.
		int linkType;
		try {
			linkType = Integer.valueOf(bi.getLinkType());
		} catch (NumberFormatException e) {
			return;
		}
		final Bundle bd = new Bundle();
		switch (linkType) {
		case 1: // 商品
			bd.putString("CommodityId", bi.getLinkCode());
			Redirect(UIGoodDetails.class, bd);
			break;
		case 2: // 分类
			bd.putString(v.getContext().getString(R.string.Mak_CategoryId), bi.getLinkCode());
			bd.putBoolean("Channel", true);
			Redirect(UIGoodsList.class, bd);
			break;
		case 3: // 网页
			bd.putString("PageUrl", bi.getLinkUrl());
			bd.putString("PageTitle", bi.getBannerName());
			Redirect(UIWebPage.class, bd);
			break;
		case 4: // 搜索关键字
			bd.putString("CommodityName", bi.getLinkCode());
			Redirect(UISearchResult.class, bd);
			break;
		// Logged-in users go to the coupon or order list by LinkCode, and any other code does
		// nothing; logged-out users are sent to login.
		case 5: // 需要登录的页面
			if (Session.getInstance().isLogin()) {
				if ("couponlist".equals(bi.getLinkCode())) {
					Redirect(UIMyCoupCode.class);
				} else if ("orderlist".equals(bi.getLinkCode())) {
					Redirect(UIOrderList.class);
				}
			} else {
				Redirect(UILogin.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Stops the pending banner advance while the screen is not visible; onResume posts it
		// again.
		if (handler != null) {
			handler.removeCallbacks(this);
		}
		super.onPause();
		isResumed = false;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (handler != null) {
			handler.removeCallbacks(this);
		}
	}

	/**
	 * Finds the window-coordinate centres of source and target and animates animView shrinking
	 * from scale 1.0 to 0.1 while moving by their difference; a source centre of (100,400) and a
	 * target centre of (300,50) give a move of (200,-350).
	 */
	void playCouponAnimation(Dialog dialog, View target, View source, View animView) {
		int[] sourceLocation = new int[2];
		int[] targetLocation = new int[2];
		target.getLocationInWindow(targetLocation);
		source.getLocationInWindow(sourceLocation);
		// 取两个控件的中心点
		sourceLocation[0] += source.getWidth() / 2;
		sourceLocation[1] += source.getHeight() / 2;
		targetLocation[0] += target.getWidth() / 2;
		targetLocation[1] += target.getHeight() / 2;
		new ShrinkMoveAnimation(animView, 1.0F, 0.1F, targetLocation[0] - sourceLocation[0],
				targetLocation[1] - sourceLocation[1]).setOriginView(source)
				.setAnimationListener(new CouponAnimationListener(this, dialog, target)).start();
	}

	/**
	 * Reloads in priority order: a Session-forced refresh, which also resets the banner offset and
	 * re-enables the full ad; a changed login state; or more than two minutes (120000 ms) since
	 * the last successful load, where a load time of 0 skips the check.
	 */
	@Override
	protected void onResume() {
		isResumed = true;
		super.onResume();
		if (Session.getInstance().isHomeNeedRefresh()) {
			Session.getInstance().setHomeNeedRefresh(false);
			bannerOffset = 0;
			showFullAd = true;
			executeAsyncTask();
		} else if (Session.getInstance().isLogin() != wasLoggedIn) {
			executeAsyncTask();
		} else if (Session.getInstance().getHomeLoadTime() > 0
				&& System.currentTimeMillis() - Session.getInstance().getHomeLoadTime() > 1000 * 60 * 2) {
			// 上次访问时间太久的话才刷新数据
			executeAsyncTask();
		}
		// Resumes auto-scroll only once banners have created the handler; the pager is also asked
		// to lay out again.
		if (handler != null) {
			handler.postDelayed(this, 3800);
			bannerPager.requestLayout();
		}
		wasLoggedIn = Session.getInstance().isLogin();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its ticks stop updating the view after the activity is
		// destroyed.
		if (flashSaleTimer != null) {
			flashSaleTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The tip bar opens login and its close icon hides the bar; every other clicked view is
		// passed to Redict, which ignores views without a tag.
		switch (v.getId()) {
		case R.id.v_loginTips:
			Redirect(UILogin.class);
			break;
		case R.id.iv_loginTips_close:
			loginTipsView.setVisibility(View.INVISIBLE);
			break;
		default:
			Redict(v);
			break;
		}
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] parameters) {

		super.onAsyncTaskStart(apiFuncName, parameters);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] parameters) throws IOException {
		// Every task name loads the home data; onAsyncTaskEnd casts the result to String.
		return CartSerializer.getHomeData();
	}

	@Override
	public void onAsyncTaskCancelled(String taskKey) {

		refreshListView.onRefreshComplete();
		super.onAsyncTaskCancelled(taskKey);
	}

	@Override
	public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
		refreshListView.onRefreshComplete();
		super.onAsyncTaskError(taskKey, apiFuncName, e);
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] parameters, Object result) {

		refreshListView.onRefreshComplete();
		if (null != result) {
			String resultString = ((String) result);
			// Behavior 1 lets a fresh countdown start from the server's value.
			renderHomeData(resultString, 1);
			lastRefreshTime = System.currentTimeMillis();
			Session.getInstance().setHomeLoadTime(System.currentTimeMillis());

			// The raw response is stored so the next onCreate can render it before the network
			// answers.
			SharedPreferences sharedPreferences = getSharedPreferences("imageinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			try {
				editor.putString("url", resultString);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// On a null result the cache and load times stay unchanged and a retry message is
			// shown.
			DialogHelper.getInstance().showMessage(this, "获取数据异常，请重试");
		}
	}

	/**
	 * Builds one BannerItem2 per element of "Items"; a null root or a missing array returns an
	 * empty list, which empties the entrance grid. Keys missing from an item become empty strings
	 * through optString.
	 */
	private static ArrayList parseShortcutIcons(JSONObject root) {
		ArrayList icons = new ArrayList();
		if (root == null)
			return icons;
		JSONArray items = root.optJSONArray("Items");
		if (items == null)
			return icons;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			BannerItem2 bannerItem = new BannerItem2();
			bannerItem.setBannerId(item.optString("BannerId"));
			bannerItem.setBannerName(item.optString("BannerName"));
			bannerItem.setLinkChannel(item.optString("LinkChannel"));
			bannerItem.setLinkType(item.optString("LinkType"));
			bannerItem.setLinkCode(item.optString("LinkCode"));
			bannerItem.setLinkUrl(item.optString("LinkUrl"));
			bannerItem.setPictureUrl(item.optString("PictureUrl"));
			bannerItem.setBadge(item.optString("Badge"));
			icons.add(bannerItem);
		}
		return icons;
	}

	/**
	 * Updates every section from one response. Behavior 1 restarts the flash-sale countdown from
	 * Group1's value, and any other value leaves the running timer alone. Any exception, including
	 * a group absent from the map, is caught; its message is shown in a dialog and the remaining
	 * sections are skipped.
	 */
	private void renderHomeData(String resultString, int flashSaleTimerBehavior) {
		try {
			JsonResponse response = new JsonResponse(resultString);
			Map<String, HomeGroup> map = CartParser.parseHomeData(response);
			HomeGroup group = map.get("Banners");
			List<BannerItem> banners = group.getItems();
			if (banners != null && banners.size() > 0) {
				// The first render creates the adapter, touch listener and page listener and sizes
				// the pager; later renders only swap in the data.
				if (bannerAdapter == null) {
					bannerPager.setAdapter(bannerAdapter = new InfinityPagerAdapter(this, (ArrayList) banners));
					bannerPager.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// ACTION_DOWN pauses auto-scroll; on release or cancel it is
							// re-enabled and the next advance is pushed back a full 3800 ms.
							// Returning false lets the pager still handle the swipe.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								autoScrollEnabled = false;
							} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
								autoScrollEnabled = true;
								handler.removeCallbacks(UIHomeNew.this);
								handler.postDelayed(UIHomeNew.this, 3800);
							}
							return false;
						}
					});
					pageIndicator.a(new BannerPageChangeListener(this));
					// Keeps a 640:246 width-to-height ratio; a 1080 px wide screen gives
					// 1080*246/640 = 415 px.
					int pageHeight = DensityHelper.getInstance(getApplicationContext()).getScreenWidth() * 246 / 640;
					bannerPager.getLayoutParams().height = pageHeight;
				} else {
					bannerPager.removeAllViews();
					bannerAdapter.setData((ArrayList) banners);
				}
				// With 5 banners, offset 0 starts at page 5, and offset 12 gives max(5+2, 12) =
				// 12.
				bannerPager.setCurrentItem(Math.max(banners.size() + (bannerOffset % banners.size()), bannerOffset), false);
				pageIndicator.a(banners.size());
				if (handler == null) {
					handler = new Handler();
				}
				// Removing first keeps repeated renders from stacking several advance callbacks.
				handler.removeCallbacks(this);
				handler.postDelayed(this, 3000 + 800);
			}
			group = map.get("Group1");
			flashSaleTitle.setText(group.getTitle());
			// Group1's value is in seconds, so "90" becomes a 90000 ms countdown ticking each
			// second; any earlier timer is cancelled so only one timer updates the text.
			if (flashSaleTimerBehavior == 1 && group.getValue() != null && !group.getValue().equals("")) {
				long time = Long.valueOf(group.getValue()) * 1000;
				flashSaleTime.setVisibility(View.VISIBLE);
				if (flashSaleTimer != null) {
					flashSaleTimer.cancel();
				}
				flashSaleTimer = new FlashSaleTimer(time);
				flashSaleTimer.start();
			}
			// The grid adapter is created once; later responses replace its items in place.
			if (entranceAdapter == null) {
				entranceGrid.setAdapter(entranceAdapter = new EntranceAdapter(getApplicationContext(), parseShortcutIcons(response.getData().optJSONObject("ShortcutIcons")), this));
			} else {
				entranceAdapter.replaceItems(parseShortcutIcons(response.getData().optJSONObject("ShortcutIcons")));
			}
			// Group1 items fill the horizontal recycler with a new adapter each time; an empty
			// group leaves the previous adapter in place.
			if (group.getItems() != null && group.getItems().size() > 0) {
				recyclerView.setAdapter(new HomeGroupAdapter((ArrayList) group.getItems(), this));
			}
			// The list mixes entry types: Group2 BannerItems with a link URL, whole HomeGroups for
			// groups 3 to 5 marked with values "1", "2" and "3", then Group6's title string
			// followed by its linked items.
			List items = new ArrayList();
			group = map.get("Group2");
			if (group.getItems() != null && group.getItems().size() > 0) {
				for (int i = 0; i < group.getItems().size(); i++) {
					BannerItem bannerItem = (BannerItem) group.getItems().get(i);
					if (!TextUtils.isEmpty(bannerItem.getLinkUrl())) {
						items.add(bannerItem);
					}
				}
			}
			group = map.get("Group3");
			if (group.getItems() != null && group.getItems().size() > 0) {
				group.setValue("1");
				items.add(group);
			}
			group = map.get("Group4");
			if (group.getItems() != null && group.getItems().size() > 0) {
				group.setValue("2");
				items.add(group);
			}
			group = map.get("Group5");
			if (group.getItems() != null && group.getItems().size() > 0) {
				group.setValue("3");
				items.add(group);
			}
			group = map.get("Group6");
			if (group.getItems() != null && group.getItems().size() > 0) {
				items.add(group.getTitle());
				for (int i = 0; i < group.getItems().size(); i++) {
					BannerItem item = (BannerItem) group.getItems().get(i);
					if (!item.getLinkUrl().equals("")) {
						items.add(item);
					}
				}
			}
			// 头部只添加一次
			if (headerView.getTag() == null) {
				listView.addHeaderView(headerView);
				int padding = DensityHelper.getInstance(getApplicationContext()).dip2px(5f) * 2;
				recyclerView.getLayoutParams().height = (DensityHelper.getInstance(getApplicationContext()).getScreenWidth() - padding) / 3;
				headerView.setTag(0);
			}
			if (listAdapter == null) {
				listView.setAdapter(listAdapter = new HomeListAdapter(this, items));
			} else {
				listAdapter.setData(items);
			}
			// An empty ReminderTips hides the login tip bar.
			JSONObject tips = response.getData().optJSONObject("LoginTips");
			if (tips != null) {
				if (TextUtils.isEmpty(tips.optString("ReminderTips"))) {
					loginTipsView.setVisibility(View.INVISIBLE);
				} else {
					loginTipsView.setVisibility(View.VISIBLE);
					loginTipsText.setText(tips.optString("ReminderTips"));
				}
				// The coupon dialog needs IsReminder 1, a logged-in user, the DeviceUtil
				// shown-flag still unset and no dialog already showing; the flag is set before
				// show() so the dialog appears once.
				if (tips.optInt("IsReminder") == 1 && Session.getInstance().isLogin() && !DeviceUtil.isNewCouponTipShown(getApplicationContext()) && (couponDialog == null || !couponDialog.isShowing())) {
					couponDialog = new Dialog(this, R.style.FullHeightDialog);
					couponDialog.getWindow().setWindowAnimations(R.style.FullHeightDialog);
					couponDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					try {
						if (android.os.Build.VERSION.SDK_INT >= 11) {
							couponDialog.getWindow().setFlags(16777216, 16777216);
						}
					} catch (Exception e) {
					}
					View view = View.inflate(getApplicationContext(), R.layout.home_get_new_coupons, null);
					view.findViewById(R.id.home_get_new_coupons_know).setOnClickListener(new CouponDialogCloseListener(this, view));
					couponDialog.setContentView(view);
					DeviceUtil.setNewCouponTipShown(getApplicationContext());
					couponDialog.show();
				}
			}
			// The ad is taken only while showFullAd is true, its URL is non-empty and it differs
			// from the stored ad; the fields are copied first, then the image is loaded.
			JSONObject adFull = response.getData().optJSONObject("AdFull");
			if (adFull != null) {
				String url = adFull.optString("PictureUrl");
				if (showFullAd && !TextUtils.isEmpty(url) && !url.equals(fullAdData.getPictureUrl())) {
					fullAdData.setBannerId(adFull.optString("BannerId"));
					fullAdData.setBannerName(adFull.optString("BannerName"));
					fullAdData.setLinkChannel(adFull.optString("LinkChannel"));
					fullAdData.setLinkType(adFull.optString("LinkType"));
					fullAdData.setLinkCode(adFull.optString("LinkCode"));
					fullAdData.setLinkUrl(adFull.optString("LinkUrl"));
					fullAdData.setPictureUrl(url);
					url = fullAdData.getPictureUrl();
					ImageLoader.getInstance().loadImage(url, new FullAdImageListener(this));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DialogHelper.getInstance().showMessage(this, ex.getMessage() == null ? "" : ex.getMessage());
		}
	}

	/**
	 * getDay() returns the weekday, and the same weekday with less than 24 hours elapsed means the
	 * same date. Under a minute shows "just now", 45 minutes shows "45分钟前", three hours earlier
	 * that day shows HH:mm, and any older refresh shows the full date.
	 */
	void updateRefreshLabel() {
		long now = System.currentTimeMillis();
		long elapsed = now - lastRefreshTime;
		Date nowDate = new Date(now);
		Date lastDate = new Date(lastRefreshTime);
		// 同一天内显示相对时间，否则显示完整日期
		if (nowDate.getDay() == lastDate.getDay() && elapsed < 86400000L) {
			if (elapsed < 60000L) {
				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最近一次刷新：刚刚");
			} else if (elapsed < 3600000L) {
				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最近一次刷新：" + elapsed / 60000L + "分钟前");
			} else {
				SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最近一次刷新：" + format.format(lastDate));
			}
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最近一次刷新：" + format.format(lastDate));
		}
	}

	@Override
	public void run() {
		// On the last page it jumps to page 0 without animation; otherwise it advances one page
		// with animation, clamped to the last index.
		if (autoScrollEnabled && bannerPager != null && bannerPager.getAdapter() != null) {

			if (bannerPager.getCurrentItem() == (bannerPager.getAdapter().getCount() - 1)) {
				bannerPager.setCurrentItem(0, false);
			} else {
				bannerPager.setCurrentItem(Math.min(bannerPager.getCurrentItem() + 1, bannerPager.getAdapter().getCount() - 1), true);
			}
		}
		// Reschedules itself every 3800 ms even while a drag has paused advancing, so scrolling
		// resumes without another post.
		if (handler == null)
			handler = new Handler();
		handler.removeCallbacks(this);
		handler.postDelayed(this, 3800);
	}

	/**
	 * Counts down in 1000 ms ticks, writes the remaining time formatted by CartParser.formatTime,
	 * and hides the time view when it finishes.
	 */
	final class FlashSaleTimer extends CountDownTimer {
		public FlashSaleTimer(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public final void onFinish() {
			flashSaleTime.setVisibility(View.GONE);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			flashSaleTime.setText(CartParser.formatTime(millisUntilFinished));
		}
	}

	/**
	 * Copies the given list into its own, so later changes to the caller's list do not reach the
	 * grid; replaceItems clears, refills and notifies.
	 */
	static final class EntranceAdapter extends BaseAdapter {
		private ArrayList items = new ArrayList();
		private Context context;
		private View.OnClickListener clickListener;

		@Override
		public final Object getItem(int position) {
			return (BannerItem2) items.get(position);
		}

		public EntranceAdapter(Context context, ArrayList items, View.OnClickListener clickListener) {
			this.context = context;
			this.items.addAll(items);
			this.clickListener = clickListener;
		}

		public final void replaceItems(ArrayList values) {
			items.clear();
			items.addAll(values);
			notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final long getItemId(int paramInt) {
			return paramInt;
		}

		/**
		 * Reuses the holder of a recycled view. Tag and badge state are reset on each bind so
		 * values from an earlier position do not remain. The item goes into the content view's tag
		 * so the shared click listener can route it; the image tag is "Image" only when a badge is
		 * shown.
		 */
		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = ViewGroup.inflate(context, R.layout.home_entrance_item, null);
				holder.contentView = view.findViewById(R.id.content);
				holder.contentText = (TextView) view.findViewById(R.id.entrance_content);
				holder.badgeText = (TextView) view.findViewById(R.id.entrance_badge);
				holder.imageView = (ImageView) view.findViewById(R.id.entrance_image);
				holder.contentView.setOnClickListener(clickListener);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.contentView.setTag(items.get(position));
			holder.imageView.setTag(null);
			if (TextUtils.isEmpty(((BannerItem2) items.get(position)).getBadge())) {
				holder.badgeText.setVisibility(View.INVISIBLE);
			} else {
				holder.badgeText.setText(((BannerItem2) items.get(position)).getBadge());
				holder.badgeText.setVisibility(View.VISIBLE);
				holder.imageView.setTag("Image");
			}
			holder.contentText.setText(((BannerItem2) items.get(position)).getBannerName());
			ImageLoader.getInstance().displayImage(((BannerItem2) items.get(position)).getPictureUrl(), holder.imageView);
			return view;
		}

		/**
		 * Caches the row's subviews so a recycled view skips the findViewById lookups.
		 */
		static final class ViewHolder {
			View contentView;
			TextView contentText;
			TextView badgeText;
			ImageView imageView;
		}
	}

}
