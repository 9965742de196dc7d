/*
 * Lists the user's cash coupons and lets the user pick some toward an order. It keeps a running
 * total of the picks in hundredths (selectedTotal) and a map from coupon code to coupon id. The
 * list is loaded after the header is sized and rebuilt from scratch on each load, with the
 * server's preselected coupons counted in. It is reloaded when the binding screen returns 95571.
 * Confirming returns the selected codes and the total in hundredths with result code 95571.
 */
package com.norterix.app.settlement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseActivity;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CashCouponBean;
import com.norterix.entity.model.CashCouponEntity;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.SafeToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CashCouponSelectActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout couponContainer;
    private RelativeLayout headerTop;
    private RelativeLayout headerBottom;
    private TextView priceText;
    private TextView useButton;
    private View emptyView;
    private View scrollView;
    /**
     * Amount due from the launch intent, multiplied by 100 before it is compared with
     * selectedTotal; 0 when the extra is missing.
     */
    private Double actuallyPayAmount;
    /**
     * Sum of the selected coupon prices in hundredths, e.g. prices "12.5" and "30" give 1250 +
     * 3000 = 4250.
     */
    private int selectedTotal = 0;
    /**
     * Keyed by coupon code, so the same code cannot be counted twice; the values are coupon ids,
     * which getSelectedCodes does not return.
     */
    private Map<String, String> selectedCodes = new HashMap<>();
    /**
     * "#.00" keeps two decimals but drops a zero integer part, which is why formatSelectedTotal
     * handles 0 separately.
     */
    private DecimalFormat df = new DecimalFormat("#.00");
    private CashCouponBean cashCouponBean;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_cash_coupon_select);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        adjustLayout();
    }

    private void initViews() {
        //事件追踪：进入现金券列表事件
        EPlusTracker.trackAndSend(EPlusTracker.createCashCouponsEvent("ygm.cashcoupons.view", "0"));

        actuallyPayAmount = getIntent().getDoubleExtra("ActuallyPayAmount", 0);
        priceText = (TextView) findViewById(R.id.text_cash_coupon_price);
        couponContainer = (LinearLayout) findViewById(R.id.cash_coupon_container);
        headerTop = (RelativeLayout) findViewById(R.id.layout_header_top);
        headerBottom = (RelativeLayout) findViewById(R.id.layout_header_bottom);
        useButton = (TextView) findViewById(R.id.cash_coupon_use);
        emptyView = findViewById(R.id.cash_coupon_empty);
        scrollView = findViewById(R.id.cash_coupon_scroll_view);
        useButton.setOnClickListener(this);
        findViewById(R.id.imgview_back).setOnClickListener(this);
        findViewById(R.id.cash_coupon_binding).setOnClickListener(this);

        ((TextView) findViewById(R.id.txt_titmain)).setText("选择现金劵");
    }

    private void adjustLayout() {
        int screenWith = DensityHelper.getInstance(this).getScreenWidth();
        // Header heights scale from a 1080-wide design: on a 720-pixel screen, 720/1080*173 =
        // 115.33 gives 115, and 192 gives 128.
        headerTop.setLayoutParams(new LinearLayout.LayoutParams(screenWith, (int)(screenWith / 1080d * 173)));
        headerBottom.setLayoutParams(new LinearLayout.LayoutParams(screenWith, (int)(screenWith / 1080d * 192)));

        // The coupon request starts only after the headers are sized.
        loadCashCoupons();
    }

    private void loadCashCoupons() {
        RequestBuilder.with(this).setShowLoading(true).setApiCode("api/settle/Settle/GetUserCashCoupon").execute(new ResponseCallback<BaseResponseBean<CashCouponBean>>() {
            @Override
            public void onError(Exception e, int rawStatusCode) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(BaseResponseBean<CashCouponBean> responseBean) {
                if (responseBean.isSuccessful()) {

                    cashCouponBean = responseBean.getData();
                    // Rendering is skipped for an empty list, so views from an earlier load stay
                    // in the container but are hidden by updateEmptyState.
                    if (cashCouponBean.getCashCoupons() != null && !cashCouponBean.getCashCoupons().isEmpty()) {
                        renderCashCoupons();
                    }

                    updateEmptyState(cashCouponBean.getCashCoupons() == null || cashCouponBean.getCashCoupons().isEmpty());
                } else {
                    SafeToast.show(CashCouponSelectActivity.this, responseBean.getMessage());
                }
            }
        });
    }

    private String formatSelectedTotal() {
        if (selectedTotal == 0) {
            return "￥0.00";
        } else {
            // E.g. 4250 hundredths gives "￥42.50".
            return "￥" + df.format(selectedTotal / 100d);
        }
    }

    private void renderCashCoupons() {
        couponContainer.removeAllViews();

        // The totals restart from zero because every rebuild recounts the coupons the server marks
        // as selected.
        selectedTotal = 0;
        selectedCodes.clear();
        priceText.setText(formatSelectedTotal());
        for (final CashCouponEntity entity : cashCouponBean.getCashCoupons()) {
            View cashCouponItemView = LayoutInflater.from(this).inflate(R.layout.view_cash_coupon_item, null);
            TextView cardNum = (TextView) cashCouponItemView.findViewById(R.id.text_cash_coupon_card_num);
            cardNum.setText(entity.getCashCouponCode());
            TextView price = (TextView) cashCouponItemView.findViewById(R.id.text_cash_coupon_price);
            TextView cashCouponStatus = (TextView) cashCouponItemView.findViewById(R.id.text_cash_coupon_status);
            price.setText("￥" + df.format(Double.parseDouble(entity.getPrice())));
            final CheckBox checkBox = (CheckBox) cashCouponItemView.findViewById(R.id.checkbox_cash_coupon_select);
            // The checked state is set before any listener is attached, so preselected coupons are
            // counted only by the lines below, not twice.
            checkBox.setChecked(entity.isIsSelected());
            if (entity.isIsSelected()) {
                selectedCodes.put(entity.getCashCouponCode(), entity.getCashCouponId());
                selectedTotal += Math.round(Double.parseDouble(entity.getPrice()) * 100);
            }
            if (selectedTotal > 0) {
                priceText.setText(formatSelectedTotal());
            }
            // Clicking the row toggles the checkbox; for unusable coupons the hidden checkbox has
            // no listener, so the click leaves the totals unchanged.
            cashCouponItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            // Only status 0 coupons can be selected; the others show their status text instead of
            // a checkbox.
            if (entity.getStatus() == 0) {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Set before the limit check; a refused pick clears it again through the
                        // re-entry described below.
                        entity.setIsSelected(isChecked);
                        long itemTotal = Math.round(Double.parseDouble(entity.getPrice()) * 100);
                        if (isChecked) {
                            // The limit is checked before adding, so one coupon may push the total
                            // past the amount due. With 50.00 due (5000) and 4000 selected, a
                            // 20.00 coupon is accepted and the total becomes 6000; the next pick
                            // is then refused.
                            if (selectedTotal >= actuallyPayAmount * 100) {
                                SafeToast.show(CashCouponSelectActivity.this, "现金券已达应付金额");
                                // Unchecking here re-enters this listener with isChecked false;
                                // the code is not in the map yet, so that call returns without
                                // changing the total.
                                checkBox.setChecked(false);
                                return;
                            }
                            selectedTotal += itemTotal;
                            selectedCodes.put(entity.getCashCouponCode(), entity.getCashCouponId());
                        } else {
                            // Stops that re-entry, or any uncheck of a coupon that was never
                            // counted, from subtracting.
                            if (!selectedCodes.containsKey(entity.getCashCouponCode())) {
                                return;
                            }
                            selectedCodes.remove(entity.getCashCouponCode());
                            // Clamped so the total never goes below zero.
                            if (selectedTotal >= itemTotal) {
                                selectedTotal -= itemTotal;
                            } else {
                                selectedTotal = 0;
                            }
                        }
                        priceText.setText(formatSelectedTotal());
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
                cashCouponStatus.setVisibility(View.VISIBLE);
                cashCouponStatus.setText(entity.getStatusText());
            }

            couponContainer.addView(cashCouponItemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.cash_coupon_binding:
                Intent intent = new Intent(this, CashCouponBindingActivity.class);
                // Defaults to false, then takes the server's flag once the coupon list has loaded.
                intent.putExtra("IsShowValidCode", false);
                if (cashCouponBean != null) {
                    intent.putExtra("IsShowValidCode", cashCouponBean.isShowValidCode());
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.cash_coupon_use:
                Intent data = new Intent();
                // The list holds the map's keys, which are coupon codes, in HashMap iteration
                // order.
                data.putExtra("CashCouponIds", getSelectedCodes());
                data.putExtra("CashCouponTotal", selectedTotal);
                setResult(95571, data);
                finish();
                break;
        }
    }

    private ArrayList<String> getSelectedCodes() {
        ArrayList<String> list = new ArrayList<>();
        if (selectedCodes.size() > 0) {
            Set set = selectedCodes.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                list.add(entry.getKey().toString());
            }
        }

        return list;
    }

    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the binding screen; reloading resets the selection to what the server
        // reports.
        if (requestCode == 0 && resultCode == 95571) {
            loadCashCoupons();
        }
    }
}
