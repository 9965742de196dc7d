/*
 * Drives a two-tab coupon screen that reuses the three-tab layout of the hosting activity. It
 * builds two CouponListFragments of types 3 and 4, relabels the first two tabs, hides the third
 * tab and its indicator, and picks the starting page from the type string. Clicks and swipes both
 * go through updateTabs. Each page change also hides the soft keyboard and resets the bottom bar
 * for the new page.
 */
package com.norterix.app.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norterix.app.R;
import com.norterix.app.adapter.TabPagerAdapter;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.coupon.base.BaseCouponPage;
import com.norterix.app.fragment.CouponListFragment;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponTwoTabPage extends BaseCouponPage implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    TextView unusedTab;

    TextView usedTab;

    ViewPager viewPager;

    TabPagerAdapter pagerAdapter;

    private int pageCount = 2;

    List<CouponListFragment> fragments = new ArrayList<CouponListFragment>();
    /**
     * Coupon type per page position; pageCount must not exceed its length of 2.
     */
    static final int[] tabTypes = {3, 4};
    /**
     * Chooses the starting page: "1" opens page 1, any other non-null value opens page 0, and null
     * leaves the pager as it starts.
     */
    String couponType;

    public CouponTwoTabPage(BaseFragmentActivity c, String type) {
        super(c);
        this.pageCount = 2;
        this.couponType = type;
        initPagerAdapter();
        initViews();
    }

    /**
     * Page i gets type tabTypes[i]; unlike the three-tab page, no describe listener is set here.
     */
    private void initPagerAdapter() {
        pagerAdapter = new TabPagerAdapter(fragments,
                ((BaseFragmentActivity) context).getSupportFragmentManager());
        for (int i = 0; i < pageCount; i++) {
            CouponListFragment frag = new CouponListFragment();
            frag.setScene(DensityHelper.getInstance(context).getScreenWidth());
            frag.setCouponType(tabTypes[i]);
            fragments.add(frag);
        }
    }

    private void initViews() {

        unusedTab = findViewById(R.id.coupon_unused);
        usedTab = findViewById(R.id.coupon_used);

        // The shared layout's first two tabs are given the coupon_enabled and coupon_disabled
        // labels.
        unusedTab
                .setText(context.getResources().getString(R.string.coupon_enabled));
        usedTab.setText(context.getResources().getString(R.string.coupon_disabled));

        // The third tab and its indicator are GONE, so the two remaining tabs take all the room in
        // the row.
        findViewById(R.id.coupon_expired).setVisibility(View.GONE);
        findViewById(R.id.indicator3).setVisibility(View.GONE);

        viewPager = findViewById(R.id.viewpager_coupon);

        unusedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        unusedTab.setEnabled(false);

        // Added before the adapter and the starting selection below, so a change of page made here
        // reaches onPageSelected.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        showIndicators();

        // With a null type neither branch runs: unusedTab stays disabled from above and the
        // indicators keep their layout visibility.
        if (couponType != null) {
            if (couponType.equals("1")) {
                updateTabs(1);
                viewPager.setCurrentItem(1);
            } else {
                updateTabs(0);
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void showIndicators() {
        findViewById(R.id.couponlist_indicators).setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every page change, from swipes, tab clicks or the starting selection.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabs(position);

        // Hides the keyboard only while input_code is the active input target and a view has
        // focus, since the window token comes from the focused view.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(findViewById(R.id.input_code))) {
            if (((BaseFragmentActivity) context).getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(((BaseFragmentActivity) context)
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Both pages hide bottom_input_layer and bottom_input_cancel, show bottom_layout and reset
        // the bottom_input text; only page 0 also shows bottom_cancel and bottom_gap.
        if (position == 0) {
            findViewById(R.id.bottom_input_layer).setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.bottom_input)).setText(context.getString(R.string.coupon_bottominput));
            findViewById(R.id.bottom_input_cancel).setVisibility(View.GONE);
            findViewById(R.id.bottom_cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_gap).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_input_layer).setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_input_cancel).setVisibility(View.GONE);
            findViewById(R.id.bottom_cancel).setVisibility(View.GONE);
            findViewById(R.id.bottom_gap).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.bottom_input)).setText(context.getString(R.string.coupon_bottominput));
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onClick(View v) {
        if (v == unusedTab) {
            updateTabs(0);
            viewPager.setCurrentItem(0);
        } else if (v == usedTab) {
            updateTabs(1);
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Disables only the current tab and shows only its indicator; a pos other than 0 or 1 enables
     * both tabs and hides both indicators.
     */
    private void updateTabs(int pos) {
        unusedTab.setEnabled(pos == 0 ? false : true);
        usedTab.setEnabled(pos == 1 ? false : true);
        findViewById(R.id.indicator1).setVisibility(pos == 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.indicator2).setVisibility(pos == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Unchecked cast to the caller's expected type, so a wrong type fails with ClassCastException
     * where the result is assigned.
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
