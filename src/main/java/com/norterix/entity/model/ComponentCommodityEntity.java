/*
 * One commodity inside a home-page component, found either in a commodity list or among a seckill
 * activity's commodities. Besides display data (names, images, prices, tags), it keeps the parent
 * ComponentBaseEntity, which initEplus stores and startActivity then reads. A click first sends an
 * ad-click event built from the parent's ids and link. Then, if the parent's isJumpCommodityDetail
 * is 1, it opens the goods detail page for this commodityId and sends a seckill click event with
 * its position; otherwise it sends a bare seckill click event and hands the click to the parent.
 * The two-argument startActivity records the position before doing the same.
 */
package com.norterix.entity.model;

import android.content.Context;

import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;

import java.util.ArrayList;

/**
 * 描述:首页商品组件
 *
 */

public class ComponentCommodityEntity implements HomeResponseFormats.ClickAction {

    private String commodityId;    // 商品ID
    private String commodityCode;  // 商品Code
    private String commodityName;  // 商品名
    private String subTitle;       // 副标题
    private String pictureUrl;     // 图片地址
    private String cornerPictureUrl;// 角标图片地址
    private String commoditySpec;  // 规格
    private String promotionId;    // 促销id
    private String saleSlogan;
    /**
     * Prices are floats stored as given, with no rounding or currency handling here.
     */
    private float commodityPrice;  // 商品价格
    private float commodityDashPrice;// 标划价
    private int orderNo;
    private int state;
    private String leftImgUrl;     // 左侧图片地址
    private String rightImgUrl;    // 右侧图片地址
    private ArrayList<CommodityTag> commodityTagList;

    /**
     * Set only by initEplus. startActivity uses it without a null check, so initEplus must run
     * before any click. ComponentEntity.initEplusData does this only when its componentBase is
     * non-null.
     */
    private ComponentBaseEntity componentBaseEntity;
    /**
     * Zero-based: the detail-page event reports index + 1, so position 0 goes out as "1".
     */
    private int index = 0; // 此id记录商品组件中商品的位置

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityCode() {
        return commodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        this.commodityCode = commodityCode;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getCornerPictureUrl() {
        return cornerPictureUrl;
    }

    public void setCornerPictureUrl(String cornerPictureUrl) {
        this.cornerPictureUrl = cornerPictureUrl;
    }

    public String getCommoditySpec() {
        return commoditySpec;
    }

    public void setCommoditySpec(String commoditySpec) {
        this.commoditySpec = commoditySpec;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getSaleSlogan() {
        return saleSlogan;
    }

    public void setSaleSlogan(String saleSlogan) {
        this.saleSlogan = saleSlogan;
    }

    public float getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(float commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public float getCommodityDashPrice() {
        return commodityDashPrice;
    }

    public void setCommodityDashPrice(float commodityDashPrice) {
        this.commodityDashPrice = commodityDashPrice;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLeftImgUrl() {
        return leftImgUrl;
    }

    public void setLeftImgUrl(String leftImgUrl) {
        this.leftImgUrl = leftImgUrl;
    }

    public String getRightImgUrl() {
        return rightImgUrl;
    }

    public void setRightImgUrl(String rightImgUrl) {
        this.rightImgUrl = rightImgUrl;
    }


    public ArrayList<CommodityTag> getCommodityTagList() {
        return commodityTagList;
    }

    public void setCommodityTagList(ArrayList<CommodityTag> commodityTagList) {
        this.commodityTagList = commodityTagList;
    }

    /**
     * ComponentEntity.initEplusData calls this for each entry of its commodity list and of its
     * seckill activity's commodities, passing the same base to all of them.
     */
    @Override
    public void initEplus(ComponentBaseEntity baseEntity) {
        componentBaseEntity = baseEntity;
    }

    @Override
    public void startActivity(Context mContext) {
        // The commodity id here comes from the parent's hrefType and hrefValue, not from this
        // commodity's own commodityId.
        EPlusTracker.trackAndSend((EPlusTracker.createHomeEvent("ygm.home.ad.click")).setYgm_action_type("1").setYgm_action_referrer_tag(componentBaseEntity.getTemplateId())
                .setYgm_action_tag(componentBaseEntity.getComponentId()).setYgm_action_component_id(componentBaseEntity.getComponentId())
                .setYgm_action_commdity_id(componentBaseEntity.getHrefType()==1?componentBaseEntity.getHrefValue():""));

        // Only the value 1 opens the detail page; 0 or any other value takes the else branch.
        if (componentBaseEntity.isJumpCommodityDetail()==1){
            // Resets the primary tracking data, then fills slot 0 with "ygm.home" and slot 1 with
            // the parent's component id, before the detail page is launched.
            BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.home").setPrimaryExt(1, componentBaseEntity.getComponentId());
            //1表示跳转商品详情页
            UIGoodDetailsFour.launch(mContext,commodityId);

            EPlus ePlus = EPlusTracker.createHomeEvent("ygm.home.seckill.components.click").setYgm_action_type("1");
            ePlus.setYgm_action_commdity_id(commodityId);
            // Example: startActivity(context, 2) stores index 2, so the tag sent is "3".
            ePlus.setYgm_action_tag((index+1)+"");
            EPlusTracker.trackAndSend(ePlus);
        }else {
            // This event carries no action type or commodity id; the parent's startActivity then
            // sends its own ad-click event and routes by the parent's link.
            EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.seckill.components.click"));
            componentBaseEntity.startActivity(mContext);
        }
    }

    /**
     * The index stays stored after the call, so a later one-argument startActivity reports the
     * same position.
     */
    public void startActivity(Context mContext, int index){
        this.index = index;
        startActivity(mContext);
    }
}
