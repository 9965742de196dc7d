/*
 * Stores one delivery area as paired city and district values, each with its own id, code and name
 * strings, plus a full name. Accessors copy values in and out unchanged. Nothing keeps FullName
 * consistent with the city and district names, so a caller that changes one must set the others
 * itself.
 */
package com.norterix.entity.model;

public class DeliveryAreaEntity {

    private String CityName;
    private String CityId;
    private String DistrictId;
    private String FullName;
    private String CityCode;
    private String DistrictCode;
    private String DistrictName;

    /**
     * An explicit empty no-argument constructor; every field starts as null.
     */
    public DeliveryAreaEntity() {

    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }


    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getDistrictCode() {
        return DistrictCode;
    }

    public void setDistrictCode(String districtCode) {
        DistrictCode = districtCode;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

}
