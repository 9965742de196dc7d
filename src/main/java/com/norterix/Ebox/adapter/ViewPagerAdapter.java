package com.norterix.Ebox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages come from the caller's fragment list, and position indexes straight into it.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter{

    FragmentManager fragmentManager;
    ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager=fm;
        this.fragments=fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }

    /**
     * super is called first, so the page's saved state is recorded. The fragment is then detached
     * and removed at once in its own transaction on the manager passed in.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.detach((Fragment) object);
        trans.remove((Fragment) object);
        trans.commitNow();
    }
}
