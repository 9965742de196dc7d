/*
 * Inflates the goods-details layout and keeps a reference to its ViewPager. Nothing is attached to
 * the pager in this class, and initListeners and initData are empty, so this fragment only
 * supplies the layout.
 */
package com.norterix.app.gooddetailsfour;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;

/**
 * 图文详情
 */
public class FragmentImageTextDeatils extends BaseFragment {
    private ViewPager viewPager;
    private String[] tabTitles = {"详情", "评价"};
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_deatils_v4,container,false);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_goods_details_viewpager);
        return rootView;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }
}
