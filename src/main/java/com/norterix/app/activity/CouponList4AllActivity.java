/*
 * Shows the user's coupons in one of three page layouts and lets them submit a typed coupon code
 * for checking. onCreate reads COUPON_PAGE_TYPE from the intent and picks the matching page
 * processor, and initViews uses the same pageType to set the title, the help icon and the bottom
 * bar. The help icon opens a dialog pointed at explainText, which is set only in onCouponDescribe.
 * A submitted code goes to executeAsyncTask under "beforeSubmit". onAsyncTaskInBackground turns it
 * into an ApiClient2.beforeSubmitOrder request, and onAsyncTaskEnd turns the EOrderInfo reply into
 * a login prompt, a coupon notice or an error dialog.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.coupon.CouponListPage;
import com.norterix.app.coupon.CouponThreeTabPage;
import com.norterix.app.coupon.CouponTwoTabPage;
import com.norterix.app.fragment.CouponListFragment;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.unionphone.UnavailableCouponDialog;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.login.UILogin;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.net.ApiClient2;
import com.norterix.utils.DialogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class CouponList4AllActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, UnavailableCouponDialog.CouponActionListener,CouponListFragment.CouponDescribeListener {
    /**
     * Passed to the help dialog as its URL; it stays null until onCouponDescribe stores a value.
     */
    public String explainText;
    /**
     * Set to null in onAsyncTaskEnd when the server rejects the coupon and the coupon is shared.
     */
    ECoupon selectedCoupon;
    /**
     * Besides choosing the page processor, this value sets the title text, shows the help icon
     * only for 0, and makes the bottom bar visible in initViews only for 2.
     */
    public int pageType = 0;  //0 查看全部优惠券 1 选择优惠券 2 选择优惠券并显示底部操作栏
    /**
     * Read from the CouponListJumpType extra and passed only to CouponTwoTabPage.
     */
    private String jumpType;

    String usageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getName();
        // A missing extra gives 0, the view-all layout; any value other than 1 or 2 also falls
        // through to CouponThreeTabPage below.
        pageType = getIntent().getIntExtra("COUPON_PAGE_TYPE", 0);
        jumpType = getIntent().getStringExtra("CouponListJumpType");
        if(pageType == 2){
            setProcessor(new CouponTwoTabPage(this,jumpType));
        }
        else if(pageType == 1){
            // Only this page type reads the recommendid extra, which launchWithRecommend sets; a
            // page opened with launch gets null here.
            setProcessor(new CouponListPage(this,getIntent().getStringExtra("recommendid")));
        } else{
            setProcessor(new CouponThreeTabPage(this));
        }


        // initViews depends on pageType, which is already set from the intent at this point.
        initViews();
    }

    private void initViews(){
        try {
            // A read failure is only printed, which leaves usageText null.
            usageText = readText(getAssets().open("couponusagetxt.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        inputCode = (EditText) $(R.id.input_code);
        // Registered so that onTextChanged can turn the submit button on and off as the code is
        // typed.
        inputCode.addTextChangedListener(this);

        $(R.id.imgview_back).setOnClickListener(this);
        $(R.id.bottom_input_cancel).setOnClickListener(this);
        $(R.id.input_submit).setOnClickListener(this);



        ImageView workingCoupons = (ImageView) $(R.id.imgview_set);
        workingCoupons.setImageResource(R.drawable.ic_coupons_instructions);
        $(R.id.imgview_set).setOnClickListener(this);
        // Hidden first and shown again only for page type 0, so the select pages never offer the
        // usage help.
        workingCoupons.setVisibility(View.GONE);
        if(pageType == 0){
            workingCoupons.setVisibility(View.VISIBLE);
        }

        TextView txt_titmain = (TextView)$(R.id.txt_titmain);

        $(R.id.bottom_cancel).setOnClickListener(this);
        $(R.id.bottom_input).setOnClickListener(this);
        // Page types 1 and 2 share the select title, and 2 also reveals the bottom bar with the
        // not-use and exchange buttons; unknown values get the normal title.
        switch (pageType){
            case 0:
                txt_titmain.setText(getString(R.string.coupon_title_normal));
                break;
            case 1:
                txt_titmain.setText(getString(R.string.coupon_title_select));
                break;
            case 2:
                txt_titmain.setText(getString(R.string.coupon_title_select));
                $(R.id.bottom_layout).setVisibility(View.VISIBLE);
                break;
            default:
                txt_titmain.setText(getString(R.string.coupon_title_normal));
                break;

        }

    }


    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_couponlist4all);
        return 0;
    }


    @Override
    public void onClick(View view) {

        // The checks are separate ifs, not else-ifs; because the view ids differ, one click
        // matches at most one branch.
        if(R.id.imgview_back == view.getId()){
            finish();
        }

        if(R.id.imgview_set == view.getId()){
            // Opens a type-4 informing dialog whose content comes from explainText, so it shows
            // whatever onCouponDescribe last stored.
            EPlusTracker.trackAndSend(EPlusTracker.createMyCouponEvent("ygm.mycoupon.explain.click"));
            InformingBuilder informingBuilder = new InformingBuilder(this);
            informingBuilder.setType(4)
                    .setConfirmText(getResources().getString(R.string.coupon_iknow))
                    .setTitle(getResources().getString(R.string.coupon_usage))
                    .setUrl(explainText)
            .create().show();
        }

        if(R.id.bottom_cancel == view.getId()){
            EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.coupons.notuser.click").setYgm_action_type("1"));

            // The keyboard is hidden only when the code field is active for the input method and
            // some view has focus, because hideSoftInputFromWindow needs that view's window token.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive($(R.id.input_code))) {
                if (getCurrentFocus()!=null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            if(pageType == 0){
            } else {
            }

            // Finishes with RESULT_OK and no result Intent.
            setResult(RESULT_OK);
            finish();
        }

        if(R.id.bottom_input == view.getId()) {
            EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.coupons.exchange.click").setYgm_action_type("1"));
            // Swaps the bottom bar for the code-entry layer and shows its cancel button; the
            // bottom_input_cancel branch and onBackPressed undo exactly these three visibility
            // changes.
            $(R.id.bottom_input_layer).setVisibility(View.VISIBLE);
            $(R.id.bottom_layout).setVisibility(View.GONE);
            $(R.id.bottom_input_cancel).setVisibility(View.VISIBLE);
            $(R.id.input_code).requestFocus();
            // The keyboard is requested 200 ms later on a Timer thread, which gives requestFocus
            // time to take effect; calling showSoftInput at once may not open it.
            new Timer().schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) $(R.id.input_code).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput($(R.id.input_code), 0);
                }
            }, 200);
        }
        // Reverses the bottom_input branch: it hides the keyboard, restores the bottom bar and
        // hides the entry layer.
        if(R.id.bottom_input_cancel == view.getId()) {

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            $(R.id.bottom_input_layer).setVisibility(View.GONE);
            $(R.id.bottom_layout).setVisibility(View.VISIBLE);
            $(R.id.bottom_input_cancel).setVisibility(View.GONE);
        }
        if(R.id.input_submit == view.getId()){
            // onTextChanged keeps this button disabled while the field is empty; the text is sent
            // exactly as typed, without trimming.
            submitCode(inputCode.getText().toString());
        }
    }

    /**
     * Assigned in initViews and read when submit is clicked.
     */
    EditText inputCode;

    /**
     * The code is wrapped as the only element of the params array, which onAsyncTaskInBackground
     * reads as params[0].
     */
    public void submitCode(String code){
        executeAsyncTask("beforeSubmit", new Object[]{code});
    }


    // Reads the whole stream; lines are joined without separators
    private static String readText(InputStream in) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        // Uses the platform default charset. A read error part way through returns what was read
        // so far, and the finally block closes the reader whenever it was created.
        try {
            r = new BufferedReader(new InputStreamReader(in));
            String readLine = null;
            while ((readLine = r.readLine()) != null) {
                sb.append(readLine);
            }
        } catch (IOException e) {

        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();

    }

    /**
     * Starts the page with only the page type, so a type-1 page opened this way has no
     * recommendid.
     */
    public static final void launch(Context context, int pageType) {
        Intent launchIntent = new Intent();
        launchIntent.setClass(context, CouponList4AllActivity.class);
        launchIntent.putExtra("COUPON_PAGE_TYPE", pageType);
        context.startActivity(launchIntent);
    }
    /**
     * Same as launch but adds recommendid, which onCreate passes on only when pageType is 1.
     */
    public static final void launchWithRecommend(Context context, int pageType,String recommendid) {
        Intent launchIntent = new Intent();
        launchIntent.setClass(context, CouponList4AllActivity.class);
        launchIntent.putExtra("COUPON_PAGE_TYPE", pageType);
        launchIntent.putExtra("recommendid", recommendid);
        context.startActivity(launchIntent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Null or empty text disables submit, and any other length enables it. For example,
        // deleting the last character gives length 0, which greys the button out again.
        if(charSequence == null){
            disableSubmit();
            return;
        }

        if(charSequence != null && charSequence.length() <= 0){
            disableSubmit();
            return;
        }

        enableSubmit();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Background and enabled state change together, so the button's look always matches whether it
     * can be clicked; disableSubmit mirrors this.
     */
    private void enableSubmit(){
        TextView input_submit = (TextView)$(R.id.input_submit);
        input_submit.setBackgroundResource(R.drawable.bg_button_4_1_0_confirm);
        input_submit.setEnabled(true);
    }

    private void disableSubmit(){
        TextView input_submit = (TextView)$(R.id.input_submit);
        input_submit.setBackgroundResource(R.drawable.bg_button_4_1_0_disablel);
        input_submit.setEnabled(false);
    }

    @Override
    public void onGoCollect(Object param, ECoupon cp) {
        // Opens the promotion list for this coupon's code and closes the coupon screen.
        PromotionListActivity.startByCoupon(mActivity,cp.getCouponCode());
        finish();
    }

    @Override
    public void onCouponDescribe(String tag, Object param) {
        // param is cast to String, so a value of any other type throws here; tag is not read.
        explainText =(String)param;
    }

    @Override
    public void onCouponSkipped(Object param, ECoupon cp) {

    }
    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        // Loading is dismissed before any branch runs, so it also closes when the result is null.
        DialogUtils.dismissLoading();
        try {
            if(result != null){
                EOrderInfo retInfo = (EOrderInfo)result;
                // Response code "2001" ends handling with a dialog whose confirm button opens
                // UILogin and closes this screen.
                if("2001".equals(retInfo.getRspCode())){
                    InformingBuilder informingBuilder = new InformingBuilder(mActivity);
                    informingBuilder.setType(1)
                            .setContent(getString(R.string.duplicated_login))
                            .setCallback(new InformingBuilder.Callback() {
                                @Override
                                public void onConfirm(Object o) {
                                    Redirect(UILogin.class);
                                    finish();
                                }

                                @Override
                                public void onCancelClick(Object o) {

                                }

                                @Override
                                public void onShow(Object o) {
                                }

                                @Override
                                public void onDismiss(Object o) {
                                }

                                @Override
                                public void onButtonClick(android.view.View button, Object tag) {

                                }
                            }).create().show();
                    return;
                }
                // A null rspCode throws here, and the catch below swallows it, so no dialog
                // appears.
                if(retInfo.getRspCode().equals("1")){
                    // With rspCode "1", a missing couponValidate or any isCanUse other than "1"
                    // counts as unusable; an isCanUse of "1" shows nothing at all.
                    if(retInfo.getCouponValidate() == null || !"1".equals(retInfo.getCouponValidate().getIsCanUse())){
                        if(selectedCoupon != null && selectedCoupon.isShared()){
                            selectedCoupon = null;
                        }

                        String tipTxt = getString(R.string.coupon_disabled);
                        // The server tip replaces the default text only when isCanUse is exactly
                        // "0" and tipText is non-empty.
                        if(retInfo.getCouponValidate() != null && "0".equals(retInfo.getCouponValidate().getIsCanUse())
                                && !TextUtils.isEmpty(retInfo.getCouponValidate().getTipText())){
                            tipTxt = retInfo.getCouponValidate().getTipText();
                                if(!TextUtils.isEmpty(retInfo.getCouponValidate().getTipValue()) && tipTxt.contains("@")){
                                    // Every "@" becomes tipValue in red. For example, tipText
                                    // "Spend @ more" with tipValue "10" is shown as "Spend 10
                                    // more" with 10 in #ff6353.
                                    tipTxt = tipTxt.replace("@","<font color=\"#ff6353\">" + retInfo.getCouponValidate().getTipValue() + "</font>");
                                }
                        }
                        Spanned spanMessage = ColorUtils.fromHtml(tipTxt);
                        InformingBuilder informingBuilder = new InformingBuilder(this);
                        informingBuilder.setType(5)
                                .setCancelText(getString(R.string.coupon_returncart))
                                .setConfirmText(getResources().getString(R.string.coupon_iknow))
                                .setTitle(getString(R.string.coupon_notice))
                                .setSpannedContent(spanMessage)
                                .setCallback(new InformingBuilder.Callback() {
                                    @Override
                                    public void onConfirm(Object o) {
                                    }

                                    @Override
                                    public void onCancelClick(Object o) {
                                        // Cancel, labelled return-to-cart, broadcasts
                                        // "change_activity" with ActivityCode 3 and IsFromMain
                                        // false, then redirects to MainActivity and finishes; the
                                        // error dialog below repeats these steps.
                                        Intent i = new Intent("change_activity");
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("ActivityCode", 3);
                                        bundle.putBoolean("IsFromMain", false);
                                        i.putExtras(bundle);
                                        sendBroadcast(i);
                                        Redirect(MainActivity.class);
                                        finish();
                                    }

                                    @Override
                                    public void onShow(Object o) {
                                    }

                                    @Override
                                    public void onDismiss(Object o) {
                                    }

                                    @Override
                                    public void onButtonClick(android.view.View button, Object tag) {

                                    }
                                }).create().show();;


                    }

                } else {
                    // Any rspCode other than "1" and "2001" shows the server's rspMsg in a type-2
                    // dialog, after clearing a shared selected coupon as the branch above does.
                    if(selectedCoupon != null && selectedCoupon.isShared()){
                        selectedCoupon = null;
                    }
                    InformingBuilder informingBuilder = new InformingBuilder(this);
                    informingBuilder.setType(2)
                            .setCancelText(getString(R.string.coupon_returncart))
                            .setConfirmText(getResources().getString(R.string.coupon_iknow))
                            .setContent(retInfo.getRspMsg())
                            .setCallback(new InformingBuilder.Callback() {
                                @Override
                                public void onConfirm(Object o) {
                                }

                                @Override
                                public void onCancelClick(Object o) {
                                    Intent i = new Intent("change_activity");
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ActivityCode", 3);
                                    bundle.putBoolean("IsFromMain", false);
                                    i.putExtras(bundle);
                                    sendBroadcast(i);
                                    Redirect(MainActivity.class);
                                    finish();
                                }

                                @Override
                                public void onShow(Object o) {
                                }

                                @Override
                                public void onDismiss(Object o) {
                                }

                                @Override
                                public void onButtonClick(android.view.View button, Object tag) {

                                }
                            }).create().show();;


                }

            } else {
                // A null result shows only the refresh-failed short text.
                showShortText(R.string.dialog_refresh_failed);
            }
        } catch (Exception e){

        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) throws UnsupportedEncodingException {
        // Sends an EOrderInfo whose coupon holds the typed code (params[0]); taskName is not used.
        EOrderInfo orderInfo = new EOrderInfo();
        // Only the coupon code is filled in; every other EOrderInfo field keeps its default.
        ECoupon coupon = new ECoupon();
        coupon.setCouponCode((String) params[0]);
        orderInfo.setCoupon(coupon);

        return ApiClient2.beforeSubmitOrder(orderInfo);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        // Paired with DialogUtils.dismissLoading at the top of onAsyncTaskEnd.
        DialogUtils.showLoading(this);

    }

    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus()!=null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Back first closes the code-entry layer if it is open and restores the bottom bar; only
        // when the layer is already hidden does back leave the screen.
        if($(R.id.bottom_input_layer).getVisibility() == View.VISIBLE){
            $(R.id.bottom_input_layer).setVisibility(View.GONE);
            $(R.id.bottom_layout).setVisibility(View.VISIBLE);
            $(R.id.bottom_input_cancel).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
