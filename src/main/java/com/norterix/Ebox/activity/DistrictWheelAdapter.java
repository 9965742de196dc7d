package com.norterix.Ebox.activity;

import android.content.Context;

import com.jzxiang.pickerview.a.c;
import com.norterix.Ebox.entity.EboxDistrict;

import java.util.List;

/**
 * Keeps the same list it gives the superclass, so items added to that list later are counted by
 * d() and named by b().
 */
class DistrictWheelAdapter extends c<EboxDistrict> {

    List<EboxDistrict> districts;

    public DistrictWheelAdapter(Context context, List<EboxDistrict> districts) {
        super(context, districts);
        this.districts = districts;
    }

    @Override
    public int d() {
        return districts.size();
    }

    @Override
    public String b(int index) {
        return districts.get(index).getName();
    }
}
