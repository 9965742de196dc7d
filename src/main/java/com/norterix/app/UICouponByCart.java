/*
 * Lets the user pick coupons for the cart held in Session: it loads the cart's coupon group in the
 * background ("get"), lists it, and on each choice writes the coupon into the cart and sends the
 * cart back to the server ("query"). The server's reply decides the next step: a returned coupon
 * opens a dialog where gift items can be ticked, a reply with shared coupons closes the screen,
 * and any other response code marks the choice unconfirmed. Non-shared coupons replace the cart's
 * single coupon, while shared coupons are added to or removed from the cart's coupon list. Both
 * list adapters read Session and the selectIds string on every bind, so notifyDataSetChanged after
 * changing them refreshes the ticks.
 */
package com.norterix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.base.BaseUI;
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
import com.norterix.utils.SharedCouponStore;
import com.norterix.utils.SpanPriceFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UICouponByCart extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView m_imgBack;        //返回图片按钮
	private ImageView m_imgSet;
	private TextView m_tvTitle;        //顶部文本
	private TextView m_tvNameinput;

	private EditText m_etCode;            //优惠券编号
	private Button m_btComfirm;                    //确定
	private Button m_btCancel;                    //取消
	private ListView m_lvCoupon;
	private LinearLayout m_layoutbind;
	private TextView m_tvOnlyUseOne;

	/**
	 * Set on each list tap; after a failed query, a shared coupon kept here is removed from
	 * SharedCouponStore and the field is cleared.
	 */
	private ECoupon selectedCoupon ;//本次点击的优惠券

	private String strTag = "UICouponByCart BBB";
	/**
	 * Code sent with the next query, taken from the edit box or a tapped row and reused by the
	 * spec dialog's confirm button.
	 */
	private String couponCode = "";
	/**
	 * Commodity ids picked in the spec dialog, each followed by '|', e.g. "p1|p2|"; emptied each
	 * time the dialog opens.
	 */
	private String selectIds = "";
	/**
	 * "1" for a code typed into the box, "2" for a coupon picked from the list; copied into every
	 * ECoupon written to the cart and read by cancelCoupon to choose which views to restore.
	 */
	private String couponKind;

	/**
	 * Starts true and becomes false when a query fails or throws; while it is false, leaving by
	 * back key or back image clears the cart's single coupon.
	 */
	private Boolean flagConfirm = true;//标识优惠券是否被确认

	/**
	 * The spec dialog currently open; set to null on each way of closing it.
	 */
	private AlertDialog convertDialog;

	/**
	 * True when the coupon in the open dialog lists commodities, which makes its confirm button
	 * require a selection.
	 */
	private boolean hasCoupousCommodity = false;

	private CouponCommodityAdapter couponCommodityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		refreshCouponView();
		// The "get" action is served by onAsyncTaskInBackground and its result reaches
		// showCouponList through onAsyncTaskEnd.
		executeAsyncTask("get");
	}

	private void initViews() {

		m_tvTitle = (TextView) findViewById(R.id.txt_titmain);
		m_imgBack = (ImageView) findViewById(R.id.imgview_back);
		m_imgSet = (ImageView) findViewById(R.id.imgview_set);
		m_etCode = (EditText) findViewById(R.id.coupon_edt);
		m_btComfirm = (Button) findViewById(R.id.coupon_btn_ok);
		m_btCancel = (Button) findViewById(R.id.coupon_btn_cancel);
		m_layoutbind = (LinearLayout) findViewById(R.id.coupon_layoutbind);
		m_tvNameinput = (TextView) findViewById(R.id.coupon_txtinputname);
		m_lvCoupon = (ListView) findViewById(R.id.v3_coupon_listview);
		View emptyView = findViewById(R.id.v3_coupons_empty);
		emptyView.setBackgroundResource(R.drawable.v3_coupon_no_coupous);
		// The empty view stays visible until showCouponList sets an adapter holding at least one
		// coupon.
		m_lvCoupon.setEmptyView(emptyView);

		m_tvTitle.setText(R.string.title_coupin);
		m_imgSet.setVisibility(View.GONE);

		m_imgBack.setOnClickListener(this);
		m_btComfirm.setOnClickListener(this);
		m_btCancel.setOnClickListener(this);
		m_lvCoupon.setOnItemClickListener(this);

		m_tvOnlyUseOne = (TextView) findViewById(R.id.coupon_tv_only_use_one);

	}

	/**
	 * 刷新优惠券界面，展示优惠券信息
	 */
	public void refreshCouponView() {
		try {
			// Only the cart's single coupon is looked at; with no cart or no coupon, couponKind
			// stays unset and the views keep their layout defaults.
			if (Session.getInstance().getCart() != null && Session.getInstance().getCart().getCoupon() != null) {
				ECoupon coupon = Session.getInstance().getCart().getCoupon();
				couponKind = coupon.getCouponKind();
				// Kind "1" (a typed code) shows the coupon's name in place of the input row; any
				// other kind keeps the input row.
				if (coupon.getCouponKind().equals("1")) {
					m_tvNameinput.setText(coupon.getCouponName());
					m_tvNameinput.setVisibility(View.VISIBLE);
					m_layoutbind.setVisibility(View.GONE);
				} else {
					m_layoutbind.setVisibility(View.VISIBLE);
					m_tvNameinput.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any exception while reading the coupon, such as a null kind, is printed and the
			// views are left as they were.
			e.printStackTrace();
		}
	}

	/**
	 * 优惠券规格选择框
	 *
	 * @param coupon
     */
	public void showCouponSpecDialog(final ECoupon coupon) {
		if (coupon == null) {
			return;
		}
		// Clears the selection of an earlier dialog before the defaults below are added.
		selectIds = "";
		View v = View.inflate(this.getApplicationContext(), R.layout.coupspec, null);
		TextView tv_title = (TextView) v.findViewById(R.id.coupspec_txttitle); //head title
		TextView tv_ok = (TextView) v.findViewById(R.id.coupspec_comfirm);
		TextView tv_cancel = (TextView) v.findViewById(R.id.coupspec_cancel);
		LinearLayout lay = (LinearLayout) v.findViewById(R.id.coupspec_layout); //商品优惠券
		final TextView tv_content = (TextView) v.findViewById(R.id.coupspec_txt); //商品优惠券 显示优惠信息 如满99减10
		final ListView lv_commodity = (ListView) v.findViewById(R.id.coupspec_listview); //可用商品列表  指定商品可用时

		ImageView img_close = (ImageView) v.findViewById(R.id.coupspec_close);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without touching the cart, so the coupon written before the query stays
				// in place.
				convertDialog.dismiss();
				convertDialog = null;
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.cart.coupon.click").setYgm_action_type("1")
						.setYgm_action_tag("1").setYgm_action_referrer_tag(coupon.getCouponCode()));

				if (hasCoupousCommodity) {
					// split drops the trailing empty piece, so "p1|p2|" gives two ids; an empty
					// selectIds would give one empty piece, which is why the empty case is tested
					// first.
					String[] arr = selectIds.split("\\|");
					if (selectIds.equals("")) {
						DialogManager.getInstance().showToast(UICouponByCart.this, "请选择");
					} else if (arr.length > Integer.valueOf(coupon.getMaxCount())) {
						DialogManager.getInstance().showToast(UICouponByCart.this, "请选择" + Integer.valueOf(coupon.getMaxCount()) + "件商品");
					} else {
						flagConfirm = true;
						// Writes the code and picked ids into the cart's single coupon and closes
						// the screen; no new query is sent.
						applyCouponWithIds(couponCode, selectIds);
						convertDialog.dismiss();
						convertDialog = null;
						finish();
					}
				} else {
					flagConfirm = true;
					applyCoupon(couponCode);
					convertDialog.dismiss();
					convertDialog = null;
					finish();
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.cart.coupon.click").setYgm_action_type("1")
						.setYgm_action_tag("2").setYgm_action_referrer_tag(coupon.getCouponCode()));

				// Removes the cart's single coupon and shows a toast; the screen itself stays
				// open.
				cancelCoupon();
				if (convertDialog != null && convertDialog.isShowing()) {
					convertDialog.dismiss();
				}
				convertDialog = null;
			}
		});
		lv_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Rows of this list are bound by CouponCommodityAdapter, whose holder carries the
				// row's commodity id.
				CouponItemHolder viewHolder = (CouponItemHolder) view.getTag();
				String commodityid = viewHolder.commodityId;
				if (viewHolder.checkBox.isChecked()) {
					viewHolder.checkBox.setChecked(false);
					// Prefixing '|' frames every id with bars, so removal cannot match part of a
					// longer id. Example: removing "a" from "a|b|" goes "|a|b|" to "|b|" to "b|".
					selectIds = ("|" + selectIds).replace("|" + commodityid + "|", "|").substring(1);
				} else {
					viewHolder.checkBox.setChecked(true);
					selectIds += commodityid + "|";
				}
				// getView rebuilds each checkbox from selectIds, so the string, not the checkbox,
				// decides what stays ticked.
				couponCommodityAdapter.notifyDataSetChanged();
			}
		});
		if (coupon.getCommoditys().size() > 0) {
			hasCoupousCommodity = true;
			lv_commodity.setVisibility(View.VISIBLE);
			lay.setVisibility(View.GONE);

			tv_title.setText("请您选择" + coupon.getMaxCount() + "项以下赠品");

			//设置默认已选商品id
			int maxCount = Integer.valueOf(coupon.getMaxCount());
			int commodityCount = coupon.getCommoditys().size();
			// When the limit equals the number of items, all are ticked by default: maxCount 2
			// with two items gives "p1|p2|".
			if(maxCount == commodityCount){
				for (int i = 0;i<coupon.getCommoditys().size();i++){
					selectIds += ((EProduct) coupon.getCommoditys().get(i)).getCommodityId()  + "|";
				}
			}

			couponCommodityAdapter = new CouponCommodityAdapter(this, coupon);
			lv_commodity.setAdapter(couponCommodityAdapter);
		} else {
			hasCoupousCommodity = false;
			lv_commodity.setVisibility(View.GONE);
			lay.setVisibility(View.VISIBLE);

			tv_title.setText("优惠");
			tv_content.setText(coupon.getCouponName());
		}

		convertDialog = new AlertDialog.Builder(this).create();
		convertDialog.show();
		// setContentView follows show(), since an AlertDialog installs its own layout when first
		// shown and would replace a view set before.
		convertDialog.setContentView(v);

		// Back presses cannot dismiss the dialog; only the close, confirm and cancel controls do.
		convertDialog.setCancelable(false);
		//设置dialog中内容的大小
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = convertDialog.getWindow().getAttributes();
		// 86% of screen width in integer math, e.g. 1080 px gives 928 px.
		params.width = dm.widthPixels * 86 / 100;
		convertDialog.getWindow().setAttributes(params);

	}

	/**
	 * 选择单个优惠券 编号，但没有应用
	 *
	 * @param couponCode 优惠券编号
	 */
	public void applyCoupon(String couponCode) {
		// Same as applyCouponWithIds with no commodity ids.
		applyCouponWithIds(couponCode, "");
	}

	/**
	 * 选择单个优惠券 编号，但没有应用
	 *
	 * @param couponCode 优惠券编号
	 */
	public void applyCouponWithIds(String couponCode, String xIds) {

		// Replaces rather than edits the cart's single coupon, so fields of the earlier coupon are
		// dropped; with no cart nothing happens. The cart is only changed locally here;
		// submitCouponCode is what sends it.
		if (Session.getInstance().getCart() != null) {
			ECoupon coupon = new ECoupon();
			coupon.setCouponCode(couponCode);
			coupon.setCouponKind(couponKind);
			coupon.setSelectId(xIds);
			Session.getInstance().getCart().setCoupon(coupon);
		}

	}

	/**
	 * 切换共享优惠券（包括：选择单个优惠券和取消单个优惠券）
	 *
	 * @param couponCode 优惠券编号
	 */
	private void toggleSharedCoupon(final String couponCode) {

		if (Session.getInstance().getCart() != null) {
			ECoupon coupon = new ECoupon();
			coupon.setCouponCode(couponCode);
			coupon.setCouponKind(couponKind);
			if (Session.getInstance().getCart().getCouponList() != null) {
				boolean exist = false;
				// Looks the code up by string equality; the first match ends the search.
				for (ECoupon ecoupon : Session.getInstance().getCart().getCouponList()) {
					if (ecoupon.getCouponCode().equals(couponCode)) {
						exist = true;
						break;
					}
				}
				if (exist) {

					// Removal waits for the user's confirmation and sends no query; the list is
					// redrawn so its tick disappears.
					DialogUtils.showConfirmDialog(mActivity, "提示", "是否确认取消使用该优惠券？", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// Searches by code again at click time instead of reusing the earlier
							// match; only the first matching entry is removed.
							for (int i = 0; i < Session.getInstance().getCart().getCouponList().size(); i++) {
								if (((ECoupon) Session.getInstance().getCart().getCouponList().get(i)).getCouponCode().equals(couponCode)) {
									Session.getInstance().getCart().getCouponList().remove(i);
									((CouponListAdapter2) m_lvCoupon.getAdapter()).notifyDataSetChanged();
									break;
								}
							}

						}
					}, true);

				} else {
					// A new shared coupon is appended and the whole cart is queried again.
					Session.getInstance().getCart().getCouponList().add(coupon);
					executeAsyncTask("query");
				}
			} else {
				// First shared coupon: the cart gets a fresh list holding just this one.
				ArrayList<ECoupon> coupons = new ArrayList<ECoupon>();
				coupons.add(coupon);
				Session.getInstance().getCart().setCouponList(coupons);
				executeAsyncTask("query");
			}
		}
	}

	/**
	 * 应用优惠券
	 */
	public void submitCouponCode() {
		// Writes the coupon into the cart first, because the query sends Session's current cart.
		applyCoupon(couponCode);
		executeAsyncTask("query");
	}

	/**
	 * 取消优惠券
	 */
	public void cancelCoupon() {

		// With no cart this does nothing; with no single coupon it only warns.
		if (Session.getInstance().getCart() != null) {
			if (Session.getInstance().getCart().getCoupon() == null) {
				DialogManager.getInstance().showToast(this, "请先选择一张优惠码");
			} else {
				Session.getInstance().getCart().setCoupon(null);

				// Kind "1" brings back the input row and kind "2" redraws the list so its tick
				// goes away; couponKind is the last kind set on this screen, not read from the
				// removed coupon.
				if (couponKind.equals("1")) {
					m_tvNameinput.setVisibility(View.GONE);
					m_layoutbind.setVisibility(View.VISIBLE);
				} else if (couponKind.equals("2")) {
					if (m_lvCoupon.getAdapter() != null) {
						((CouponListAdapter2) m_lvCoupon.getAdapter()).notifyDataSetChanged();
					}
				}

				DialogManager.getInstance().showToast(this, "取消成功");
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			{

				// An unconfirmed choice is dropped from the cart before leaving; returning true
				// consumes the back event.
				if (Session.getInstance().getCart() != null && flagConfirm == false) {
					Session.getInstance().getCart().setCoupon(null);
				}

				finish();

			}
			break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coupon_btn_ok: {
				// Blank or whitespace-only input is refused; otherwise the trimmed code is sent as
				// kind "1".
				if (m_etCode.getText().toString().trim().equals("")) {
					DialogManager.getInstance().showToast(this, "优惠码不能为空");
				} else {
					couponKind = "1";
					couponCode = m_etCode.getText().toString().trim();
					submitCouponCode();
				}
			}
			break;
			case R.id.coupon_btn_cancel: {
				cancelCoupon();
			}
			break;
			case R.id.imgview_back: {

				// Same cleanup as the back key.
				if (Session.getInstance().getCart() != null && flagConfirm == false) {
					Session.getInstance().getCart().setCoupon(null);
				}

				finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
		// The row's ECoupon comes from codeText's tag, set in CouponListAdapter2.getView, because
		// getItem returns only the position.
		CouponItemHolder mViewHolder = (CouponItemHolder) v.getTag();
		ECoupon selCoupon = (ECoupon) mViewHolder.codeText.getTag();

		// Shared coupons toggle in the cart's list; others replace the single coupon and are
		// queried at once, using the code shown in the row.
		if (selCoupon.isShared()) {

			this.selectedCoupon = selCoupon;
			couponCode = selCoupon.getCouponCode();
			couponKind = "2";

			//执行共享优惠券的逻辑
			toggleSharedCoupon(couponCode);

		} else {

			this.selectedCoupon = selCoupon;
			String sCodeName = mViewHolder.codeText.getText().toString();
			couponKind = "2";
			couponCode = sCodeName;
			submitCouponCode();
		}
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] args) {
		// The loading dialog is shown for both actions and hidden at the start of onAsyncTaskEnd.
		DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
	}

	@Override
	public Object onAsyncTaskInBackground(String action, Object[] args) throws UnsupportedEncodingException {
		// Both actions send Session's current cart; an unknown action yields null.
		if (action.equals("get")) {
			return ProductClient.getCouponGroupByCart(Session.getInstance().getCart());
		} else if (action.equals("query")) {
			return ProductClient.refreshCart(Session.getInstance().getCart());
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] args, Object result) {
		DialogManager.getInstance().dismissLoading();

		// The result is cast to EMoreCoupn for "get" and to String for "query", matching what
		// onAsyncTaskInBackground returned for each.
		if (apiFuncName.equals("get")) {
			showCouponList((EMoreCoupn) result);
		}
		if (apiFuncName.equals("query")) {
			try {
				String w = (String) result;
				// A null or empty reply only shows a toast; flagConfirm is left as it was.
				if (w == null || w.equals("")) {
					DialogManager.getInstance().showToast(this, getString(R.string.dialog_refresh_failed));
				} else {
					ApiRequest message = new ApiRequest(w);
					ECart ecart = CouponUtils.parseCart(message);
					// Response codes "1" and "405" both count as success.
					if (ecart.getRspCode().equals("1") || ecart.getRspCode().equals("405")) {
						ECoupon coupon = ecart.getCoupon();
						// Without a single coupon in the reply, the screen closes only when the
						// reply carries shared coupons; otherwise it stays open.
						if (coupon == null) {

							if (ecart.getCouponList() != null && ecart.getCouponList().size() > 0) {
								finish();
							}

						} else {
							//触发规格选择框
							showCouponSpecDialog(coupon);
						}

					} else {

						//优惠券使用失败则从共享优惠券中移除此张优惠券
						if (selectedCoupon != null) {
							if (selectedCoupon.isShared()) {
								SharedCouponStore.removeCoupon(selectedCoupon);
								selectedCoupon = null;
							}
						}

						flagConfirm = false;

						DialogManager.getInstance().showToast(this, ecart.getRspMsg());
					}
				}
			} catch (Exception ee) {
				// Any parse or cast error is handled like a failed response, except that
				// SharedCouponStore is left alone.
				ee.printStackTrace();
				flagConfirm = false;
				DialogManager.getInstance().showToast(this, getString(R.string.dialog_refresh_failed));
			}
		}
	}

	private void showCouponList(EMoreCoupn coupons) {

		// A null result changes nothing; an empty list keeps the previous adapter, if any, and
		// hides the cancel button.
		if (coupons != null) {
			if (coupons.getCoupons() != null && coupons.getCoupons().size() > 0) {
				m_lvCoupon.setAdapter(new CouponListAdapter2(this, coupons.getCoupons()));
				m_btCancel.setVisibility(View.VISIBLE);
			} else {
				m_btCancel.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected int getLayoutResId() {
		// Sets the coupon layout directly instead of returning its id, and returns 0.
		setContentView(R.layout.coupon);
		return 0;
	}

	/**
	 * Binds each ECoupon to a coup_item row: colour and label follow the coupon's category and
	 * isCannotUse, and the tick follows whether its code is in the cart.
	 */
	class CouponListAdapter2 extends BaseAdapter {

		private List<ECoupon> coupons;

		public CouponListAdapter2(Context context, List<ECoupon> coupons) {
			this.coupons = coupons;

		}

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the coupon; callers read the coupon from codeText's tag
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
		                    ViewGroup parent) {
			// The fresh holder is only kept for a new row; recycled rows switch to the holder
			// stored in their tag.
			CouponItemHolder viewHolder = new CouponItemHolder();
			ECoupon coupon = coupons.get(position);
			if (convertView == null) {
				convertView = View
						.inflate(parent.getContext(), R.layout.coup_item, null);

				viewHolder.nameText = (TextView) convertView.findViewById(R.id.coup_item_name);
				viewHolder.codeText = (TextView) convertView.findViewById(R.id.coup_item_code);
				viewHolder.dateText = (TextView) convertView.findViewById(R.id.coup_item_date);
				viewHolder.typeText = (TextView) convertView.findViewById(R.id.coup_item_type);
				viewHolder.giftText = (TextView) convertView.findViewById(R.id.coup_item_zeng);
				viewHolder.markLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_laymark);
				viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.coup_item_on);
				viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_layout);
				viewHolder.borderLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_shape_coupon_half_border);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CouponItemHolder) convertView.getTag();
			}
			//set tag
			viewHolder.codeText.setTag(coupons.get(position));
			viewHolder.codeText.setText(coupons.get(position).getCouponCode());
			viewHolder.nameText.setText(coupons.get(position).getCouponName());
			viewHolder.dateText.setText(coupons.get(position).getEndDate());
			viewHolder.typeText.setText(CouponUtils.formatCouponValue(coupons.get(position).getType(), coupons.get(position).getLimitPrice()));

			// getCouponCategory picks the style: 0 a gift label and 2 a coupon label in blue, 3 a
			// discount label in violet, any other value an amount label in green or orange.
			if(CouponUtils.getCouponCategory(coupons.get(position).getType()) == 0) {
				viewHolder.giftText.setText("赠");

				//人为控制优惠券颜色
				if (coupons.get(position).isCannotUse()) {
					// The disabled style recolours backgrounds and name only; the tick icon keeps
					// its previous image.
					setDisabledStyle(viewHolder);
				} else {
					viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_blue);
					viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
					viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_blue));

					viewHolder.selectedIcon.setImageResource(R.drawable.v3_coupon_selected_blue);
					viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
				}

			} else if(CouponUtils.getCouponCategory(coupons.get(position).getType()) == 2) {
				viewHolder.giftText.setText("券");

				//人为控制优惠券颜色
				if (coupons.get(position).isCannotUse()) {
					setDisabledStyle(viewHolder);
				} else {
					viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_blue);
					viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
					viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_blue));

					viewHolder.selectedIcon.setImageResource(R.drawable.v3_coupon_selected_blue);
					viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
				}

			} else if(CouponUtils.getCouponCategory(coupons.get(position).getType()) == 3) {

				// Overwrites the formatCouponValue text set above for this category.
				viewHolder.typeText.setText("指定分类可用");
				// Concatenating with "" turns the value into a string, whose dot decides which
				// label format is used.
				String discount = ""+coupons.get(position).getDiscountText();
				double dd=Double.parseDouble(discount);
				int i=(int)dd;
				if(discount.contains(".")){
					// Keeps one decimal digit of the discount, e.g. "8.5" gives 8 and the tenths
					// digit 5, so the label reads "8.5折". "8.75" would give "8.7折".
					SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.giftText,i+"."+(int)(Math.round(dd*100)/10%10) +"折",-1,0.7f,2);//设置尾部大小为原来大小的 0.7倍
				}else {
					// A whole discount such as "8" gives "8折".
					SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.giftText,i+"折",-1,0.7f,1);//设置尾部大小为原来大小的 0.7倍
				}

				//人为控制优惠券颜色
				if (coupons.get(position).isCannotUse()) {
					setDisabledStyle(viewHolder);
				} else {
					viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_violet);
					viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_violet);
					viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_violet));

					viewHolder.selectedIcon.setImageResource(R.drawable.v3_coupon_selected_violet);
					viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_violet);
				}
			} else {
				// The amount is cut to whole units: "20.50" gives "20元".
				int i= (int) Double.parseDouble(coupons.get(position).getDiscount());
				SpanPriceFormatter.getInstance().setTailRelativeSize(viewHolder.giftText,i+"元",-1,0.5f,1);//设置尾部大小为原来大小的 0.5倍

				// Types 2, 256, 1024 and 8192 keep the amount label in green; every other type
				// replaces it with "券" in orange.
				if(coupons.get(position).getType() == 2 || coupons.get(position).getType() == 256 ||
						coupons.get(position).getType() == 1024 || coupons.get(position).getType() == 8192) {

					//人为控制优惠券颜色
					if (coupons.get(position).isCannotUse()) {
						setDisabledStyle(viewHolder);
					} else {
						viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_green);
						viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_green);
						viewHolder.selectedIcon.setImageResource(R.drawable.v3_coupon_selected_green);
						viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_green));
						viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_green);
					}

				} else {
					viewHolder.giftText.setText("券");

					//人为控制优惠券颜色
					if (coupons.get(position).isCannotUse()) {
						setDisabledStyle(viewHolder);
					} else {
						viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_orange);
						viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_orange);
						viewHolder.selectedIcon.setImageResource(R.drawable.v3_coupon_selected_orange);
						viewHolder.nameText.setTextColor(getResources().getColor(R.color.v3_coupon_orange));
						viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_orange);
					}
				}

			}

			//control selected colour
			if (Session.getInstance().getCart() != null) {

				// The tick is recomputed on every bind from the cart's single coupon and shared
				// list, so notifyDataSetChanged after a cart change updates it. With no cart the
				// icon keeps whatever the recycled row had.
				String code = coupons.get(position).getCouponCode();

				ArrayList<String> codes = new ArrayList<String>();

				//优惠券
				if (Session.getInstance().getCart().getCoupon() != null) {
					codes.add(Session.getInstance().getCart().getCoupon().getCouponCode());
				}

				//共享优惠券列表
				if (Session.getInstance().getCart().getCouponList() != null) {
					if (Session.getInstance().getCart().getCouponList() != null && Session.getInstance().getCart().getCouponList().size() > 0) {
						for (ECoupon coupon2 : Session.getInstance().getCart().getCouponList()) {
							codes.add(coupon2.getCouponCode());
						}
					}
				}

				if (codes.size() > 0) {

					boolean found = false;
					for (String str : codes) {
						if (str.equals(code)) {
							found = true;
							break;
						}
					}

					if (found) {
						viewHolder.selectedIcon.setVisibility(View.VISIBLE);
					} else {
						viewHolder.selectedIcon.setVisibility(View.GONE);
					}

				} else {
					viewHolder.selectedIcon.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

	}

	/**
	 * Greys out a coupon that isCannotUse marks; the tick icon and labels are not changed here.
	 */
	private void setDisabledStyle(CouponItemHolder viewHolder) {
		//人为控制优惠券颜色
		viewHolder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_gray);
		viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_gray);
		viewHolder.itemLayout.setBackgroundResource(R.drawable.v3_coupon_bg_gray);
		viewHolder.nameText.setTextColor(getResources().getColor(R.color.gray_btn));
	}

	/**
	 * Shared by both adapters; checkBox and commodityId are only filled by CouponCommodityAdapter,
	 * which also uses nameText and itemLayout.
	 */
	class CouponItemHolder {
		TextView nameText;
		TextView codeText;
		TextView dateText;
		TextView typeText;
		TextView giftText;
		LinearLayout markLayout;
		ImageView selectedIcon;
		LinearLayout itemLayout;
		LinearLayout borderLayout;

		//for 优惠券规格选择框
		CheckBox checkBox;
		String commodityId;
	}

	/**
	 * Lists the coupon's commodities with one checkbox each; the ticks come from selectIds alone.
	 */
	class CouponCommodityAdapter extends BaseAdapter {

		private ECoupon coupon;

		public CouponCommodityAdapter(Context context, ECoupon coupon) {
			this.coupon = coupon;
		}

		@Override
		public int getCount() {
			return coupon.getCommoditys().size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			CouponItemHolder viewHolder = new CouponItemHolder();

			if (view == null) {
				view = View
						.inflate(viewGroup.getContext(), R.layout.coupspec_item, null);

				viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.coupspec_item_lay);
				viewHolder.nameText = (TextView) view.findViewById(R.id.coupspec_item_txt);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.coupspec_item_cbk);

				view.setTag(viewHolder);
			} else {
				viewHolder = (CouponItemHolder) view.getTag();
			}

			EProduct product = (EProduct) coupon.getCommoditys().get(i);
			viewHolder.commodityId = product.getCommodityId();
			viewHolder.nameText.setText(product.getCommodityName());
			// Cleared first so a recycled row does not keep the tick of the item it showed before.
			viewHolder.checkBox.setChecked(false);

			// Splitting "p1|p2|" gives "p1" and "p2"; an empty selectIds gives one empty piece,
			// which matches no real id.
			String[] str = selectIds.split("\\|");
			for (int j = 0; j < str.length; j++) {
				if (str[j].equals(product.getCommodityId())) {
					viewHolder.checkBox.setChecked(true);
				}
			}


			return view;
		}
	}
}
