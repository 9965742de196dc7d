/*
 * Shows the start-screen ad that the splash left in Session, taking it out of Session so it is
 * shown once, and closes itself after three seconds unless the user taps skip or the ad image
 * first. A tap on the image routes by the ad's link type to product details, a category, a web
 * page, a keyword search, the coupon or order list or the login screen, and then finishes. Keys
 * are swallowed, so only the timer, skip or the ad link leave this screen.
 */
package com.norterix.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.Session;
import com.norterix.entity.model.EHomeItem;

public class UIStartAD extends Activity {

    private ImageView adImage;
    private Runnable skipRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startad);
        try {
            initViews();
            // The timer checks skipEnabled so it does nothing once skip or an image tap has
            // already handled closing.
            skipRunnable = new Runnable() {
                @Override
                public void run() {
                    if(skipEnabled) {
                        finish();
                    }
                }
            };
            adImage.postDelayed(skipRunnable, 3000);
        } catch(Exception e) {
            e.printStackTrace();
            // If building the views fails, a plain Handler still closes the screen after the same
            // three seconds.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    }

    public void initViews() {
        adImage = (ImageView) findViewById(R.id.startad_img);
        TextView skipView = (TextView) findViewById(R.id.skip);
        //跳过按钮的点击动作
        skipView.setText("3" + getString(R.string.start_ad_skip));
        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIStartAD.this.skipEnabled = false;
                adImage.removeCallbacks(skipRunnable);
                finish();
            }
        });

        new Thread(new SplashPreloader(this)).start();
        if(Session.getInstance().getStartAd() != null) {

            // The ad is marked as loading and then cleared from Session, so a later start of this
            // screen finds no ad to show.
            Session.getInstance().getStartAd().setIsLoading(true);
            EHomeItem startAD = Session.getInstance().getStartAd();
            //清空Session中的启动页广告缓存
            Session.getInstance().setStartAd((EHomeItem) null);
            // The click handler is attached only when an image was loaded; an ad without a
            // drawable shows nothing and cannot be tapped.
            if(startAD.getDrawable() != null) {
                ColorUtils.applyDrawable(adImage, startAD.getDrawable());
                adImage.setTag(startAD);
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击图片跳转至Redict方法
                        skipEnabled = false;
                        adImage.removeCallbacks(skipRunnable);
                        Redict(adImage);
                        EPlusTracker.trackAndSend(
                                EPlusTracker.createAppLaunchEvent()
                                        .setYgm_action_code("ygm.app.start.screenad.click")
                                        .setYgm_action_type("0")
                        );
                    }
                });
            }
        }
    }

    /**
     * The view's tag holds the ad item; a missing view or tag just closes the screen, and every
     * branch ends with finish.
     */
    public void Redict(View view) {
        // 广告页面本身传了一个view过来
        if (view != null && view.getTag() != null) {
            EHomeItem item = (EHomeItem) view.getTag();
            int linkTypeInt;
            try {
                // A non-numeric link type such as "abc" becomes 0 and falls to the default branch.
                linkTypeInt = Integer.valueOf(item.getLinkType());
            } catch (NumberFormatException e) {
                linkTypeInt = 0;
            }
            // 类型包括进商品详情，分类，搜索，和专题，以及点击直接进入首页的
            // linkType 表示跳转的类型，1是商品详情（商品编码），2是分类（TypeId），3是专题（专题页地址），4关键字（Keywords搜索词），5是优惠券或订单列表
            Bundle bundle = new Bundle();
            switch (linkTypeInt) {
                case 1:
                    bundle.putString("CommodityId", item.getLinkCode());
                    bundle.putInt("referrerCode", 0);
                    jumpToWithExtras(UIGoodDetailsFour.class, bundle);
                    break;

                case 2:
                    CategoryResultAndSearchResultActivity.startWithCategory(this, item.getLinkCode());
                    break;

                case 3:
                    if (TextUtils.isEmpty(item.getLinkUrl())) {
                        finish();
                    } else {
                        X5WebViewActivity.open(this, item.getLinkUrl());
                    }
                    break;

                case 4:
                	// Clears the secondary tracking fields, then marks slot 0 as an ad-word search
                	// and puts the keyword in slot 9 before the search opens.
                	BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "adword").setSecondaryExt(9, item.getLinkCode());
                	CategoryResultAndSearchResultActivity.startWithKeyword(this, item.getLinkCode());
                    break;

                case 5:
                    // Coupon and order lists require login; a link code other than "couponlist" or
                    // "orderlist" opens nothing, and the screen still finishes below.
                    if(Session.getInstance().isLogin()) {
                        if("couponlist".equals(item.getLinkCode())) {
                            CouponList4AllActivity.launch(this, 0);
                            this.finish();
                        }else if("orderlist".equals(item.getLinkCode())){
                            OrderListActivity.openOrderList(this,0);
                        }

                    } else {
                        //  没登录就去登录
                        jumpTo(UILogin.class);
                    }
                    break;
                // Unknown or non-numeric link types just close the screen, as does a missing view or tag below.
                default:
                    finish();
            }
            finish();
        } else {
            finish();
        }
    }

    public void jumpTo(Class<?> cls) {
        jumpToWithExtras(cls, (Bundle) null);
    }

    /**
     * Finishes this screen after starting the target, so callers need not finish it again.
     */
    public void jumpToWithExtras(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        this.startActivity(intent);
        this.finish();
    }

    public void updateSkipCountdown(int i) {

        ((TextView) findViewById(R.id.skip)).setText(i + getString(R.string.start_ad_skip));
    }

    /**
     * Cleared by the skip button and by an image tap so the pending three-second timer does not
     * also finish the screen.
     */
    boolean skipEnabled = true;

    /**
     * Returning true for every key consumes Back as well, so it cannot dismiss the ad.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
