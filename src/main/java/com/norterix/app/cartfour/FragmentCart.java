/*
 * Renders the shopping cart screen as one RecyclerView whose rows are objects of different
 * classes: a recommended coupon, promotion groups, one merged commodity row, member gifts, an
 * all-site promotion block, activity groups, one combined failure row and a recommendation grid. A
 * select-all box and a settle/delete button sit in the footer and are kept in step with the rows.
 * User actions change local state through the CartManager singleton and then call startRequest.
 * The async callbacks send the session cart through ProductClient.refreshCart, parse the reply
 * into an ECart, store it on Session, refresh CartManager's cache and pass it to renderCart.
 * renderCart rebuilds the row list every time; it creates the adapter once, and after that either
 * replaces the rows wholesale or runs a DiffUtil pass. The editMode flag is read by every binder
 * and switches the checkboxes between purchase selection and delete selection.
 */
package com.norterix.app.cartfour;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.norterix.EWidget.EGridView;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.UICategoryFreebie;
import com.norterix.app.UIGather;
import com.norterix.app.UIMain;
import com.norterix.app.UIPromotionCategoryList;
import com.norterix.app.UIWebPage;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.fragment.WaitDialogFragment;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.login.UILogin;
import com.norterix.controls.CstBottomBar;
import com.norterix.controls.CstTopBar;
import com.norterix.entity.Session;
import com.norterix.entity.model.ActivityGroup;
import com.norterix.entity.model.Commodity;
import com.norterix.entity.model.Commoditys;
import com.norterix.entity.model.EAllPromotionGroups;
import com.norterix.entity.model.ECart;
import com.norterix.entity.model.ECartFailureGroup;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EGather;
import com.norterix.entity.model.EGuessYouLike;
import com.norterix.entity.model.EMemberGroup;
import com.norterix.entity.model.EProduct;
import com.norterix.entity.model.EPromotionInfo;
import com.norterix.entity.model.PromotionGroup;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.ProductClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.AddToCartTask;
import com.norterix.utils.CartManager;
import com.norterix.utils.CouponUtils;
import com.norterix.utils.DialogManager;
import com.norterix.utils.HighlightUtil;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.RequestParamsBuilder;
import com.norterix.utils.SpanPriceFormatter;
import com.zhy.base.adapter.recyclerview.c;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Serves as the recommendation grid's add-to-cart listener: bindGuessLike passes this fragment to
 * GuessYouLikeAdapter, and onAddToCart turns each add into a cart refresh. As the view click
 * listener, it also handles the login hint, the empty-cart button, the free-shipping strip and the
 * settle/delete button in onClick.
 */
