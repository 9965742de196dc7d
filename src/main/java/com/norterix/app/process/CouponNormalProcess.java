/*
 * Builds a three-page coupon pager on the hosting activity's layout, with one CouponlistFragment
 * per entry of pageTypes, and keeps three tabs and three indicators in step with the visible page.
 * The constructor builds the fragments and adapter first, then finds views and wires listeners.
 * The activity must already have its content view set and must be a CouponList4AllActivity, which
 * each fragment receives as its callback. Tab clicks move the pager, and every page change,
 * clicked or swiped, runs updateTabs.
 */
package com.norterix.app.process;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.adapter.CouponListAdapter;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.fragment.CouponlistFragment;
import com.norterix.app.process.base.BaseCouponProcess;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponNormalProcess extends BaseCouponProcess implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Mode for each page by position: 0, 1 and 2 for pages 0 to 2. Its length sets the page count.
     */
    final static int[] pageTypes = {0, 1, 2};
    TextView unusedTab;
    TextView usedTab;
    TextView expiredTab;
    ViewPager couponPager;
    CouponListAdapter pagerAdapter;
    List<CouponlistFragment> fragments = new ArrayList<>();
    private int pageCount = 3;


    public CouponNormalProcess(BaseFragmentActivity activity) {
        super(activity);
        pageCount = pageTypes.length;
        initFragments();
        initViews();
    }

    private void initFragments() {
        pagerAdapter = new CouponListAdapter(fragments, ((BaseFragmentActivity) context).getSupportFragmentManager());
        for (int i = 0; i < pageCount; i++) {
            CouponlistFragment fragment = new CouponlistFragment();
            fragment.setSource(DensityHelper.getInstance(context).getScreenWidth());
            fragment.setMode(pageTypes[i]);
            // The cast throws ClassCastException if the hosting activity is of any other type.
            fragment.setCallback((CouponList4AllActivity) context);
            fragments.add(fragment);
        }
    }

    private void initViews() {
        unusedTab = findView(R.id.coupon_unused);
        usedTab = findView(R.id.coupon_used);
        expiredTab = findView(R.id.coupon_expired);
        couponPager = findView(R.id.viewpager_coupon);
        unusedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);
        // Page 0 shows first, and the selected tab is kept disabled, so the first tab starts
        // disabled.
        unusedTab.setEnabled(false);
        couponPager.addOnPageChangeListener(this);
        couponPager.setAdapter(pagerAdapter);
        showIndicators();
    }

    private void showIndicators() {
        findView(R.id.couponlist_indicators).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void doAction(String action, Object[] values) {

    }

    @Override
    public Object getResult(String action, Object[] values) {
        return null;
    }

    @Override
    public void onRequestSuccess(String type, String action, Object[] values, Object callback) {

    }

    @Override
    public void onRequestStart(String type) {

    }

    @Override
    public void onRequestError(String action, String type, Exception e) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(final int position) {
        updateTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {
        // Only the two unselected tabs are enabled for clicks. setCurrentItem also fires
        // onPageSelected, so updateTabs runs again with the same index.
        if (v == unusedTab) {
            updateTabs(0);
            couponPager.setCurrentItem(0);
        } else if (v == usedTab) {
            updateTabs(1);
            couponPager.setCurrentItem(1);
        } else if (v == expiredTab) {
            updateTabs(2);
            couponPager.setCurrentItem(2);
        }
    }

    /**
     * For index 2, the first and second tabs are enabled, the third is disabled, and only
     * indicator3 is visible. INVISIBLE keeps the other indicators' space, so the row does not
     * shift.
     */
    private void updateTabs(int index) {
        unusedTab.setEnabled(index != 0);
        usedTab.setEnabled(index != 1);
        expiredTab.setEnabled(index != 2);
        findView(R.id.indicator1).setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        findView(R.id.indicator2).setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        findView(R.id.indicator3).setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Unchecked cast to the caller's expected type: a mismatched view fails with
     * ClassCastException at the call site, and an unknown id gives null.
     */
    public <T extends View> T findView(int resId) {
        return (T) ((BaseFragmentActivity) context).findViewById(resId);
    }

}
