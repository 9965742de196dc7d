/*
 * Shows the online pay ways from the session's checkout info in a selectable list and passes
 * selection events on to an OnlinePaymentListener. Each time the page becomes visible,
 * refreshPayWays picks one of two modes from the IsMultiPayment flag. For "1", it gathers the
 * combinable pay ways from every group and uses pay mode 1. Otherwise it uses the pay group at
 * index 1 and pay mode 0. In both modes it marks the first pay way that matches a current payment
 * as the default, then gives the position, the mode and the list to the adapter that initView
 * created.
 */
package com.norterix.bottomsheet.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.app.R;
import com.norterix.app.decoration.DividerItemDecoration;
import com.norterix.bottomsheet.adapter.OnlinePayWayAdapter;
import com.norterix.entity.Session;
import com.norterix.entity.model.EPayGroup;
import com.norterix.entity.model.EPayWay;
import com.norterix.entity.model.EPayment;
import com.norterix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 在线支付
 */
public class BottomOnlinePaymentFragment extends BottomBaseFragment implements OnlinePayWayAdapter.OnItemSelectedListener {

    private RecyclerView recyclerView;
    private OnlinePayWayAdapter adapter;

    public static BottomOnlinePaymentFragment newInstance() {
        return new BottomOnlinePaymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_online_payment, container, false);
        LogUtils.log("bottom", "BottomOnlinePaymentFragment---onCreateView");
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshPayWays();
        }
    }

    /**
     * Needs initView to have created the adapter first. In both branches the selected position is
     * set before the data is passed to the adapter.
     */
    private void refreshPayWays() {
        // For example, with payments [IDS[0], "B"] and "B" at position 2 of the combinable list,
        // filterPayments drops IDS[0], so position 2 becomes selected.
        if ("1".equals(Session.getInstance().getCheckoutInfo().getIsMultiPayment())) {
            ArrayList<EPayWay> list = new ArrayList<>();
            list.addAll(collectComboPayWays(Session.getInstance().getCheckoutInfo().getPayGroups()));
            // Default payment
            adapter.setSelectedPosition(selectPayWay(filterPayments(Session.getInstance().getCheckoutInfo().getPayments()), list));
            adapter.setPayMode(1);
            adapter.setData(list);
        } else {
            // Default payment
            adapter.setSelectedPosition(selectPayWay(Session.getInstance().getCheckoutInfo().getPayments(), Session.getInstance().getCheckoutInfo().getPayGroups().get(1).getPayWays()));
            // This branch needs at least two pay groups, because it reads the group at index 1.
            adapter.setPayMode(0);
            // Payment ways
            adapter.setData(Session.getInstance().getCheckoutInfo().getPayGroups().get(1).getPayWays());
        }
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.payWays_reclclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setLeftPadding(R.dimen.default_divider_left_padding)
                .setColor(R.color.v4_cart_vip_stroke).build());

        adapter = new OnlinePayWayAdapter(getActivity());
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Marks the first pay way matching one of the payments as selected.
     *
     * @return its position, or -1 if none matches
     */
    private int selectPayWay(List<EPayment> payments, ArrayList<EPayWay> payWaysList) {
        // Payments are the outer loop, so the earliest payment that has any match wins. For
        // example, with payments [A, B] and pay ways [B, A], A is tried first and found at index
        // 1, so 1 is returned. Null or empty inputs return -1.
        int result = -1;

        if (payments != null && payWaysList != null) {
            for (int i = 0; i < payments.size(); i++) {
                for (int j = 0; j < payWaysList.size(); j++) {
                    if (payments.get(i).getPaymentId().equals(payWaysList.get(j).getPaymentId())) {
                        payWaysList.get(j).setSelected(true);
                        return j;
                    }
                }
            }
        }

        return result;
    }

    private ArrayList<EPayment> filterPayments(List<EPayment> payments) {
        // Builds a new list in the original order, dropping every payment whose id equals
        // Constants.Payment.IDS[0] regardless of case. The list passed in is left as it is.
        ArrayList<EPayment> list = new ArrayList<>();
        for (int i = 0; i < payments.size(); i++) {
            if (!com.norterix.entity.Constants.Payment.IDS[0].equalsIgnoreCase(payments.get(i).getPaymentId())) {
                list.add(payments.get(i));
            }
        }
        return list;
    }

    //region =================== combo payment
    // Collect pay ways that can be combined
    private ArrayList<EPayWay> collectComboPayWays(ArrayList<EPayGroup> payGroups) {
        // Walks the groups in order and skips any group whose pay way list is null. Only pay ways
        // whose combo flag is exactly "1" are kept, so the result follows group order and then
        // item order.
        ArrayList<EPayWay> payWays = new ArrayList<>();
        for (EPayGroup obj: payGroups) {
            if (obj.getPayWays() != null) {
                for (EPayWay pObj: obj.getPayWays()) {
                    if ("1".equals(pObj.getIsCanCombo())) {
                        payWays.add(pObj);
                    }
                }
            }
        }
        return payWays;
    }
    //endregion

    @Override
    public void onItemSelected(int position) {
        // The position is ignored, so the listener is only told that a payment was picked.
        if (listener != null)
            listener.onPaymentSelected();
    }

    public interface OnlinePaymentListener {
        void onPaymentSelected();
    }

    private OnlinePaymentListener listener;

    public void setListener(OnlinePaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
