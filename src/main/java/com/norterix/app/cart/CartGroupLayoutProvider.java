/*
 * Lets a multi-type RecyclerView adapter choose a row layout for each cart shop group. A group's
 * view type is its own group type, and getLayoutId maps that type to a layout resource. Types 120,
 * 130 and 150 share the product-list layout. Any type not listed falls back to the fault-tolerant
 * layout, so a new group type still shows a row.
 */
package com.norterix.app.cart;

import com.norterix.app.R;
import com.norterix.entity.model.CartShopGroupBean;
import com.zhy.base.adapter.recyclerview.MultiItemTypeSupport;

public class CartGroupLayoutProvider implements MultiItemTypeSupport<CartShopGroupBean> {

    public CartGroupLayoutProvider() {
    }

    @Override
    public int getItemViewType(int position, CartShopGroupBean cartShopGroupBean) {
        // A null group would throw here, because nothing checks for it.
        return cartShopGroupBean.getGroupType();
    }

    @Override
    public int getLayoutId(int itemType) {
        switch (itemType) {

            // These three group types render through the same product-list row.
            case 120:
            case 130:
            case 150:
                return R.layout.item_cart_product_list;

            case 110:
                return R.layout.item_cart_promotion_group_430;

            case 210:
                return R.layout.item_cart_quanwang_manzeng;

            case 220:
                return R.layout.item_cart_quanwang_manjian;

            case -11:
                return R.layout.item_cart_coupon;

            case -31:
                return R.layout.item_cart_failure_head_layout_430;
            case -41:
                return R.layout.item_cart_failure_bottom_layout_430;
            case 310:
                return R.layout.item_cart_failure_list;

            case 230:
                return R.layout.item_cart_swap_new;

            case 100:
                return R.layout.item_cart_vip_gift;

            case 320:
                return R.layout.item_cart_vip_gift_failure;

            case -21:
                return R.layout.item_cart_empty;
            case -61:
                return R.layout.cart_operation_group_line;
            case -51:
                return R.layout.item_cart_guessyoulike_only_for_cart_4_2_1;

            // Reached for any group type not matched above.
            default:
                return R.layout.item_cart_fault_tolerant;
        }
    }
}
