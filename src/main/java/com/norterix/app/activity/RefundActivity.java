/*
 * Drives a two-step refund application for one order: a reason step and a parameters step, each a
 * fragment in the same content container, switched by showing one and hiding the other. onResume
 * copies the order id into a shared RefundRequestF, masks the screen and requests the available
 * refund methods. onRefundMethodsLoaded stores the methods, removes the mask and opens the reason
 * step. Both fragments get the same request and methods objects, nextStep and submitRefund
 * validate fields on that request, and a successful submission ends in openResult, which hands
 * over to the result screen.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentUI;
import com.norterix.app.fragment.RefundFragment;
import com.norterix.app.fragment.RefundReasonFragment;
import com.norterix.app.listener.BackClickListener;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.rapidrefund.RefundMethodsF;
import com.norterix.entity.rapidrefund.RefundRequestF;
import com.norterix.entity.rapidrefund.RefundResultF;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.GuardedCallback;
import com.norterix.utils.DialogUtils;

public class RefundActivity extends BaseFragmentUI {

    // 退货理由
    RefundReasonFragment reasonFragment;
    // 退货参数
    RefundFragment paramsFragment;

    /**
     * Read and cleared by takeFirstLoad; backToReason sets it again each time the reason step is
     * shown.
     */
    boolean firstLoad = true;

    // 返回首次加载标记并将其清除
    public boolean takeFirstLoad() {
        boolean val = firstLoad;
        firstLoad = false;
        return val;
    }

    // 上一步监听器
    BackClickListener backListener;
    // 退货方式信息
    RefundMethodsF refundMethods;
    // 退货请求对象
    RefundRequestF refundRequest = new RefundRequestF();
    String orderId;
    boolean fromOrderDetail = false;

    /**
     * The two extras are read back in onResume under the keys "OrderId" and "refer".
     */
    public static final void start(Context context, String orderId, boolean fromOrderDetail) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("refer", fromOrderDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backListener = new BackClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_refundapply);
        return R.layout.activity_refundapply;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extras are read in onResume, so every resume re-reads the order id. The refund methods
        // are requested until they have loaded, and a successful load returns the flow to the reason step.
        fromOrderDetail = getIntent().getBooleanExtra("refer", false);

        orderId = getIntent().getStringExtra("OrderId");

        if (refundRequest == null) {
            refundRequest = new RefundRequestF();
        }
        refundRequest.setOrderId(orderId);

        // Once methods have loaded, later resumes only refresh the order id on the request and
        // skip the header, mask and network call.
        if (refundMethods != null) {
            return;
        }

        initHeader();

        // With no order id the header is set, but the mask stays hidden and no request is made.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        // 未获取到退货方式前显示图层，禁止操作
        displayMask();

        requestRefundMethods();
    }

    protected void showMask(){
        findView(R.id.refundapply_mask).setVisibility(View.VISIBLE);
    }

    long requestTime;

    /**
     * 加载退货方式信息
     */
    private void requestRefundMethods() {
        DialogUtils.showLoading(this);
        // The request is stamped with the current time. The same value is handed to
        // GuardedCallback, and isCurrentRequest compares against it.
        requestTime = System.currentTimeMillis();
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<String, String>();
        params.put("OrderId", orderId);
        ApiCallback callback = new GuardedCallback(
                requestTime,
                new RefundMethodsCallback<>(this),
                RefundMethodsF.class
        );
        ApiClient.postApiWithParams("norterix.mapi.v4.order.refund.beforecreate", params, callback);
    }

    /**
     * 初始化 Header
     */
    private void initHeader() {
        findView(R.id.imgview_back).setOnClickListener(backListener);
        ((TextView) findView(R.id.txt_titmain)).setText(getString(R.string.refund_creason_title));
    }

    private void displayMask() {
        findView(R.id.refundapply_mask).setVisibility(View.VISIBLE);
    }

    private <T extends View> T findView(int id) {
        return findViewById(id);
    }

    protected boolean isCurrentRequest(long requestTime){
        return this.requestTime == requestTime;
    }

    /**
     * 退货方式信息加载成功
     *
     * @param refundMethods
     */
    protected void onRefundMethodsLoaded(RefundMethodsF refundMethods) {
        this.refundMethods = refundMethods;
        initHeader();
        // 隐藏图层，允许操作
        findView(R.id.refundapply_mask).setVisibility(View.GONE);
        backToReason();
    }

    /**
     * 0 while the reason step is shown, 1 while the parameters step is shown; onBackPressed
     * branches on it.
     */
    int step = 0;

    /**
     * 前往下一步，选择参数
     */
    public void nextStep() {
        // Moving on requires a reason already set on the shared request.
        if (TextUtils.isEmpty(refundRequest.getReason())) {
            showLongText(getString(R.string.refund_hint_creason));
            return;
        }
        // go to params
        step = 1;
        ((TextView) findView(R.id.txt_titmain)).setText(getString(R.string.refund_params_title));
        // The parameters fragment is created and added once, under tag "page1"; later visits
        // refresh its data and show it again.
        if (paramsFragment == null) {
            paramsFragment = new RefundFragment();
            paramsFragment.setParams(this, refundRequest, refundMethods);
            getSupportFragmentManager().beginTransaction().add(R.id.refundapply_content, paramsFragment, "page1")
                    .hide(reasonFragment).commit();
            return;
        } else {
            paramsFragment.setParams(this, refundRequest, refundMethods);
            getSupportFragmentManager().beginTransaction().show(paramsFragment).hide(reasonFragment).commit();
        }
    }

    /**
     * 切换回选择理由页面
     */
    public void backToReason() {
        step = 0;
        // Resetting the flag lets takeFirstLoad report a first load again each time the reason
        // step reappears.
        this.firstLoad = true;
        ((TextView) findView(R.id.txt_titmain)).setText(getString(R.string.refund_creason_title));
        if (reasonFragment == null) {
            reasonFragment = new RefundReasonFragment();
            reasonFragment.setRefundData(this, refundRequest, refundMethods);
            getSupportFragmentManager().beginTransaction().add(R.id.refundapply_content, reasonFragment, "page0")
                    .commit();
        } else {
            reasonFragment.setRefundData(this, refundRequest, refundMethods);
            // The parameters fragment is hidden only if it was ever created.
            if (paramsFragment != null) {
                getSupportFragmentManager().beginTransaction().show(reasonFragment).hide(paramsFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(reasonFragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Setting -1 makes isCurrentRequest return false for any stamp taken from
        // System.currentTimeMillis, so a methods response arriving after back was pressed no
        // longer matches.
        requestTime = -1;
        // From the reason step, back closes the screen; from the parameters step, it returns to
        // the reason step instead.
        if (step == 0) {
            finish();
        }
        if (step == 1) {
            backToReason();
        }
    }

    /**
     * 提交退货
     */
    public void submitRefund() {
        // Submission requires a refund type on the request; its display text from refundMethods
        // becomes the tracking event's tag.
        if (TextUtils.isEmpty(refundRequest.getRefundType())) {
            showLongText(getString(R.string.refund_params_hint));
            return;
        }

        EPlus event = EPlusTracker.createUserCenterEvent("ygm.order.refund.create")
                .setYgm_action_type("1");
        event.setYgm_action_tag(refundMethods.getRefundTypeText(refundRequest.getRefundType()));
        EPlusTracker.trackAndSend(event);

        DialogUtils.showLoading(this);

        // The submission uses a fixed stamp of 0 and leaves requestTime untouched.
        ApiClient.postApiWithObject(
                "norterix.mapi.v4.order.refund.create", refundRequest,
                new GuardedCallback(
                        0L,
                        new RefundResultCallback<>(this),
                        RefundResultF.class
                )
        );
    }

    /**
     * 退货成功,打开退货结果页面
     *
     * @param data 退货结果信息
     */
    public void openResult(RefundResultF data) {
        // When fromOrderDetail is true, the result page's next button just finishes instead of
        // opening order details.
        RefundResultActivity.start(this, fromOrderDetail, orderId, data);
        finish();
    }
}
