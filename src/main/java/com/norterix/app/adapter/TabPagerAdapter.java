/*
 * Feeds a list of coupon list fragments to a ViewPager, with page i being the fragment at index i
 * and the page count equal to the list size.
 */
package com.norterix.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norterix.app.fragment.CouponListFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so the caller's list decides the pages.
     */
    List<CouponListFragment>   fragments;

    public TabPagerAdapter(List<CouponListFragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
