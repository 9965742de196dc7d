/*
 * Shows the coupon center as three tabs, each with an EBoxCouponListFragment page created with
 * index 0, 1 or 2 in a ViewPager. Two listeners keep the tab and the page in step in both
 * directions, and entering the screen is tracked in onCreate.
 */
package com.norterix.Ebox.activity;

import android.graphics.Color;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.Ebox.fragment.EBoxCouponListFragment;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.entity.Session;

import java.util.ArrayList;

/**
 * 优惠券中心
 */
public class BoxCouponListActivity extends BaseFragmentActivity {


    private TabLayout tabLayout;

    private ViewPager viewPager;

    @Override
    protected int getLayoutResId() {
        // Sets the content view here and returns 0 instead of a layout id.
        setContentView(R.layout.activity_box_coupon_list);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        initTabsAndPager();

        AnalyticsTracker.track(AnalyticsTracker.createEvent("couponscenter", "ygm.diandian.couponscenter.into")
                .setYgm_action_type("0")
                .setYgm_action_referrer_tag(Session.getInstance().getReferrer())
                );
    }

    private void initToolbar() {
        ImageView backBtn = (ImageView) getElementById(R.id.imgview_back);
        backBtn.setImageResource(R.drawable.ebox_titlebar_backarrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes this activity.
                finish();
            }
        });
        ((TextView) getElementById(R.id.txt_titmain)).setText("优惠券中心");
        ((TextView) getElementById(R.id.txt_titmain)).setTextColor(Color.parseColor("#000000"));
    }

    private void initTabsAndPager() {

        tabLayout = (TabLayout) findViewById(R.id.activity_box_coupon_tabLayout);
        // Tab order must match fragment order, because a tab's position is used directly as the
        // page index.
        tabLayout.addTab(tabLayout.newTab().setText("未使用"));
        tabLayout.addTab(tabLayout.newTab().setText("已使用"));
        tabLayout.addTab(tabLayout.newTab().setText("已过期"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.activity_box_coupon_viewPager);
        // A limit of 3 with three pages keeps every page created, whichever tab is showing.
        viewPager.setOffscreenPageLimit(3);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(EBoxCouponListFragment.newInstance(0));
        fragments.add(EBoxCouponListFragment.newInstance(1));
        fragments.add(EBoxCouponListFragment.newInstance(2));
        viewPager.setAdapter(new PagerAdapter(this.getSupportFragmentManager(), fragments));

        // Swipes update the selected tab, while the listener below moves the pager when a tab is
        // tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Returns fragments built in advance by position rather than creating them on demand; the
     * count is the list size.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // For positions 0 to 2 this matches fragments.get(position); any other position
            // returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = fragments.get(0);
                    break;
                case 1:
                    fragment = fragments.get(1);
                    break;
                case 2:
                    fragment = fragments.get(2);
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
