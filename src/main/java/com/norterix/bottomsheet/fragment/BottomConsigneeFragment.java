/*
 * Lists the user's saved delivery addresses in a bottom sheet and marks the one whose id was given
 * to newInstance. The list is loaded with a raw request, parsed by CouponUtils and shown through
 * AddressListAdapter, which is wrapped in an LRecyclerViewAdapter that carries an add-address
 * footer. Deleting posts the address fields; editing and adding open UISettlementAddressNewEdit
 * with request code 311. Selecting a row, or an OK result from that screen, flags the order info
 * to reload its address and calls DismissListener.onDismiss, but only when a listener is set.
 */
package com.norterix.bottomsheet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.UISettlementAddressNewEdit;
import com.norterix.app.widget.ListDivider;
import com.norterix.bottomsheet.adapter.AddressListAdapter;
import com.norterix.bottomsheet.checkout.DismissListener;
import com.norterix.entity.EAddressMod;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CouponUtils;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 底部弹出式收货地址选择
 *
 */
public class BottomConsigneeFragment extends BottomBaseFragment {

    /**
     * Set to true after a successful delete or an OK result from the edit screen, and reset to
     * false after a failed delete. The host reads it through isAddressChanged.
     */
    private boolean addressChanged = false;
    private AddressListAdapter adapter = null;
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Replaced in initViews by the argument value. markSelectedAddress calls equals on it, so
     * newInstance needs a non-null id.
     */
    private String consigneeId = "";
    private LRecyclerView recyclerView = null;
    private DismissListener listener;
    private TextView noAddressText;

    /**
     * The id travels in the arguments bundle, which Android restores along with the fragment.
     */
    public static BottomConsigneeFragment newInstance(String consigneeId) {
        BottomConsigneeFragment fragment = new BottomConsigneeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consignee", consigneeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_consignee, container, false);
        initViews(view);
        loadAddressList();
        return view;
    }

