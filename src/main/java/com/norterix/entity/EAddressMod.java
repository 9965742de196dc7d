/*
 * Serializable record of address fields: contact names and phone numbers, province, city and
 * region names with their ids, area, post code, street and full address, plus a default flag, an
 * outer-loop flag and a logistics string. Every String field except ConsigneeType starts empty, so
 * its getter returns "" until set. The setters store whatever they receive, null included. Each
 * getter and setter maps directly onto one field with no checks.
 */
package com.norterix.entity;

import com.norterix.entity.model.SelectedBean;

import java.io.Serializable;

public class EAddressMod extends SelectedBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds; changing it
     * makes earlier serialized copies fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6066660544680466484L;
    private String Action = "";
    private String Telephone = "";
    private String Province = "";
    /**
     * Unlike the other fields this one starts lower-case, and its accessors reach it through this.
     */
    private String provinceId = "";
    private String City = "";
    private String CityId = "";
    private String Region = "";
    private String RegionId = "";
    private int IsOuterLoop = 0;
    private String AreaId = "";
    private String PostCode = "";
    private String ConsigneeAddress = "";
    private String FullAddress = "";
    /**
     * The only String field without a default, so getConsigneeType returns null until it is set.
     */
    private String ConsigneeType;
    /**
     * Starts false; it is read through IsDefault() and written through setDefault.
     */
    private boolean IsDefault = false;
    private String ConsigneeId = "";
    private String Consignee = "";
    private String ConsigneeMobile = "";
    private String AreaName = "";
    /**
     * Held as a String rather than a boolean, and starts empty.
     */
    private String IsNorteRixLogistics = "";

    /*
     * 1-外环 0、非外环
     */
    public int getIsOuterLoop() {
        return IsOuterLoop;
    }

    /**
     * Accepts any int, not only the 1 and 0 named in the comment above the getter.
     */
    public void setIsOuterLoop(int i) {
        IsOuterLoop = i;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getRegionId() {
        return RegionId;
    }

    public void setRegionId(String regionId) {
        RegionId = regionId;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public String getConsigneeType() {
        return ConsigneeType;
    }

    public void setConsigneeType(String consigneeType) {
        ConsigneeType = consigneeType;
    }

    public String getConsigneeAddress() {
        return ConsigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        ConsigneeAddress = consigneeAddress;
    }

    public String getConsigneeId() {
        return ConsigneeId;
    }

    public void setConsigneeId(String consigneeId) {
        ConsigneeId = consigneeId;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getConsigneeMobile() {
        return ConsigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        ConsigneeMobile = consigneeMobile;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getIsNorteRixLogistics() {
        return IsNorteRixLogistics;
    }

    public void setIsNorteRixLogistics(String isNorteRixLogistics) {
        IsNorteRixLogistics = isNorteRixLogistics;
    }

    /**
     * The getter is named IsDefault rather than isDefault, so JavaBeans-style introspection does
     * not pair it with setDefault as one property.
     */
    public boolean IsDefault() {
        return IsDefault;
    }

    public void setDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

}
