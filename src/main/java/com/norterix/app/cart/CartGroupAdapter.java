/*
 * Draws the shopping-cart screen, one CartShopGroupBean per row. convert reads each group's type
 * and hands the recycled holder to one binder. The binders fill fixed views, inflate child rows or
 * give nested RecyclerView lists new adapters, and attach click listeners. No binder changes the
 * cart itself: taps are passed to the CartController callback as check, quantity edit, delete or
 * delete-selection requests, built through CartRequests, and many are also reported through
 * EPlusTracker. The editMode flag is set from outside and read at bind time and inside listeners,
 * so it decides whether a checkbox follows the server's selection or a local editSelect mark kept
 * on each bean.
 */
package com.norterix.app.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.PromotionListActivity;
import com.norterix.app.activity.SwapListActivity;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.model.CartShopGroupBean;
import com.norterix.entity.model.CommodityBean;
import com.norterix.entity.model.CouponBean;
import com.norterix.entity.model.GiftCommodityBean;
import com.norterix.entity.model.PromotionInfosBean;
import com.norterix.utils.CartRequests;
import com.norterix.utils.ClickThrottle;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.PriceTextFormatter;
import com.norterix.utils.SpanUtils;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter;
import com.zhy.base.adapter.recyclerview.MultiItemTypeSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter over CartShopGroupBean. The layout for each row comes from the
 * MultiItemTypeSupport given to the constructor, but convert picks the binder from the group type,
 * and each binder looks up fixed view ids. The type support must therefore give every group type
 * the layout that its binder expects.
 */
public class CartGroupAdapter extends MultiItemCommonAdapter<CartShopGroupBean> {
    /**
     * Used to inflate child rows, resolve colours and TextAppearance styles, and send the
     * broadcast and activity launches started from click handlers.
     */
    private Context context;
    /**
     * Receives the cart actions raised by taps (checkSingle, editCart, updateSelection,
     * confirmDelete, deleteCart, clearInvalidGoods, updateQuantity) and supplies the settlement
     * info for the coupon list.
     */
    private CartController callback;
    /**
     * When true, checkboxes mark rows locally for deletion through editSelect instead of asking
     * the server to select them, and quantity steppers give way to a static count. It starts
     * false. It is read during binding and again inside click listeners, so a listener created
     * before a change acts on the new value.
     */
    private boolean editMode = false;

