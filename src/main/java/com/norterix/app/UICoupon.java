/*
 * Lets the user pick a coupon for the order held in Session, either by typing a code or by tapping
 * one in a server-supplied list, and writes the choice back onto that order. onCreate builds the
 * views, shows any coupon already on the order and starts the "get" task, whose result fills
 * CouponListAdapter2. Typing a code or tapping an ordinary coupon sets it as the order's single
 * coupon and starts the "query" task. Tapping a shared coupon adds it to the order's coupon list
 * instead and starts "query". A successful query that returns a coupon opens showCouponSpec's
 * dialog, where ProductSpecAdapter lets the user tick gift commodities before confirming. The
 * fields couponKind, couponValue, selectedIds, pickReturn and selectCoupon carry state between
 * these callbacks.
 */
package com.norterix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.norterix.app.base.BaseUI;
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
import com.norterix.utils.SharedCouponStore;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UICoupon extends BaseUI implements OnClickListener, OnItemClickListener {
	/**
	 * The list coupon last tapped, or null after a typed code. onAsyncTaskEnd reads it to drop a
	 * rejected shared coupon from the shared store and the order.
	 */
	private ECoupon selectCoupon;
	/**
	 * "1" for a typed code and "2" for a list pick. It is copied into every ECoupon built here and
	 * decides which views cancelCoupon restores.
	 */
	private String couponKind;
	private EditText editText1;
	private TextView titMain;
	private ImageView imgviewBack;
	private ImageView imgviewSet;
	private Button btnOk;
	private Button btnCancel;
	private LinearLayout layoutBind;
	private TextView txtInputName;
	private ListView listView;
	private String TAG = "UICoupon BBB";
	/**
	 * Code last typed or tapped. queryCoupon and the dialog's confirm pass it to applyCoupon.
	 */
	private String couponValue = "";
	/**
	 * Ids of ticked gift commodities, each followed by "|", e.g. "g1|g2|". It is the only record
	 * of tick state: ProductSpecAdapter rebuilds its checkboxes from it.
	 */
	private String selectedIds = "";
	/**
	 * When false, the back key and the back icon clear the order's coupon. It is set false after
	 * the server rejects a query and true on confirm.
	 */
	private Boolean pickReturn = true;
	private TextView onlyUseOneView;
	private AlertDialog mAlertDialog;
	/**
	 * True while the dialog is in gift-picking mode. showCouponSpec sets it and the confirm
	 * handler reads it.
	 */
	private boolean isMoreSelect = false;
	/** 多个赠品的适配器 */
	private ProductSpecAdapter mProductSpecAdapter;

	private static int EXECUTE = 11955680;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because injectSharedCoupons writes to txtInputName and
		// layoutBind.
		initView();
		injectSharedCoupons();
		// 获取usercoupon信息
		executeAsyncTask("get");
	}

	// 显示已保存的下单页优惠券
	public void injectSharedCoupons() {
		// Reflects the coupon already on the order. Kind "1" shows its name in place of the
		// code-entry layout; any other kind shows the entry layout. Any exception, such as a null
		// kind, is caught and printed.
		try {
			if (Session.getInstance().getOrderInfo() != null) {
				ECoupon coupon = Session.getInstance().getOrderInfo().getCoupon();
				if (coupon != null) {
					couponKind = coupon.getCouponKind();
					if (coupon.getCouponKind().equals("1")) {
						txtInputName.setText(coupon.getCouponName());
						txtInputName.setVisibility(View.VISIBLE);
						layoutBind.setVisibility(View.GONE);
					} else {
						layoutBind.setVisibility(View.VISIBLE);
						txtInputName.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		View emptyView = findViewById(R.id.v3_coupons_empty);
		emptyView.setBackgroundResource(R.drawable.v3_coupon_no_coupous);
		titMain = (TextView) findViewById(R.id.txt_titmain);
		imgviewBack = (ImageView) findViewById(R.id.imgview_back);
		imgviewSet = (ImageView) findViewById(R.id.imgview_set);
		editText1 = (EditText) findViewById(R.id.coupon_edt);
		btnOk = (Button) findViewById(R.id.coupon_btn_ok);
		btnCancel = (Button) findViewById(R.id.coupon_btn_cancel);
		layoutBind = (LinearLayout) findViewById(R.id.coupon_layoutbind);
		txtInputName = (TextView) findViewById(R.id.coupon_txtinputname);
		listView = (ListView) findViewById(R.id.v3_coupon_listview);
		onlyUseOneView = (TextView) findViewById(R.id.coupon_tv_only_use_one);

		// The empty view is shown while the list has no adapter or no rows, so it stays up when
		// showCouponList sets none.
		listView.setEmptyView(emptyView);
		titMain.setText(R.string.title_coupin);
		imgviewSet.setVisibility(View.GONE);
		imgviewBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Builds and shows the confirm dialog for a coupon the server accepted. With commodities
	 * present, the dialog lists them for picking; otherwise it shows the coupon name. selectedIds
	 * is reset so ticks from an earlier dialog do not carry over.
	 */
	public void showCouponSpec(final ECoupon coupon) {
		if (coupon != null) {
			selectedIds = "";
			View view2 = View.inflate(getApplicationContext(),
					R.layout.coupspec, null);
			TextView view2Txt0 = (TextView) view2
					.findViewById(R.id.coupspec_txttitle);
			TextView view2Txt1 = (TextView) view2
					.findViewById(R.id.coupspec_comfirm);
			TextView view2Txt2 = (TextView) view2
					.findViewById(R.id.coupspec_cancel);
			LinearLayout view2Lay = (LinearLayout) view2
					.findViewById(R.id.coupspec_layout);
			TextView view2Content = (TextView) view2
					.findViewById(R.id.coupspec_txt);
			ListView view2ListView = (ListView) view2
					.findViewById(R.id.coupspec_listview);
			ImageView view2ImgClose = (ImageView) view2
					.findViewById(R.id.coupspec_close);
			view2ImgClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing only dismisses the dialog and leaves the order's coupon as
					// queryCoupon set it.
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
					mAlertDialog = null;
				}
			});
			// 确定事件
			view2Txt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isMoreSelect) {
						// An empty string splits into one empty element, so the empty check must
						// come before the count check. "g1|g2|" gives two ids because trailing
						// empty strings are dropped.
						String[] comIds = selectedIds.split("\\|");
						if (selectedIds.equals("")) {
							DialogManager.getInstance().showToast(UICoupon.this, "请选择");
						} else if (comIds.length != Integer.valueOf(coupon
								.getMaxCount())) {
							DialogManager.getInstance().showToast(
									UICoupon.this,
									"请选择" + Integer.valueOf(coupon.getMaxCount())
											+ "件商品");
						} else {
							pickReturn = true;
							// Replaces the order's coupon with one that carries the pipe-separated
							// selection, then closes the dialog and the screen.
							applyCouponWithSelection(couponValue, selectedIds);
							if (mAlertDialog != null && mAlertDialog.isShowing()) {
								mAlertDialog.dismiss();
							}
							mAlertDialog = null;
							finish();
						}
					} else {
						pickReturn = true;
						applyCoupon(couponValue);
						if (mAlertDialog != null && mAlertDialog.isShowing()) {
							mAlertDialog.dismiss();
						}
						mAlertDialog = null;
						finish();
					}
				}
			});
			// 取消事件
			view2Txt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// cancelCoupon clears the order's coupon. The dialog closes but the screen
					// stays open for another choice.
					cancelCoupon();
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
					mAlertDialog = null;
				}
			});
			view2ListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The row's ViewHolder, set by ProductSpecAdapter.getView, supplies the
					// commodity id and checkbox.
					ProductSpecAdapter.ViewHolder holder = (ProductSpecAdapter.ViewHolder) arg1.getTag();
					String comId = holder.comId;
					if (holder.check.isChecked()) {
						holder.check.setChecked(false);
						// Prefixing "|" gives every id a delimiter on both sides, so only whole
						// ids match. Removing g1 from "g1|g2|": "|g1|g2|" becomes "|g2|", then
						// substring(1) gives "g2|".
						selectedIds = ("|" + selectedIds).replace("|" + comId + "|", "|").substring(1);
					} else {
						holder.check.setChecked(true);
						selectedIds = selectedIds + comId + "|";
					}
					// A redraw rebuilds every checkbox from selectedIds, so the string must
					// already hold the new state.
					mProductSpecAdapter.notifyDataSetChanged();
				}
			});
			
			// A coupon with commodities switches the dialog to gift picking; an empty list shows
			// the plain name view.
			if (coupon.getCommoditys().size() > 0) {
				isMoreSelect = true;
				view2ListView.setVisibility(View.VISIBLE);
				view2Lay.setVisibility(View.GONE);
				view2Txt0.setText("请您选择" + coupon.getMaxCount() + "项以下赠品");
				// When the maximum equals the number of gifts, all of them are pre-ticked. With 2
				// gifts and a max of 2, selectedIds becomes "g1|g2|".
				if (Integer.valueOf(coupon.getMaxCount()) == coupon.getCommoditys().size()) {
					for (int i = 0; i < coupon.getCommoditys().size(); i++) {
						selectedIds = selectedIds
								+ coupon.getCommoditys().get(i).getCommodityId()
								+ "|";
					}
				}
				mProductSpecAdapter = new ProductSpecAdapter(this, coupon);
				view2ListView.setAdapter(mProductSpecAdapter);
			} else {
				isMoreSelect = false;
				view2ListView.setVisibility(View.GONE);
				view2Lay.setVisibility(View.VISIBLE);
				view2Txt0.setText("优惠");
				view2Content.setText(coupon.getCouponName());
			}
			mAlertDialog = new AlertDialog.Builder(this).create();
			mAlertDialog.show();
			mAlertDialog.setContentView(view2);
			// Back and outside taps cannot dismiss it; only the close, confirm and cancel views
			// can.
			mAlertDialog.setCancelable(false);

			DisplayMetrics dm1 = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm1);
			WindowManager.LayoutParams p = mAlertDialog.getWindow()
					.getAttributes();
			// Integer arithmetic: a 1080-pixel-wide screen gives 1080*86/100 = 928 pixels.
			p.width = (dm1.widthPixels * 86 / 100);
			mAlertDialog.getWindow().setAttributes(p);
		}
	}

	/**
	 * Toggles a shared coupon in the order's coupon list. A code already present asks for
	 * confirmation before removal. A new code is appended and checked by a "query" task. The
	 * method does nothing when there is no order.
	 */
	private void addSharedCoupon(final String couponCode) {
		if (Session.getInstance().getOrderInfo() == null) {
			return;
		}
		final ECoupon coupon1 = new ECoupon();
		coupon1.setCouponCode(couponCode);
		coupon1.setCouponKind(couponKind);
		if (Session.getInstance().getOrderInfo().getCouponList() != null) {
			boolean isContains = false;
			for (ECoupon coupon : Session.getInstance().getOrderInfo().getCouponList()) {
				if (coupon.getCouponCode().equals(couponCode)) {
					isContains = true;
					break;
				}
			}
			if (isContains) {
				DialogUtils.showConfirmDialog(mActivity, "提示", "是否确认取消使用该优惠券？",
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The list is read again inside the callback because it runs after
								// the user answers. Only the first matching code is removed, then
								// the list redraws so that row's check mark hides.
								for (int i = 0; i < Session.getInstance().getOrderInfo()
										.getCouponList().size(); i++) {
									if (Session.getInstance().getOrderInfo().getCouponList().get(i)
											.getCouponCode().equals(couponCode)) {
										Session.getInstance().getOrderInfo().getCouponList().remove(i);
										CouponListAdapter2 adapter1 = (CouponListAdapter2) listView.getAdapter();
										adapter1.notifyDataSetChanged();
										break;
									}
								}
							}
						}, true);
			} else {
				// The order now carries the added code, so the query validates the order together
				// with it.
				Session.getInstance().getOrderInfo().getCouponList().add(coupon1);
				executeAsyncTask("query");
			}
		} else {
			// With no list yet, a one-element list is created holding the new coupon.
			ArrayList<ECoupon> coupons = new ArrayList<ECoupon>();
			coupons.add(coupon1);
			Session.getInstance().getOrderInfo().setCouponList(coupons);
			executeAsyncTask("query");
		}
	}

	public void applyCoupon(String couponCode) {
		// An empty selection means no gift commodities were chosen.
		applyCouponWithSelection(couponCode, "");
	}
	
	/**
	 * @param selectId 如果值有多个，则使用“|”进行分割
	 */
	public void applyCouponWithSelection(String couponCode, String selectId) {
		// Each call builds a new ECoupon from the current couponKind and replaces the order's
		// single coupon. Without an order, nothing is stored.
		final ECoupon coupon2 = new ECoupon();
		coupon2.setCouponCode(couponCode);
		coupon2.setCouponKind(couponKind);
		coupon2.setSelectId(selectId);
		if (Session.getInstance().getOrderInfo() != null) {
			Session.getInstance().getOrderInfo().setCoupon(coupon2);
		}
	}

	/**
	 * The coupon must be on the order before the task starts, because "query" sends the whole
	 * order. The reply is handled in onAsyncTaskEnd.
	 */
	public void queryCoupon() {
		applyCoupon(couponValue);
		executeAsyncTask("query");
	}

	public void cancelCoupon() {
		// The "choose first" toast only appears when an order exists without a coupon. With no
		// order, the method goes on to reset the views.
		if (Session.getInstance().getOrderInfo() != null && Session.getInstance().getOrderInfo().getCoupon() == null) {
			DialogManager.getInstance().showToast(this, "请先选择一张优惠码");
			return;
		}
		if (Session.getInstance().getOrderInfo() != null) {
			Session.getInstance().getOrderInfo().setCoupon(null);
		}
		// Kind "1" brings the code-entry layout back. Kind "2" redraws the list so the removed
		// coupon's check mark hides.
		if (couponKind.equals("1")) {
			txtInputName.setVisibility(View.GONE);
			layoutBind.setVisibility(View.VISIBLE);
		} else if (couponKind.equals("2")) {
			CouponListAdapter2 adapter1 = (CouponListAdapter2) listView
					.getAdapter();
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
		}
		DialogManager.getInstance().showToast(this, "取消成功");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// After a rejected query (pickReturn false), the rejected coupon is cleared from the
			// order before leaving. Returning true consumes the key.
			if (Session.getInstance().getOrderInfo() != null && !pickReturn) {
				Session.getInstance().getOrderInfo().setCoupon(null);
			}
			finish();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_btn_ok:
			// A code that is blank after trimming is refused without contacting the server.
			if (editText1.getText().toString().trim().equals("")) {
				DialogManager.getInstance().showToast(this, "优惠码不能为空");
				break;
			}
			// Typed codes are kind "1". selectCoupon is cleared so a rejection does not touch the
			// shared store.
			couponKind = "1";
			couponValue = editText1.getText().toString().trim();
			selectCoupon = null;
			queryCoupon();
			break;
		case R.id.coupon_btn_cancel:
			cancelCoupon();
			break;
		case R.id.imgview_back:
			if (Session.getInstance().getOrderInfo() != null && !pickReturn) {
				Session.getInstance().getOrderInfo().setCoupon(null);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ViewHolder2 holder = (ViewHolder2) arg1.getTag();
		// getView stores each row's coupon object as the tag of its code view.
		ECoupon coupon = (ECoupon) holder.couponCode.getTag();
		selectCoupon = coupon;
		// Shared coupons go into the order's coupon list. Any other coupon becomes the single
		// order coupon through queryCoupon, using the code text that getView set from
		// getCouponCode.
		if (coupon.isShared()) {
			couponValue = coupon.getCouponCode();
			couponKind = "2";
			addSharedCoupon(couponValue);
		} else {
			String s = holder.couponCode.getText().toString();
			couponKind = "2";
			couponValue = s;
			queryCoupon();
		}

	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] params) {
		// The loading dialog covers both tasks and is dismissed at the start of onAsyncTaskEnd.
		DialogManager.getInstance().showLoading(this, getString(com.norterix.app.R.string.dialog_loading));
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws UnsupportedEncodingException {
		// "get" fetches the coupons available for the order; "query" validates the order's current
		// coupon choice. Any other name yields null.
		if (taskName.equals("get")) {
			return ProductClient.getCoupons(Session.getInstance().getOrderInfo());
		} else if (taskName.equals("query")) {
			return ProductClient.queryOrderCoupon(Session.getInstance().getOrderInfo());
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, final String apiFuncName,
			Object[] params, Object taskResult) {
		DialogManager.getInstance().dismissLoading();
		if (apiFuncName.equals("get")) {
			EMoreCoupn moreCoupn = (EMoreCoupn) taskResult;
			// showCouponList tolerates a null result.
			showCouponList(moreCoupn);
		} 
		if (apiFuncName.equals("query")) {
			try {
				if (taskResult != null) {
					EOrderInfo result66 = (EOrderInfo) taskResult;
					// Response code "1" means accepted. With no coupon returned but a non-empty
					// coupon list (the shared-coupon path), the screen closes. A returned coupon
					// opens the confirm dialog. With neither, nothing happens.
					if (result66.getRspCode().equals("1")) {

						final ECoupon coupon = result66.getCoupon();
						if (coupon == null) {
							if (result66.getCouponList() != null
									&& result66.getCouponList().size() > 0) {
								this.finish();
							}
						} else {
							showCouponSpec(coupon);
						}
					} else {
						// A shared coupon the server rejects is also removed from the shared
						// store, so it is not offered again, and from the order's coupon list.
						if (selectCoupon != null && selectCoupon.isShared()) {
							SharedCouponStore.removeCoupon(selectCoupon);
							EOrderInfo order = Session.getInstance().getOrderInfo();
							if (order != null && order.getCouponList() != null) {
								for (int i = 0; i < order.getCouponList().size(); i++) {
									if (order.getCouponList().get(i).getCouponCode().equals(selectCoupon.getCouponCode())) {
										order.getCouponList().remove(i);
										break;
									}
								}
							}
							selectCoupon = null;
						}
						// A later back press now clears the rejected coupon from the order. The
						// server's message is shown as given.
						pickReturn = false;
						DialogManager.getInstance().showToast(this, result66.getRspMsg());
					}
				} else {
					// A null result means the request returned nothing, so a refresh-failed toast
					// is shown.
					DialogManager.getInstance().showToast(this, getString(com.norterix.app.R.string.dialog_refresh_failed));
				}
			} catch (Exception e) {
			}

		}
	}

	// 返回的优惠券列表
	private void showCouponList(EMoreCoupn moreCoupn) {
		// A null result changes nothing. An empty list hides the cancel button and sets no
		// adapter, so the empty view stays. A non-empty list installs the adapter, shows cancel
		// and hides the one-coupon notice.
		if (moreCoupn != null) {
			if (moreCoupn.getCoupons() != null && moreCoupn.getCoupons().size() > 0) {
				listView.setAdapter(new CouponListAdapter2(this, moreCoupn
						.getCoupons()));
				btnCancel.setVisibility(View.VISIBLE);
				onlyUseOneView.setVisibility(View.GONE);
			} else {
				btnCancel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Renders the coupon list. getItem returns the position rather than the coupon, so clicks read
	 * the coupon from the code view's tag instead.
	 */
	class CouponListAdapter2 extends BaseAdapter {
		private List<ECoupon> coupon6;

		public CouponListAdapter2(Context context, List<ECoupon> coupon6) {
			super();
			this.coupon6 = coupon6;
		}

		@Override
		public int getCount() {
			return coupon6.size();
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
			ViewHolder2 holder = null;
			// Recycled rows reuse their holder, so every visual property below must be set on each
			// bind to avoid showing a previous row's styling.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = View.inflate(parent.getContext(),
						R.layout.coup_item, null);
				holder.couponName = (TextView) convertView
						.findViewById(R.id.coup_item_name);
				holder.couponCode = (TextView) convertView
						.findViewById(R.id.coup_item_code);
				holder.endDate = (TextView) convertView
						.findViewById(R.id.coup_item_date);
				holder.txtZengJiuQuan = (TextView) convertView
						.findViewById(R.id.coup_item_zeng);
				holder.tvType = (TextView) convertView
						.findViewById(R.id.coup_item_type);
				holder.layoutMark = (LinearLayout) convertView
						.findViewById(R.id.coup_item_laymark);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.coup_item_on);
				holder.layoutItem = (LinearLayout) convertView
						.findViewById(R.id.coup_item_layout);
				holder.layoutBorder = (LinearLayout) convertView
						.findViewById(R.id.coup_item_shape_coupon_half_border);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			// onItemClick reads the coupon back from this tag.
			holder.couponCode.setTag(coupon6.get(position));
			holder.couponCode.setText(coupon6.get(position).getCouponCode());
			holder.couponName.setText(coupon6.get(position).getCouponName());
			holder.endDate.setText(coupon6.get(position).getEndDate());
			holder.tvType.setText(CouponUtils.getTypeText(coupon6.get(position).getType(), coupon6.get(position).getLimitPrice()));
			// CouponUtils maps the raw type to a category. Category 0 is labelled "赠", 2 "券", 3 is
			// a discount, and any other shows an amount.
			if (CouponUtils.getTypeCategory(coupon6.get(position).getType()) == 0) {
				// 赠券
				holder.txtZengJiuQuan.setText("赠");
				if (coupon6.get(position).isCannotUse()) {
					disableItemStyle(holder);
				} else {
					holder.layoutMark
							.setBackgroundResource(R.drawable.shape_coupon_half_blue);
					holder.layoutBorder
							.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
					holder.couponName.setTextColor(getResources().getColor(
							R.color.v3_coupon_blue));
					holder.imgView
							.setImageResource(R.drawable.v3_coupon_selected_blue);
					holder.layoutItem.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
				}
				

			} else if (CouponUtils.getTypeCategory(coupon6.get(position).getType()) == 2) {
				holder.txtZengJiuQuan.setText("券");
				if (coupon6.get(position).isCannotUse()) {
					disableItemStyle(holder);
				} else {
					holder.layoutMark
							.setBackgroundResource(R.drawable.shape_coupon_half_blue);
					holder.layoutBorder
							.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
					holder.couponName.setTextColor(getResources().getColor(
							R.color.v3_coupon_blue));
					holder.imgView
							.setImageResource(R.drawable.v3_coupon_selected_blue);
					holder.layoutItem.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
				}
				

			} else if (CouponUtils.getTypeCategory(coupon6.get(position).getType()) == 3) {
				// 折扣券
				holder.tvType.setText("指定分类可用");
				// A discount with a decimal point is cut to one decimal: "8.55" becomes "8.5折". A
				// whole value such as "8" becomes "8折". parseDouble throws on text that is not a
				// number.
				String discount = coupon6.get(position).getDiscountText() + "";
				double tmp = Double.parseDouble(discount);
				if(discount.contains(".")){
					SpanPriceFormatter.getInstance().span(holder.txtZengJiuQuan,
							new BigDecimal(discount).setScale(1, RoundingMode.DOWN).toPlainString() + "折",
							-1, 0.7f, 2);
				} else {
					SpanPriceFormatter.getInstance().span(holder.txtZengJiuQuan, (int) tmp + "折", -1, 0.7f, 1);
				}
				
				if (coupon6.get(position).isCannotUse()) {
					disableItemStyle(holder);
				} else {
					holder.layoutMark
							.setBackgroundResource(R.drawable.shape_coupon_half_violet);
					holder.layoutBorder
							.setBackgroundResource(R.drawable.shape_coupon_half_border_violet);
					holder.couponName.setTextColor(getResources().getColor(
							R.color.v3_coupon_violet));
					holder.imgView
							.setImageResource(R.drawable.v3_coupon_selected_violet);
					holder.layoutItem.setBackgroundResource(R.drawable.v3_coupon_bg_violet);
				}
				
			} else {
				// The amount is truncated, not rounded: "20.9" shows "20元".
				int x = (int) Double.parseDouble(coupon6.get(position).getDiscount());
				SpanPriceFormatter.getInstance().span(holder.txtZengJiuQuan, x + "元", -1, 0.5f, 1);
				
				// These listed raw type values get the green style and keep the amount text. Other
				// types get orange, and their amount is overwritten with "券".
				if (coupon6.get(position).getType() == 2
						|| coupon6.get(position).getType() == 0x0100
						|| coupon6.get(position).getType() == 0x0400
						|| coupon6.get(position).getType() == 0x2000) {
					if (coupon6.get(position).isCannotUse()) {
						disableItemStyle(holder);
					} else {
						holder.layoutBorder
								.setBackgroundResource(R.drawable.shape_coupon_half_border_green);
						holder.layoutMark
								.setBackgroundResource(R.drawable.shape_coupon_half_green);
						holder.imgView
								.setImageResource(R.drawable.v3_coupon_selected_green);
						holder.couponName.setTextColor(getResources().getColor(
								R.color.v3_coupon_green));
						holder.layoutItem.setBackgroundResource(R.drawable.v3_coupon_bg_green);
					}
					
				} else {
					holder.txtZengJiuQuan.setText("券");
					if (coupon6.get(position).isCannotUse()) {
						disableItemStyle(holder);
					} else {
						holder.layoutBorder
								.setBackgroundResource(R.drawable.shape_coupon_half_border_orange);
						holder.layoutMark
								.setBackgroundResource(R.drawable.shape_coupon_half_orange);
						holder.imgView
								.setImageResource(R.drawable.v3_coupon_selected_orange);
						holder.couponName.setTextColor(getResources().getColor(
								R.color.v3_coupon_orange));
						holder.layoutItem.setBackgroundResource(R.drawable.v3_coupon_bg_orange);
					}
					
				}

			}

			// The check mark shows when the row's code matches the order's single coupon or any
			// entry in its coupon list.
			if (Session.getInstance().getOrderInfo() != null) {
				String couponCode = coupon6.get(position).getCouponCode();
				ArrayList<String> coupCodes = new ArrayList<String>();
				if (Session.getInstance().getOrderInfo().getCoupon() != null) {
					coupCodes.add(Session.getInstance().getOrderInfo().getCoupon().getCouponCode());
				}
				if (Session.getInstance().getOrderInfo().getCouponList() != null && Session.getInstance().getOrderInfo().getCouponList().size() > 0) {
					for (ECoupon ecoupon : Session.getInstance().getOrderInfo().getCouponList()) {
						coupCodes.add(ecoupon.getCouponCode());
					}
				}
				if (coupCodes.size() > 0) {
					// Each mismatch hides the mark, and a match shows it and stops the loop, so
					// the final state reflects whether any code matched.
					for (String string : coupCodes) {
						if (string.equals(couponCode)) {
							holder.imgView.setVisibility(View.VISIBLE);
							break;
						} else {
							holder.imgView.setVisibility(View.GONE);
						}
					}

				} else {
					holder.imgView.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}
	
	class ViewHolder2 {
		TextView couponName;
		TextView couponCode;
		TextView endDate;
		TextView txtZengJiuQuan;
		TextView tvType;
		LinearLayout layoutMark;
		LinearLayout layoutBorder;
		ImageView imgView;
		LinearLayout layoutItem;
	}
	
	/**
	 * Greys a coupon that cannot be used. The check-mark image is left unchanged.
	 */
	private void disableItemStyle(ViewHolder2 holder) {
		holder.layoutMark.setBackgroundResource(R.drawable.shape_coupon_half_gray);
		holder.layoutBorder.setBackgroundResource(R.drawable.shape_coupon_half_border_gray);
		holder.layoutItem.setBackgroundResource(R.drawable.v3_coupon_bg_gray);
		holder.couponName.setTextColor(getResources().getColor(R.color.gray_btn));
	}

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.coupon);
		return 0;
	}

	/** 多个赠品 */
	class ProductSpecAdapter extends BaseAdapter  {
		private ECoupon coupon;

		public ProductSpecAdapter(Context context, ECoupon coupon) {
			super();
			this.coupon = coupon;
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
			// The freshly created holder is discarded when a recycled view supplies its own.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.coupspec_item, null);
				holder.lay = (LinearLayout) convertView
						.findViewById(R.id.coupspec_item_lay);
				holder.txt = (TextView) convertView
						.findViewById(R.id.coupspec_item_txt);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.coupspec_item_cbk);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EProduct pro = coupon.getCommoditys().get(position);
			holder.comId = pro.getCommodityId();
			holder.txt.setText(pro.getCommodityName());
			// Cleared first because a recycled row may still show an earlier tick.
			holder.check.setChecked(false);
			// Splitting compares whole ids, so "1" is not ticked by "11|".
			String[] comIds = selectedIds.split("\\|");
			for (int i = 0; i < comIds.length; i++) {
				if (comIds[i].equals(pro.getCommodityId())) {
					holder.check.setChecked(true);
				}
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout lay;
			TextView txt;
			CheckBox check;
			String comId;
		}
	}
	
	
}
