/*
 * Holds a chosen location as three area ids plus a full and a short display name, all as text
 * behind plain accessors.
 */
package com.norterix.entity.model;

/** A chosen delivery location: province, city and district ids with a display name. */
public class LocationEntity {

    /**
     * The ids are kept as text, so comparing them to numeric ids needs a conversion by the caller.
     */
    private String cityId;
    private String districtId;
    /**
     * Neither name is built from the ids or from each other, so a caller that changes an id must
     * update the names itself.
     */
    private String name;
    private String provinceId;
    private String shortName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
