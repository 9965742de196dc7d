/*
 * Loads, edits and verifies the shopping cart over the network and reports each result to a
 * CartContract.CartView. Each public request method builds a call with RequestBuilder, and its
 * callback hands the outcome straight to the view. Cart-changing calls ask the view to request the
 * cart again when they succeed. A successful cart load goes on to fetch recommended coupons (only
 * when logged in) and guess-you-like items. Keys of the load and verify requests are kept in fixed
 * slots so cancelRequests can cancel them. The items ticked in delete mode are also kept here, and
 * the view is told whenever they change.
 */
package com.norterix.app.cart;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.settlement.SettlementPageActivity;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CartBean;
import com.norterix.entity.model.CouponBean;
import com.norterix.entity.model.DeleteCartsRequestBean;
import com.norterix.entity.model.EditCartsRequestBean;
import com.norterix.entity.model.GuessYouLikeBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.CartRequests;
import com.norterix.utils.ResponseChecker;
import com.norterix.utils.TimeLogger;

import java.util.ArrayList;

/**
 * @Desc 购物车页面建立Presenter层
 */

public class CartController {

    /**
     * Every callback below reports to this view, including callbacks that arrive after the method
     * that started the request has returned.
     */
    private CartContract.CartView view;
    /**
     * Maps a fixed slot to the key returned by execute: 0 is cart info, 1 is the coupon load, 2 is
     * guess-you-like and 3 is verify. A new request in a slot replaces the older key, so only the
     * newest request per slot can be cancelled. Edit, delete, clear and check requests are never
     * recorded here.
     */
    private SparseArray<String> requests = new SparseArray<>();
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Items ticked for deletion. Nothing stops the same item being added twice, and remove drops
     * only the first element equal to the one given.
     */
    private ArrayList<DeleteCartsRequestBean.DeleteCartRequestBean> selectedCarts = new ArrayList<>();
    /**
     * Used to build requests, to check response codes, to build the delete dialog and to start the
     * settlement page.
     */
    private Context context;

    public CartController(CartContract.CartView view,Context context) {
        this.view = view;
        this.context = context;
    }