    /**
     * The response is fetched without parsing and converted here. A request error, an empty list
     * and a JSON failure all hide the list and show noAddressText enabled, and tapping that text
     * calls this method again.
     */
    private void loadAddressList() {
        DialogUtils.showLoading(getActivity());
        ApiRequest message = new ApiRequest();
        message.getHead().setMethod("norterix.mapi.user.address.list.get");
        message.getHead().setUserId(Session.getInstance().getUserId());
        ApiClient.postRawWithoutParsing("norterix.mapi.user.address.list.get", message.getRequestData(), new ApiCallback() {

            @Override
            public void onError(Exception e, int id) {
                DialogUtils.dismissLoading();
                recyclerView.setVisibility(View.GONE);
                noAddressText.setVisibility(View.VISIBLE);
                noAddressText.setEnabled(true);
            }

            @Override
            public void onSuccess(Object response, ApiRequest.ApiHead apiResponse) {
                try {
                    // The dialog is closed before parsing so a JSONException still closes it. That
                    // exception is logged and the retry text is shown.
                    DialogUtils.dismissLoading();
                    ArrayList<EAddressMod> list = CouponUtils.parseAddressList(new ApiRequest((String) response));
                    if (list != null && list.size() > 0) {
                        // a retry after a failed load must show the list again
                        recyclerView.setVisibility(View.VISIBLE);
                        noAddressText.setVisibility(View.GONE);
                        adapter.setData(list);
                        // Passes -1 when no address matches the given id.
                        adapter.setSelectedPosition(markSelectedAddress(list));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noAddressText.setVisibility(View.VISIBLE);
                        noAddressText.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    noAddressText.setVisibility(View.VISIBLE);
                    noAddressText.setEnabled(true);
                }
            }
        });
    }

    /**
     * Only the first address with a matching id is flagged and its index returned; later
     * duplicates stay unflagged. For example, the id "B" in [A, B, C] gives 1.
     */
    private int markSelectedAddress(ArrayList<EAddressMod> addressList) {
        for (int i = 0; i < addressList.size(); i++) {
            if (consigneeId.equals(addressList.get(i).getConsigneeId())) {
                addressList.get(i).setSelected(true);
                return i;
            }
        }
        return -1;
    }

    /**
     * The position is the adapter index at the time of the request, and the same index is removed
     * on success. Only the id, name and mobile come from the address; every other field is sent as
     * the fixed value shown.
     */
    private void deleteAddress(final int position, final boolean clearInfo) {
        DialogUtils.showLoading(getActivity());
        ArrayMap<String, String> param = new ArrayMap<>();
        EAddressMod address = (EAddressMod) adapter.getData().get(position);
        // The request goes to the address.add method, with Action set to "3".
        param.put("Action", "3");
        param.put("ConsigneeId", address.getConsigneeId());
        param.put("Consignee", address.getConsignee());
        param.put("ConsigneeTel", "");
        param.put("ConsigneeMobile", address.getConsigneeMobile());
        param.put("ConsigneeType", "1");
        param.put("AddressDetails", "1");
        param.put("IsDefault", "");
        param.put("ProvinceId", "1");
        param.put("AreaId", "1");
        param.put("DistrictId", "");
        param.put("IsOuterLoop", "");
        ApiClient.postApiWithParams("norterix.mapi.user.address.add", param, new ApiCallback() {

            @Override
            public void onError(Exception e, int id) {
                DialogUtils.dismissLoading();
                LogUtils.log("ebox", e.getMessage());
                showToast("删除地址异常:");
                addressChanged = false;
            }

            @Override
            public void onSuccess(Object response, ApiRequest.ApiHead apiResponse) {
                DialogUtils.dismissLoading();
                if ("1".equals(apiResponse.getCode())) {
                    // After the removal, the items from that position on are re-bound so that
                    // their indexes stay current. For example, deleting position 2 of 5 leaves 4
                    // items and notifies the range (2, 2). The step is skipped when the deleted
                    // item was the last one.
                    adapter.getData().remove(position);
                    adapter.notifyItemRemoved(position);
                    if (position != adapter.getData().size()) {
                        adapter.notifyItemRangeChanged(position, adapter.getData().size() - position);
                    }
                    addressChanged = true;
                    // When clearInfo is true, the order's consignee info is set to null and the
                    // address is flagged for reload.
                    if (clearInfo) {
                        Session.getInstance().getOrderInfo().setConsigneeInfo(null);
                        Session.getInstance().getOrderInfo().setIsReloadAddress("1");
                    }
                } else {
                    showToast("删除地址异常：" + apiResponse.getMessage());
                    addressChanged = false;
                }
            }
        });
    }

    private void initViews(View view) {
        consigneeId = getArguments().getString("consignee");
        recyclerView = (LRecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new AddressListAdapter(getActivity());
        adapter.setOnItemActionListener(new AddressListAdapter.OnItemActionListener() {

            @Override
            public void onDelete(int position, boolean clearInfo) {
                deleteAddress(position, clearInfo);
                AnalyticsTracker.track(AnalyticsTracker.buildEvent("ygm.settle.consigneeaddress.delete"));
            }

            @Override
            public void onEdit(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UISettlementAddressNewEdit.class);
                // The address is passed as a Serializable extra for the edit screen.
                intent.putExtra("address", (Serializable) adapter.getData().get(position));
                intent.putExtra("IsNewAddress", false);
                intent.putExtra("IsAddressManager", false);
                // The request code 311 is what onActivityResult checks for.
                startActivityForResult(intent, 311);
                AnalyticsTracker.track(AnalyticsTracker.buildEvent("ygm.settle.consigneeaddress.edit"));
            }

            @Override
            public void onSelect(int position) {
                // Without a listener the tap does nothing. The chosen position is not used here.
                if (listener != null) {
                    Session.getInstance().getOrderInfo().setIsReloadAddress("1");
                    listener.onDismiss();
                }
            }
        });
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The footer is inflated against the activity's content view only to get its layout
        // params; it is not attached there, and the wrapper adapter adds it below the list.
        View footerView = inflater.inflate(R.layout.item_bottom_add_consignee, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        wrapperAdapter.addFooterView(footerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ListDivider.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setLeftPadding(R.dimen.default_divider_left_padding)
                .setColor(R.color.v4_cart_vip_stroke)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noAddressText = (TextView) view.findViewById(R.id.noaddress_text);
        noAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddressList();
            }
        });
        footerView.findViewById(R.id.add_consignee_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of 20 is counted from the adapter's current data, so addresses deleted
                // in this sheet free up room at once.
                if (adapter.getData().size() >= 20) {
                    showToast("您的收货地址已达上限，请先清理再添加");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UISettlementAddressNewEdit.class);
                    intent.putExtra("IsNewAddress", true);
                    intent.putExtra("IsAddressManager", false);
                    startActivityForResult(intent, 311);
                    AnalyticsTracker.track(AnalyticsTracker.buildEvent("ygm.settle.consigneeaddress.add"));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the list request is cancelled here; a delete that is still pending is not.
        ApiClient.cancel("norterix.mapi.user.address.list.get");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 311 counts as a change; any other result leaves the
        // sheet and the flag as they are.
        if (requestCode == 311) {
            if (resultCode == Activity.RESULT_OK) {
                addressChanged = true;
                // As with onSelect, nothing is flagged or dismissed unless a listener is set.
                if (listener != null) {
                    Session.getInstance().getOrderInfo().setIsReloadAddress("1");
                    listener.onDismiss();
                }
            }
        }
    }

    public void setOnAddressChangedListener(DismissListener listener) {
        this.listener = listener;
    }

    public boolean isAddressChanged() {
        return addressChanged;
    }

}
