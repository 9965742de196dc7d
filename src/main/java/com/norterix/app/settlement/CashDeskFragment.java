/*
 * Renders the checkout payment panel from a CashDeskInfo and turns taps into numbered onAction
 * calls to the host's CashDeskActionListener. The panel shows a top tip, an optional balance row
 * with a checkbox, online and offline payment-way rows, the amount due and a discount note. The
 * info arrives serialized in the arguments through newInstance and is read in setListener, or is
 * replaced later through updateCashDeskInfo, which re-runs setData. setData and onClick use views
 * bound in init, so init must run first. Tapping pay with balance in use runs a chain: an optional
 * no-invoice confirmation, a pay-password info request, then either a prompt to set a password or
 * bind a phone, or flag 1 to the host.
 */
package com.norterix.app.settlement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.app.UICompleteAccountInfo;
import com.norterix.app.UIPhoneVerification;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.unionphone.UnionPhoneDialog;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.entity.Errors;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.EPayPassword;
import com.norterix.entity.model.RefreshSettleResponseBean;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.ClickThrottle;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.SpanUtils;
import com.norterix.utils.SafeToast;

public class CashDeskFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the serialized CashDeskInfo and setListener reads
     * it back.
     */
    private static String CASH_DESK_INFO_KEY = "RefreshSettleResponseBean.CashDeskInfo";

    private TextView discountText,balanceText,onlinePayWayText,offlinePayWayText,paymentFavorableText,payAmountText,onlineGroupTitleText,offlineGroupTitleText;
    private View balanceLayout,onlineLayout,offlineLayout,balanceDivider,onlineDivider,offlineDivider;
    private CheckBox balanceCheckBox;
    private CashDeskActionListener actionListener;
    /**
     * Current panel data; it is null until setListener reads it from the arguments or
     * updateCashDeskInfo sets it, and setData draws nothing while it is null.
     */
    private RefreshSettleResponseBean.CashDeskInfo cashDeskInfo;

    /**
     * The info must be Serializable for putSerializable; it is not read here but in setListener,
     * under CASH_DESK_INFO_KEY.
     */
    public static CashDeskFragment newInstance(RefreshSettleResponseBean.CashDeskInfo cashDeskInfo){
        Bundle args = new Bundle();
        args.putSerializable(CASH_DESK_INFO_KEY,cashDeskInfo);
        CashDeskFragment fragment = new CashDeskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the panel and caches each view in a field; setData and onClick work only on
        // these fields, so they need this to have run.
        view = inflater.inflate(R.layout.fragment_cashdesk, container, false);
        discountText = (TextView) view.findViewById(R.id.fragment_cash_desk_OnlinePayDiscountText);
        balanceText = (TextView) view.findViewById(R.id.fragment_cash_desk_balance_tv);
        onlinePayWayText = (TextView) view.findViewById(R.id.fragment_cash_desk_online_payWay_tv);
        offlinePayWayText = (TextView) view.findViewById(R.id.fragment_cash_desk_offline_payWay_tv);
        paymentFavorableText = (TextView) view.findViewById(R.id.fragment_cash_desk_payment_favorable_tv);
        onlineGroupTitleText = (TextView) view.findViewById(R.id.payment_type_text);
        offlineGroupTitleText = (TextView) view.findViewById(R.id.payment_type_text2);
        payAmountText = (TextView) view.findViewById(R.id.fragment_cash_desk_payment_deal_tv);
        balanceLayout = view.findViewById(R.id.fragment_cash_desk_balance);
        onlineLayout = view.findViewById(R.id.fragment_cash_desk_online);
        offlineLayout = view.findViewById(R.id.fragment_cash_desk_offline);
        balanceDivider = view.findViewById(R.id.fragment_cash_desk_balance_divider);
        onlineDivider = view.findViewById(R.id.fragment_cash_desk_online_divider);
        offlineDivider = view.findViewById(R.id.fragment_cash_desk_offline_divider);
        balanceCheckBox = (CheckBox) view.findViewById(R.id.fragment_cash_desk_balance_isUse);

        return view;
    }

    @Override
    public void setListener() {

        // Loads from the arguments only when nothing is set yet, so info already passed through
        // updateCashDeskInfo is not replaced by the original arguments.
        if (cashDeskInfo == null){
            cashDeskInfo = (RefreshSettleResponseBean.CashDeskInfo) getArguments().getSerializable(CASH_DESK_INFO_KEY);
        }

        // The pay button is looked up here rather than cached; all four clickable areas route to
        // onClick, which dispatches on the view id.
        view.findViewById(R.id.fragment_cash_desk_payment_btn).setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        offlineLayout.setOnClickListener(this);
    }

    /**
     * Splits on a literal pipe, since the character class keeps the pipe from acting as regex
     * alternation; without a pipe it returns a one-element array holding the whole text. Example:
     * "abc|def" gives ["abc", "def"], while "abc|" gives ["abc"] because split drops trailing
     * empty strings. content must be non-null, since contains is called on it.
     */
    private String[] splitByPipe(String content){
        String []arr = new String[]{""};

        if (content.contains("|")){
            arr = content.split("[|]");
        } else {
            arr[0] = content;
        }

        return arr;
    }

    @Override
    public void setData() {

        // With no info, views keep whatever the layout or an earlier call left in them.
        if (cashDeskInfo == null) {
            return;
        }

        // The tip row collapses with GONE when the tip is null or empty.
        if (!TextUtils.isEmpty(cashDeskInfo.getToptip())){
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(cashDeskInfo.getToptip());
        } else {
            discountText.setVisibility(View.GONE);
        }

        // 余额支付
        if (cashDeskInfo.isCanUseBalance()){
            balanceLayout.setVisibility(View.VISIBLE);
            balanceDivider.setVisibility(View.VISIBLE);
            // With a pipe, the two parts go to SpanUtils.buildColoredText as separate pieces; with
            // no pipe, or only a trailing pipe that split drops, the raw balance text is shown.
            String []arr = splitByPipe(cashDeskInfo.getBalance());

            if (arr == null || arr.length <= 1){
                balanceText.setText(cashDeskInfo.getBalance());
            } else {
                balanceText.setText(SpanUtils.buildColoredText(arr[0],arr[1],""));
            }
            // The checkbox mirrors the server's isUseBalance. A tap on the row does not toggle it
            // but asks the host through flag 4, so the box changes only when new info is pushed
            // in.
            balanceCheckBox.setChecked(cashDeskInfo.isUseBalance());
        } else {
            balanceLayout.setVisibility(View.GONE);
            balanceDivider.setVisibility(View.GONE);
        }

        // 线上支付
        if (cashDeskInfo.isSupportOnlinePay()){
            // A null online way group gives an empty title instead of dereferencing null.
            onlineGroupTitleText.setText(cashDeskInfo.getOnlineWays() == null ?"":cashDeskInfo.getOnlineWays().getGroupTitle());
            onlineLayout.setVisibility(View.VISIBLE);
            onlineDivider.setVisibility(View.VISIBLE);
            onlinePayWayText.setText( cashDeskInfo.getOnlineWayName());
        } else {
            onlineLayout.setVisibility(View.GONE);
            onlineDivider.setVisibility(View.GONE);
        }

        // 线下支付
        if (cashDeskInfo.isSupportOfflinePay()){
            // Same null guard as the online group title.
            offlineGroupTitleText.setText(cashDeskInfo.getOfflineWays() == null ?"":cashDeskInfo.getOfflineWays().getGroupTitle());
            offlineLayout.setVisibility(View.VISIBLE);
            offlineDivider.setVisibility(View.VISIBLE);
            offlinePayWayText.setText( cashDeskInfo.getOfflineWayName());
        } else {
            offlineLayout.setVisibility(View.GONE);
            offlineDivider.setVisibility(View.GONE);
        }

        // The amount goes through Float.valueOf and PriceFormatter and gets the yuan sign in
        // front.
        payAmountText.setText("¥" + PriceFormatter.formatPrice(Float.valueOf(cashDeskInfo.getActuallyPayAmount())));

        // 支付优惠文案
        paymentFavorableText.setText(cashDeskInfo.getOnlinePayDiscountText());
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view id. Each branch reports to the host by an integer flag: 4
        // for the balance toggle, 2 for online ways, 3 for offline ways, 5 for paying without
        // balance.
        switch (v.getId()){
            case R.id.fragment_cash_desk_balance:

                // 余额被使用、冻结
                if (cashDeskInfo != null && !cashDeskInfo.isCanUsePreDeposit()){

                    if (cashDeskInfo.getPreDepositTipType() == 0 ){
                        showShortText(cashDeskInfo.getPreDepositTip());
                    } else {
                        // 余额转换
                        showBalanceExchangeDialog(cashDeskInfo.getPreDepositTip());
                    }
                } else {
                    if (actionListener != null){
                        // Sends the wanted new state, the opposite of the current box, as a
                        // one-element array; a checked box sends false.
                        actionListener.onAction(4, new Object[]{!balanceCheckBox.isChecked()});
                    }
                }
                break;

            case R.id.fragment_cash_desk_online:
                // Taps that ClickThrottle reports as rapid repeats return at once, so the host
                // does not get the same flag twice.
                if (ClickThrottle.isRapidClick(v)){
                    return;
                }

                if (actionListener != null){
                    actionListener.onAction(2, null);
                }
                break;

            case R.id.fragment_cash_desk_offline:
                if (ClickThrottle.isRapidClick(v)){
                    return;
                }

                if (actionListener != null){
                    actionListener.onAction(3, null);
                }
                break;

            case R.id.fragment_cash_desk_payment_btn:
                if (ClickThrottle.isRapidClick(v)){
                    return;
                }

                // With balance in use, the pay button goes through the pay-password chain;
                // otherwise the host gets flag 5.
                if (cashDeskInfo != null && cashDeskInfo.isUseBalance()) {

                    // 继续支付提示
                    if (cashDeskInfo.isPreDepositNoInvoice()) {
                        showContinuePayDialog();
                    } else {
                        requestPayPassword();
                    }
                } else {
                    if (actionListener != null){
                        actionListener.onAction(5, null);
                    }
                }
                break;

        }
    }

    public void setOnActionListener(CashDeskActionListener listener){
        actionListener = listener;
    }

    /**
     * Replaces the info and redraws at once; it must come after init has bound the views, or
     * setData would touch null fields.
     */
    public void updateCashDeskInfo(RefreshSettleResponseBean.CashDeskInfo bean){
        this.cashDeskInfo = bean;
        setData();
    }

    /**
     * 余额转换提示
     */
    private void showBalanceExchangeDialog(String msg) {
        // Only confirm has an effect, starting the transfer request; the other callbacks are
        // empty.
        new InformingBuilder(mActivity)
                .setType(3)
                .setConfirmText("余额转换")
                .setContent(msg)
                .setCallback(new InformingBuilder.Callback() {
                    @Override
                    public void onShow(Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        transferToElectricCard();
                    }

                    @Override
                    public void onCancelClick(Object tag) {

                    }

                    @Override
                    public void onButtonClick(View v, Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Posts the transfer with RequestBuilder's loading indicator. A network error shows a fixed
     * failure toast, an unsuccessful response shows its message, and success sends flag 7 with no
     * data.
     */
    private void transferToElectricCard() {
        RequestBuilder
                .with(this)
                .setShowLoading(true)
                .setApiCode("api/user/ElectricCard/TransferToElectricCard")
                .execute(new ResponseCallback<BaseResponseBean<Object>>() {
                    @Override
                    public void onError(Exception e, int code) {
                        showShortText("转换失败");
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<Object> response) {
                        if (response.isSuccessful()) {
                            if (actionListener != null){
                                actionListener.onAction(7, null);
                            }
                        } else {
                            SafeToast.show(getActivity(), response.getMessage());
                        }
                    }
                });
    }

    /**
     * 余额不能开发票，是否继续支付
     */
    private void showContinuePayDialog(){
        // Only confirm continues to requestPayPassword; cancelling leaves the payment unstarted.
        new InformingBuilder(mActivity)
                .setType(2)
                .setConfirmText("继续支付")
                .setCancelText("取消")
                .setContent("礼品卡或账户余额支付的金额将不可开具发票，是否继续?")
                .setCallback(new InformingBuilder.Callback() {

                    @Override
                    public void onShow(Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        requestPayPassword();
                    }

                    @Override
                    public void onCancelClick(Object tag) {

                    }

                    @Override
                    public void onButtonClick(View v, Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }
                }).create().show();
    }

    /**
     * 获取支付密码数据
     */
    private void requestPayPassword() {

        // Both the error path and handleResponse dismiss this loading dialog, so it clears on
        // either outcome.
        DialogUtils.showLoading(getActivity());

        ApiClient.postApi("norterix.mapi.user.paypwd.getinfo", new ApiCallback<EPayPassword>() {

            @Override
            public void onSuccess(EPayPassword response, ApiRequest.ApiHead header) {
                handleResponse(response, header);
            }

            @Override
            public void onError(Exception e, int userTag) {
                DialogUtils.dismissLoading();
                showErrorText(Errors.E_10001);
            }

            public void handleResponse(EPayPassword ePayPassword, ApiRequest.ApiHead header) {
                DialogUtils.dismissLoading();
                // Response code "1" is the only one that proceeds; any other shows the header
                // message as a toast.
                if ("1".equals(header.getRspCode())) {
                    handlePayPasswordInfo(ePayPassword);
                } else {
                    showShortText(header.getMessage());
                }
            }
        });
    }

    /**
     * 处理支付密码数据
     */
    private void handlePayPasswordInfo(EPayPassword ePayPassword) {

        // A has-password value of "0" stops payment with a prompt. Any other value, null included,
        // passes the error count and return message to the host as flag 1.
        if ("0".equals(ePayPassword.getIsHasPayPwd())) {
            // Declared final so the dialog callbacks can capture it; whether it is empty picks the
            // set-password prompt or the bind-phone prompt.
            final String bindPhone = PrefsHelper.getBindPhone(mActivity.getApplicationContext());
            if (!TextUtils.isEmpty(bindPhone)) {

                // 未设置支付密码
                new InformingBuilder(mActivity)
                        .setType(3)
                        .setConfirmText("去设置")
                        .setContent("您还未设置支付密码，为了您账户安全，快去设置支付密码吧~")
                        .setCallback(new InformingBuilder.Callback() {

                            @Override
                            public void onShow(Object tag) {

                            }

                            @Override
                            public void onConfirm(Object tag) {
                                // The phone is non-empty on this branch, so this opens
                                // UIPhoneVerification; the tracking event is sent after the
                                // redirect call.
                                redirectForAccountSetup(bindPhone);

                                EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.popup.set.predeposit.password.click"));
                            }

                            @Override
                            public void onCancelClick(Object tag) {

                            }

                            @Override
                            public void onButtonClick(View v, Object tag) {

                            }

                            @Override
                            public void onDismiss(Object tag) {

                            }
                        })
                        .create()
                        .show();
            } else {

                // 未设置密码
                new InformingBuilder(mActivity)
                        .setType(3)
                        .setConfirmText("去绑定")
                        .setContent(getResources().getString(R.string.verifi_nosetting_dialog_prompt1))
                        .setCallback(new InformingBuilder.Callback() {
                            @Override
                            public void onShow(Object tag) {

                            }

                            @Override
                            public void onConfirm(Object tag) {
                                // The phone is empty on this branch, so redirectForAccountSetup
                                // chooses between the union phone dialog and account completion.
                                redirectForAccountSetup(bindPhone);
                            }

                            @Override
                            public void onCancelClick(Object tag) {

                            }

                            @Override
                            public void onButtonClick(View v, Object tag) {

                            }

                            @Override
                            public void onDismiss(Object tag) {

                            }
                        })
                        .create()
                        .show();
            }
        } else {
            if (actionListener != null)
                actionListener.onAction(1, new Object[]{ePayPassword.getPayPwdErrorTime(), ePayPassword.getReturnMsg()});
        }
    }

    /**
     *  如果用户未绑定手机号, 则要去绑定手机号或提示去绑定手机号
     */
    private void redirectForAccountSetup(String bindPhone){
        // An empty phone shows UnionPhoneDialog when there is no union open id, and otherwise
        // opens UICompleteAccountInfo with INTENT_TYPE 1. A non-empty phone opens
        // UIPhoneVerification.
        if (TextUtils.isEmpty(bindPhone)){

            if (TextUtils.isEmpty(Session.getInstance().getUnionOpenId())){
                new UnionPhoneDialog(mActivity).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_TYPE", 1);
                Redirect(UICompleteAccountInfo.class,bundle);
            }
        } else {
            Redirect(UIPhoneVerification.class);
        }
    }

    /**
     * Single callback for every host action. flag picks the action and datas carries its
     * arguments: 1 gets [pay password error time, return message], 4 gets [Boolean wanted balance
     * state], and 2, 3, 5 and 7 get null.
     */
    public interface CashDeskActionListener{
        void onAction(int flag,Object[] datas);
    }
}
