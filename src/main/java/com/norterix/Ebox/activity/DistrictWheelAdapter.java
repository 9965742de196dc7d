package com.norterix.Ebox.activity;

import android.content.Context;

import com.jzxiang.pickerview.adapters.ListWheelAdapter;
import com.norterix.Ebox.entity.EboxDistrict;

import java.util.List;

/**
 * Keeps the same list it gives the superclass, so items added to that list later are counted by
 * getItemsCount() and named by getString().
 */
class DistrictWheelAdapter extends ListWheelAdapter<EboxDistrict> {

    List<EboxDistrict> districts;
    // The district the three wheels share as the current choice.
    EboxDistrict selectedDistrict;

    public DistrictWheelAdapter(Context context, List<EboxDistrict> districts) {
        super(context, districts);
        this.districts = districts;
    }

    @Override
    public int getItemsCount() {
        return districts.size();
    }

    @Override
    public String getString(int index) {
        return districts.get(index).getName();
    }

    public void setSelectedDistrict(EboxDistrict selectedDistrict) {
        this.selectedDistrict = selectedDistrict;
    }
}
