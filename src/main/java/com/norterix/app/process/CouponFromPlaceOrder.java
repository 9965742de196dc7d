/*
 * Builds a two-page coupon pager on the hosting activity's existing layout and keeps the tabs,
 * indicators and a bottom bar in step with the visible page. The constructor makes one
 * CouponlistFragment per entry of pageTypes and hands them to a CouponListAdapter, then looks up
 * views and wires listeners, so the activity's content view must already hold every id used here.
 * Tab clicks move the pager, and every page change, from a click or a swipe, runs onPageSelected,
 * which refreshes the tabs, hides the soft keyboard and switches the bottom bar. The layout's
 * third tab and its indicator are hidden.
 */
package com.norterix.app.process;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.app.adapter.CouponListAdapter;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.fragment.CouponlistFragment;
import com.norterix.app.process.base.BaseCouponProcess;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponFromPlaceOrder extends BaseCouponProcess implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Mode given to each page's fragment by position: page 0 gets 3 and page 1 gets 4. Its length
     * sets the page count.
     */
    final static int[] pageTypes = {3, 4};
    TextView unusedTab;
    TextView usedTab;
    ViewPager couponPager;
    CouponListAdapter pagerAdapter;
    List<CouponlistFragment> fragments = new ArrayList<>();
    /**
     * The constructor overwrites this with pageTypes.length, so the initial value has no effect.
     */
    private int pageCount = 2;


    public CouponFromPlaceOrder(BaseFragmentActivity activity) {
        super(activity);
        pageCount = pageTypes.length;
        // The fragments and adapter must exist before initViews hands the adapter to the pager.
        initFragments();
        initViews();
    }

    private void initFragments() {
        pagerAdapter = new CouponListAdapter(fragments, ((BaseFragmentActivity) context).getSupportFragmentManager());
        for (int i = 0; i < pageCount; i++) {
            CouponlistFragment fragment = new CouponlistFragment();
            fragment.setSource(DensityHelper.getInstance(context).getScreenWidth());
            fragment.setMode(pageTypes[i]);
            fragments.add(fragment);
        }
    }

    private void initViews() {
        unusedTab = findView(R.id.coupon_unused);
        usedTab = findView(R.id.coupon_used);
        unusedTab.setText(context.getResources().getString(R.string.coupon_enabled));
        usedTab.setText(context.getResources().getString(R.string.coupon_disabled));
        findView(R.id.coupon_expired).setVisibility(View.GONE);
        findView(R.id.indicator3).setVisibility(View.GONE);
        couponPager = findView(R.id.viewpager_coupon);
        unusedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        // Page 0 shows first, and updateTabs marks the current page by disabling its tab, so the
        // first tab starts disabled. updateTabs is not called here, so the indicators start as the
        // layout defines them.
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
        // This also runs for swipes, not just tab clicks, so the tabs follow the page however it
        // changed.
        updateTabs(position);

        // 确保隐藏键盘！
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the code field is the active input target and some view
        // has focus. The focus check keeps the getWindowToken call from running on null.
        if (imm.isActive(findView(R.id.input_code)) && ((BaseFragmentActivity) context).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((BaseFragmentActivity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Both branches hide the input layer, show the bottom layout and reset the bottom input
        // text. Only page 0 keeps the cancel button and the gap visible.
        if (position == 0) {
            findView(R.id.bottom_input_layer).setVisibility(View.GONE);

            findView(R.id.bottom_layout).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.bottom_input)).setText(context.getString(R.string.coupon_bottominput));
            findView(R.id.bottom_input_cancel).setVisibility(View.GONE);
            findView(R.id.bottom_cancel).setVisibility(View.VISIBLE);
            findView(R.id.bottom_gap).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.bottom_input_layer).setVisibility(View.GONE);

            findView(R.id.bottom_layout).setVisibility(View.VISIBLE);

            findView(R.id.bottom_input_cancel).setVisibility(View.GONE);
            findView(R.id.bottom_cancel).setVisibility(View.GONE);
            findView(R.id.bottom_gap).setVisibility(View.GONE);

            ((TextView) findView(R.id.bottom_input)).setText(context.getString(R.string.coupon_bottominput));
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {
        // The current tab is disabled and gets no clicks, so a click comes from the other tab.
        // setCurrentItem then also fires onPageSelected, which repeats updateTabs and sets the
        // bottom bar.
        if (v == unusedTab) {
            updateTabs(0);
            couponPager.setCurrentItem(0);
        } else if (v == usedTab) {
            updateTabs(1);
            couponPager.setCurrentItem(1);
        }
    }

    /**
     * Disables the tab of the selected page and shows only its indicator. For example, index 1
     * enables the first tab, disables the second, makes indicator1 invisible and makes indicator2
     * visible. INVISIBLE keeps each indicator's space, so the row does not shift.
     */
    private void updateTabs(int index) {
        unusedTab.setEnabled(index != 0);
        usedTab.setEnabled(index != 1);
        findView(R.id.indicator1).setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        findView(R.id.indicator2).setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Unchecked cast: the type expected at the call site decides the result type, so a view of the
     * wrong type fails with ClassCastException there. An id absent from the activity's views gives
     * null.
     */
    public <T extends View> T findView(int resId) {
        return (T) ((BaseFragmentActivity) context).findViewById(resId);
    }

}
