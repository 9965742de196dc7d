/*
 * Shows the user's boxes as swipeable pager pages with a dot indicator, an account balance, a
 * recharge popup and a recording overlay. initViews wires the header buttons, and initData wires
 * the body views and calls loadEboxInfo. A successful device-list response then fills fragments,
 * the pager, the URL fields and the dots through showEboxInfo. The click handlers read URLs that
 * stay null until that response arrives. onResume re-fetches the list when the shared Session flag
 * is set, and re-fetches the balance after a recharge screen was launched. The public
 * set/start/stop methods drive the RecordView overlay and the list background.
 */
package com.norterix.Ebox.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.Ebox.adapter.RechargeMethodAdapter;
import com.norterix.Ebox.adapter.ViewPagerAdapter;
import com.norterix.Ebox.entity.EboxInfoDataEntity;
import com.norterix.Ebox.entity.EboxInfoEntity;
import com.norterix.Ebox.fragment.EboxActivateFragment;
import com.norterix.Ebox.fragment.EboxHomeDefaultFragment;
import com.norterix.Ebox.fragment.EboxHomeFragment;
import com.norterix.Ebox.widget.ClawView;
import com.norterix.Ebox.widget.RecordView;
import com.norterix.Ebox.widget.RecorderGradientView;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.UIRecharge;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.BottomPopup;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;
import com.norterix.utils.SpanPriceFormatter;
import com.norterix.utils.LinkNavigator;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EboxHomeActivity extends BaseBoxFragmentActivity {

    public static ThreadGroup refreshThreadGroup = new ThreadGroup("Ebox-Refresh-Group");

    private TextView balanceText;

    /**
     * Holds the balance string from the device-list response; refreshBalance writes the newer
     * value only to balanceText, not to this field.
     */
    private String balance;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * One page per device in response order, followed by one default page, so a list index equals
     * a pager position. onPageSelected and updateDots rely on this.
     */
    private ArrayList<Fragment> fragments;
    /**
     * This and rechargeUrl are copied from the device-list response; until then they are null, and
     * the recharge branches skip navigation because of their isEmpty checks.
     */
    private String cardRechargeDescUrl;
    private String rechargeUrl;
    private LinearLayout recorderBg;
    private RecordView recordView;

    private View recorderBgCover;

    /**
     * Set only when a recharge screen was actually started; onResume consumes it once to re-query
     * the balance after returning.
     */
    private boolean balanceRefreshPending = false;

    private View headerCover;
    private RelativeLayout couponBtn;
    private RelativeLayout orderFormBtn;
    /**
     * Filled by showEboxInfo only; refreshFragments leaves it unchanged.
     */
    private String orderCenterUrl;
    private ImageView backImg;
    private TextView titleText;

    @Override
    protected int getLayoutResId() {
        // The layout is applied here directly and 0 is returned in place of a resource id.
        setContentView(R.layout.activity_ebox_home);
        return 0;
    }

    @Override
    protected void initViews() {
        backImg = findView(R.id.imgview_back);
        titleText = findView(R.id.txt_titmain);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setTextColor(ColorUtils.getColor(getResources(), R.color.black_deep));
        titleText.setText(getResources().getString(R.string.bound_home_title));

        couponBtn = findView(R.id.ebox_coupon_btn);
        couponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(AnalyticsTracker.pageEvent("home", "ygm.diandian.home.couponscenter.click")
                        .setYgm_action_type("1").setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
                Intent intent = new Intent(EboxHomeActivity.this,BoxCouponListActivity.class);
                startActivity(intent);
            }
        });

        orderFormBtn = findView(R.id.ebox_orderform_btn);
        orderFormBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(AnalyticsTracker.pageEvent("home", "ygm.diandian.home.ordercenter.click")
                        .setYgm_action_type("1").setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
                // A tap before the device list has loaded does nothing beyond the analytics event.
                if(!TextUtils.isEmpty(orderCenterUrl)){
                    X5WebViewActivity.open(EboxHomeActivity.this,orderCenterUrl);
                }
            }
        });

    }

    /**
     * Reassigned on every pay-button tap; the listeners below reach the popup through this field,
     * so they hide whichever popup was created last.
     */
    BottomPopup.PopupCallback payDialog = null;

    @Override
    protected void initData() {
        balanceText = findView(R.id.home_account_money_text);

        recorderBg = findView(R.id.ebox_home_recorder_bg);
        recorderBgCover = findView(R.id.ebox_home_recorder_bgcover);
        headerCover = findView(R.id.header_cover);
        recordView = findView(R.id.ebox_record_anim_view);
        // The countdown-finish callback only logs.
        recordView.setOnCountDownListener(new RecordView.OnCountDownListener() {
            @Override
            public void onCountDownFinish() {
                LogUtils.debug("ebox","蒙版计时结束");
            }
        });
        findView(R.id.home_pay_btn).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  AnalyticsTracker.track(AnalyticsTracker.clickEvent("ygm.bearpaw.recharge.click"));
                  DisplayMetrics metrics = new DisplayMetrics();
                  getWindowManager().getDefaultDisplay().getMetrics(metrics);
                  // Converts 140 dp to pixels for the popup height; at density 2.0 that is 280.0,
                  // and the int cast in showPopup truncates any fraction.
                  float popupHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, metrics);
                  View bottomView = LayoutInflater.from(mActivity).inflate(R.layout.layout_uiaccountinfobottomwindowbottomview,
                        null, true);
                  bottomView.setLayoutParams(BottomPopup.createLayoutParams(mActivity, Gravity.LEFT | Gravity.TOP));
                  // The bottom view acts as the cancel control: it records the cancel action and
                  // hides the popup.
                  bottomView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          AnalyticsTracker.track(AnalyticsTracker.clickEvent("ygm.bearpaw.rechargechoose.click")
                                  .setYgm_action_tag(getString(R.string.useraction_ebox_recharge_cancel)));
                          payDialog.onHidden();
                      }
                  });
                  payDialog = new BottomPopup(mActivity).setAdapter(new RechargeMethodAdapter(mActivity, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // The popup is hidden before branching, so a tap with any tag closes it.
                          payDialog.onHidden();
                          // The tapped row's Integer tag picks the action: 0 opens the online
                          // recharge link, and 1 opens UIRecharge with the description URL in the
                          // "CardDesc" extra. Any other value only closes the popup.
                          if ((Integer) v.getTag() == 0) {
                              AnalyticsTracker.track(AnalyticsTracker.clickEvent("ygm.bearpaw.rechargechoose.click")
                                      .setYgm_action_tag(getString(R.string.useraction_ebox_recharge_online)));
                              if (!TextUtils.isEmpty(rechargeUrl)) {
                                  LinkNavigator.startActivityByLinkType(mActivity, 3, rechargeUrl);
                                  /**
                                   * 在线充值
                                   */
                                  balanceRefreshPending = true;
                              }
                          }
                          else if ((Integer) v.getTag() == 1) {
                              AnalyticsTracker.track(AnalyticsTracker.clickEvent("ygm.bearpaw.rechargechoose.click")
                                      .setYgm_action_tag(getString(R.string.useraction_ebox_recharge_deposit)));
                              if (!TextUtils.isEmpty(cardRechargeDescUrl)) {
                                  /**
                                   * 充值说明
                                   */
                                  Intent intent = new Intent();
                                  intent.putExtra("CardDesc", cardRechargeDescUrl);
                                  intent.setClass(mActivity, UIRecharge.class);
                                  startActivity(intent);
                                  balanceRefreshPending = true;
                              }
                          }
                      }
                  }, metrics)).setAnchorView(findViewById(R.id.activity_ebox_home)).setRecyclerListener(new RecyclerView.RecyclerListener() {
                      @Override
                      public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                      }
                  }).setBottomView(bottomView).showPopup((int) popupHeight);
                  // onShown is called on the callback returned by showPopup, after the popup has
                  // been displayed.
                  payDialog.onShown();
              }
          });
        viewPager = findView(R.id.home_viewPager);
        dotsLayout = findView(R.id.linear_guide_dots);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a drag with the index of the leftmost visible page, so
                // the highlighted dot follows the drag, not just the settled page.
                updateDots(position);
            }

            @Override
            public void onPageSelected(int position) {
                try{
                    // i counts every fragment, including activation and default pages, so it stays
                    // equal to the pager position even though only EboxHomeFragment pages are
                    // acted on.
                    int i = 0;
                    for (Fragment f : fragments) {
                        if (f instanceof EboxHomeFragment) {
                            EboxHomeFragment fragment = (EboxHomeFragment) f;
                            // The selected home page resumes its claw and every other home page
                            // pauses, so only the visible one animates; this matters because all
                            // pages are kept alive offscreen.
                            if (position == i)
                    fragment.resumeClaw();
                else
                    fragment.pauseClaw();
            }
            i++;
        }
    }catch (Exception exception){
        exception.printStackTrace();
    }

}

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadEboxInfo();
    }

    /**
     * Dot i is highlighted when i equals position; this works because buildDots adds exactly one
     * dot per page in page order.
     */
    private void updateDots(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) dotsLayout.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.mipmap.page_now);
            } else {
                imageView.setImageResource(R.mipmap.page);
            }
        }
    }

    /**
     * Same request as refreshEboxInfo, but a failure here only closes the loading dialog without a
     * message.
     */
    private void loadEboxInfo() {
        DialogUtils.showLoading(mActivity);
        ApiClient.postApi("norterix.mapi.v3.qkuser.qkdevice.list.get", new ApiCallback<EboxInfoEntity>() {
            @Override
            public void onError(Exception error, int code) {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(EboxInfoEntity entity, ApiRequest.ApiHead responseStatus) {
                DialogUtils.dismissLoading();
                // Only a response code of "1" is treated as success; any other code shows the
                // server's message, and nothing is built.
                if(responseStatus.getRspCode().equals("1")){
                    LogUtils.debug("ebox","盒子的数量："+entity.getQks().size());
                    // Stores the voice-detail URL in the shared Session so it is available outside
                    // this activity.
                    Session.getInstance().setQkVoiceDetailUrl(entity.getQkVoiceDetailUrl());
                    showEboxInfo(entity);
                }else{
                    showLongText(responseStatus.getMessage());
                }
            }
        });
    }

    private void showEboxInfo(EboxInfoEntity entity) {

        orderCenterUrl = entity.getOrderCenterUrl();

        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < entity.getQks().size(); i++) {
            // Status "0" gets an activation page with the device id; any other status, including
            // null, gets a home page with the whole device entry and its index. For example,
            // statuses "0","1","1" give activate, home(1), home(2), then default: 4 pages and 4
            // dots.
            if ("0".equals(entity.getQks().get(i).getActivateStatus())) {
                fragments.add(EboxActivateFragment.newInstance(entity.getQks().get(i).getQkDeviceId(),entity.getAdInfos()));
            } else {
                fragments.add(EboxHomeFragment.newInstance(entity.getQks().get(i),i));
            }
        }
        fragments.add(EboxHomeDefaultFragment.newInstance(entity.getAdInfos()));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());

        balance = entity.getBalance();
        cardRechargeDescUrl = entity.getCardRechargeDescUrl();
        rechargeUrl = entity.getRechargeUrl();
        // With an empty balance, balanceText keeps whatever it already showed.
        if(!TextUtils.isEmpty(balance)){
            SpanPriceFormatter.getInstance().setRelativeSizeText(balanceText,"¥"+balance,0.8f,1);
        }

        buildDots();
    }

    private void buildDots() {
        // Clears the old dots first, so repeated calls after a refresh do not stack indicators.
        dotsLayout.removeAllViews();
        // 小圆点图标
        for (int i = 0; i < fragments.size(); i++) {
            ImageView imageViewPage = new ImageView(this);
            // The first dot is always highlighted on rebuild, matching the page the pager shows
            // after a new adapter is set.
            if (i == 0) {
                imageViewPage.setImageResource(R.mipmap.page_now);
            } else {
                imageViewPage.setImageResource(R.mipmap.page);
            }
            imageViewPage.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // These margins are raw pixels, not dp, so dot spacing varies with screen density.
            linearParams.leftMargin = 20;
            linearParams.rightMargin = 20;
            dotsLayout.addView(imageViewPage, linearParams);
        }
    }

    /**
     * Unlike loadEboxInfo, this shows an error text on failure and rebuilds only the pages,
     * leaving the balance and the URLs from the first load unchanged.
     */
    public void refreshEboxInfo() {
        DialogUtils.showLoading(mActivity);
        ApiClient.postApi("norterix.mapi.v3.qkuser.qkdevice.list.get", new ApiCallback<EboxInfoEntity>() {
            @Override
            public void onError(Exception error, int code) {
                DialogUtils.dismissLoading();
                showLongText("请求服务器异常");
            }

            @Override
            public void onSuccess(EboxInfoEntity entity, ApiRequest.ApiHead responseStatus) {
                DialogUtils.dismissLoading();
                if(responseStatus.getRspCode().equals("1")){
                    LogUtils.debug("ebox","update盒子的数量："+entity.getQks().size());
                    Session.getInstance().setQkVoiceDetailUrl(entity.getQkVoiceDetailUrl());
                    refreshFragments(entity);
                }else{
                    showLongText(responseStatus.getMessage());
                }
            }
        });
    }

    /**
     * fragments is cleared and refilled in place rather than reassigned, and is created here when
     * showEboxInfo has not run yet.
     */
    private void refreshFragments(EboxInfoEntity entity) {
        // The pager's existing child views are removed before the new adapter is attached.
        viewPager.removeAllViewsInLayout();
        viewPager.removeAllViews();

        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        fragments.clear();
        // 重新产生碎片
        for (int i = 0; i < entity.getQks().size(); i++) {
            if ("0".equals(entity.getQks().get(i).getActivateStatus())) {
                fragments.add(EboxActivateFragment.newInstance(entity.getQks().get(i)
                        .getQkDeviceId(),entity.getAdInfos()));
            } else {
                fragments.add(EboxHomeFragment.newInstance(entity.getQks().get(i),i));
            }
        }
        fragments.add(EboxHomeDefaultFragment.newInstance(entity.getAdInfos()));

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        // Kept equal to the new page count, as in showEboxInfo.
        viewPager.setOffscreenPageLimit(fragments.size());

        buildDots();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared as soon as the request is sent, so a failed refresh is not retried
        // on later resumes.
        if (Session.getInstance().isEboxListChanged()) {
            refreshEboxInfo();
            Session.getInstance().setEboxListChanged(false);
        }

        if(balanceRefreshPending){
            refreshBalance();
            // Cleared after a single request, so each recharge launch triggers at most one balance
            // query.
            balanceRefreshPending = false;
        }
    }

    private void refreshBalance(){
        // Errors are ignored, and a non-"1" code leaves the shown balance untouched.
        ApiClient.postApi("norterix.mapi.user.get", new ApiCallback() {
            @Override
            public void onError(Exception error, int code) {
                // 无声处理异常
            }

            @Override
            public void onSuccess(Object data, ApiRequest.ApiHead response) {
                try {
                    if(response.getRspCode().equals("1")){
                        // The payload is expected as a JSON string; a parse failure is only
                        // printed.
                        JSONObject responseJson = new JSONObject((String)data);
                        // optString returns an empty string when "Balance" is absent, which would
                        // display "¥" alone.
                        String balance = responseJson.optString("Balance");
                        SpanPriceFormatter.getInstance().setRelativeSizeText(balanceText,"¥"+balance,0.8f,1);
                    }
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * The recording methods below pass straight through to recordView; setRecordModel sets the
     * model before the countdown seconds.
     */
    public void setVolume(int volume) {
        recordView.setVolume(volume);
    }

    public void setRecordModel(int model, int second) {
        recordView.setModel(model);
        recordView.setCountdownTime(second);
    }

    /**
     * Showing the overlay attaches touchBlocker to the cover and the header cover so touches there
     * are consumed. Hiding only changes visibility and leaves the listeners attached.
     */
    public void setRecorderVisible(boolean visible) {
        if(visible){
            recorderBg.setVisibility(View.VISIBLE);
            recorderBgCover.setOnTouchListener(touchBlocker);
            headerCover.setVisibility(View.VISIBLE);
            headerCover.setOnTouchListener(touchBlocker);
        }else{
            recorderBg.setVisibility(View.GONE);
            headerCover.setVisibility(View.GONE);
        }
    }

    // 给录制按钮一个蒙版 拦截触屏操作
    View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    public void startRecord() {
        recordView.startAnim();
    }

    public void stopRecord() {
        recordView.stopAnim();
    }

    /**
     * Looks the view up on every call instead of caching it in a field.
     */
    public void setListBgVisible(boolean visible) {
        findViewById(R.id.ebox_home_list_bg).setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The shared list is emptied and the adapter notified before super.onDestroy runs.
        if(fragments!=null){
            fragments.clear();
        }
        if(pagerAdapter!=null){
            pagerAdapter.notifyDataSetChanged();
        }
        super.onDestroy();
        // The bitmap recycling is a static call on each widget class, made after super.onDestroy.
        ClawView.recycleBitmaps();
        RecorderGradientView.recycleBitmaps();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page-entry event with the referrer from the shared Session, right after
        // super.onCreate.
        AnalyticsTracker.track(AnalyticsTracker.pageEvent("home", "ygm.diandian.home.into")
                .setYgm_action_type("0").setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
    }
}
