/*
 * Loads the coupons that apply to the settlement's commodities and shows them in two pager tabs,
 * available and unavailable, each one a CouponFragment that reports back through the
 * CouponSelectListener methods. The two beans from the Intent drive both requests: the response
 * bean supplies the commodity list for the coupon query and the current coupon code, and the body
 * bean is edited and sent again when the user types a code. A failed coupon load shows a retry
 * view that calls loadCoupons again, and while the code input row is open the back key closes that
 * row first.
 */
package com.norterix.app.settlement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norterix.app.R;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.Errors;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.GetUserCouponSettleBody;
import com.norterix.entity.model.GetUserCouponSettleResponse;
import com.norterix.entity.model.RefreshSettleBodyBean;
import com.norterix.entity.model.RefreshSettleResponseBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.KeyboardUtils;

import java.util.ArrayList;

/**
 * Lets the user pick a coupon for the settlement, enter a coupon code, or use none. Each of these
 * returns with setResult(RESULT_OK) plus extras. Leaving by back or the title bar
 * sets no result here.
 */
public class SettlementCouponActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, CouponFragment.CouponSelectListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View inputLayout;
    private EditText couponEdit;
    private View editButton;

    /**
     * Index 0 holds the available coupons and index 1 the unavailable ones. The list stays null
     * until the coupon query succeeds, and the pager adapter, the page listener and the back key
     * all read it by index.
     */
    private ArrayList<CouponFragment> fragments;

    /**
     * Records which tab asked for the code input, so the back key restores the bottom layout of
     * that same fragment.
     */
    private int currentTab = 0;
    /**
     * Built once from the response bean's commodity list and reused by a retry, since the null
     * check in loadCoupons skips rebuilding it.
     */
    private GetUserCouponSettleBody couponSettleBody;
    private RefreshSettleResponseBean responseBean;
    private RefreshSettleBodyBean bodyBean;

    public static void start(Activity activity, RefreshSettleResponseBean responseBean, RefreshSettleBodyBean bodyBean){
        Intent intent = new Intent(activity,SettlementCouponActivity.class);
        intent.putExtra("RefreshSettleResponseBean",responseBean);
        intent.putExtra("RefreshSettleBodyBean",bodyBean);
        // The caller receives the result in onActivityResult under request code 115.
        activity.startActivityForResult(intent,115);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_settlement_coupon);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
        loadCoupons();
    }

    private void loadCoupons(){
        // The retry view is hidden again before each attempt, so it only shows for the latest
        // failure.
        $(R.id.failed_refresh).setVisibility(View.GONE);

        responseBean = (RefreshSettleResponseBean) getIntent().getSerializableExtra("RefreshSettleResponseBean");
        bodyBean = (RefreshSettleBodyBean) getIntent().getSerializableExtra("RefreshSettleBodyBean");

        if (couponSettleBody == null){
            couponSettleBody = new GetUserCouponSettleBody();
            if (responseBean != null){
                couponSettleBody.setCommodityList(responseBean.getCommodityList());
            }
        }
        // Without commodities no request is sent; the user only sees a message, and the retry view
        // stays hidden.
        if (couponSettleBody.getCommodityList() == null || couponSettleBody.getCommodityList().size() == 0){
            showShortText("订单商品数据异常，建议重启App");
            return;
        }

        RequestBuilder.with(mActivity)
                .setApiCode("api/settle/Settle/GetUserCouponSettle")
                .setRequestBody(couponSettleBody)
                .execute(new ResponseCallback<BaseResponseBean<GetUserCouponSettleResponse>>() {
                    @Override
                    public void onError(Exception e, int what) {
                        $(R.id.failed_refresh).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<GetUserCouponSettleResponse> response) {
                        // Both fragments take the current coupon code from the response bean, and
                        // the last argument is the tab index, 0 or 1.
                        if (response.isSuccessful()){
                            fragments = new ArrayList<>();

                            CouponFragment f1 = CouponFragment.newInstance(response.getData().getAvailableCoupons(),responseBean.getCouponInfo().getCouponCode(),0);
                            f1.setCouponSelectListener(SettlementCouponActivity.this);
                            fragments.add(f1);

                            CouponFragment f2 = CouponFragment.newInstance(response.getData().getUnavailableCoupons(),responseBean.getCouponInfo().getCouponCode(),1);
                            f2.setCouponSelectListener(SettlementCouponActivity.this);
                            fragments.add(f2);

                            CouponPagerAdapter adapter = new CouponPagerAdapter(getSupportFragmentManager());
                            viewPager.setAdapter(adapter);
                            // setupWithViewPager rebuilds the tabs from the adapter's page titles,
                            // replacing the two tabs added in initViews.
                            tabLayout.setupWithViewPager(viewPager);
                            // A jump type of 2 opens the unavailable tab; any other value stays on
                            // the first.
                            if (responseBean.getCouponInfo().getJumpType() == 2){
                                viewPager.setCurrentItem(1);
                            }
                        }else {
                            showShortText(response.getMessage());
                        }
                    }
                });
    }


    private void initViews(){
        $(R.id.failed_refresh).setVisibility(View.GONE);

        tabLayout = (TabLayout) $(R.id.activity_settlement_coupon_tabLayout);
        viewPager = (ViewPager) $(R.id.activity_settlement_coupon_viewpager);
        editButton = $(R.id.activity_settlement_coupon_edit_btn);
        inputLayout = $(R.id.activity_settlement_coupon_input_layout);
        couponEdit = (EditText) $(R.id.activity_settlement_coupon_edit);

        $(R.id.activity_settlement_coupon_edit_btn).setOnClickListener(this);
        couponEdit.addTextChangedListener(this);
        $(R.id.failed_refresh).setOnClickListener(this);

        // These tabs show until the coupon query succeeds and the pager takes the tabs over.
        tabLayout.addTab(tabLayout.newTab().setText("当前可用"));
        tabLayout.addTab(tabLayout.newTab().setText("当前不可用"));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Switching page closes the code input and restores the bottom layouts of both
                // fragments. The event only comes once loadCoupons has set an adapter, by which
                // time fragments is filled.
                inputLayout.setVisibility(View.GONE);
                fragments.get(0).showBottomLayout();
                fragments.get(1).showBottomLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTitleBar(){
        TextView strTitle = findViewById(R.id.txt_titmain);
        strTitle.setText("选择优惠券");
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onNotUseCoupon() {
        Intent intent = new Intent();
        // Only this flag is sent, so the caller gets no coupon code extra in this case.
        intent.putExtra("isManualNoUseCoupon",true);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onConvertCoupon(int currentTab) {
        // Kept so the back key can restore the bottom layout on the same tab.
        this.currentTab = currentTab;
        inputLayout.setVisibility(View.VISIBLE);
        couponEdit.requestFocus();
        KeyboardUtils.showKeyboard(couponEdit,mActivity);
    }

    @Override
    public void onCouponSelected(String couponCode,int position) {
        Intent intent = new Intent();
        // Both flags are false, so the caller has to apply couponCode itself; the position
        // argument is not passed on.
        intent.putExtra("isManualNoUseCoupon",false);
        intent.putExtra("isCheckCodeSuccess",false);
        intent.putExtra("coupon_code",couponCode);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_settlement_coupon_edit_btn){
            // The keyboard is hidden before the request starts, so it is not left over the error
            // dialog or the closing page.
            KeyboardUtils.hideKeyboard(couponEdit,mActivity);
            submitCouponCode();
        }else if (v.getId() == R.id.failed_refresh){
            loadCoupons();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // While the input row is open, back only closes it and the event is consumed;
            // otherwise the default handling closes the page with no result set.
            if (inputLayout.getVisibility() == View.VISIBLE){
                inputLayout.setVisibility(View.GONE);
                fragments.get(currentTab).showBottomLayout();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The submit button is enabled exactly while the field holds at least one character.
        if (s != null && s.length() > 0){
            editButton.setEnabled(true);
        }else{
            editButton.setEnabled(false);
        }
    }
    public void showErrorDialog(String msg) {
        // A type 2 dialog whose cancel button leaves for the main screen, while its confirm
        // callback does nothing.
        InformingBuilder informingBuilder = new InformingBuilder(this)
                .setType(2)
                .setCancelText(this.getString(R.string.coupon_returncart))
                .setConfirmText(this.getResources().getString(R.string.coupon_iknow))
                .setContent(msg)
                .setCallback(new InformingBuilder.Callback() {
                    @Override
                    public void onCancelClick(Object object) {
                        // ask the main screen to switch to the cart page
                        Intent intent = new Intent("change_activity");
                        Bundle bundle = new Bundle();
                        bundle.putInt("ActivityCode", 3);
                        bundle.putBoolean("IsFromMain", false);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                        Redirect(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onConfirm(Object object) {

                    }

                    @Override
                    public void onButtonClick(View v, Object object) {

                    }

                    @Override
                    public void onShow(Object object) {

                    }

                    @Override
                    public void onDismiss(Object object) {

                    }
                });
        informingBuilder.create().show();
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    private void submitCouponCode(){
        // The body bean from the Intent is changed in place: the typed code, coupon type 1, manual
        // no-use false and settle type 8 replace whatever it held before the request.
        if (bodyBean.getCouponInfo() == null){
            showShortText("服务器开小差啦~请重启APP");
            return;
        }
        bodyBean.getCouponInfo().setCouponCode(couponEdit.getText().toString());
        bodyBean.getCouponInfo().setCouponType(1);
        bodyBean.getCouponInfo().setManualNoUseCoupon(false);
        bodyBean.setSettleType(8);

        RequestBuilder.with(this)
                .setApiCode("api/settle/Settle/RefreshSettle")
                .setRequestBody(bodyBean)
                .execute(new ResponseCallback<BaseResponseBean<RefreshSettleResponseBean>>() {
                    @Override
                    public void onError(Exception e, int what) {
                        e.printStackTrace();
                        showErrorText(Errors.E_10001);
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<RefreshSettleResponseBean> response) {
                        // On success the refreshed bean goes back to the caller with
                        // isCheckCodeSuccess true. On a failed response the server message shows
                        // in the error dialog and the page stays open.
                        if (response.isSuccessful()){
                            responseBean = response.getData();
                            Intent intent = new Intent();
                            intent.putExtra("isCheckCodeSuccess",true);
                            intent.putExtra("RefreshSettleResponseBean",responseBean);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            showErrorDialog(response.getMessage());
                        }
                    }
                });
    }

     /**
      * Pages and the page count come straight from fragments, so this adapter may only be created
      * after fragments is filled, as loadCoupons does.
      */
     class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Any position other than 0 gets the second title, and both texts match the tabs that
            // initViews adds.
            if (position == 0){
                return "当前可用";
            }else {
                return "当前不可用";
            }
        }
    }

}