    /* 请求购物车数据 */
    public void loadCartInfo(final String couponId) {
        // The same couponId is sent as CouponId and is passed on to loadCommendCoupon when the
        // load succeeds.
        String requestKey = RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartInfo/GetCartInfo")
                .addParam("CouponId", couponId)
                .setPaused(true)
                .execute(new ResponseCallback<BaseResponseBean<CartBean>>() {
                    @Override
                    public void onSuccess(final BaseResponseBean<CartBean> response) {
                        view.hideRefreshing();
                        // Response codes are inspected only when handleResponseCode returns true.
                        // Otherwise hiding the refresh indicator is the only effect in this
                        // method.
                        if (ResponseChecker.handleResponseCode(context, response)) {
                            // On code "0" the failed view is hidden and the cart shown before the
                            // follow-up coupon and guess-you-like loads are started.
                            if ("0".equals(response.getCode())) {
                                view.hideFailedView();
                                view.showCart(response.getData(),response.getMessage());
                                if (Session.getInstance().isLogin()) {
                                    loadCommendCoupon(couponId);
                                }
                                loadGuessYouLike();
                            } else if ("20002".equals(response.getCode())) {
                                view.showQueuedDialog(response.getMessage());
                            } else {
                                // Any other code shows the cart with null data and the server
                                // message, the same call the network-error path makes with a fixed
                                // message.
                                view.showCart(null,response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        view.hideRefreshing();
                        view.showCart(null,"抱歉，网络开小差了，请稍后再试");
                    }
                });
        // Stored in slot 0, so a second load before the first finishes leaves only the second
        // cancellable.
        requests.put(0, requestKey);
    }

    /* 请求推荐优惠券数据 */
    public void loadCommendCoupon(String couponId) {
        // Runs without a loading indicator. It is started by a successful cart load and can also
        // be called on its own.
        String requestKey = RequestBuilder.with(context)
                .setApiCode("api/shopcart/CommendCoupon/GetCommendCoupon")
                .addParam("CouponId", couponId)
                .setPaused(true)
                .setShowLoading(false)
                .execute(new ResponseCallback<BaseResponseBean<CouponBean>>() {
                    @Override
                    public void onSuccess(final BaseResponseBean<CouponBean> response) {
                        if (response.isSuccessful()) {
                            view.showCoupon(response.getData());
                        }else{
                            // A failed response and a network error both go to showError, the
                            // first with the server message and the second with the exception
                            // message.
                            view.showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        view.showError(e.getMessage());
                    }
                });
        // Stored in slot 1.
        requests.put(1, requestKey);
    }

    /* 编辑购物车列表数据 */
    public void editCart(EditCartsRequestBean requestBean) {
        // The request key is not kept, so this call cannot be cancelled through cancelRequests.
        RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartOperation/EditCart")
                .setPaused(true)
                .setRequestBody(requestBean)
                .setShowLoading(true)
                .execute(new ResponseCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(final BaseResponseBean response) {
                        if (response.isSuccessful()) {
                            view.requestCart();
                        } else {
                            view.showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        // The exception is dropped and a fixed message is shown instead.
                        view.showError("操作失败");
                    }
                });
    }

    /* 删除购物车列表数据 */
    public void deleteCart(DeleteCartsRequestBean requestBean) {
        RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartOperation/DeleteCart")
                .setPaused(true)
                .setRequestBody(requestBean)
                .setShowLoading(true)
                .execute(new ResponseCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        if (response.isSuccessful()) {
                            view.requestCart();
                        } else {
                            view.showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        view.showError("操作失败");
                    }
                });
    }

    /* 清空失效列表数据 */
    public void clearInvalidGoods() {
        // Sends no parameters. Success asks the view to request the cart again, like the other
        // edit calls.
        RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartOperation/ClearInvalidationGoods")
                .setPaused(true)
                .setShowLoading(true)
                .execute(new ResponseCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        if (response.isSuccessful()) {
                            view.requestCart();
                        } else {
                            view.showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        view.showError("操作失败");
                    }
                });
    }

    /* 多选所有列表数据 */
    public void checkAll(final int type) {
        // Unlike the other edit calls, a failed response or an error does not show a message here.
        // Instead the same type is handed back to setSelectState.
        RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartOperation/CheckAll")
                .setPaused(true)
                .addParam("CartBusinessType", type)
                .setShowLoading(true)
                .execute(new ResponseCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        if (response.isSuccessful()) {
                            view.requestCart();
                        } else {
                            view.setSelectState(type);
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        view.setSelectState(type);
                    }
                });

    }

    /* 单选列表数据 */
    public void checkSingle(String businessId, int type) {
        // No loading indicator is set here, unlike checkAll, editCart and deleteCart.
        RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartOperation/CheckSingle")
                .setPaused(true)
                .addParam("BusinessId", businessId)
                .addParam("CartBusinessType", type)
                .execute(new ResponseCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        if (response.isSuccessful()) {
                            view.requestCart();
                        } else {
                            view.showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        view.showError("操作失败");
                    }
                });
    }

