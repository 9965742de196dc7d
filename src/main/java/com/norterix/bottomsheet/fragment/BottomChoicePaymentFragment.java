/*
 * Shows a bottom sheet for choosing how an order is paid. On creation it sets the Session's
 * current order from its order info and posts a cash-refresh request built from that order. It
 * then renders the returned amount, the discount text and the payment-group rows into addLayout.
 * Switching the prepaid deposit on or off edits the current order in Session and refreshes again,
 * so the server recomputes everything and the sheet is rebuilt. The pay button either hands off to
 * the PaymentListener or, when the prepaid deposit is used, fetches the pay-password status and
 * then prompts the user to set one up or reports through onPayError.
 */
package com.norterix.bottomsheet.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.UICompleteAccountInfo;
import com.norterix.app.UIPhoneVerification;
import com.norterix.app.dialog.AccountInfoDialog;
import com.norterix.app.dialog.alert.AlertDialogBuilder;
import com.norterix.entity.Session;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EPayGroup;
import com.norterix.entity.model.EPayPassword;
import com.norterix.entity.model.EPayWay;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.AccountUtil;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;
import com.norterix.utils.RequestParamsBuilder;

/**
 * 底部选择支付方式弹窗
 *
 */
public class BottomChoicePaymentFragment extends BottomBaseFragment {

    /**
     * Kept from initViews so that showOrderInfo and addPaymentGroups can inflate row views long
     * after onCreateView has returned.
     */
    private LayoutInflater inflater;
    private TextView payButton, dealText, favorableText;
    private LinearLayout addLayout;
    /**
     * May stay null; every call through it is guarded, so results are silently dropped until
     * setPaymentListener is called.
     */
    private PaymentListener listener;

