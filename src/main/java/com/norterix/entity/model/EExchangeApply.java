/*
 * Collects a return or exchange application as one flat object: order and application ids,
 * consignee and address parts, up to three picture ids and URLs, question and reason ids with
 * their texts, state, type, total and the commodity list. Each field has its own getter and
 * setter, and none depends on another. Strings and the list start empty, so a new instance can be
 * read without null checks until a setter is given null.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A return or exchange application and its address, pictures and reason. */
public class EExchangeApply implements Serializable {

    /**
     * Every string field here starts as the empty string, so an unset value reads as empty rather
     * than null, and code that checks for a missing value has to check for empty.
     */
    private String Answer = "";
    private String AreaId = "";
    private String BackOrderId = "";
    /**
     * CanCancel is the only boolean and defaults to false, so an instance never given a value
     * reads as not cancellable.
     */
    private boolean CanCancel;
    /**
     * The list starts empty, and getCommoditys returns it directly, so items added through the
     * getter become part of this application. Because the class is Serializable, serializing it
     * succeeds only if each ExchangeItem in the list is serializable too.
     */
    private ArrayList<ExchangeItem> Commoditys = new ArrayList<ExchangeItem>();
    private String Consignee = "";
    private String ConsigneeAddress = "";
    private String ConsigneeMobile = "";
    private String DeliveryDate = "";
    private String Description = "";
    /**
     * AreaId, DistrictId, ConsigneeAddress and FullAddress are separate fields. Setting one does
     * not rebuild FullAddress from the parts, nor the other way round.
     */
    private String DistrictId = "";
    private String FullAddress = "";
    private String OrderCreateTime = "";
    private String OrderId = "";
    /**
     * The pictures use three ids and three URLs, but the names do not follow one pattern.
     * PictureIdThree pairs with PictureIdUrlThree, while the first two URLs are PictureUrlOne and
     * PictureUrlTwo, so code that walks the three slots has to name each accessor explicitly.
     */
    private String PictureIdOne = "";
    private String PictureIdThree = "";
    private String PictureIdTwo = "";
    private String PictureIdUrlThree = "";
    private String PictureUrlOne = "";
    private String PictureUrlTwo = "";
    /**
     * QuestionId and ReasonId carry ids, while QuestionText and ReasonText carry the matching
     * display text. The setters store each one on its own, so keeping an id and its text in step
     * is left to the caller.
     */
    private String QuestionId = "";
    private String QuestionText = "";
    private String ReasonId = "";
    private String ReasonText = "";
    private String RespMsg = "";
    private String SerialNumber = "";
    private String Source = "";
    /**
     * State and StateText, like Type and TypeText, are pairs of independent strings; nothing here
     * derives the text from the code.
     */
    private String State = "";
    private String StateText = "";
    /**
     * TotalPrice is a string and needs parsing before any arithmetic.
     */
    private String TotalPrice = "";
    private String Type = "";
    private String TypeText = "";

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getBackOrderId() {
        return BackOrderId;
    }

    public void setBackOrderId(String backOrderId) {
        BackOrderId = backOrderId;
    }

    public boolean isCanCancel() {
        return CanCancel;
    }

    public void setCanCancel(boolean canCancel) {
        CanCancel = canCancel;
    }

    public ArrayList<ExchangeItem> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<ExchangeItem> commoditys) {
        Commoditys = commoditys;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getConsigneeAddress() {
        return ConsigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        ConsigneeAddress = consigneeAddress;
    }

    public String getConsigneeMobile() {
        return ConsigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        ConsigneeMobile = consigneeMobile;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public String getOrderCreateTime() {
        return OrderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        OrderCreateTime = orderCreateTime;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getPictureIdOne() {
        return PictureIdOne;
    }

    public void setPictureIdOne(String pictureIdOne) {
        PictureIdOne = pictureIdOne;
    }

    public String getPictureIdThree() {
        return PictureIdThree;
    }

    public void setPictureIdThree(String pictureIdThree) {
        PictureIdThree = pictureIdThree;
    }

    public String getPictureIdTwo() {
        return PictureIdTwo;
    }

    public void setPictureIdTwo(String pictureIdTwo) {
        PictureIdTwo = pictureIdTwo;
    }

    public String getPictureIdUrlThree() {
        return PictureIdUrlThree;
    }

    public void setPictureIdUrlThree(String pictureIdUrlThree) {
        PictureIdUrlThree = pictureIdUrlThree;
    }

    public String getPictureUrlOne() {
        return PictureUrlOne;
    }

    public void setPictureUrlOne(String pictureUrlOne) {
        PictureUrlOne = pictureUrlOne;
    }

    public String getPictureUrlTwo() {
        return PictureUrlTwo;
    }

    public void setPictureUrlTwo(String pictureUrlTwo) {
        PictureUrlTwo = pictureUrlTwo;
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getQuestionText() {
        return QuestionText;
    }

    public void setQuestionText(String questionText) {
        QuestionText = questionText;
    }

    public String getReasonId() {
        return ReasonId;
    }

    public void setReasonId(String reasonId) {
        ReasonId = reasonId;
    }

    public String getReasonText() {
        return ReasonText;
    }

    public void setReasonText(String reasonText) {
        ReasonText = reasonText;
    }

    public String getRespMsg() {
        return RespMsg;
    }

    public void setRespMsg(String respMsg) {
        RespMsg = respMsg;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String stateText) {
        StateText = stateText;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTypeText() {
        return TypeText;
    }

    public void setTypeText(String typeText) {
        TypeText = typeText;
    }
}
