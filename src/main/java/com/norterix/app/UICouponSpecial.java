/*
 * Builds a two-page coupon picker for the order held in Session: a "get" task loads two coupon
 * lists from ProductClient, and each page shows one list in its own ListView. Tapping a coupon or
 * entering a code records it in the order info and runs a "query" task. A successful result opens
 * a confirmation dialog whose buttons call useCoupon or removeCoupon. currentTab and couponKind
 * decide whether a choice goes to the order's single coupon or to its coupon list. Second-page
 * picks collect in selectedCoupons, and saveCoupons copies them into Session when the user leaves.
 */
package com.norterix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.LoadingView;
import com.norterix.controls.FixedSpeedScroller;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EMoreCoupn;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EProduct;
import com.norterix.net.ProductClient;
import com.norterix.utils.CouponUtils;
import com.norterix.utils.DialogManager;
import com.norterix.utils.SpanPriceFormatter;
import com.norterix.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 优惠券页面
 */
@Deprecated
public class UICouponSpecial extends BaseUI implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Log tag passed to the umeng Log.i call in CouponListAdapter2.getView.
	 */
	private String TAG = "UICouponSpecial BBB";
	private TextView titleText;
	private ImageView backButton;
	private ImageView settingButton;
	private TextView tab1Button;
	private TextView tab2Button;
	private ViewPager viewPager;
	/**
	 * Shown instead of the pager when the order's coupon has kind "1"; loadData and clearCoupon
	 * switch between this and multiLayout.
	 */
	private LinearLayout singleLayout;
	private LinearLayout multiLayout;
	private View firstPage;
	private View secondPage;
	private TextView singleNameText;
	private Button cancelButton;
	private ListView couponListView;
	private ListView secondCouponListView;
	private Button okButton;
	private EditText couponEdit;

	/**
	 * Last result of the "get" task; findCouponListType searches its two lists to decide how a
	 * tapped coupon is handled.
	 */
	private EMoreCoupn moreCoupon;
	/**
	 * Second-page choices keyed by coupon code, so choosing the same code twice keeps one entry.
	 * ViCouponAdapter reads it to mark rows, and saveCoupons turns it into the order's coupon
	 * list.
	 */
	private Map<String, ECoupon> selectedCoupons;

	/**
	 * "1" means a single coupon that replaces any coupon list; any other value, set to "2" by
	 * onItemClick, lets tab 2 add to the list.
	 */
	private String couponKind;
	/**
	 * Set by showCouponDialog: true when the coupon offers commodities to choose from, which makes
	 * the dialog's OK button count selectedCodes.
	 */
	private boolean multiSelect = false;
	/**
	 * Code of the coupon being worked on; the dialog callbacks and the "query" result handler read
	 * it after the async round trip.
	 */
	private String couponCode;
	/**
	 * Commodity ids picked in the dialog, each followed by "|", e.g. "a|b|"; reset to empty each
	 * time a dialog opens.
	 */
	private String selectedCodes;
	/**
	 * 1 writes choices to the order's single coupon, 2 to its coupon list; set by switchTab and
	 * directly by onItemClick.
	 */
	private int currentTab = 1; // items: 1,2
	private AlertDialog dialog;

	/**
	 * Index 0 belongs to the first pager page and index 1 to the second, matching loadingViews.
	 */
	private View[] emptyViews = new View[2];
	private LoadingView[] loadingViews = new LoadingView[2];
	private ProductAdapter productAdapter;

	/**
	 * initViews must run before loadData, because loadData writes into selectedCoupons and the
	 * layouts that initViews creates and looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadData();
	}

	/**
	 * Each pager page is inflated from the same item layout, so both pages have their own list,
	 * empty view, loading view and shadow, found by the same ids. The list click listener for both
	 * pages is this activity's onItemClick.
	 */
	protected void initViews() {
		selectedCoupons = new HashMap<String, ECoupon>();
		couponCode = "";
		selectedCodes = "";

		titleText = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		settingButton = (ImageView) findViewById(R.id.imgview_set);
		titleText.setText(R.string.title_coupin);
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		tab1Button = (TextView) findViewById(R.id.specoup_btn1);
		tab2Button = (TextView) findViewById(R.id.specoup_btn2);
		singleNameText = (TextView) findViewById(R.id.specoup_txtname);
		singleLayout = (LinearLayout) findViewById(R.id.specoup_layout1);
		multiLayout = (LinearLayout) findViewById(R.id.specoup_layout2);
		cancelButton = (Button) findViewById(R.id.specoup_btn_cancel);

		couponEdit = (EditText) findViewById(R.id.coupon_edt);
		okButton = (Button) findViewById(R.id.coupon_btn_ok);
		okButton.setOnClickListener(this);

		cancelButton.setOnClickListener(this);

		firstPage = View.inflate(getApplicationContext(),
				R.layout.v3_coupons_vp_item, null);
		secondPage = View.inflate(getApplicationContext(),
				R.layout.v3_coupons_vp_item, null);
		couponListView = (ListView) firstPage
				.findViewById(R.id.v3_coupon_listview);
		secondCouponListView = (ListView) secondPage
				.findViewById(R.id.v3_coupon_listview);
		couponListView.setEmptyView(emptyViews[0] = firstPage
				.findViewById(R.id.v3_coupons_empty));
		secondCouponListView.setEmptyView(emptyViews[1] = secondPage
				.findViewById(R.id.v3_coupons_empty));
		loadingViews[0] = (LoadingView) firstPage
				.findViewById(R.id.loadingview);
		loadingViews[1] = (LoadingView) secondPage
				.findViewById(R.id.loadingview);
		loadingViews[0].setShadowView(firstPage.findViewById(R.id.shadow));
		loadingViews[1].setShadowView(secondPage.findViewById(R.id.shadow));
		loadingViews[0].setImageList(new int[] { R.drawable.icon_loading });
		loadingViews[1].setImageList(new int[] { R.drawable.icon_loading });
		viewPager = (ViewPager) findViewById(R.id.coupon_viewpager);
		viewPager.setAdapter(new CouponPagerAdapter());

		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
		couponListView.setOnItemClickListener(this);
		secondCouponListView.setOnItemClickListener(this);

		// Keeps the tab buttons and currentTab in line with swipes; page index 0 maps to tab 1 and
		// index 1 to tab 2.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switchTab(arg0 + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 通过反射将ViewPager的mScroller属性设置为FixedSpeedScroller
		try {
			// Replaces the ViewPager's private scroller with a FixedSpeedScroller through
			// reflection; if the field is missing or cannot be set, the exception is ignored and
			// the default scroller stays.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			FixedSpeedScroller scrollerValue = new FixedSpeedScroller(
					viewPager.getContext(), new DecelerateInterpolator());
			scroller.set(viewPager, scrollerValue);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Picks the layout from the coupon already on the order: kind "1" shows the single-coupon name
	 * with the pager hidden, any other kind shows the pager. Existing list coupons are copied into
	 * selectedCoupons so their rows start out marked, and then the "get" task is started. Any
	 * exception, such as a null coupon kind, is printed and the load stops.
	 */
	public void loadData() {
		try {
			if (Session.getInstance().getOrderInfo() != null && Session.getInstance().getOrderInfo().getCoupon() != null) {
				ECoupon c = Session.getInstance().getOrderInfo().getCoupon();
				couponKind = c.getCouponKind();
				if (couponKind.equals("1")) {
					singleNameText.setText(c.getCouponName());
					singleLayout.setVisibility(View.VISIBLE);
					multiLayout.setVisibility(View.GONE);
					viewPager.setVisibility(View.INVISIBLE);
				} else {
					viewPager.setVisibility(View.VISIBLE);
					multiLayout.setVisibility(View.VISIBLE);
					singleLayout.setVisibility(View.GONE);
				}
			}
			if (Session.getInstance().getOrderInfo() != null
					&& Session.getInstance().getOrderInfo().getCouponList() != null
					&& Session.getInstance().getOrderInfo().getCouponList().size() > 0) {
				for (ECoupon c : Session.getInstance().getOrderInfo().getCouponList()) {
					selectedCoupons.put(c.getCouponCode(), c);
				}
			}
			this.executeAsyncTask("get");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the field even when the dialog is not showing, so a later call finds nothing to
	 * dismiss.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * Builds the confirmation dialog for the coupon returned by a "query". With commodities, it
	 * shows a checkable product list and OK requires exactly getMaxCount ids in selectedCodes.
	 * Without commodities, it shows the coupon name and OK applies the coupon directly. Close and
	 * cancel both undo the choice through removeCoupon. A null coupon, which the result handler
	 * passes when no matching coupon came back, opens nothing.
	 */
	public void showCouponDialog(final ECoupon coupon) {
		if (coupon == null)
			return;
		selectedCodes = "";
		View v = View.inflate(getApplicationContext(), R.layout.coupspec, null);
		TextView titleText = (TextView) v.findViewById(R.id.coupspec_txttitle);
		TextView okButton = (TextView) v.findViewById(R.id.coupspec_comfirm);
		TextView cancelButton = (TextView) v.findViewById(R.id.coupspec_cancel);
		LinearLayout couponLayout = (LinearLayout) v
				.findViewById(R.id.coupspec_layout);
		TextView couponText = (TextView) v.findViewById(R.id.coupspec_txt);
		ListView productListView = (ListView) v
				.findViewById(R.id.coupspec_listview);
		ImageView closeImage = (ImageView) v.findViewById(R.id.coupspec_close);
		// Closing the dialog counts as refusing the coupon, so the pending choice is removed,
		// exactly as the cancel button does.
		closeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeCoupon(couponCode);
				dismissDialog();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (multiSelect) {
					// Checked for "" first because splitting an empty string yields one empty
					// element, which would count as one pick.
					String[] array = selectedCodes.split("\\|");
					if (selectedCodes.equals("")) {
						DialogManager.getInstance().showMessage(UICouponSpecial.this, "请选择");
					} else {
						// Trailing empty parts are dropped by split, so "a|b|" counts as 2; the
						// count must equal the coupon's maximum exactly, not merely stay below it.
						if (array.length != Integer.valueOf(coupon
								.getMaxCount())) {
							DialogManager.getInstance().showMessage(UICouponSpecial.this,
									"请选择" + Integer.valueOf(coupon.getMaxCount())
											+ "件商品");
						} else {
							UICouponSpecial.this.useCoupon(couponCode,
									selectedCodes);
							dismissDialog();
						}
					}
				} else {
					UICouponSpecial.this.useCoupon(couponCode);
					dismissDialog();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UICouponSpecial.this.removeCoupon(couponCode);
				dismissDialog();
			}
		});
		// Toggles the tapped row's checkbox and keeps selectedCodes in step, then redraws so
		// getView re-derives every checkbox from selectedCodes.
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewHolder vh = (ViewHolder) view.getTag();
				String productID = vh.productId;
				if (vh.checkBox.isChecked()) {
					vh.checkBox.setChecked(false);
					// Wrapping with a leading "|" lets the first id match too, e.g. "a|b|c|"
					// without b becomes "|a|b|c|" then "|a|c|" and finally "a|c|".
					selectedCodes = ("|" + selectedCodes).replace("|" + productID + "|", "|").substring(1);
				} else {
					vh.checkBox.setChecked(true);
					// Every id keeps a trailing "|", which the removal step above relies on to
					// match whole ids only.
					selectedCodes += productID + "|";
				}
				productAdapter.notifyDataSetChanged();
			}
		});
		if (coupon.getCommoditys().size() > 0) {
			multiSelect = true;
			productListView.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.GONE);
			titleText.setText("请您选择" + coupon.getMaxCount() + "项以下赠品");
			// When the number of commodities equals the maximum, there is nothing to choose, so
			// all ids are pre-selected and OK can be pressed at once.
			if (Integer.valueOf(coupon.getMaxCount()) == coupon.getCommoditys()
					.size()) {
				for (int i = 0; i < coupon.getCommoditys().size(); i++) {
					selectedCodes += coupon.getCommoditys().get(i)
							.getCommodityId()
							+ "|";
				}
			}
			productAdapter = new ProductAdapter(this, coupon);
			productListView.setAdapter(productAdapter);
		} else {
			multiSelect = false;
			productListView.setVisibility(View.GONE);
			couponLayout.setVisibility(View.VISIBLE);
			titleText.setText("优惠");
			couponText.setText(coupon.getCouponName());
		}
		// The custom view is set after show() because an AlertDialog's window content is only in
		// place once it is shown; the dialog cannot be dismissed with back or an outside tap.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(v);
		dialog.setCancelable(false);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams params1 = dialog.getWindow()
				.getAttributes();
		// Sets the dialog width to 86% of the screen, e.g. a 1080 px display gives 1080 * 86 / 100
		// = 928 px.
		params1.width = dm.widthPixels * 86 / 100;
		dialog.getWindow().setAttributes(params1);

	}

	/**
	 * Second-page toggle: a code already in the order's coupon list asks for confirmation and then
	 * removes it from both the list and selectedCoupons. A new code is added to the list, which is
	 * created if it is still null, and sent for checking with a "query" task. Nothing happens when
	 * the order info is null.
	 */
	private void toggleCoupon(final String code) {
		if (Session.getInstance().getOrderInfo() != null) {
			final ECoupon c = new ECoupon();
			c.setCouponCode(code);
			c.setCouponKind(couponKind);
			if (Session.getInstance().getOrderInfo().getCouponList() != null) {
				boolean found = false;
				for (ECoupon ecoupon : Session.getInstance().getOrderInfo().getCouponList()) {
					if (ecoupon.getCouponCode().equals(code)) {
						found = true;
						break;
					}
				}
				if (found) {
					DialogUtils.showConfirmDialog(mActivity, "提示", "是否确认取消使用该优惠券？",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Only the first list entry with this code is removed, and no
									// server query follows the removal.
									for (int i = 0; i < Session.getInstance()
											.getOrderInfo().getCouponList().size(); i++) {
										if (Session.getInstance().getOrderInfo()
												.getCouponList().get(i)
												.getCouponCode().equals(code)) {
											Session.getInstance().getOrderInfo()
													.getCouponList().remove(i);
											selectedCoupons.remove(code);
											if (couponListView.getAdapter() != null)
												((CouponListAdapter2) couponListView.getAdapter())
														.notifyDataSetChanged();
											if (secondCouponListView.getAdapter() != null)
												((ViCouponAdapter) secondCouponListView.getAdapter())
														.notifyDataSetChanged();
											break;
										}
									}
								}
							}, true);
				} else {
					Session.getInstance().getOrderInfo().getCouponList()
							.add(c);
					executeAsyncTask("query");
				}
			} else {
				List<ECoupon> couponList = new ArrayList<ECoupon>();
				couponList.add(c);
				Session.getInstance().getOrderInfo()
						.setCouponList(couponList);
				executeAsyncTask("query");
			}
		}
	}

	/**
	 * Same as the two-argument form with an empty select id.
	 */
	public void selectCoupon(String code) {
		selectCoupon(code, "");
	}

	/**
	 * Writes the coupon into the order before a "query": kind "1" replaces the single coupon and
	 * clears the list, tab 2 appends to the list, and tab 1 sets the single coupon. With no order
	 * info, the coupon is dropped.
	 */
	public void selectCoupon(String code, String selectId) {
		ECoupon c = new ECoupon();
		c.setCouponCode(code);
		c.setCouponKind(couponKind);
		c.setSelectId(selectId);
		if (couponKind.equals("1") && Session.getInstance().getOrderInfo() != null) {
			Session.getInstance().getOrderInfo().setCoupon(c);
			Session.getInstance().getOrderInfo().setCouponList(null);
		} else {
			// 其他
			if (Session.getInstance().getOrderInfo() != null) {
				if (currentTab == 2) {
					Session.getInstance().getOrderInfo().addCouponList(c);
				} else {
					Session.getInstance().getOrderInfo().setCoupon(c);
				}

			}
		}
	}

	/**
	 * 选中当前优惠码并提交查询
	 */
	public void submitCoupon() {
		// Reads couponCode and couponKind, so callers set both first; the result comes back
		// through onAsyncTaskEnd.
		this.selectCoupon(couponCode);
		this.executeAsyncTask("query");
	}

	/**
	 * 用户勾选完优惠券
	 */
	public void useCoupon(String code) {
		// Same as the two-argument form with an empty select id.
		useCoupon(code, "");
	}

	/**
	 * Applies a coupon the user confirmed in the dialog. Kind "1" stores it as the only coupon and
	 * closes the screen. Tab 2 only adds it to selectedCoupons and redraws both lists, because
	 * saveCoupons moves the map into the order later. Tab 1 stores it as the order's single coupon
	 * and moves the pager to the second page.
	 */
	public void useCoupon(String code, String selectId) {
		if (couponKind.equals("1")) {
			ECoupon c = new ECoupon();
			c.setCouponCode(code);
			c.setCouponKind(couponKind);
			c.setSelectId(selectId);
			if (Session.getInstance().getOrderInfo() != null) {
				Session.getInstance().getOrderInfo().setCoupon(c);
				Session.getInstance().getOrderInfo().setCouponList(null);
			}
			finish();
		} else {
			// 其他
			if (currentTab == 2) {
				ECoupon c = new ECoupon();
				c.setCouponCode(code);
				c.setCouponKind(couponKind);
				c.setSelectId(selectId);
				// Keyed by code, so confirming a code that is already selected replaces its entry,
				// with its new select id.
				selectedCoupons.put(code, c);
				if (secondCouponListView.getAdapter() != null)
					((ViCouponAdapter) secondCouponListView.getAdapter())
							.notifyDataSetChanged();

				if (couponListView.getAdapter() != null)
					((CouponListAdapter2) couponListView.getAdapter())
							.notifyDataSetChanged();
			} else {
				ECoupon c = new ECoupon();
				c.setCouponCode(code);
				c.setCouponKind(couponKind);
				c.setSelectId(selectId);
				if (Session.getInstance().getOrderInfo() != null) {
					Session.getInstance().getOrderInfo().setCoupon(c);
				}
				((CouponListAdapter2) couponListView.getAdapter())
						.notifyDataSetChanged();
				// Moving to page 1 fires onPageSelected, which sets currentTab to 2 through
				// switchTab.
				if (viewPager != null) {
					viewPager.setCurrentItem(1, true);
				}
			}

		}
	}

	/**
	 * 用户取消勾选的优惠券
	 */
	public void removeCoupon(String code) {
		// Undoes a choice after the dialog is closed or cancelled. Kind "1" and tab 1 clear the
		// order's single coupon. Tab 2 removes the code from selectedCoupons and removes every
		// entry with that code from the order's coupon list, then redraws.
		if (couponKind.equals("1") && Session.getInstance().getOrderInfo() != null) {
			Session.getInstance().getOrderInfo().setCoupon(null);
		} else {
			// 其他
			if (currentTab == 2) {
				if (selectedCoupons.size() > 0) {
					selectedCoupons.remove(code);
					((ViCouponAdapter) secondCouponListView.getAdapter())
							.notifyDataSetChanged();
				}
				if (Session.getInstance().getOrderInfo().getCouponList() != null && Session.getInstance().getOrderInfo().getCouponList().size() > 0) {
					List<ECoupon> couponList = Session.getInstance().getOrderInfo().getCouponList();
					if (null != couponList && couponList.size() > 0) {
						// The iterator's remove lets every matching entry go without skipping the
						// element that follows it.
						for (Iterator<ECoupon> it = couponList.iterator(); it.hasNext();) {
							if (code.equals(it.next().getCouponCode())) {
								it.remove();
							}
						}
						if (couponListView.getAdapter() != null)
							((CouponListAdapter2) couponListView.getAdapter())
									.notifyDataSetChanged();

						((ViCouponAdapter) secondCouponListView.getAdapter())
								.notifyDataSetChanged();
					}

				}
			} else {
				if (Session.getInstance().getOrderInfo() != null) {
					Session.getInstance().getOrderInfo().setCoupon(null);
				}
				((CouponListAdapter2) couponListView.getAdapter())
						.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Only changes currentTab and the tab colours and backgrounds; it does not move the pager,
	 * which the tab buttons in onClick do instead.
	 */
	public void switchTab(int item) {
		if (item == 1) {
			currentTab = 1;
			tab1Button.setTextColor(getResources().getColor(R.color.White));
			tab2Button.setTextColor(getResources().getColor(R.color.green3));
			tab1Button
					.setBackgroundResource(R.drawable.shape_v3_half_green_left);
			tab2Button.setBackgroundResource(0);
		} else {
			currentTab = 2;
			tab1Button.setTextColor(getResources().getColor(R.color.green3));
			tab2Button.setTextColor(getResources().getColor(R.color.White));
			tab1Button.setBackgroundResource(0);
			tab2Button
					.setBackgroundResource(R.drawable.shape_v3_half_green_right);
		}
	}

	/**
	 * 保存优惠券
	 */
	public void saveCoupons() {
		// Rebuilds the order's coupon list only from selectedCoupons, so list entries added by
		// toggleCoupon but never confirmed are dropped. When the map is empty, the list stays
		// null. The screen closes in every case.
		if (Session.getInstance().getOrderInfo() != null) {
			Session.getInstance().getOrderInfo().setCouponList(null);
			if (selectedCoupons != null && selectedCoupons.size() > 0) {
				Set<String> keys = selectedCoupons.keySet();
				for (Iterator it = keys.iterator(); it.hasNext();) {
					String code = (String) it.next();
					ECoupon c = selectedCoupons.get(code);
					Session.getInstance().getOrderInfo().addCouponList(c);
				}
			}
		}

		finish();
	}

	/**
	 * 取消优惠券
	 */
	public void clearCoupon() {
		// Refuses with a message only when order info exists and has no coupon; otherwise it
		// clears the single coupon and shows the pager layout again.
		if (Session.getInstance().getOrderInfo() != null
				&& Session.getInstance().getOrderInfo().getCoupon() == null) {
			DialogManager.getInstance().showMessage(UICouponSpecial.this, "请先选择一张优惠码");
		} else {
			if (Session.getInstance().getOrderInfo() != null) {
				Session.getInstance().getOrderInfo().setCoupon(null);
			}
			multiLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			singleLayout.setVisibility(View.GONE);
			DialogManager.getInstance().showMessage(UICouponSpecial.this, "取消成功");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			saveCoupons();
			break;
		case R.id.specoup_btn_cancel: {
			clearCoupon();
			break;
		}
		case R.id.specoup_btn1: {
			if (viewPager != null) {
				viewPager.setCurrentItem(0, true);
			}
			break;
		}
		case R.id.specoup_btn2: {
			if (viewPager != null) {
				viewPager.setCurrentItem(1, true);
			}
			break;
		}
		// Applying a typed code always uses kind "1", so on success the code replaces every other
		// coupon on the order.
		case R.id.coupon_btn_ok: {
			if (couponEdit.getText().toString().trim().equals("")) {
				DialogManager.getInstance().showMessage(UICouponSpecial.this, "优惠码不能为空");
			} else {
				couponKind = "1";
				couponCode = couponEdit.getText().toString().trim();
				submitCoupon();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Back runs saveCoupons, so the second-page choices are written into Session before the screen
	 * closes, the same as the back arrow.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			saveCoupons();
			UICouponSpecial.this.finish();
			break;
		default:
			retval = super.onKeyDown(keyCode, event);
			break;
		}
		return retval;

	}

	/**
	 * Shared by all three adapters: the coupon adapters fill the coupon fields, while
	 * ProductAdapter uses only contentLayout, nameText, checkBox and productId. codeText's tag
	 * holds the row's ECoupon, which onItemClick reads back.
	 */
	class ViewHolder {
		LinearLayout markLayout;
		TextView nameText;
		TextView codeText;
		TextView typeText;
		TextView dateText;
		ImageView selectedIcon;
		TextView giftText;
		CheckBox checkBox;
		LinearLayout contentLayout;
		LinearLayout borderLayout;
		String productId;
	}

	/**
	 * Handles taps on either page. A coupon that is not shared and is not in the second list is
	 * applied at once as a single coupon on tab 1 through a "query". Otherwise it is toggled in
	 * the order's coupon list on tab 2. Both paths set couponKind to "2".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewHolder vh = (ViewHolder) view.getTag();
		ECoupon c = (ECoupon) vh.codeText.getTag();
		if (!c.isShared() && findCouponListType(c.getCouponCode()) != 2) {
			// 不可共享且不属于第二页列表的优惠券，单张使用
			String code = vh.codeText.getText().toString();
			couponKind = "2";
			currentTab = 1;
			couponCode = code;
			submitCoupon();
		} else {
			couponCode = c.getCouponCode();
			couponKind = "2";
			currentTab = 2;
			toggleCoupon(couponCode);
		}

	}

	/**
	 * Returns 2 only when the code is in the second list and not in the first; a code in the first
	 * list, in neither list, or with no data loaded yields 1.
	 */
	private int findCouponListType(String code) {
		if (moreCoupon != null) {
			if (moreCoupon.getCoupons() != null
					&& moreCoupon.getCoupons().size() > 0) {
				for (ECoupon c : moreCoupon.getCoupons()) {
					if (c.getCouponCode().equals(code)) {
						return 1;
					}
				}
			}
			if (moreCoupon.getVicopns() != null
					&& moreCoupon.getVicopns().size() > 0) {
				for (ECoupon c : moreCoupon.getVicopns()) {
					if (c.getCouponCode().equals(code)) {
						return 2;
					}
				}
			}
		}
		return 1;
	}

	/**
	 * First-page adapter. A row's selected mark comes from the order's single coupon and coupon
	 * list in Session, not from selectedCoupons.
	 */
	class CouponListAdapter2 extends BaseAdapter {

		private List<ECoupon> coupons;
		private Context context;

		public CouponListAdapter2(Context context, List<ECoupon> coupons) {
			this.context = context;
			this.coupons = coupons;
		}

		@Override
		public int getCount() {
			return coupons.size();
		}

		/**
		 * Returns the position rather than the coupon; callers get the coupon from codeText's tag.
		 */
		@Override
		public Object getItem(int postion) {
			return postion;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * A new ViewHolder is built on every call but only kept when a row is inflated; recycled
		 * rows reuse the holder stored in their tag. Colours come from the type category returned
		 * by CouponUtils, and cannot-use coupons in any category get the grey style.
		 */
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder vHolder = new ViewHolder();
			Log.i(TAG, "我在这里跑");
			if (view == null) {
				view = View.inflate(context, R.layout.coup_item, null);

				vHolder.nameText = (TextView) view
						.findViewById(R.id.coup_item_name);
				vHolder.codeText = (TextView) view
						.findViewById(R.id.coup_item_code);
				vHolder.dateText = (TextView) view
						.findViewById(R.id.coup_item_date);
				vHolder.typeText = (TextView) view
						.findViewById(R.id.coup_item_type);
				vHolder.selectedIcon = (ImageView) view
						.findViewById(R.id.coup_item_on);
				vHolder.giftText = (TextView) view
						.findViewById(R.id.coup_item_zeng);
				vHolder.markLayout = (LinearLayout) view
						.findViewById(R.id.coup_item_laymark);
				vHolder.contentLayout = (LinearLayout) view
						.findViewById(R.id.coup_item_layout);
				vHolder.borderLayout = (LinearLayout) view
						.findViewById(R.id.coup_item_shape_coupon_half_border);
				view.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) view.getTag();
			}
			// The coupon is stored on the code view so onItemClick can recover it from the clicked
			// row.
			vHolder.codeText.setTag(coupons.get(position));
			vHolder.codeText.setText(coupons.get(position).getCouponCode());
			vHolder.nameText.setText(coupons.get(position).getCouponName());
			vHolder.dateText.setText(coupons.get(position).getEndDate());
			vHolder.typeText.setText(CouponUtils.getTypeText(
					coupons.get(position).getType(), coupons.get(position)
							.getLimitPrice()));
			if (CouponUtils.getTypeCategory(coupons.get(position).getType()) == 0) {
				vHolder.giftText.setText("赠");
				if (coupons.get(position).isCannotUse()) {
					setDisabledStyle(vHolder);
				} else {
					vHolder.markLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_blue);
					vHolder.borderLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
					vHolder.nameText.setTextColor(getResources().getColor(
							R.color.v3_coupon_blue));
					vHolder.selectedIcon
							.setImageResource(R.drawable.v3_coupon_selected_blue);
					vHolder.contentLayout
							.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
				}
			} else if (CouponUtils.getTypeCategory(coupons.get(position).getType()) == 2) {
				vHolder.giftText.setText("券");
				if (coupons.get(position).isCannotUse()) {
					setDisabledStyle(vHolder);
				} else {
					vHolder.markLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_blue);
					vHolder.borderLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
					vHolder.nameText.setTextColor(getResources().getColor(
							R.color.v3_coupon_blue));
					vHolder.selectedIcon
							.setImageResource(R.drawable.v3_coupon_selected_blue);
					vHolder.contentLayout
							.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
				}
			} else if (CouponUtils.getTypeCategory(coupons.get(position).getType()) == 3) {
				vHolder.typeText.setText("指定分类可用");
				// Discount text is turned into a whole part plus one decimal, e.g. 8.5: price is
				// 8, Math.round(850) / 10 is 85, and 85 % 10 is 5, giving "8.5折". Text that does
				// not parse as a number throws.
				String discount = ""
						+ coupons.get(position).getDiscountText();
				double d = Double.parseDouble(discount);
				int price = (int) d;
				if (discount.contains(".")) {
					SpanPriceFormatter.getInstance().setPriceText(
							vHolder.giftText,
							price + "." + (int) (Math.round(d * 100) / 10 % 10) + "折",
							Color.WHITE, 0.7f, 2);
				} else {
					SpanPriceFormatter.getInstance().setPriceText(vHolder.giftText,
							price + "折", Color.WHITE, 0.7f, 1);
				}
				if (coupons.get(position).isCannotUse()) {
					setDisabledStyle(vHolder);
				} else {
					vHolder.markLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_violet);
					vHolder.borderLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_border_violet);
					vHolder.nameText.setTextColor(getResources().getColor(
							R.color.v3_coupon_violet));
					vHolder.selectedIcon
							.setImageResource(R.drawable.v3_coupon_selected_violet);
					vHolder.contentLayout
							.setBackgroundResource(R.drawable.v3_coupon_bg_violet);
				}

			} else {
				// The discount is shown truncated to whole units, e.g. "12.9" shows as 12; the
				// four type values listed below take the green style and all others the orange
				// one.
				int price = (int) Double.parseDouble(coupons.get(position)
						.getDiscount());
				SpanPriceFormatter.getInstance().setPriceText(vHolder.giftText,
						price + "元", Color.WHITE, 0.5f, 1);
				if (coupons.get(position).getType() == 2
						|| coupons.get(position).getType() == 256
						|| coupons.get(position).getType() == 1024
						|| coupons.get(position).getType() == 8192) {
					if (coupons.get(position).isCannotUse()) {
						setDisabledStyle(vHolder);
					} else {
						vHolder.borderLayout
								.setBackgroundResource(R.drawable.shape_coupon_half_border_green);
						vHolder.markLayout
								.setBackgroundResource(R.drawable.shape_coupon_half_green);
						vHolder.selectedIcon
								.setImageResource(R.drawable.v3_coupon_selected_green);
						vHolder.nameText.setTextColor(getResources().getColor(
								R.color.v3_coupon_green));
						vHolder.contentLayout
								.setBackgroundResource(R.drawable.v3_coupon_bg_green);
					}
				} else {
					vHolder.giftText.setText("券");
					if (coupons.get(position).isCannotUse()) {
						setDisabledStyle(vHolder);
					} else {
						vHolder.borderLayout
								.setBackgroundResource(R.drawable.shape_coupon_half_border_orange);
						vHolder.markLayout
								.setBackgroundResource(R.drawable.shape_coupon_half_orange);
						vHolder.selectedIcon
								.setImageResource(R.drawable.v3_coupon_selected_orange);
						vHolder.contentLayout
								.setBackgroundResource(R.drawable.v3_coupon_bg_orange);
						vHolder.nameText.setTextColor(getResources().getColor(
								R.color.v3_coupon_orange));
					}
				}
			}

			// Collects the single coupon's code and every list coupon's code, then shows the mark
			// only when this row's code is among them. The loop sets GONE on each non-match and
			// stops at the first match.
			if (Session.getInstance().getOrderInfo() != null) {
				String code = coupons.get(position).getCouponCode();
				List<String> codes = new ArrayList<String>();
				if (Session.getInstance().getOrderInfo().getCoupon() != null) {
					codes.add(Session.getInstance().getOrderInfo().getCoupon().getCouponCode());
				}
				if (Session.getInstance().getOrderInfo().getCouponList() != null
						&& Session.getInstance().getOrderInfo().getCouponList().size() > 0) {
					for (ECoupon c : Session.getInstance().getOrderInfo().getCouponList()) {
						codes.add(c.getCouponCode());
					}
				}
				if (codes.size() > 0) {
					for (String s : codes) {
						if (s.equals(code)) {
							vHolder.selectedIcon.setVisibility(View.VISIBLE);
							break;
						} else {
							vHolder.selectedIcon.setVisibility(View.GONE);
						}
					}
				} else {
					vHolder.selectedIcon.setVisibility(View.GONE);
				}
			}
			return view;
		}

	}

	/**
	 * Second-page adapter; it draws rows like CouponListAdapter2 but has no separate branch for
	 * category 2, and it marks rows from selectedCoupons.
	 */
	class ViCouponAdapter extends BaseAdapter {

		private List<ECoupon> coupons;
		private Context context;

		public ViCouponAdapter(Context context, List<ECoupon> coupons) {
			this.context = context;
			this.coupons = coupons;
		}

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int postion) {
			return postion;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder vHolder = new ViewHolder();

			if (view == null) {
				view = View.inflate(context, R.layout.coup_item, null);

				vHolder.nameText = (TextView) view
						.findViewById(R.id.coup_item_name);
				vHolder.codeText = (TextView) view
						.findViewById(R.id.coup_item_code);
				vHolder.dateText = (TextView) view
						.findViewById(R.id.coup_item_date);
				vHolder.typeText = (TextView) view
						.findViewById(R.id.coup_item_type);
				vHolder.selectedIcon = (ImageView) view
						.findViewById(R.id.coup_item_on);
				vHolder.giftText = (TextView) view
						.findViewById(R.id.coup_item_zeng);
				vHolder.markLayout = (LinearLayout) view
						.findViewById(R.id.coup_item_laymark);
				vHolder.contentLayout = (LinearLayout) view
						.findViewById(R.id.coup_item_layout);
				vHolder.borderLayout = (LinearLayout) view
						.findViewById(R.id.coup_item_shape_coupon_half_border);
				view.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) view.getTag();
			}
			vHolder.codeText.setTag(coupons.get(position));
			vHolder.codeText.setText(coupons.get(position).getCouponCode());
			vHolder.nameText.setText(coupons.get(position).getCouponName());
			vHolder.dateText.setText(coupons.get(position).getEndDate());
			vHolder.typeText.setText(CouponUtils.getTypeText(
					coupons.get(position).getType(), coupons.get(position)
							.getLimitPrice()));

			if (CouponUtils.getTypeCategory(coupons.get(position).getType()) == 0) {
				vHolder.giftText.setText("赠");
				if (coupons.get(position).isCannotUse()) {
					setDisabledStyle(vHolder);
				} else {
					vHolder.markLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_blue);
					vHolder.borderLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
					vHolder.nameText.setTextColor(getResources().getColor(
							R.color.v3_coupon_blue));
					vHolder.selectedIcon
							.setImageResource(R.drawable.v3_coupon_selected_blue);
					vHolder.contentLayout
							.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
				}
			} else if (CouponUtils.getTypeCategory(coupons.get(position).getType()) == 3) {
				vHolder.typeText.setText("指定分类可用");
				String discount = ""
						+ coupons.get(position).getDiscountText();
				double d = Double.parseDouble(discount);
				int price = (int) d;
				if (discount.contains(".")) {
					SpanPriceFormatter.getInstance().setPriceText(
							vHolder.giftText,
							price + "." + (int) (Math.round(d * 100) / 10 % 10) + "折",
							Color.WHITE, 0.7f, 2);
				} else {
					SpanPriceFormatter.getInstance().setPriceText(vHolder.giftText,
							price + "折", Color.WHITE, 0.7f, 1);
				}
				if (coupons.get(position).isCannotUse()) {
					setDisabledStyle(vHolder);
				} else {
					vHolder.markLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_violet);
					vHolder.borderLayout
							.setBackgroundResource(R.drawable.shape_coupon_half_border_violet);
					vHolder.nameText.setTextColor(getResources().getColor(
							R.color.v3_coupon_violet));
					vHolder.selectedIcon
							.setImageResource(R.drawable.v3_coupon_selected_violet);
					vHolder.contentLayout
							.setBackgroundResource(R.drawable.v3_coupon_bg_violet);
				}

			} else {
				int price = (int) Double.parseDouble(coupons.get(position)
						.getDiscount());
				SpanPriceFormatter.getInstance().setPriceText(vHolder.giftText,
						price + "元", Color.WHITE, 0.5f, 1);
				if (coupons.get(position).getType() == 2
						|| coupons.get(position).getType() == 256
						|| coupons.get(position).getType() == 1024
						|| coupons.get(position).getType() == 8192) {
					if (coupons.get(position).isCannotUse()) {
						setDisabledStyle(vHolder);
					} else {
						vHolder.borderLayout
								.setBackgroundResource(R.drawable.shape_coupon_half_border_green);
						vHolder.markLayout
								.setBackgroundResource(R.drawable.shape_coupon_half_green);
						vHolder.selectedIcon
								.setImageResource(R.drawable.v3_coupon_selected_green);
						vHolder.nameText.setTextColor(getResources().getColor(
								R.color.v3_coupon_green));
						vHolder.contentLayout
								.setBackgroundResource(R.drawable.v3_coupon_bg_green);
					}
				} else {
					vHolder.giftText.setText("券");
					if (coupons.get(position).isCannotUse()) {
						setDisabledStyle(vHolder);
					} else {
						vHolder.borderLayout
								.setBackgroundResource(R.drawable.shape_coupon_half_border_orange);
						vHolder.markLayout
								.setBackgroundResource(R.drawable.shape_coupon_half_orange);
						vHolder.selectedIcon
								.setImageResource(R.drawable.v3_coupon_selected_orange);
						vHolder.nameText.setTextColor(getResources().getColor(
								R.color.v3_coupon_orange));
						vHolder.contentLayout
								.setBackgroundResource(R.drawable.v3_coupon_bg_orange);
					}
				}
			}
			// Hidden first so a recycled row does not keep an earlier row's mark; it is shown
			// again only if a selected coupon has this row's code.
			vHolder.selectedIcon.setVisibility(View.GONE);
			if (selectedCoupons.size() > 0) {
				Set<String> keys = selectedCoupons.keySet();
				for (Iterator it = keys.iterator(); it.hasNext();) {
					String key = (String) it.next();
					ECoupon c = (ECoupon) selectedCoupons.get(key);
					if (c.getCouponCode().equals(coupons.get(position).getCouponCode())) {
						vHolder.selectedIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			return view;
		}

	}

	/**
	 * Greys out the border, mark, background and name; the selected icon keeps whatever image it
	 * had.
	 */
	private void setDisabledStyle(ViewHolder vHolder) {
		vHolder.markLayout
				.setBackgroundResource(R.drawable.shape_coupon_half_gray);
		vHolder.borderLayout
				.setBackgroundResource(R.drawable.shape_coupon_half_border_gray);
		vHolder.contentLayout.setBackgroundResource(R.drawable.v3_coupon_bg_gray);
		vHolder.nameText.setTextColor(getResources().getColor(
				R.color.gray_btn));
	}

	/**
	 * The "get" task shows the loading animation on both pages, and any other task shows a
	 * blocking loading dialog.
	 */
	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] taskInputObjects) {
		if ("get".equals(apiFuncName)) {
			loadingViews[1].setVisibility(View.VISIBLE);
			loadingViews[1].startLoading();
			loadingViews[0].setVisibility(View.VISIBLE);
			loadingViews[0].startLoading();
		} else {
			DialogManager.getInstance().showLoading(UICouponSpecial.this, getString(R.string.dialog_loading));
		}
	}

	/**
	 * "get" fetches the coupon groups for the current order and "query" sends the order with its
	 * chosen coupons for checking; any other name gives null.
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName,
			Object[] taskInputObjects) throws UnsupportedEncodingException {
		if (taskName.equals("get")) {
			return ProductClient.getCouponGroup(Session.getInstance().getOrderInfo());
		} else if (taskName.equals("query")) {
			return ProductClient.getBeforeSubmit(Session.getInstance().getOrderInfo());
		}
		return null;
	}

	/**
	 * Handles both tasks. "get" stops both page loaders and shows the lists. "query" with code "1"
	 * opens the confirmation dialog for the coupon that came back. Code "402" strips the coupons
	 * the server flagged, and other codes only show the server's message. Exceptions are printed
	 * and swallowed.
	 */
	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName,
			Object[] taskInputObjects, Object result) {
		// Dismissed for every task, including "get", which never showed the loading dialog.
		DialogManager.getInstance().dismissLoading();
		if (apiFuncName.equals("get")) {
			loadingViews[0].stopLoading();
			loadingViews[0].setVisibility(View.INVISIBLE);
			// The empty-list image is set only after loading ends, so an empty page shows it only
			// once the load has finished.
			emptyViews[0].setBackgroundResource(R.drawable.v3_coupon_no_coupous);
			loadingViews[1].stopLoading();
			loadingViews[1].setVisibility(View.INVISIBLE);
			emptyViews[1].setBackgroundResource(R.drawable.v3_coupon_no_coupous);
			moreCoupon = (EMoreCoupn) result;
			showCoupons(moreCoupon);
		}
		try {
			if (apiFuncName.equals("query")) {
				if (result != null) {
					EOrderInfo orderInfo = (EOrderInfo) result;
					// Tab 1 and kind "1" read the server's single coupon; tab 2 takes the returned
					// list entry whose code matches couponCode. If no entry matches, c stays null
					// and no dialog opens.
					if (orderInfo.getRspCode().equals("1")) {
						// 提交成功
						ECoupon c = null;
						if (couponKind.equals("1")) {
							c = orderInfo.getCoupon();
						} else {
							// 其他
							if (currentTab == 1) {
								// 上面的页
								c = orderInfo.getCoupon();
							} else {
								List<ECoupon> couponList = orderInfo
										.getCouponList();
								if (couponList != null && couponList.size() > 0) {
									for (ECoupon coupon : couponList) {
										if (coupon.getCouponCode()
												.equals(couponCode)) {
											c = coupon;
										}
									}
								}
							}
						}
						showCouponDialog(c);
					} else if (orderInfo.getRspCode().equals("402")) {
						removeInvalidCoupons(orderInfo);
						DialogManager.getInstance().showMessage(UICouponSpecial.this,
								orderInfo.getRspMsg());
					} else {
						DialogManager.getInstance().showMessage(UICouponSpecial.this,
								orderInfo.getRspMsg());
					}
				} else {
					DialogManager.getInstance().showMessage(UICouponSpecial.this,
							getString(R.string.dialog_refresh_failed));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An adapter is set only for a non-empty list, so an empty or missing list leaves its page on
	 * the empty view.
	 */
	private void showCoupons(EMoreCoupn more) {
		if (more != null) {
			if (more.getCoupons() != null && more.getCoupons().size() > 0) {
				couponListView.setAdapter(new CouponListAdapter2(this, more
						.getCoupons()));
			}
			if (more.getVicopns() != null && more.getVicopns().size() > 0) {
				secondCouponListView.setAdapter(new ViCouponAdapter(this, more
						.getVicopns()));
			}
		}
	}

	/**
	 * Drops the coupons the server marked with error flag "1". A flagged single coupon is cleared
	 * from the response and from Session. Flagged list entries are removed from the response and
	 * from selectedCoupons, and the filtered response list then replaces the order's coupon list
	 * in Session.
	 */
	private void removeInvalidCoupons(EOrderInfo orderInfo) {
		if (Session.getInstance().getOrderInfo() != null) {
			if (orderInfo.getCoupon() != null) {
				if (orderInfo.getCoupon().getHasErrorMsg().equals("1")) {
					orderInfo.setCoupon(null);
					Session.getInstance().getOrderInfo().setCoupon(null);
				}
				if (couponListView.getAdapter() != null)
					((CouponListAdapter2) couponListView.getAdapter())
							.notifyDataSetChanged();
			}
			if (orderInfo.getCouponList() != null
					&& orderInfo.getCouponList().size() > 0) {
				for (int i = 0; i < orderInfo.getCouponList().size(); i++) {
					ECoupon c = orderInfo.getCouponList().get(i);
					if (c.getHasErrorMsg().equals("1")) {
						orderInfo.getCouponList().remove(i);
						// Steps back after a removal because the next element has moved into index
						// i; without it that element would be skipped.
						i--;
						if (selectedCoupons.size() > 0) {
							selectedCoupons.remove(c.getCouponCode());
						}
					}
				}
				Session.getInstance().getOrderInfo().setCouponList(orderInfo.getCouponList());
				((ViCouponAdapter) secondCouponListView.getAdapter())
						.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The layout set here must hold every id that initViews looks up.
	 */
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.specialcoupon);
		return 0;
	}

	/**
	 * Always holds exactly two pages, which are inflated once in initViews and added to the
	 * container when the pager asks for them. Position 0 is the first page, and any other position
	 * gives the second.
	 */
	private class CouponPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v;
			if (position == 0) {
				container.addView(firstPage);
				v = firstPage;
			} else {
				container.addView(secondPage);
				v = secondPage;
			}
			return v;
		}

	}

	/**
	 * Lists the coupon's selectable commodities inside the dialog; a row's checkbox state comes
	 * only from selectedCodes.
	 */
	class ProductAdapter extends BaseAdapter {

		private ECoupon coupon;
		private Context context;

		public ProductAdapter(Context context, ECoupon coupon) {
			this.context = context;
			this.coupon = coupon;
		}

		@Override
		public int getCount() {
			return coupon.getCommoditys().size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder vHolder = new ViewHolder();
			if (view == null) {
				view = View.inflate(context, R.layout.coupspec_item, null);

				vHolder.contentLayout = (LinearLayout) view
						.findViewById(R.id.coupspec_item_lay);
				vHolder.nameText = (TextView) view
						.findViewById(R.id.coupspec_item_txt);
				vHolder.checkBox = (CheckBox) view
						.findViewById(R.id.coupspec_item_cbk);
				view.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) view.getTag();
			}
			EProduct p = coupon.getCommoditys().get(position);
			// The product id stored on the holder is what the dialog's item click adds to or
			// removes from selectedCodes.
			vHolder.productId = p.getCommodityId();
			vHolder.nameText.setText(p.getCommodityName());
			// The box is cleared first so a recycled row does not keep an old tick. It is then
			// ticked only if the id equals a whole element of selectedCodes, so id "1" does not
			// match "12".
			vHolder.checkBox.setChecked(false);
			String[] array = selectedCodes.split("\\|");
			for (int i = 0; i < array.length; i++) {
				if (array[i].equals(p.getCommodityId())) {
					vHolder.checkBox.setChecked(true);
				}
			}
			return view;
		}
	}

}
