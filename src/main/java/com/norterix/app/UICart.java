/*
 * Shows the shopping cart screen and keeps the cart data in the Session singleton in step with the
 * server. On each resume it takes cart items from the session or, failing that, from the local
 * cache, stores them in the session's CartInfo and starts an async refresh. The refresh response
 * is parsed by CartParser and drives the whole screen: the list adapter, the coupon, tip and
 * gather views, totals and the empty-cart state. CartAdapter.saveItemCount puts per-row counts
 * into the session and starts the same refresh. Settling copies the session CartInfo into a
 * SettleInfo, going through login first when needed, and a static flag lets the return from that
 * login skip one reload.
 */
package com.norterix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.api.CartSerializer;
import com.norterix.app.base.BaseUI;
import com.norterix.app.login.UILogin;
import com.norterix.entity.Session;
import com.norterix.entity.model.CartDiscount;
import com.norterix.entity.model.CartInfo;
import com.norterix.entity.model.CartItem;
import com.norterix.entity.model.CouponTip;
import com.norterix.entity.model.SettleInfo;
import com.norterix.util.CacheHelper;
import com.norterix.util.CartParser;
import com.norterix.util.DialogHelper;
import com.norterix.util.JsonResponse;
import com.norterix.utils.PriceFormatter;
import com.norterix.util.ViewHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class UICart extends BaseUI implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView backButton;
	private ImageView clearAllButton;
	private TextView titleView;
	private ListView cartListView;
	private RelativeLayout emptyCartLayout;
	private RelativeLayout cartContentLayout;
	private Button emptyCartButton;
	private Button settleButton;
	private LinearLayout couponLayout;
	private LinearLayout gatherLayout;// 集

	private TextView totalPriceView;
	private TextView discountPriceView;
	private TextView couponTipOneView;
	private TextView couponTipTwoView;
	private TextView couponCountView;
	private TextView despTipView;
	private TextView gatherCountView;// 集

	/**
	 * Shows the number typed on the numeric keypad; onItemClick parses it back with
	 * Integer.valueOf before handling each key, so it must always hold digits.
	 */
	private TextView keypadCountView;

	/**
	 * Replaced on every refresh response with a new adapter over the combined normal and extra
	 * items.
	 */
	private CartAdapter cartAdapter;
    private KeypadAdapter keypadAdapter;
	/**
	 * While true, both the coupon entry and the settle button refuse to go on and ask the user to
	 * finish editing first.
	 */
	private boolean editingFinished = false;
	/**
	 * Scratch value parsed from keypadCountView during a key press; only its string form is used
	 * afterwards.
	 */
	private int keypadValue = 0;
	/**
	 * When set, the next digit key clears the keypad number instead of appending to it, and the
	 * flag is reset after that one use.
	 */
	private boolean replaceNextInput;
	/**
	 * Result code of the latest refresh response; "403" or "202" makes the settle button show
	 * commodityTipMessage instead of settling. It starts empty, so settlement is allowed before
	 * any response arrives.
	 */
	private String commodityTip = "";
	private String commodityTipMessage = "";
	/**
	 * Grid position of the last pressed keypad key other than the blank key at 9; KeypadAdapter
	 * paints it with a highlight background.
	 */
	private int selectedKeyIndex;
	/**
	 * Labels of the twelve keypad keys in grid order: index 9 is a blank key that onItemClick
	 * ignores and index 11 is backspace, drawn as an image.
	 */
	private String[] keypadKeys = { "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "", "0", "X" };
	/**
	 * Static, so it outlives any one instance. False makes only the next onResume skip its reload;
	 * onResume and onPause then set it back to true. onActivityResult clears it after sending a
	 * freshly logged-in user to settlement.
	 */
	public static boolean skipReload = true;
	// 列表恢复时的位置和偏移
	int savedPosition;
	/**
	 * Passed to setSelectionFromTop after each adapter rebuild, so the list keeps its place
	 * instead of jumping to the top when a refresh redraws it.
	 */
	int savedOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cart);

		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		clearAllButton = (ImageView) findViewById(R.id.imgview_set);

		// The clear-all icon stays hidden until updateEmptyState sees a non-empty cart.
		clearAllButton.setVisibility(View.GONE);
		titleView.setText(R.string.title_cart);
		clearAllButton.setImageResource(R.drawable.cart_del_all);

		backButton.setOnClickListener(this);
		clearAllButton.setOnClickListener(this);

		View parentView = findViewById(R.id.screencart);
		ViewHelper.adjust(parentView, this);

		totalPriceView = (TextView) findViewById(R.id.txtTotalPrice_cart);
		discountPriceView = (TextView) findViewById(R.id.txtyouhuiPrice_cart);

		emptyCartLayout = (RelativeLayout) findViewById(R.id.relayEmpty_cart);

		cartContentLayout = (RelativeLayout) findViewById(R.id.lay_cart);
		cartListView = (ListView) findViewById(R.id.list_cart);
		emptyCartButton = (Button) findViewById(R.id.btnEmpty_cart);
		settleButton = (Button) findViewById(R.id.btnGoSettle_cart);

		couponCountView = (TextView) findViewById(R.id.txt_coupnnum_cart);
		couponTipOneView = (TextView) findViewById(R.id.txt_coupnTip1_cart);
		couponTipTwoView = (TextView) findViewById(R.id.txt_coupnTip2_cart);
		despTipView = (TextView) findViewById(R.id.txt_despTip_cart);
		gatherCountView = (TextView) findViewById(R.id.txt_gahternum_cart);
		gatherLayout = (LinearLayout) findViewById(R.id.layout_gather_cart);
		couponLayout = (LinearLayout) findViewById(R.id.layout_coupn_cart);

		gatherLayout.setOnClickListener(this);
		emptyCartButton.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		settleButton.setOnClickListener(this);
		cartListView.setOnItemClickListener(this);
		cartListView.setOnScrollListener(scrollListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// False only right after onActivityResult has already moved on to settlement, so no
		// refresh is started for this resume.
		if (skipReload) {
			// 显示购物车信息
			CartInfo _tempCartInfo = new CartInfo();

			try {
				// 如果Session中有购物车数据,则为购物车赋值，如果没有，则加载Cache数据
				if (Session.getInstance().getCartItems() != null
						&& Session.getInstance().getCartItems().size() > 0) {
					// 显示商品总金额
					totalPriceView.setText(Session.getInstance().getTotalPrice().toString());

					// Only this branch gives the temporary CartInfo a total price; when items come
					// from the cache it carries items alone.
					_tempCartInfo.setTotalPrice(Session.getInstance().getTotalPrice().toString());
					_tempCartInfo.setCartItems(Session.getInstance().getCartItems());// 用临时数据去结算
				} else {
					String iCartContent = CacheHelper
							.loadCart();// 从本地获取购物车数据

					if (iCartContent != null
							&& !iCartContent.equals("")) {
						// Cached items are used only when the parsed list is non-empty; otherwise
						// the session items stay as they were.
						List<CartItem> _tempCartItems=CacheHelper.parseCart(iCartContent);
						if (_tempCartItems!= null && _tempCartItems.size() > 0) {
							_tempCartInfo.setCartItems(_tempCartItems);// 用临时数据去结算
							Session.getInstance().setCartItems(_tempCartItems);// 放到Session中
						}
					}
				}

				// A new CartInfo is stored only when there are items. An existing one keeps its
				// other fields, such as discounts and coupon info, and only gets the current items
				// and total, so the refresh request is built from that whole object.
				if (Session.getInstance().getCartInfo() == null) {
					if (Session.getInstance().getCartItems() != null
							&& Session.getInstance().getCartItems().size() > 0) {
						// 把商品加到结算对象中
						Session.getInstance().setCartInfo(_tempCartInfo);
					}
				} else {
					Session.getInstance().getCartInfo()
							.setTotalPrice(Session.getInstance().getTotalPrice().toString());
					Session.getInstance().getCartInfo()
							.setCartItems(Session.getInstance().getCartItems());
				}

				// Runs even when no items were found, in which case onAsyncTaskInBackground passes
				// whatever CartInfo the session holds, possibly null.
				executeAsyncTask();// 刷新购物车数据

			} catch (Exception e) {
				e.printStackTrace();
				DialogHelper.getInstance().showMessage(this,
						"数据错误" + e.getMessage());
			}
		}

		// Reset so that every later resume reloads again.
		skipReload = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Also reset here, so a pause between a cleared flag and the next resume still restores
		// normal reloading.
		skipReload = true;
		Log.v("onPause", "方法");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("onStop", "方法");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("onDestroy", "方法");
	}

	/**
	 * Called after each refresh response. When the session reports an empty cart it also drops the
	 * session CartInfo, so the next onResume builds a fresh one from the items.
	 */
	public final void updateEmptyState() {
		// 判断购物车是不是空的
		if (Session.getInstance().isCartEmpty()) {
			emptyCartLayout.setVisibility(View.VISIBLE);
			cartContentLayout.setVisibility(View.GONE);
			clearAllButton.setVisibility(View.GONE);
			Session.getInstance().setCartInfo((CartInfo) null);
		} else {
			clearAllButton.setVisibility(View.VISIBLE);
			emptyCartLayout.setVisibility(View.GONE);
			cartContentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies items, points, extra items, prices, promotion amount and discounts from the session
	 * CartInfo into a new SettleInfo for the settlement screen. When the session has no CartInfo,
	 * the session's previous SettleInfo is left in place and the settlement screen still opens.
	 */
	private void goToSettle() {
		if(Session.getInstance().getCartInfo()!=null)
		{
			SettleInfo _tempSettleInfo = new SettleInfo();
			_tempSettleInfo.setCartItems(Session.getInstance().getCartInfo().getCartItems());
			_tempSettleInfo.setPoints(Session.getInstance().getCartInfo().getPoints());
			_tempSettleInfo.setExtraItems(Session.getInstance().getCartInfo()
					.getExtraItems());
			_tempSettleInfo.setTotalPrice(Session.getInstance()
					.getCartInfo().getTotalPrice());
			_tempSettleInfo.setDiscountPrice(Session.getInstance().getCartInfo()
					.getDiscountPrice());
			_tempSettleInfo.setPromotionAmount(Session.getInstance().getCartInfo()
					.getPromotionAmount());
			_tempSettleInfo
					.setDiscount(Session.getInstance().getCartInfo().getDiscount());
			_tempSettleInfo.setDiscounts(Session.getInstance().getCartInfo()
					.getDiscounts());
			// Coupon info is copied only when present, so the SettleInfo otherwise keeps its own
			// initial value.
			if (Session.getInstance().getCartInfo().getCouponInfo() != null) {
				_tempSettleInfo.setCouponInfo(Session.getInstance().getCartInfo()
						.getCouponInfo());
			}
			Session.getInstance().setSettleInfo(_tempSettleInfo);
		}
		
		Redirect(UISettlement.class);
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] parameters) {
		super.onAsyncTaskStart(apiFuncName, parameters);
		// Shown for every refresh and dismissed at the start of onAsyncTaskEnd.
		DialogHelper.getInstance().showProgress(this,
				getString(R.string.dialog_refresh));
	}

	@Override
	public Object onAsyncTaskInBackground(String taskCode, Object[] parameters)
			throws IOException {
		// Sends the current session CartInfo through CartSerializer and returns its response,
		// which onAsyncTaskEnd casts to a String.
		return CartSerializer.requestCart(
				Session.getInstance().getCartInfo());
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName,
			Object[] parameters, Object result) {
		try {
			// Dismissed before any parsing, so the dialog closes on every outcome, including
			// malformed responses caught below.
			DialogHelper.getInstance().dismissProgress();

			String _result = (String) result;

			// A null or empty response only shows the generic cart tip and leaves the screen as it
			// was.
			if (_result != null && !_result.equals("")) {
				String source = _result;

				CartInfo cartInfo = CartParser.parse(new JsonResponse(
						source));

				try {
					// 购物车列表数据
					List<CartItem> giftCartItems = new ArrayList<CartItem>();

					// 如果正常商品集合不为空且有数据
					if (cartInfo.getCartItems() != null
							&& cartInfo.getCartItems().size() > 0) {
							// The session is overwritten only when the response has normal items;
							// a response with none keeps the previous session items and CartInfo.
							giftCartItems.addAll(cartInfo.getCartItems());
							Session.getInstance().setCartItems(cartInfo.getCartItems());
							Session.getInstance().setCartInfo(cartInfo);
					}

					// 如果附加商品集合不为空且有数据
					if (cartInfo.getExtraItems() != null && cartInfo.getExtraItems().size() > 0) {
						giftCartItems.addAll(cartInfo.getExtraItems());
					}

					updateEmptyState(); // 更新购物车是否为空的显示状态

					// 判断优惠券图标是否可见 begin
					// 用户未登录时优惠券图标不显示
					if (Session.getInstance().isLogin()
							&& !cartInfo.getCouponDisabled().equals("1")) {
						couponLayout.setVisibility(View.VISIBLE);
					} else {
						couponLayout.setVisibility(View.GONE);
					}

					// 判断优惠券图标是否可见 end

					// 获取优惠券数量范围 begin

					// 如果优惠券个数不为空，不为0则显示具体个数，否则显示默认的提示用语
					String couponCount = cartInfo.getCouponCount();
					// A null count leaves the coupon texts untouched; an empty or "0" count shows
					// the prompt to enter a code, and any other value shows "你有" followed by the
					// count.
					if (couponCount != null) {
						if (couponCount.equals("") || couponCount.equals("0")) {
							couponTipOneView.setText("如果您有优惠代码，请点击使用");
							couponCountView.setVisibility(View.GONE);
							couponTipTwoView.setVisibility(View.GONE);
						} else {
							couponTipOneView.setText("你有");
							couponCountView.setText(cartInfo.getCouponCount());
							couponCountView.setVisibility(View.VISIBLE);
							couponTipTwoView.setVisibility(View.VISIBLE);
						}
					}

					// 获取优惠券数量范围 end

					// 如果适用说明为空，则不显示，否则显示
					if (cartInfo.getDespTip() != null) {
						// The tip line is shown only for non-empty content; a null tip object or
						// empty content hides it.
						if (cartInfo.getDespTip().getContent() == null
								|| cartInfo.getDespTip().getContent().equals("")) {
							despTipView.setVisibility(View.GONE);
						} else {
							despTipView.setVisibility(View.VISIBLE);
							despTipView.setText(cartInfo.getDespTip()
									.getContent());
						}
					} else {
						despTipView.setVisibility(View.GONE);
					}

					// 显示集字样
					if (cartInfo.getGatherFlag().equals("1")) {
						// Only a flag of "1" shows the gather entry; its count text is what
						// onClick later passes to UIGather.
						gatherLayout.setVisibility(View.VISIBLE);
						gatherCountView.setText(cartInfo.getGatherNum());
					} else {
						gatherLayout.setVisibility(View.GONE);
					}

					// 更新底部菜单上方结算按钮上商品的数量
					if (cartInfo.getItemCount() != null
							&& !cartInfo.getItemCount().equals(""))
						settleButton.setText("去结算  " + "("
								+ cartInfo.getItemCount() + ")");

					// 设置总价和优惠价
					totalPriceView.setText(cartInfo.getTotalPrice());
					discountPriceView
							.setText("￥" + cartInfo.getDiscountPrice());

					// A new adapter resets every row's count to the server quantity, discarding
					// counts typed since the last refresh.
					cartAdapter = new CartAdapter(this,
							giftCartItems);

					// 购物车列表滚动到指定位置
					cartListView.setAdapter(cartAdapter);
					cartListView.setSelectionFromTop(savedPosition, savedOffset);

					Session.getInstance().setCartTotal(cartInfo.getTotalPrice());
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.getInstance().showMessage(this,
							e.getMessage());
				}

				// Kept for the settle button, which checks it on each press.
				commodityTip = cartInfo.getResultCode();
				commodityTipMessage = cartInfo.getResultMessage();

				// Any code other than "1" shows the server message; for "402" invalid discounts
				// are first stripped from both this CartInfo and the session one.
				if (!cartInfo.getResultCode().equals("1")) {
					// 错误码为402时移除失效的优惠信息

					if (cartInfo.getResultCode().equals("402")) {
						removeSoldOutItems(cartInfo);
					}

					DialogHelper.getInstance()
							.showMessage(this, cartInfo.getResultMessage());
				}
			} else {
				// 返回数据为空
				DialogHelper.getInstance().showMessage(this,
						getString(R.string.dialog_cart_tip));
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.getInstance().showMessage(this,
					"数据错误" + e.getMessage());
		}
	}

	/**
	 * Drops discounts whose invalid flag is "1": an invalid single discount is set to null on both
	 * the parsed and the session CartInfo, and invalid entries are removed from the discount list,
	 * which is then written to the session CartInfo. After each removal the index steps back so
	 * the element shifted into that slot is checked too; for [valid, invalid, invalid] the loop
	 * removes index 1 twice and leaves one entry.
	 */
	private static void removeSoldOutItems(CartInfo p_CartInfo) {
		if (p_CartInfo.getDiscount() != null){
			if(p_CartInfo.getDiscount().getInvalidFlag().equals("1")) {
				p_CartInfo
						.setDiscount((CartDiscount) null);
				Session.getInstance().getCartInfo()
						.setDiscount((CartDiscount) null);
			}
		}

		if (p_CartInfo.getDiscounts() != null && p_CartInfo.getDiscounts().size()>0) {
			for (int i = 0; i < p_CartInfo.getDiscounts().size(); i++) {
				if (((CartDiscount) p_CartInfo.getDiscounts().get(i)).getInvalidFlag().equals("1")) {
					p_CartInfo.getDiscounts().remove(i);
					i--;
				}
			}

			Session.getInstance().getCartInfo()
					.setDiscounts(p_CartInfo.getDiscounts());
			return;
		}

	}

	/**
	 * Shows ll with the text of each tip whose type equals tag, so with several matches the last
	 * one's text stays. It never hides ll, which is why getView hides all six tip layouts before
	 * calling it.
	 */
	public static void showMatchingTip(List<CouponTip> l,String tag,TextView tv,LinearLayout ll) {
		for (int i = 0; i < l.size(); i++) {
			if (l.get(i).getType().equals(tag)) {
				ll.setVisibility(View.VISIBLE);
				tv.setText(l.get(i).getText());
			}
		}
	}

	/**
	 * Empties the session cart and removes its CartInfo; the views are left for the next refresh
	 * to update.
	 */
	public static void clearCart() {
		Session.getInstance().resetCart();
		Session.getInstance().setCartInfo((CartInfo) null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 110 is the request code the settle button uses when it sends a logged-out user to
		// UILogin.
		case 110:
			if (resultCode == RESULT_OK) {
				// 判断用户是否登录
				if (Session.getInstance().isLogin()) {
					goToSettle();
					// Cleared after goToSettle so the onResume that follows this result does not
					// start a refresh.
					skipReload = false;
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always closes this screen and the key is reported as handled; other keys go to
			// the default handling.
			this.finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		boolean b = true;

		switch (v.getId()) {
		case R.id.imgview_set:
			// Clearing happens only if the user confirms; the dialog's result goes to
			// ClearCartDialogListener.
			DialogHelper.getInstance()
					.showConfirm(
                            this,
                            getResources().getString(R.string.dialog_tips),
                            getResources().getString(R.string.cart_clean),
                            new ClearCartDialogListener(this));
			break;
		case R.id.btnEmpty_cart: // 购物车为空时去购物
			// Tells other screens through the "change_activity" broadcast, with ActivityCode 0 and
			// IsFromMain false, before opening UIMain and closing this screen.
			Intent intent = new Intent(
					"change_activity");
			Bundle _i = new Bundle();
			_i.putInt("ActivityCode", 0);
			_i.putBoolean("IsFromMain", false);
			intent.putExtras(_i);
			sendBroadcast(intent);

			Redirect(UIMain.class);
			finish();
			break;
		case R.id.layout_coupn_cart:

			if (editingFinished) {
				DialogHelper.getInstance().showMessage(this,
						getString(R.string.cart_finisheditfirst));
			} else {

				// The special coupon screen opens only when the session CartInfo has coupon info
				// whose special flag is "1"; in every other case, including when either is null,
				// the regular coupon screen opens.
				if ((Session.getInstance().getCartInfo() != null && Session.getInstance().getCartInfo().getCouponInfo() != null)) {

					if (Session.getInstance().getCartInfo().getCouponInfo().getSpecialFlag().equals("1")) {
						b = false;
					}

				}

				if (b)
					Redirect(UICouponByCart.class);
				else
					Redirect(UICouponSpecialByCart.class);

			}
			break;
		case R.id.layout_gather_cart:
			// The gather screen receives the count text currently displayed, not a value read from
			// the session.
			Bundle bundle = new Bundle();
			bundle.putString("Gather", gatherCountView.getText()
					.toString());
			Redirect(UIGather.class, bundle);
			break;
		case R.id.btnGoSettle_cart:
			if (editingFinished) {
				DialogHelper.getInstance().showMessage(this,
						getString(R.string.cart_finisheditfirst));
			} else if (commodityTip.equals("403") || commodityTip.equals("202"))
			{
				DialogHelper.getInstance().showMessage(this,
						commodityTipMessage);
			} else {
				// 判断用户是否登录
				if (Session.getInstance().isLogin()
						&& !Session.getInstance().getUserId().equals("")) {
					goToSettle();
				} else {
					Intent intent1 = new Intent();
					intent1.setClass(this, UILogin.class);
					startActivityForResult(intent1, 110);
				}
			}
			break;
		case R.id.imgview_back: // 返回
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cart rows and keypad keys both carry a ViewHolder tag, so it is read before dispatching
		// on the parent id; views without a tag are ignored.
		ViewHolder holder = (ViewHolder) view.getTag();

		if (holder != null) {

			switch (parent.getId()) {
			case R.id.list_cart: // 商品
				// Type 6 rows do not open a details page; every other row passes its commodity id
				// to UIGoodDetails.
				if (holder.itemType != 6) {
					// 跳转到商品详情页面
					String _commodityId = holder.commodityId;
					Bundle _bundle = new Bundle();
					_bundle.putString("CommodityId", _commodityId);
					Redirect(UIGoodDetails.class, _bundle);
				}
				break;
			default: // 九宫格

				// Any parent other than the cart list is the keypad grid, whose position 9 is the
				// blank key.
				if (position != 9) {
					selectedKeyIndex = position;
					StringBuffer s = new StringBuffer();
					// The current number is parsed and rebuilt as text, so each press works on the
					// displayed value.
					keypadValue = Integer.valueOf(keypadCountView.getText()
							.toString());

					s.append(String.valueOf(keypadValue));

					// Backspace: a single digit becomes "0" and the method returns early, e.g. "7"
					// gives "0", while "125" gives "12".
					if (position == 11) {
						if (s.length() == 1) {
							keypadCountView.setText("0");
							keypadAdapter.notifyDataSetChanged();
							return;
						} else {
							s.deleteCharAt(s.length() - 1);
						}
					} else {
						String numberStr = holder.titleView.getText().toString();

						if (replaceNextInput) {
							s.delete(0, s.length());
							replaceNextInput = false;
						}

						// Input is capped at three digits: with "12" showing, key "5" gives "125"
						// and a further "7" leaves "125". With "0" showing, key "5" gives "05",
						// which the next press parses back to 5.
						if (s.length() < 3) {
							s.append(numberStr);
						}
					}

					keypadCountView.setText(s);
					// Redraws the grid so the newly selected key is highlighted.
					keypadAdapter.notifyDataSetChanged();
				}

				break;
			}
		}
	}

	/**
	 * Created as a field initializer, so it exists before onCreate registers it on the list.
	 */
	private AbsListView.OnScrollListener scrollListener = new CartScrollListener(this);

	/**
	 * 购物车Adapter
	 */
	final class CartAdapter extends BaseAdapter {

		Context context;
		List items;
		/**
		 * Count text per row position, seeded from each item's quantity. It, not the item, fills
		 * the count editor, so a saved count shows until the next refresh replaces the adapter.
		 */
		Map itemCounts;
		/**
		 * 0 means no gift found. A gift at index 0 is therefore never marked, and the index of the
		 * next gift is recorded instead; for [gift, normal, gift] it ends as 2.
		 */
		int firstGiftPosition = 0;
		private LayoutInflater inflater;

		private DisplayImageOptions imageOptions;

		public CartAdapter(Context context, List items) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.items = items;

			// Images are cached in memory and on disk and decoded as RGB_565; one loading drawable
			// covers loading, failure and empty URIs.
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.im_list_loading)
					.showImageOnFail(R.drawable.im_list_loading)
					.showImageForEmptyUri(R.drawable.im_list_loading).build();

			itemCounts = new HashMap();

			for (int i = 0; i < this.items.size(); i++) {
				itemCounts.put(i,
						String.valueOf(((CartItem) this.items.get(i)).getQuantity()));
				if (((CartItem) this.items.get(i)).getType() == 6)
					if (firstGiftPosition == 0) {
						firstGiftPosition = i;
					}
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Stores the count for a row, puts the whole map into the session and starts the same
		 * refresh that onResume starts, so the server response redraws the list.
		 */
		public void saveItemCount(int position, String count) {
			itemCounts.put(position, count);
			Session.getInstance().setItemCounts(itemCounts);

			executeAsyncTask();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;

			try {
				ViewHolder holder;

				// Recycled rows reuse the holder from their tag; new rows look up every child view
				// once.
				if (view != null) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.cart_item, null);

					holder = new ViewHolder();
					holder.titleView = (TextView) view
							.findViewById(R.id.txtTitle_cart_item);
					holder.image = (ImageView) view
							.findViewById(R.id.img_cart_item);
					holder.countView = (TextView) view
							.findViewById(R.id.txtCount_cart_item);
					holder.priceView = (TextView) view
							.findViewById(R.id.txtPrice_cart_item);
					holder.descView = (TextView) view
							.findViewById(R.id.txtdesp_cart_item);
					holder.reduceButton = (ImageView) view
							.findViewById(R.id.imgReduce_cart_item);
					holder.countEdit = (EditText) view
							.findViewById(R.id.edtCount_cart_item);
					holder.addButton = (ImageView) view
							.findViewById(R.id.imgAdd_cart_item);
					holder.deleteButton = (ImageView) view
							.findViewById(R.id.imgDel_cart_item);
					holder.soldOutView = (TextView) view
							.findViewById(R.id.txtxiajia_cart_item);
					holder.imageTipView = (TextView) view
							.findViewById(R.id.imgtip_cart_item);
					holder.smallImage = (ImageView) view
							.findViewById(R.id.imgsmall_cart_item);
					holder.tipLayout = (LinearLayout) view
							.findViewById(R.id.layTip_cart_item);
					holder.countLayout = (LinearLayout) view
							.findViewById(R.id.cart_item_laycount);

					// 添加商品信息提示 begin
					holder.specialSaleView = (TextView) view
							.findViewById(R.id.txtsjzx_cart_item);
					holder.reductionView = (TextView) view
							.findViewById(R.id.txtxg_cart_item);
					holder.fullReduceView = (TextView) view
							.findViewById(R.id.txtmjz_cart_item);
					holder.couponView = (TextView) view
							.findViewById(R.id.txtyhz_cart_item);
					holder.specialOfferView = (TextView) view
							.findViewById(R.id.txtxsps_cart_item);
					holder.giftView = (TextView) view
							.findViewById(R.id.txtsdg_cart_item);
					holder.specialSaleLayout = (LinearLayout) view
							.findViewById(R.id.laysjzx_cart_item);
					holder.reductionLayout = (LinearLayout) view
							.findViewById(R.id.layxg_cart_item);
					holder.fullReduceLayout = (LinearLayout) view
							.findViewById(R.id.laymjz_cart_item);
					holder.couponLayoutItem = (LinearLayout) view
							.findViewById(R.id.layyhz_cart_item);
					holder.specialOfferLayout = (LinearLayout) view
							.findViewById(R.id.layxsps_cart_item);
					holder.itemLayoutFive = (LinearLayout) view
							.findViewById(R.id.laysdg_cart_item);
					// 添加商品信息提示 end

					view.setTag(holder);
				}

				// Every visibility and color below is set on each bind, because a recycled row
				// keeps whatever the previous item left.
				CartItem item = (CartItem) items.get(position);

				holder.titleView.setText(item.getName());
				holder.countView.setText("x " + item.getQuantity());
				holder.priceView.setText("￥"
						+ PriceFormatter.getInstance().format(item.getPrice()
								.toString()));
				// A non-empty description is shown in parentheses; an empty one clears any text
				// left by a recycled row.
				if (!item.getDescription().equals("")) {
					holder.descView.setText("(" + item.getDescription() + ")");
				} else {
					holder.descView.setText("");
				}
				holder.commodityId = item.getCommodityId();
				holder.itemType = item.getType();
				holder.image.setTag(item.getImageUrl());

				// The image goes into both the large and the small view; only the one matching the
				// row type is made visible below.
				ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.image,
						imageOptions);
				ImageLoader.getInstance().displayImage(item.getImageUrl(),
						holder.smallImage, imageOptions);

				// The count editor and delete button carry the current row position as their tag.
				holder.countEdit.setTag(position);
				holder.deleteButton.setTag(position);

				// All six tip layouts are hidden first, because showMatchingTip can only make them
				// visible.
				holder.fullReduceLayout.setVisibility(View.GONE);
				holder.couponLayoutItem.setVisibility(View.GONE);
				holder.specialOfferLayout.setVisibility(View.GONE);
				holder.specialSaleLayout.setVisibility(View.GONE);
				holder.reductionLayout.setVisibility(View.GONE);
				holder.itemLayoutFive.setVisibility(View.GONE);

				// Type 6 rows use smaller text and the small image, show a fixed count and no
				// editor or delete button, and take no tips or status text.
				if (holder.itemType == 6) {
					holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							12);
					holder.imageTipView.setVisibility(View.VISIBLE);
					holder.smallImage.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.GONE);
					holder.countView.setVisibility(View.VISIBLE);
					holder.countLayout.setVisibility(View.GONE);
					holder.deleteButton.setVisibility(View.GONE);
					holder.soldOutView.setVisibility(View.GONE);
					holder.titleView.setTextColor(getResources().getColor(
							R.color.Black));
					holder.priceView.setTextColor(getResources().getColor(
							R.color.Red));
				} else {
					holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							15);

					showMatchingTip(item.getTips(),"4",holder.specialSaleView,holder.specialSaleLayout);
					showMatchingTip(item.getTips(),"3",holder.reductionView,holder.reductionLayout);
					showMatchingTip(item.getTips(),"1",holder.fullReduceView,holder.fullReduceLayout);
					showMatchingTip(item.getTips(),"2",holder.couponView,holder.couponLayoutItem);
					showMatchingTip(item.getTips(),"5",holder.specialOfferView,holder.specialOfferLayout);
					showMatchingTip(item.getTips(),"7",holder.giftView,holder.itemLayoutFive);

					holder.imageTipView.setVisibility(View.GONE);
					holder.smallImage.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);
					holder.deleteButton.setVisibility(View.VISIBLE);

					// 商品的购买数当为1时只有可见 否则隐藏
					if (item.getQuantityType() == 1) {
						holder.countView.setVisibility(View.VISIBLE);
						holder.countLayout.setVisibility(View.GONE);
					} else {
						holder.countView.setVisibility(View.GONE);
						holder.countLayout.setVisibility(View.VISIBLE);
					}

					// 处理下架或缺货的商品begin
					if (item.getStatus().equals("2")
							|| item.getStatus().equals("4")) {
						holder.soldOutView.setVisibility(View.VISIBLE);
						holder.soldOutView.setText(item.getStatusText());
                        holder.countView.setVisibility(View.VISIBLE);
                        holder.countLayout.setVisibility(View.GONE);
						holder.titleView
								.setTextColor(getResources().getColor(
										R.color.cart_tip));
						holder.priceView
								.setTextColor(getResources().getColor(
										R.color.cart_tip));
					} else if (item.getStatus().equals("128")) {
						holder.soldOutView.setVisibility(View.VISIBLE);
						holder.soldOutView.setText(item.getStatusText());
						holder.countView.setVisibility(View.VISIBLE);
						holder.countLayout.setVisibility(View.GONE);
						holder.titleView
								.setTextColor(getResources().getColor(
										R.color.cart_tip));
						holder.priceView
								.setTextColor(getResources().getColor(
										R.color.cart_tip));
					} else {
						// Normal items restore the default colors and the count display chosen by
						// quantity type.
						holder.soldOutView.setVisibility(View.GONE);
						holder.titleView.setTextColor(getResources().getColor(
								R.color.Black));
						holder.priceView.setTextColor(getResources().getColor(
								R.color.Red));

						// 商品的购买数当为1时只有可见 否则隐藏
						if (item.getQuantityType() == 1) {
							holder.countView.setVisibility(View.VISIBLE);
							holder.countLayout.setVisibility(View.GONE);
						} else {
							holder.countView.setVisibility(View.GONE);
							holder.countLayout.setVisibility(View.VISIBLE);
						}
					}
					// 处理下架或缺货的商品end
				}

				// 默认第一个出现的赠品位置显示一个提示条
				if (firstGiftPosition == position && firstGiftPosition != 0) {
					holder.tipLayout.setVisibility(View.VISIBLE);
				} else {
					holder.tipLayout.setVisibility(View.GONE);
				}

				holder.countEdit.setText((String) itemCounts.get(position));
				// Listeners are made anew on every bind, so a recycled row acts on its current
				// position and holder.
				holder.addButton.setOnClickListener(new AddCountListener(this, holder, position));
				holder.reduceButton.setOnClickListener(new ReduceCountListener(this, holder, position));
				holder.deleteButton.setOnClickListener(new DeleteItemListener(this, holder, position));
			} catch (Exception e) {
				// Any binding failure leaves the row partly bound and is logged only when the
				// session is in debug mode.
				if(Session.getInstance().isDebug())
				{
					Log.e("ERROR", "AdpLV_Cart_getView", e);
				}
			}
			return view;
		}
	}

	/**
	 * Draws keypadKeys as the keypad grid; onItemClick handles presses and calls
	 * notifyDataSetChanged so the selected key is redrawn.
	 */
	final class KeypadAdapter extends BaseAdapter {

		UICart cartOwner;

		private Context context;

		@Override
		public int getCount() {
			return cartOwner.keypadKeys.length;
		}

		@Override
		public Object getItem(int position) {
			return cartOwner.keypadKeys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View item = convertView;

			if (item == null) {
				// ViewHolder is an inner class of UICart, so it is created through the owning
				// instance.
				holder = cartOwner.new ViewHolder();

				item = LayoutInflater.from(context).inflate(
						R.layout.key_item,
						null);

				holder.titleView = (TextView) item
						.findViewById(R.id.key_item_txt);
				holder.deleteButton = (ImageView) item
						.findViewById(R.id.key_item_img);

				item.setTag(holder);
			} else {
				holder = (ViewHolder) item.getTag();
			}

			holder.titleView.setText(cartOwner.keypadKeys[position]);

			// X 键显示图片
			if (cartOwner.keypadKeys[position].equals("X")) {
				holder.titleView.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.GONE);
			}

			// 选中的键显示不同的颜色
			if (cartOwner.selectedKeyIndex == position
					&& cartOwner.selectedKeyIndex != 9) {
				holder.titleView
						.setBackgroundResource(R.color.main_bg);
			} else {
				holder.titleView
						.setBackgroundResource(R.color.White);
			}

			return item;
		}
	}

	/**
	 * Row holder shared by both adapters: cart rows fill every field, while keypad keys use only
	 * titleView for the label and deleteButton for the backspace image.
	 */
	final class ViewHolder {
		public ImageView image;
		public TextView titleView;
		TextView priceView;
		TextView countView;
		EditText countEdit;
		ImageView addButton;
		ImageView reduceButton;
		ImageView deleteButton;
		TextView descView;
		TextView soldOutView;
		LinearLayout tipLayout;
		public String commodityId;
		TextView imageTipView;
		ImageView smallImage;
		public int itemType;
		LinearLayout countLayout;
		TextView specialSaleView,reductionView,fullReduceView,couponView,specialOfferView,giftView;
		LinearLayout specialSaleLayout,reductionLayout,fullReduceLayout,couponLayoutItem,specialOfferLayout,itemLayoutFive;
	}
}
