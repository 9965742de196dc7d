/*
 * Shows the shopping cart as one RecyclerView whose rows all come from a single cached list.
 * CartController loads data and calls back through CartContract.CartView, and showCart, showCoupon
 * and showGuessYouLike rebuild or patch that list before DiffUtil pushes the changes to
 * CartGroupAdapter. When present, the coupon row sits at index 0 and the guess-you-like row sits
 * last, so later patches edit those ends directly. Edit mode turns the bottom button into delete
 * and reuses the select-all box, then restores the real checkout state from view tags written by
 * updateCheckoutState. Reloads start on resume, on unhide, on retry and on pull-down, and hiding
 * the fragment cancels pending requests.
 */
package com.norterix.app.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.AddOnItemsActivity;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.SwapListActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.fragment.WaitDialogFragment;
import com.norterix.app.login.UILogin;
import com.norterix.entity.Session;
import com.norterix.entity.model.CartBean;
import com.norterix.entity.model.CartShopGroupBean;
import com.norterix.entity.model.CartTipsBean;
import com.norterix.entity.model.CouponBean;
import com.norterix.entity.model.GuessYouLikeBean;
import com.norterix.utils.CartRequests;
import com.norterix.utils.CartUtils;
import com.norterix.utils.ClickThrottle;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.SpanUtils;
import com.norterix.utils.TimeLogger;

import java.util.ArrayList;

/**
 * 购物车页面
 */
