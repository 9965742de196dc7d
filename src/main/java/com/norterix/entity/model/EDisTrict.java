/*
 * Holds a district's id and name as strings, both null until set, with plain accessors.
 */
package com.norterix.entity.model;

/**
 * One district of a city (norterix.mapi.v3.app.district.list.get).
 */
public class EDisTrict {

    private String Id;
    private String Name;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
