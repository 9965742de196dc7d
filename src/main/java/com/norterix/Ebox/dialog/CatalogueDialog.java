/*
 * Presents a full-screen picker with a category list, a commodity list grouped by category, an
 * optional top ad and a detail panel for one commodity. The two lists are kept in step both ways.
 * Scrolling the commodity list selects the category of its top row, and clicking a category
 * scrolls the commodity list to that category's first row. autoScrollEnabled keeps that scroll
 * from reselecting a category, and scrollPending finishes scrolls to rows that were off screen.
 * Choosing a commodity in the detail panel posts an add or update request; on success it reports
 * the choice through CatalogueListener and cancels. Views are built in the constructor, and
 * onCreate only fills in the ad.
 */
package com.norterix.Ebox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.Ebox.adapter.EboxCategoryAdapter;
import com.norterix.Ebox.adapter.EboxTeamAdapter;
import com.norterix.Ebox.entity.EBoxAdInfo;
import com.norterix.Ebox.entity.EboxCommodityCategoryEnity;
import com.norterix.Ebox.entity.EboxCommodityTeamEntity;
import com.norterix.Ebox.header.StickyHeaderDecoration;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.decoration.DividerDecoration;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.LinkNavigator;
import com.norterix.utils.ApiRequest;

import java.util.ArrayList;

public class CatalogueDialog extends Dialog implements EboxCategoryAdapter.OnCategoryClickListener, EboxTeamAdapter.OnCartRefreshListener {
	RecyclerView categoryList;
	RecyclerView teamList;
	private LinearLayoutManager teamLayoutManager, categoryLayoutManager;
	private EboxCategoryAdapter categoryAdapter;
	private EboxTeamAdapter       teamAdapter;
	/**
	 * selectedCategory is the index currently flagged in categories and starts at 0 to match the
	 * constructor; initialIndex is passed to the commodity adapter and sent as the 1-based
	 * Location when submitting.
	 */
	private int                   selectedCategory        = 0, initialIndex = 0;
	private String                currentCommodityId, deviceId;
	ArrayList<EBoxAdInfo> adInfos           = null;
	/**
	 * Row of the commodity list that a deferred scroll still has to align; read only while
	 * scrollPending is true.
	 */
	private int                   targetPosition;
	private boolean               scrollPending           = false;
	/**
	 * Cleared by a category click so the scroll it starts does not reselect a category from the
	 * top row; every scroll callback sets it back to true.
	 */
	private boolean               autoScrollEnabled       = true;
	private SimpleDraweeView      topAd;
	private CatalogueListener     listener;
	private ArrayList<EboxCommodityCategoryEnity> categories;
	private Activity                              activity;

