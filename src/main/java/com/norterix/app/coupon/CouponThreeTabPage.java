/*
 * Drives a three-tab coupon screen inside the hosting activity. Each tab index i gets a
 * CouponListFragment of type tabTypes[i], and these fragments are served through a TabPagerAdapter
 * to the activity's ViewPager. Tab clicks and page swipes both go through updateTabs, which
 * disables the current tab's TextView and shows only its indicator, so the two stay in step. The
 * host must be a CouponList4AllActivity, because every fragment gets it as its describe listener.
 */
package com.norterix.app.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norterix.app.R;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.adapter.TabPagerAdapter;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.coupon.base.BaseCouponPage;
import com.norterix.app.fragment.CouponListFragment;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponThreeTabPage extends BaseCouponPage implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    TextView unusedTab;

    TextView usedTab;

    TextView expiredTab;

    ViewPager viewPager;

    TabPagerAdapter pagerAdapter;

    /**
     * Number of pages built; it must not exceed tabTypes.length (3), or initPagerAdapter indexes
     * past the array.
     */
    private int pageCount = 3;

    List<CouponListFragment> fragments = new ArrayList<CouponListFragment>();
    /**
     * Coupon type for each page, indexed by page position.
     */
    static final int[] tabTypes = {0, 1, 2};

    public CouponThreeTabPage(BaseFragmentActivity c) {
        super(c);
        this.pageCount = 3;
        initPagerAdapter();
        initViews();
    }

    /**
     * Builds one fragment per page in position order, so page i shows type tabTypes[i]; the cast
     * of context throws ClassCastException at construction if the host is another activity.
     */
    private void initPagerAdapter() {
        pagerAdapter = new TabPagerAdapter(fragments,
                ((BaseFragmentActivity) context).getSupportFragmentManager());
        for (int i = 0; i < pageCount; i++) {
            CouponListFragment frag = new CouponListFragment();
            frag.setScene(DensityHelper.getInstance(context).getScreenWidth());
            frag.setCouponType(tabTypes[i]);
            frag.setDescribeListener((CouponList4AllActivity) context);
            fragments.add(frag);
        }
    }

    /**
     * The tabs, indicators and pager are looked up on the activity, so its layout must already be
     * set.
     */
    private void initViews() {

        unusedTab = findViewById(R.id.coupon_unused);
        usedTab = findViewById(R.id.coupon_used);
        expiredTab = findViewById(R.id.coupon_expired);
        viewPager = findViewById(R.id.viewpager_coupon);

        unusedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);
        // Page 0 is the pager's starting page, so its tab starts disabled to mark it selected; the
        // indicators keep their layout visibility until updateTabs first runs.
        unusedTab.setEnabled(false);

        // The listener is added before the adapter is set, so page changes from the start keep the
        // tabs in step.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        showIndicators();
    }

    private void showIndicators() {
        findViewById(R.id.couponlist_indicators).setVisibility(View.VISIBLE);
    }

    /**
     * Covers swipes: the tab state follows the page the user settles on.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * updateTabs runs at once for immediate feedback; setCurrentItem to another page also brings
     * onPageSelected, which applies the same state again with no harm.
     */
    @Override
    public void onClick(View v) {
        if (v == unusedTab) {
            updateTabs(0);
            viewPager.setCurrentItem(0);
        } else if (v == usedTab) {
            updateTabs(1);
            viewPager.setCurrentItem(1);
        } else if (v == expiredTab) {
            updateTabs(2);
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Exactly one tab is disabled and one indicator visible for pos 0 to 2; the others stay
     * INVISIBLE rather than GONE, so the row keeps its layout. Any other pos enables all tabs and
     * hides every indicator.
     */
    private void updateTabs(int pos) {

        unusedTab.setEnabled(pos == 0 ? false : true);
        usedTab.setEnabled(pos == 1 ? false : true);
        expiredTab.setEnabled(pos == 2 ? false : true);
        findViewById(R.id.indicator1).setVisibility(pos == 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.indicator2).setVisibility(pos == 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.indicator3).setVisibility(pos == 2 ? View.VISIBLE : View.INVISIBLE);
    }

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