public class FragmentCart extends BaseFragment implements View.OnClickListener,
        GuessYouLikeAdapter.OnAddToCartListener {

    private String logTag = "小明 Jordan FragmentCart :";

    private RecyclerView cartList;
    private View syncHintView;
    private View baoyouLayout;//包邮布局
    private TextView coudanText;//凑单文本区域
    private TextView coudanArrow;//凑单文本右侧箭头区域
    private View gatherLayout;
    private View emptyView;
    private View cartLayout;
    private TextView totalView;
    private TextView goodPriceView;
    private TextView preferentialView;
    private View syncCartHint;
    /* 去结算 按钮*/
    private Button settleButton;

    private CheckBox allCheckBox;
    private View moneyLayout;
    private TextView emptyButton;
    private CstTopBar topBar;
    private CstBottomBar bottomBar;
    private View checkLinerLayout;

    /**
     * Last cart accepted from the server, or null until the first parsed reply. onAsyncTaskEnd
     * replaces it on every reply except a 503 that arrives while a cart is already held.
     * renderCart, the footer labels and the delete confirmation all read it.
     */
    private ECart cart;

    /**
     * True while the top bar's edit toggle is on. Every row binder reads it at bind time, so after
     * a toggle the adapter must be notified before the checkboxes switch between purchase
     * selection and delete selection.
     */
    private boolean editMode = false;
    /**
     * Snapshot of the select-all box, taken when edit mode starts. Edit mode unchecks the box so
     * it can drive delete selection. The snapshot is restored when edit mode ends through the top
     * bar or after a confirmed delete.
     */
    private boolean checkedBeforeEdit = false;

    /**
     * Response code and message of the held cart, copied in onAsyncTaskEnd. settleCart refuses to
     * settle while the code is empty or in its blocked set, and then toasts rspMsg. showWaitDialog
     * passes rspMsg to the wait dialog.
     */
    private String rspCode = "";
    private String rspMsg = "";

    /**
     * 购物车为空时的引导View
     */
    private View emptyLayout;

    //cart 列表
    private ArrayList<Object> items;
    /**
     * Created once, in renderCart's first-build branch, and kept afterwards. Later renders pass
     * new rows to this same instance instead of recreating it. It is null until the first render
     * with a non-null cart.
     */
    private com.zhy.base.adapter.recyclerview.b<Object> cartAdapter;
    /**
     * Maps each row object to a view type and each view type to a layout id. It is assigned
     * together with cartAdapter during the first build.
     */
    private c<Object> typeSupport;

    //猜你喜欢数据
    private EGuessYouLike guessLike;
    /**
     * Set once the top-level adapter has been built. While it is false, renderCart takes the
     * first-build branch, which creates the adapter and requests recommendations. The
     * recommendation callback also sets it before re-rendering.
     */
    private boolean listBuilt = false;
    //加购物车返回的是换购成功
    private boolean showSwapSuccess = false;
    //为true时整表刷新，不做差量更新
    private boolean needRefreshList = false;

    private boolean needNotify = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout attributes are not resolved
        // against the container. The returned root is kept in rootView, which onAsyncTaskEnd later
        // searches for the settle button.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_cart, null);
        cartList = (RecyclerView) rootView.findViewById(R.id.list_cart);
        cartList.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        syncHintView = rootView.findViewById(R.id.synchro_cart_hint);
        baoyouLayout = rootView.findViewById(R.id.layout_cart_baoyou);
        coudanArrow = (TextView) rootView.findViewById(R.id.fragment_cart_coudan_arrow);
        gatherLayout = rootView.findViewById(R.id.layout_gather_cart);
        emptyView = rootView.findViewById(R.id.relayEmpty_cart1);
        cartLayout = rootView.findViewById(R.id.layout_cart);
        totalView = (TextView) rootView.findViewById(R.id.fragment_cart_total);
        coudanText = (TextView) rootView.findViewById(R.id.fragment_cart_coudan);
        goodPriceView = (TextView) rootView.findViewById(R.id.fragment_cart_good_price);
        preferentialView = (TextView) rootView.findViewById(R.id.fragment_cart_preferential);
        moneyLayout = rootView.findViewById(R.id.cart_lay_money);
        emptyButton = (TextView) rootView.findViewById(R.id.btnEmpty_cart);
        // Resolves the same view id as syncHintView, so both fields point at one view and
        // bindListeners registers this fragment on it twice. setSyncHintVisible changes that view
        // only through syncHintView.
        syncCartHint = rootView.findViewById(R.id.synchro_cart_hint);
        settleButton = (Button) rootView.findViewById(R.id.btnGoSettle_cart);
        allCheckBox = (CheckBox) rootView.findViewById(R.id.cart_cb_all);
        checkLinerLayout = rootView.findViewById(R.id.layout_cart_check_liner);
        return rootView;
    }

    /**
     * Wires the fixed footer and header views; row-level listeners are attached later by the bind
     * methods. It must run after createContentView, because every field used here comes from that
     * inflation.
     */
    @Override
    public void bindListeners() {
        syncHintView.setOnClickListener(this);
        baoyouLayout.setOnClickListener(this);
        syncCartHint.setOnClickListener(this);

        emptyButton.setOnClickListener(this);
        settleButton.setOnClickListener(this);

        // The select-all box has two meanings. In edit mode it fills or clears the local delete
        // selection and only notifies the adapter, with no network call. Otherwise it sets
        // purchase selection for every item through CartManager and asks the server to recompute
        // the cart.
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editMode) {
                    // Both delete selections are cleared before selectAllForDelete, so checking
                    // the box rebuilds the selection from scratch instead of adding to leftovers.
                    // Unchecking just clears the commodity and gift selections.
                    if (allCheckBox.isChecked()) {
                        CartManager.getInstance().clearDeleteSelection();
                        CartManager.getInstance().clearGiftDeleteSelection();
                        CartManager.getInstance().selectAllForDelete();
                    } else {
                        CartManager.getInstance().clearDeleteSelection();
                        CartManager.getInstance().clearGiftDeleteSelection();
                    }
                    needNotify = true;
                    cartAdapter.notifyDataSetChanged();
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.edit.allcheck.click").setYgm_action_type("1").setYgm_action_tag(allCheckBox.isChecked() ? "1" : "2"));
                    // The label is rebuilt from CartManager's delete count right after the
                    // selection changes; for example, three marked items give 删除(3).
                    settleButton.setText("删除(" + CartManager.getInstance().getDeleteCount() + ")");
                } else if (Session.getInstance().getCart() != null) {
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.settle.click.all").setYgm_action_type("1"));
                    // This label uses the held cart's count from before the server reply.
                    // renderCart rewrites it once the refreshed cart comes back.
                    settleButton.setText("去结算(" + cart.getCommodityGiftCount() + ")");
                    // Unchecking everything also drops the chosen coupon and the coupon list on
                    // the session cart, so the refresh request is built without them.
                    if (!allCheckBox.isChecked()) {
                        Session.getInstance().getCart().setCoupon(null);
                        Session.getInstance().getCart().setCouponList(null);
                    }
                    CartManager.getInstance().selectAll(allCheckBox.isChecked());
                    showSwapSuccess =false;
                    // A select-all change touches every row, so the next render passes the whole
                    // list straight to the adapter instead of diffing it. renderCart resets this
                    // flag after using it once.
                    needRefreshList = true;
                    needNotify =true;
                    startRequest();
                }
            }
        });
        checkLinerLayout.setOnClickListener(new View.OnClickListener() {//全选框外层点击事件
            public void onClick(View v) {
                allCheckBox.performClick();//选中状态改变
            }
        });

    }

    /**
     * Takes the shared top bar from the session attribute CstTopBar, which must already be set,
     * and listens for its cart-title buttons. Only index 1 does anything: it toggles edit mode.
     * Index 0 and any other index are ignored.
     */
    @Override
    public void bindTopBar() {
        topBar = (CstTopBar) Session.getInstance().getAttribute("CstTopBar");
        topBar.setOnCartTitleClickListener(new CstTopBar.OnCartTitleClickListener() {
            @Override
            public void onCartTitleClick(int btnWhich) {
                switch (btnWhich) {
                    case 0:
                        break;
                    case 1:
                        if (!editMode) {
                            // Entering edit mode hides the money area with INVISIBLE rather than
                            // GONE, so the footer keeps its layout while the button switches to a
                            // delete label. The select-all box is enabled only when CartManager
                            // reports something deletable, and it starts unchecked.
                            editMode = true;
                            moneyLayout.setVisibility(View.INVISIBLE);
                            settleButton.setText("删除(" + CartManager.getInstance().getDeleteCount() + ")");
                            //保存当前商品选中状态
                            checkedBeforeEdit = allCheckBox.isChecked();
                            allCheckBox.setEnabled(CartManager.getInstance().canSelectForDelete());
                            allCheckBox.setChecked(false);
                            AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.edit").setYgm_action_type("1"));
                        } else {
                            // Leaving edit mode restores the settle label (when a cart is held),
                            // the saved select-all state and its purchase-mode enabled flag. It
                            // then clears both delete selections so the next edit session starts
                            // empty.
                            if (cart != null) {
                                settleButton.setText("去结算(" + cart.getCommodityGiftCount() + ")");
                            }
                            allCheckBox.setEnabled(CartManager.getInstance().canSelectAll());
                            allCheckBox.setChecked(checkedBeforeEdit);
                            editMode = false;
                            moneyLayout.setVisibility(View.VISIBLE);
                            CartManager.getInstance().clearDeleteSelection();
                            CartManager.getInstance().clearGiftDeleteSelection();
                        }
                        // The adapter exists only after the first render, so the top bar can be
                        // toggled before any row is bound. Once the adapter exists, a full notify
                        // rebinds every row under the new mode.
                        if (cartAdapter != null) {
                            needNotify = true;
                            cartAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Refreshes the cart each time the screen returns, but never while editing, so a delete
     * selection in progress is not overwritten. If the wait dialog was shown recently, it is shown
     * again instead of sending a new request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!editMode) {
            showSwapSuccess = false;
            // Example: a dialog that is neither recent nor visible leads to a scroll to the top
            // and a request. A recent but dismissed dialog is shown again. A dialog that is
            // visible right now leads to neither.
            if (!WaitDialogFragment.wasShownRecently() && !WaitDialogFragment.isDialogVisible()) {
                if (cartList != null) {
                    cartList.smoothScrollToPosition(0);//滚动到开头处
                }
                startRequest();
                LogUtils.debug(logTag,"onResume() 请求刷新购物车");
            }else {
                if (!WaitDialogFragment.isDialogVisible()) {
                    showWaitDialog();
                }
            }
        }
    }

    /**
     * Cancels the cart request, and cancels the recommendation call by its method name, so neither
     * reply arrives while the fragment is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelRequest();
        //关闭猜你喜欢
        ApiClient.cancel("norterix.mapi.v3.commodity.guessyoulike.get");
        LogUtils.debug(logTag,"onPause() 关闭猜你喜欢换后台请求");
    }

    /**
     * On a failed request the loading dialog is closed and the last accepted cart is rendered
     * again, so the rows fall back to the last server state. With no held cart, only the toast
     * appears.
     */
    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex) {
        ex.printStackTrace();
        DialogUtils.dismissLoading();
        showToast("抱歉，网络开小差了，请稍后再试");
        if (cart != null) {
            renderCart(cart);
        }
    }

    /**
     * Marks the recommendations as stale at the start of every cart request. renderCart's refresh
     * branch reads and clears this session attribute, which is how each cart change also refreshes
     * the recommendation grid.
     */
    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
        Session.getInstance().setAttribute("isRefreshGuessList", true);//开始同步购物车数据时，需要同步猜你喜欢的数据
        DialogUtils.showLoading(context);
    }

    /* 购物车数据请求 */
    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params)
            throws UnsupportedEncodingException {
        // Runs off the main thread and sends the session cart as CartManager has already changed
        // it locally. The returned value reaches onAsyncTaskEnd as result, which casts it to a
        // String and parses it.
        return ProductClient.refreshCart(Session.getInstance().getCart());
    }

    /**
     * Parses the reply into an ECart, decides whether to keep it, publishes it, renders it and
     * then reacts to a non-success response code. Any exception is caught and shown as a tip
     * dialog, so the screen stays usable.
     */
    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        try {
            DialogUtils.dismissLoading();
            // A null or empty result and a reply that CouponUtils cannot turn into a cart both end
            // with the same server-error toast, and the held cart is left untouched.
            if (result != null && !result.equals("")) {
                String xml = (String) result;
                ApiRequest apiMessage = new ApiRequest(xml);
                ECart rcart = CouponUtils.parseCart(apiMessage);
                if (rcart == null) {
                    showToast("抱歉，服务器开了小差，请稍后再试");
                    return;
                }
                // A 503 reply replaces the held cart only when none is held yet, so the screen has
                // something to render. Otherwise the previous cart stays, and its codes drive the
                // rest of this method. Any other code replaces the held cart.
                if (rcart != null && TextUtils.equals(rcart.getRspCode(), "503")) {
                    if (cart == null){//第一次请求返回503 状态码，不阻断重新请求。
                        cart = rcart;
                    }
                } else {
                    cart = rcart;
                }
                rspCode = cart.getRspCode();
                rspMsg = cart.getRspMsg();
                //全局缓存购物车的所有商品
                Session.getInstance().setCart(cart);
                // After the cart is stored on Session, the cart notifier fires so other listeners
                // see it. CartManager then rebuilds its cache before the badge count and
                // renderCart below read from it.
                Session.getInstance().getCartNotifier().notifyChanged();
                //刷新CartManager购物车缓存
                CartManager.getInstance().refreshCache();

                // The bottom bar is fetched lazily from the session attribute cstBottomBar on the
                // first reply and reused after that. The attribute must be set by then, or the
                // next line fails.
                if (bottomBar == null) {
                    bottomBar = (CstBottomBar) Session.getInstance().getAttribute("cstBottomBar");
                }
                bottomBar.setCartCount(CartManager.getInstance().getCartCount());
                renderCart(cart);

                // The settle button is re-enabled on every parsed reply and disabled again only
                // for code 203. A block from an earlier 203 therefore lasts until the next parsed
                // reply with a different code.
                rootView.findViewById(R.id.btnGoSettle_cart).setEnabled(true);
                // For any code other than 1: 402 first strips coupons marked invalid, and 203
                // disables settling. Then 603 only logs, 503 shows the retry dialog, and every
                // other code (including 402, 203, 407, 408 and 601) shows rspMsg. Code 1 instead
                // shows the swap-success toast when showSwapSuccess is set.
                if (!TextUtils.equals(cart.getRspCode(), "1")) {
                    if (cart.getRspCode().equals("402")) {
                        removeInvalidCoupons(cart);
                    }
                    if (rspCode.equals("407")) {
                    }
                    if (rspCode.equals("408")) {
                    }
                    if (rspCode.equals("601")) {
                        LogUtils.info("购物车会员礼互斥601");
                    }
                    if (rspCode.equals("203")) {
                        rootView.findViewById(R.id.btnGoSettle_cart).setEnabled(false);
                    }
                    if (rspCode.equals("603")) {
                        LogUtils.info("购物车会员礼不能单独购买603");
                    } else if (rspCode.equals("503")) {
                        showWaitDialog();
                    }else {
                        showMessage(rspMsg);
                    }
                } else {
                    if (showSwapSuccess) {
                        showToast(getString(R.string.cart_add_swap_good_success));
                    }
                }
            } else {
                showToast("抱歉，服务器开了小差，请稍后再试");
            }
        } catch (Exception ex) {
            // Parse or render failures end up here and are shown as a tip with the exception
            // message instead of crashing. The loading dialog has already been dismissed at the
            // top of the try.
            ex.printStackTrace();
            DialogManager.getInstance().showTip(context, "异常" + ex.getMessage());
        }
    }

    /**
     * Shows the wait dialog with the latest server message. Its try-again callback simply runs the
     * cart request again, so retries go through the same onAsyncTaskEnd path.
     */
    private void showWaitDialog(){
        WaitDialogFragment.newInstance(new WaitDialogFragment.TryAgainListener(){
            @Override
            public void onTryAgain() {
                startRequest();
            }
        },rspMsg).show(getFragmentManager(),"cart is waiting...");
    }

    /*移除无效的红包*/
    private void removeInvalidCoupons(ECart cart) {
        // Drops the selected coupon when its error flag is 1, on both the given cart and the
        // session cart. The list pass then removes every flagged coupon in place and writes the
        // pruned list back to the session cart.
        if (cart.getCoupon() != null && TextUtils.equals(cart.getCoupon().getHasErrorMsg(), "1")) {
            cart.setCoupon(null);
            Session.getInstance().getCart().setCoupon(null);
        }
        if (cart.getCouponList() != null && cart.getCouponList().size() > 0) {
            // Example of the index step with the list [A(1), B(1), C(0)]: removing A at 0 shifts B
            // to 0, and i-- makes the next pass check 0 again. B is then removed and C survives.
            for (int i = 0; i < cart.getCouponList().size(); i++) {
                if (TextUtils.equals(((ECoupon) cart.getCouponList().get(i)).getHasErrorMsg(), "1")) {
                    cart.getCouponList().remove(i);
                    //remove后下标会前移，要手动减一。
                    i--;

                }
            }
            Session.getInstance().getCart().setCouponList(cart.getCouponList());
        }
    }

    /**
     * Handles the footer and header clicks registered in bindListeners. The empty-cart button
     * inside the recommendation row has its own listener in bindGuessLike.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.synchro_cart_hint:
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.login.click").setYgm_action_type("1"));
                goToLogin();
                break;

            case R.id.btnEmpty_cart:
                // Sends the change_activity broadcast with ActivityCode 0 and IsFromMain false,
                // then opens UIMain. bindGuessLike uses the same sequence for its in-list empty
                // button.
                Intent intent = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", false);
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
                openActivity(UIMain.class);
                break;

            // The EGather in the tag is made by renderCart from the shipping tip. The strip is
            // visible only when a tip exists, so the tag is set whenever this case runs.
            case R.id.layout_cart_baoyou:// 统计点击凑单
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.jias").setYgm_action_type("1"));
                bundle = new Bundle();
                bundle.putString("Gather", ((EGather)v.getTag()).getJAISMoney());
                openActivityWithBundle(UIGather.class, bundle);
                break;

            // In edit mode the button deletes the marked items after confirmation. Otherwise it
            // settles, which needs a logged-in session with a non-empty user id; anyone else is
            // sent to the login screen.
            case R.id.btnGoSettle_cart://点击购物车右下角去结算,删除按钮后去结算中间状态。
                if (editMode) {
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.edit.delete.click").setYgm_action_type("1"));
                    // 弹出对话框，删除商品
                    if ((CartManager.getInstance().getDeleteList() != null && CartManager.getInstance().getDeleteList().size() > 0) || (CartManager.getInstance().getGiftDeleteList() != null && CartManager.getInstance().getGiftDeleteList().size() > 0)) {
                        // The confirm dialog opens only when at least one commodity or gift is
                        // marked. With both lists null or empty, a toast asks the user to pick
                        // items first.
                        DialogManager.getInstance().showConfirm(context, getString(R.string.cart_hint),
                                getString(R.string.cart_ok_delete),
                                getString(R.string.cart_delete),
                                getString(R.string.cart_cancel),
                                new View.OnClickListener() {
                                    // Confirming removes the marked items from CartManager and
                                    // leaves edit mode the same way the top-bar toggle does:
                                    // select-all restored, settle label, edit text and a visible
                                    // money area. It then clears both selections and asks the
                                    // server for the updated cart.
                                    public void onClick(View v) {
                                        //购物车本地数据中真正删除选中的数据
                                        CartManager.getInstance().deleteSelectedCommodities();
                                        CartManager.getInstance().deleteSelectedGifts();

                                        // 将全选/取消全选复选框设置为更改状态之前状态
                                        allCheckBox.setChecked(checkedBeforeEdit);
                                        // 将页面更改为普通状态
                                        editMode = false;
                                        // 按钮显示“去结算(count)”
                                        settleButton.setText("去结算(" + cart.getCommodityGiftCount() + ")");
                                        // 切换购物车标题条
                                        topBar.setEditText(getString(R.string.cart_edit), false);
                                        // 购物车主界面显示底部布局
                                        moneyLayout.setVisibility(View.VISIBLE);

                                        showSwapSuccess = false;
                                        //刷新购物车
                                        CartManager.getInstance().clearDeleteSelection();
                                        CartManager.getInstance().clearGiftDeleteSelection();
                                        startRequest();
                                    }
                                },
                                new View.OnClickListener() {
                                    // Cancelling does nothing, so edit mode and the current
                                    // selection stay as they were.
                                    public void onClick(View v) {

                                    }
                                });
                    } else {
                        // 请选择删除的商品
                        showToast(getString(R.string.cart_delete_select_good));
                    }
                } else {
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.settle.click").setYgm_action_type("1"));
                    if (Session.getInstance().isLogin()) {
                        // The login check is repeated with a user-id test: a session that reports
                        // logged in but has an empty user id is treated as logged out.
                        if (Session.getInstance().isLogin()
                                && !Session.getInstance().getUserId().equals("")) {

                            settleCart();
                        } else {
                            goToLogin();
                        }
                    } else {
                        goToLogin();
                    }
                }
                break;
        }
    }

    /**
     * Last hasItems value applied to emptyLayout, so renderCart changes that view only when the
     * cart flips between empty and non-empty. It starts false, so the first render with items
     * hides the guide.
     */
    private boolean lastHasItems = false;

    /**
     * 设置空布局是否显示
     *
     * @return true if cart is empty, otherwise false
     */
    public boolean refreshEmptyState() {
        // Swaps the empty placeholder and the cart layout according to CartManager.hasItems, and
        // returns true when the cart is empty. renderCart uses the result to skip filling prices
        // for an empty cart.
        boolean isCartEmpty = false;
        if (CartManager.getInstance().hasItems()) {
            emptyView.setVisibility(View.GONE);
            cartLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);
            isCartEmpty = true;
        }
        return isCartEmpty;
    }

    /**
     * Projects one server cart onto the screen: footer state, title bar, shipping strip, price
     * totals and the ordered list of row objects. A null cart changes nothing. The first call with
     * a cart builds the adapter; later calls either pass the whole list to the adapter or run a
     * DiffUtil pass, depending on needRefreshList.
     */
    private void renderCart(ECart ecart) {
        if (ecart != null) {

            //更改全选状态
            allCheckBox.setChecked(CartManager.getInstance().isAllSelected());
            // Select-all follows CartManager's purchase selection and is enabled only when
            // something can be selected. The row binders later correct it as individual checkboxes
            // are bound.
            allCheckBox.setEnabled(CartManager.getInstance().canSelectAll());
            // 标题设置当前城市名
            topBar.setCartLoactionText(Session.getInstance().getCityName());
            // 标题设置编辑按钮显示
            topBar.setEditBtnVisibility(CartManager.getInstance().hasItems());
            // 设置购物车为空时的引导View是否显示
            if (emptyLayout != null && lastHasItems != CartManager.getInstance().hasItems()) {
                // emptyLayout belongs to the recommendation row and is null until bindGuessLike
                // runs. Example: with lastHasItems false and a cart that now has items, the guide
                // is hidden and lastHasItems becomes true; a second render with items skips the
                // change.
                emptyLayout.setVisibility(CartManager.getInstance().hasItems() ? View.GONE : View.VISIBLE);
                lastHasItems = CartManager.getInstance().hasItems();
            }
            //按钮显示“去结算(count)”
            settleButton.setText("去结算(" + cart.getCommodityGiftCount() + ")");
            // The sync hint leads to login when tapped. It is hidden for logged-in users and shown
            // otherwise, because setSyncHintVisible's argument means hide.
            if (Session.getInstance().isLogin()) {
                setSyncHintVisible(true);
            } else {
                setSyncHintVisible(false);
            }
            // A shipping tip makes the strip visible and stores an EGather with the tip value for
            // onClick. When the free-freight flag is 0, the tip value is highlighted in the text
            // and the strip is clickable with its arrow. Any other or empty flag gives plain text,
            // no arrow and no click.
            if (ecart.getShippingTip() != null) {
                baoyouLayout.setVisibility(View.VISIBLE);
                EGather eGather = new EGather();
                eGather.setIsShowJAISTips("1");
                eGather.setJAISMoney(ecart.getShippingTip().getTipValue());
                baoyouLayout.setTag(eGather);
                if (!TextUtils.isEmpty(ecart.getShippingTip().getIsFreeFreight()) && ecart.getShippingTip().getIsFreeFreight().equals("0")) {//不包邮
                    coudanText.setText(HighlightUtil.highlight(ecart.getShippingTip().getTipText(), ecart.getShippingTip().getTipValue(), ""));
                    coudanArrow.setVisibility(View.VISIBLE);
                    baoyouLayout.setClickable(true);
                } else {
                    coudanText.setText(ecart.getShippingTip().getTipText());
                    coudanArrow.setVisibility(View.GONE);
                    baoyouLayout.setClickable(false);
                }

            } else {
                coudanArrow.setVisibility(View.GONE);
                /*包邮布局内容*/
                baoyouLayout.setVisibility(View.GONE);
            }
            // Totals are filled only when the cart has items. For an empty cart, refreshEmptyState
            // has already hidden the layout that holds them.
            if (!refreshEmptyState()) {
                goodPriceView.setText("¥" + PriceFormatter.format(ecart.getSumAmount()));
                preferentialView.setText("¥" + PriceFormatter.format(ecart.getDiscount()));
            }


            // The row order is fixed here: recommended coupon, promotion groups, one merged
            // commodity row, unexpired member gifts, the all-site promotion block, activity
            // groups, one failure row, then recommendations. typeSupport gives each object its
            // view type, so this order is the on-screen order.
            final ArrayList<Object> items = new ArrayList<>();
            if (ecart.getRecommendCoupon() != null) {
                items.add(ecart.getRecommendCoupon());
            }
            if (ecart.getPromotionGroups() != null && ecart.getPromotionGroups().size() > 0) {
                for (int i = 0; i < ecart.getPromotionGroups().size(); i++) {
                    items.add(ecart.getPromotionGroups().get(i));
                }
            }
            //商品合并
            ArrayList ecommodity = new ArrayList<>();
            // Plain and promotion commodities are merged into a single Commoditys row, plain ones
            // first. When neither list has entries, no commodity row is added at all.
            if (ecart.getCommoditys() != null && ecart.getCommoditys().size() > 0 ) {
                ecommodity.addAll((ArrayList) ecart.getCommoditys()) ;
            }
            if(ecart.getPromotionCommoditys() !=null && ecart.getPromotionCommoditys().size() >0 ) {
                ecommodity.addAll((ArrayList) ecart.getPromotionCommoditys());
            }
             if (ecommodity.size()>0){
                 Commoditys commoditys = new Commoditys();
                 commoditys.setComditys(ecommodity);
                 items.add(commoditys);
            }
            // Member gift groups are split by isExpire. Anything not equal to 1 becomes its own
            // row here, while expired groups are held back and appended to the failure row later.
            ArrayList<EMemberGroup> failuremembergroup = new ArrayList<>() ;
            if (ecart.getMemberGroups() != null && ecart.getMemberGroups().size() > 0) {
                for (int i = 0; i < ecart.getMemberGroups().size(); i++) {
                   if (!TextUtils.equals(((EMemberGroup) ecart.getMemberGroups().get(i)).getIsExpire(), "1")){//过期商品放到失效分组
                       items.add(ecart.getMemberGroups().get(i));
                   }else {
                        //过期的赠品失效分组存储
                        failuremembergroup.add((EMemberGroup) ecart.getMemberGroups().get(i));
                   }
                }
            }
            if (ecart.getAllPromotionGroups() != null) {
                items.add(ecart.getAllPromotionGroups());
            }
            if (ecart.getActivityGroups() != null && ecart.getActivityGroups().size() > 0) {
                for (int i = 0; i < ecart.getActivityGroups().size(); i++) {
                    items.add(ecart.getActivityGroups().get(i));
                }
            }


            // Failure groups come first and expired member gifts after them. Both go into a single
            // ECartFailureGroup row, which is added only when at least one entry exists, so a cart
            // with no failures has no failure row.
            ArrayList<Object> invalidfailurecommoditys = new ArrayList<>();
            if (ecart.getFailureGroups() != null && ecart.getFailureGroups().size()>0){
                for (int i = 0; i < ecart.getFailureGroups().size(); i++) {
                    //装载失效商品
                    invalidfailurecommoditys.add(ecart.getFailureGroups().get(i));
                }
            }
            if (failuremembergroup.size()>0){
                //装载过期赠品
                for (int i = 0; i <failuremembergroup.size() ; i++) {
                    invalidfailurecommoditys.add(failuremembergroup.get(i));
                }
            }
            //失效商品和过期赠品合并为一个失效分组
            if (invalidfailurecommoditys.size()>0){
                final ECartFailureGroup cartFailureGroup = new ECartFailureGroup();
                cartFailureGroup.setCartFailureGroup(invalidfailurecommoditys);
                items.add(cartFailureGroup);
            }
            // The recommendation row always comes last. It hides emptyView even for an empty cart,
            // because the row carries its own empty-cart guide, relayEmpty_cart, which
            // bindGuessLike handles.
            if (guessLike != null) {
                items.add(guessLike);
                emptyView.setVisibility(View.GONE);
            }
            // First render with a cart: this list becomes the stored row list, the view-type
            // mapping and the adapter are created, and the recommendation request starts.
            if (!listBuilt) {
                this.items = items;
                listBuilt = true;
                // View types are 0 commodities, 1 promotion group, 2 activity group, 3 gather, 4
                // recommendations, 5 coupon, 6 all-site promotions, 7 member gift and 33 failure
                // group. Any other object gets 1000, which has no layout case and resolves to 0.
                typeSupport = new c<Object>() {
                    @Override
                    public int a(int viewType) {
                        int type = 0;
                        switch (viewType) {
                            case 0:
                                type = R.layout.item_cart_product_list;
                                break;
                            case 1:
                                type = R.layout.item_cart_promotion_group;
                                break;
                            case 2:
                                type = R.layout.item_cart_swap_new;
                                break;
                            case 3:
                                type = R.layout.item_cart_gather;
                                break;
                            case 4:
                                type = R.layout.item_cart_guessyoulike;
                                break;
                            case 5:
                                type = R.layout.item_cart_coupon;
                                break;
                            case 6:
                                type = R.layout.item_cart_quanwang;
                                break;
                            case 7:
                                type = R.layout.item_cart_vip_gift;
                                break;
                            case 33:
                                type = R.layout.item_cart_failure_layout;
                                break;
                            default:
                                break;
                        }
                        return type;
                    }

                    @Override
                    public int a(int position, Object item) {
                        // The instanceof chain is checked in order and the first match wins. The
                        // bind override below uses the same order, so both must change together
                        // when a row class is added.
                        try {
                            if (item instanceof Commoditys) {
                                return 0;
                            } else if (item instanceof PromotionGroup) {
                                return 1;
                            } else if (item instanceof ActivityGroup) {
                                return 2;
                            } else if (item instanceof EGather) {
                                return 3;
                            } else if (item instanceof EGuessYouLike) {
                                return 4;
                            } else if (item instanceof ECoupon) {
                                return 5;
                            } else if (item instanceof EAllPromotionGroups) {
                                return 6;
                            } else if (item instanceof EMemberGroup) {
                                return 7;
                            } else if (item instanceof ECartFailureGroup) {
                                return 33;
                            }else {
                                return 1000;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1000;
                    }
                };
                try {
                    // Sends each row object to its bind method by class. An object whose class has
                    // no branch is left unbound.
                    com.zhy.base.adapter.recyclerview.b<Object> recyclerViewAdapter = new com.zhy.base.adapter.recyclerview.b<Object>(context, items, typeSupport) {
                        @Override
                        public void a(com.zhy.base.adapter.a_2 holder, final Object o) {
                            if (o instanceof Commoditys) { //商品
                                bindCommodityGroup(holder, o);
                            } else if (o instanceof PromotionGroup) {//推荐促销
                                bindPromotionGroup(holder, (PromotionGroup) o);
                            } else if (o instanceof ActivityGroup) {//换购头
                                bindActivityGroup(holder, (ActivityGroup) o);
                            } else if (o instanceof EGather) {//凑单显示
                                bindGather(holder, (EGather) o);
                            } else if (o instanceof EGuessYouLike) {
                                bindGuessLike(holder, (EGuessYouLike) o);
                            } else if (o instanceof ECoupon) {//优惠券显示
                                bindCoupon(holder, (ECoupon) o);
                            } else if (o instanceof EAllPromotionGroups) {//全网/赠品
                                bindAllPromotions(holder, (EAllPromotionGroups) o);
                            } else if (o instanceof EMemberGroup) {//会员赠品
                                bindMemberGroup(holder, (EMemberGroup) o);
                            } else if (o instanceof ECartFailureGroup){
                                bindFailureGroup(holder ,(ECartFailureGroup) o);
                            }

                        }
                    };
                    cartAdapter = recyclerViewAdapter;
                    cartList.setAdapter(cartAdapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.error(ex.getMessage());
                }
                // Recommendations are requested only after the adapter exists, because their reply
                // renders again into it.
                requestGuessYouLike();
            } else {//已经绑定过，刷新时走这里
                //判断是否要刷新猜你喜欢列表
                if (Session.getInstance().getAttribute("isRefreshGuessList") != null &&
                        (Boolean) Session.getInstance().getAttribute("isRefreshGuessList")) {
                    // Refresh path: the recommendation request runs only if a cart request has
                    // started since the last check, and the flag is cleared right away. The
                    // reply's own renderCart call then sees false and does not request again.
                    requestGuessYouLike();
                    Session.getInstance().setAttribute("isRefreshGuessList", Boolean.valueOf(false));
                }
                // An empty row list leaves the adapter as it was. Otherwise needRefreshList, set
                // by select-all, passes the whole list to the adapter once and is reset. Every
                // other refresh goes through refreshList.
                if (items.size() > 0) {
                    if (needRefreshList) {
                        needRefreshList =false;
                        cartAdapter.a(items);
                    }else {
                        refreshList(cartAdapter, items);
                    }
                }
            }
        }
    }

    /**
     * Diffs the current rows against the new ones with move detection, swaps the stored list, then
     * dispatches the changes. calculateDiff runs synchronously, so the old list must still be in
     * this.items when the callback is built; replacing the field first would diff the new list
     * against itself.
     */
    private void refreshList(com.zhy.base.adapter.recyclerview.b<Object> adapter, ArrayList<Object> newItems){
        DiffUtil.DiffResult dr = DiffUtil.calculateDiff(new CartDiffCallback(this.items, newItems), true);
        this.items = newItems;
        adapter.b(this.items);
        dr.dispatchUpdatesTo(adapter);
    }

    /**
     * 处理失效分组，
     */
    private void bindFailureGroup(com.zhy.base.adapter.a_2 holder, ECartFailureGroup o) {
        //失效分组中的列表要使用adapter/在复用的时候复用adapter。。
        RecyclerView recyclerView = (RecyclerView) holder.a(R.id.item_cart_failure_layout_list);
        // The failure row's delete-all button gets deleteFailureOcl, which removes every invalid
        // item and refreshes.
        holder.a(R.id.item_cart_failure_layout_delete_btn, this.deleteFailureOcl);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        // The nested adapter is cached in the RecyclerView's tag. The first bind of a view creates
        // it, and later binds of the same recycled view reuse it with the new group's items, so
        // repeated rebinds do not build a new adapter each time.
        if (recyclerView.getTag() == null) {
            com.zhy.base.adapter.recyclerview.b itemAdapter = new com.zhy.base.adapter.recyclerview.b<Object>(context, o.getCartFailureGroup(), new c<Object>() {
                @Override
                public int a(int viewType) {
                    int res = 0;
                    switch (viewType) {
                        case 0:
                            res = R.layout.item_cart_common_and_swap;
                            break;
                        case 1:
                            //过期失效赠品单独处理
                            res = R.layout.item_cart_vip_gift_failure;
                            break;

                    }
                    return res;
                }

                @Override
                public int a(int position, Object o) {
                    // Expired member gifts use the failure gift layout (type 1), and invalid
                    // commodities use the shared commodity layout (type 0). Any other object gets
                    // 111, which has no layout case and resolves to 0.
                    if (o instanceof EMemberGroup) {//过期赠品会员礼。单独处理
                        return 1;
                    } else if (o instanceof Commodity) {//失效商品
                        return 0;
                    }else
                        return 111;
                }
            }) {
                @Override
                public void a(com.zhy.base.adapter.a_2 holder, Object o) {
                    if (o instanceof EMemberGroup) {
                        bindMemberGroup(holder, (EMemberGroup) o);
                    } else if (o instanceof Commodity) {
                        bindCommodity(holder, (Commodity) o);
                    }
                }
            };
            recyclerView.setAdapter(itemAdapter);
            //缓存分组adapter
            recyclerView.setTag(itemAdapter);
        } else {
            com.zhy.base.adapter.recyclerview.b<Object> adapter = (com.zhy.base.adapter.recyclerview.b<Object>) recyclerView.getTag();
            adapter.a(o.getCartFailureGroup());
        }
        holder.a(R.id.item_cart_failure_layout_delete_btn, this.deleteFailureOcl);

    }

    /**
     * The activity header carries its ActivityGroup in the tag, and the shared ocl listener reads
     * it back to open the swap list.
     */
    private void bindActivityGroup(com.zhy.base.adapter.a_2 holder, ActivityGroup o) {
        holder.a(R.id.layout_gather_cart).setTag(o);
        holder.a(R.id.layout_gather_cart).setOnClickListener(ocl);
    }

    /**
     * Called by the recommendation grid after an add-to-cart. It logs the commodity id and
     * refreshes the cart so the new item appears.
     */
    @Override
    public void onAddToCart(String commodityId) {
        AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.commditylist.item.addtocart").setYgm_action_type("1").setYgm_action_commdity_id(commodityId));
        startRequest();
    }

    /**
     * 设置同步提醒是否显示
     *
     * @param showHind true 隐藏提醒，false 显示提醒
     */
    private void setSyncHintVisible(boolean showHind) {
        // The argument means hide: true (logged in) removes the hint with GONE, and false shows
        // it.
        if (showHind) {
            syncHintView.setVisibility(View.GONE);
        } else {
            syncHintView.setVisibility(View.VISIBLE);
        }
    }

    // type 0减，1加
    private boolean changeCommodityCount(String cid, int type) {
        // Type 1 raises and type 0 lowers the local amount in CartManager; any other type does
        // nothing and returns false. Callers send a refresh only when CartManager reports a
        // change.
        boolean isRefresh = false;
        if (1 == type) {
            isRefresh = CartManager.getInstance().increaseCount(cid);
        } else if (0 == type) {
            isRefresh = CartManager.getInstance().decreaseCount(cid);
        }
        return isRefresh;
    }

    /**
     * Splits on the pipe character, or returns a one-element array holding the whole string when
     * there is no pipe. Example: "text|10" gives ["text", "10"] and "abc" gives ["abc"].
     * String.split drops trailing empty parts, so "abc|" also yields one element. The input must
     * be non-null.
     */
    private String[] splitByPipe(String string) {
        String[] res = new String[]{""};
        if (string.contains("|")) {
            res = string.split("[|]");
        }else {
            res[0] = string;
        }
        return res;
    }

    /**
     * Binds the recommended-coupon row, whose click handlers read the coupon back from the view
     * tag. "Change" opens the coupon list. The main button jumps by recommendJumpType: 1 to a
     * product with the coupon, 2 to a category list, 3 to a tab switch broadcast with ActivityCode
     * 1, and 0 to the description page. Types 1, 2 and 0 do nothing when their target field is
     * empty.
     */
    private void bindCoupon(com.zhy.base.adapter.a_2 holder, ECoupon o) {
        holder.a(R.id.item_cart_coupon_change, o);
        holder.a(R.id.item_cart_coupon_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.coupons.recommend.change").setYgm_action_type("1").setYgm_action_referrer(((ECoupon) v.getTag()).getCouponId()));
                CouponList4AllActivity.start((Context) context, 1);
            }
        });
        holder.a(R.id.item_cart_coupon_btn, o);
        holder.a(R.id.item_cart_coupon_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ECoupon coupon = (ECoupon) v.getTag();
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.coupons.recommend.choosecommodity").setYgm_action_type("1").setYgm_action_referrer(coupon.getCouponId()));
                if (TextUtils.equals(coupon.getRecommendJumpType(), "1")) {
                    if (!TextUtils.isEmpty(coupon.getCommodityId())) {
                        UIGoodDetailsFour.startWithCoupon(context, coupon.getCommodityId(), coupon.getCouponCode());
                    }
                } else if (TextUtils.equals(coupon.getRecommendJumpType(), "2")) {
                    if (!TextUtils.isEmpty(coupon.getCategoryId())) {
                        UIPromotionCategoryList.start(context, coupon.getCategoryName(), coupon.getCategoryId(), coupon.getCouponCode());
                    }
                } else if (TextUtils.equals(coupon.getRecommendJumpType(), "3")) {
                    Intent intent = new Intent("change_activity");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ActivityCode", 1);
                    bundle.putBoolean("IsFromMain", false);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                } else if (TextUtils.equals(coupon.getRecommendJumpType(), "0")) {
                    if (!TextUtils.isEmpty(coupon.getDescUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PageUrl", coupon.getDescUrl());
                        bundle.putString("PageTitle", "优惠券详情");
                        openActivityWithBundle(UIWebPage.class, bundle);
                    }
                }
            }
        });
        //按钮是否显示
        if (TextUtils.equals(o.getRecommendJumpType(), "-1")) {
            holder.a(R.id.item_cart_coupon_btn, false);
        } else {
            holder.a(R.id.item_cart_coupon_btn, true);
        }

        // Each coupon type builds fresh layout params because row views are recycled. Types 1 and
        // 3 pull the label up by 15 pixels, use size 27 and enlarge the symbol (¥ before, 折 after)
        // to 45. Type 2 resets the margin to 0, uses size 23.3 and gives the label the fixed text
        // 赠品.
        if (TextUtils.equals(o.getCouponType(), "1")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) -15, 0, 0);
            TextView couponLabel = (TextView) holder.a(R.id.item_cart_coupon_label);
            couponLabel.setLayoutParams(params);
            couponLabel.setTextSize(27);
            couponLabel.setText(HighlightUtil.highlightWithSize("¥"+o.getCouponLabel(), "¥", 45));
        } else if (TextUtils.equals(o.getCouponType(), "2")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) 0, 0, 0);
            TextView couponLabel = (TextView) holder.a(R.id.item_cart_coupon_label);
            couponLabel.setLayoutParams(params);
            couponLabel.setTextSize(23.3f);
            holder.a(R.id.item_cart_coupon_label, "赠品");
        } else if (TextUtils.equals(o.getCouponType(), "3")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) -15, 0, 0);
            TextView couponLabel = (TextView) holder.a(R.id.item_cart_coupon_label);
            couponLabel.setLayoutParams(params);
            couponLabel.setTextSize(27);
            couponLabel.setText(HighlightUtil.highlightWithSize(o.getCouponLabel()+"折", "折", 45));
        }
        ((TextView) holder.a(R.id.item_cart_coupon_text)).setText(HighlightUtil.highlight(o.getCouponText(), o.getCouponValue(), "#FF6353"));
        holder.a(R.id.item_cart_coupon_name, o.getCouponName());
        // The will-expire marker gets true only when isWillExpire is exactly 1, and false
        // otherwise, including for null.
        if (TextUtils.equals(o.getIsWillExpire(), "1")) {
            holder.a(R.id.item_cart_coupon_IsWillExpire, true);
        } else {
            holder.a(R.id.item_cart_coupon_IsWillExpire, false);
        }
    }

    /**
     * Binds the all-site promotion row as a nested list whose adapter is rebuilt on every bind.
     * Group type 700 uses the reduction layout and 701 the gift layout, and 701 also lists each
     * gift. A null or empty group list clears the adapter so a recycled row shows nothing.
     */
    private void bindAllPromotions(com.zhy.base.adapter.a_2 holder, EAllPromotionGroups o) {
        RecyclerView allPromotionList = (RecyclerView) holder.a(R.id.item_cart_quanwang_list);
        allPromotionList.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        if (o.getAllPromotionGroups() != null && o.getAllPromotionGroups().size() >= 1) {
            com.zhy.base.adapter.recyclerview.b<PromotionGroup> adapter = new com.zhy.base.adapter.recyclerview.b<PromotionGroup>(context, o.getAllPromotionGroups(), new c<PromotionGroup>() {
                @Override
                public int a(int viewType) {
                    int type = 0;
                    switch (viewType) {
                        case 700:
                            type = R.layout.item_cart_quanwang_manjian;
                            break;
                        case 701:
                            type = R.layout.item_cart_quanwang_manzeng;
                            break;
                    }
                    return type;
                }

                @Override
                public int a(int position, PromotionGroup promotionGroup) {
                    // The group type string itself is the view type, so it must parse as an
                    // integer or parseInt throws. Values other than 700 and 701 have no layout
                    // case and resolve to 0.
                    int viewtype = Integer.parseInt(promotionGroup.getGroupType());

                    return viewtype;
                }

            }) {
                @Override
                public void a(com.zhy.base.adapter.a_2 holder, PromotionGroup o) {
                    // Met promotions (isMeetAll 1) get shape_cart_huan and the black color; others
                    // get shape_cart_huan_nomarl and the light gray. Only the first promotional
                    // text is used, or an empty string when there is none.
                    if (TextUtils.equals(o.getIsMeetAll(), "1")) {
                        holder.c(R.id.item_cart_promotion_group_promotion_tv_icon, R.drawable.shape_cart_huan);
                        holder.d(R.id.item_cart_quanwang_manjian_content, ColorUtils.getColor(context, R.color.v4_base_black));
                    } else {
                        holder.c(R.id.item_cart_promotion_group_promotion_tv_icon, R.drawable.shape_cart_huan_nomarl);
                        holder.d(R.id.item_cart_quanwang_manjian_content, ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
                    }
                    holder.a(R.id.item_cart_quanwang_manjian_content, (o.getPromotionalTexts() != null && o.getPromotionalTexts().length > 0) ? o.getPromotionalTexts()[0] : "");
                    switch (o.getGroupType()) {
                        case "701":
                            LinearLayout linearLayout = (LinearLayout) holder.a(R.id.item_cart_promotion_group_content);
                            // The gift container is cleared before rows are inflated because the
                            // row view may be recycled. Without this, every rebind would append
                            // another copy of the gifts.
                            linearLayout.removeAllViews();
                            if (o.getPromotionInfos() != null && o.getPromotionInfos().size() > 0) {
                                for (int i = 0; i < o.getPromotionInfos().size(); i++) {
                                    View v = LayoutInflater.from(context).inflate(R.layout.item_item_cart_quanwang_manzeng, null);
                                    if (TextUtils.equals(o.getIsMeetAll(), "1")) {
                                        ((TextView) v.findViewById(R.id.item_cart_quanwang_manzeng_content)).setTextColor(ColorUtils.getColor(context, R.color.v4_base_black));
                                        ((TextView) v.findViewById(R.id.item_cart_quanwang_manzeng_num)).setTextColor(ColorUtils.getColor(context, R.color.v4_base_black));
                                    } else {
                                        ((TextView) v.findViewById(R.id.item_cart_quanwang_manzeng_content)).setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
                                        ((TextView) v.findViewById(R.id.item_cart_quanwang_manzeng_num)).setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
                                    }
                                    ((TextView) v.findViewById(R.id.item_cart_quanwang_manzeng_content)).setText(((EPromotionInfo) o.getPromotionInfos().get(i)).getGiftName());
                                    // An amount of exactly "0" shows a sold-out label, and
                                    // anything else shows "× amount"; for example, "2" becomes "×
                                    // 2". Each gift view keeps the gift id in its tag and opens
                                    // that product's detail with referrer 5.
                                    if (TextUtils.equals(((EPromotionInfo) o.getPromotionInfos().get(i)).getGiftAmount(), "0")) {
                                        ((TextView) v.findViewById(R.id.item_cart_quanwang_manzeng_num)).setText("已抢光");
                                    } else {
                                        ((TextView) v.findViewById(R.id.item_cart_quanwang_manzeng_num)).setText("× " + ((EPromotionInfo) o.getPromotionInfos().get(i)).getGiftAmount());
                                    }
                                    v.setTag(((EPromotionInfo) o.getPromotionInfos().get(i)).getGiftId());
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openGoodDetail((String) v.getTag(), 5);
                                        }
                                    });
                                    linearLayout.addView(v);
                                }
                            }
                            break;
                        case "700":
                            break;
                    }
                }
            };
            allPromotionList.setAdapter(adapter);

        } else {
            allPromotionList.setAdapter(null);
        }
    }

    /**
     * Shared listener for activity headers. It reads the ActivityGroup stored by bindActivityGroup
     * and passes it as a Serializable extra to UISwapGoodList.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.promotionlist.entrance.click").setYgm_action_type("1"));
            Intent intent = new Intent(context, UISwapGoodList.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ActivityGroup", (ActivityGroup) v.getTag());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    };


    /**
    * 失效分组中商品的处理，数据结构复用。
    */
    private void bindCommodity(com.zhy.base.adapter.a_2 holder, Commodity o) {
        // Failure rows make the top strip visible. Its delete button removes the commodity whose
        // id is in its tag, then refreshes.
        holder.a(R.id.cart_item_product_top).setVisibility(View.VISIBLE);
        holder.a(R.id.cart_item_product_top_delete).setTag(o.getCommodityId());
        holder.a(R.id.cart_item_product_top_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager.getInstance().deleteCommodity(String.valueOf(v.getTag()));
                startRequest();
            }
        });
        holder.a(R.id.cart_item_laycount, false);
        ((TextView) holder.a(R.id.item_item_cart_product_name_tv)).setText(o.getCommodityName());
        ((SimpleDraweeView) holder.a(R.id.cart_item_img)).setImageURI(Uri.parse(o.getSmallPic()));

        TextView price = ((TextView) holder.a(R.id.cart_item_price_tv));
        price.setTextColor(ColorUtils.getColor(this.context, R.color.v4_base_black));
        // The price is styled in three spans: the currency symbol, the middle and the last three
        // characters. Example: for the text ¥12.50 (length 6), the spans cover [0,1) ¥, [1,3) 12
        // and [3,6) .50. The text needs at least four characters for the middle span's end to be
        // valid.
        String sPrice = "¥" + PriceFormatter.format(o.getCommodityPrice());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(sPrice);
        builder.setSpan(new TextAppearanceSpan(this.context, R.style.CartRMBTextStyle2), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(this.context, R.style.CartPriceTextStyle2), 1, sPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(this.context, R.style.CartRMBTextStyle2), sPrice.length() - 3, sPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        price.setText(builder);
        TextView originalPrice = (TextView) holder.a(R.id.cart_item_price_tv2);
        // The struck-through original price appears only when showOriginalPrice is 1. Otherwise
        // the view is set GONE, so a recycled row does not keep an old value.
        if (TextUtils.equals(o.getShowOriginalPrice(), "1")) {
            originalPrice.setVisibility(View.VISIBLE);
            SpanPriceFormatter.getInstance().setPriceWithStrike(originalPrice,
                    "", "¥" + PriceFormatter.format(o.getOriginalPrice()),ColorUtils.getColor(this.context, R.color.v4_cart_gray));
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        // The can't-use-coupon badge is visible only when isCanUseCoupon is exactly 0; null, empty
        // or any other value hides it.
        if (!TextUtils.isEmpty(o.getIsCanUseCoupon()) && o.getIsCanUseCoupon().equals("0")) {
            holder.a(R.id.item_item_cart_cant_coupon).setVisibility(View.VISIBLE);
        } else {
            holder.a(R.id.item_item_cart_cant_coupon).setVisibility(View.GONE);
        }

        // The checkbox carries the commodity id in its tag. The surrounding area forwards taps to
        // it with performClick, so the same listener runs.
        final CheckBox checkBox = (CheckBox) holder.a(R.id.item_cart_common_and_swap_checkbox);
        checkBox.setTag(o.getCommodityId());
        holder.a(R.id.item_cart_common_and_swap_checkbox_liner, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();//选中状态改变
            }
        });
        checkBox.setOnCheckedChangeListener(null);
        // In edit mode the box reflects delete selection and is enabled. In normal mode it
        // reflects the server's selected flag only when canSelect is 1, and is disabled otherwise.
        if (editMode) {
            checkBox.setEnabled(true);
            checkBox.setChecked(CartManager.getInstance().isDeleteSelected((String) checkBox.getTag()));
            if (CartManager.getInstance().isAllDeleteSelected()) {
                allCheckBox.setChecked(true);
            }
        } else {
            if (o.getCanSelect() != null && o.getCanSelect().equals("1")) {
                checkBox.setChecked(TextUtils.equals(o.getSelected(), "1"));
                // Select-all is recomputed only when this row disagrees with it, which avoids
                // asking CartManager again for every row that already matches.
                if (checkBox.isChecked() != allCheckBox.isChecked()) {
                    allCheckBox.setChecked(CartManager.getInstance().isAllSelected());
                }
            } else {
                checkBox.setEnabled(false);
            }
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//滚动item,会引发复用，复用时如果立即调用该监听器会引发大量调用。
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only edit mode reacts here: a change updates delete selection, the delete count
                // label and select-all. Outside edit mode, a change in this box updates nothing in
                // CartManager.
                if (editMode) {
                    CartManager.getInstance().setDeleteSelected((String) buttonView.getTag(), isChecked);
                    // 按钮显示“删除(count)”
                    settleButton.setText("删除(" + CartManager.getInstance().getDeleteCount() + ")");
                    if (CartManager.getInstance().isAllDeleteSelected()) {
                        allCheckBox.setChecked(true);
                    } else {
                        allCheckBox.setChecked(false);
                    }
                }
            }
        });
        //按商品状态显示数量区域
        if (TextUtils.equals(o.getState(), "1") || TextUtils.equals(o.getState(), "4")) {
            // States 1 and 4 are the ones with a quantity area. In edit mode the stepper is set
            // INVISIBLE, which keeps the row height, and a fixed "× amount" label is shown
            // instead.
            if (editMode) {//删除状态
                    holder.a(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                    TextView count = (TextView) holder.a(R.id.cart_item_tv_count_status);
                    count.setVisibility(View.VISIBLE);
                    count.setText("× " + o.getCommodityAmount());

            } else {
                // A limit of 1 together with an amount of "1" also gets the fixed label.
                if (o.getMaxLimitCount() == 1 && TextUtils.equals(o.getCommodityAmount(), "1")) {
                    holder.a(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                    TextView count = (TextView) holder.a(R.id.cart_item_tv_count_status);
                    count.setVisibility(View.VISIBLE);
                    count.setText("× " + o.getCommodityAmount());

                } else {
                    holder.a(R.id.cart_item_laycount).setVisibility(View.VISIBLE);
                    ImageView increase = (ImageView) holder.a(R.id.imgAdd_cart_item);
                    increase.setTag(o.getCommodityId());
                    ImageView decrease = (ImageView) holder.a(R.id.imgReduce_cart_item);
                    decrease.setTag(o.getCommodityId());
                    ((EditText) holder.a(R.id.item_cart_common_and_swap_count)).setText(o.getCommodityAmount());

                    try {
                        // The button images mark the bounds: an amount of 1 greys out minus, and
                        // an amount at or above the max limit greys out plus. Example: amount 3
                        // with limit 3 gives a normal minus and a disabled plus. A non-numeric
                        // amount throws inside the try and leaves both images as they were; the
                        // click listeners are attached either way.
                        if (Integer.parseInt(o.getCommodityAmount()) == 1) {
                            decrease.setImageResource(R.mipmap.btn_minus_disabled);
                        } else {
                            decrease.setImageResource(R.mipmap.btn_minus);
                        }
                        if (Integer.parseInt(o.getCommodityAmount()) >= o.getMaxLimitCount()) {
                            increase.setImageResource(R.mipmap.btn_plus_disabled);
                        } else {
                            increase.setImageResource(R.mipmap.btn_plus);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    increase.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A press requests a refresh only when CartManager reports a change.
                            // The analytics event is sent either way, tagged 1 for plus and 2 for
                            // minus.
                            if (changeCommodityCount((String) v.getTag(), 1)) {
                                startRequest();
                            }
                            AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("1").setYgm_action_commdity_id((String) v.getTag()));
                        }
                    });

                    decrease.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (changeCommodityCount((String) v.getTag(), 0)) {
                                startRequest();
                            }
                            AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("2").setYgm_action_commdity_id((String) v.getTag()));
                        }
                    });

                }
            }
        } else {
            // For other states, 2 and 128 hide the quantity area, and 256 also shows the cover
            // view over the row. Any other state leaves these views as they were bound.
            if (TextUtils.equals(o.getState(), "2")) {
                holder.a(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals(o.getState(), "128")) {
                holder.a(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals(o.getState(), "256")) {
                holder.a(R.id.cart_item_rtc_cover).setVisibility(View.VISIBLE);
                holder.a(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
            }
        }

        // Tapping the product body opens its detail page with referrer 5. The swipe delete uses
        // deleteInvalidOcl, which reads the id from its own tag.
        holder.a(R.id.cart_item_product).setTag(o.getCommodityId());
        holder.a(R.id.cart_item_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodDetail(String.valueOf(v.getTag()), 5);
            }
        });
        holder.a(R.id.item_item_cart_delete).setTag(o.getCommodityId());
        holder.a(R.id.item_item_cart_delete).setOnClickListener(this.deleteInvalidOcl);
    }

    /**
     * Single entry point for opening a product detail page with a referrer code; every caller in
     * this class passes 5.
     */
    private void openGoodDetail(String commodityId, int referrer) {
        UIGoodDetailsFour.startWithReferrer(context, commodityId, referrer);
    }

    /**
     * Shared swipe-delete listener for failure rows. It removes the commodity whose id is in the
     * tag, logs an invalid-item delete event and refreshes.
     */
    private View.OnClickListener deleteInvalidOcl = new View.OnClickListener() {
        public void onClick(View v) {
            AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.Invalidcommdity.delete.leftslide").setYgm_action_type("1"));
            CartManager.getInstance().deleteCommodity(String.valueOf(v.getTag()));
            startRequest();
        }
    };

    /**
     * Clears every invalid item in one step through CartManager, then refreshes. It is attached to
     * the failure row's delete button.
     */
    private View.OnClickListener deleteFailureOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.Invalidcommdity.delete.button.click").setYgm_action_type("1"));
            CartManager.getInstance().deleteInvalidItems();
            startRequest();
        }
    };


    /**
     * Binds a member-gift group, both as a regular row and inside the failure row. Expired groups
     * get a title delete that removes the gift bag at once. The group checkbox follows edit or
     * purchase selection, and a nested list shows each gift with a fixed amount and swiping turned
     * off.
     */
    private void bindMemberGroup(com.zhy.base.adapter.a_2 holder, EMemberGroup o) {
        final com.zhy.base.adapter.a_2 innerHolder = holder;
        // A group counts as expired only when isExpire is exactly 1. The value is final because
        // the checkbox listener and the nested adapter below capture it.
        final boolean isExpire  = TextUtils.equals(o.getIsExpire() ,"1")?true:false;
        //过期赠品显示
        if (isExpire){
            try {
                innerHolder.a(R.id.item_cart_vip_gift_title_delete , o);
                innerHolder.a(R.id.item_cart_vip_gift_title_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete handler reads the EMemberGroup back from the view's tag,
                        // marks its gift bag, deletes all marked gifts and refreshes, without
                        // asking for confirmation.
                        CartManager.getInstance().setGiftDeleteSelected(((EMemberGroup) v.getTag()).getGiftBagId(), true);
                        CartManager.getInstance().deleteSelectedGifts();
                        startRequest();
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // The checkbox, the title and the nested list are bound only when the group has at least
        // one commodity.
        if (o.getCommoditys() != null && o.getCommoditys().size() >= 1) {
            final CheckBox checkBox = (CheckBox) innerHolder.a(R.id.item_cart_vip_gift_checkbox);
            checkBox.setOnCheckedChangeListener(null);
            // The outer area forwards taps to the checkbox, which it reads back from its tag.
            innerHolder.a(R.id.item_cart_vip_gift_checkbox_liner, checkBox);
            innerHolder.a(R.id.item_cart_vip_gift_checkbox_liner, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckBox) v.getTag()).performClick();//选中状态改变
                }
            });
            // In edit mode only expired groups can be ticked, for deletion. In normal mode only
            // unexpired groups with canSelect 1 can be ticked, for purchase. Example: an unexpired
            // group with canSelect 0 is enabled by the first check, then disabled by the canSelect
            // check.
            if (editMode) {
                if (isExpire) {//过期赠品放开编辑删除
                    checkBox.setEnabled(true);
                }else {
                    checkBox.setEnabled(false);
                }
                checkBox.setChecked(CartManager.getInstance().isGiftDeleteSelected(o.getGiftBagId()));
                if (CartManager.getInstance().isAllDeleteSelected()) {
                    allCheckBox.setChecked(true);
                }
            } else {
                if (isExpire){
                    checkBox.setEnabled(false);
                }else {
                    checkBox.setEnabled(true);
                }
                checkBox.setChecked(TextUtils.equals(o.getSelected() ,"1"));
                if (o.getCanSelect() == null||(!o.getCanSelect().equals("1"))){
                    checkBox.setEnabled(false);
                }
            }
            checkBox.setTag(o.getGiftBagId());
            // In edit mode a change updates gift delete selection and the delete count. Otherwise
            // selectGift is called, and the cart refreshes only if it reports a change. Select-all
            // is resynced only when this box disagrees with it.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String key= (String) buttonView.getTag();
                    if (editMode) {
                        CartManager.getInstance().setGiftDeleteSelected(key, isChecked);
                        if (isChecked != allCheckBox.isChecked())
                            allCheckBox.setChecked(CartManager.getInstance().isAllDeleteSelected());
                        // 按钮显示“删除(count)”
                        settleButton.setText("删除(" + CartManager.getInstance().getDeleteCount() + ")");
                    } else {
                        if (CartManager.getInstance().selectGift(key,isChecked))
                            startRequest();
                        if (buttonView.isChecked() != allCheckBox.isChecked())
                            allCheckBox.setChecked(CartManager.getInstance().isAllSelected());
                    }
                }
            });
            innerHolder.a(R.id.item_cart_vip_gift_title, o.getTitle());
            // U币文案显示
            if (!TextUtils.isEmpty(o.getUCoinText())) {
                innerHolder.a(R.id.item_cart_vip_gift_ub, true);
                innerHolder.a(R.id.item_cart_vip_gift_ub_content, o.getUCoinText());
            }else {
                innerHolder.a(R.id.item_cart_vip_gift_ub, false);
            }
            RecyclerView giftlist = (RecyclerView) innerHolder.a(R.id.item_cart_vip_gift_list);
            giftlist.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            if (o.getCommoditys() == null || o.getCommoditys().size() < 1) {
                giftlist.setAdapter(null);
            }
            // A new adapter is built for the gifts on every bind, using the shared commodity
            // layout. Each gift sets the checkbox INVISIBLE to keep alignment, sets the stepper
            // area INVISIBLE, puts "× amount" in the count status text and turns off swiping.
            com.zhy.base.adapter.recyclerview.a_2<Commodity> stringcomadapter = new  com.zhy.base.adapter.recyclerview.a_2<Commodity>(context, R.layout.item_cart_common_and_swap, o.getCommoditys()) {
                @Override
                public void a(com.zhy.base.adapter.a_2 holder, final Commodity item) {
                    holder.a(R.id.item_cart_common_and_swap_checkbox).setVisibility(View.INVISIBLE);
                    holder.a(R.id.item_cart_common_and_swap_line, false);
                    holder.a(R.id.item_item_cart_product_name_tv, item.getCommodityName());
                    ((SimpleDraweeView) holder.a(R.id.cart_item_img)).setImageURI(item.getSmallPic());

                    if (!TextUtils.isEmpty(item.getIsCanUseCoupon()) && item.getIsCanUseCoupon().equals("0")) {
                        holder.a(R.id.item_item_cart_cant_coupon).setVisibility(View.VISIBLE);
                    } else {
                        holder.a(R.id.item_item_cart_cant_coupon).setVisibility(View.GONE);
                    }
                    //赠品商品下架的颜色处理
                    if (!isExpire && TextUtils.equals(item.getState(), "1") ) {
                        // Available gifts (group not expired and state 1) use the normal price
                        // styles. Expired groups or unavailable items use the alternate styles in
                        // black, with the same three-span split as bindCommodity.
                        TextView price =(TextView) holder.a(R.id.cart_item_price_tv);
                        String sPrice = "¥" + PriceFormatter.format(item.getCommodityPrice());
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(sPrice);
                        builder.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.setSpan(new TextAppearanceSpan(context, R.style.CartPriceTextStyle), 1, sPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), sPrice.length() - 3, sPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        price.setText(builder);

                    } else {
                        TextView price =(TextView) holder.a(R.id.cart_item_price_tv);
                        price.setTextColor(ColorUtils.getColor(context, R.color.v4_base_black));
                        String sprice = "¥" + PriceFormatter.format(item.getCommodityPrice());
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(sprice);
                        builder.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle2), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.setSpan(new TextAppearanceSpan(context, R.style.CartPriceTextStyle2), 1, sprice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle2), sprice.length() - 3, sprice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        price.setText(builder);
                    }
                    TextView originalPrice =(TextView) holder.a(R.id.cart_item_price_tv2);
                    // Here the original price is shown whenever it is non-empty, with no
                    // showOriginalPrice check.
                    if (!TextUtils.isEmpty(item.getOriginalPrice())) {
                        originalPrice.setVisibility(View.VISIBLE);
                        SpanPriceFormatter.getInstance().setPriceWithStrike(originalPrice,
                                "", "¥" + PriceFormatter.format(item.getOriginalPrice()),ColorUtils.getColor(context , R.color.v4_cart_gray));
                    } else {
                        originalPrice.setVisibility(View.GONE);
                    }
                    holder.a(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                    holder.a(R.id.cart_item_tv_count_status, true);
                    holder.a(R.id.cart_item_tv_count_status, "× " + item.getCommodityAmount());
                    if (isExpire) { //过期失效赠品，右侧的全显示。
                        holder.a(R.id.cart_item_product_top, true);
                        holder.a(R.id.cart_item_product_top_delete, false);
                    } else if (!TextUtils.equals(item.getState(), "1")) {
                        // Expired groups and items in any state other than 1 take the same branch:
                        // the top strip is set true and its delete false. Only state-1 items in a
                        // live group set the strip false. Any state other than 1 also sets the
                        // cart_item_product_top_buhuo view true.
                        holder.a(R.id.cart_item_product_top, true);
                        holder.a(R.id.cart_item_product_top_delete, false);
                    } else {
                        holder.a(R.id.cart_item_product_top, false);
                    }
                    //不可购买未货
                    if (!TextUtils.equals(item.getState(), "1")) {
                        holder.a(R.id.cart_item_product_top_buhuo ,true);
                    } else {
                        holder.a(R.id.cart_item_product_top_buhuo ,false);
                    }
                    holder.a(R.id.cart_item_product).setTag(item.getCommodityId());
                    holder.a(R.id.cart_item_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGoodDetail(String.valueOf(v.getTag()), 5);
                        }
                    });
                    SwipeMenuLayout layout = (SwipeMenuLayout) holder.a(R.id.cart_item_swipe);
                    layout.setSwipeEnable(false);
                    layout.setIos(false);
                }
            };
            giftlist.setAdapter(stringcomadapter);
        }
    }

    /**
     * Puts the gather amount in the text, and opens UIGather with that amount as the Gather extra.
     * onClick builds the same extra for the shipping strip.
     */
    private void  bindGather(com.zhy.base.adapter.a_2 holder, final EGather o) {
        ((TextView)holder.a(R.id.txt_gahternum_cart)).setText(o.getJAISMoney());
          holder.a(R.id.layout_gather_cart, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Gather", o.getJAISMoney());
                openActivityWithBundle(UIGather.class, bundle);
            }
        });
    }
    /*提取Commodity类型数据，绑定数据*/
    private void bindCommodityGroup(com.zhy.base.adapter.a_2 holder, Object o) {
        // Binds the merged commodity row as a nested list that is rebuilt on every bind, with one
        // item per product. A null product list leaves the row unbound. Each item handles its
        // price, tags, checkbox, quantity stepper, deletion and per-product promotions.
        ArrayList products = ((Commoditys) o).getComditys();
        if (products != null){
            RecyclerView recyclerView = (RecyclerView) holder.a(R.id.item_cart_product_list);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            com.zhy.base.adapter.recyclerview.a_2<EProduct> stringadapter = new com.zhy.base.adapter.recyclerview.a_2<EProduct>(context, R.layout.item_cart_common_and_swap,products) {
                @Override
                public void a(com.zhy.base.adapter.a_2 holder, EProduct o) {
                    // Every lookup goes through the item's root linear layout, whose tag holds the
                    // commodity id. The product body, the top delete and the swipe delete copy
                    // this id into their own tags.
                    LinearLayout linearLayout = (LinearLayout) holder.a(R.id.cart_item_product_liner);
                    final CheckBox checkBox = (CheckBox) linearLayout.findViewById((R.id.item_cart_common_and_swap_checkbox));
                    checkBox.setOnCheckedChangeListener(null);
                    linearLayout.setTag(o.getCommodityId());
                    // Active products keep the top strip hidden. Its delete button is still wired,
                    // so the same layout also works where the strip is shown.
                    linearLayout.findViewById(R.id.cart_item_product_top).setVisibility(View.GONE);
                    linearLayout.findViewById(R.id.cart_item_product_top_delete).setTag(linearLayout.getTag());
                    linearLayout.findViewById(R.id.cart_item_product_top_delete).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.Invalidcommdity.delete.appoint.click").setYgm_action_type("1"));
                            CartManager.getInstance().deleteCommodity(String.valueOf(v.getTag()));
                            startRequest();
                        }
                    });
                    //商品限购提示
                    if (!TextUtils.isEmpty(o.getPromotionLimitText())) {
                        linearLayout.findViewById(R.id.cart_item_limit_tv).setVisibility(View.VISIBLE);
                        ((TextView) linearLayout.findViewById(R.id.cart_item_limit_tv)).setText(o.getPromotionLimitText());
                    } else {
                        linearLayout.findViewById(R.id.cart_item_limit_tv).setVisibility(View.GONE);
                    }
                    ((TextView) linearLayout.findViewById(R.id.item_item_cart_product_name_tv)).setText(o.getCommodityName());
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) linearLayout.findViewById(R.id.cart_item_img);
                    // A bad or null picture address is caught here, so one broken image does not
                    // stop the rest of the item from binding.
                    try {
                        simpleDraweeView.setImageURI(Uri.parse(o.getSmallPic()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    TextView price = ((TextView)linearLayout.findViewById(R.id.cart_item_price_tv));
                    String sPrice = "¥" + PriceFormatter.format(o.getPrice());
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(sPrice);
                    builder.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new TextAppearanceSpan(context, R.style.CartPriceTextStyle), 1, sPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), sPrice.length() - 3, sPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    price.setText(builder);
                    TextView oldprice =(TextView) linearLayout.findViewById(R.id.cart_item_price_tv2);
                    if (TextUtils.equals(o.getShowOriginalPrice(), "1")) {
                        oldprice.setVisibility(View.VISIBLE);
                        SpanPriceFormatter.getInstance().setPriceWithStrike(oldprice,
                                "", "¥" + PriceFormatter.format(o.getOriginalPrice()), ColorUtils.getColor(context, R.color.v4_cart_gray));
                    } else {
                        oldprice.setVisibility(View.GONE);
                    }
                    // Promotion type 4 shows a fixed swap label in place of the server tag. Any
                    // other type shows the tag when it is non-empty and hides it when it is null
                    // or empty.
                    if (o.getPromotionType() != null && o.getPromotionType().equals("4")){//换购
                        linearLayout.findViewById(R.id.cart_item_promotions_tv).setVisibility(View.VISIBLE);
                        ((TextView) linearLayout.findViewById(R.id.cart_item_promotions_tv)).setText("换购商品");
                    }else {
                        if (TextUtils.isEmpty(o.getPromotionTag())||o.getPromotionTag().equals("")) {
                            linearLayout.findViewById(R.id.cart_item_promotions_tv).setVisibility(View.GONE);
                        } else {
                            linearLayout.findViewById(R.id.cart_item_promotions_tv).setVisibility(View.VISIBLE);
                            ((TextView) linearLayout.findViewById(R.id.cart_item_promotions_tv)).setText(o.getPromotionTag());
                        }
                    }
                     checkBox.setTag(o.getCommodityId());
                    // The checkbox rules match bindCommodity, but counts here come from getCount
                    // and getMaxCount as ints rather than from parsed strings.
                    if (editMode) {
                        checkBox.setChecked(CartManager.getInstance().isDeleteSelected((String) checkBox.getTag()));
                        if (CartManager.getInstance().isAllDeleteSelected())
                            allCheckBox.setChecked(true);
                    } else {
                        if (TextUtils.equals(o.getCanSelect(), "1")) {
                            checkBox.setChecked(TextUtils.equals(o.getSelected(), "1"));
                            if (checkBox.isChecked() != allCheckBox.isChecked()) {
                                allCheckBox.setChecked(CartManager.getInstance().isAllSelected());
                            }
                        }else {
                        checkBox.setEnabled(false);
                    }
                    }
                    linearLayout.findViewById(R.id.item_cart_common_and_swap_checkbox_liner).setTag(checkBox);
                    linearLayout.findViewById(R.id.item_cart_common_and_swap_checkbox_liner).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CheckBox) v.getTag()).performClick();//选中状态改变
                        }
                    });
                    // Every change is logged. In edit mode it updates delete selection, the delete
                    // count label and select-all. Otherwise selectCommodity decides, and only when
                    // it reports a change are select-all resynced, the swap-success toast
                    // suppressed and the cart refreshed.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.edit.check.item.click").setYgm_action_type("1").setYgm_action_tag(isChecked ? "1" : "2").setYgm_action_commdity_id((String) buttonView.getTag()));
                            if (editMode) {
                                CartManager.getInstance().setDeleteSelected((String) buttonView.getTag(), isChecked);
                                // 按钮显示“删除(count)”
                                settleButton.setText("删除(" + CartManager.getInstance().getDeleteCount() + ")");
                                if (CartManager.getInstance().isAllDeleteSelected()) {
                                    allCheckBox.setChecked(true);
                                } else {
                                    allCheckBox.setChecked(false);
                                }
                            } else {
                                if (CartManager.getInstance().selectCommodity((String) buttonView.getTag(), isChecked)) {
                                    if (isChecked != allCheckBox.isChecked())
                                        allCheckBox.setChecked(CartManager.getInstance().isAllSelected());
                                    showSwapSuccess =false;
                                    startRequest();
                                }
                            }
                        }
                    });
                    if (TextUtils.equals(o.getState(), "1") || TextUtils.equals(o.getState(), "4")) {
                        if (editMode) {//删除状态
                            linearLayout.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                            TextView itemTextCount = (TextView) linearLayout.findViewById(R.id.cart_item_tv_count_status);
                            itemTextCount.setVisibility(View.VISIBLE);
                            itemTextCount.setText("× " + o.getCount());

                        } else {
                            // Example: max 1 with count 1 gives a fixed "× 1". Max 5 with count 1
                            // gives the stepper with minus greyed out, and count 5 with max 5
                            // greys out plus.
                            if (o.getMaxCount() == 1 && o.getCount() == 1) {
                                linearLayout.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                                TextView itemTextCount = (TextView) linearLayout.findViewById(R.id.cart_item_tv_count_status);
                                itemTextCount.setVisibility(View.VISIBLE);
                                itemTextCount.setText("× " + o.getCount());

                            } else {
                                ((TextView) linearLayout.findViewById(R.id.cart_item_tv_count_status)).setVisibility(View.INVISIBLE);
                                linearLayout.findViewById(R.id.cart_item_laycount).setVisibility(View.VISIBLE);
                                ImageView increase = (ImageView) linearLayout.findViewById(R.id.imgAdd_cart_item);
                                increase.setTag(o.getCommodityId());
                                ImageView decrease = (ImageView) linearLayout.findViewById(R.id.imgReduce_cart_item);
                                decrease.setTag(o.getCommodityId());
                                ((EditText) linearLayout.findViewById(R.id.item_cart_common_and_swap_count)).setText("" + o.getCount());

                                try {
                                    if (o.getCount() == 1) {
                                        decrease.setImageResource(R.mipmap.btn_minus_disabled);
                                    } else {
                                        decrease.setImageResource(R.mipmap.btn_minus);
                                    }
                                    if (o.getCount() >= o.getMaxCount()) {
                                        increase.setImageResource(R.mipmap.btn_plus_disabled);
                                    } else {
                                        increase.setImageResource(R.mipmap.btn_plus);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                increase.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (changeCommodityCount((String) v.getTag(), 1))
                                            startRequest();
                                        AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("1").setYgm_action_commdity_id((String) v.getTag()));
                                    }
                                });

                                decrease.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Here the event is sent before the count changes, the
                                        // reverse of the increase handler. Both send it whatever
                                        // the outcome.
                                        AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("2").setYgm_action_commdity_id((String) v.getTag()));
                                        if (changeCommodityCount((String) v.getTag(), 0))
                                            startRequest();
                                    }
                                });

                            }
                        }
                    } else {
                        if (TextUtils.equals(o.getState(), "2")) {
                            linearLayout.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                        } else if (TextUtils.equals(o.getState(), "128")) {
                            linearLayout.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                        } else if (TextUtils.equals(o.getState(), "256")) {
                            linearLayout.findViewById(R.id.cart_item_rtc_cover).setVisibility(View.VISIBLE);
                            linearLayout.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                        }
                    }

                    linearLayout.findViewById(R.id.cart_item_product).setTag(linearLayout.getTag());
                    linearLayout.findViewById(R.id.cart_item_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the detail page directly, with CommodityId and referrerCode 5
                            // as extras.
                            Intent intent = new Intent(context, UIGoodDetailsFour.class);
                            intent.putExtra("CommodityId", String.valueOf(v.getTag()));
                            intent.putExtra("referrerCode", 5);
                            startActivity(intent);
                        }
                    });
                    linearLayout.findViewById(R.id.item_item_cart_delete).setTag(linearLayout.getTag());
                    linearLayout.findViewById(R.id.item_item_cart_delete).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            CartManager.getInstance().deleteCommodity(String.valueOf(v.getTag()));
                            startRequest();
                        }
                    });

                    // Per-product promotions get their own nested list, bound by
                    // bindPromotionCommodity. Without any, the promotion area is hidden.
                    if (o.getCommodityPromotionInfos() != null && o.getCommodityPromotionInfos().size() >= 1) { //item促销活动
                        linearLayout.findViewById(R.id.item_cart_common_and_swap_promotion_liner).setVisibility(View.VISIBLE);
                        RecyclerView promotionsrecyclerview = (RecyclerView) linearLayout.findViewById(R.id.item_cart_common_and_swap_promotion_list);
                        promotionsrecyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        com.zhy.base.adapter.recyclerview.a_2<PromotionGroup> promotionAdapter = new  com.zhy.base.adapter.recyclerview.a_2<PromotionGroup>(context, R.layout.item_cart_commodity ,o.getCommodityPromotionInfos()) {
                            @Override
                            public void a(com.zhy.base.adapter.a_2 holder, PromotionGroup o) {
                                bindPromotionCommodity(holder, o);
                            }
                        };
                        promotionsrecyclerview.setAdapter(promotionAdapter);
                    } else {
                        linearLayout.findViewById(R.id.item_cart_common_and_swap_promotion_liner).setVisibility(View.GONE);
                    }
                }
            };
            recyclerView.setAdapter(stringadapter);
        }
    }

    /**
     * Binds a promotion group row: the header, an optional gift list, then one inflated view per
     * commodity. Commodity views are built by hand into a LinearLayout rather than through a
     * nested adapter, so they are all recreated on every bind.
     */
    private void bindPromotionGroup(com.zhy.base.adapter.a_2 holder, PromotionGroup o) {
        bindPromotionHeader(holder, o);
        // The activity-bottom area is set true only when the group has promotion infos. Each gift
        // shows "× amount", or a sold-out label for "0", and opens its detail page when its tag
        // holds an id.
        if (o.getPromotionInfos() != null && o.getPromotionInfos().size() > 0) {
            holder.a(R.id.item_cart_promotion_group_activity_bottom, true);
            RecyclerView giftrecyclerview = (RecyclerView) holder.a(R.id.item_cart_promotion_group_activity_list);
            giftrecyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context,LinearLayoutManager.VERTICAL, false));
            com.zhy.base.adapter.recyclerview.a_2<EPromotionInfo> giftadapet = new  com.zhy.base.adapter.recyclerview.a_2<EPromotionInfo>(context, R.layout.item_item_cart_promotion_group, o.getPromotionInfos()) {
                @Override
                public void a(com.zhy.base.adapter.a_2 holder, EPromotionInfo o) {

                    holder.a(R.id.item_cart_promotion_group_promotion_gift_name, o.getGiftName());
                    holder.a(R.id.item_cart_promotion_group_promotion_gift_num, true);
                    if (TextUtils.equals(o.getGiftAmount(), "0")) {
                        holder.a(R.id.item_cart_promotion_group_promotion_gift_num, "已抢光");
                    } else {
                        holder.a(R.id.item_cart_promotion_group_promotion_gift_num, "× " + o.getGiftAmount());
                    }
                    holder.a(R.id.item_cart_promotion_group_promotion_gift, (Object) o.getGiftId());
                    holder.a(R.id.item_cart_promotion_group_promotion_gift, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                openGoodDetail((String) v.getTag(), 5);
                            }
                        }
                    });
                }
            };

            giftrecyclerview.setAdapter(giftadapet);


        } else {
            holder.a(R.id.item_cart_promotion_group_activity_bottom, false);

        }
        LinearLayout reclinearLayout = (LinearLayout) holder.a(R.id.item_cart_promotion_group_goods_linear);
        // Without clearing, a recycled row would keep the previous group's commodity views and
        // append the new ones after them.
        reclinearLayout.removeAllViews();
        ArrayList<Commodity> commoditys = o.getCommoditys();
        if (commoditys != null) {
            for (int i = 0; i < commoditys.size(); i++) {
                // Inflated with the Session instance as the context and with no parent.
                LinearLayout view = (LinearLayout) LayoutInflater.from(Session.getInstance()).inflate(R.layout.item_cart_good , null);
                view.setTag(commoditys.get(i).getCommodityId());
                if (TextUtils.isEmpty(commoditys.get(i).getPromotionTag())||commoditys.get(i).getPromotionTag().equals("")) {
                    view.findViewById(R.id.cart_item_promotions_tv).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.cart_item_promotions_tv).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.cart_item_promotions_tv)).setText(commoditys.get(i).getPromotionTag());
                }
                //商品限购提示
                if (!TextUtils.isEmpty(commoditys.get(i).getPromotionLimitText())) {
                    view.findViewById(R.id.cart_item_limit_tv).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.cart_item_limit_tv)).setText(commoditys.get(i).getPromotionLimitText());
                } else {
                    view.findViewById(R.id.cart_item_limit_tv).setVisibility(View.GONE);
                }
                ((TextView)view.findViewById(R.id.item_cart_good_name)).setText(((Commodity) o.getCommoditys().get(i)).getCommodityName());
                ((SimpleDraweeView) view.findViewById(R.id.cart_item_img)).setImageURI(commoditys.get(i).getSmallPic());
                TextView price = ((TextView)view.findViewById(R.id.cart_item_price_tv));
                String sPrice = "¥" + PriceFormatter.format(commoditys.get(i).getCommodityPrice());
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(sPrice);
                builder.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(context, R.style.CartPriceTextStyle), 1, sPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(context, R.style.CartRMBTextStyle), sPrice.length() - 3, sPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                price.setText(builder);
                TextView oldprice = ((TextView)view.findViewById(R.id.cart_item_price_tv2));
                if (TextUtils.equals(commoditys.get(i).getShowOriginalPrice(), "1")) {
                    oldprice.setVisibility(View.VISIBLE);
                    // A null original price is formatted as "0.00" rather than passing null to the
                    // formatter.
                    SpanPriceFormatter.getInstance().setPriceWithStrike(oldprice,
                            "", "¥" + PriceFormatter.format(commoditys.get(i).getOriginalPrice() == null ? "0.00" : commoditys.get(i).getOriginalPrice()),ColorUtils.getColor(this.context ,R.color.v4_cart_gray));
                } else {
                    oldprice.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(commoditys.get(i).getIsCanUseCoupon()) && commoditys.get(i).getIsCanUseCoupon().equals("0")) {
                    view.findViewById(R.id.item_item_cart_cant_coupon).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.item_item_cart_cant_coupon).setVisibility(View.GONE);
                }
                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cart_item_checkbox);
                checkBox.setTag(commoditys.get(i).getCommodityId());
                checkBox.setOnCheckedChangeListener(null);
                // Gift commodities (isGiftCommodity 1) never get a visible checkbox; in edit mode
                // they also swap the promotion label for the gift label. Other commodities follow
                // the same delete and purchase rules as the other binders.
                if (editMode) {
                    if (TextUtils.equals(commoditys.get(i).getIsGiftCommodity(), "1")) {
                        checkBox.setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.cart_item_promotions).setVisibility(View.GONE);
                        view.findViewById(R.id.cart_item_youhui_tv_zp).setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setChecked(CartManager.getInstance().isDeleteSelected((String) checkBox.getTag()));
                        if (CartManager.getInstance().isAllDeleteSelected()) {
                            allCheckBox.setChecked(true);
                        }
                    }
                } else {
                    if ("1".equals(commoditys.get(i).getIsGiftCommodity())) {
                        checkBox.setVisibility(View.INVISIBLE);
                    } else {
                        if (TextUtils.equals(commoditys.get(i).getCanSelect(), "1")) {
                            checkBox.setChecked(TextUtils.equals(commoditys.get(i).getSelected(), "1"));
                            if (checkBox.isChecked() != allCheckBox.isChecked()) {
                                allCheckBox.setChecked(CartManager.getInstance().isAllSelected());
                            }
                        } else {
                            checkBox.setEnabled(false);
                        }
                    }
                }
                view.findViewById(R.id.cart_item_checkbox_liner).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.performClick();//选中状态改变
                    }
                });
                // Same selection logic as the commodity list, except that select-all is not
                // resynced in purchase mode. The refreshed cart resets it later in renderCart.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (editMode) {
                            CartManager.getInstance().setDeleteSelected((String) buttonView.getTag(), isChecked);
                            // 按钮显示“删除(count)”
                            settleButton.setText("删除(" + CartManager.getInstance().getDeleteCount() + ")");
                            if (CartManager.getInstance().isAllDeleteSelected()) {
                                allCheckBox.setChecked(true);
                            } else {
                                allCheckBox.setChecked(false);
                            }
                        } else {
                            if (CartManager.getInstance().selectCommodity((String) buttonView.getTag(), isChecked)) {
                                showSwapSuccess =false;
                                startRequest();
                            }
                        }
                    }
                });

                // Gifts always show a fixed "× amount". For other items, states 1 and 4 get either
                // the edit label or the stepper, and the state 2, 128 and 256 checks that follow
                // can still hide the quantity area.
                if (TextUtils.equals(commoditys.get(i).getIsGiftCommodity(), "1")) {
                    view.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                    TextView itemTextCount = (TextView) view.findViewById(R.id.cart_item_tv_count_status);
                    itemTextCount.setVisibility(View.VISIBLE);
                    itemTextCount.setText("× " + commoditys.get(i).getCommodityAmount());

                } else {
                    if (TextUtils.equals(commoditys.get(i).getState(), "1") || TextUtils.equals(commoditys.get(i).getState(), "4")) {
                        if (editMode) {
                            view.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                            TextView itemTextCount = (TextView) view.findViewById(R.id.cart_item_tv_count_status);
                            itemTextCount.setVisibility(View.VISIBLE);
                            itemTextCount.setText("× " + commoditys.get(i).getCommodityAmount());

                        } else {
                            // getCommodityAmount must be non-null here, because equals is called
                            // on it.
                            if (commoditys.get(i).getMaxLimitCount() == 1 && commoditys.get(i).getCommodityAmount().equals("1")) {
                                view.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                                TextView itemTextCount = (TextView) view.findViewById(R.id.cart_item_tv_count_status);
                                itemTextCount.setVisibility(View.VISIBLE);
                                itemTextCount.setText("× " + commoditys.get(i).getCommodityAmount());

                            } else {
                                ((TextView) view.findViewById(R.id.cart_item_tv_count_status)).setVisibility(View.INVISIBLE);
                                view.findViewById(R.id.cart_item_laycount).setVisibility(View.VISIBLE);
                                ImageView increase = (ImageView) view.findViewById(R.id.imgAdd_cart_item);
                                increase.setTag(commoditys.get(i).getCommodityId());
                                ImageView decrease = (ImageView) view.findViewById(R.id.imgReduce_cart_item);
                                decrease.setTag(commoditys.get(i).getCommodityId());
                                ((EditText) view.findViewById(R.id.edtCount_cart_item)).setText(commoditys.get(i).getCommodityAmount());


                                try {
                                    if (Integer.parseInt(commoditys.get(i).getCommodityAmount()) == 1) {
                                        decrease.setImageResource((R.mipmap.btn_minus_disabled));
                                    } else {
                                        decrease.setImageResource((R.mipmap.btn_minus));
                                    }
                                    if (Integer.parseInt(commoditys.get(i).getCommodityAmount()) >= commoditys.get(i).getMaxLimitCount()) {
                                        increase.setImageResource((R.mipmap.btn_plus_disabled));
                                    } else {
                                        increase.setImageResource((R.mipmap.btn_plus));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                increase.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (changeCommodityCount((String) v.getTag(), 1))
                                            startRequest();
                                        AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("1").setYgm_action_commdity_id((String) v.getTag()));
                                    }
                                });

                                decrease.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (changeCommodityCount((String) v.getTag(), 0))
                                            startRequest();
                                        AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("2").setYgm_action_commdity_id((String) v.getTag()));
                                    }
                                });

                            }
                        }
                    }
                    if (TextUtils.equals(commoditys.get(i).getState(), "2")) { //已下架
                        view.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                    } else if (TextUtils.equals(commoditys.get(i).getState(), "128")) {//不可购买
                        view.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                    } else if (TextUtils.equals(commoditys.get(i).getState(), "256")) {
                        view.findViewById(R.id.cart_item_rtc_cover).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                    }
                }

                view.findViewById(R.id.cart_item_product).setTag(view.getTag());
                view.findViewById(R.id.cart_item_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            openGoodDetail(String.valueOf(v.getTag()), 5);
                    }
                });
                view.findViewById(R.id.item_item_cart_delete).setTag(view.getTag());
                view.findViewById(R.id.item_item_cart_delete).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CartManager.getInstance().deleteCommodity(String.valueOf(v.getTag()));
                        startRequest();
                    }
                });

                if (commoditys.get(i).getCommodityPromotionInfos() != null && commoditys.get(i).getCommodityPromotionInfos().size() >= 1) { //item促销活动
                    view.findViewById(R.id.item_cart_common_and_swap_promotion_liner).setVisibility(View.VISIBLE);
                    RecyclerView promotionsrecyclerview = (RecyclerView) view.findViewById(R.id.item_cart_common_and_swap_promotion_list);
                    promotionsrecyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    com.zhy.base.adapter.recyclerview.a_2<PromotionGroup> promotionCommodityAdapter = new  com.zhy.base.adapter.recyclerview.a_2<PromotionGroup>(context, R.layout.item_cart_commodity ,commoditys.get(i).getCommodityPromotionInfos()) {
                        @Override
                        public void a(com.zhy.base.adapter.a_2 holder, PromotionGroup o) {
                            bindPromotionCommodity(holder, o);
                        }
                    };
                    promotionsrecyclerview.setAdapter(promotionCommodityAdapter);
                } else {
                    view.findViewById(R.id.item_cart_common_and_swap_promotion_liner).setVisibility(View.GONE);
                }

                reclinearLayout.addView(view);
            }
        }
    }

    /**
     * Binds the promotion header. The promotion id goes into the tag for bindFreebieClick, and the
     * promotion button gets false when isMeetAll is 1 and true otherwise. The first promotional
     * text is highlighted at its pipe, and the group type picks the icon text.
     */
    private void bindPromotionHeader(com.zhy.base.adapter.a_2 holder, PromotionGroup o ) {
        holder.a(R.id.item_cart_promotion_group_promotion_linear , (Object) o.getPromotionId());
        bindFreebieClick((View)holder.a(R.id.item_cart_promotion_group_promotion_linear));
        if (TextUtils.equals("1", o.getIsMeetAll())) {
            holder.a(R.id.item_cart_promotion_group_promotion_btn, false);
        } else {
            holder.a(R.id.item_cart_promotion_group_promotion_btn, true);
        }
        if (o.getPromotionalTexts() != null && o.getPromotionalTexts().length > 0) {
            // Example: the text "A|B" becomes highlight("A", "B", ""), while the text "A" is used
            // as is. The split runs three times on the same string, and each run returns an equal
            // array.
            if (splitByPipe(o.getPromotionalTexts()[0]).length > 1) {
                ((TextView)holder.a(R.id.item_cart_promotion_group_promotion_tv)).setText(HighlightUtil.highlight(splitByPipe(o.getPromotionalTexts()[0])[0], splitByPipe(o.getPromotionalTexts()[0])[1], ""));
            } else {
                holder.a(R.id.item_cart_promotion_group_promotion_tv, o.getPromotionalTexts()[0]);
            }
        } else {
            holder.a(R.id.item_cart_promotion_group_promotion_tv, "");
        }
        if (o.getGroupType() != null) {
            // Two-step lookup: the group type string picks a flag, and the flag picks the label.
            // Example: "301" gives 5, which gives 多买多减. An unknown type keeps flag -1 and the
            // default 满减. A null group type skips the icon text entirely.
            int flag = -1;
            String value="满减";
            switch (o.getGroupType()) {
                case "100":
                    flag = 0;
                    break;
                case "101":
                    flag = 1;
                    break;
                case "200":
                    flag = 2;
                    break;
                case "201":
                    flag = 3;
                    break;
                case "300":
                    flag = 4;
                    break;
                case "301":
                    flag = 5;
                    break;
                case "400":
                    flag = 6;
                    break;
                case "401":
                    flag = 7;
                    break;
                case "500":
                    flag = 8;
                    break;
                case "600":
                    flag = 9;
                    break;
                case "601":
                    flag = 10;
                    break;
                case "700":
                    flag = 11;
                    break;
                case "701":
                    flag = 12;
                    break;
            }
            switch (flag){
                case 0:value = "满减";break;
                case 1:value = "多买多减";break;
                case 2:value = "满折";break;
                case 3:value = "多买多折";break;
                case 4:value = "满件减";break;
                case 5:value = "多买多减";break;
                case 6:value = "满件折";break;
                case 7:value = "多买多折";break;
                case 8:value = "满赠";break;
                case 9:value = "单品满减";break;
                case 10:value = "单品满赠";break;
                case 11:value = "全网满减";break;
                case 12:value = "全网满赠";break;
            }
            holder.a(R.id.item_cart_promotion_group_promotion_tv_icon, value);
        }
    }

    /**
     * Starts the login screen for a result, with request code 110.
     */
    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(context, UILogin.class);
        startActivityForResult(intent, 110);
    }

    /**
     * Both overrides start the activity from this fragment, with an optional bundle; a null bundle
     * adds no extras.
     */
    @Override
    protected void openActivity(Class<?> pClass) {
        openActivityWithBundle(pClass, null);
    }

    @Override
    protected void openActivityWithBundle(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        intent.setClass(context, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * Settles only when the last reply code is non-empty and is not 403, 202, 407, 408 or 603, and
     * at least one item is selected; AddToCartTask is then started. Example: before any reply
     * rspCode is "", so the toast shows the still-empty rspMsg.
     */
    private void settleCart() {
        if (!TextUtils.isEmpty(rspCode) && !rspCode.equals("403") && !rspCode.equals("202") && !rspCode.equals("407") && !rspCode.equals("408") && !rspCode.equals("603")) {
                if (CartManager.getInstance().hasSelectedGoods()) {
                    new AddToCartTask(context).start();
                } else {
                    showToast(getString(R.string.cart_select_none_goods));
                }
        } else {
            showToast(rspMsg);
        }
    }

    /**
     * Opens UICategoryFreebie with the tag value as CommodityRuleId and logs the click. A view
     * with no tag ignores clicks.
     */
    private void bindFreebieClick(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("CommodityRuleId", (String) v.getTag());
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    intent.setClass(context, UICategoryFreebie.class);
                    startActivity(intent);
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.promotion.gotocollect").setYgm_action_type("1").setYgm_action_referrer((String) v.getTag()));
                }
            }
        });
    }

    /**
     * Requests recommendations for the session's city and district, with the session cart as the
     * body. Errors are ignored, so the old grid stays. A non-empty reply equal to the held one by
     * toString is skipped. A different reply, or an empty one that clears the grid, renders the
     * cart again so the row is added, replaced or removed.
     */
    private void requestGuessYouLike() {
        LogUtils.debug("Jordan requestGuessYouLike", "后台开始请求猜你喜欢数据");
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.getHeader().setMethod("norterix.mapi.v3.commodity.guessyoulike.get");
        builder.getHeader().setToken(Session.getInstance().getToken());
        builder.getHeader().setCityId(Session.getInstance().getCityId());
        builder.getHeader().setDistrictId(Session.getInstance().getDistrictId());
        // The method name here is the same string that onPause cancels, which is how a pending
        // call is stopped when the screen goes to the background.
        ApiClient.postApiWithParams("norterix.mapi.v3.commodity.guessyoulike.get",
                builder.build(Session.getInstance().getCart()),
                new ApiCallback<EGuessYouLike>() {
                    @Override
                    public void onError(Exception ex, int errorCode) {

                    }

                    @Override
                    public void onSuccess(EGuessYouLike data, ApiRequest.ApiHead responseInfo) {
                        LogUtils.debug("Jordan requestGuessYouLike", "猜你喜欢数据请求完成！");
                        if (data != null) {
                            if (data.getCommoditys() != null && data.getCommoditys().size() > 0) {
                                if (guessLike != null && guessLike.toString().equals(data.toString())) {
                                    LogUtils.debug(logTag, "猜你喜欢数据一致，直接跳过绑定");
                                } else {
                                    guessLike = data;
                                    // listBuilt is set before rendering, so renderCart takes the
                                    // refresh path and neither builds a second adapter nor sends
                                    // another request. With no held cart, renderCart returns
                                    // without doing anything.
                                    listBuilt = true;
                                    renderCart(cart);
                                }
                            } else {
                                guessLike = null;
                                listBuilt = true;
                                renderCart(cart);
                            }
                        }
                    }
                });
    }

    /**
     * Binds the recommendation row: the empty-cart button (the same broadcast and UIMain start as
     * onClick), the grid with this fragment as its add-to-cart listener, and grid item clicks to
     * the detail page. It also binds the in-row empty guide, which is kept in emptyLayout for
     * renderCart.
     */
    private void bindGuessLike(com.zhy.base.adapter.a_2 holder, final EGuessYouLike o) {
        if (o != null) {
            holder.a(R.id.btnEmpty_cart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("change_activity");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ActivityCode", 0);
                    bundle.putBoolean("IsFromMain", false);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                    openActivity(UIMain.class);
                }
            });
            EGridView gridView = (EGridView) holder.a(R.id.item_cart_guess_gv);
            // A new grid adapter is made on every bind from the current commodity list. The item
            // click reads the commodity at the clicked position from that same list.
            gridView.setAdapter(new GuessYouLikeAdapter(o.getCommoditys(), context, this));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openGoodDetail(((Commodity) o.getCommoditys().get(position)).getCommodityId(), 5);
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.cart.commditylist.item.click").setYgm_action_type("1").setYgm_action_commdity_id(((Commodity) o.getCommoditys().get(position)).getCommodityId()));
                }
            });
            //购物车为空时的引导View
            emptyLayout = holder.a(R.id.relayEmpty_cart);
            // The guide's starting state follows hasItems at bind time. Later flips are applied by
            // renderCart through emptyLayout.
            if (CartManager.getInstance().hasItems()) {
                holder.a(R.id.relayEmpty_cart, false);
            } else {
                holder.a(R.id.relayEmpty_cart, true);
            }
        }
    }

    //商品促销项
    private void bindPromotionCommodity(com.zhy.base.adapter.a_2 holder, PromotionGroup o) {
        // Binds one promotion under a product: the first promotional text, colors by met state,
        // and a label by group type. Type 100 also lists its gifts, and type 300 always uses the
        // met colors. Types other than 100, 200, 300 and 500, or a null type, assign no icon text.
        if(o.getPromotionalTexts()!=null&&o.getPromotionalTexts().length>0){
            holder.a(R.id.item_cart_commodity_context, o.getPromotionalTexts()[0]);
        }
        if(o.getIsMeetAll()!=null&&o.getIsMeetAll().equals("1")){
            holder.d(R.id.item_cart_commodity_icon, ColorUtils.getColor(context, R.color.v4_base_green2));
            holder.d(R.id.item_cart_commodity_context, ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
        }else{
            holder.d(R.id.item_cart_commodity_icon,ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
            holder.d(R.id.item_cart_commodity_context,ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
        }

        if (o.getGroupType() != null) {
            switch (o.getGroupType()) {
                case "100":// 满赠项
                    holder.a(R.id.item_cart_commodity_icon, "赠品");
                    LinearLayout linearLayout = (LinearLayout) holder.a(R.id.item_cart_commodity_context_list);
                    linearLayout.removeAllViews();
                    if (o.getPromotionInfos() != null && o.getPromotionInfos().size() > 0) {
                        for (int i = 0; i < o.getPromotionInfos().size(); i++) {
                            View v = LayoutInflater.from(context).inflate(R.layout.item_cart_commodity_manzen, null);
                            TextView commodity_name = (TextView) v.findViewById(R.id.item_cart_commodity_manzen_tv);
                            TextView giftNum = (TextView) v.findViewById(R.id.item_cart_commodity_manzen_count);
                            if(o.getIsMeetAll()!=null&&o.getIsMeetAll().equals("1")){
                                commodity_name.setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
                                giftNum.setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
                            }else{
                                commodity_name.setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
                                giftNum.setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
                            }
                            commodity_name.setText(((EPromotionInfo) o.getPromotionInfos().get(i)).getGiftName());
                            if (TextUtils.equals(((EPromotionInfo) o.getPromotionInfos().get(i)).getGiftAmount(), "0")) {
                                giftNum.setText("已抢光");
                            } else {
                                giftNum.setText("× " + ((EPromotionInfo) o.getPromotionInfos().get(i)).getGiftAmount());
                            }
                            // Each gift view keeps its EPromotionInfo in the tag and opens that
                            // gift's detail page with referrer 5.
                            v.setTag(o.getPromotionInfos().get(i));
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openGoodDetail(((EPromotionInfo) v.getTag()).getGiftId(), 5);
                                }
                            });
                            linearLayout.addView(v);
                        }
                    }
                    break;
                case "200": // 满减项
                    holder.a(R.id.item_cart_commodity_icon, "满减");
                    break;
                case "300": // 限时配
                    holder.a(R.id.item_cart_commodity_icon, "限时配");
                    holder.d(R.id.item_cart_commodity_icon, ColorUtils.getColor(context, R.color.v4_base_green2));
                    holder.d(R.id.item_cart_commodity_context, ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
                    break;
                case "500":// 满折项
                    holder.a(R.id.item_cart_commodity_icon, "满折");
                    break;
            }
        }
    }
}
