/*
 * Shows the outcome of a refund for one order: a state icon and title, rows of basic refund
 * information, per-payment refund amounts and an optional link to a quick-refund page. The result
 * either arrives as a serialized extra from the refund form or, when absent, is fetched by order
 * id on resume through a GuardedCallback stamped with requestTime. showResult fills every section
 * from a RefundResultF, delegating to fillBaseInfo and fillDetailRows. Both clear their containers
 * before adding rows, so repeated calls do not duplicate them. onClick handles the back arrow, the
 * quick-refund link and the next button, whose target depends on whether the flow began from order
 * details.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.base.BaseUI;
import com.norterix.entity.rapidrefund.RefundResultF;
import com.norterix.net.ApiClient;
import com.norterix.net.GuardedCallback;
import com.norterix.utils.DialogUtils;

/**
 * 退货结果页面
 */
public class RefundResultActivity extends BaseUI implements View.OnClickListener {

    boolean fromOrderDetail = false;
    String orderId = null;
    RefundResultF refundResult;
    /**
     * block1 holds the base info rows, block2 wraps the refund detail section, and block3 is the
     * container that fillDetailRows fills.
     */
    LinearLayout baseInfoBlock, refundDetailBlock, detailRowsContainer;
    ScrollView resultScroll;
    /**
     * Stamp of the latest fetch; onBackPressed sets it to -1 so isCurrentRequest rejects any
     * earlier stamp.
     */
    long requestTime;

    /**
     * Used when no result is at hand; the screen then loads it by order id in onResume.
     */
    public static final void start(Context context, boolean fromOrderDetail, String orderId) {
        Intent intent = new Intent(context, RefundResultActivity.class);
        intent.putExtra("fromorderdetail", fromOrderDetail);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    public static final void start(Context context, boolean fromOrderDetail, String orderId,
                                   RefundResultF result) {
        Intent intent = new Intent(context, RefundResultActivity.class);
        intent.putExtra("fromorderdetail", fromOrderDetail);
        intent.putExtra("orderId", orderId);
        // The result travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra("data", result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromOrderDetail = getIntent().getBooleanExtra("fromorderdetail", false);
        orderId = getIntent().getStringExtra("orderId");
        refundResult = (RefundResultF) getIntent().getSerializableExtra("data");

        // find element
        resultScroll = findView(R.id.refundresult_result);
        baseInfoBlock = findView(R.id.refundresult_block1);
        refundDetailBlock = findView(R.id.refundresult_block2);
        detailRowsContainer = findView(R.id.refundresult_block3);
        // detailMoreLink is declared further down but assigned here, and it must be set before
        // showResult tags it.
        detailMoreLink = findView(R.id.refunddetail_more);

        findView(R.id.refundresult_next).setOnClickListener(this);
        findView(R.id.imgview_back).setOnClickListener(this);

        // 加载中
        ((TextView) findView(R.id.txt_titmain)).setText(getString(R.string.refundresult_loading));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 未获取到返回数据，直接请求数据
        if (refundResult == null) {
            DialogUtils.showLoading(this);
            androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<String, String>();
            params.put("OrderId", orderId);
            requestTime = System.currentTimeMillis();
            ApiClient.postApiWithParams(
                    "norterix.mapi.v4.order.refund.get",
                    params,
                    new GuardedCallback(
                            requestTime,
                            new RefundResultActivityCallback<>(this),
                            RefundResultF.class
                    )
            );
        } else {// 显示结果信息
            showResult(refundResult);
        }
    }

    TextView detailMoreLink;

    /**
     * 返回信息不为空，显示退货结果
     *
     * @param result
     */
    protected void showResult(RefundResultF result) {

        // The quick-refund URL rides on the view's tag, which onClick reads back before opening
        // it.
        detailMoreLink.setTag(result.getQuicknessRefundURL());

        detailMoreLink.setOnClickListener(this);

        // 显示结果界面
        resultScroll.setVisibility(View.VISIBLE);

        // 更新 Title
        ((TextView) findView(R.id.txt_titmain)).setText(result.getRefundStateText());

        // 退货状态
        String rfstate = result.getRefundState();
        ImageView iconState = findView(R.id.ic_refundstate);
        iconState.setVisibility(View.VISIBLE);
        // State "1" shows the in-progress icon and "2" the completed icon; any other value,
        // including null, hides the icon.
        if ("1".equals(rfstate)) {// 退货中
            iconState.setImageResource(R.drawable.ic_refundprompt);
        } else if ("2".equals(rfstate)) {// 已退货
            iconState.setImageResource(R.drawable.ic_refundthrough);
        } else {// Other
            iconState.setVisibility(View.GONE);
        }

        // 结果标题
        ((TextView) findView(R.id.title_1)).setText(result.getRefundResultTitle());
        ((TextView) findView(R.id.title_2)).setText(result.getRefundResultTips());

        fillBaseInfo(result);

        // The detail section is hidden by default and shown only when the result carries refund
        // details.
        refundDetailBlock.setVisibility(View.GONE);
        if (result.getRefundDetails() != null) {
            refundDetailBlock.setVisibility(View.VISIBLE);
            fillDetailRows(result);
        }

        // The quick-refund link row appears only when IsHasQuicknessRefund is "1".
        if ("1".equals(result.getIsHasQuicknessRefund())) {
            findView(R.id.refunddetail_more_layout).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.refunddetail_more_layout).setVisibility(View.GONE);
        }

    }

