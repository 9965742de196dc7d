/*
 * Shows a single coupon list with no tabs: one CouponlistFragment in mode 5 is put in the
 * activity's pager, and the indicator row is hidden. The constructor runs the fragment setup
 * before the view setup, so the adapter exists when the pager receives it. The activity's content
 * view must already hold the pager and indicator ids.
 */
package com.norterix.app.process;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.norterix.app.R;
import com.norterix.app.adapter.CouponListAdapter;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.fragment.CouponlistFragment;
import com.norterix.app.process.base.BaseCouponProcess;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponSingleProcess extends BaseCouponProcess {
    ViewPager couponPager;
    CouponListAdapter pagerAdapter;
    List<CouponlistFragment> fragments = new ArrayList<>();

    public CouponSingleProcess(BaseFragmentActivity activity) {
        super(activity);
        initFragments();
        initViews();
    }

    private void initFragments() {
        pagerAdapter = new CouponListAdapter(fragments, ((BaseFragmentActivity) context).getSupportFragmentManager());
        CouponlistFragment fragment = new CouponlistFragment();
        fragment.setSource(DensityHelper.getInstance(context).getScreenWidth());
        // The one page uses mode 5, which differs from the modes of both tabbed variants.
        fragment.setMode(5);
        fragments.add(fragment);
    }

    private void initViews() {
        couponPager = findView(R.id.viewpager_coupon);
        couponPager.setAdapter(pagerAdapter);
        // With only one page there are no tabs to mark, so the indicator row is removed with GONE,
        // which also frees its space.
        hideIndicators();
    }

    private void hideIndicators() {
        findView(R.id.couponlist_indicators).setVisibility(View.GONE);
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

    /**
     * Unchecked cast to the caller's expected type: a mismatched view fails with
     * ClassCastException at the call site, and a missing id gives null.
     */
    public <T extends View> T findView(int resId) {
        return (T) ((BaseFragmentActivity) context).findViewById(resId);
    }
}
