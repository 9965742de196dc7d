/*
 * Shows orders in four swipeable tabs, each backed by an OrderListFragment, with tab labels and a
 * sliding indicator kept in step with the pager. The starting tab comes from the TYPE extra that
 * openOrderList puts on the intent. Tab taps move the pager, and page changes recolour the labels
 * and slide the indicator. showBoxEntry reveals a title-bar link that opens a web page, at most
 * once per activity, and the commodities accessors hold a list for other code to share.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norterix.app.R;
import com.norterix.app.adapter.FragmentListPagerAdapter;
import com.norterix.app.base.BaseFragmentUI;
import com.norterix.app.fragment.OrderListFragment;
import com.norterix.entity.model.CommodityBean;
import com.norterix.entity.model.OrderListEntity;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.ViewPageTransformer;

import java.util.ArrayList;

public class OrderListActivity extends BaseFragmentUI implements View.OnClickListener {

    private int tabType = 0;
    private TextView titleText;
    private ImageView backButton;
    private ViewPager viewPager;
    private View indicatorView;
    private TextView setButton;
    private int normalColor;
    private int selectedColor;
    private TextView allTab;
    private TextView waitPaymentTab;
    private TextView waitReceivingTab;
    private TextView waitAppraisedTab;
    private ArrayList<Fragment> fragments;
    /**
     * Stays null until showBoxEntry accepts an entity; once it is set, later showBoxEntry calls
     * return early.
     */
    private String boxUrl = null;
    /**
     * Null until setCommodities is called; read and written only through the public accessors.
     */
    private ArrayList<CommodityBean> commodities;

    public ArrayList<CommodityBean> getCommodities() {
        return commodities;
    }

    /**
     * @param context
     * @param type 0:全部 1:待付款 2:待收货 3:待评价
     */
    public static void openOrderList(Context context, int type) {
        Intent intent = new Intent(context, OrderListActivity.class);
        // Read back in onCreate as tabType, defaulting to 0; the value is used directly as the
        // pager position 0 to 3.
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate, and finish applies the matching exit
        // slide.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        tabType = getIntent().getIntExtra("TYPE", 0);
        initTitleBar();
        initViewPager();
    }


    private void initViewPager() {
        normalColor = com.norterix.app.util.ColorUtils.getColor(getResources(),R.color.base_gray);
        selectedColor = com.norterix.app.util.ColorUtils.getColor(getResources(),R.color.v4_base_green2);
        allTab = (TextView) findViewById(R.id.order_list_all);
        waitPaymentTab = (TextView) findViewById(R.id.order_list_wait_payment);
        waitReceivingTab = (TextView) findViewById(R.id.order_list_wait_receiving);
        waitAppraisedTab = (TextView) findViewById(R.id.order_list_wait_appraised);
        allTab.setOnClickListener(this);
        waitPaymentTab.setOnClickListener(this);
        waitReceivingTab.setOnClickListener(this);
        waitAppraisedTab.setOnClickListener(this);

        indicatorView = findViewById(R.id.list_header_indicator);

        initFragments();
        viewPager = (ViewPager) findViewById(R.id.orderlist_vp);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ViewPageTransformer(ViewPageTransformer.TransformType.DEPTH));
        // selectTab is called directly because the page-change listener is attached only below, so
        // this jump fires no onPageSelected.
        viewPager.setCurrentItem(tabType);
        selectTab(tabType);
        // A limit of 4 covers every other page from any position, so all four fragments stay alive
        // instead of being recreated on swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Example: on a 1080px-wide screen each page step is 270px, so halfway from page 1 to
            // page 2 (position 1, offset 0.5) the indicator sits at 405px.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // move the indicator by a quarter of the screen width per page
                com.nineoldandroids.view.ViewHelper.setTranslationX(indicatorView,
                        (DensityHelper.getInstance(getApplicationContext()).getScreenWidth() / 4)
                                * (position + positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Colours exactly one label with selectedColor; positions outside 0 to 3 leave the colours
     * unchanged.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                allTab.setTextColor(selectedColor);
                waitPaymentTab.setTextColor(normalColor);
                waitReceivingTab.setTextColor(normalColor);
                waitAppraisedTab.setTextColor(normalColor);
                break;
            case 1:
                allTab.setTextColor(normalColor);
                waitPaymentTab.setTextColor(selectedColor);
                waitReceivingTab.setTextColor(normalColor);
                waitAppraisedTab.setTextColor(normalColor);
                break;
            case 2:
                allTab.setTextColor(normalColor);
                waitPaymentTab.setTextColor(normalColor);
                waitReceivingTab.setTextColor(selectedColor);
                waitAppraisedTab.setTextColor(normalColor);
                break;
            case 3:
                allTab.setTextColor(normalColor);
                waitPaymentTab.setTextColor(normalColor);
                waitReceivingTab.setTextColor(normalColor);
                waitAppraisedTab.setTextColor(selectedColor);
                break;
        }
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < 4; i++) {
            // Maps pager positions to fragment types: position 0 keeps type 0, while positions 1,
            // 2 and 3 become types 4, 5 and 6.
            int type = i == 0 ? 0 : i + 3;
            OrderListFragment fragment = OrderListFragment.newInstance(type);
            fragments.add(fragment);
        }
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        setButton = (TextView) findViewById(R.id.txtview_set);
        titleText.setText("我的订单");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever boxUrl holds; showBoxEntry sets it at the same moment it makes
                // this button visible.
                X5WebViewActivity.open(mActivity, boxUrl);
            }
        });
    }

    public void showBoxEntry(OrderListEntity.BoxInfoEntity boxInfoEntity) {
        // Only the first qualifying entity takes effect, because a set boxUrl makes every later
        // call return at once.
        if (!TextUtils.isEmpty(boxUrl))
            return;
        // Requires the show flag to equal "1" and both the URL and the tag to be non-empty.
        if (!TextUtils.equals(boxInfoEntity.getIsShowBoxUrl(), "1") || TextUtils.isEmpty(boxInfoEntity.getBoxUrl())
                || TextUtils.isEmpty(boxInfoEntity.getBoxTag())) {
            return;
        }

        setButton.setVisibility(View.VISIBLE);
        setButton.setText("易果盒子订单");
        boxUrl = boxInfoEntity.getBoxUrl();
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_order_list);
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the right-slide exit animation replaces the default
        // transition.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_list_all:
                // Smooth-scrolls to the page; onPageSelected then recolours the tab labels.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.order_list_wait_payment:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.order_list_wait_receiving:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.order_list_wait_appraised:
                viewPager.setCurrentItem(3, true);
                break;
        }
    }

    public void setCommodities(ArrayList<CommodityBean> commodities) {
        this.commodities = commodities;
    }
}
