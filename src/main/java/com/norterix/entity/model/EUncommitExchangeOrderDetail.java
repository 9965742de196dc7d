/*
 * Gathers what a return or exchange request needs before it is sent: the order's ids and totals,
 * the consignee, the address split into province, area and district parts, the commodities that
 * may be returned and the reasons to choose from. It is filled and read through plain accessors
 * with no derived values. It is Serializable so it can be passed whole, and Java serialization
 * then needs its list elements to be serializable too.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/** An order about to be returned or exchanged: address, commodities and reasons. */
public class EUncommitExchangeOrderDetail implements Serializable {

    /**
     * The address parts are kept apart from FullAddress and ConsigneeAddress, and nothing here
     * builds one from the others, so a change to a part must be mirrored by the caller.
     */
    private String AreaGrade;
    private String AreaId;
    private String AreaName;
    /**
     * Each ExchangeItem carries its own selection flag; this class does not count or filter the
     * selected ones.
     */
    private ArrayList<ExchangeItem> Commoditys;
    private String Consignee;
    private String ConsigneeAddress;
    private String ConsigneeMobile;
    private String CreateTime;
    private String DeliveryDate;
    private String DistrictId;
    private String DistrictName;
    /**
     * Holds the given list itself, not a copy; it is null until set.
     */
    private ArrayList<EBackReasons> EBackReasons;
    /**
     * Freight and TotalPrice are text and independent of each other; the total is not recomputed
     * from the commodity prices.
     */
    private String Freight;
    private String FullAddress;
    /**
     * A primitive boolean, false until set; its getter is named isIsMunipty.
     */
    private boolean IsMunipty;
    private String OrderId;
    private String ProvinceId;
    private String ProvinceName;
    /**
     * A message text held alongside the data; nothing here ties it to success or failure.
     */
    private String RespMsg;
    private String SerialNumber;
    private String TotalPrice;
    /**
     * Stored as text; nothing in this class checks or uses it.
     */
    private String UploadUrl;

    public String getAreaGrade() {
        return AreaGrade;
    }

    public void setAreaGrade(String areaGrade) {
        AreaGrade = areaGrade;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public ArrayList<ExchangeItem> getCommoditys() {
        return Commoditys;
    }

    /**
     * Stores the given list itself, so items changed later, such as their selection, are seen
     * through getCommoditys.
     */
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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public ArrayList<EBackReasons> getEBackReasons() {
        return EBackReasons;
    }

    public void setEBackReasons(ArrayList<EBackReasons> eBackReasons) {
        EBackReasons = eBackReasons;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String freight) {
        Freight = freight;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public boolean isIsMunipty() {
        return IsMunipty;
    }

    public void setIsMunipty(boolean isMunipty) {
        IsMunipty = isMunipty;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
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

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getUploadUrl() {
        return UploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        UploadUrl = uploadUrl;
    }
}
