/*
 * Shows the settlement's commodity groups on a page of their own. start packs the group list into
 * the launching Intent, and onCreate reads it back, regroups it and shows it in a vertical
 * RecyclerView. loadCommodityGroups must run before the adapter is built, because it replaces the
 * commodityGroups field that the adapter receives. Each group's type picks both the row layout and
 * the bind method. Each bind method fills a nested RecyclerView with one row per commodity through
 * bindCommodity, and all type 1 and type 2 items end up in one leading group.
 */
package com.norterix.app.settlement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;
import com.norterix.app.base.BaseActivity;
import com.norterix.app.cart.WrapContentLinearLayoutManager;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.model.RefreshSettleResponseBean;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.PriceTextFormatter;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;
import com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter;
import com.zhy.base.adapter.recyclerview.MultiItemTypeSupport;

import java.util.ArrayList;

public class OrderCommodityGroupActivity extends BaseActivity {

    /**
     * Set from the Intent extra and then replaced by the regrouped list in loadCommodityGroups, so
     * the adapter only ever sees the regrouped order.
     */
    private ArrayList<RefreshSettleResponseBean.CommodityGroup> commodityGroups;
    private RecyclerView recyclerView;

    /**
     * The list travels as a Serializable extra under "CommodityGroup", the same key that
     * loadCommodityGroups reads, so the two keys must stay in step and the group objects must be
     * serializable.
     */
    public static void start(Context context, ArrayList<RefreshSettleResponseBean.CommodityGroup> commodityGroups){
        Intent intent = new Intent(context, OrderCommodityGroupActivity.class);
        intent.putExtra("CommodityGroup", commodityGroups);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_order_commodity_list);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initList();
    }

    private void initTitleBar(){
        TextView strTitle = findViewById(R.id.txt_titmain);
        strTitle.setText("订单商品");
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initList(){
        loadCommodityGroups();

        recyclerView = findViewById(R.id.activity_order_commodity_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity,RecyclerView.VERTICAL,false));
        // The group type serves both as the view type and, in bindGroup, as the choice of binder,
        // so a recycled holder is only reused for groups of the same type.
        recyclerView.setAdapter(new MultiItemCommonAdapter<RefreshSettleResponseBean.CommodityGroup>(mActivity,commodityGroups,new MultiItemTypeSupport<RefreshSettleResponseBean.CommodityGroup>() {
            @Override
            public int getItemViewType(int position, RefreshSettleResponseBean.CommodityGroup commodityGroup) {
                return commodityGroup.getCommodityGroupType();
            }

            @Override
            public int getLayoutId(int itemType) {
                // Types 1, 2, 4 and 5 share the commodity list layout and differ only in which
                // binder runs. Any type not listed also falls back to that layout; a type 7, for
                // example, gets it, but bindGroup then binds nothing into it.
                switch (itemType){
                    case 1:
                    case 2:
                    case 4:
                    case 5:return R.layout.item_order_commodity_list;
                    case 3:return R.layout.item_activity_order_list_vip;
                    case 6:return R.layout.item_orderlist_comboinfo;
                }
                return R.layout.item_order_commodity_list;
            }
        }) {

            @Override
            public void convert(ViewHolder viewHolder, RefreshSettleResponseBean.CommodityGroup item) {
                bindGroup(viewHolder,item);
            }

        });
    }

    private void bindGroup(ViewHolder viewHolder, RefreshSettleResponseBean.CommodityGroup commodityGroup){
        // Must stay in step with getLayoutId, because each binder looks up view ids from the
        // layout chosen there for the same type.
        switch (commodityGroup.getCommodityGroupType()){
            case 1:
            case 2:
                bindCommodityGroup(viewHolder,commodityGroup);
                break;
            case 3:
                bindVipGiftGroup(viewHolder,commodityGroup);
                break;
            case 4:
                bindTitleGroup(viewHolder,commodityGroup);
                break;
            case 5:
                bindExchangeGroup(viewHolder,commodityGroup);
                break;
            case 6:
                bindComboGroup(viewHolder,commodityGroup);
                break;
            default:
                break;
        }
    }

    private void bindCommodityGroup(ViewHolder holder,RefreshSettleResponseBean.CommodityGroup commodityGroup) {
        // Plain groups hide the header that bindTitleGroup and bindExchangeGroup show, and it is
        // set on every bind so a recycled row does not keep an older state.
        holder.setVisible(R.id.item_order_commodity_list_title, false);

        // A new layout manager and adapter are attached to the nested list on every bind, so a
        // recycled row drops the items of the group it showed before.
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_order_commodity_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<RefreshSettleResponseBean.CommodityInfo>(mActivity,R.layout.item_activity_order_commodity_list,commodityGroup.getCommodityList()) {
            @Override
            public void convert(ViewHolder holder, RefreshSettleResponseBean.CommodityInfo item) {
                bindCommodity(holder,item);
            }

        });
    }

    private void bindCommodityWithLine(ViewHolder holder,RefreshSettleResponseBean.CommodityInfo commodityInfo,boolean showLine){
        // The divider's visibility is the inverse of showLine: the VIP gift list passes true only
        // for its last item, which hides that item's divider, and false for the rest, which shows
        // theirs.
        holder.setVisible(R.id.item_activity_order_commodity_line,!showLine);
        bindCommodity(holder,commodityInfo);
    }

    private void bindCommodity(ViewHolder viewHolder, RefreshSettleResponseBean.CommodityInfo commodityInfo){

        viewHolder.setText(R.id.item_activity_order_commodity_name,commodityInfo.getCommodityName());
        ((SimpleDraweeView) viewHolder.getView(R.id.item_activity_order_commodity_icon)).setImageURI(commodityInfo.getPicUrl());

        // The label is hidden when it is null or empty and made visible again otherwise, since a
        // recycled row may still carry the previous item's state.
        if (!TextUtils.isEmpty(commodityInfo.getCommodityLabel())){
            viewHolder.setVisible(R.id.item_activity_order_commodity_label, true);
            viewHolder.setText(R.id.item_activity_order_commodity_label,commodityInfo.getCommodityLabel());
        }else{
            viewHolder.setVisible(R.id.item_activity_order_commodity_label, false);
        }

        viewHolder.setText(R.id.item_activity_order_commodity_amount, "× " + commodityInfo.getCommodityAmount());

        TextView priceTextView = (TextView) viewHolder.getView(R.id.item_activity_order_commodity_price);

        // The price text is cut into three styled ranges: the currency sign, everything up to the
        // last three characters, and those last three. If the formatted price is 12.50, the text
        // ¥12.50 has length 6, so 0 to 1 is the sign, 1 to 3 is 12 in CartPriceTextStyle, and 3 to
        // 6 is .50, styled like the sign.
        String totalPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(commodityInfo.getCommodityPrice()));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(totalPrice);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartPriceTextStyle), 1, totalPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), totalPrice.length() - 3, totalPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        priceTextView.setText(spannableStringBuilder);

        // Only when the flag is set is the original price shown, struck through in the gray color
        // with an empty prefix passed to the formatter.
        if (commodityInfo.isShowOriginalPrice()){
            viewHolder.setVisible(R.id.item_activity_order_commodity_price_2, true);
            PriceTextFormatter
                    .getInstance()
                    .setStrikethroughText((TextView) viewHolder.getView(R.id.item_activity_order_commodity_price_2), "",
                            "¥" + PriceFormatter.formatPrice(Float.valueOf(commodityInfo.getOriginalPrice())),
                            ColorUtils.getColor(mActivity,R.color.v4_cart_gray));

        }else{
            viewHolder.setVisible(R.id.item_activity_order_commodity_price_2, false);
        }

        // The delivery limit row and its separator line are shown or hidden together, and the text
        // is only set when they are shown.
        if (commodityInfo.isLimitDeliveryDate()){
            viewHolder.setVisible(R.id.item_activity_order_commodity_bottom, true);viewHolder.setVisible(R.id.item_activity_order_commodity_bottom_line, true);
            viewHolder.setText(R.id.item_activity_order_commodity_bottom_context,commodityInfo.getLimitDeliveryDateText());
        }else{
            viewHolder.setVisible(R.id.item_activity_order_commodity_bottom_line, false);
            viewHolder.setVisible(R.id.item_activity_order_commodity_bottom, false);
        }

        // The tip is set on every bind with no check for null or empty.
        viewHolder.setText(R.id.item_activity_order_commodity_extrainfo,commodityInfo.getTip());
    }

    private void bindVipGiftGroup(ViewHolder holder, RefreshSettleResponseBean.CommodityGroup vipGiftGroup) {

        // A null or empty gift list returns before anything is set, so the row keeps whatever an
        // earlier bind left in it.
        if (vipGiftGroup.getCommodityList() == null || vipGiftGroup.getCommodityList().size() <= 0){
            return;
        }
        // The last item's id marks the row that gets showLine true. The match is by id, so for ids
        // A, B, C only C's divider is hidden, but an earlier item that shares the last id would be
        // treated the same way.
        String lastId = vipGiftGroup.getCommodityList().get(vipGiftGroup.getCommodityList().size()-1).getCommodityId();
        holder.setText(R.id.item_cart_vip_gift_title,vipGiftGroup.getCommodityGroupTitle());

        // The tip block is shown only for a non-empty group tip and hidden otherwise.
        if (!TextUtils.isEmpty(vipGiftGroup.getCommodityGroupTip())){
            holder.setVisible(R.id.item_cart_vip_gift_ub,true);
            holder.setText(R.id.item_cart_vip_gift_ub_content,vipGiftGroup.getCommodityGroupTip());
        }else {
            holder.setVisible(R.id.item_cart_vip_gift_ub,false);
        }

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_cart_vip_gift_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<RefreshSettleResponseBean.CommodityInfo>(mActivity,R.layout.item_activity_order_commodity_list,vipGiftGroup.getCommodityList()) {
            @Override
            public void convert(ViewHolder holder, RefreshSettleResponseBean.CommodityInfo item) {
                if (!TextUtils.equals(lastId,item.getCommodityId())) {
                    bindCommodityWithLine(holder,item,false);
                }else {
                    bindCommodityWithLine(holder,item,true);
                }
            }

        });
    }

    private void bindTitleGroup(ViewHolder viewHolder, RefreshSettleResponseBean.CommodityGroup commodityGroup) {
        // Type 4 shows the header with the group's own title and tip, unlike bindCommodityGroup,
        // which hides it.
        viewHolder.setVisible(R.id.item_order_commodity_list_title,true);
        viewHolder.setText(R.id.item_order_commodity_list_title_icon,commodityGroup.getCommodityGroupTitle());
        viewHolder.setText(R.id.item_order_commodity_list_title_content,commodityGroup.getCommodityGroupTip());

        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.item_order_commodity_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<RefreshSettleResponseBean.CommodityInfo>(mActivity,R.layout.item_activity_order_commodity_list,commodityGroup.getCommodityList()) {
            @Override
            public void convert(ViewHolder holder, RefreshSettleResponseBean.CommodityInfo item) {
                bindCommodity(holder,item);
            }
        });
    }

    private void bindExchangeGroup(ViewHolder viewHolder, RefreshSettleResponseBean.CommodityGroup commodityGroup) {
        // Type 5 shows the same header but fills it with fixed texts instead of the group's title
        // and tip.
        viewHolder.setVisible(R.id.item_order_commodity_list_title,true);
        viewHolder.setText(R.id.item_order_commodity_list_title_icon,"特惠换购");
        viewHolder.setText(R.id.item_order_commodity_list_title_content,"已满足");

        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.item_order_commodity_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<RefreshSettleResponseBean.CommodityInfo>(mActivity,R.layout.item_activity_order_commodity_list,commodityGroup.getCommodityList()) {
            @Override
            public void convert(ViewHolder holder, RefreshSettleResponseBean.CommodityInfo item) {
                bindCommodity(holder,item);
            }
        });
    }

    private void bindComboGroup(ViewHolder viewHolder, RefreshSettleResponseBean.CommodityGroup commodityGroup) {
    }

    private void loadCommodityGroups(){
        // Cast back from the Serializable extra written by start; if the extra is absent the field
        // stays null and all regrouping below is skipped.
        commodityGroups = (ArrayList<RefreshSettleResponseBean.CommodityGroup>) getIntent().getSerializableExtra("CommodityGroup");

        ArrayList<RefreshSettleResponseBean.CommodityGroup> newCommodityGroups = new ArrayList<>();

        // Two passes follow. With types 1, 3, 1, 5, 5, 2 in that order, the first pass gives 1, 3,
        // 5, 2, with the second 1 merged into the first and the second 5 into the first 5. The
        // second pass then appends the 2 group's items to the 1 group, leaving 1, 3, 5.
        if (commodityGroups != null && commodityGroups.size() > 0){
            // merge groups of type 1, 2 or 5 into an earlier group of the same type
            for (int i =0;i<commodityGroups.size();i++){
                // The first group is kept as it is, so later groups of its type merge into it.
                if (i==0){
                    newCommodityGroups.add(commodityGroups.get(0));
                    continue;
                }
                boolean isContain = false;
                for (int j=0;j<newCommodityGroups.size();j++){
                    // Only types 1, 2 and 5 are merged; any other type, such as 3 or 4, is
                    // appended as its own entry even when an earlier group has the same type. The
                    // merge appends to the earlier group's own list, so that group object read
                    // from the Intent is changed in place.
                    if ((newCommodityGroups.get(j).getCommodityGroupType() == commodityGroups.get(i).getCommodityGroupType())
                            &&(commodityGroups.get(i).getCommodityGroupType() == 1 ||commodityGroups.get(i).getCommodityGroupType() == 2 ||commodityGroups.get(i).getCommodityGroupType() == 5)){
                        try {
                            newCommodityGroups.get(j).getCommodityList().addAll(commodityGroups.get(i).getCommodityList());
                            isContain = true;
                            break;
                        }catch (Exception e){
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                if (!isContain){
                    newCommodityGroups.add(commodityGroups.get(i));
                }
            }
            commodityGroups = newCommodityGroups;

            ArrayList<RefreshSettleResponseBean.CommodityGroup> commonGroup = new ArrayList<>();
            ArrayList<RefreshSettleResponseBean.CommodityGroup> otherGroup = new ArrayList<>();

            // types 1 and 2 go into a single group placed before all others
            for (int i =0;i<commodityGroups.size();i++){


                switch (commodityGroups.get(i).getCommodityGroupType()){
                    case 1:
                    case 2:
                        // The first type 1 or type 2 group becomes the one common group, and later
                        // ones only contribute their items to its list, so that first object
                        // carries every type 1 and type 2 item.
                        if (commonGroup.size()>0){
                            commonGroup.get(0).getCommodityList().addAll(commodityGroups.get(i).getCommodityList());
                        }else {
                            commonGroup.add(commodityGroups.get(i));
                        }
                        break;
                    default:
                        otherGroup.add(commodityGroups.get(i));
                        break;
                }
            }

            // The common group comes first, then the remaining groups in their order from the
            // first pass.
            commodityGroups = new ArrayList<>();
            commodityGroups.addAll(commonGroup);
            commodityGroups.addAll(otherGroup);
        }
    }
}