    private void fillDetailRows(RefundResultF result) {
        // Each payment channel adds one row only when its object exists and its flag is "1". The
        // container therefore holds zero, one or two rows, with balance first.
        detailRowsContainer.removeAllViews();
        // 余额
        if (result.getRefundDetails().getBalanceRefund() != null
                && "1".equals(result.getRefundDetails().getBalanceRefund().getIsHasBalanceRefund())) {
            // With a null root, inflate returns the inflated row itself, which is then added to
            // the container by hand.
            LinearLayout blockBalance = (LinearLayout)
                    getLayoutInflater().inflate(R.layout.view_refunddetailinfo, null, true);
            TextView balanceInfo;
            // label
            balanceInfo = blockBalance.findViewById(R.id.refunddetail_label);
            TextView refundAmount = blockBalance.findViewById(R.id.refunddetail_value);
            TextView refundHint = blockBalance.findViewById(R.id.refunddetail_hint);
            balanceInfo.setText(result.getRefundDetails().getBalanceRefund().getPaymentName());
            // The amount string is shown as given, with a yuan sign in front; for example "12.50"
            // becomes "¥12.50".
            refundAmount.setText(
                    "¥" + result.getRefundDetails().getBalanceRefund().getRefundAmount());
            refundHint
                    .setText(result.getRefundDetails().getBalanceRefund().getPaymentNameTips());

            detailRowsContainer.addView(blockBalance);
        }
        // 在线支付
        if (result.getRefundDetails().getOnLinePayRefund() != null
                && "1".equals(
                result.getRefundDetails().getOnLinePayRefund().getIsHasOnLineRefund())) {
            LinearLayout blockOnline = (LinearLayout)
                    getLayoutInflater().inflate(R.layout.view_refunddetailinfo, null, true);
            TextView onlineInfo;
            // label
            onlineInfo = blockOnline.findViewById(R.id.refunddetail_label);
            TextView refundAmount = blockOnline.findViewById(R.id.refunddetail_value);
            TextView refundHint = blockOnline.findViewById(R.id.refunddetail_hint);
            onlineInfo.setText(result.getRefundDetails().getOnLinePayRefund().getPaymentName());
            refundAmount.setText(
                    "¥" + result.getRefundDetails().getOnLinePayRefund()
                            .getOnLinePayRefundAmount());
            refundHint.setText(result.getRefundDetails().getOnLinePayRefund().getPaymentNameTips());

            detailRowsContainer.addView(blockOnline);
        }
    }

