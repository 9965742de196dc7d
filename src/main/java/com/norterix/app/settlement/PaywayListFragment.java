/*
 * Shows a list of payment ways in a RecyclerView, checks the row whose payment id matches the
 * selected id, and reports a tapped row to a PaywaySelectListener. newInstance packs the list,
 * mode and selected id into the arguments. setListener unpacks them and attaches the adapter, so
 * all rendering happens there and setData does nothing. mode decides both whether row icons are
 * visible and which listener method a tap calls.
 */
package com.norterix.app.settlement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.decoration.ColorDividerDecoration;
import com.norterix.entity.model.RefreshSettleResponseBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class PaywayListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private PaywaySelectListener listener;
    private static String PAYWAY_KEY = "RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway";
    private static String MODE_KEY = "PaywayListFragment.mode";
    private static String SELECTED_ID_KEY = "PaywayListFragment.selectedPaymentId";
    /**
     * Backs the adapter; it is filled once in setListener from the arguments.
     */
    private ArrayList<RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway> paywayList;
    /**
     * Per instance; read from the arguments Bundle set by newInstance.
     */
    private int mode = 2;  // 2: 显示支付方式图标, 点击回调 onPaywayChosen; 其他: 回调 onOtherPaywayChosen
    /**
     * Per instance like mode; a row is checked only when its payment id equals this value.
     */
    private String selectedPaymentId;    // 选中的支付方式id

    /**
     * 支付方式改变listener
     */
    public interface PaywaySelectListener {

        void onPaywayChosen(RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway payway);
        void onOtherPaywayChosen(RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway payway);
    }

    /**
     * The list is stored with putSerializable, so its elements must be Serializable for the Bundle
     * to hold it.
     */
    public static PaywayListFragment newInstance(int operateMode, String selectedId,
                                                 ArrayList<RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway> payways){
        Bundle args = new Bundle();
        args.putSerializable(PAYWAY_KEY, payways);
        // These go into the arguments Bundle, like the list.
        args.putInt(MODE_KEY, operateMode);
        args.putString(SELECTED_ID_KEY, selectedId);
        PaywayListFragment fragment = new PaywayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_bottom_online_payment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.payWays_reclclerView);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setListener() {
        // Created before the try so the adapter always gets a list, even an empty one.
        paywayList = new ArrayList<>();

        // get payway list.
        try {
            // A missing mode falls back to 2. If the payway list is absent, addAll throws and the
            // stack trace is printed. The list then stays empty, while mode and selectedPaymentId,
            // read before it, keep their values.
            mode = getArguments().getInt(MODE_KEY, 2);
            selectedPaymentId = getArguments().getString(SELECTED_ID_KEY);
            paywayList.addAll((ArrayList<RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway>) getArguments().getSerializable(PAYWAY_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ColorDividerDecoration.Builder(getActivity())
                .setHeightRes(R.dimen.default_divider_height)
                .setLeftInsetRes(R.dimen.default_divider_left_padding)
                .setColorRes(R.color.v4_cart_vip_stroke)
                .build());

        // convert binds each row from its Payway and sets every view on each call, clearing the
        // second icon with an empty URI when there is none. TextUtils.equals treats two nulls as
        // equal, so a null selected id checks rows whose payment id is also null.
        recyclerView.setAdapter(adapter = new CommonAdapter<RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway>(mActivity,
                R.layout.item_online_payways_listview,paywayList) {

            @Override
            public void convert(final ViewHolder holder, final RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway ePayWayModel) {

                //支付方式图标
                holder.setVisible(R.id.paymentIcon, mode == 2);
                ((SimpleDraweeView)holder.getView(R.id.paymentIcon)).setImageURI(ePayWayModel.getPaymentIcon());

                // 支付方式图标2
                if (TextUtils.isEmpty(ePayWayModel.getPaymentIcon2())) {
                    ((SimpleDraweeView)holder.getView(R.id.paymentIcon2)).setImageURI("");
                } else {
                    ((SimpleDraweeView)holder.getView(R.id.paymentIcon2)).setImageURI(ePayWayModel.getPaymentIcon2());

                }

                // 选中状态
                ((CheckBox)holder.getView(R.id.consignee_selector_checkbox)).setChecked(TextUtils.equals(selectedPaymentId, ePayWayModel.getPaymentId()));
                //支付方式名称
                holder.setText(R.id.paymentName, ePayWayModel.getPaymentName());
                //支付方式名称角标
                holder.setVisible(R.id.paymentSurname, !TextUtils.isEmpty(ePayWayModel.getMktRemark()));
                // The text is set even when the badge is hidden, so a reused row cannot show a
                // previous row's remark.
                holder.setText(R.id.paymentSurname, ePayWayModel.getMktRemark());
                //支付方式优惠说明
                holder.setVisible(R.id.payway_balance, !TextUtils.isEmpty(ePayWayModel.getOnlinePayDiscountNote()));
                holder.setText(R.id.payway_balance, ePayWayModel.getOnlinePayDiscountNote());

                // item click,and item tag
                holder.setOnClickListener(R.id.payment_item, PaywayListFragment.this);
                // The row's Payway is stored as the view tag, and onClick reads it back from
                // there.
                holder.setTag(R.id.payment_item, ePayWayModel);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tag that is not a Payway makes the cast throw; the exception is printed and no
        // listener is called.
        try {
            RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway payway
                    = (RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway) v.getTag();

            if (listener != null) {
                // mode 2 calls onPaywayChosen, any other mode calls onOtherPaywayChosen; with no
                // listener set the tap does nothing.
                if (mode == 2){
                    listener.onPaywayChosen(payway);
                } else {
                    listener.onOtherPaywayChosen(payway);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPaywaySelectListener(PaywaySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Left empty because all binding happens when setListener attaches the adapter.
     */
    @Override
    public void setData() {

    }
}
