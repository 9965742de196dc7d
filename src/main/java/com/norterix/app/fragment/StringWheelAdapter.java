/*
 * Wheel-picker adapter over a list of strings that returns each item as its own label. The
 * constructor casts the list to ArrayList, so any other List type throws ClassCastException.
 */
package com.norterix.app.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑轮item
 */

class StringWheelAdapter extends com.jzxiang.pickerview.adapters.ListWheelAdapter<String> {

    ArrayList<String> items = null;
    public StringWheelAdapter(Context context, List<String> items) {
        super(context, items);
        this.items = (ArrayList<String>) items;
    }

    @Override
    public String getString(int index) {
        return items.get(index);
    }
}
