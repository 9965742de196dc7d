/*
 * Shows the delivery pay ways from the session's checkout info as a selectable list inside a
 * bottom sheet page. onCreateView inflates the layout, and initView wires a RecyclerView to a
 * DeliveryPayWayAdapter with this fragment as the adapter's selection listener. Each time the page
 * becomes visible to the user, refreshPayWays takes the pay group at index 2, marks the pay way
 * whose id matches the first payment, and hands both the position and the list to the adapter.
 * Selection events from the adapter are passed on to the DeliveryPaymentListener, if one was set.
 */
package com.norterix.bottomsheet.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.app.R;
import com.norterix.bottomsheet.adapter.DeliveryPayWayAdapter;
import com.norterix.entity.Session;
import com.norterix.entity.model.EPayWay;
import com.norterix.utils.LogUtils;

import java.util.ArrayList;

/**
 * 描述: 配送支付方式
 */
public class BottomDeliveryPaymentFragment extends BottomBaseFragment implements DeliveryPayWayAdapter.OnItemSelectedListener {

    private RecyclerView recyclerView;
    private DeliveryPayWayAdapter adapter;

    public static BottomDeliveryPaymentFragment newInstance() {
        return new BottomDeliveryPaymentFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("bottom", "BottomDeliveryPaymentFragment---onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_delivery_payment, container, false);
        initView(view);
        LogUtils.log("bottom", "BottomDeliveryPaymentFragment---onCreateView");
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
     * Needs initView to have created the adapter already, plus a checkout info with at least one
     * payment and at least three pay groups. For example, if the first payment's id is "X" and
     * group 2 holds "X" at position 1, that item is flagged and position 1 is selected. With no
     * match, -1 is passed instead.
     */
    private void refreshPayWays() {
        // Default payment
        adapter.setSelectedPosition(selectPayWay(Session.getInstance().getCheckoutInfo().getPayments().get(0).getPaymentId(), Session.getInstance().getCheckoutInfo().getPayGroups().get(2).getPayWays()));
        // Payment ways
        adapter.setData(Session.getInstance().getCheckoutInfo().getPayGroups().get(2).getPayWays());
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.delivery_reclclerView);
        // LinearLayoutManager with only a context lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new com.norterix.app.decoration.DividerItemDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setLeftPadding(R.dimen.default_divider_left_padding)
                .setColor(R.color.v4_cart_vip_stroke).build());

        adapter = new DeliveryPayWayAdapter(getActivity());
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The position is not passed on, so the listener only learns that the choice changed.
     */
    @Override
    public void onItemSelected(int position) {
        if (listener != null) {
            listener.onPayWaysChanged();
        }
    }

    public interface DeliveryPaymentListener {
        void onPayWaysChanged();
    }

    /**
     * Stays null until setListener is called; until then, selections only update the adapter.
     */
    private DeliveryPaymentListener listener;

    public void setListener(DeliveryPaymentListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the pay way matching the payment id as selected.
     *
     * @return its position, or -1 if none matches
     */
    private int selectPayWay(String paymentId, ArrayList<EPayWay> list) {
        int result = -1;
        // A null or empty id skips the search and returns -1. Otherwise only the first matching
        // item gets its selected flag set, and the flags of all other items are left as they are.
        if (!TextUtils.isEmpty(paymentId)) {
            for (int i = 0; i < list.size(); i++) {
                if (paymentId.equals(list.get(i).getPaymentId())) {
                    list.get(i).setSelected(true);
                    return i;
                }
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