    /**
     * Hands the data and type support to the base adapter and keeps the context and callback for
     * the binders and listeners.
     */
    public CartGroupAdapter(Context context, List<CartShopGroupBean> datas, MultiItemTypeSupport<CartShopGroupBean> multiItemTypeSupport,CartController callback) {
        super(context, datas, multiItemTypeSupport);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void convert(ViewHolder holder, CartShopGroupBean data) {
        // Group type to binder: -51 guess list, -41 invalid-goods delete bar, -21 empty cart, -11
        // coupon, 100 VIP gift, 110 promotion group, 120 and 130 both bindNormalCommodityList, 150
        // bindCommodityList, 210 full-reduce group, 220 promotion tag, 230 gather entry, 310
        // failure list, 320 VIP failure group. Any other value binds nothing, and the holder keeps
        // whatever it last showed.
        switch (data.getGroupType()){
            case -51:
                bindGuessList(holder, data.getCommoditys());
                break;
            case -41:
                bindInvalidDelete(holder);
                break;
            case -21:
                bindEmptyCart(holder);
                break;
            case -11:
                bindCoupon(holder,data.getECoupon());
                break;
            case 100:
                bindVipGiftGroup(holder, data);
                break;
            case 110:
                bindPromotionGroup(holder, data);
                break;
            case 120:
                bindNormalCommodityList(holder, data.getCommoditys());
                break;
            case 130:
                bindNormalCommodityList(holder, data.getCommoditys());
                break;
            case 150:
                bindCommodityList(holder, data.getCommoditys());
                break;
            case 210:
                bindFullReduceGroup(holder,data);
                break;
            case 220:
                bindPromotionTag(holder,data);
                break;
            case 230:
                bindGatherCart(holder);
                break;
            case 310:
                bindFailureList(holder, data.getCommoditys());
                break;
            case 320:
                bindVipFailureGroup(holder,data);
                break;
            default:
                break;
        }

    }

    /**
     * Wires only the clear button. A tap is tracked and then clearInvalidGoods is called on the
     * callback, with no throttle check and no confirmation step in this adapter.
     */
    private void bindInvalidDelete(ViewHolder holder) {
        holder.setOnClickListener(R.id.item_cart_failure_layout_delete_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.Invalidcommdity.delete.button.click").setYgm_action_type("1"));
                callback.clearInvalidGoods();
            }
        });
    }

    /**
     * Binds a header made of an icon and a title, styled by the group's getIsMeet: 1 selects the
     * filled icon shape and black title, any other value the plain shape and light grey. It
     * touches the same two views as the header part of bindFullReduceGroup but adds no commodity
     * rows.
     */
    private void bindPromotionTag(ViewHolder holder, CartShopGroupBean data) {
        if (data == null) return;
        if (1 == data.getIsMeet()){
            holder.setBackgroundRes(R.id.item_cart_promotion_group_promotion_tv_icon,R.drawable.shape_cart_huan);
            holder.setTextColor(R.id.item_cart_quanwang_manjian_content,ColorUtils.getColor(context,R.color.v4_base_black));
        }else {
            holder.setBackgroundRes(R.id.item_cart_promotion_group_promotion_tv_icon,R.drawable.shape_cart_huan_nomarl);
            holder.setTextColor(R.id.item_cart_quanwang_manjian_content,ColorUtils.getColor(context,R.color.v4_cart_gray_cccccc));
        }
        // An empty or null title skips setText, so the view keeps its current text.
        if(!TextUtils.isEmpty(data.getGroupTitle())){
            holder.setText(R.id.item_cart_quanwang_manjian_content, data.getGroupTitle());
        }
    }

    /**
     * Header styling matches bindPromotionTag. Below it, one hand-built row per commodity is added
     * to the content container.
     */
    private void bindFullReduceGroup(ViewHolder holder, CartShopGroupBean data) {
        if(data == null){
            return;
        }

        if (1 == data.getIsMeet()){
            holder.setBackgroundRes(R.id.item_cart_promotion_group_promotion_tv_icon,R.drawable.shape_cart_huan);
            holder.setTextColor(R.id.item_cart_quanwang_manjian_content,ColorUtils.getColor(context,R.color.v4_base_black));
        }else {
            holder.setBackgroundRes(R.id.item_cart_promotion_group_promotion_tv_icon,R.drawable.shape_cart_huan_nomarl);
            holder.setTextColor(R.id.item_cart_quanwang_manjian_content,ColorUtils.getColor(context,R.color.v4_cart_gray_cccccc));
        }
        if(!TextUtils.isEmpty(data.getGroupTitle())){
            holder.setText(R.id.item_cart_quanwang_manjian_content, data.getGroupTitle());
        }

        // The container is emptied on every bind before any early return, so a recycled holder
        // never keeps rows from another group. With no commodities only the header remains.
        LinearLayout liner = (LinearLayout) holder.getView(R.id.item_cart_promotion_group_content);
        liner.removeAllViews();
        if (data.getCommoditys() == null || data.getCommoditys().size() <= 0) return;
        for (int i = 0; i < data.getCommoditys().size(); i++) {
            // Each row is inflated with no parent, so the container does not apply the root's
            // layout params. The text colours follow the group's met state, not the item's own.
            View goodsItemLiner = LayoutInflater.from(context).inflate(R.layout.item_item_cart_quanwang_manzeng, null);
            if (1 == data.getIsMeet()){
                ((TextView)goodsItemLiner.findViewById(R.id.item_cart_quanwang_manzeng_content)).setTextColor(ColorUtils.getColor(context,R.color.v4_base_black));
                ((TextView)goodsItemLiner.findViewById(R.id.item_cart_quanwang_manzeng_num)).setTextColor(ColorUtils.getColor(context,R.color.v4_base_black));
            }else {
                ((TextView)goodsItemLiner.findViewById(R.id.item_cart_quanwang_manzeng_content)).setTextColor(ColorUtils.getColor(context,R.color.v4_cart_gray_cccccc));
                ((TextView)goodsItemLiner.findViewById(R.id.item_cart_quanwang_manzeng_num)).setTextColor(ColorUtils.getColor(context,R.color.v4_cart_gray_cccccc));
            }
            ((TextView)goodsItemLiner.findViewById(R.id.item_cart_quanwang_manzeng_content)).setText(data.getCommoditys().get(i).getCommodityName());
            // An amount of 0 shows the fixed label 已抢光 in place of a count. Any other amount is
            // shown as "× n", for example "× 2" for 2.
            if (0==data.getCommoditys().get(i).getCommodityAmount()){
                ((TextView)goodsItemLiner.findViewById(R.id.item_cart_quanwang_manzeng_num)).setText("已抢光");
            }else {
                ((TextView)goodsItemLiner.findViewById(R.id.item_cart_quanwang_manzeng_num)).setText("× "+data.getCommoditys().get(i).getCommodityAmount());
            }
            // The commodity id is stored on the row as its tag and read back as a String when
            // tapped. That way one listener body opens the detail page for whichever row was
            // tapped.
            goodsItemLiner.setTag(data.getCommoditys().get(i).getCommodityId());
            goodsItemLiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGoodsDetail((String) view.getTag());
                }
            });
            liner.addView(goodsItemLiner);
        }

    }

    /**
     * Only wires the empty-cart button. Returns at once for a null holder.
     */
    private void bindEmptyCart(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.setOnClickListener(R.id.btnEmpty_cart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Sends a "change_activity" broadcast whose extras Bundle holds ActivityCode 0
                    // and IsFromMain false, and then starts MainActivity. The broadcast is sent
                    // before the activity starts.
                    Intent intent = new Intent("change_activity");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ActivityCode", 0);
                    bundle.putBoolean("IsFromMain", false);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                context.startActivity(new Intent(context, MainActivity.class));

            }
        });
    }

    /**
     * 优惠券
     */
    private void bindCoupon(ViewHolder holder, CouponBean data) {
        // Returns without binding anything when the holder or the coupon bean is null.
        if (holder == null || data == null) {
            return;
        }
        //购物车换一换
        holder.setTag(R.id.item_cart_coupon_change, data);
        // The listener reads the coupon bean back from the view's tag (stored just above) to track
        // its coupon id and code. It then opens CouponList4AllActivity.launchWithRecommend with 1
        // and the callback's current settlement info.
        holder.setOnClickListener(R.id.item_cart_coupon_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.coupons.recommend.change").setYgm_action_type("1").setYgm_action_referrer(((CouponBean) v.getTag()).getCouponId()).setYgm_action_coupon_code(((CouponBean) v.getTag()).getCouponCode()));
                CouponList4AllActivity.launchWithRecommend(context, 1, callback.getSettlementInfo());
            }
        });

        //购物车优惠券的按钮
        holder.setTag(R.id.item_cart_coupon_btn, data);
        // Reads the coupon from the tag rather than the captured parameter. The tap is tracked
        // first and then routed by the coupon's recommend jump info.
        holder.setOnClickListener(R.id.item_cart_coupon_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CouponBean tag = (CouponBean) v.getTag();

                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.coupons.recommend.choosecommodity").setYgm_action_type("1").setYgm_action_referrer(tag.getCouponId()).setYgm_action_coupon_code(tag.getCouponCode()));
                // Tracking is sent before these checks, so a tap is recorded even when there is no
                // jump info or jump code and nothing opens.
                if (null == tag.getRecommendJumpInfo()) {
                    return;
                }

                if (TextUtils.isEmpty(tag.getRecommendJumpInfo().getJumpCode())) {
                    return;
                }

                // The jump type picks the target and the jump code is passed through unchanged. 1
                // opens the product detail with the code as commodity id, 2 opens
                // PromotionListActivity by coupon, and 3 opens a category result. Any other type
                // does nothing.
                if(1 == tag.getRecommendJumpInfo().getRecommendJumpType()){
                    openGoodsDetail(tag.getRecommendJumpInfo().getJumpCode());
                }else if(2 == tag.getRecommendJumpInfo().getRecommendJumpType()){
                    PromotionListActivity.startByCoupon(context, tag.getRecommendJumpInfo().getJumpCode());
                }else if(3 == tag.getRecommendJumpInfo().getRecommendJumpType()){
                    CategoryResultAndSearchResultActivity.startWithCategory(context,tag.getRecommendJumpInfo().getJumpCode());
                }
            }
        });

        //跳转类型为-1时隐藏购物车优惠券的按钮
        if (null != data.getRecommendJumpInfo() && -1 == data.getRecommendJumpInfo().getRecommendJumpType()) {
            holder.setVisible(R.id.item_cart_coupon_btn,false);
        } else {
            // Also taken when there is no jump info at all. Setting visibility in both branches
            // makes a recycled holder that hid the button for one coupon show it again for the
            // next.
            holder.setVisible(R.id.item_cart_coupon_btn,true);
        }

        //标签的类型
        if(1 == data.getCouponType()){
            // Coupon type 1 shows "¥" plus the coupon label, for example "¥10" for label "10". The
            // label view gets a top margin of -15 pixels and base size 27 sp, and
            // SpanUtils.resizeText is called with the "¥" part and 45.
            LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            t.setMargins(0,-15,0,0);
            TextView tv = (TextView) holder.getView(R.id.item_cart_coupon_label);
            tv.setLayoutParams(t);
            tv.setTextSize(27);
            tv.setText(SpanUtils.resizeText("¥" + data.getCouponLabel(),"¥",45));

        }else if(2 == data.getCouponType()){
            // Coupon type 2 ignores the label and always shows the fixed text 赠品, with zero
            // margins and size 23.3 sp.
            LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            t.setMargins(0,0,0,0);
            TextView tv = (TextView) holder.getView(R.id.item_cart_coupon_label);
            tv.setLayoutParams(t);
            tv.setTextSize(23.3f);
            holder.setText(R.id.item_cart_coupon_label,"赠品");
        }else if(3 == data.getCouponType()){
            // Coupon type 3 appends 折 to the label, so label "8.5" gives "8.5折", and uses the same
            // margin, size and resize call as type 1. Any other coupon type leaves the label's
            // params, size and text as they were.
            LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            t.setMargins(0,-15,0,0);
            TextView tv = (TextView) holder.getView(R.id.item_cart_coupon_label);
            tv.setLayoutParams(t);
            tv.setTextSize(27);
            tv.setText(SpanUtils.resizeText(data.getCouponLabel()+"折","折",45));
        }

        //主标题
        TextView tv = (TextView) holder.getView(R.id.item_cart_coupon_text);
        // The main text goes through SpanUtils.colorText with the coupon value and colour
        // "#FF6353". The name line below is set directly, even when empty.
        tv.setText(SpanUtils.colorText(data.getCouponText(),data.getCouponValue(),"#FF6353"));

        //副标题
        holder.setText(R.id.item_cart_coupon_name,data.getCouponName());

        //即将过期标记
        if(1 == data.getIsWillExpire()){
            // The expiry marker shows only when getIsWillExpire is 1. Both branches set it, so a
            // recycled holder is reset either way.
            holder.setVisible(R.id.item_cart_coupon_IsWillExpire,true);
        }else{
            holder.setVisible(R.id.item_cart_coupon_IsWillExpire,false);
        }
    }

    /**
     * 换购列表
     */
    private void bindCommodityList(ViewHolder holder, final ArrayList<CommodityBean> data) {
        // A null list returns with the nested list untouched. Otherwise every bind gives the
        // nested RecyclerView a new layout manager and a new adapter over the same list, so its
        // rows are rebuilt from the current beans and the current editMode.
        if (data == null) return;
        final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_cart_product_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean> giftAdapter = new com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean>(context, R.layout.item_cart_common_and_swap_430, data) {
            @Override
            public void convert(ViewHolder holder, final CommodityBean data) {
                // The bean is stored as the checkbox's tag, and the listener reads the cart id and
                // commodity id from that tag rather than from the captured parameter.
                final CheckBox itemCheckBox = (CheckBox) holder.getView(R.id.item_cart_common_and_swap_checkbox);
                itemCheckBox.setTag(data);
                holder.getView(R.id.item_cart_common_and_swap_checkbox_liner).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Rapid repeat taps on the same view are dropped by ClickThrottle before
                        // any state changes or callbacks.
                        if (ClickThrottle.isRapidClick(view)) {
                            return;
                        }
                        // In edit mode the box is flipped locally and the bean's editSelect is
                        // made to match. The callback then gets the new state and a delete item
                        // for the cart id with type 1. Outside edit mode the box is not flipped
                        // here: the tap is tracked with tag "1" if the box is currently checked
                        // and "2" otherwise, and checkSingle with type 1 requests the change. The
                        // new state appears only when the rows are bound again.
                        if (editMode) {
                            itemCheckBox.setChecked(!itemCheckBox.isChecked());
                            data.setEditSelect(itemCheckBox.isChecked());
                            callback.updateSelection(itemCheckBox.isChecked(), CartRequests.buildDeleteItem(((CommodityBean) itemCheckBox.getTag()).getCartId(),
                                    1));
                        } else {
                            EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.edit.check.item.click").setYgm_action_type("1").setYgm_action_tag(itemCheckBox.isChecked() ? "1" : "2").setYgm_action_commdity_id(((CommodityBean) itemCheckBox.getTag()).getCommodityId()));
                            callback.checkSingle(((CommodityBean) itemCheckBox.getTag()).getCartId(), 1);
                        }
                    }
                });

                // The listener above is set on every bind and removed only for rows that cannot be
                // selected, so a recycled row that was disabled earlier gets its listener back. In
                // edit mode every row is enabled and shows editSelect. Otherwise getIsCanSelect 1
                // enables the row and getIsSelected 1 checks it.
                if (editMode) {
                    itemCheckBox.setEnabled(true);
                    itemCheckBox.setChecked(data.isEditSelect());
                } else {
                    if (1 == data.getIsCanSelect()) {
                        itemCheckBox.setEnabled(true);
                        itemCheckBox.setChecked(1 == data.getIsSelected());
                    } else {
                        itemCheckBox.setEnabled(false);
                        holder.getView(R.id.item_cart_common_and_swap_checkbox_liner).setOnClickListener(null);
                    }
                }
                holder.setText(R.id.item_item_cart_product_name_tv, data.getCommodityName());
                SimpleDraweeView dvImg = (SimpleDraweeView) holder.getView(R.id.cart_item_img);
                dvImg.setImageURI(data.getPicUrl());

                // The sell price is drawn as "¥" plus the PriceFormatter output, with three spans:
                // the first character, the middle, and the last three characters. With "¥12.50"
                // they cover "¥", "12" and ".50". The split needs a string of at least four
                // characters so that the middle span's end is not before its start.
                String strNowPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getSellPrice()));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(strNowPrice);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartPriceTextStyle), 1,
                        strNowPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle),
                        strNowPrice.length() - 3, strNowPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextView) holder.getView(R.id.cart_item_price_tv)).setText(builder);

                TextView marketPriceTxt = (TextView) holder.getView(R.id.cart_item_price_tv2);
                // The struck-through grey original price shows only when getIsShowOriginalPrice is
                // 1. Otherwise it is GONE, so rows without it take no space.
                if (1 == data.getIsShowOriginalPrice()) {
                    marketPriceTxt.setVisibility(View.VISIBLE);
                    PriceTextFormatter.getInstance().setStrikethroughText(marketPriceTxt, "", "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getOriginalPrice())), ColorUtils.getColor(CartGroupAdapter.this.context, R.color.v4_cart_gray));
                } else {
                    marketPriceTxt.setVisibility(View.GONE);
                }

                // Rows in this list always carry the fixed tag 换购商品 and never get a stepper. The
                // counter layout is INVISIBLE, keeping its space, and a static "× n" count shows
                // instead.
                holder.getView(R.id.cart_item_promotions_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.cart_item_promotions_tv, "换购商品");
                holder.getView(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                TextView itemCount = (TextView) holder.getView(R.id.cart_item_tv_count_status);
                itemCount.setVisibility(View.VISIBLE);
                itemCount.setText("× " + data.getCommodityAmount());
                // Tapping the product opens its detail page. A long press asks the callback to
                // confirm deletion of the entry with type 1, and returns true so the press is
                // consumed.
                holder.getView(R.id.cart_item_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGoodsDetail(data.getCommodityId());
                    }
                });
                holder.getView(R.id.cart_item_product).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        callback.confirmDelete(CartRequests.buildDeleteRequest(data.getCartId(),
                                1));
                        return true;
                    }
                });
            }
        };
        recyclerView.setAdapter(giftAdapter);
    }

    /**
     * Same throttle, checkbox, price and tap handling as bindCommodityList. Adds optional
     * promotion, limit, coupon-restriction and stock-tip lines, a quantity stepper for state 1
     * items, and each item's own nested promotion list.
     */
    private void bindNormalCommodityList(ViewHolder holder, final ArrayList<CommodityBean> data) {
        if (data == null) return;
        final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_cart_product_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean> commonAdapter = new com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean>(context, R.layout.item_cart_common_and_swap_430, data) {
            @Override
            public void convert(ViewHolder holder, final CommodityBean data) {
                final CheckBox itemCheckBox = (CheckBox) holder.getView(R.id.item_cart_common_and_swap_checkbox);
                itemCheckBox.setTag(data);
                holder.getView(R.id.item_cart_common_and_swap_checkbox_liner).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickThrottle.isRapidClick(view)) {
                            return;
                        }
                        if (editMode) {
                            itemCheckBox.setChecked(!itemCheckBox.isChecked());
                            data.setEditSelect(itemCheckBox.isChecked());
                            callback.updateSelection(itemCheckBox.isChecked(), CartRequests.buildDeleteItem(((CommodityBean) itemCheckBox.getTag()).getCartId(),
                                    1));
                        } else {
                            EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.edit.check.item.click").setYgm_action_type("1").setYgm_action_tag(itemCheckBox.isChecked() ? "1" : "2").setYgm_action_commdity_id(((CommodityBean) itemCheckBox.getTag()).getCommodityId()));
                            callback.checkSingle(((CommodityBean) itemCheckBox.getTag()).getCartId(), 1);
                        }
                    }
                });

                if (editMode) {
                    itemCheckBox.setEnabled(true);
                    itemCheckBox.setChecked(data.isEditSelect());
                } else {
                    if (1 == data.getIsCanSelect()) {
                        itemCheckBox.setEnabled(true);
                        itemCheckBox.setChecked(1 == data.getIsSelected());
                    } else {
                        itemCheckBox.setEnabled(false);
                        holder.getView(R.id.item_cart_common_and_swap_checkbox_liner).setOnClickListener(null);
                    }
                }

                // Each optional line is shown only when its text is non-empty and set to GONE
                // otherwise, which also clears it on recycled rows.
                if (!TextUtils.isEmpty(data.getPromotionTag())) {
                    holder.getView(R.id.cart_item_promotions_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.cart_item_promotions_tv, data.getPromotionTag());
                } else {
                    holder.getView(R.id.cart_item_promotions_tv).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getPromotionLimitText())) {
                    holder.getView(R.id.cart_item_limit_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.cart_item_limit_tv, data.getPromotionLimitText());
                } else {
                    holder.getView(R.id.cart_item_limit_tv).setVisibility(View.GONE);
                }
                // getIsCanUseCoupon 0 shows the coupon-restriction line. A null or empty
                // restriction text leaves that line visible but blank instead of hiding it.
                if (0 == data.getIsCanUseCoupon()) {
                    holder.setVisible(R.id.item_item_cart_cant_coupon, true);
                    holder.setText(R.id.item_item_cart_cant_coupon, TextUtils.isEmpty(data.getNotUseCouponText()) ? "" : data.getNotUseCouponText());
                } else {
                    holder.setVisible(R.id.item_item_cart_cant_coupon,false);
                }
                // The stock tip follows the same rule as the lines above: GONE when empty, shown
                // with its text otherwise.
                if(TextUtils.isEmpty(data.getSecKillStockLimitTips())){
                    holder.getView(R.id.item_item_cart_more_num).setVisibility(View.GONE);
                } else {
                    TextView tv_more_num = (TextView) holder.getView(R.id.item_item_cart_more_num);
                    tv_more_num.setVisibility(View.VISIBLE);
                    tv_more_num.setText(data.getSecKillStockLimitTips());
                }
                holder.setText(R.id.item_item_cart_product_name_tv, data.getCommodityName());
                SimpleDraweeView dvImg = (SimpleDraweeView) holder.getView(R.id.cart_item_img);
                dvImg.setImageURI(data.getPicUrl());

                // Same three-span price split as in bindCommodityList: "¥", the middle digits, and
                // the last three characters.
                String strNowPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getSellPrice()));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(strNowPrice);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartPriceTextStyle), 1,
                        strNowPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle),
                        strNowPrice.length() - 3, strNowPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextView) holder.getView(R.id.cart_item_price_tv)).setText(builder);

                TextView marketPriceTxt = (TextView) holder.getView(R.id.cart_item_price_tv2);
                if (1 == data.getIsShowOriginalPrice()) {
                    marketPriceTxt.setVisibility(View.VISIBLE);
                    PriceTextFormatter.getInstance().setStrikethroughText(marketPriceTxt, "", "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getOriginalPrice())), ColorUtils.getColor(CartGroupAdapter.this.context, R.color.v4_cart_gray));
                } else {
                    marketPriceTxt.setVisibility(View.GONE);
                }

                // Only state 1 items set up a stepper, and in edit mode they show a static count.
                // Outside edit mode, a maximum of 1 with an amount of 1 leaves nothing to change,
                // so the stepper is hidden and "× 1" shows. Every other case shows the stepper
                // with the amount in the edit field. States 2 and 128 only hide the stepper, and
                // other states leave the count views as the recycled row had them.
                if (1 == data.getState()) {
                    if (editMode) {
                        holder.getView(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                        TextView itemCount = (TextView) holder.getView(R.id.cart_item_tv_count_status);
                        itemCount.setVisibility(View.VISIBLE);
                        itemCount.setText("× " + data.getCommodityAmount());
                    } else {
                        if (data.getMaxLimitCount() == 1 && data.getCommodityAmount() == 1) {
                            holder.getView(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                            TextView itemCount = (TextView) holder.getView(R.id.cart_item_tv_count_status);
                            itemCount.setVisibility(View.VISIBLE);
                            itemCount.setText("× " + data.getCommodityAmount());
                        } else {
                            TextView itemCount = (TextView) holder.getView(R.id.cart_item_tv_count_status);
                            itemCount.setVisibility(View.INVISIBLE);
                            holder.getView(R.id.cart_item_laycount).setVisibility(View.VISIBLE);
                            ImageView imgadd = (ImageView) holder.getView(R.id.imgAdd_cart_item);
                            imgadd.setTag(data);
                            ImageView imgminus = (ImageView) holder.getView(R.id.imgReduce_cart_item);
                            imgminus.setTag(data);
                            EditText edtCout = (EditText) holder.getView(R.id.item_cart_common_and_swap_count);
                            edtCout.setText("" + data.getCommodityAmount());
                            // Plus and minus both read the bean from the tapped view's tag and
                            // send editCart for its cart id. The third request argument is 1 for
                            // plus and 2 for minus, matching tracking tags "1" and "2".
                            imgadd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ClickThrottle.isRapidClick(v)) {
                                        return;
                                    }
                                    EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("1").setYgm_action_commdity_id(((CommodityBean) v.getTag()).getCommodityId()));
                                    callback.editCart(CartRequests.buildEditRequest(((CommodityBean) v.getTag()).getCartId(), 1, 1, 1));
                                }
                            });
                            imgminus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ClickThrottle.isRapidClick(v)) {
                                        return;
                                    }
                                    EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("2").setYgm_action_commdity_id(((CommodityBean) v.getTag()).getCommodityId()));
                                    callback.editCart(CartRequests.buildEditRequest(((CommodityBean) v.getTag()).getCartId(), 1, 2, 1));
                                }
                            });

                            // Both listeners are attached first and then removed at the limits. An
                            // amount of 1 or less disables minus, and an amount at or above
                            // getMaxLimitCount disables plus. With amount 3 and maximum 3, minus
                            // works and plus shows the disabled icon. Enabled buttons get their
                            // normal icon back, which resets recycled rows.
                            if (data.getCommodityAmount() <= 1) {
                                imgminus.setEnabled(false);
                                imgminus.setOnClickListener(null);
                                imgminus.setImageResource(R.mipmap.btn_minus_disabled);
                            } else {
                                imgminus.setEnabled(true);
                                imgminus.setImageResource(R.mipmap.btn_minus);
                            }

                            if (data.getCommodityAmount() >= data.getMaxLimitCount()) {
                                imgadd.setEnabled(false);
                                imgadd.setOnClickListener(null);
                                imgadd.setImageResource(R.mipmap.btn_plus_disabled);
                            } else {
                                imgadd.setEnabled(true);
                                imgadd.setImageResource(R.mipmap.btn_plus);
                            }
                        }
                    }
                } else if (2 == data.getState()) {
                    holder.getView(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                } else if (128 == data.getState()) {
                    holder.getView(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                }
                // Tapping the product opens its detail page. A long press routes deletion through
                // confirmDelete with type 1 and consumes the press.
                holder.getView(R.id.cart_item_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGoodsDetail(data.getCommodityId());
                    }
                });
                holder.getView(R.id.cart_item_product).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        callback.confirmDelete(CartRequests.buildDeleteRequest(data.getCartId(),
                                1));
                        return true;
                    }
                });
                //商品的促销信息列表
                if (data.getPromotionInfos() != null && data.getPromotionInfos().size() >= 1) {
                    // With at least one promotion info the block is shown, and its nested list
                    // gets a fresh manager and adapter whose rows are drawn by bindPromotionInfo.
                    // With none the block is GONE.
                    holder.getView(R.id.item_cart_common_and_swap_promotion_liner).setVisibility(View.VISIBLE);
                    RecyclerView promotionList = (RecyclerView) holder.getView(R.id.item_cart_common_and_swap_promotion_list);
                    promotionList.setLayoutManager(new WrapContentLinearLayoutManager(CartGroupAdapter.this.context, LinearLayoutManager.VERTICAL, false));
                    com.zhy.base.adapter.recyclerview.CommonAdapter<PromotionInfosBean> promotonAdapt = new com.zhy.base.adapter.recyclerview.CommonAdapter<PromotionInfosBean>(CartGroupAdapter.this.context,
                            R.layout.item_cart_commodity, data.getPromotionInfos()) {
                        @Override
                        public void convert(ViewHolder holder, PromotionInfosBean data) {
                            bindPromotionInfo(holder, data);
                        }
                    };
                    promotionList.setAdapter(promotonAdapt);
                } else {
                    holder.getView(R.id.item_cart_common_and_swap_promotion_liner).setVisibility(View.GONE);
                }
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * Draws one promotion line: optional text, colours from getIsMeet, and a label chosen by
     * getPromotionInfoType. Used by nested promotion lists in both bindNormalCommodityList and
     * bindPromotionGroup.
     */
    private void bindPromotionInfo(ViewHolder holder, PromotionInfosBean data) {

        // Empty promotion text skips setText, so the view keeps its current text.
        if (!TextUtils.isEmpty(data.getPromotionText())) {
            holder.setText(R.id.item_cart_commodity_context, data.getPromotionText());
        }
        // A met promotion gets green2 for the label and mid grey for the text. An unmet one gets
        // mid grey and light grey.
        if (1 == data.getIsMeet()) {
            holder.setTextColor(R.id.item_cart_commodity_icon, ColorUtils.getColor(context, R.color.v4_base_green2));
            holder.setTextColor(R.id.item_cart_commodity_context, ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
        } else {
            holder.setTextColor(R.id.item_cart_commodity_icon, ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
            holder.setTextColor(R.id.item_cart_commodity_context, ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
        }
        // Types 10 and 30 set only the label. Type 20 also forces the met colours whatever
        // getIsMeet says. Type 40 sets the label and builds a gift list. Any other type leaves the
        // label text unchanged.
        switch (data.getPromotionInfoType()) {
            case 10://满减
                holder.setText(R.id.item_cart_commodity_icon, "满减");
                break;
            case 20://限时配
                holder.setText(R.id.item_cart_commodity_icon, "限时配");
                holder.setTextColor(R.id.item_cart_commodity_icon, ColorUtils.getColor(context, R.color.v4_base_green2));
                holder.setTextColor(R.id.item_cart_commodity_context, ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
                break;
            case 30://满折
                holder.setText(R.id.item_cart_commodity_icon, "满折");
                break;
            case 40://赠品
                holder.setText(R.id.item_cart_commodity_icon, "赠品");
                LinearLayout contextLiner = (LinearLayout) holder.getView(R.id.item_cart_commodity_context_list);
                // Only type 40 clears and refills the gift container. Returning on a null or empty
                // gift list skips nothing, because no statement follows the switch.
                contextLiner.removeAllViews();
                if (data.getGiftCommoditys() == null || data.getGiftCommoditys().size() <= 0) return;
                for (int i = 0; i < data.getGiftCommoditys().size(); i++) {
                    View goodsItemLiner = LayoutInflater.from(context).inflate(R.layout.item_cart_commodity_manzen, null);
                    TextView tvName = goodsItemLiner.findViewById(R.id.item_cart_commodity_manzen_tv);
                    TextView tvCount = goodsItemLiner.findViewById(R.id.item_cart_commodity_manzen_count);
                    // Gift rows take the promotion's met state for their colours. As elsewhere, an
                    // amount of 0 shows 已抢光 and any other amount shows "× n".
                    if (1 == data.getIsMeet()) {
                        tvName.setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
                        tvCount.setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_808080));
                    } else {
                        tvName.setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
                        tvCount.setTextColor(ColorUtils.getColor(context, R.color.v4_cart_gray_cccccc));
                    }
                    tvName.setText(data.getGiftCommoditys().get(i).getCommodityName());
                    if (0 == data.getGiftCommoditys().get(i).getCommodityAmount()) {
                        tvCount.setText("已抢光");
                    } else {
                        tvCount.setText("× " + data.getGiftCommoditys().get(i).getCommodityAmount());
                    }
                    // The whole GiftCommodityBean is the row's tag, and the click reads its
                    // commodity id to open the detail page.
                    goodsItemLiner.setTag(data.getGiftCommoditys().get(i));
                    goodsItemLiner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGoodsDetail(((GiftCommodityBean) view.getTag()).getCommodityId());
                        }
                    });
                    contextLiner.addView(goodsItemLiner);
                }
                break;
        }
    }


    /**
     * A tap on the gather entry is tracked and then opens SwapListActivity. There is no throttle
     * check.
     */
    private void bindGatherCart(ViewHolder holder) {
        holder.getView(R.id.layout_gather_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.promotionlist.entrance.click").setYgm_action_type("1"));
                context.startActivity(new Intent(context, SwapListActivity.class));
            }
        });
    }

    /**
     * 促销分组
     */
    private void bindPromotionGroup(ViewHolder holder, CartShopGroupBean data) {
        // The title and gift block are bound first. The goods rows are then built by hand in a
        // LinearLayout rather than a nested list: the container is emptied and one row is inflated
        // per commodity, so nothing from a recycled holder survives. A null or empty list leaves
        // only the title and gift block.
        bindPromotionGroupTitle(holder, data);
        bindGiftList(holder, data);
        LinearLayout liner = (LinearLayout) holder.getView(R.id.item_cart_promotion_group_goods_linear);
        liner.removeAllViews();
        ArrayList<CommodityBean> commoditys = data.getCommoditys();
        if (commoditys == null || commoditys.size() < 1) return;
        for (int i = 0; i < commoditys.size(); i++) {
            LinearLayout goodsItemLiner = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_cart_promotion_good_430, null);
            if (!TextUtils.isEmpty(commoditys.get(i).getPromotionTag()) && !commoditys.get(i).getPromotionTag().equals("")) {
                goodsItemLiner.findViewById(R.id.cart_item_promotions_tv).setVisibility(View.VISIBLE);
                ((TextView) goodsItemLiner.findViewById(R.id.cart_item_promotions_tv)).setText(commoditys.get(i).getPromotionTag());
            } else {
                goodsItemLiner.findViewById(R.id.cart_item_promotions_tv).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(commoditys.get(i).getPromotionLimitText())) {
                goodsItemLiner.findViewById(R.id.cart_item_limit_tv).setVisibility(View.VISIBLE);
                ((TextView) goodsItemLiner.findViewById(R.id.cart_item_limit_tv)).setText(commoditys.get(i).getPromotionLimitText());
            } else {
                goodsItemLiner.findViewById(R.id.cart_item_limit_tv).setVisibility(View.GONE);
            }
            ((TextView) goodsItemLiner.findViewById(R.id.item_cart_good_name)).setText(commoditys.get(i).getCommodityName());
            SimpleDraweeView dvImg = goodsItemLiner.findViewById(R.id.cart_item_img_relative);
            dvImg.setImageURI(commoditys.get(i).getPicUrl());

            TextView tvNowPrice = goodsItemLiner.findViewById(R.id.cart_item_price_tv);
            // Same three-span price split as the other binders, and the original price is shown
            // under the same getIsShowOriginalPrice rule.
            String strNowPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(commoditys.get(i).getSellPrice()));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(strNowPrice);
            builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartPriceTextStyle), 1,
                    strNowPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle),
                    strNowPrice.length() - 3, strNowPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvNowPrice.setText(builder);

            TextView marketPriceTxt = goodsItemLiner.findViewById(R.id.cart_item_price_tv2);
            if (1 == commoditys.get(i).getIsShowOriginalPrice()) {
                marketPriceTxt.setVisibility(View.VISIBLE);
                PriceTextFormatter.getInstance().setStrikethroughText(marketPriceTxt, "", "¥" + PriceFormatter.formatPrice(Float.valueOf(commoditys.get(i).getOriginalPrice())), ColorUtils.getColor(context, R.color.v4_cart_gray));
            } else {
                marketPriceTxt.setVisibility(View.GONE);
            }
            // The coupon-restriction and stock-tip lines follow the same show and hide rules as in
            // bindNormalCommodityList.
            if (0 == commoditys.get(i).getIsCanUseCoupon()) {
                TextView tvCantuseCoupon = goodsItemLiner.findViewById(R.id.item_item_cart_cant_coupon);
                tvCantuseCoupon.setVisibility(View.VISIBLE);
                tvCantuseCoupon.setText(TextUtils.isEmpty(commoditys.get(i).getNotUseCouponText()) ? "" : commoditys.get(i).getNotUseCouponText());
            } else {
                goodsItemLiner.findViewById(R.id.item_item_cart_cant_coupon).setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(commoditys.get(i).getSecKillStockLimitTips())){
                goodsItemLiner.findViewById(R.id.item_item_cart_more_num).setVisibility(View.GONE);
            } else {
                TextView tv_more_num = goodsItemLiner.findViewById(R.id.item_item_cart_more_num);
                tv_more_num.setVisibility(View.VISIBLE);
                tv_more_num.setText(commoditys.get(i).getSecKillStockLimitTips());
            }
            // The listener works as in the list binders, except that outside edit mode the tap is
            // not tracked and only checkSingle with type 1 is called. The bean is read from the
            // checkbox tag each time.
            final CheckBox itemCheckBox = goodsItemLiner.findViewById(R.id.cart_item_checkbox);
            itemCheckBox.setTag(commoditys.get(i));
            goodsItemLiner.findViewById(R.id.cart_item_checkbox_liner).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.isRapidClick(view)) {
                        return;
                    }
                    if (editMode) {
                        itemCheckBox.setChecked(!itemCheckBox.isChecked());
                        ((CommodityBean) itemCheckBox.getTag()).setEditSelect(itemCheckBox.isChecked());
                        callback.updateSelection(itemCheckBox.isChecked(), CartRequests.buildDeleteItem(((CommodityBean) itemCheckBox.getTag()).getCartId(),
                                1));
                    } else {
                        callback.checkSingle(((CommodityBean) itemCheckBox.getTag()).getCartId(), 1);
                    }
                }
            });
            // The listener is set on every row and then removed for rows that cannot be selected.
            // In edit mode every row is enabled and shows editSelect.
            if (editMode) {
                itemCheckBox.setEnabled(true);
                itemCheckBox.setChecked(commoditys.get(i).isEditSelect());
            } else {
                if (1 == commoditys.get(i).getIsCanSelect()) {
                    itemCheckBox.setEnabled(true);
                    itemCheckBox.setChecked(1 == commoditys.get(i).getIsSelected());
                } else {
                    itemCheckBox.setEnabled(false);
                    goodsItemLiner.findViewById(R.id.cart_item_checkbox_liner).setOnClickListener(null);
                }
            }

            // Same stepper rules as bindNormalCommodityList, with two differences. When the
            // stepper shows, the static count is GONE rather than INVISIBLE. The amount goes into
            // the edtCount_cart_item field.
            if (1 == commoditys.get(i).getState()) {
                if (editMode) {
                    goodsItemLiner.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                    TextView itemCount = goodsItemLiner.findViewById(R.id.cart_item_tv_count_status);
                    itemCount.setVisibility(View.VISIBLE);
                    itemCount.setText("× " + commoditys.get(i).getCommodityAmount());
                } else {
                    if (commoditys.get(i).getMaxLimitCount() == 1 && 1 == commoditys.get(i).getCommodityAmount()) {
                        goodsItemLiner.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                        TextView itemCount = goodsItemLiner.findViewById(R.id.cart_item_tv_count_status);
                        itemCount.setVisibility(View.VISIBLE);
                        itemCount.setText("× " + commoditys.get(i).getCommodityAmount());
                    } else {
                        TextView itemCount = goodsItemLiner.findViewById(R.id.cart_item_tv_count_status);
                        itemCount.setVisibility(View.GONE);
                        goodsItemLiner.findViewById(R.id.cart_item_laycount).setVisibility(View.VISIBLE);
                        ImageView imgadd = goodsItemLiner.findViewById(R.id.imgAdd_cart_item);
                        imgadd.setTag(commoditys.get(i));
                        ImageView imgminus = goodsItemLiner.findViewById(R.id.imgReduce_cart_item);
                        imgminus.setTag(commoditys.get(i));
                        EditText edtCout = goodsItemLiner.findViewById(R.id.edtCount_cart_item);
                        edtCout.setText("" + commoditys.get(i).getCommodityAmount());
                        imgadd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ClickThrottle.isRapidClick(view)) {
                                    return;
                                }
                                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("1").setYgm_action_commdity_id(((CommodityBean) view.getTag()).getCommodityId()));
                                callback.editCart(CartRequests.buildEditRequest(((CommodityBean) view.getTag()).getCartId(), 1, 1, 1));
                            }
                        });
                        imgminus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ClickThrottle.isRapidClick(view)) {
                                    return;
                                }
                                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("2").setYgm_action_commdity_id(((CommodityBean) view.getTag()).getCommodityId()));
                                callback.editCart(CartRequests.buildEditRequest(((CommodityBean) view.getTag()).getCartId(), 1, 2, 1));
                            }
                        });

                        // At the limits the listeners are removed again: minus when the amount is
                        // 1 or less, and plus when it reaches getMaxLimitCount.
                        if (commoditys.get(i).getCommodityAmount() <= 1) {
                            imgminus.setEnabled(false);
                            imgminus.setOnClickListener(null);
                            imgminus.setImageResource(R.mipmap.btn_minus_disabled);
                        } else {
                            imgminus.setEnabled(true);
                            imgminus.setImageResource(R.mipmap.btn_minus);
                        }

                        if (commoditys.get(i).getCommodityAmount() >= commoditys.get(i).getMaxLimitCount()) {
                            imgadd.setEnabled(false);
                            imgadd.setOnClickListener(null);
                            imgadd.setImageResource(R.mipmap.btn_plus_disabled);
                        } else {
                            imgadd.setEnabled(true);
                            imgadd.setImageResource(R.mipmap.btn_plus);
                        }
                    }
                }
            } else if (2 == commoditys.get(i).getState()) {
                goodsItemLiner.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
            } else if (128 == commoditys.get(i).getState()) {
                goodsItemLiner.findViewById(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
            }
            // The bean is stored on the product view, so the click and long-press listeners of
            // each row read their ids from the tapped view rather than from the loop index.
            View productView = goodsItemLiner.findViewById(R.id.cart_item_product);
            productView.setTag(commoditys.get(i));
            productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGoodsDetail(((CommodityBean) view.getTag()).getCommodityId());
                }
            });
            productView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    callback.confirmDelete(CartRequests.buildDeleteRequest(((CommodityBean) view.getTag()).getCartId(),
                            1));
                    return true;
                }
            });
            // Each goods row with promotion infos gets its own nested list drawn by
            // bindPromotionInfo. Rows without any hide the block.
            if (commoditys.get(i).getPromotionInfos() != null && commoditys.get(i).getPromotionInfos().size() >= 1) {
                goodsItemLiner.findViewById(R.id.item_cart_common_and_swap_promotion_liner).setVisibility(View.VISIBLE);
                RecyclerView promotionList = goodsItemLiner.findViewById(R.id.item_cart_common_and_swap_promotion_list);
                promotionList.setLayoutManager(new WrapContentLinearLayoutManager(CartGroupAdapter.this.context, LinearLayoutManager.VERTICAL, false));
                com.zhy.base.adapter.recyclerview.CommonAdapter<PromotionInfosBean> promotonAdapt = new com.zhy.base.adapter.recyclerview.CommonAdapter<PromotionInfosBean>(CartGroupAdapter.this.context,
                        R.layout.item_cart_commodity, commoditys.get(i).getPromotionInfos()) {
                    @Override
                    public void convert(ViewHolder holder, PromotionInfosBean data) {
                        bindPromotionInfo(holder, data);
                    }
                };
                promotionList.setAdapter(promotonAdapt);
            } else {
                goodsItemLiner.findViewById(R.id.item_cart_common_and_swap_promotion_liner).setVisibility(View.GONE);
            }
            liner.addView(goodsItemLiner);
        }
    }

    /**
     * Tags the title area with the group id, which bindCollectClick reads to open the promotion
     * list. The promotion button shows only while the group has not met its condition, that is
     * when getIsMeet is not 1.
     */
    private void bindPromotionGroupTitle(ViewHolder holder, CartShopGroupBean data) {
        //集合购Id
        holder.setTag(R.id.item_cart_promotion_group_promotion_linear, data.getGroupId());
        bindCollectClick(holder.getView(R.id.item_cart_promotion_group_promotion_linear));
        if (1 == data.getIsMeet()) {
            holder.setVisible(R.id.item_cart_promotion_group_promotion_btn, false);
        } else {
            holder.setVisible(R.id.item_cart_promotion_group_promotion_btn, true);
        }
        if (!TextUtils.isEmpty(data.getGroupTitle())) {
            // A title containing "|" is split, and its first and second parts go to
            // SpanUtils.colorText with colour "#FF6353": "A|B" becomes colorText("A", "B", ...). A
            // title with no "|", or nothing after it such as "A|", is shown as is. An empty title
            // clears the view.
            if (splitTitle(data.getGroupTitle()).length > 1) {
                ((TextView) holder.getView(R.id.item_cart_promotion_group_promotion_tv)).setText(SpanUtils.colorText(splitTitle(data.getGroupTitle())[0], splitTitle(data.getGroupTitle())[1], "#FF6353"));
            } else {
                holder.setText(R.id.item_cart_promotion_group_promotion_tv, data.getGroupTitle());
            }
        } else {
            holder.setText(R.id.item_cart_promotion_group_promotion_tv, "");
        }
        // An unlisted promotion type leaves meetTypeTxt empty, which clears the icon label. 101
        // and 301 give the same text, as do 201 and 401.
        String meetTypeTxt = "";
        switch (data.getPromotionType()) {
            case 100:
                meetTypeTxt = "满减";
                break;
            case 101:
                meetTypeTxt = "多买多减";
                break;
            case 200:
                meetTypeTxt = "满折";
                break;
            case 201:
                meetTypeTxt = "多买多折";
                break;
            case 300:
                meetTypeTxt = "满件减";
                break;
            case 301:
                meetTypeTxt = "多买多减";
                break;
            case 400:
                meetTypeTxt = "满件折";
                break;
            case 401:
                meetTypeTxt = "多买多折";
                break;
            case 500:
                meetTypeTxt = "满赠";
                break;
            case 600:
                meetTypeTxt = "单品满减";
                break;
            case 601:
                meetTypeTxt = "单品满赠";
                break;
            case 700:
                meetTypeTxt = "全网满减";
                break;
            case 701:
                meetTypeTxt = "全网满赠";
                break;
            default:
                break;
        }
        holder.setText(R.id.item_cart_promotion_group_promotion_tv_icon, meetTypeTxt);
    }

    private void bindGiftList(ViewHolder holder, CartShopGroupBean data) {
        // Only the first promotion info's gifts are used. The bottom block is hidden when there
        // are no promotion infos or the first one has no gifts, even if a later one has some.
        if (data.getPromotionInfos() == null || data.getPromotionInfos().size() <= 0 || data.getPromotionInfos().get(0).getGiftCommoditys() == null || data.getPromotionInfos().get(0).getGiftCommoditys().size() <= 0) {
            holder.setVisible(R.id.item_cart_promotion_group_activity_bottom, false);
            return;
        }

        //促销活动的赠品列表
        holder.setVisible(R.id.item_cart_promotion_group_activity_bottom, true);
        RecyclerView giftListRv = (RecyclerView) holder.getView(R.id.item_cart_promotion_group_activity_list);
        giftListRv.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        com.zhy.base.adapter.recyclerview.CommonAdapter<GiftCommodityBean> giftAdapter = new com.zhy.base.adapter.recyclerview.CommonAdapter<GiftCommodityBean>(context, R.layout.item_item_cart_promotion_group, data.getPromotionInfos().get(0).getGiftCommoditys()) {
            @Override
            public void convert(ViewHolder holder, GiftCommodityBean data) {
                holder.setText(R.id.item_cart_promotion_group_promotion_gift_name, data.getCommodityName());
                holder.setVisible(R.id.item_cart_promotion_group_promotion_gift_num, true);
                if (0 == data.getCommodityAmount()) {
                    holder.setText(R.id.item_cart_promotion_group_promotion_gift_num, "已抢光");
                } else {
                    holder.setText(R.id.item_cart_promotion_group_promotion_gift_num, "× " + data.getCommodityAmount());
                }
                // The commodity id is the tag. A null tag makes the tap do nothing.
                holder.setTag(R.id.item_cart_promotion_group_promotion_gift, data.getCommodityId());
                holder.setOnClickListener(R.id.item_cart_promotion_group_promotion_gift, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            openGoodsDetail((String) v.getTag());
                        }
                    }
                });
            }
        };
        giftListRv.setAdapter(giftAdapter);
    }

    /**
     * vip礼包
     */
    private void bindVipGiftGroup(ViewHolder holder, CartShopGroupBean data) {
        // Returns for a null group. Otherwise binds the group's own checkbox, title and remark,
        // and then a read-only list of its commodities.
        if (data == null) {
            return;
        }
        final CheckBox itemCheckBox = (CheckBox) holder.getView(R.id.item_cart_vip_gift_checkbox);
        // In edit mode the VIP gift cannot be chosen: the box is disabled, its row click is
        // removed, and its checked state is left as it was. Outside edit mode a selectable group
        // is checked from getIsSelect, and a throttled tap calls checkSingle with the group id
        // from the tag and type 2.
        if (editMode) {
            itemCheckBox.setEnabled(false);
            holder.setOnClickListener(R.id.item_cart_vip_gift_checkbox_liner, (View.OnClickListener) null);
        } else {
            itemCheckBox.setTag(data.getGroupId());
            if (1 == data.getIsCanSelect()) {
                itemCheckBox.setEnabled(true);
                itemCheckBox.setChecked(1 == data.getIsSelect());
                holder.setOnClickListener(R.id.item_cart_vip_gift_checkbox_liner, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickThrottle.isRapidClick(view)) {
                            return;
                        }
                        callback.checkSingle(((String) itemCheckBox.getTag()), 2);
                    }
                });
            } else {
                itemCheckBox.setEnabled(false);
                holder.setOnClickListener(R.id.item_cart_vip_gift_checkbox_liner, (View.OnClickListener) null);
            }
        }
        holder.setText(R.id.item_cart_vip_gift_title, data.getGroupTitle());
        // The remark block shows only for non-empty remark text and is hidden otherwise.
        if (!TextUtils.isEmpty(data.getGroupRemark())) {
            holder.setVisible(R.id.item_cart_vip_gift_ub, true);
            holder.setText(R.id.item_cart_vip_gift_ub_content, data.getGroupRemark());
        } else {
            holder.setVisible(R.id.item_cart_vip_gift_ub, false);
        }
        // Without commodities the method stops after the header and the nested list is not
        // touched.
        if (data.getCommoditys() == null || data.getCommoditys().size() < 1) {
            return;
        }
        RecyclerView vipListRv = (RecyclerView) holder.getView(R.id.item_cart_vip_gift_list);
        vipListRv.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean> vipAdapter = new com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean>(context, R.layout.item_cart_common_and_swap_430, data.getCommoditys()) {
            @Override
            public void convert(ViewHolder holder, CommodityBean data) {
                // Rows reuse the common row layout. The checkbox is INVISIBLE, keeping its space,
                // the divider is hidden, the stepper is INVISIBLE, and a static "× n" count always
                // shows.
                holder.getView(R.id.item_cart_common_and_swap_checkbox).setVisibility(View.INVISIBLE);
                holder.setVisible(R.id.item_cart_common_and_swap_line, false);
                holder.setText(R.id.item_item_cart_product_name_tv, data.getCommodityName());
                SimpleDraweeView dvImgNow = (SimpleDraweeView) holder.getView(R.id.cart_item_img);
                dvImgNow.setImageURI(data.getPicUrl());
                TextView tvNowPrice = (TextView) holder.getView(R.id.cart_item_price_tv);
                String strNowPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getSellPrice()));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(strNowPrice);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartPriceTextStyle), 1,
                        strNowPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle),
                        strNowPrice.length() - 3, strNowPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvNowPrice.setText(builder);

                TextView marketPriceTxt = (TextView) holder.getView(R.id.cart_item_price_tv2);
                if (1 == data.getIsShowOriginalPrice()) {
                    marketPriceTxt.setVisibility(View.VISIBLE);
                    PriceTextFormatter.getInstance().setStrikethroughText(marketPriceTxt, "", "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getOriginalPrice())), ColorUtils.getColor(CartGroupAdapter.this.context, R.color.v4_cart_gray));
                } else {
                    marketPriceTxt.setVisibility(View.GONE);
                }
                holder.getView(R.id.cart_item_laycount).setVisibility(View.INVISIBLE);
                holder.setVisible(R.id.cart_item_tv_count_status, true);
                holder.setText(R.id.cart_item_tv_count_status, "× " + data.getCommodityAmount());

                // cart_item_buhuo is visible for any state other than 1.
                if (1 == data.getState()) {
                    holder.setVisible(R.id.cart_item_buhuo, false);
                } else {
                    holder.setVisible(R.id.cart_item_buhuo, true);
                }

                // The commodity id is the product view's tag and is turned into a String with
                // String.valueOf when tapped.
                holder.getView(R.id.cart_item_product).setTag(data.getCommodityId());
                holder.getView(R.id.cart_item_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGoodsDetail(String.valueOf(view.getTag()));
                    }
                });
            }
        };
        vipListRv.setAdapter(vipAdapter);
    }

    /**
     * A null list returns at once. Otherwise the container is emptied and one failure row is
     * inflated per item, so recycled holders start empty.
     */
    private void bindFailureList(ViewHolder holder, final ArrayList<CommodityBean> data) {
        if (data == null) return;
        LinearLayout list = (LinearLayout) holder.getView(R.id.item_cart_product_list);
        list.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            LinearLayout goodsItemLiner = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_cart_failure_good_430, null);
            ((TextView) goodsItemLiner.findViewById(R.id.item_failure_cart_product_name_tv)).setText(TextUtils.isEmpty(data.get(i).getCommodityName()) ? "" : data.get(i).getCommodityName());
            SimpleDraweeView dvImgNow = goodsItemLiner.findViewById(R.id.cart_item_img);
            dvImgNow.setImageURI(data.get(i).getPicUrl());
            TextView tvNowPrice = goodsItemLiner.findViewById(R.id.cart_item_price_tv);
            String strNowPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(data.get(i).getSellPrice()));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(strNowPrice);
            // Failure rows use the second pair of styles (CartRMBTextStyle2 and
            // CartPriceTextStyle2) with the same three-span split, and they have no original price
            // line.
            builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle2), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartPriceTextStyle2), 1,
                    strNowPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle2),
                    strNowPrice.length() - 3, strNowPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvNowPrice.setText(builder);
            final CheckBox itemCheckBox = goodsItemLiner.findViewById(R.id.item_cart_failure_checkbox);
            itemCheckBox.setTag(data.get(i));
            // This listener flips the local delete selection whether or not edit mode is on, and
            // sends updateSelection with a type 1 delete item. Outside edit mode it is removed
            // only for rows whose getIsCanSelect is not 1.
            goodsItemLiner.findViewById(R.id.item_cart_failure_checkbox_liner).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemCheckBox.setChecked(!itemCheckBox.isChecked());
                    ((CommodityBean) itemCheckBox.getTag()).setEditSelect(itemCheckBox.isChecked());
                    callback.updateSelection(itemCheckBox.isChecked(), CartRequests.buildDeleteItem(((CommodityBean) itemCheckBox.getTag()).getCartId(),
                            1));
                }
            });
            if (editMode) {
                itemCheckBox.setEnabled(true);
                itemCheckBox.setChecked(data.get(i).isEditSelect());
            } else {
                if (1 == data.get(i).getIsCanSelect()) {
                    itemCheckBox.setEnabled(true);
                    itemCheckBox.setChecked(1 == data.get(i).getIsSelected());
                } else {
                    itemCheckBox.setEnabled(false);
                    goodsItemLiner.findViewById(R.id.item_cart_failure_checkbox_liner).setOnClickListener(null);
                }
            }
            // As in the other lists, a tap opens the detail page and a long press goes through
            // confirmDelete with type 1.
            View productView = goodsItemLiner.findViewById(R.id.cart_item_product);
            productView.setTag(data.get(i));
            productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGoodsDetail(((CommodityBean) view.getTag()).getCommodityId());
                }
            });
            productView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    callback.confirmDelete(CartRequests.buildDeleteRequest(((CommodityBean) view.getTag()).getCartId(),
                            1));
                    return true;
                }
            });
            // The delete text deletes the single entry at once through deleteCart with type 1,
            // after a throttle check and tracking. The long press instead asks for confirmation.
            TextView tv = goodsItemLiner.findViewById(R.id.cart_item_product_failure_delete);
            tv.setTag(data.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isRapidClick(v)) {
                        return;
                    }
                    EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.Invalidcommdity.delete.leftslide").setYgm_action_type("1"));
                    callback.deleteCart(CartRequests.buildDeleteRequest(((CommodityBean) v.getTag()).getCartId(), 1));
                }
            });
            list.addView(goodsItemLiner);
        }
    }

    /**
     * vip失效
     */
    private void bindVipFailureGroup(ViewHolder holder, final CartShopGroupBean data) {
        // Stops before binding anything when the group is null or has no commodities.
        if (data == null || data.getCommoditys() == null || data.getCommoditys().size() < 1) {
            return;
        }

        // The delete button removes the whole group by group id with type 2. The listener uses the
        // captured group rather than the tag stored on the button.
        holder.setTag(R.id.item_cart_vip_gift_title_delete,data);
        holder.setOnClickListener(R.id.item_cart_vip_gift_title_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick(view)) {
                    return;
                }
                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.Invalidcommdity.delete.appoint.click").setYgm_action_type("1"));
                callback.deleteCart(CartRequests.buildDeleteRequest(data.getGroupId(), 2));
            }
        });

        final CheckBox itemCheckBox = (CheckBox) holder.getView(R.id.item_cart_vip_gift_checkbox);
        itemCheckBox.setTag(data.getGroupId());
        // Flips the checkbox, stores the state in the group's editSelect, and sends
        // updateSelection with a type 2 delete item for the group id in the tag. There is no
        // throttle check. Outside edit mode the listener is removed again when the group cannot be
        // selected.
        holder.setOnClickListener(R.id.item_cart_vip_gift_checkbox_liner, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCheckBox.setChecked(!itemCheckBox.isChecked());
                data.setEditSelect(itemCheckBox.isChecked());
                callback.updateSelection(itemCheckBox.isChecked(), CartRequests.buildDeleteItem(((String) itemCheckBox.getTag()), 2));
            }
        });
        if (editMode) {
            itemCheckBox.setEnabled(true);
            itemCheckBox.setChecked(data.isEditSelect());
        } else {
            if (1 == data.getIsCanSelect()) {
                itemCheckBox.setEnabled(true);
                itemCheckBox.setChecked(1 == data.getIsSelect());
            } else {
                itemCheckBox.setEnabled(false);
                holder.setOnClickListener(R.id.item_cart_vip_gift_checkbox_liner, (View.OnClickListener) null);
            }
        }

        if (!TextUtils.isEmpty(data.getGroupTitle())) {
            holder.setText(R.id.item_cart_vip_gift_title, data.getGroupTitle());
        }
        // The remark block and the vip_failrue_line divider are shown one at a time: a non-empty
        // remark shows the block and hides the divider, and an empty one does the reverse.
        if (!TextUtils.isEmpty(data.getGroupRemark())) {
            holder.setVisible(R.id.item_cart_vip_gift_ub, true);
            holder.setVisible(R.id.vip_failrue_line, false);
            holder.setText(R.id.item_cart_vip_gift_ub_content, data.getGroupRemark());
        } else {
            holder.setVisible(R.id.item_cart_vip_gift_ub, false);
            holder.setVisible(R.id.vip_failrue_line, true);
        }

        RecyclerView vipListRv = (RecyclerView) holder.getView(R.id.item_cart_vip_gift_list);
        vipListRv.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean> vipAdapter = new com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean>(context, R.layout.item_cart_failure_good_430, data.getCommoditys()) {
            @Override
            public void convert(ViewHolder holder, CommodityBean data) {
                // Rows reuse the failure layout but hide the divider and make the checkbox area
                // INVISIBLE. The delete text is reused to show "× n" and gets no listener here.
                holder.setVisible(R.id.failure_line, false);
                holder.getView(R.id.item_cart_failure_checkbox_liner).setVisibility(View.INVISIBLE);
                holder.setText(R.id.item_failure_cart_product_name_tv, data.getCommodityName());

                SimpleDraweeView dvImgNow = (SimpleDraweeView) holder.getView(R.id.cart_item_img);
                dvImgNow.setImageURI(data.getPicUrl());

                TextView tvNowPrice = (TextView) holder.getView(R.id.cart_item_price_tv);
                String strNowPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getSellPrice()));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(strNowPrice);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle2), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartPriceTextStyle2), 1,
                        strNowPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle2),
                        strNowPrice.length() - 3, strNowPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvNowPrice.setText(builder);
                TextView tvDelete = (TextView) holder.getView(R.id.cart_item_product_failure_delete);
                tvDelete.setText("× " + data.getCommodityAmount());
                holder.getView(R.id.cart_item_product).setTag(data.getCommodityId());
                holder.getView(R.id.cart_item_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGoodsDetail(String.valueOf(view.getTag()));
                    }
                });
            }
        };
        vipListRv.setAdapter(vipAdapter);
    }

    /**
     * Every product tap in this adapter ends here. The BaseEplusUtils primary data is reset and
     * then set with 0 and "page.cart" before UIGoodDetailsFour is launched with the commodity id.
     */
    private void openGoodsDetail(String commodityId) {
        BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "page.cart");
        UIGoodDetailsFour.launch(context, commodityId);
    }

    /**
     * Lays goods out two per row: the loop steps by 2, binds item i on the left and, if it exists,
     * item i + 1 on the right. Five items give rows (0,1), (2,3) and (4). The last row's right
     * slot is then never touched and keeps whatever the freshly inflated layout gives it.
     */
    private void bindGuessList(ViewHolder holder, ArrayList<CommodityBean> data) {
        if (data == null) return;
        LinearLayout list = (LinearLayout) holder.getView(R.id.item_cart_guess_gv);
        list.removeAllViews();
        for (int i = 0; i < data.size(); i += 2) {
            LinearLayout itemLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_cart_guess_commodity2, null);
            // The row is added to the container before it is filled. Rows are rebuilt on every
            // bind because the container is cleared just above.
            list.addView(itemLinear);

            bindGuessItem(itemLinear, data.get(i));
            if (i + 1 < data.size()) {
                bindGuessItemTwo(itemLinear, data.get(i + 1));
            }
        }
    }

    /**
     * Fills the left slot: click to detail, small picture, name, styled sell price, add-to-cart
     * button and struck-through original price.
     */
    private void bindGuessItem(LinearLayout itemLinear, CommodityBean data) {
        itemLinear.findViewById(R.id.item_cart_guess_commodity).setTag(data.getCommodityId());
        itemLinear.findViewById(R.id.item_cart_guess_commodity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                // The detail page is opened before the click is tracked, and both use the id from
                // the tag.
                openGoodsDetail((String) v.getTag());
                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.commditylist.item.click").setYgm_action_type("1").setYgm_action_commdity_id((String) v.getTag()));
            }
        });
        SimpleDraweeView ivGoods = itemLinear.findViewById(R.id.item_cart_guess_pic);
        ivGoods.setImageURI(data.getSmallPic());

        ((TextView) itemLinear.findViewById(R.id.item_cart_guess_gooods_name)).setText(data.getCommodityName());

        // Same three-span sell price split as the cart rows, in the regular styles.
        String strNowPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getSellPrice()));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strNowPrice);
        builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle), 0, 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartPriceTextStyle), 1,
                strNowPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle),
                strNowPrice.length() - 3, strNowPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tvPrice = itemLinear.findViewById(R.id.item_cart_guess_now_price);
        tvPrice.setText(builder);

        itemLinear.findViewById(R.id.item_cart_guess_goods_cartbtn).setTag(data);
        itemLinear.findViewById(R.id.item_cart_guess_goods_cartbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                String commodityId = ((CommodityBean) v.getTag()).getCommodityId();
                // The add-to-cart button passes the commodity id and its getMaxLimitCount to
                // updateQuantity and then tracks the add. Both are read from the bean in the tag.
                callback.updateQuantity(commodityId, ((CommodityBean) v.getTag()).getMaxLimitCount());
                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.commditylist.item.addtocart").setYgm_action_type("1").setYgm_action_commdity_id(commodityId));
            }
        });

        ((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text)).setText("¥" + data.getOriginalPrice());
        // Unlike the sell price, the original price is written as "¥" plus the raw value without
        // PriceFormatter. The strike-through flag is ORed into the paint flags, so existing flags
        // stay.
        if (((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text)).getPaint() != null) {
            ((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text)).getPaint().setFlags(((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The original price is always written. isShowOriginalPrice only chooses between the
        // normal colour resource and the _invisible one, so the view keeps its space either way.
        if (data.isShowOriginalPrice()) {
            ((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text)).setTextColor(ColorUtils.getColor(context, R.color.ebox_commodity_marketprice_color));
        } else {
            ((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text)).setTextColor(ColorUtils.getColor(context, R.color.ebox_commodity_marketprice_color_invisible));
        }

    }

    /**
     * Mirror of bindGuessItem for the right-hand slot, using the ids that end in 2. It first makes
     * that slot VISIBLE.
     */
    private void bindGuessItemTwo(LinearLayout itemLinear, CommodityBean data) {
        itemLinear.findViewById(R.id.item_cart_guess_commodity2).setVisibility(View.VISIBLE);
        itemLinear.findViewById(R.id.item_cart_guess_commodity2).setTag(data.getCommodityId());
        itemLinear.findViewById(R.id.item_cart_guess_commodity2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                // As on the left, the detail page opens before the click is tracked.
                openGoodsDetail((String) v.getTag());
                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.commditylist.item.click").setYgm_action_type("1").setYgm_action_commdity_id((String) v.getTag()));
            }
        });
        SimpleDraweeView ivGoods = itemLinear.findViewById(R.id.item_cart_guess_pic2);
        ivGoods.setImageURI(data.getSmallPic());

        ((TextView) itemLinear.findViewById(R.id.item_cart_guess_gooods_name2)).setText(data.getCommodityName());

        String strNowPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(data.getSellPrice()));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(strNowPrice);
        builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle), 0, 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartPriceTextStyle), 1,
                strNowPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(CartGroupAdapter.this.context, R.style.CartRMBTextStyle),
                strNowPrice.length() - 3, strNowPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tvPrice = itemLinear.findViewById(R.id.item_cart_guess_now_price2);
        tvPrice.setText(builder);

        itemLinear.findViewById(R.id.item_cart_guess_goods_cartbtn2).setTag(data);
        itemLinear.findViewById(R.id.item_cart_guess_goods_cartbtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                String commodityId = ((CommodityBean) v.getTag()).getCommodityId();
                // Same add-to-cart call as the left slot: commodity id and maximum limit, then
                // tracking.
                callback.updateQuantity(commodityId, ((CommodityBean) v.getTag()).getMaxLimitCount());
                EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.commditylist.item.addtocart").setYgm_action_type("1").setYgm_action_commdity_id(commodityId));

            }
        });

        ((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text2)).setText("¥" + data.getOriginalPrice());
        if (((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text2)).getPaint() != null) {
            ((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text2)).getPaint().setFlags(((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text2)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Same colour choice as the left slot: the text stays in place and only its colour
        // resource changes.
        if (data.isShowOriginalPrice()) {
            ((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text2)).setTextColor(ColorUtils.getColor(context, R.color.ebox_commodity_marketprice_color));
        } else {
            ((TextView) itemLinear.findViewById(R.id.item_cart_marketprice_text2)).setTextColor(ColorUtils.getColor(context, R.color.ebox_commodity_marketprice_color_invisible));
        }

    }

    /**
     * 促销
     *
     * @param view
     */
    private void bindCollectClick(View view) {
        // Opens the promotion list for the String id held in the view's tag and tracks it as both
        // referrer and promotion id. A view with no tag ignores taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {
                    PromotionListActivity.startByPromotion(context, (String) v.getTag());
                    EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.promotion.gotocollect").setYgm_action_type("1").setYgm_action_referrer((String) v.getTag()).setYgm_action_promotioninfo_id((String) v.getTag()));
                }
            }
        });
    }

    /**
     * Splits on "|" with Java's String.split, which drops trailing empty parts. "A|B" gives ["A",
     * "B"], "A|" gives ["A"], "|B" gives ["", "B"], and a title without "|" comes back as a
     * one-element array holding the whole title. A null title throws at contains.
     */
    private String[] splitTitle(String title) {
        String[] result = new String[]{""};
        if (title.contains("|")) {
            result = title.split("[|]");
        } else {
            result[0] = title;
        }
        return result;
    }

    /**
     * Only stores the flag and notifies nothing. Rows already drawn keep their checkbox and
     * stepper state until they are bound again, while listeners read the new value when tapped.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** Takes the list that the following DiffUtil dispatch describes; the dispatch notifies the changes. */
    public void setItems(List<CartShopGroupBean> items) {
        // The given list reference itself becomes the base adapter's mDatas, so later changes to
        // the caller's list are seen on the next bind.
        mDatas = items;
    }
}
