/*
 * Runs a three-page image intro in a ViewPager and opens MainActivity from a button that appears
 * on the last page. onCreate builds one full-screen FrameLayout per intro image and hands them to
 * pagerAdapter. It then places enterButton and startLayout over the pager, with sizes scaled from
 * a 1080x1920 reference. onPageSelected switches which of the two overlays is visible, and
 * onClick, registered only on enterButton, ends the intro.
 */
package com.norterix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norterix.app.R;
import com.norterix.app.base.BaseUI;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;

public class FlushActivity extends BaseUI implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Backgrounds for the three pages, in order; the loop bound of 3 in onCreate must match this
     * length.
     */
    private static final int[] introImages = {
            R.drawable.bg_intro1,
            R.drawable.bg_intro2,
            R.drawable.bg_intro3
    };
    FrameLayout startLayout;
    ImageView enterButton;
    private ArrayList<View> pageViews;
    private ArrayList<ToggleButton> indicators = new ArrayList<>();
    int currentPage = 0;

    FrameLayout mainContainer = null;
    ViewPager pager = null;

    /**
     * Serves the prebuilt pageViews. instantiateItem adds the stored view for a position and
     * returns that view as its key, destroyItem removes it, and isViewFromObject compares by
     * identity. getCount reads pageViews only when called, so the list must be filled before
     * setAdapter.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    public FlushActivity() {
        pageViews = new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainContainer = (FrameLayout) findViewById(R.id.main_container);
        pager = (ViewPager) findViewById(R.id.pager);

        int sW = DensityHelper.getInstance(this).getScreenWidth();
        int sH = DensityHelper.getInstance(this).getScreenHeight();
        // Scale factors against a 1080x1920 design. For example, a 720x1280 screen gives about
        // 0.667 for both, so the button is 266x80 with topMargin 1104 and leftMargin 360 - 133 =
        // 227.
        float rateW = ((float)sW/1080);
        float rateH = ((float)sH/1920);

        for (int index = 0; index < 3; index++) {
            FrameLayout introlayout = new FrameLayout(this);
            ViewPager.LayoutParams introlayoutParams = new ViewPager.LayoutParams();
            introlayoutParams.width = sW;
            introlayoutParams.height = sH;
            introlayout.setLayoutParams(introlayoutParams);

            introlayout.setBackgroundResource(introImages[index]);
            pageViews.add(introlayout);
        }
        pager.setAdapter(pagerAdapter);


        enterButton = new ImageView(this);
        // Both dimensions use rateW, so the button keeps its 400:120 shape whatever the height
        // ratio is.
        enterButton.setLayoutParams(new FrameLayout.LayoutParams((int)(400 * rateW),(int)(120 * rateW)));
        FrameLayout.LayoutParams enterButton_lp = (FrameLayout.LayoutParams) enterButton.getLayoutParams();
        enterButton_lp.topMargin = (int)(1657 * rateH);
        // Centred horizontally: half the screen width minus half the scaled button width.
        enterButton_lp.leftMargin = sW / 2 - (int)(400 * rateW) / 2;
        enterButton.setLayoutParams(enterButton_lp);
        enterButton.setBackgroundResource(R.drawable.ic_introb);
        enterButton.setOnClickListener(this);
        // Stays hidden until onPageSelected reaches the last page.
        enterButton.setVisibility(View.GONE);
        mainContainer.addView(enterButton);



        startLayout = new FrameLayout(this);
        // Sized and centred with rateW in the same way as the button, and placed at 1671 on the
        // reference height.
        FrameLayout.LayoutParams startLayout_lp = new FrameLayout.LayoutParams((int)(218 * rateW),(int)(120 * rateW));
        startLayout_lp.leftMargin = sW / 2 - (int)(218 * rateW) / 2;
        startLayout_lp.topMargin = (int)(1671 * rateH);
        startLayout.setLayoutParams(startLayout_lp);
        mainContainer.addView(startLayout);

        pager.addOnPageChangeListener(this);

    }

    protected int getLayoutResId() {
        setContentView(R.layout.flush_activity);
        return R.layout.flush_activity;
    }


    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
            // Only enterButton uses this listener, so any click opens MainActivity and finishes
            // the intro.
            startActivity(new Intent(this,
                    MainActivity.class));
            finish();
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Positions 0 and 1 show startLayout, while position 2, the last of the three pages, swaps
        // it for enterButton; paging back hides the button again.
        if(currentPage < 2){
            startLayout.setVisibility(View.VISIBLE);
            enterButton.setVisibility(View.GONE);

        }
        else {
            startLayout.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);

        }
    }
}