    //去结算
    public void verifyCartInfo(int memberStatus) {
        // Code "0" opens settlement. The session keyword is passed when it is non-null and
        // non-empty; otherwise the view's coupon id is passed. Code "20001" shows a dialog, and
        // code "20003" shows the message and asks the view to request the cart again.
        String requestKey = RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartInfo/VerifyCartInfo")
                .setPaused(true)
                .addParam("MemberStatus", memberStatus)
                .execute(new ResponseCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(final BaseResponseBean response) {
                        if (ResponseChecker.handleResponseCode(context, response)) {
                            if ("0".equals(response.getCode())) {
                                SettlementPageActivity.start(context,TextUtils.isEmpty(Session.getInstance().getKeyword())?view.getCouponId():Session.getInstance().getKeyword());
                            } else if ("20001".equals(response.getCode())) {
                                view.showErrorDialog(response.getMessage());
                            } else if ("20003".equals(response.getCode())) {
                                view.showError(response.getMessage());
                                view.requestCart();
                            } else {
                                view.showError(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        // Only the request id is logged. The exception itself is not logged.
                        TimeLogger.logTagged(TAG, "" + id);
                        view.showError("网络异常");
                    }
                });
        // Stored in slot 3.
        requests.put(3, requestKey);
    }

    //    猜你喜欢
    public void loadGuessYouLike() {
        // Always asks for GuessRecommendType 1. A failed response and a network error are both
        // ignored, so the view learns only of successes.
        String requestKey = RequestBuilder.with(context)
                .setApiCode("api/commodityapi/Commodity/GetGuessRecommentCommodity")
                .setPaused(true)
                .addParam("GuessRecommendType", 1)
                .setShowLoading(false)
                .execute(new ResponseCallback<BaseResponseBean<GuessYouLikeBean>>() {
                    @Override
                    public void onSuccess(final BaseResponseBean<GuessYouLikeBean> response) {
                        if (response.isSuccessful()) {
                            view.showGuessYouLike(response.getData());
                        }
                    }

                    @Override
                    public void onError(Exception e, int id) {

                    }
                });
        // Stored in slot 2.
        requests.put(2, requestKey);
    }


    //清空选中及请求记录
    public void clearSelection() {
        // Recorded keys are dropped without being cancelled, so a later cancelRequests has nothing
        // left to cancel.
        selectedCarts.clear();
        requests.clear();
    }

    //删除确认框
    public void confirmDelete(final DeleteCartsRequestBean bean) {
        // Only onConfirm acts. It calls deleteCart with the bean captured when the dialog was
        // built.
        new InformingBuilder(context)
                .setType(2)
                .setConfirmText("删除")
                .setCancelText("取消")
                .setContent("确认删除？")
                .setCallback(new InformingBuilder.Callback() {
                    @Override
                    public void onShow(Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }

                    @Override
                    public void onButtonClick(View v, Object tag) {

                    }

                    @Override
                    public void onCancelClick(Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        deleteCart(bean);
                    }
                })
                .create()
                .show();
    }

    //删除列表点击
    public void updateSelection(boolean isSelected, DeleteCartsRequestBean.DeleteCartRequestBean itemToSelected) {
        //选中删除
        if (isSelected) {
            // Every toggle, add or remove, ends with the view being told to refresh its delete
            // count.
            selectedCarts.add(itemToSelected);
        } else {//反选
            selectedCarts.remove(itemToSelected);
        }
        view.updateDeleteCount();
    }

    //获取选中数量
    public int getSelectedCount() {
        return selectedCarts.size();
    }

    //获取选中列表
    public ArrayList<DeleteCartsRequestBean.DeleteCartRequestBean> getSelectedCarts() {
        // Returns the live list, so changes made by the caller also change getSelectedCount.
        return selectedCarts;
    }


    //更新购物车内某商品的数量
    public void updateQuantity(String productId, int quantity) {
        // On success the view shows the returned count and then requests the cart again. On
        // failure nothing happens.
        CartRequests.addToCart(
                context,
                CartRequests.buildCartRequest(2, productId, 1, 1, quantity),
                new CartRequests.CartCallback() {
                    @Override
                    public void onSuccess(int count) {
                        view.showCartCount(count);
                        view.requestCart();
                    }

                    @Override
                    public void onFailure() {
                    }
                }
        );
    }

    public String getSettlementInfo() {
        // Delegates to the view; nothing is read from the session here, unlike the verify path.
        return view.getCouponId();
    }

    //取消已记录的请求
    public void cancelRequests(){
        // Cancels every recorded request key, one per filled slot.
        for(int i=0;i<requests.size();i++){
            RequestBuilder.cancel(requests.valueAt(i));
        }
        // Cleared after cancelling, so calling this twice cancels nothing the second time.
        requests.clear();
    }
}