	public CatalogueDialog(Activity activity, ArrayList<EboxCommodityCategoryEnity> categories, int initIndex, String deviceId, String commodityId, ArrayList<EBoxAdInfo> adInfos) {
		super(activity, R.style.MyLoadingDialogStyle);
		this.activity = activity;
		this.initialIndex = initIndex;
		this.deviceId = deviceId;
		this.currentCommodityId = commodityId;

		this.adInfos = adInfos;

		this.categories = categories;
		// The list must be non-empty: item 0 is flagged here to agree with selectedCategory
		// starting at 0, and get(0) throws on an empty list.
		categories.get(0).setSeleted(true);

		final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ebox_catalogue_list, null);
		setContentView(view);
		initViews(view);
		configureWindow();

	}

	/**
	 * Sizes the window to the full screen reported by DensityHelper and sets dimAmount to 0, so
	 * the activity behind is not darkened; the animation style applies when the window enters and
	 * exits.
	 */
	private void configureWindow() {
		final Window window = getWindow();
		window.setWindowAnimations(R.style.EboxDialogStyleBottom);
		final WindowManager.LayoutParams params = window.getAttributes();
		params.height = DensityHelper.getInstance(activity).getScreenHeight();
		params.width = DensityHelper.getInstance(activity).getScreenWidth();
		params.dimAmount = 0.0f;
		window.setAttributes(params);
	}

	private void initViews(View view) {
		categoryList = (RecyclerView) view.findViewById(R.id.recyclerview_category);
		teamList = (RecyclerView) view.findViewById(R.id.recyclerview_teams);

		teamLayoutManager = new LinearLayoutManager(activity);
		categoryLayoutManager = new LinearLayoutManager(activity);

		categoryList.setLayoutManager(categoryLayoutManager);
		topAd = (SimpleDraweeView) findViewById(R.id.ebox_topad);
		teamList.setLayoutManager(teamLayoutManager);
		categoryAdapter = new EboxCategoryAdapter(activity, categories);

		categoryAdapter.setOnCategoryClickListener(this);
		categoryList.setAdapter(categoryAdapter);

		// Built with the listener field as it is during construction, which is before setListener
		// can run; setListener later forwards the real listener to the adapter.
		teamAdapter = new EboxTeamAdapter(activity, categories, listener, initialIndex, deviceId, currentCommodityId);
		teamAdapter.setRefreshListener(this);
		teamList.setAdapter(teamAdapter);

		final StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration(teamAdapter);
		teamList.addItemDecoration(stickyHeaderDecoration);

		teamList.addItemDecoration(new DividerDecoration(activity, R.drawable.shape_list_divider));

		teamAdapter.setOnTeamItemClickListener(new EboxTeamAdapter.OnTeamItemClickListener() {

			@Override
			public void onTeamItemClick(View view, EboxCommodityTeamEntity itemData) {
				AnalyticsTracker.track(AnalyticsTracker.event("ygm.bearpaw.commoditydetail.click").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(itemData.getCommodityId()));
				// Opens the detail panel for the tapped commodity.
				updateDetailPanel(true, itemData);
			}
		});
		findViewById(R.id.additem_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the detail overlay outside its body hides the panel again.
				updateDetailPanel(false, null);

			}
		});

		findViewById(R.id.item_detailbody).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，避免点到详情内容时关闭详情层
			}
		});

		// OnScrollChangeListener needs API 23 (M), so older devices use
		// RecyclerView.OnScrollListener. Both branches run the same logic, and a change to one
		// must be repeated in the other.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			teamList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					if (autoScrollEnabled) {
						final int topPosition = teamLayoutManager.findFirstCompletelyVisibleItemPosition();
						// When the last row is visible, the bottom category may never reach the
						// top, so the last category is selected outright instead of the one from
						// the top row.
						if (teamLayoutManager.findLastVisibleItemPosition() == teamLayoutManager.getItemCount() - 1)
							selectCategory(categoryAdapter.getItemCount() - 1);
						else {
							// getCategoryIndex maps the first fully visible row to its category
							// index.
							final int sort = teamAdapter.getCategoryIndex(topPosition);
							LogUtils.log("ebox", "sort" + sort);
							selectCategory(sort);

						}
					}
					// Reset after every callback, so a category click suppresses syncing for only
					// the next scroll event.
					autoScrollEnabled = true;

					if (scrollPending) {
						scrollPending = false;
						// Second step of a scroll to a row that was below the screen:
						// scrollToPosition only brought it into view. Its child is found by its
						// offset from the first visible row and scrolled up to 28dp below the top.
						// Example: targetPosition 12 with first visible 9 gives child 3; if its
						// top is 400px at density 3 (28dp = 84px), the list scrolls by 316px. If
						// that row has no child on screen, nothing is corrected.
						final int childIndex = targetPosition - teamLayoutManager.findFirstVisibleItemPosition();
						if (childIndex >= 0 && childIndex < teamList.getChildCount()) {
							final int currentOffset = teamList.getChildAt(childIndex).getTop();
							final int scrollOffset = currentOffset - dpToPx(activity, 28);
							teamList.scrollBy(0, scrollOffset);
						}
					}
				}
			});
		} else {
			// Same selection and pending-scroll logic as the API 23 branch above.
			teamList.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					if (autoScrollEnabled) {
						final int topPosition = teamLayoutManager.findFirstCompletelyVisibleItemPosition();
						if (teamLayoutManager.findLastVisibleItemPosition() == teamLayoutManager.getItemCount() - 1)
							selectCategory(categoryAdapter.getItemCount() - 1);
						else {
							final int sort = teamAdapter.getCategoryIndex(topPosition);
							selectCategory(sort);
							LogUtils.log("ebox", "sort" + sort);

						}
					}
					autoScrollEnabled = true;

					if (scrollPending) {
						scrollPending = false;
						final int childIndex = targetPosition - teamLayoutManager.findFirstVisibleItemPosition();
						if (childIndex >= 0 && childIndex < teamList.getChildCount()) {
							final int currentOffset = teamList.getChildAt(childIndex).getTop();
							final int scrollOffset = currentOffset - dpToPx(activity, 28);
							teamList.scrollBy(0, scrollOffset);
						}
					}
				}
			});

		}

		view.findViewById(R.id.dialog_catalogue_close_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		topAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the first ad is used; without one the tap does nothing.
				if (adInfos != null && adInfos.size() > 0 && adInfos.get(0) != null) {
					try {

						AnalyticsTracker.track(AnalyticsTracker.pageEvent("commoditylist", "ygm.diandian.commoditylist.ad.top.click").setYgm_action_type("1").setYgm_action_tag(adInfos.get(0).getAdId()).setYgm_action_referrer_tag(Session.getInstance().getReferrer()));

						// 优先使用LinkCode，其次LinkUrl
						if (!TextUtils.isEmpty(adInfos.get(0).getLinkCode())) {
							// The link type is parsed as an int; a non-numeric value throws and is
							// caught below, which skips navigation but still dismisses the dialog.
							LinkNavigator.startActivityByLinkType(getContext(), Integer.parseInt(adInfos.get(0).getLinkType()), adInfos.get(0).getLinkCode());
						} else if (!TextUtils.isEmpty(adInfos.get(0).getLinkUrl())) {
							LinkNavigator.startActivityByLinkType(getContext(), Integer.parseInt(adInfos.get(0).getLinkType()), adInfos.get(0).getLinkUrl());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Dismisses after any tap with an ad present, whether or not navigation
					// started.
					dismiss();
				}
			}
		});

	}

	/**
	 * @param showDetail
	 *            true 显示商品详情；false 隐藏商品详情
	 */
	private void updateDetailPanel(boolean showDetail, final EboxCommodityTeamEntity entity) {
		// additem_layout holds the detail panel, and its visibility shows or hides it; entity must
		// be non-null when showDetail is true.
		findViewById(R.id.additem_layout).setVisibility(showDetail ? View.VISIBLE : View.GONE);

		if (showDetail) {
			((SimpleDraweeView) findViewById(R.id.item_detailpic)).setImageURI(entity.getQkCommodityDetailUrl());
			((TextView) findViewById(R.id.item_detailtitle)).setText(entity.getCommodityName() + " " + entity.getSpec());
			((TextView) findViewById(R.id.item_subtitle)).setText(entity.getSubTitle());

			TextView textView = (TextView) findViewById(R.id.item_originalprice);
			textView.setText("¥" + entity.getOriginalPrice());
			// OR-ing in the strike-through flag keeps the paint's other flags while crossing out
			// the original price.
			textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			((TextView) findViewById(R.id.item_price)).setText(ColorUtils.fromHtml("<small>¥</small>" + entity.getCommodityPrice()));

			final TextView cartButton = (TextView) findViewById(R.id.item_add);
			cartButton.setVisibility(View.VISIBLE);
			cartButton.setText(R.string.ebox_bindprd);
			cartButton.setTextColor(Color.WHITE);

			// The button has three states. The commodity already bound here (same id as
			// currentCommodityId) is disabled as bound. Any other commodity whose state is not "1"
			// is disabled as sold. Every other commodity stays enabled for binding. Gray 0xcccccc
			// marks both disabled states.
			if (TextUtils.equals(currentCommodityId, entity.getCommodityId())) {
				cartButton.setEnabled(false);
				cartButton.setText(R.string.ebox_bond);
				cartButton.setTextColor(Color.argb(0xff, 0xcc, 0xcc, 0xcc));
			} else {
				cartButton.setEnabled(true);

				if (!TextUtils.equals("1", entity.getState())) {
					cartButton.setEnabled(false);
					cartButton.setText(R.string.ebox_sold);
					cartButton.setTextColor(Color.argb(0xff, 0xcc, 0xcc, 0xcc));
				}
			}
			cartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsTracker.track(AnalyticsTracker.event("ygm.bearpaw.choosecommodity.click").setYgm_action_tag(deviceId).setYgm_action_referrer("2").setYgm_action_referrer_tag(entity.getCommodityId()));
					submitCommodity(entity);

				}
			});

		} else {
			SimpleDraweeView detailPic = (SimpleDraweeView) findViewById(R.id.item_detailpic);
			if (detailPic != null) {
				// Clears the detail image when the panel hides.
				detailPic.setImageURI("");
			}
		}
	}

	/**
	 * Posts the chosen commodity for this device and shows a loading dialog until the call
	 * returns. With no current commodity it uses the add API and includes an empty Url; otherwise
	 * it uses update. Location is initialIndex + 1, so initialIndex 2 is sent as "3". Only success
	 * closes the dialog; on error the loading indicator is hidden and the picker stays open.
	 */
	private void submitCommodity(final EboxCommodityTeamEntity entity) {
		DialogUtils.showLoading(getOwnerActivity());
		final ArrayMap<String, String> queries = new ArrayMap<>();
		queries.put("QkDeviceId", deviceId);
		queries.put("QkDevicePassword", "");
		queries.put("Location", String.valueOf(initialIndex + 1));
		queries.put("ModifyType", "4");
		queries.put("CommodityCount", "1");
		queries.put("CommodityId", entity.getCommodityId());
		String apiName = "norterix.mapi.v3.boxsetting.commoditysetting.update";
		if (TextUtils.isEmpty(currentCommodityId)) {
			apiName = "norterix.mapi.v3.boxsetting.commoditysetting.add";
			queries.put("Url", "");
		}
		ApiClient.postApiWithParams(apiName, queries, new ApiCallback() {

			@Override
			public void onError(Exception ex, int code) {
				DialogUtils.dismissLoading();
			}

			@Override
			public void onSuccess(Object object, ApiRequest.ApiHead apiResponse) {
				DialogUtils.dismissLoading();
				if (listener != null) {
					listener.onCommodityChosen(entity);
				}
				// Reports the choice before cancel(), so the listener receives it while the dialog
				// is still open.
				cancel();

			}
		});
	}

	/**
	 * Scrolls the commodity list so that row teamIndex ends up 28dp below the top where possible.
	 * Rows at or above the first visible one are snapped to the top by scrollToPosition, without
	 * the 28dp gap. Visible rows are scrolled by their child's top minus 28dp. Rows below the
	 * screen are scrolled into view first and aligned later by the scroll listener through
	 * targetPosition and scrollPending.
	 */
	private void scrollToTeam(int teamIndex) {
		final int firstVisibleItem = teamLayoutManager.findFirstVisibleItemPosition();
		final int lastVisibleItem = teamLayoutManager.findLastVisibleItemPosition();

		if (teamIndex <= firstVisibleItem) {
			teamList.scrollToPosition(teamIndex);
		} else if (teamIndex <= lastVisibleItem) {
			final int top = teamList.getChildAt(teamIndex - firstVisibleItem).getTop();
			teamList.scrollBy(0, top - dpToPx(activity, 28));
		} else {
			teamList.scrollToPosition(teamIndex);
			targetPosition = teamIndex;
			scrollPending = true;
		}
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel by adding 0.5 before truncating; for example 13dp at density
		// 2.75 is 35.75 + 0.5 = 36.25, giving 36.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	@Override
	public void onCategoryClick(int index, String categoryId) {
		autoScrollEnabled = false;
		selectCategory(index);
		scrollToCategory(index);
		AnalyticsTracker.track(AnalyticsTracker.event("ygm.bearpaw.category.click").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(categoryId));

	}

	/**
	 * Sums the commodity counts of all earlier categories to get the first row of category index;
	 * with counts 4, 3 and 5, index 2 starts at row 7. This assumes the adapter's rows are exactly
	 * the commodities, in category order.
	 */
	private void scrollToCategory(int index) {
		targetPosition = 0;
		for (int i = 0; i < index; i++) {
			targetPosition += teamAdapter.getCategories().get(i).getCommoditys().size();
		}
		scrollToTeam(targetPosition);
	}

	private void selectCategory(int index) {
		LogUtils.log("ebox", "changeselect:" + index);
		// Clears the old flag before setting the new one so only one category is flagged. Both
		// indices must be valid positions in categories, and the whole category adapter is
		// refreshed afterwards.
		categories.get(selectedCategory).setSeleted(false);
		categories.get(index).setSeleted(true);

		categoryList.scrollToPosition(index);
		selectedCategory = index;
		categoryAdapter.notifyDataSetChanged();
	}

	public void setListener(CatalogueListener listener) {
		// Forwarded because teamAdapter was created in the constructor, before this setter could
		// be called.
		this.listener = listener;
		if (teamAdapter != null)
			teamAdapter.setCartListener(listener);
	}

	@Override
	public void onCartRefresh() {
		// When the commodity adapter asks for a cart refresh, the dialog closes.
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on first show, after the constructor has built the views: the top ad shows the
		// first ad's picture, or is hidden when there is none.
		if (adInfos != null && adInfos.size() > 0 && adInfos.get(0) != null) {
			topAd.setImageURI(adInfos.get(0).getPicUrl());
		} else {
			topAd.setVisibility(View.GONE);
		}
	}

	public interface CatalogueListener {

		void onCommodityChosen(EboxCommodityTeamEntity commodity);

	}
}
