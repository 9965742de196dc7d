/*
 * Describes one product for a detail view, extending EProduct with pictures, brand and delivery
 * text, review counts and a review list, packaging, an article, promotion lists, flash-sale data
 * and sharing settings. Almost every member is a plain field with a getter and setter, and the
 * only logic is lazy list creation in addBigPhotoList and getSepcList. Accessors marked @Override
 * replace EProduct's versions, so code holding an EProduct reference to an EGood reads and writes
 * the fields declared here. Flags and counts are mostly strings kept exactly as set, and nothing
 * here converts or checks them.
 */
package com.norterix.entity.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EGood extends EProduct {

    /**
     * Left null until addBigPhotoList or setBigPhotoList runs, so getBigPhotoList can return null
     * for a product with no pictures added.
     */
    private ArrayList<EHomeItem> BigPhotoList;
    private String subTitle;
    private String brandName;
    private String DeliveryTips;
    /**
     * The review count and positive rate are strings as set, so code doing arithmetic has to parse
     * them and handle null or non-numeric text.
     */
    private String commentCount;
    private String commentPositiveRate;
    /**
     * A primitive, so it reads false until set; its display text is kept separately in
     * CanNoReasonToReturnText.
     */
    private boolean CanNoReasonToReturn;
    private String ProducingArea;
    private String CategoryId;
    /**
     * A boxed Float, so it is null when no original price was set, and unboxing it into a float in
     * that state throws NullPointerException.
     */
    private Float OriginalPrice;
    private String ShowOriginalPrice;
    private String ShortRemark;
    private String SendArea;
    private String CloseTime;
    private String DeliverTime;
    private String DeliverArea;
    private String Unit;
    /**
     * Each entry is one map from string keys to string values; the list itself is created on first
     * read by getSepcList.
     */
    private List<Map<String, String>> sepcList;
    private EShareMod shareMod;
    private String CommodityCode;
    private String CategoryName;
    private String CanAddToCart;

    private String CommodityTagPicture;
    private EPackageInfo PackageInfo;
    /**
     * Votes holds the review list, while VoteCount and VoteGoodCount are separate strings, so
     * nothing here keeps the counts in step with the list's contents.
     */
    private ECommentList Votes;
    private String VoteCount;
    private String VoteGoodCount;
    private ArticleInfoEntity ArticleInfo;
    private String CanNoReasonToReturnText;
    private String NonDeliveryText;
    private String ShippingAddress;
    private String StockText;
    private String IsTimeDeliveryText;

    private String PromotionTag;
    private String PromotionLimitText;//促销限购文字
    /**
     * Two promotion lists of the same entity type held as independent references; setting one does
     * not touch the other, and both stay null until set.
     */
    private ArrayList<CommodityPromotionEntity> CommodityPromotions;
    private ArrayList<CommodityPromotionEntity> CommoditySimplePromotions;
    private String ButtonState;

    private String CommodityType;
    /**
     * Stays null until setSecKillInfo is called.
     */
    private SecKillInfoBean SecKillInfo;
    private String SecKillCommodityRemark;

    public SecKillInfoBean getSecKillInfo() {
        return SecKillInfo;
    }

    public void setSecKillInfo(SecKillInfoBean secKillInfo) {
        SecKillInfo = secKillInfo;
    }

    public String getCommodityType() {
        return CommodityType;
    }

    public void setCommodityType(String commodityType) {
        CommodityType = commodityType;
    }

    public String getButtonState() {
        return ButtonState;
    }

    public void setButtonState(String buttonState) {
        ButtonState = buttonState;
    }

    public ArrayList<CommodityPromotionEntity> getCommoditySimplePromotions() {
        return CommoditySimplePromotions;
    }

    public void setCommoditySimplePromotions(ArrayList<CommodityPromotionEntity> commoditySimplePromotions) {
        CommoditySimplePromotions = commoditySimplePromotions;
    }

    public ArrayList<CommodityPromotionEntity> getCommodityPromotions() {
        return CommodityPromotions;
    }

    public void setCommodityPromotions(ArrayList<CommodityPromotionEntity> commodityPromotions) {
        CommodityPromotions = commodityPromotions;
    }

    /**
     * Overrides EProduct's accessor but stores into this class's own PromotionLimitText field, so
     * callers going through an EProduct reference get this value.
     */
    @Override
    public String getPromotionLimitText() {
        return PromotionLimitText;
    }

    @Override
    public void setPromotionLimitText(String promotionLimitText) {
        PromotionLimitText = promotionLimitText;
    }

    @Override
    public String getPromotionTag() {
        return PromotionTag;
    }

    @Override
    public void setPromotionTag(String promotionTag) {
        PromotionTag = promotionTag;
    }

    public String getIsTimeDeliveryText() {
        return IsTimeDeliveryText;
    }

    public void setIsTimeDeliveryText(String isTimeDeliveryText) {
        IsTimeDeliveryText = isTimeDeliveryText;
    }

    public String getStockText() {
        return StockText;
    }

    public void setStockText(String stockText) {
        StockText = stockText;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public String getNonDeliveryText() {
        return NonDeliveryText;
    }

    public void setNonDeliveryText(String nonDeliveryText) {
        NonDeliveryText = nonDeliveryText;
    }

    @Override
    public String getCanNoReasonToReturnText() {
        return CanNoReasonToReturnText;
    }

    @Override
    public void setCanNoReasonToReturnText(String canNoReasonToReturnText) {
        CanNoReasonToReturnText = canNoReasonToReturnText;
    }

    public ArticleInfoEntity getArticleInfo() {
        return ArticleInfo;
    }

    public void setArticleInfo(ArticleInfoEntity articleInfo) {
        ArticleInfo = articleInfo;
    }

    public EPackageInfo getPackageInfo() {
        return PackageInfo;
    }

    public void setPackageInfo(EPackageInfo packageInfo) {
        PackageInfo = packageInfo;
    }

    public String getVoteCount() {
        return VoteCount;
    }

    public String getVoteGoodCount() {
        return VoteGoodCount;
    }

    public void setVoteGoodCount(String voteGoodCount) {
        VoteGoodCount = voteGoodCount;
    }

    public void setVoteCount(String voteCount) {
        VoteCount = voteCount;
    }

    public ECommentList getVotes() {
        return Votes;
    }

    public void setVotes(ECommentList votes) {
        Votes = votes;
    }

    /**
     * Only delegates to EProduct's constructor; every field declared here starts at its Java
     * default, null or false.
     */
    public EGood() {
        super();
    }


    public String getCommodityTagPicture() {
        return CommodityTagPicture;
    }

    public void setCommodityTagPicture(String commodityTagPicture) {
        CommodityTagPicture = commodityTagPicture;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDeliveryTips() {
        return DeliveryTips;
    }

    public void setDeliveryTips(String deliveryTips) {
        DeliveryTips = deliveryTips;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentPositiveRate() {
        return commentPositiveRate;
    }

    public void setCommentPositiveRate(String commentPositiveRate) {
        this.commentPositiveRate = commentPositiveRate;
    }

    public boolean isCanNoReasonToReturn() {
        return CanNoReasonToReturn;
    }

    public void setCanNoReasonToReturn(boolean canNoReasonToReturn) {
        CanNoReasonToReturn = canNoReasonToReturn;
    }

    public String getProducingArea() {
        return ProducingArea;
    }

    public void setProducingArea(String producingArea) {
        ProducingArea = producingArea;
    }

    /**
     * Creates the list on first use and then appends, so calls can start from a product whose
     * BigPhotoList is null. After setBigPhotoList, additions go into the caller's list object,
     * because the setter keeps that reference; after setBigPhotoList(null), the next call starts a
     * fresh list. Null items are accepted by ArrayList.
     */
    public void addBigPhotoList(EHomeItem homeItem) {
        if (BigPhotoList == null) {
            BigPhotoList = new ArrayList<EHomeItem>();
        }
        this.BigPhotoList.add(homeItem);
    }

    /**
     * Returns the live list or null, so read-only callers need a null guard here, unlike with
     * getSepcList.
     */
    public ArrayList<EHomeItem> getBigPhotoList() {
        return BigPhotoList;
    }

    public void setBigPhotoList(ArrayList<EHomeItem> bigPhotoList) {
        BigPhotoList = bigPhotoList;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    @Override
    public Float getOriginalPrice() {
        return OriginalPrice;
    }

    @Override
    public void setOriginalPrice(Float originalPrice) {
        OriginalPrice = originalPrice;
    }

    @Override
    public String getShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    @Override
    public void setShowOriginalPrice(String showOriginalPrice) {
        ShowOriginalPrice = showOriginalPrice;
    }

    public String getShortRemark() {
        return ShortRemark;
    }

    public void setShortRemark(String shortRemark) {
        ShortRemark = shortRemark;
    }

    public String getSendArea() {
        return SendArea;
    }

    public void setSendArea(String sendArea) {
        SendArea = sendArea;
    }

    public String getCloseTime() {
        return CloseTime;
    }

    public void setCloseTime(String closeTime) {
        CloseTime = closeTime;
    }

    public String getDeliverTime() {
        return DeliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        DeliverTime = deliverTime;
    }

    public String getDeliverArea() {
        return DeliverArea;
    }

    public void setDeliverArea(String deliverArea) {
        DeliverArea = deliverArea;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    /**
     * Never returns null: a missing list is replaced by a new empty ArrayList that is kept, so
     * additions to the returned list persist. After setSepcList(null), the next call creates a
     * fresh empty list.
     */
    public List<Map<String, String>> getSepcList() {
        if (sepcList == null) {
            sepcList = new ArrayList<Map<String, String>>();
        }
        return sepcList;
    }

    /**
     * Stores the reference as given, without copying, so later changes to the caller's list show
     * through getSepcList.
     */
    public void setSepcList(List<Map<String, String>> sepcList) {
        this.sepcList = sepcList;
    }

    public EShareMod getShareMod() {
        return shareMod;
    }

    public void setShareMod(EShareMod shareMod) {
        this.shareMod = shareMod;
    }

    /**
     * CommodityCode, CategoryName and CanAddToCart are kept here as strings through overrides of
     * EProduct's accessors, and the cart flag's value is not checked.
     */
    @Override
    public String getCommodityCode() {
        return CommodityCode;
    }

    @Override
    public void setCommodityCode(String commodityCode) {
        CommodityCode = commodityCode;
    }

    @Override
    public String getCategoryName() {
        return CategoryName;
    }

    @Override
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    @Override
    public String getCanAddToCart() {
        return CanAddToCart;
    }

    @Override
    public void setCanAddToCart(String canAddToCart) {
        CanAddToCart = canAddToCart;
    }

    public String getSecKillCommodityRemark() {
        return SecKillCommodityRemark;
    }

    public void setSecKillCommodityRemark(String secKillCommodityRemark) {
        SecKillCommodityRemark = secKillCommodityRemark;
    }
}
