/*
 * Static helpers for cart calls. The build methods assemble request beans for adding, editing and
 * deleting, each wrapping one item in a list unless a list is passed in. addToCart sends an add
 * request through RequestBuilder to the AddCart API with a loading indicator. On a successful
 * reply that carries data, it updates the bottom tab's count and then gives the callback the new
 * total. Every failure path calls onFailure and shows a toast, and the callback may be null. Edit
 * and delete requests are only built here, not sent.
 */
package com.norterix.utils;

import android.content.Context;
import android.widget.Toast;

import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CartRequestBean;
import com.norterix.entity.model.CartTotalNumberBean;
import com.norterix.entity.model.DeleteCartsRequestBean;
import com.norterix.entity.model.EditCartsRequestBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;

import java.util.ArrayList;

/**
 * 统一封装购物车相关请求
 */
public class CartRequests {

    /**
     * 添加购物车回调
     */
    public interface CartCallback {
        void onSuccess(int totalCount);
        void onFailure();
    }

    /**
     * 通用添加购物车方法
     *
     * @param context 上下文
     * @param request 购物车请求参数
     * @param callback 回调
     */
    public static void addToCart(Context context, CartRequestBean request, CartCallback callback) {
        // Only delegates; the callback runs after the server replies, not when this returns.
        sendAddCart(context, request, callback);
    }

    private static void sendAddCart(final Context context, final CartRequestBean request, final CartCallback callback) {
        RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartOperation/AddCart")
                .setRequestBody(request)
                .setShowLoading(true)
                .execute(new ResponseCallback<BaseResponseBean<CartTotalNumberBean>>() {
                    @Override
                    public void onError(Exception e, int code) {
                        // A transport error: the fixed network-failure toast comes first, then
                        // onFailure.
                        SafeToast.makeText(context, "加入购物车失败，请检测网络", Toast.LENGTH_SHORT).show2();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<CartTotalNumberBean> result) {
                        // Success needs both the reply's success flag and non-null data; if either
                        // is missing, the reply is handled as a failure and the server's message
                        // goes in the toast.
                        if (result.isSuccessful() && result.getData() != null) {
                            // Passes 3 and the count formatted by CartUtils to the bottom tab
                            // fragment before the callback runs, so the shown count is already
                            // updated when onSuccess arrives.
                            BottomTabFragment.getInstance().refreshNum(3, CartUtils.formatCartCount(result.getData().getNum()));
                            if (callback != null) {
                                callback.onSuccess(result.getData().getNum());
                            }
                        } else {
                            // Here onFailure runs before the toast, the reverse of the order in
                            // onError.
                            if (callback != null) {
                                callback.onFailure();
                            }
                            SafeToast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show2();
                        }
                    }
                });
    }

    /**
     * 构建普通购物车请求
     */
    public static CartRequestBean buildCartRequest(int sourceType, String originId, int count, int commodityType, String promotionId, int limitCount) {
        // Builds a request for one commodity: originId becomes its commodity id and count its
        // amount, under the given source type.
        CartRequestBean request = new CartRequestBean();
        request.setSourceType(sourceType);
        ArrayList<CartRequestBean.CommodityRequestBean> commodityList = new ArrayList<>();
        CartRequestBean.CommodityRequestBean commodity = new CartRequestBean.CommodityRequestBean();
        commodity.setCommodityId(originId);
        commodity.setCommodityAmount(count);
        commodity.setCommodityType(commodityType);
        commodity.setPromotionId(promotionId);
        commodity.setLimitCount(limitCount);
        commodityList.add(commodity);
        request.setCommoditys(commodityList);
        return request;
    }

    /**
     * 构建普通购物车请求(无promotionId)
     */
    public static CartRequestBean buildCartRequest(int sourceType, String originId, int count, int commodityType, int limitCount) {
        // Same as the six-argument overload, but leaves the promotion id unset.
        CartRequestBean request = new CartRequestBean();
        request.setSourceType(sourceType);
        ArrayList<CartRequestBean.CommodityRequestBean> commodityList = new ArrayList<>();
        CartRequestBean.CommodityRequestBean commodity = new CartRequestBean.CommodityRequestBean();
        commodity.setCommodityId(originId);
        commodity.setCommodityAmount(count);
        commodity.setCommodityType(commodityType);
        commodity.setLimitCount(limitCount);
        commodityList.add(commodity);
        request.setCommoditys(commodityList);
        return request;
    }

    /**
     * 构建编辑购物车请求
     */
    public static EditCartsRequestBean buildEditRequest(String originId, int count, int operateType, int businessType) {
        // originId is sent as the business id, with count as the new number and the two type codes
        // passed through unchanged.
        EditCartsRequestBean request = new EditCartsRequestBean();
        ArrayList<EditCartsRequestBean.EditCartRequestBean> editCarts = new ArrayList<>();
        EditCartsRequestBean.EditCartRequestBean editCart = new EditCartsRequestBean.EditCartRequestBean();
        editCart.setBusinessId(originId);
        editCart.setNum(count);
        editCart.setCartOperationType(operateType);
        editCart.setCartBusinessType(businessType);
        editCarts.add(editCart);
        request.setEditCarts(editCarts);
        return request;
    }

    /**
     * 构建删除购物车请求
     */
    public static DeleteCartsRequestBean buildDeleteRequest(String commodityId, int cartBusinessType) {
        // Single-item delete; the id goes into the business id field.
        DeleteCartsRequestBean request = new DeleteCartsRequestBean();
        ArrayList<DeleteCartsRequestBean.DeleteCartRequestBean> deleteCarts = new ArrayList<>();
        DeleteCartsRequestBean.DeleteCartRequestBean deleteCart = new DeleteCartsRequestBean.DeleteCartRequestBean();
        deleteCart.setBusinessId(commodityId);
        deleteCart.setCartBusinessType(cartBusinessType);
        deleteCarts.add(deleteCart);
        request.setDeleteCarts(deleteCarts);
        return request;
    }

    /**
     * 构建删除购物车请求(批量)
     */
    public static DeleteCartsRequestBean buildDeleteRequest(ArrayList<DeleteCartsRequestBean.DeleteCartRequestBean> deleteCarts) {
        // For batch deletes made of items from buildDeleteItem; the list is set as passed.
        DeleteCartsRequestBean request = new DeleteCartsRequestBean();
        request.setDeleteCarts(deleteCarts);
        return request;
    }

    /**
     * 构建删除项
     */
    public static DeleteCartsRequestBean.DeleteCartRequestBean buildDeleteItem(String commodityId, int cartBusinessType) {
        // Builds one delete entry, like the single-item overload, for collecting into a batch
        // list.
        DeleteCartsRequestBean.DeleteCartRequestBean deleteCart = new DeleteCartsRequestBean.DeleteCartRequestBean();
        deleteCart.setBusinessId(commodityId);
        deleteCart.setCartBusinessType(cartBusinessType);
        return deleteCart;
    }
}
