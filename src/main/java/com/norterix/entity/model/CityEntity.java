/*
 * Stores five string values of one location entry with getters and setters, and implements
 * AddressItem so the entry can be handed to code that works with that interface.
 */
package com.norterix.entity.model;

/** A province, city or district entry of the location picker. */
public class CityEntity implements com.norterix.addressselector.AddressItem {

    /**
     * None of these fields has an initial value, so each getter returns null until its setter
     * runs. IsMunicipality is kept as a string, not a boolean.
     */
    private String Code;
    private String Grade;
    private String Id;
    private String IsMunicipality;
    private String Name;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getIsMunicipality() {
        return IsMunicipality;
    }

    public void setIsMunicipality(String isMunicipality) {
        IsMunicipality = isMunicipality;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
