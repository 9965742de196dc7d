/*
 * Static helpers over a cart's group list. Groups of type 110, 120, 130, 150 and 310 carry
 * commodity lists, while a group of type 320 counts as one item by itself. hasCommodities and
 * countMatches inspect the list, and selectAll and deselectAll keep each item's edit-select flag
 * in step with the caller's delete request list. formatCartCount turns a count into badge text,
 * which fetchCartNum delivers together with the raw count fetched from the server.
 */
package com.norterix.utils;

import android.content.Context;

import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CartShopGroupBean;
import com.norterix.entity.model.CartTotalNumberBean;
import com.norterix.entity.model.CommodityBean;
import com.norterix.entity.model.DeleteCartsRequestBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;

import java.util.ArrayList;

public class CartUtils {
    /**
     * Returns true at the first commodity-bearing group with a non-empty list, or at any type 320
     * group whatever its contents. An empty list gives false, and groupBeans must not be null.
     */
    public static boolean hasCommodities(ArrayList<CartShopGroupBean> groupBeans) {
        for (int i = 0; i < groupBeans.size(); i++) {
            if (groupBeans.get(i).getGroupType() == 110
                    && groupBeans.get(i).getCommoditys() != null
                    && groupBeans.get(i).getCommoditys().size() > 0)
                return true;
            if (groupBeans.get(i).getGroupType() == 120
                    && groupBeans.get(i).getCommoditys() != null
                    && groupBeans.get(i).getCommoditys().size() > 0)
                return true;
            if (groupBeans.get(i).getGroupType() == 130 && groupBeans.get(i).getCommoditys() != null
                    && groupBeans.get(i).getCommoditys().size() > 0)
                return true;
            if (groupBeans.get(i).getGroupType() == 150 && groupBeans.get(i).getCommoditys() != null
                    && groupBeans.get(i).getCommoditys().size() > 0)
                return true;
            if (groupBeans.get(i).getGroupType() == 310
                    && groupBeans.get(i).getCommoditys() != null
                    && groupBeans.get(i).getCommoditys().size() > 0)
                return true;
            if (groupBeans.get(i).getGroupType() == 320) return true;
        }
        return false;
    }

    //比较此购物车内的物品数量和已经选取(edit)的商品数量
    public static boolean countMatches(ArrayList<CartShopGroupBean> groupBeans, int selectCount) {
        int commodityCount = 0;
        for (int i = 0; i < groupBeans.size(); i++) {
            if ((groupBeans.get(i).getGroupType() == 110
                    || groupBeans.get(i).getGroupType() == 120
                    || groupBeans.get(i).getGroupType() == 130
                    || groupBeans.get(i).getGroupType() == 150
                    || groupBeans.get(i).getGroupType() == 310)
                    && groupBeans.get(i).getCommoditys() != null) {
                commodityCount += groupBeans.get(i).getCommoditys().size();
            }
            if (groupBeans.get(i).getGroupType() == 320) {
                commodityCount++;
            }
        }
        return commodityCount == selectCount;
    }

    //全选
    public static void selectAll(ArrayList<CartShopGroupBean> groupBeans, ArrayList<DeleteCartsRequestBean.DeleteCartRequestBean> deleteCarts) {
        if (groupBeans == null || deleteCarts == null) return;
        for (int i = 0; i < groupBeans.size(); i++) {
            if ((groupBeans.get(i).getGroupType() == 110
                    || groupBeans.get(i).getGroupType() == 120
                    || groupBeans.get(i).getGroupType() == 130
                    || groupBeans.get(i).getGroupType() == 150
                    || groupBeans.get(i).getGroupType() == 310)
                    && groupBeans.get(i).getCommoditys() != null) {
                for (CommodityBean commodity : groupBeans.get(i).getCommoditys()) {
                    commodity.setEditSelect(true);
                    // Commodities are added by cart id with kind 1, while type 320 groups below
                    // are added by group id with kind 2.
                    deleteCarts.add(CartRequests.buildDeleteItem(commodity.getCartId(), 1));
                }
            }
            if (groupBeans.get(i).getGroupType() == 320) {
                groupBeans.get(i).setEditSelect(true);
                deleteCarts.add(CartRequests.buildDeleteItem(groupBeans.get(i).getGroupId(), 2));
            }
        }
    }

    //全不选
    public static void deselectAll(ArrayList<CartShopGroupBean> groupBeans, ArrayList<DeleteCartsRequestBean.DeleteCartRequestBean> deleteCarts) {
        if (groupBeans == null || deleteCarts == null) return;
        for (int i = 0; i < groupBeans.size(); i++) {
            if ((groupBeans.get(i).getGroupType() == 110
                    || groupBeans.get(i).getGroupType() == 120
                    || groupBeans.get(i).getGroupType() == 130
                    || groupBeans.get(i).getGroupType() == 150
                    || groupBeans.get(i).getGroupType() == 310)
                    && groupBeans.get(i).getCommoditys() != null) {

                for (CommodityBean commodity : groupBeans.get(i).getCommoditys()) {
                    commodity.setEditSelect(false);
                }
            }
            if (groupBeans.get(i).getGroupType() == 320) {
                groupBeans.get(i).setEditSelect(false);
            }
        }
        deleteCarts.clear();
        return;
    }

    /**
     * 格式化数量显示文本
     */
    public static String formatCartCount(int count) {
        if (count <= 0) {
            return "";
        } else if (count > 99) {
            return "99+";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * 获取购物车数量
     */
    public static void fetchCartNum(final Context context, final CartNumCallback callback) {
        RequestBuilder.with(context)
                .setApiCode("api/shopcart/CartInfo/GetCartNum")
                .setPaused(true)
                .setShowLoading(false)
                .execute(new ResponseCallback<BaseResponseBean<CartTotalNumberBean>>() {
                    @Override
                    public void onSuccess(BaseResponseBean<CartTotalNumberBean> response) {
                        if (response.isSuccessful() && response.getData() != null) {
                            if (callback != null) {
                                callback.onCartNumLoaded(formatCartCount(response.getData().getNum()), response.getData().getNum());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, int statusCode) {
                    }
                });
    }

    /**
     * Receives the badge text from formatCartCount along with the raw count, for example ("99+",
     * 150).
     */
    public interface CartNumCallback {
        void onCartNumLoaded(String formattedCount, int count);
    }
}
