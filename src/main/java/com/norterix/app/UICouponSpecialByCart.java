/*
 * Activity that lets a shopper pick coupons for the cart held in Session: a typed coupon code,
 * general coupons on the first ViewPager page and promotional coupons on the second. loadData
 * reads what the cart already holds, then the "get" task fetches the coupon groups and showCoupons
 * binds them to two list adapters. Tapping a coupon or submitting a code writes it into the cart
 * and runs the "query" task to refresh the cart; a promotional coupon already in the cart is
 * instead offered for removal. On an accepted reply a dialog appears whose confirm, cancel and
 * close controls end in useCoupon or cancelCoupon. The click handlers set couponKind, tabIndex and
 * currentCouponCode before the query so its result is read in that context, and leaving runs
 * confirmSelection, which copies selectedCoupons into the cart's coupon list.
 */
package com.norterix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.FixedSpeedScroller;
import com.norterix.controls.LoadingView;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECart;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EMoreCoupn;
import com.norterix.entity.model.EProduct;
import com.norterix.net.ProductClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CouponUtils;
import com.norterix.utils.DialogManager;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SpanPriceFormatter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces itself: onClick routes header, tab and button clicks by view
 * id, and onItemClick serves both coupon lists.
 */
@Deprecated
public class UICouponSpecialByCart extends BaseUI implements OnClickListener,OnItemClickListener{
	  
	    /**
	     * Log tag used by both coupon adapters each time they bind a row.
	     */
	    private String logTag = "UICouponSpecialByCart BBB"; 
		private TextView titleText;
		
		private ImageView backImage;
		private ImageView settingImage;
		
		private TextView tab1Text;
		private TextView tab2Text;
		private TextView nameText;
		
		/**
		 * couponLayout1 is shown, with the pager hidden, while a kind "1" coupon is in the cart;
		 * couponLayout2 is shown together with the pager otherwise.
		 */
		private LinearLayout couponLayout1;
		private LinearLayout couponLayout2;
		private Button cancelButton;
		
		private ListView listView1;
		private ListView listView2;
		private View page1View;
		private View page2View;
		/**
		 * Index 0 belongs to the first page (general coupons), index 1 to the second (promotional
		 * coupons); the same holds for emptyViews.
		 */
		private LoadingView[] loadingViews = new LoadingView[2];
		private View[] emptyViews = new View[2];
		
		/**
		 * Last result of the "get" task; findCouponSource searches it to tell which group a tapped
		 * coupon came from.
		 */
		private EMoreCoupn moreCoupon;
		
		/**
		 * 1 for the general-coupon page, 2 for the promotional page; decides whether a coupon goes
		 * to the cart's single coupon or to its coupon list. Set by switchTab when the page
		 * changes and directly by onItemClick.
		 */
		private int tabIndex = 1;
		private ViewPager viewPager;
		
