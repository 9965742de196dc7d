/*
 * Plain holder, not Serializable, for one site entry. It holds an id, name, code and key, two
 * string arrays, TCode, a display flag as text, and a district id and name.
 */
package com.norterix.entity.model;

public class ESites {
    /**
     * Id, Name, Code and Key start as empty strings, so their getters return "" rather than null
     * unless a setter is given null; the other fields start as null.
     */
    private String Id = "";
    private String Name = "";
    private String Code = "";
    private String Key = "";
    private String[] YD;
    private String[] TD;
    private String TCode;
    private String IsShowDis;

    public String getIsShowDis() {
        return IsShowDis;
    }

    public void setIsShowDis(String isShowDis) {
        IsShowDis = isShowDis;
    }

    public String getTCode() {
        return TCode;
    }

    public void setTCode(String TCode) {
        this.TCode = TCode;
    }

    public String[] getYD() {
        // Returns the stored array itself, so a caller that changes its elements changes this
        // object too; the same holds for getTD and for both array setters.
        return YD;
    }

    public void setYD(String[] YD) {
        this.YD = YD;
    }

    public String[] getTD() {
        return TD;
    }

    public void setTD(String[] TD) {
        this.TD = TD;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    private String DistrictId;
    private String DistrictName;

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
}