    /**
     * No arguments are passed; everything the sheet shows comes from Session.
     */
    public static BottomChoicePaymentFragment newInstance() {
        BottomChoicePaymentFragment fragment = new BottomChoicePaymentFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_choice_payment, container, false);
        LogUtils.log("bottom", "BottomChoicePaymentFragment---onCreateView");
        // initViews must run first, because refreshOrderInfo uses payButton and builds its body
        // from the current order that initViews puts into Session.
        initViews(view);
        refreshOrderInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("bottom", "BottomChoicePaymentFragment---onResume");
    }

    /**
     * Reached only when the prepaid deposit is in use, either straight from the pay button or
     * after the user confirms the invoice dialog. The loading dialog is dismissed on both the
     * error and success paths, and only a response code of "1" goes on to checkPayPassword.
     */
    private void loadPayPasswordInfo() {
        DialogUtils.showLoading(getActivity());
        ApiClient.postApi("norterix.mapi.user.paypwd.getinfo", new ApiCallback<EPayPassword>() {

            @Override
            public void onError(Exception e, int id) {
                DialogUtils.dismissLoading();
                showToast(getString(R.string.dialog_refresh_failed));
            }

            @Override
            public void onSuccess(EPayPassword response, ApiRequest.ApiHead apiResponse) {
                DialogUtils.dismissLoading();
                if ("1".equals(apiResponse.getCode())) {
                    checkPayPassword(response);
                } else {
                    showToast(apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * When the flag is "0" the user is prompted to set a password, with one message if a bound
     * phone exists and another if it does not. Confirming either prompt goes to handleVerification
     * with that phone. For any other flag value, the server's error time and return message are
     * handed to the listener's onPayError.
     */
    private void checkPayPassword(EPayPassword response) {
        if ("0".equals(response.getIsHasPayPwd())) {
            // Read once and captured as final so that both dialog callbacks see the same value.
            final String phone = AccountUtil.getBindPhone(context.getApplicationContext());
            if (!TextUtils.isEmpty(phone)) {
                new AlertDialogBuilder(context)
                        .setStyle(3)
                        .setConfirmText("去设置")
                        .setMessage("您还未设置支付密码，为了您账户安全，快去设置支付密码吧~")
                        .setButtonListener(new AlertDialogBuilder.ButtonListener() {
                            @Override
                            public void onDismiss(Object o) {
                            }

                            @Override
                            public void onNeutral(Object o) {
                            }

                            @Override
                            public void onCancel(Object o) {
                            }

                            @Override
                            public void onConfirm(Object o) {
                                // Only this branch sends an analytics event; the no-phone branch
                                // below does not.
                                handleVerification(phone);
                                AnalyticsTracker.track(AnalyticsTracker.buildEvent("ygm.settle.popup.set.predeposit.password.click"));
                            }

                            @Override
                            public void onViewBind(View dialog, Object o) {

                            }
                        })
                        .create()
                        .show();
            } else {
                new AlertDialogBuilder(context)
                        .setStyle(3)
                        .setConfirmText("去绑定")
                        .setMessage(getResources().getString(R.string.verifi_nosetting_dialog_prompt1))
                        .setButtonListener(new AlertDialogBuilder.ButtonListener() {
                            @Override
                            public void onDismiss(Object o) {
                            }

                            @Override
                            public void onNeutral(Object o) {
                            }

                            @Override
                            public void onCancel(Object o) {
                            }

                            @Override
                            public void onConfirm(Object o) {
                                // The phone is empty on this branch, so handleVerification takes
                                // its account-based path.
                                handleVerification(phone);
                            }

                            @Override
                            public void onViewBind(View dialog, Object o) {

                            }
                        })
                        .create()
                        .show();
            }
        } else {
            if (listener != null) listener.onPayError(response.getPayPwdErrorTime(), response.getReturnMsg());
        }
    }

    /**
     * There are three outcomes: an empty phone and an empty user account open AccountInfoDialog;
     * an empty phone with an account present opens UICompleteAccountInfo with INTENT_TYPE 1; a
     * non-empty phone opens UIPhoneVerification.
     */
    private void handleVerification(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            if (TextUtils.isEmpty(Session.getInstance().getUserAccount())) {
                new AccountInfoDialog(context).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_TYPE", 1);
                openActivity(UICompleteAccountInfo.class, bundle);
            }
        } else {
            openActivity(UIPhoneVerification.class);
        }
    }

    /**
     * The head carries the method, city, user and token from Session, and the body is built from
     * the current order. A success replaces the current order with the response, so later toggles
     * and clicks act on the refreshed order. An error, or any code other than "1", clears the
     * rows, keeps the button disabled and calls onPaymentUnavailable(true).
     */
    private void refreshOrderInfo() {
        // The button stays disabled while the request is in flight, so a click cannot act on the
        // order as it was before the refresh.
        payButton.setEnabled(false);
        DialogUtils.showLoading(getActivity());
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.getHead().setMethod("norterix.mapi.v4.cash.refresh");
        builder.getHead().setCityId(Session.getInstance().getCityId());
        builder.getHead().setUserId(Session.getInstance().getUserId());
        builder.getHead().setToken(Session.getInstance().getToken());
        // The same method string is the tag that onDestroyView cancels.
        ApiClient.postApiWithParams("norterix.mapi.v4.cash.refresh", builder.build(Session.getInstance().getCurrentOrder()), new ApiCallback<EOrderInfo>() {

            @Override
            public void onError(Exception e, int id) {
                DialogUtils.dismissLoading();
                showToast(getString(R.string.dialog_refresh_failed));
                e.printStackTrace();
                payButton.setEnabled(false);
                addLayout.removeAllViews();
                if (listener != null) listener.onPaymentUnavailable(true);
            }

            @Override
            public void onSuccess(EOrderInfo response, ApiRequest.ApiHead apiResponse) {
                DialogUtils.dismissLoading();
                if ("1".equals(apiResponse.getCode())) {
                    // The stored session key is replaced only when the response carries a
                    // non-empty one.
                    if (!TextUtils.isEmpty(apiResponse.getSessionKey())) {
                        Session.getInstance().setSessionKey(apiResponse.getSessionKey());
                    }
                    // This must come before showOrderInfo, because the pay button's click handler
                    // reads the order from Session rather than from the info parameter.
                    Session.getInstance().setCurrentOrder(response);
                    payButton.setEnabled(true);
                    showOrderInfo(response);
                } else {
                    payButton.setEnabled(false);
                    addLayout.removeAllViews();
                    showToast(apiResponse.getMessage());
                    if (listener != null) listener.onPaymentUnavailable(true);
                }
            }
        });
    }

    /**
     * With null, zero or one payment groups, a single row is shown with its arrow image hidden and
     * no click listener. If the groups are null or empty the row's text stays unset; with one
     * group it shows the name of that group's first pay way. With two or more groups the rows are
     * built by addPaymentGroups.
     */
    private void showOrderInfo(final EOrderInfo info) {
        if (TextUtils.isEmpty(info.getOnlinePayDiscountText())) {
            favorableText.setVisibility(View.GONE);
        } else {
            favorableText.setVisibility(View.VISIBLE);
            favorableText.setText(info.getOnlinePayDiscountText());
        }
        // The amount string is shown exactly as returned, with a ¥ sign in front.
        dealText.setText("¥" + info.getPayAmount());
        // Each refresh re-renders from scratch, so the rows from the previous render are removed
        // first.
        addLayout.removeAllViews();
        if (info.getPayGroups() == null || info.getPayGroups().size() <= 1) {
            View payView = inflater.inflate(R.layout.item_payment_layout, null);
            payView.findViewById(R.id.img_btn).setVisibility(View.GONE);
            TextView textView = (TextView) payView.findViewById(R.id.payment_way_text);
            if (info.getPayGroups() != null && info.getPayGroups().size() > 0) {
                textView.setText(((EPayWay) ((EPayGroup) info.getPayGroups().get(0)).getPayWays().get(0)).getPaymentName());
            }
            addLayout.addView(payView);
        } else {
            addPaymentGroups(info);
        }
        // The listener is set again on every render. At click time: if the prepaid deposit is used
        // and the invoice is chosen, the confirm dialog is shown and then the password check; if
        // the prepaid deposit is used without an invoice, the password check runs directly;
        // otherwise onPayGroupClick(3) is called.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(Session.getInstance().getCurrentOrder().getPrepaidDeposit().getIsUsePrepaidDeposit())) {
                    if ("1".equals(Session.getInstance().getCurrentOrder().getInvoice().getIsUserChoose())) {
                        confirmPrepaidDeposit();
                    } else {
                        loadPayPasswordInfo();
                    }
                } else {
                    if (listener != null) listener.onPayGroupClick(3);
                }
            }
        });
    }

    /**
     * Asks the user to confirm that the amount paid from the prepaid deposit cannot be invoiced.
     * Only Confirm goes on to the password check; Cancel and dismiss do nothing.
     */
    private void confirmPrepaidDeposit() {
        new AlertDialogBuilder(context)
                .setStyle(2)
                .setConfirmText("继续支付")
                .setCancelText("取消")
                .setMessage("预存款支付的金额将不可开具发票，是否继续?")
                .setButtonListener(new AlertDialogBuilder.ButtonListener() {
                    @Override
                    public void onDismiss(Object o) {
                    }

                    @Override
                    public void onNeutral(Object o) {
                    }

                    @Override
                    public void onCancel(Object o) {
                    }

                    @Override
                    public void onConfirm(Object o) {
                        loadPayPasswordInfo();
                    }

                    @Override
                    public void onViewBind(View dialog, Object o) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Rows are added in this order: an optional red note, the prepaid-deposit row with its toggle,
     * a row titled from group 1 that reports 0 when clicked, and a row titled from group 2 that
     * reports 1 when clicked. Group 0 gets no titled row of its own here.
     */
    private void addPaymentGroups(final EOrderInfo info) {
        if (!TextUtils.isEmpty(info.getOnlinePayNoDiscountNote())) {
            View promptView = inflater.inflate(R.layout.include_configuration_prompt_textview, null);
            TextView textView = (TextView) promptView.findViewById(R.id.settlement_tips_text);
            textView.setTextColor(Color.parseColor("#ff6353"));
            textView.setText(info.getOnlinePayNoDiscountNote());
            addLayout.addView(promptView);
        }
        View payView = inflater.inflate(R.layout.item_payment_prepaid_layout, null);
        TextView moneyText = (TextView) payView.findViewById(R.id.prepaid_money_text);
        final ToggleButton switchBtn = (ToggleButton) payView.findViewById(R.id.prepaid_money_switch_btn);
        // The span starts at index 2, just after the two leading characters, so only the ¥ sign
        // and the balance are coloured. For example, a balance of 12.50 gives an 8-character
        // string whose span covers "¥12.50".
        SpannableString ss = new SpannableString("可用¥" + info.getAcct().getBalance());
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6353")), 2, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // When the deposit can be used, the toggle is enabled and its checked state follows the
        // use flag. When it cannot be used and there is no tip, the row reads that no deposit is
        // available and the toggle is disabled. When it cannot be used but a tip exists, the
        // toggle stays enabled and the balance is shown, so a tap shows the tip. In both of these
        // last two cases the toggle is unchecked.
        if ("1".equals(info.getPrepaidDeposit().getIsCanUsePrepaidDeposit())) {
            moneyText.setText(ss);
            switchBtn.setEnabled(true);
            if ("1".equals(info.getPrepaidDeposit().getIsUsePrepaidDeposit())) {
                switchBtn.setChecked(true);
            } else {
                switchBtn.setChecked(false);
            }
        } else {
            if (TextUtils.isEmpty(info.getPrepaidDeposit().getPrepaidDepositTip())) {
                moneyText.setText("您当前无预存款可用");
                switchBtn.setEnabled(false);
            } else {
                switchBtn.setEnabled(true);
                moneyText.setText(ss);
            }
            switchBtn.setChecked(false);
        }
        // Computed once per render and captured by both the toggle and the group-row listeners.
        final boolean offlineSelected = "1".equals(info.getIsSelectedOfflinePay());
        // If a tip exists, the tap is undone and the tip is shown, and no request is sent.
        // Otherwise, switching on sets the offline flag to "0" and the use flag to "1", and
        // switching off sets the use flag to "0". Either way the sheet is then refreshed, so the
        // server recomputes the amount and the rows.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(info.getPrepaidDeposit().getPrepaidDepositTip())) {
                    switchBtn.setChecked(false);
                    showToast(info.getPrepaidDeposit().getPrepaidDepositTip());
                } else {
                    if (((ToggleButton) v).isChecked()) {
                        if (offlineSelected)
                            Session.getInstance().getCurrentOrder().getPayments().clear();
                        Session.getInstance().getCurrentOrder().setIsSelectedOfflinePay("0");
                        Session.getInstance().getCurrentOrder().getPrepaidDeposit().setIsUsePrepaidDeposit("1");
                    } else {
                        Session.getInstance().getCurrentOrder().getPrepaidDeposit().setIsUsePrepaidDeposit("0");
                    }
                    refreshOrderInfo();
                }
            }
        });
        addLayout.addView(payView);
        // The payment text goes into the group-1 row only when offline pay is not selected and
        // either the deposit is unused or multi-payment is "1". For example, a used deposit with
        // multi-payment "0" leaves the row without payment text.
        if (info.getPayGroups().size() > 1) {
            View groupView = inflater.inflate(R.layout.item_payment_layout, null);
            TextView typeText = (TextView) groupView.findViewById(R.id.payment_type_text);
            typeText.setText(((EPayGroup) info.getPayGroups().get(1)).getGroupTitle());
            if (!offlineSelected) {
                if ("1".equals(info.getPrepaidDeposit().getIsUsePrepaidDeposit())) {
                    if ("1".equals(info.getIsMultiPayment())) {
                        TextView textView = (TextView) groupView.findViewById(R.id.payment_way_text);
                        textView.setText(info.getPaymentText());
                    }
                } else {
                    TextView textView = (TextView) groupView.findViewById(R.id.payment_way_text);
                    textView.setText(info.getPaymentText());
                }
            }
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPayGroupClick(0);
                }
            });
            addLayout.addView(groupView);
        }
        // The group-2 row shows the payment text only when offline pay is selected, which is the
        // opposite condition from the group-1 row.
        if (info.getPayGroups().size() > 2) {
            View groupView = inflater.inflate(R.layout.item_payment_layout, null);
            TextView typeText = (TextView) groupView.findViewById(R.id.payment_type_text);
            typeText.setText(((EPayGroup) info.getPayGroups().get(2)).getGroupTitle());
            if (offlineSelected) {
                TextView textView = (TextView) groupView.findViewById(R.id.payment_way_text);
                textView.setText(info.getPaymentText());
            }
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPayGroupClick(1);
                }
            });
            addLayout.addView(groupView);
        }
    }

    /**
     * Setting the current order from getOrderInfo means each newly created sheet starts from the
     * order info rather than from whatever a previous sheet left in the current order.
     */
    private void initViews(View view) {
        inflater = LayoutInflater.from(getActivity());
        addLayout = (LinearLayout) view.findViewById(R.id.payment_add_layout);
        payButton = (TextView) view.findViewById(R.id.payment_btn);
        dealText = (TextView) view.findViewById(R.id.payment_deal_text);
        favorableText = (TextView) view.findViewById(R.id.payment_favorable_text);
        // Stays disabled until a refresh succeeds.
        payButton.setEnabled(false);
        Session.getInstance().setCurrentOrder(Session.getInstance().getOrderInfo());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log("bottom", "BottomChoicePaymentFragment--onDestroyView");
        ApiClient.cancel("norterix.mapi.v4.cash.refresh");
        ApiClient.cancel("norterix.mapi.user.paypwd.getinfo");
        ApiClient.cancel("norterix.mapi.v3.order.add");
    }

    /**
     * Public entry for the host: the rows are cleared at once, before the new response arrives.
     */
    public void resetAndRefresh() {
        addLayout.removeAllViews();
        refreshOrderInfo();
    }

    /**
     * 设置支付监听
     *
     */
    public void setPaymentListener(PaymentListener listener) {
        this.listener = listener;
    }

    /**
     * onPayGroupClick receives 0 from the group-1 row, 1 from the group-2 row, and 3 from the pay
     * button when no prepaid deposit is used. onPaymentUnavailable is called only with true, after
     * a failed refresh.
     */
    public interface PaymentListener {

        void onPayGroupClick(int type);

        void onPayError(String payPwdErrorTime, String msg);

        void onPaymentUnavailable(boolean show);
    }

}