		/**
		 * Promotional coupons chosen on page 2, keyed by coupon code so choosing the same code
		 * twice keeps one entry; confirmSelection copies its values into the cart when leaving.
		 */
		private Map<String, ECoupon> selectedCoupons= new HashMap<String, ECoupon>();
		/**
		 * "1" for a coupon typed into couponEdit, "2" for one picked from a list; stays null until
		 * a cart coupon or a click handler sets it.
		 */
		private String couponKind;
		private EditText couponEdit;
		private Button okButton;
		private AlertDialog dialog ;
		private CommodityAdapter commodityAdapter;
		/**
		 * Code of the coupon being queried; the dialog buttons and the lookup in the query result
		 * both read it.
		 */
		private String currentCouponCode = "";
		/**
		 * Pipe-terminated commodity ids ticked in the gift dialog, e.g. "a|b|"; reset each time
		 * the dialog opens.
		 */
		private String selectedCommodityIds = "";
		/**
		 * True when the dialog lists commodities, so confirm must check the selection count.
		 */
		private boolean multiCommodity = false;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Views must exist before loadData, which writes into them and starts the fetch.
			initViews();
			loadData();
		}
		
		@Override
		protected int getLayoutResId(){
			setContentView(R.layout.specialcoupon);
			return 0;
		}

		protected void initViews() {
			titleText = (TextView)findViewById(R.id.txt_titmain);
			backImage =(ImageView)findViewById(R.id.imgview_back);
			settingImage =(ImageView)findViewById(R.id.imgview_set);
			
			titleText.setText(R.string.title_coupin);
			backImage.setOnClickListener(this);
			settingImage.setOnClickListener(this);
			
			tab1Text = (TextView) findViewById(R.id.specoup_btn1);
			tab2Text = (TextView) findViewById(R.id.specoup_btn2);
			nameText = (TextView) findViewById(R.id.specoup_txtname);
			
			couponLayout1 = (LinearLayout) findViewById(R.id.specoup_layout1);
			couponLayout2 = (LinearLayout) findViewById(R.id.specoup_layout2);
			cancelButton = (Button) findViewById(R.id.specoup_btn_cancel);
			couponEdit = (EditText) findViewById(R.id.coupon_edt);
			okButton = (Button) findViewById(R.id.coupon_btn_ok);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			
			
			// Both pages inflate the same layout; each page's list, loading view and empty view
			// are looked up inside its own page view, so the repeated ids do not clash.
			page1View = View.inflate(getApplicationContext(), R.layout.v3_coupons_vp_item, null);
			page2View = View.inflate(getApplicationContext(), R.layout.v3_coupons_vp_item, null);
			
			listView1 = (ListView)page1View.findViewById(R.id.v3_coupon_listview);
			listView2 = (ListView)page2View.findViewById(R.id.v3_coupon_listview);
			loadingViews[0] = (LoadingView) page1View.findViewById(R.id.loadingview);
			loadingViews[1] = (LoadingView) page2View.findViewById(R.id.loadingview);
			
			loadingViews[0].setShadowView(page1View.findViewById(R.id.shadow));
			loadingViews[1].setShadowView(page2View.findViewById(R.id.shadow));
			
			loadingViews[0].setImageList(new int[] { R.drawable.icon_loading });
			loadingViews[1].setImageList(new int[] { R.drawable.icon_loading });
			
			// ListView shows the empty view while it has no adapter or no rows, which is the state
			// of a page whose group came back empty, since showCoupons then sets no adapter.
			listView1.setEmptyView(emptyViews[0] = page1View.findViewById(R.id.v3_coupons_empty));
			listView2.setEmptyView(emptyViews[1] = page2View.findViewById(R.id.v3_coupons_empty));
			
			
			viewPager = (ViewPager) findViewById(R.id.coupon_viewpager);
			// CouponPagerAdapter serves the two page views inflated above.
			viewPager.setAdapter(new CouponPagerAdapter());
			
			tab1Text.setOnClickListener(this);
			tab2Text.setOnClickListener(this);
			
			listView1.setOnItemClickListener(this);
			listView2.setOnItemClickListener(this);
			
			// Keeps tabIndex and the tab highlight in step with swipes: page 0 maps to tab 1, page
			// 1 to tab 2.
			viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					switchTab(arg0 + 1);
				}
			});
			
			
			// Replaces the pager's private scroller through reflection so page animations use
			// FixedSpeedScroller; if the field is missing or cannot be set, the exceptions are
			// swallowed and the default scroller stays.
			try {
				Field fScroller = ViewPager.class.getDeclaredField("mScroller");
				fScroller.setAccessible(true);
				FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),new DecelerateInterpolator());
				fScroller.set(viewPager, scroller);
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e){
			} catch (IllegalAccessException e) {
			}
		}
		/**
		 * 加载优惠券列表
		 */
		public  void loadData(){
			// Runs once from onCreate; any exception is printed, and if it is thrown before the
			// last step the fetch is not started.
			try {
				//如果订单中已有优惠券
				if (Session.getInstance().getCart() != null 
						&& Session.getInstance().getCart().getCoupon() != null) {
					// A kind "1" coupon (typed code) takes the place of the lists: its name is
					// shown and the pager hidden, while any other kind shows the pager. With no
					// coupon in the cart neither branch runs and the layouts keep their inflated
					// visibility.
					ECoupon coupon = Session.getInstance().getCart().getCoupon();
					couponKind = coupon.getCouponKind();
					if (couponKind.equals("1")) {
						nameText.setText(coupon.getCouponName());
						couponLayout1.setVisibility(View.VISIBLE);
						couponLayout2.setVisibility(View.GONE);
						viewPager.setVisibility(View.INVISIBLE);
					}else {
						viewPager.setVisibility(View.VISIBLE);
						couponLayout2.setVisibility(View.VISIBLE);
						couponLayout1.setVisibility(View.GONE);
					}
				}
				// Seeds selectedCoupons from the cart's coupon list so the promotional page marks
				// coupons chosen on an earlier visit and confirmSelection keeps them.
				if (Session.getInstance().getCart() != null && Session.getInstance().getCart().getCouponList() != null && Session.getInstance().getCart().getCouponList().size() > 0) {
					for (ECoupon tempCoupon : Session.getInstance().getCart().getCouponList()) {
						selectedCoupons.put(tempCoupon.getCouponCode(), tempCoupon);
					}
				}
				// Fetches the coupon groups for the cart; the result is handled in onAsyncTaskEnd
				// under the name "get".
				executeAsyncTask("get");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**消失对话框*/
		private void dismissDialog() {
			// The field is cleared in every case so later calls never act on an old dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		
		/**
		 * Does nothing when the list has no adapter yet, e.g. before the "get" result or when its
		 * group came back empty.
		 */
		private void notifyCouponList(ListView listView) {
			if (listView.getAdapter() != null) {
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}
		
		/**
		 * Builds and shows the dialog for a coupon returned by the query. Coupons carrying
		 * commodities show a checkable gift list; others show the coupon name. A null coupon
		 * returns without a dialog, which happens when the query result held no matching entry.
		 */
		public void showCouponDialog(final ECoupon coupon){
			if (coupon == null) {
				return;
			}
			// Each dialog starts with no ticked commodities; the preselection below may fill the
			// string again.
			selectedCommodityIds = "";
			View couponView = View.inflate(getApplicationContext(), R.layout.coupspec, null);
			
			TextView titleTextView = (TextView)couponView.findViewById(R.id.coupspec_txttitle);
			TextView  comfirmTextView = (TextView)couponView.findViewById(R.id.coupspec_comfirm);
			TextView  cancelTextView = (TextView)couponView.findViewById(R.id.coupspec_cancel);
			LinearLayout  linearLayout = (LinearLayout)couponView.findViewById(R.id.coupspec_layout);
			TextView  nameTextView = (TextView)couponView.findViewById(R.id.coupspec_txt);
			ListView listView = (ListView)couponView.findViewById(R.id.coupspec_listview);
			ImageView localImageView = (ImageView)couponView.findViewById(R.id.coupspec_close);
			
			localImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closing the dialog undoes the coupon like the cancel button, but records no
					// analytics event.
					cancelCoupon(currentCouponCode);
					dismissDialog();
				}
			});
			
			comfirmTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Action tag "1" marks confirm and "2" marks cancel; both events refer to the
					// coupon code.
					AnalyticsTracker.trackEvent(AnalyticsTracker.newEvent("ygm.cart.coupon.click")
							.setYgm_action_type("1")
							.setYgm_action_tag("1")
							.setYgm_action_referrer_tag(coupon.getCouponCode()));
					if (multiCommodity) {
						// split drops trailing empty strings, so "a|b|" gives two ids. An empty
						// selection still splits into one empty id, which is why it is tested
						// first.
						String[] ids = selectedCommodityIds.split("\\|");
						
						if (selectedCommodityIds.equals("")) {
							DialogManager.getInstance().showToast(UICouponSpecialByCart.this, "请选择");
						}else if(ids.length != Integer.valueOf(coupon.getMaxCount())){
							DialogManager.getInstance().showToast(UICouponSpecialByCart.this, "请选择"+Integer.valueOf(coupon.getMaxCount())+"件商品");
						}else {
							useCoupon(currentCouponCode,selectedCommodityIds);
							dismissDialog();
						}
					}else {
						// Coupons without commodities are applied with an empty select id.
						useCoupon(currentCouponCode);
						dismissDialog();
					}
				}
			});
			cancelTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AnalyticsTracker.trackEvent(AnalyticsTracker.newEvent("ygm.cart.coupon.click")
							.setYgm_action_type("1")
							.setYgm_action_tag("2")
							.setYgm_action_referrer_tag(coupon.getCouponCode()));
					cancelCoupon(currentCouponCode);
					dismissDialog();
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener() {

			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The holder was stored on each row by CommodityAdapter.getView and carries
					// that row's commodity id.
					CouponViewHolder holder = (CouponViewHolder) view.getTag();
					String commodityId = holder.commodityId;
					
					if (holder.checkBox.isChecked()) {
						holder.checkBox.setChecked(false);
						// Removes one id by wrapping in pipes: "a|b|" minus b becomes "|a|b|",
						// then "|a|" after replace, then "a|" after substring(1). The leading pipe
						// stops "b" matching inside a longer id such as "ab".
						selectedCommodityIds = ("|" + selectedCommodityIds).replace("|" + commodityId + "|", "|").substring(1);
						
					}else{
						holder.checkBox.setChecked(true);
						// Appending keeps the trailing-pipe format, e.g. "a|" plus c gives "a|c|".
						selectedCommodityIds += commodityId+"|";
					}
					// Rebinding redraws every checkbox from selectedCommodityIds, so the string
					// alone decides what is ticked.
					commodityAdapter.notifyDataSetChanged();
				}
			});
			if (coupon.getCommoditys().size() > 0) {
				multiCommodity = true;
				listView.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
				titleTextView.setText("请您选择" + coupon.getMaxCount() +"项以下赠品");
				// When the coupon allows exactly as many items as it lists, all are preselected,
				// e.g. maxCount "2" with ids x and y gives "x|y|".
				if (Integer.valueOf(coupon.getMaxCount()).intValue() == coupon.getCommoditys().size()) {
					for (int i = 0; i < coupon.getCommoditys().size(); i++) {
						selectedCommodityIds += ((EProduct)coupon.getCommoditys().get(i)).getCommodityId()+"|";
					}
				}
				commodityAdapter = new CommodityAdapter(this, coupon);
				listView.setAdapter(commodityAdapter);
			}else {
				multiCommodity = false;
				listView.setVisibility(View.GONE);
				linearLayout.setVisibility(View.VISIBLE);
				titleTextView.setText("优惠");
				nameTextView.setText(coupon.getCouponName());
			}

			// The content view and window attributes are applied after show(); the dialog is not
			// cancelable, so only the close, confirm and cancel controls dismiss it.
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setContentView(couponView);
			dialog.setCancelable(false);
			//获取屏幕的宽度
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// Dialog width is 86% of the screen width with integer division, e.g. 1080 px gives
			// 1080*86/100 = 928 px.
			layoutParams.width = (outMetrics.widthPixels*86/100);
			
			dialog.getWindow().setAttributes(layoutParams);
	}
		
		/**切换使用优惠券*/
	private void toggleCoupon(final String couponCode){
	    	// Toggles a promotional coupon in the cart's coupon list. If the code is already
	    	// there, a confirmation dialog removes it from the cart list and selectedCoupons;
	    	// otherwise a new entry with the current couponKind is added and the "query" task
	    	// checks it with the server. Without a cart nothing happens.
	    	if (Session.getInstance().getCart() != null) {
				final ECoupon specialCoupon = new ECoupon();
				specialCoupon.setCouponCode(couponCode);
				specialCoupon.setCouponKind(couponKind);
				boolean isCouponInUsed = false;
				if ( Session.getInstance().getCart().getCouponList() != null ) {
					for (ECoupon item : Session.getInstance().getCart().getCouponList()) {
						if ( item.getCouponCode().equals(couponCode) ) {
							isCouponInUsed = true;
							break;
						}
					}
				
					if ( isCouponInUsed ) {
						DialogUtils.showConfirmDialog(mActivity, "提示", "是否确认取消使用该优惠券？", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Removes only the first entry with this code, then redraws both
								// lists so their selected marks update.
								for (int i = 0 ; i <Session.getInstance().getCart().getCouponList().size(); i++) {
									ECoupon item = (ECoupon) Session.getInstance().getCart().getCouponList().get(i);
									if ( item.getCouponCode().equals(couponCode) ) {
										Session.getInstance().getCart().getCouponList().remove(i);
										UICouponSpecialByCart.this.selectedCoupons.remove(couponCode);
										 notifyCouponList(listView1);
										 ((PromoCouponAdapter)listView2.getAdapter()).notifyDataSetChanged();
										break;
									}
								}
							}
						}, true);
					}else{
						Session.getInstance().getCart().getCouponList().add(specialCoupon);
						executeAsyncTask("query");
					}
				}else{
					// With no list yet, a new one holding just this coupon is installed before the
					// query.
					ArrayList<ECoupon> specialCouponList = new ArrayList<ECoupon>();
					specialCouponList.add(specialCoupon);
					Session.getInstance().getCart().setCouponList(specialCouponList);
					executeAsyncTask("query");
				}
			}
	}
		/**保存使用优惠券*/
		public void selectCoupon(final String couponCode){
			// Stores the coupon with an empty select id.
			saveCoupon(couponCode, "");
		}
		
		/**
		 * Writes a coupon into the session cart before it is checked. A kind "1" code becomes the
		 * cart's only coupon and clears its coupon list; otherwise page 2 appends to the list and
		 * page 1 sets the single coupon. Without a cart nothing is stored.
		 */
		public void saveCoupon(final String couponCode, String commodityId){
			ECoupon theCoupon = new ECoupon();
			theCoupon.setCouponCode(couponCode);
			theCoupon.setCouponKind(couponKind);
			theCoupon.setSelectId(commodityId);
			if (couponKind.equals("1")) {
				
				if (Session.getInstance().getCart() != null) {
					Session.getInstance().getCart().setCoupon(theCoupon);	
					Session.getInstance().getCart().setCouponList(null);
				}
				
			}else{
				if (Session.getInstance().getCart() != null) {
					if (tabIndex == 2) {
						Session.getInstance().getCart().addCouponList(theCoupon);
					}else {
						Session.getInstance().getCart().setCoupon(theCoupon);
					}
				}
			}
		}
		
		/**请求是否有结果*/
		public void queryCoupon(){
			// The coupon is put in the cart first so the refresh sent by the "query" task includes
			// it; the reply is handled in onAsyncTaskEnd.
			selectCoupon(currentCouponCode);
			executeAsyncTask("query");
		}
		
		/**使用优惠券*/
		public void useCoupon(final String couponCode) {
			useCoupon(couponCode,"");
		}
		
		/**
		 * Applies a confirmed coupon. A kind "1" code replaces everything in the cart and finishes
		 * the activity; on page 2 the coupon only goes into selectedCoupons until
		 * confirmSelection; on page 1 it becomes the cart's single coupon and the pager moves to
		 * the promotional page.
		 */
		public void useCoupon(final String couponCode,String commodityId){
			if (couponKind.equals("1")) {
				ECoupon specialCoupon = new ECoupon();
				
					specialCoupon.setCouponCode(couponCode);
					specialCoupon.setCouponKind(couponKind);
					specialCoupon.setSelectId(commodityId);
					if (Session.getInstance().getCart() != null) {
						Session.getInstance().getCart().setCoupon(specialCoupon);	
						Session.getInstance().getCart().setCouponList(null);
					}
					
					finish();
				} else{
					if (tabIndex == 2) {
						
						ECoupon specialCoupon = new ECoupon();
						specialCoupon.setCouponCode(couponCode);
						specialCoupon.setCouponKind(couponKind);
						specialCoupon.setSelectId(commodityId);
						
						// Keyed by code, so confirming the same coupon again replaces its entry
						// and select id.
						selectedCoupons.put(couponCode, specialCoupon);
						((PromoCouponAdapter)listView2.getAdapter()).notifyDataSetChanged();
						notifyCouponList(listView1);
					}else{
						
						ECoupon specialCoupon = new ECoupon();
						specialCoupon.setCouponCode(couponCode);
						specialCoupon.setCouponKind(couponKind);
						specialCoupon.setSelectId(commodityId);
						if (Session.getInstance().getCart() != null) {
							Session.getInstance().getCart().setCoupon(specialCoupon);	
						}
						
						notifyCouponList(listView1);
						if (viewPager != null) {
							// When the pager actually changes page, onPageSelected sets tabIndex
							// to 2.
							viewPager.setCurrentItem(1, true);
						}
					}
				}
		
			}
		
		
		/**
		 * Reverses useCoupon or saveCoupon for the given code: clears the single cart coupon for
		 * kind "1" or page 1, and on page 2 removes the code from selectedCoupons and from the
		 * cart's coupon list.
		 */
		public void cancelCoupon(final String couponCode){
			if (couponKind.equals("1")) {
				if (Session.getInstance().getCart() != null) {
					Session.getInstance().getCart().setCoupon(null);
				}
			}else{
				if (tabIndex == 2) {
					if (selectedCoupons.size() > 0) {
						selectedCoupons.remove(couponCode);
						((PromoCouponAdapter)listView2.getAdapter()).notifyDataSetChanged();
					}
					if (Session.getInstance().getCart().getCouponList() != null && Session.getInstance().getCart().getCouponList().size() > 0) {
						List<ECoupon> list = Session.getInstance().getCart().getCouponList();
						if (list != null && list.size() > 0) {
							// The iterator allows removal during the walk, so every entry with the
							// code is removed, not only the first.
							Iterator<ECoupon> iterator = list.iterator();
							while (iterator.hasNext()) {
								ECoupon item = iterator.next();
								if (couponCode.equals(item.getCouponCode())) {
									iterator.remove();
								}
								notifyCouponList(listView1);
								((PromoCouponAdapter)listView2.getAdapter()).notifyDataSetChanged();
							}
						}
					 }
				}else{
					if (Session.getInstance().getCart() != null) {
						Session.getInstance().getCart().setCoupon(null);
					}
					notifyCouponList(listView1);
				}
			}
		}
		
		/**
		 * Only updates tabIndex and the tab colors; callers move the pager themselves. Any index
		 * other than 1 is treated as 2.
		 */
		public void switchTab(int index){
			if (index == 1) {
				tabIndex = 1;
				tab1Text.setTextColor(getResources().getColor(R.color.White));
				tab2Text.setTextColor(getResources().getColor(R.color.green3));
				tab1Text.setBackgroundResource(R.drawable.shape_v3_half_green_left);
				tab2Text.setBackgroundResource(0);
			}else {
				tabIndex = 2;
				tab1Text.setTextColor(getResources().getColor(R.color.green3));
				tab2Text.setTextColor(getResources().getColor(R.color.White));
				tab1Text.setBackgroundResource(0);
				tab2Text.setBackgroundResource(R.drawable.shape_v3_half_green_right);
			}
		}
		
		/**
		 * Rebuilds the cart's coupon list from selectedCoupons and finishes. The list is cleared
		 * first, so promotional coupons absent from the map are dropped, and HashMap iteration
		 * gives the rebuilt list no fixed order. With no cart, nothing is written.
		 */
		public void confirmSelection(){
			if (Session.getInstance().getCart() != null) {
				Session.getInstance().getCart().setCouponList(null);
			}
			if (selectedCoupons != null && selectedCoupons.size() > 0) {
				for (String key : selectedCoupons.keySet()) {
					ECoupon item = selectedCoupons.get(key);
					if (Session.getInstance().getCart() != null) {
						Session.getInstance().getCart().addCouponList(item);
					}
				}
			}
		
			finish();
		}
		
		public void cancelUsedCoupon(){
			// Shows a toast only when a cart exists and holds no coupon; otherwise the coupon is
			// cleared and the pager shown in place of the code layout.
			if (Session.getInstance().getCart() != null && Session.getInstance().getCart().getCoupon() == null) {
				DialogManager.getInstance().showToast(UICouponSpecialByCart.this, "请先选择一张优惠码");
			}else{
				if (Session.getInstance().getCart() != null) {
					Session.getInstance().getCart().setCoupon(null);
				}
				viewPager.setVisibility(View.VISIBLE);
				couponLayout2.setVisibility(View.VISIBLE);
				couponLayout1.setVisibility(View.GONE);
				DialogManager.getInstance().showToast(UICouponSpecialByCart.this, "取消成功");
			}
		}
		
	////Listener	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.coupon_btn_ok:
				// A blank or whitespace-only code is rejected; the trimmed text is used as the
				// code.
				if (couponEdit.getText().toString().trim().equals("")) {
					DialogManager.getInstance().showToast(UICouponSpecialByCart.this, "优惠码不能为空");
				}else{
					// The code is marked as kind "1" before the query so saveCoupon and the result
					// handler treat it as a typed code.
					couponKind = "1";
					currentCouponCode = couponEdit.getText().toString().trim();
					//查优惠码是否有效
					queryCoupon();
				}
				break;
			case R.id.imgview_back:
				// Leaving through the back image saves the promotional choices the same way as the
				// hardware back key.
				confirmSelection();
				break;
			case R.id.specoup_btn_cancel:
				cancelUsedCoupon();
				break;
			case R.id.specoup_btn1:
				if (viewPager != null) {
					// Tab clicks only move the pager; switchTab then runs from onPageSelected.
					viewPager.setCurrentItem(0, true);
				}
				break;
			case R.id.specoup_btn2:
				if (viewPager != null) {
					viewPager.setCurrentItem(1, true);
				}
				break;
	   }
	}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result ;
			switch (keyCode) {
			// Back is consumed after saving the selection; other keys go to the default handling.
			case KeyEvent.KEYCODE_BACK:
				confirmSelection();
				finish();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
			return result;
		}
		
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CouponViewHolder holder = (CouponViewHolder) view.getTag();
			
			// The row's codeText tag holds the ECoupon bound by CouponAdapter or
			// PromoCouponAdapter. Shared coupons and coupons found only in the promotional group
			// take the toggle path on page 2; all others are queried as the page 1 single coupon.
			ECoupon coup = (ECoupon) holder.codeText.getTag();
			//判断优惠券类型
			if (coup.isShared() || 2 == findCouponSource(coup.getCouponCode())) {
				//红包状态更改
				currentCouponCode = coup.getCouponCode();
				couponKind = "2";
				tabIndex = 2;
				toggleCoupon(currentCouponCode);
				
			}else{
				//是否可用优惠券判断
				String couponCode = holder.codeText.getText().toString();
				// The code comes from the row text, which getView set to the coupon code.
				couponKind = "2";
				tabIndex = 1;
				
				currentCouponCode = couponCode;
				queryCoupon();
			}
		}
		
		/**
		 * Returns 2 only when the code is absent from the general list and present in the
		 * promotional list; a code in the general list returns 1 at once, and 1 is also the result
		 * when moreCoupon is null or the code is in neither list.
		 */
		private int findCouponSource(String couponCode){
			int index = 1;
			//1为通用券，2为红包
			if (moreCoupon != null) {
				//普通券
				if ((moreCoupon.getCoupons()) != null && (moreCoupon.getCoupons()).size() > 0) {
					for (ECoupon normal : moreCoupon.getCoupons()) {
						if (normal.getCouponCode().equals(couponCode)) {
							return 1;
						}
					}
				}
				
				if (moreCoupon.getVicopns() != null && moreCoupon.getVicopns().size() > 0) {
					for (ECoupon normal : moreCoupon.getVicopns()) {
						if (normal.getCouponCode().equals(couponCode)) {
							index = 2;
							break;
						}
					}
				}
			}
			return index;
		}
		
		
		@Override
		public void onAsyncTaskStart(String apiFuncName, Object[] arrObjs) {
			
			// The "get" fetch shows the spinner on both pages; any other task, i.e. "query", shows
			// a modal loading dialog.
			if ("get".equals(apiFuncName)) {
				loadingViews[1].setVisibility(View.VISIBLE);
				loadingViews[1].startLoading();
				
				loadingViews[0].setVisibility(View.VISIBLE);
				loadingViews[0].startLoading();
			}else {
				DialogManager.getInstance().showLoadingDialog(this, getString(R.string.dialog_loading));
			}
		}

		@Override
		public Object onAsyncTaskInBackground(String curAsyncTaskName, Object[] arrObjs) throws UnsupportedEncodingException {
			Object result = null;
			// Runs the network call for the named task: "get" fetches the coupon groups for the
			// cart, "query" refreshes the cart and yields its reply text; any other name yields
			// null.
			if (curAsyncTaskName.equals("get")) {
				result = ProductClient.getCouponGroupByCart(Session.getInstance().getCart());
			} else if (curAsyncTaskName.equals("query")) {
				result = ProductClient.refreshCart(Session.getInstance().getCart());
			}
			return result;
		}

		@Override
		public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] arrObjs, Object result) {
			// Dismissed for every task, including "get", which used the page spinners instead.
			DialogManager.getInstance().dismissLoadingDialog();
			
			if (apiFuncName.equals("get")) {
				loadingViews[0].stopLoading();
				loadingViews[0].setVisibility(View.INVISIBLE);
				// The empty views get their image only after loading, so no empty graphic shows
				// while the spinner runs.
				emptyViews[0].setBackgroundResource(R.drawable.v3_coupon_no_coupous);
				
				loadingViews[1].stopLoading();
				loadingViews[1].setVisibility(View.INVISIBLE);
				emptyViews[1].setBackgroundResource(R.drawable.v3_coupon_no_coupous);
				
				
				// Kept in moreCoupon for findCouponSource as well as bound to the lists.
				EMoreCoupn coupn = moreCoupon = (EMoreCoupn) result;
				
				showCoupons(coupn);
			}
			if (apiFuncName.equals("query")) {
				// Any parse or cast failure is printed, and then no dialog or toast appears.
				try {
					String data = (String) result;
					if (data != null && !data.equals("")) {

						ECart cart = CouponUtils.parseCart(new ApiRequest(data));
						// Codes "1" and "405" both lead to the coupon dialog; "402" first strips
						// coupons flagged with an error, and every other code only shows the
						// server message.
						if (cart.getRspCode().equals("1") || cart.getRspCode().equals("405")) {
							ECoupon theCoupon = null;
							// Picks the coupon the dialog is about: the single coupon for a typed
							// code or page 1, and on page 2 the last list entry whose code equals
							// currentCouponCode. If none matches, theCoupon stays null and no
							// dialog opens.
							if (couponKind.equals("1")) {
								theCoupon = (ECoupon)cart.getCoupon();
							}else {
								if (tabIndex == 1) {
									theCoupon = cart.getCoupon();
								}else{
									List<ECoupon> mList = cart.getCouponList();
									if (mList != null && mList.size() > 0) {
										for (ECoupon item : mList) {
											if (item.getCouponCode().equals(currentCouponCode)) {
												theCoupon = item;
											}
										}
									}
								}
							}
						
							showCouponDialog(theCoupon);
						}else{
							if (cart.getRspCode().equals("402")) {
								removeErrorCoupons(cart);
							}
							DialogManager.getInstance().showToast(this, cart.getRspMsg());
						}
					} else {
						DialogManager.getInstance().showToast(this, getString(R.string.dialog_refresh_failed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * A group that is null or empty gets no adapter, so that page shows its empty view.
		 */
		private void showCoupons(EMoreCoupn coupon) {
			if (coupon != null) {
				//普通优惠券	
				if ((coupon.getCoupons()) != null && ((coupon).getCoupons()).size() > 0) {
					listView1.setAdapter(new CouponAdapter(this, (coupon).getCoupons()));
				}
				
				//红包
				if (coupon.getVicopns() != null && coupon.getVicopns().size() > 0) {
					listView2.setAdapter(new PromoCouponAdapter(this,coupon.getVicopns() ));
				}
			}
		}
		/**
		 * Drops coupons the server marked with hasErrorMsg "1" from the parsed cart, the session
		 * cart and selectedCoupons, then redraws the lists.
		 */
		private void removeErrorCoupons(ECart sh){
			if (sh.getCoupon() != null) {
				if (sh.getCoupon().getHasErrorMsg().equals("1")) {
					sh.setCoupon(null);
					if (Session.getInstance().getCart() != null) {
						Session.getInstance().getCart().setCoupon(null);
					}
					notifyCouponList(listView1);
				}
			}
			if (sh.getCouponList() != null && sh.getCouponList().size() > 0) {
				for (int i = 0; i < sh.getCouponList().size(); i++) {
					ECoupon item = (ECoupon) sh.getCouponList().get(i);
					if (item.getHasErrorMsg().equals("1")) {
						sh.getCouponList().remove(i);
						// Stepping back after a removal keeps the next element from being skipped:
						// with [A(error), B], removing index 0 and decrementing to -1 makes the
						// loop check B at index 0.
						i--;
						if (selectedCoupons.size() > 0) {
							selectedCoupons.remove(item.getCouponCode());
						}
					}
				}
				if (Session.getInstance().getCart() != null) {
					// The session cart takes the filtered list object from the parsed cart.
					Session.getInstance().getCart().setCouponList(sh.getCouponList());
				}
				((PromoCouponAdapter)listView2.getAdapter()).notifyDataSetChanged();
			}
		}
		
		/**
		 * Gray look shared by every coupon category when isCannotUse is true.
		 */
		private void setDisabledStyle(CouponViewHolder holder) {
			holder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_gray);
			holder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_gray);
			holder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_gray);
			holder.nameText.setTextColor(getResources().getColor(R.color.gray_btn));
		}

		/**
		 * Row holder shared by all three list adapters; each fills only the views its layout has.
		 * Coupon rows use codeText's tag for the ECoupon, and gift rows use checkBox and
		 * commodityId.
		 */
		class CouponViewHolder {
			TextView dateText;
			TextView typeText;
			TextView zengText;
			LinearLayout itemLayout;
			LinearLayout borderLayout;
			TextView codeText;
			TextView nameText;
			LinearLayout markLayout;
			ImageView selectedImage;
			CheckBox checkBox;

			String commodityId;
		}
		
		/**
		 * Lists the commodities of one coupon in the gift dialog; getItem and getItemId return the
		 * position.
		 */
		class CommodityAdapter extends BaseAdapter{

			private Context context ;
			private ECoupon coupon;
			
			public CommodityAdapter(Context context,ECoupon coup) {
				this.context = context;
				this.coupon = coup;
			}
			
			@Override
			public int getCount() {
				return coupon.getCommoditys().size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			
				CouponViewHolder viewHolder = new CouponViewHolder();
				
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.coupspec_item, null);
					viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.coupspec_item_lay);
					viewHolder.nameText = (TextView) convertView.findViewById(R.id.coupspec_item_txt);
					viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.coupspec_item_cbk);
					convertView.setTag(viewHolder);
				}else{
					// Recycled rows reuse the holder stored in their tag; fresh rows look their
					// views up once and store the holder.
					viewHolder = (CouponViewHolder) convertView.getTag();
				}
				EProduct product = (EProduct) coupon.getCommoditys().get(position);
				// The id is refreshed on every bind because recycled rows move to other positions.
				viewHolder.commodityId = product.getCommodityId();
				viewHolder.nameText.setText(product.getCommodityName());
				
				//选中状态
				viewHolder.checkBox.setChecked(false);
				
				// Checked only if the product id equals one of the selected ids; the reset above
				// keeps a recycled row from keeping its old tick.
				String[] ids = selectedCommodityIds.split("\\|");
				for (int i = 0 ; i <ids.length; i++) {
					if (ids[i].equals(product.getCommodityId())) {
						viewHolder.checkBox.setChecked(true);
					}
				}
				
				return convertView;
			}

		}

		
		/** 普通优惠券 */
		class CouponAdapter extends BaseAdapter{
			/**
			 * Rows are bound from this list in the order given.
			 */
			private Context context;
			private List<ECoupon> coupons;
				
				public CouponAdapter(Context context,List<ECoupon> list) {
					this.context = context;
					this.coupons = list;
				}

				@Override
				public int getCount() {
					return coupons.size();
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}
				
				

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Binds one general coupon. The category from CouponUtils picks the badge text
					// and color set, and isCannotUse switches any category to the gray style.
					CouponViewHolder viewHolder = new CouponViewHolder();
					Log.i(logTag, "ListContent:getView1111()" + String.valueOf(coupons.get(position)));
					if (convertView == null) {
						convertView = View.inflate(context, R.layout.coup_item, null);
						
						viewHolder.nameText = (TextView) convertView.findViewById(R.id.coup_item_name);
						viewHolder.codeText = (TextView) convertView.findViewById(R.id.coup_item_code);
						viewHolder.dateText = (TextView) convertView.findViewById(R.id.coup_item_date);
						viewHolder.typeText = (TextView) convertView.findViewById(R.id.coup_item_type);
						viewHolder.selectedImage = (ImageView) convertView.findViewById(R.id.coup_item_on);
						viewHolder.zengText = (TextView) convertView.findViewById(R.id.coup_item_zeng);
						viewHolder.markLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_laymark);
						viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_layout);
						viewHolder.borderLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_shape_coupon_half_border);
						
						convertView.setTag(viewHolder);
					}else{
						viewHolder = (CouponViewHolder) convertView.getTag();
					}

					// The ECoupon is stored on codeText so onItemClick can read it back from the
					// row.
					viewHolder.codeText.setTag(coupons.get(position));
					viewHolder.codeText.setText(coupons.get(position).getCouponCode());
					viewHolder.nameText.setText(coupons.get(position).getCouponName());
					viewHolder.dateText.setText(coupons.get(position).getEndDate());
					viewHolder.typeText.setText(CouponUtils.getLimitText(coupons.get(position).getType(), coupons.get(position).getLimitPrice()));
					if (CouponUtils.getCouponCategory(coupons.get(position).getType())==0) {
						viewHolder.zengText.setText("赠");
						if (coupons.get(position).isCannotUse()) {
							setDisabledStyle(viewHolder);
						}else{
							viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_blue);
							viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
							viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_blue));
							viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_blue);
							viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
						}
					}else if (CouponUtils.getCouponCategory(coupons.get(position).getType()) == 2) {
						viewHolder.zengText.setText("券");
						if (coupons.get(position).isCannotUse()) {
							setDisabledStyle(viewHolder);
						}else{
							viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_blue);
							viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
							viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_blue));
							viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_blue);
							viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
						}
					}else if (CouponUtils.getCouponCategory(coupons.get(position).getType()) == 3) {
						// Category 3 shows a discount in 折: e.g. discount text "8.5" gives i = 8
						// and the BigDecimal remainder 0.5 moved one place right = 5, so "8.5折";
						// "8.25" gives 2.5, truncated to "8.2折". A value without a dot shows only
						// the integer part.
						viewHolder.typeText.setText("指定分类可用");
						String discountStr = coupons.get(position).getDiscountText() + "";
						double discountD = Double.parseDouble(discountStr);
						int i = (int) discountD;
						if (discountStr.contains(".")) {
							SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.zengText, i + "." + BigDecimal.valueOf(discountD).remainder(BigDecimal.ONE).movePointRight(1).intValue() + "折",-1, 0.7f, 2);
						} else {
							SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.zengText, i + "折", -1,0.7f, 1);
						}
						if (coupons.get(position).isCannotUse()) { //不可用
							setDisabledStyle(viewHolder);
						} else {
							viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_violet);
							viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_violet);
							viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_violet));
							viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_violet);
							viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_violet);
						}
					} else {// 优惠券
						// The amount is truncated to whole yuan, e.g. "20.9" shows "20元".
						int cuouponPrice = (int) (Double.parseDouble(coupons.get(position).getDiscount()));
						SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.zengText, cuouponPrice + "元", -1, 0.5f, 1);
						// These four type values take the green style and keep the amount badge;
						// every other type here has its badge replaced by "券" and uses orange.
						if (coupons.get(position).getType() == 2
								|| coupons.get(position).getType() == 256
								|| (coupons.get(position).getType() == 1024)
								|| (coupons.get(position).getType() == 8192)) {
							if (coupons.get(position).isCannotUse()) {
								setDisabledStyle(viewHolder);
							} else {
								viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_green);
								viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_green);
								viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_green);	
								viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_green);
								viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_green));
							}
						//3.(券 ) 一般优惠券
						}else{
							viewHolder.zengText.setText("券");
							if (coupons.get(position).isCannotUse()) {
								setDisabledStyle(viewHolder);
							} else {
								viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_orange);
								viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_orange);
								viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_orange);	
								viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_orange));
								viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_orange);
							}
						}																																																						
					}
					// The check mark shows when this coupon's code equals the cart's single coupon
					// or any code in the cart's coupon list.
					if (Session.getInstance().getCart() != null) {
						String tempCode = coupons.get(position).getCouponCode();
						ArrayList<String> couponCodes = new ArrayList<String>();
						if (Session.getInstance().getCart().getCoupon() != null) {
							couponCodes.add(Session.getInstance().getCart().getCoupon().getCouponCode());
						}
						if (Session.getInstance().getCart().getCouponList() != null && Session.getInstance().getCart().getCouponList().size() > 0) {
							for (ECoupon mitem : Session.getInstance().getCart().getCouponList()) {
								couponCodes.add(mitem.getCouponCode());
							}
						}
						if (couponCodes.size() > 0) {
							// Each non-matching code hides the mark and a match shows it and
							// stops, so the last state written is VISIBLE exactly when some code
							// matches.
							for (String tempS : couponCodes) {
								if (tempS.equals(tempCode)) {
									viewHolder.selectedImage.setVisibility(View.VISIBLE);
									break;
								} else {
									viewHolder.selectedImage.setVisibility(View.GONE);
								}
							}
						} else {
							viewHolder.selectedImage.setVisibility(View.GONE);
						}
					}

					return convertView;
				}
		}
		
		/** 活动红包Adapter */
		class PromoCouponAdapter extends BaseAdapter {
			private Context context;
			private List<ECoupon> coupons;

			public PromoCouponAdapter(Context context, List<ECoupon> list) {
				this.context = context;
				this.coupons = list;
			}

			@Override
			public int getCount() {
				return coupons.size();
			}
			@Override
			public Object getItem(int position) {
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Binds a promotional coupon with the same styling as CouponAdapter, except that
				// category 2 has no branch of its own and falls through to the amount branch.
				CouponViewHolder viewHolder = new CouponViewHolder();
				Log.i(logTag, "ListContent:getView（）" + String.valueOf(coupons.get(position)));
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.coup_item, null);
					viewHolder.nameText = (TextView) convertView.findViewById(R.id.coup_item_name);
					viewHolder.codeText = (TextView) convertView.findViewById(R.id.coup_item_code);
					viewHolder.dateText = (TextView) convertView.findViewById(R.id.coup_item_date);
					viewHolder.typeText = (TextView) convertView.findViewById(R.id.coup_item_type);
					
					viewHolder.selectedImage = (ImageView) convertView.findViewById(R.id.coup_item_on);
					viewHolder.zengText = (TextView) convertView.findViewById(R.id.coup_item_zeng);
					viewHolder.markLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_laymark);
					viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_layout);
					viewHolder.borderLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_shape_coupon_half_border);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (CouponViewHolder) convertView.getTag();
				}

				viewHolder.codeText.setTag(coupons.get(position));
				viewHolder.codeText.setText(coupons.get(position).getCouponCode());
				viewHolder.nameText.setText(coupons.get(position).getCouponName());
				viewHolder.dateText.setText(coupons.get(position).getEndDate());
				viewHolder.typeText.setText(CouponUtils.getLimitText(coupons.get(position).getType(), coupons.get(position).getLimitPrice()));
				if (CouponUtils.getCouponCategory(coupons.get(position).getType()) == 0) {
					viewHolder.zengText.setText("赠");
					if (coupons.get(position).isCannotUse()) {
						setDisabledStyle(viewHolder);
					} else {
						viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_blue);
						viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
						viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_blue));
						viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_blue);
						viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
					}
				} else if (CouponUtils.getCouponCategory(coupons.get(position).getType()) == 3) {
					viewHolder.typeText.setText("指定分类可用");
					String discountStr = coupons.get(position).getDiscountText() + "";
					double discountD = Double.parseDouble(discountStr);
					int i = (int) discountD;
					if (discountStr.contains(".")) {
						SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.zengText, i + "." + BigDecimal.valueOf(discountD).remainder(BigDecimal.ONE).movePointRight(1).intValue() + "折",-1, 0.7f, 2);
					} else {
						SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.zengText, i + "折", -1, 0.7f, 1);
					}
					if (coupons.get(position).isCannotUse()) {
						// 不可用优惠券
						setDisabledStyle(viewHolder);
					} else {
						viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_violet);
						viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_violet);
						viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_violet));
						viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_violet);
						viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_violet);
					}
				} else {// 优惠券
					int cuouponPrice = (int) (Double.parseDouble(coupons.get(position).getDiscount()));
					SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.zengText, cuouponPrice + "元", -1, 0.5f, 1);
					// 红包--绿色
					if (coupons.get(position).getType() == 2
							|| coupons.get(position).getType() == 256
							|| (coupons.get(position).getType() == 1024)
							|| (coupons.get(position).getType() == 8192)) {
						if (coupons.get(position).isCannotUse()) {
							setDisabledStyle(viewHolder);
						} else {
							viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_green);
							viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_green);
							viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_green);
							viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_green);
							viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_green));
						}
					} else {
						// 券--橙色
						viewHolder.zengText.setText("券");
						if (coupons.get(position).isCannotUse()) {
							setDisabledStyle(viewHolder);
						} else {
							viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_orange);
							viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_orange);
							viewHolder.selectedImage.setImageResource(R.drawable.v3_coupon_selected_orange);
							viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_orange);
							viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_orange));
						}
					}
				}
				// The mark here follows selectedCoupons rather than the cart, so page 2 shows
				// pending choices before confirmSelection writes them; it is hidden first so
				// recycled rows start unmarked.
				viewHolder.selectedImage.setVisibility(View.GONE);
				if (selectedCoupons.size() > 0) {
					for (String code : selectedCoupons.keySet()) {
						ECoupon item = selectedCoupons.get(code);
						if (item.getCouponCode().equals(coupons.get(position).getCouponCode())) {
							viewHolder.selectedImage.setVisibility(View.VISIBLE);
						}
					}
				}
				return convertView;
			}

		}

		/**
		 * Fixed two-page adapter returning the views inflated in initViews; each page view is its
		 * own key object, which isViewFromObject compares by identity.
		 */
		private class CouponPagerAdapter extends PagerAdapter{

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup arg0, int arg1) {
				View result;
				// Position 0 is the general-coupon page and 1 the promotional page.
				if (arg1 == 0) {
					
					arg0.addView(page1View);
					result = page1View;
				}else {
					arg0.addView(page2View);
					result = page2View;
				}
				return result;
			}
			
			
		}
}
