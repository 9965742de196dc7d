/*
 * Runs a pager over a fixed list of fragments that the caller supplies. When the base adapter
 * creates a page, getItem first lets the subclass prepare that fragment through initFragment.
 * instantiateItem returns the list's own instance the first time a position is shown after
 * construction or after destroyItem, which it tracks with a per-position flag array. destroyItem
 * removes the page's fragment in its own committed transaction and raises the flag again.
 * getItemPosition finds the fragment by identity in the list and reports -2 when it is absent.
 */
package com.norterix.bottomsheet.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 基类使用
 */
public abstract class FragmentListPagerAdapter extends FragmentPagerBase {
    /**
     * The list reference passed to the constructor is stored, so the caller and this adapter share
     * one list; getCount and every lookup read it live.
     */
    ArrayList<Fragment> fragments = null;
    FragmentManager manager;
    PopupGuideViewPager viewPager;
    /**
     * Positions 0 to 19 are tracked initially; the array grows as needed. A flag is true when that position still needs its list
     * fragment.
     */
    boolean[] pendingInit = new boolean[20];
    public FragmentListPagerAdapter(PopupGuideViewPager viewPager, FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.viewPager = viewPager;
        this.manager = fm;
        for (int i=0;i<20;++i){
            pendingInit[i] = true;
        }
    }

    public abstract void initFragment(Fragment fragment, int position);

    /**
     * Grows the flag array to position + 1 and sets only the new slots true, so positions past 19
     * start as pending. For example, length 20 and position 25 give length 26, with slots 20 to 25
     * true.
     */
    private void ensurePending(int position) {
        if (position >= pendingInit.length) {
            int old = pendingInit.length;
            pendingInit = Arrays.copyOf(pendingInit, position + 1);
            Arrays.fill(pendingInit, old, pendingInit.length, true);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The base calls this only when no fragment tagged for the position is found, so
        // initFragment runs just for newly added pages.
        Fragment fragment = fragments.get(position);
        initFragment(fragment, position);
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base either reattaches an existing tagged fragment or adds the one from getItem; for
        // a pending position the list's instance is returned instead, and the flag is cleared.
        Fragment o = (Fragment)super.instantiateItem(container, position);
        ensurePending(position);
        if ( pendingInit[position] ){
            o = fragments.get(position);
            pendingInit[position] = false;
        }
        return o;
    }


    @Override
    public int getItemPosition(Object object) {
        if ( object instanceof Fragment ){
            int i=0;
            for (Fragment fragment : fragments){
                // Reference equality, not equals, so only the exact instance held in the list
                // matches.
                if ( fragment == object ){
                     return i;
                }
                i++;
            }
        }
        // -2: the item is no longer present
        return -2;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Does not call the base destroyItem: the fragment is removed rather than only detached,
        // and the transaction is committed here instead of in finishUpdate.
        FragmentTransaction ft = manager.beginTransaction();
        Fragment f = (Fragment) object;
        ft.detach(f);
        ft.remove(f);
        ft.commit();
        ensurePending(position);
        // Marks the position pending so the next instantiateItem returns the list's instance
        // again.
        pendingInit[position] = true;
    }


}