public class CartFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener,
		CartContract.CartView {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	//标题栏编辑按钮，底部结算按钮、总金额和已优惠金额
	private TextView editButton, submitButton, totalPriceText, discountText;
	//全选按钮
	private CheckBox selectAllCheckBox;
	//底部“全选”layout
	private View selectLayout;
	private View priceLayout;
	//购物车控制器
	private CartController presenter;
	private CartGroupAdapter adapter;
	private ViewStub failedViewStub;
	private View failedView;
	//提示自动同步账号
	private View synchroHintView;
	//提示商家的包邮信息
	private View shippingBanner;
	private TextView shippingTipText,shippingArrow;
	//用来bind item布局的提供者
	private CartGroupLayoutProvider layoutProvider;
	//持有缓存的购物车数据列表
	private ArrayList<CartShopGroupBean> cartItems;
	//计算新旧列表差异的回调
	private CartGroupDiffCallback itemTouchCallback;
	//猜你喜欢
	private GuessYouLikeBean guessYouLike;

	//优惠劵信息
	private CouponBean coupon;

	protected final String logTag = getClass().getSimpleName();
	//当前是否在编辑模式中
	private boolean isEditMode = false;
	//当前是否显示返回按钮
	private boolean isBackMode = false;
	/**
	 * Keeps the last queued-dialog message so the dialog can be shown again with the same text
	 * when the fragment is unhidden after the dialog has closed.
	 */
	private String pendingMessage = "";
	//错误弹层确认后置为1，结算校验时传给控制器
	private int confirmedFlag = 0;
	//优惠券id
	private String couponId = "";

	/**
	 * The isBackModel flag is read back in initBackButton, where true shows a back arrow that
	 * finishes the host activity.
	 */
	public static CartFragment newInstance( boolean isBackModel) {
		CartFragment cartFragment = new CartFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isBackModel", isBackModel);
		cartFragment.setArguments(bundle);
		return cartFragment;
	}

	@Override
	public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cart_4_3_0, null);
		editButton = findView(R.id.fragment_cart_4_3_0_title_right);
		editButton.setOnClickListener(this);

		synchroHintView = view.findViewById(R.id.synchro_cart_hint);
		synchroHintView.setOnClickListener(this);

		shippingBanner = view.findViewById(R.id.layout_cart_baoyou);
		shippingBanner.setOnClickListener(this);
		shippingTipText = (TextView) view.findViewById(R.id.fragment_cart_coudan);
		shippingArrow = (TextView) view.findViewById(R.id.fragment_cart_coudan_arrow);

		refreshLayout = (SwipeRefreshLayout) findView(R.id.fragment_cart_4_3_0_swipeRefreshLayout);
		//设置颜色
		refreshLayout.setColorSchemeResources(R.color.v4_base_green2,
				R.color.v4_base_green2,
				R.color.v4_base_green2);
		refreshLayout.setOnRefreshListener(this);

		recyclerView = findView(R.id.fragment_cart_4_3_0_recyclerView);
		// This manager logs IndexOutOfBoundsException during layout instead of throwing it, and
		// the adapter works on the same list that this fragment edits in place.
		RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		//列表尺寸不随内容变化
		recyclerView.setHasFixedSize(true);

		selectLayout = findView(R.id.fragment_cart_4_3_0_select_liner);

		submitButton = findView(R.id.fragment_cart_4_3_0_submit);
		submitButton.setOnClickListener(this);

		priceLayout = findView(R.id.fragment_cart_4_3_0_price_liner);

		selectAllCheckBox = findView(R.id.fragment_cart_4_3_0_select_all);
		selectAllCheckBox.setOnClickListener(this);

		totalPriceText = findView(R.id.fragment_cart_4_3_0_total);

		discountText = findView(R.id.fragment_cart_4_3_0_discounts);

		// The stub is inflated only on the first call to showFailedView.
		failedViewStub = findView(R.id.viewstub);
		return view;
	}

	@Override
	public void setListener() {
	}

	@Override
	public void setData() {
		// setData must run after init because initBackButton reads view, and every click handler
		// and callback below relies on the controller, list and adapter created here.
		initBackButton();
		//实例化控制器
		presenter = new CartController(this, mActivity);
		//实例化View提供者
		layoutProvider = new CartGroupLayoutProvider();
		//实例化页面数据缓存
		cartItems = new ArrayList<>();
		//实例化数据适配器
		adapter = new CartGroupAdapter(mActivity, cartItems, layoutProvider, presenter);
		itemTouchCallback = new CartGroupDiffCallback();
		recyclerView.setAdapter(adapter);
	}

	//根据参数决定是否显示返回按钮
	public void initBackButton() {
		if (getArguments() != null) {
			isBackMode = getArguments().getBoolean("isBackModel", false);
			if (isBackMode) {
				ImageView back = (ImageView) view.findViewById(R.id.imgview_back);
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.finish();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.synchro_cart_hint:
				if (ClickThrottle.isRapidClick(v)) return;
				EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.login.click").setYgm_action_type("1"));
				goToLogin();
				break;
			case R.id.layout_cart_baoyou:
				if (ClickThrottle.isRapidClick(v)) return;
				EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.jias").setYgm_action_type("1"));
				// Parses the tip value string that updateShippingTip stores as the tag; that
				// method makes the banner clickable only in the branch where it sets this tag.
				float total = Float.parseFloat((String)shippingBanner.getTag());
				AddOnItemsActivity.start(mActivity, total);
				break;

			//标题栏编辑点击事件
			case R.id.fragment_cart_4_3_0_title_right:
				if (ClickThrottle.isRapidClick(v)) {
					return;
				}
				if (isEditMode) {
					//从编辑非编辑模式，恢复
					exitEditMode();
				} else {
					//恢复页面在编辑模式下的初始化
					isEditMode = true;
					adapter.setEditMode(isEditMode);

					editButton.setText("完成");
					priceLayout.setVisibility(View.GONE);

					submitButton.setText("删除(" + presenter.getSelectedCount() + ")");

					//如果是编辑模式，判断列表中是否有商品，如果有，启用全选按钮
					selectAllCheckBox.setEnabled(CartUtils.hasCommodities(cartItems));
					selectAllCheckBox.setChecked(false);
					adapter.notifyDataSetChanged();
					EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.edit").setYgm_action_type("1"));
				}
				break;

			case R.id.fragment_cart_4_3_0_select_all:
				if (ClickThrottle.isRapidClick(v)) {
					// The click has already toggled the box, so a throttled click flips it back
					// and the visible state matches the ignored action.
					selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
					return;
				}
				if (isEditMode) {
					// In edit mode select-all only changes the local delete selection; outside
					// edit mode the controller is called with 1 for checked and 2 for unchecked.
					if (selectAllCheckBox.isChecked()) {
						CartUtils.selectAll(cartItems, presenter.getSelectedCarts());
						submitButton.setText("删除(" + presenter.getSelectedCount() + ")");
					} else {
						CartUtils.deselectAll(cartItems, presenter.getSelectedCarts());
						submitButton.setText("删除(" + presenter.getSelectedCount() + ")");
					}
					adapter.notifyDataSetChanged();
					EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.edit.allcheck.click").setYgm_action_type("1").setYgm_action_tag(selectAllCheckBox.isChecked() ? "1" : "2"));
				} else {
					if (selectAllCheckBox.isChecked()) {
						presenter.checkAll(1);
					} else {
						presenter.checkAll(2);
					}
				}
				break;

			case R.id.fragment_cart_4_3_0_submit:
				if (ClickThrottle.isRapidClick(v)) {
					return;
				}
				if (isEditMode) {
					EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.edit.delete.click").setYgm_action_type("1"));

					// Deleting needs at least one selected item; with zero, a toast is shown and
					// no request is built.
					if (presenter.getSelectedCount() < 1) {
						showShortText(getString(R.string.cart_delete_select_good));
						return;
					}
					presenter.confirmDelete(CartRequests.buildDeleteRequest(presenter.getSelectedCarts()));
				} else {
					EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.settle.click").setYgm_action_type("1"));

					if (Session.getInstance().isLogin()) {
						// The tag holds the item count from the last updateCheckoutState call, and
						// checkout is verified only when that count is above zero.
						if (((int) submitButton.getTag()) > 0) {
							// confirmedFlag is 1 only when the error dialog has been confirmed
							// since the last verification; it is sent once and then reset to 0.
							presenter.verifyCartInfo(confirmedFlag);
							confirmedFlag = 0;
						} else {
							showShortText(getString(R.string.cart_select_none_goods));
						}

					} else {
						goToLogin();
					}
				}
				break;
		}
	}

	//下拉刷新，加载购物车列表
	@Override
	public void onRefresh() {
		requestCart();
	}

	@Override
	public void hideRefreshing() {
		if (null != refreshLayout) {
			refreshLayout.setRefreshing(false);
		}
	}

	private void refreshWithSpinner() {
		if (null != refreshLayout) {
			refreshLayout.setRefreshing(true);
			requestCart();
		}
	}

	/**
	 * Unchecked cast: the caller's target type must match the view with that id, or a
	 * ClassCastException occurs at the assignment.
	 */
	public <T extends View> T findView(int resId) {
		return (T) view.findViewById(resId);
	}

	@Override
	public void requestCart() {
		// A reload always leaves edit mode and clears the confirmation flag before the controller
		// fetches with the session keyword.
		if (isEditMode) {
			exitEditMode();
		}
		confirmedFlag = 0;
		presenter.loadCartInfo(Session.getInstance().getKeyword());
	}

	// 从编辑退出
	private void exitEditMode() {
		// Restores checkout state from tags written by updateCheckoutState: the submit text uses
		// the stored count, and the enabled and checked state of select-all come from the
		// selectLayout and checkbox tags, so a non-empty cart must have loaded before this runs.
		// The delete selection is emptied last.
		isEditMode = false;
		adapter.setEditMode(isEditMode);
		adapter.notifyDataSetChanged();
		editButton.setText("编辑");
		submitButton.setText("去结算(" + submitButton.getTag() + ")");
		selectAllCheckBox.setEnabled((Boolean) selectLayout.getTag());
		selectAllCheckBox.setChecked((Boolean) selectAllCheckBox.getTag());
		priceLayout.setVisibility(View.VISIBLE);
		presenter.getSelectedCarts().clear();
	}

	@Override
	public void setSelectState(int status) {
		// Status 1 unchecks select-all and every other value checks it.
		if (1 == status) {
			selectAllCheckBox.setChecked(false);
		} else {
			selectAllCheckBox.setChecked(true);
		}
	}

	@Override
	public void updateDeleteCount() {
		submitButton.setText("删除(" + presenter.getSelectedCount() + ")");//删除商品数
		// Select-all is checked only when CartUtils.countMatches reports that the selected count
		// matches the cached list.
		selectAllCheckBox.setChecked(CartUtils.countMatches(cartItems, presenter.getSelectedCount()));//判断全选按钮状态
	}

	@Override
	public void showQueuedDialog(String msg) {
		// The message is saved to pendingMessage, with null turned into an empty string, before
		// the dialog is built; retry shows the spinner and reloads.
		WaitDialogFragment.newInstance(new WaitDialogFragment.OnRetryListener() {
			@Override
			public void onRetry() {
				refreshWithSpinner();
			}
		}, pendingMessage = (msg == null ? "" : msg)).show(getFragmentManager(), "cart is waiting...");
	}

	private void refreshItemList() {
		// The diff callback and the adapter both get the current list, and DiffUtil, with move
		// detection on, then sends the changes to the adapter.
		itemTouchCallback.setData(cartItems);
		adapter.setItems(cartItems);
		DiffUtil.calculateDiff(itemTouchCallback, true).dispatchUpdatesTo(adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != presenter) {
			// The null check covers a view destroyed before setData created the controller.
			presenter.clearSelection();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//在MainActivity中时，只有当前选中购物车tab才继续
		if ((mActivity instanceof MainActivity)) {
			if(((MainActivity) mActivity).currentIndex != 3)
				return;
		}
		if (isBackMode) {
			EPlusTracker.trackAndSend(EPlusTracker.createCartEventWithReferrer(BaseEplusUtils.getInstance().getPrimary(), "ygm.cart.view").setYgm_action_type("0"));
		} else {
			EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.view").setYgm_action_type("0"));
		}

		refreshWithSpinner();
		MainActivity.applyPendingBundle(mActivity);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		TimeLogger.logTagged(logTag, "onHiddenChanged:" + hidden);
		if (!hidden) {
			// On unhide, the cart reloads only if the wait dialog is neither open nor recently
			// shown; if it was shown recently but is closed, it is shown again with
			// pendingMessage; if it is open, nothing happens.
			if (!WaitDialogFragment.wasShownRecently() &&
					!WaitDialogFragment.isShowing()) {
				refreshWithSpinner();
				TimeLogger.logTagged(logTag, "onHiddenChanged 请求刷新购物车");

			} else if (!WaitDialogFragment.isShowing()) {
				showQueuedDialog(pendingMessage);
				TimeLogger.logTagged(logTag, "onResume() 排队等待的弹窗");
			}
		} else {
			//shut down all of the background requests
			presenter.cancelRequests();
			TimeLogger.logTagged(logTag, "onHiddenChanged() 关闭所有的后台请求");
		}
		// The view event is sent on both hide and unhide.
		EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.view").setYgm_action_type("0"));
	}

	/**
	 * 购物车页面显示加载失败的页面(网络或者其他)
	 */
	public void showFailedView() {
		// The first call inflates the stub, which makes the failed page visible and wires its
		// retry button; later calls only make it visible again.
		if (null == failedView) {
			failedView = failedViewStub.inflate();
			failedView.findViewById(R.id.failed_refresh).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickThrottle.isRapidClick(view)) {
						return;
					}
					EPlusTracker.trackAndSend(EPlusTracker.createNetworkInterruptionEvent());

					refreshWithSpinner();
				}
			});
		} else {
			failedView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideFailedView() {
		if (null != failedView) {
			failedView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showCart(CartBean bean, String errMsg) {
		// A null bean means the load failed: with rows already cached, including a lone coupon
		// row, only a message is shown; with an empty list, the failed page appears.
		if (null == bean) {
			if (cartItems.size() > 0) {
				showError(errMsg);
			}else {
				showFailedView();
			}
		} else {
			// The account sync hint is visible only while logged out.
			if (Session.getInstance().isLogin()) {
				setSyncHintHidden(true);
			} else {
				setSyncHintHidden(false);
			}
			updateShippingTip(bean.getTip());
			showCartCount(bean.getNum());
			buildCartItems(bean);
		}
	}

	@Override
	public void showCoupon(CouponBean newCoupon) {
		// Removal takes index 0, where buildCartItems and the insert branch below always put the
		// coupon row; coupons are compared by toString, so an unchanged coupon only refreshes the
		// totals.
		if (null == newCoupon) {
			if (null != coupon) {//移除优惠券
				cartItems.remove(0);
				itemTouchCallback.setData(cartItems);
				adapter.notifyItemRemoved(0);
				coupon = null;
			}
		} else if (null != coupon && coupon.toString().equals(newCoupon.toString())) {
			TimeLogger.logTagged(logTag, "推荐优惠卷数据一致，直接跳过绑定");
			if(newCoupon.getSettleInfo() != null) updateTotalAndDiscount(newCoupon.getSettleInfo().getSumAmount(), newCoupon.getSettleInfo().getDiscountAmount());

			return;
		} else {
			// An existing coupon row is replaced in place; a first coupon is inserted at index 0
			// and the list scrolls to the top so it is seen.
			if (null != coupon) {
				CartShopGroupBean bean = new CartShopGroupBean();
				bean.setGroupType(-11);//优惠券类型码
				bean.setECoupon(newCoupon);
				cartItems.set(0, bean);
				refreshItemList();
			} else {
				CartShopGroupBean bean = new CartShopGroupBean();
				bean.setGroupType(-11);//优惠券类型码
				bean.setECoupon(newCoupon);
				cartItems.add(0, bean);
				refreshItemList();
				recyclerView.scrollToPosition(0);
			}
			coupon = newCoupon;
			couponId = coupon.getCouponId();
			if(newCoupon.getSettleInfo() != null) updateTotalAndDiscount(newCoupon.getSettleInfo().getSumAmount(), newCoupon.getSettleInfo().getDiscountAmount());
		}
	}

	@Override
	public void showGuessYouLike(GuessYouLikeBean bean) {
		// Only a non-empty commodity list counts; the guess row is always the last element, so it
		// is replaced or removed at size - 1, and equal toString output skips rebinding.
		if (null != bean && null != bean.getCommodityList() && bean.getCommodityList().size() > 0) {
			if (null != guessYouLike && guessYouLike.toString().equals(bean.toString())) {
				TimeLogger.logTagged(logTag, "猜你喜欢数据一致，直接跳过绑定");
				return;
			} else if (null != guessYouLike) {//更新list
				CartShopGroupBean shopBean = new CartShopGroupBean();
				shopBean.setGroupType(-51);//类型码
				shopBean.setCommoditys(bean.getCommodityList());//设置商品列表
				cartItems.set(cartItems.size() - 1, shopBean);
			} else {//增加list
				CartShopGroupBean shopBean = new CartShopGroupBean();
				shopBean.setGroupType(-51);//类型码
				shopBean.setCommoditys(bean.getCommodityList());//设置商品列表
				cartItems.add(shopBean);
			}
			refreshItemList();

			guessYouLike = bean;
		} else if (null != guessYouLike) { //移除item
			int pos = cartItems.size() - 1;
			cartItems.remove(pos);
			itemTouchCallback.setData(cartItems);
			adapter.notifyItemRemoved(pos);

			guessYouLike = null;
		}
	}


	@Override
	public void showError(String errMsg) {
		// A null or empty message falls back to a generic server error text.
		showLongText(TextUtils.isEmpty(errMsg) ? "服务端未知错误!" : errMsg);
	}

	@Override
	public void showErrorDialog(String errMsg) {
		// Shows a non-cancelable type 3 dialog whose confirm sets confirmedFlag to 1 for the next
		// checkout verification.
		new InformingBuilder(getActivity())
				.setType(3)
				.setContent(TextUtils.isEmpty(errMsg) ? "服务端未知错误!" : errMsg)
				.setConfirmText(getString(R.string.all_button_iknow))
				.setCallback(new InformingBuilder.Callback() {
					@Override
					public void onConfirm(Object o) {
						confirmedFlag = 1;
					}

					@Override
					public void onButtonClick(View view, Object o) {

					}

					@Override
					public void onShow(Object o) {

					}

					@Override
					public void onCancelClick(Object o) {

					}

					@Override
					public void onDismiss(Object o) {

					}
				})
				.setCancelable(false).create().show();
	}

	@Override
	public String getCouponId() {
		return couponId;
	}

	@Override
	public void showCartCount(int cartCount) {
		//更新购物车个数
		BottomTabFragment.getInstance().refreshNum(3, CartUtils.formatCartCount(cartCount));
	}

	private void buildCartItems(CartBean bean) {

		// Row order is coupon (-11, only when logged in), shop groups, operation groups followed
		// by a -61 row, a -31 row, failed groups, a -41 row, a -21 empty marker if all three group
		// lists were empty, and the -51 guess row last. For example, two shop groups with a coupon
		// and a guess list give four rows: -11, group, group, -51.
		cartItems.clear();//初始化清空

		//优惠券放入缓存list
		if (null != coupon && Session.getInstance().isLogin()) {
			CartShopGroupBean shopBean = new CartShopGroupBean();
			shopBean.setGroupType(-11);//优惠券类型码
			shopBean.setECoupon(coupon);
			cartItems.add(0, shopBean);
		}

		boolean isEmpty = true;

		//正常商品放入缓存list
		if (null != bean.getShopCartGroups() && bean.getShopCartGroups().size() > 0) {
			cartItems.addAll(bean.getShopCartGroups());
			isEmpty = false;
		}


		//运营商品放入缓存list
		if (null != bean.getOperationShopCartGroups() && bean.getOperationShopCartGroups().size() > 0) {
			cartItems.addAll(bean.getOperationShopCartGroups());
			CartShopGroupBean shopBean = new CartShopGroupBean();
			shopBean.setGroupType(-61);//类型码
			cartItems.add(shopBean);
			isEmpty = false;
		}

		//失效商品放入缓存list
		if (null != bean.getFailShopCartGroups() && bean.getFailShopCartGroups().size() > 0) {
			CartShopGroupBean shopBean = new CartShopGroupBean();
			shopBean.setGroupType(-31);//类型码
			cartItems.add(shopBean);
			cartItems.addAll(bean.getFailShopCartGroups());

			shopBean = new CartShopGroupBean();
			shopBean.setGroupType(-41);//类型码
			cartItems.add(shopBean);
			isEmpty = false;
		}

		// An empty cart hides select-all and edit and skips updateCheckoutState, so the tags and
		// submit count keep their previous values.
		if (isEmpty) {
			CartShopGroupBean shopBean = new CartShopGroupBean();
			shopBean.setGroupType(-21);
			cartItems.add(shopBean);
			//空购物车时隐藏底部全选layout和编辑按钮
			selectLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
		} else {
			selectLayout.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			//更新底部总金额
			updateCheckoutState(bean);
		}

		//猜你喜欢放入缓存list
		if (null != guessYouLike) {
			CartShopGroupBean shopBean = new CartShopGroupBean();
			shopBean.setGroupType(-51);//类型码
			shopBean.setCommoditys(guessYouLike.getCommodityList());//设置商品列表
			cartItems.add(shopBean);
		}

		refreshItemList();
	}

	/**
	 * 同步自动登陆的提示按钮
	 *
	 * @param hidden 为true时隐藏提示
	 */
	private void setSyncHintHidden(boolean hidden) {
		if (hidden) {
			synchroHintView.setVisibility(View.GONE);
		} else {
			synchroHintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * selectLayout's tag records whether select-all may be enabled, and the checkbox tag records
	 * the real checked state; exitEditMode reads both after edit mode resets the box.
	 */
	private void updateCheckoutState(CartBean bean) {
		//更新底部总金额
		updateTotalAndDiscount(bean.getSumAmount(), bean.getDiscountAmount());
		//处理底部选择按钮和删除按钮
		if (1 == bean.getIsAllSelect()) { // 全选，进行中

			selectLayout.setTag(true);
			selectAllCheckBox.setTag(true);//记录真实的选择状态，因为编辑的时候selectAllCheckBox会进行状态重置，所以用tag记录
			selectAllCheckBox.setEnabled(true);
			selectAllCheckBox.setChecked(true);

		} else if (2 == bean.getIsAllSelect()) { // 全选，无法执行

			// With isAllSelect 2 the box is disabled and its checked state is left as it was.
			selectLayout.setTag(false);
			selectAllCheckBox.setTag(false);
			selectAllCheckBox.setEnabled(false);

		} else { // 没全选，进行中
			//当没有全选时候，编辑状态下全选是启用的
			selectLayout.setTag(true);
			selectAllCheckBox.setTag(false);
			selectAllCheckBox.setEnabled(true);
			selectAllCheckBox.setChecked(false);

		}
		//记录未更新之前的商品总数
		submitButton.setTag(bean.getCommodityGiftTotalCount());
		submitButton.setText("去结算(" + bean.getCommodityGiftTotalCount() + ")");
	}

	/**
	 * 更新底部总金额和已优惠的金额
	 *  @param pay     付款总额
	 * @param discount 已优惠金额
	 */
	private void updateTotalAndDiscount(float pay, float discount) {
		try {
			// A static field carries the payable total to SwapListActivity.
			SwapListActivity.totalMoney = pay;//用作积分页面跳转传入参数
		} catch (NumberFormatException e) {
			e.printStackTrace();
			SwapListActivity.totalMoney = 100;
		}
		//付款总额
		totalPriceText.setText("¥" + PriceFormatter.formatPrice(pay));
		//已优惠的金额
		discountText.setText("已优惠：¥" + PriceFormatter.formatPrice(discount));
	}

	/**
	 * 更新不同状态下的商家包邮提示
	 *
	 * @param tip 提示信息
	 */
	private void updateShippingTip(CartTipsBean tip) {
		if (null != tip && tip.getShippingTip() != null) {
			shippingBanner.setVisibility(View.VISIBLE);
			// yesOrNo 0 shows the tip with its value coloured, an arrow, and a clickable banner
			// whose tag holds the value; any other value shows plain text with no arrow and no
			// click.
			if(tip.getShippingTip().getYesOrNo() == 0) {
				shippingTipText.setText(SpanUtils.buildColoredText(
						tip.getShippingTip().getTipContent(),
						tip.getShippingTip().getTipValue(),
						"#FF6353"));
				shippingArrow.setVisibility(View.VISIBLE);
				shippingBanner.setTag(tip.getShippingTip().getTipValue());
				shippingBanner.setClickable(true);
			} else {
				shippingTipText.setText(tip.getShippingTip().getTipContent());
				shippingArrow.setVisibility(View.GONE);
				shippingBanner.setClickable(false);
			}
		} else {
			shippingBanner.setVisibility(View.GONE);
		}
	}

	//跳转到登录界面
	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(mActivity, UILogin.class);
		startActivityForResult(intent, 110);
	}
}
