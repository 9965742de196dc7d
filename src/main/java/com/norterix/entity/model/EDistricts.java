package com.norterix.entity.model;

import java.util.List;

/**
 * The districts of a city (the body of norterix.mapi.v3.app.district.list.get).
 */
public class EDistricts {

    private List<EDisTrict> Districts;

    public List<EDisTrict> getDistricts() {
        return Districts;
    }

    public void setDistricts(List<EDisTrict> Districts) {
        this.Districts = Districts;
    }
}
