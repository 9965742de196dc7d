/*
 * Shows a single coupon list in the hosting activity's pager with no tab strip. The constructor
 * builds one CouponListFragment for the given couponId, wraps it in a TabPagerAdapter and attaches
 * that adapter to the activity's ViewPager. Views are looked up on the activity itself, so its
 * content view must already hold viewpager_coupon and couponlist_indicators. The lifecycle and
 * messaging callbacks do nothing, and invoke returns null.
 */
package com.norterix.app.coupon;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norterix.app.R;
import com.norterix.app.adapter.TabPagerAdapter;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.coupon.base.BaseCouponPage;
import com.norterix.app.fragment.CouponListFragment;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponListPage extends BaseCouponPage {

    /**
     * Fragments behind the pager; setupFragments adds exactly one.
     */
    List<CouponListFragment> fragments = new ArrayList<CouponListFragment>();

    TabPagerAdapter pagerAdapter;

    ViewPager viewPager;

    public CouponListPage(BaseFragmentActivity c, String couponId) {
        super(c);
        setupFragments(couponId);
        initViewPager();
    }

    /**
     * Creates the adapter over this list and the activity's support fragment manager, then adds
     * one fragment sized to the screen width, with coupon type code 5 and couponId as its query.
     */
    private void setupFragments(String couponId) {
        pagerAdapter = new TabPagerAdapter(fragments,
                ((BaseFragmentActivity) context).getSupportFragmentManager());
        CouponListFragment frag = new CouponListFragment();
        frag.setScene(DensityHelper.getInstance(context).getScreenWidth());
        frag.setCouponType(5);
        frag.setQuery(couponId);
        fragments.add(frag);
    }

    /**
     * Must run after setupFragments so that pagerAdapter is non-null when it is set; the indicator
     * strip is hidden because there is one page.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.viewpager_coupon);
        viewPager.setAdapter(pagerAdapter);
        hideIndicators();
    }

    private void hideIndicators() {
        findViewById(R.id.couponlist_indicators).setVisibility(View.GONE);
    }

    /**
     * Unchecked cast to whatever type the caller assigns, so a wrong target type fails with
     * ClassCastException at the caller; context must be the BaseFragmentActivity given to the
     * constructor.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) ((BaseFragmentActivity) context).findViewById(id);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onError(String from, String error, Exception ex) {

    }

    @Override
    public void onEvent(String from, String to, Object[] args, Object obj) {

    }

    @Override
    public void onCommand(String from, Object[] args) {

    }

    @Override
    public Object invoke(String from, Object[] args) {
        return null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
    }

}
