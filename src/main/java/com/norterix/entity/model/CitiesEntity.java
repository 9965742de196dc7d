/*
 * Groups a list of CityEntity objects with a DefaultPID string; getCitys returns the stored list
 * itself, so changes made through it alter this object.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class CitiesEntity {
    private String DefaultPID;
    public String getDefaultPID() {
        return DefaultPID;
    }

    public void setDefaultPID(String defaultPID) {
        DefaultPID = defaultPID;
    }

    private ArrayList<CityEntity> Citys;

    public ArrayList<CityEntity> getCitys() {
        return Citys;
    }

    public void setCitys(ArrayList<CityEntity> citys) {
        Citys = citys;
    }

}
