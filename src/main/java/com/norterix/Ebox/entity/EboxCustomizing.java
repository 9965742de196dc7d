/*
 * Holds a delivery address together with order settings: nickname, consignee name and mobile,
 * coordinates, address title, province, city, district, full address, maximum order count, payment
 * id, device id and password, and a modify type, all as strings. clone builds a new instance and
 * copies each field. Strings are immutable, so the copy can be changed through its setters without
 * touching the original.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxCustomizing implements Serializable{
    String QkNickName;
    String ConsigneeMobile;
    String ConsigneeName;
    /**
     * Coordinates are text, so map or distance code must parse them and handle null.
     */
    String Longitude;
    String Latitude;
    String AddressTitle;
    String CityName;
    String ProvinceName;
    String DistrictName;
    String ConsigneeAddress;
    /**
     * A count kept as text; callers must parse it before comparing with a number of orders.
     */
    String MaxOrderCount;
    String PaymentId;
    String QkDeviceId;
    String QkDevicePassword;
    String ModifyType;

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getQkNickName() {
        return QkNickName;
    }

    public void setQkNickName(String qkNickName) {
        QkNickName = qkNickName;
    }

    public String getConsigneeMobile() {
        return ConsigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        ConsigneeMobile = consigneeMobile;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName;
    }

    public String getConsigneeAddress() {
        return ConsigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        ConsigneeAddress = consigneeAddress;
    }

    public String getMaxOrderCount() {
        return MaxOrderCount;
    }

    public void setMaxOrderCount(String maxOrderCount) {
        MaxOrderCount = maxOrderCount;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getQkDeviceId() {
        return QkDeviceId;
    }

    public void setQkDeviceId(String qkDeviceId) {
        QkDeviceId = qkDeviceId;
    }

    public String getQkDevicePassword() {
        return QkDevicePassword;
    }

    public void setQkDevicePassword(String qkDevicePassword) {
        QkDevicePassword = qkDevicePassword;
    }

    public String getModifyType() {
        return ModifyType;
    }

    public void setModifyType(String modifyType) {
        ModifyType = modifyType;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getAddressTitle() {
        return AddressTitle;
    }

    public void setAddressTitle(String addressTitle) {
        AddressTitle = addressTitle;
    }


    /**
     * Widens Object.clone to public with a covariant return and does not call super.clone, so it
     * needs no Cloneable and throws no CloneNotSupportedException. It copies each of the fifteen
     * fields by name, so any field added later must also be copied here or the copy will leave it
     * null.
     */
    @Override
    public EboxCustomizing clone(){
        EboxCustomizing eboxCustomizing  = new EboxCustomizing();
        eboxCustomizing.QkNickName = QkNickName;
        eboxCustomizing.ConsigneeMobile = ConsigneeMobile;
        eboxCustomizing.ConsigneeName = ConsigneeName;
        eboxCustomizing.Longitude = Longitude;
        eboxCustomizing.Latitude = Latitude;
        eboxCustomizing.AddressTitle = AddressTitle;
        eboxCustomizing.CityName = CityName;
        eboxCustomizing.ProvinceName = ProvinceName;
        eboxCustomizing.DistrictName = DistrictName;
        eboxCustomizing.ConsigneeAddress = ConsigneeAddress;
        eboxCustomizing.MaxOrderCount = MaxOrderCount;
        eboxCustomizing.PaymentId = PaymentId;
        eboxCustomizing.QkDeviceId = QkDeviceId;
        eboxCustomizing.QkDevicePassword = QkDevicePassword;
        eboxCustomizing.ModifyType = ModifyType;
        return eboxCustomizing;
    }



}