    private void fillBaseInfo(RefundResultF result) {
        // 清空
        baseInfoBlock.removeAllViews();
        // 订单号 - 退货编号 - 申请时间 - 退款方式 - 退货理由
        LinearLayout oSNLayout, rSNLayout, dateLayout, methodLayout, reasonLayout;
        // All five rows share one layout, and each gets its own label and value views from it.
        oSNLayout = (LinearLayout)
                getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);
        rSNLayout = (LinearLayout)
                getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);
        dateLayout = (LinearLayout)
                getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);
        methodLayout = (LinearLayout)
                getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);
        reasonLayout = (LinearLayout)
                getLayoutInflater().inflate(R.layout.view_refundbaseinfo, null, true);

        TextView oSNInfo, rSNInfo, dateInfo, methodInfo, reasonInfo;
        oSNInfo = oSNLayout.findViewById(R.id.refundbaseinfo_label);
        rSNInfo = rSNLayout.findViewById(R.id.refundbaseinfo_label);
        dateInfo = dateLayout.findViewById(R.id.refundbaseinfo_label);
        methodInfo = methodLayout.findViewById(R.id.refundbaseinfo_label);
        reasonInfo = reasonLayout.findViewById(R.id.refundbaseinfo_label);

        TextView oSNValue, rSNValue, dateValue, methodValue, reasonValue;
        oSNValue = oSNLayout.findViewById(R.id.refundbaseinfo_value);
        rSNValue = rSNLayout.findViewById(R.id.refundbaseinfo_value);
        dateValue = dateLayout.findViewById(R.id.refundbaseinfo_value);
        methodValue = methodLayout.findViewById(R.id.refundbaseinfo_value);
        reasonValue = reasonLayout.findViewById(R.id.refundbaseinfo_value);

        oSNInfo.setText(getString(R.string.refundresult_baseinfo_ordersn));
        rSNInfo.setText(getString(R.string.refundresult_baseinfo_refundsn));
        dateInfo.setText(getString(R.string.refundresult_baseinfo_applydate));
        methodInfo.setText(getString(R.string.refundresult_baseinfo_refundmethod));
        reasonInfo.setText(getString(R.string.refundresult_baseinfo_refundreason));

        oSNValue.setText(result.getSerialNumber());
        rSNValue.setText(result.getRefundNumber());
        dateValue.setText(result.getApplyDate());
        methodValue.setText(result.getRefundTypeName());
        reasonValue.setText(result.getRefundReason());

        // Order number, date and method rows are always added; refund number and reason rows only
        // when non-empty. For example, a result with no refund number and no reason shows three
        // rows.
        baseInfoBlock.addView(oSNLayout);
        if (!TextUtils.isEmpty(result.getRefundNumber())) {
            baseInfoBlock.addView(rSNLayout);
        }
        baseInfoBlock.addView(dateLayout);
        baseInfoBlock.addView(methodLayout);
        if (!TextUtils.isEmpty(result.getRefundReason())) {
            baseInfoBlock.addView(reasonLayout);
        }
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_refundresult);
        return R.layout.activity_refundresult;
    }

    private <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public boolean isCurrentRequest(long requestTime) {
        return this.requestTime == requestTime;
    }

    @Override
    public void onBackPressed() {
        // Resetting the stamp makes isCurrentRequest false for a fetch still in flight when the
        // user leaves.
        requestTime = -1;
        super.onBackPressed();
    }

    /**
     * Counterpart to the VISIBLE set in showResult.
     */
    protected void hideScroll() {
        resultScroll.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each branch tests the clicked view's id separately.
        if (v.getId() == R.id.imgview_back) {
            finish();
        }

        if (v.getId() == R.id.refunddetail_more) {
            Object urlObj = v.getTag();
            // A missing or empty URL tag makes the link do nothing.
            if(urlObj == null){
                return;
            }
            String url = (String) urlObj;
            if(TextUtils.isEmpty(url)){
                return;
            }
            X5WebViewActivity.open(mActivity, url);
        }

        if (v.getId() == R.id.refundresult_next) {
            // Coming from order details, next just closes this screen. Otherwise it opens order
            // details for the same order id, passed under "OrderId", and then closes.
            if (fromOrderDetail) {
                finish();
            } else {
                // 跳转到订单详情
                Bundle bundle = new Bundle();
                bundle.putString("OrderId", orderId);
                Redirect(UIOrderDetails.class, bundle);

                finish();
            }
        }
    }
}
