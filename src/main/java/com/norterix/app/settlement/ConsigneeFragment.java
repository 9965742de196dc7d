/*
 * Shows the user's saved addresses, marks the one whose id was passed to newInstance, and lets the
 * user select, edit, delete or add an address. loadAddressList fetches the list and fills
 * AddressAdapter, or shows noAddressText as a tap-to-retry view. It runs from setData, after a
 * successful delete, and after an edit returns RESULT_OK. Selection, updates, additions and a
 * deleted selection are reported through ConsigneeFragmentListener, set with
 * setOnConsigneeListener. The add button and the edit result call that listener without a null
 * check, so it must be set before either can happen.
 */
package com.norterix.app.settlement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.decoration.ColorDividerDecoration;
import com.norterix.entity.EAddressMod;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.ApiUtils;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.TimeLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class ConsigneeFragment extends BaseFragment {

    private LRecyclerView recyclerView = null;
    private AddressAdapter adapter = null;

    /**
     * Id of the currently chosen address, read from the "consignee" argument; each loaded entry is
     * matched against it to find the selected row.
     */
    private String consigneeId = "";
    private LRecyclerViewAdapter wrapperAdapter = null;

    private TextView noAddressText;

    public static interface ConsigneeFragmentListener{
        public void onConsigneeSelected(String consigneeId);
        public void onConsigneeUpdated(String consigneeId);
        public void onAddAddress();
        public void onAddressesChanged();
    }

    private ConsigneeFragmentListener listener;

    /**
     * The id is stored under "consignee", the key that initViews reads back.
     */
    public static ConsigneeFragment newInstance(String consigneeId) {
        ConsigneeFragment fragment = new ConsigneeFragment();
        Bundle args = new Bundle();
        args.putString("consignee", consigneeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before any load, because the load callbacks touch recyclerView and
        // noAddressText.
        view = inflater.inflate(R.layout.fragment_bottom_consignee, container, false);
        initViews();
        return view;
    }

    @Override
    public void setData() {
        loadAddressList();
    }

    @Override
    public void setListener() {

    }

    /**
     * Shows the loading dialog, which both callbacks dismiss. The same API name is used for the
     * request head, for posting and for cancelling in onDestroyView.
     */
    private void loadAddressList(){
        DialogUtils.showLoading(getActivity());
        ApiRequest request = new ApiRequest();
        request.getHead().setApiCode("norterix.mapi.user.address.list.get");
        ApiClient.postRawApi("norterix.mapi.user.address.list.get", request.toJsonString(), new ApiCallback() {
            @Override
            public void onError(Exception e, int requestCode) {
                DialogUtils.dismissLoading();
                // On failure the list is hidden and the enabled noAddressText acts as a retry
                // button.
                recyclerView.setVisibility(View.GONE);
                noAddressText.setVisibility(View.VISIBLE);
                noAddressText.setEnabled(true);
            }

            @Override
            public void onSuccess(Object result, ApiRequest.ApiHead head) {
                try {
                    DialogUtils.dismissLoading();
                    // The callback result is the raw JSON text. A parse failure shows the retry
                    // text, and the loading dialog has already been dismissed by then.
                    ApiRequest requestBeen = new ApiRequest((String) result);
                    ArrayList<EAddressMod> list = ApiUtils.parseAddressList(requestBeen);
                    // A null or empty list is shown the same way as a failure.
                    if (list != null && list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noAddressText.setVisibility(View.GONE);
                        adapter.setDataList(list);
                        // Set after the new data so delete clicks compare against indexes in this
                        // list; findSelectedPosition also sets the matching entry's selected flag,
                        // which checks its box.
                        adapter.setSelectedPosition(findSelectedPosition(list));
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
     * Returns the first entry whose id equals consigneeId and marks it selected; for ids [a, b, c]
     * and consigneeId b it marks b and returns 1, and it returns -1 when nothing matches.
     */
    private int findSelectedPosition(ArrayList<EAddressMod> list){
        for (int i = 0; i < list.size(); i++) {
            if (consigneeId.equals(list.get(i).getConsigneeId())){
                list.get(i).setSelected(true);
                return i;
            }
        }
        return -1;
    }

    /**
     * isSelectedDeleted comes from the adapter's comparison with its selected position.
     */
    private void deleteAddress(final int position, final boolean isSelectedDeleted) {
        DialogUtils.showLoading(getActivity());
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        EAddressMod mod = adapter.getDataList().get(position);
        // Action "3" on the address endpoint removes the address
        params.put("Action", "3");
        params.put("ConsigneeId", mod.getConsigneeId());
        params.put("Consignee", mod.getConsignee());
        // Only ConsigneeId, Consignee and ConsigneeMobile come from the entry; the other fields
        // are sent with fixed or empty values.
        params.put("ConsigneeTel", "");
        params.put("ConsigneeMobile", mod.getConsigneeMobile());
        params.put("ConsigneeType", "1");
        params.put("AddressDetails", "1");
        params.put("IsDefault", "");
        params.put("ProvinceId", "1");
        params.put("AreaId", "1");
        params.put("DistrictId", "");
        params.put("IsOuterLoop", "");
        ApiClient.postApiWithParams("norterix.mapi.user.address.add", params, new ApiCallback() {
            @Override
            public void onError(Exception e, int requestCode) {
                DialogUtils.dismissLoading();
                TimeLogger.logTagged("ebox",e.getMessage());
                showShortText("删除地址异常:");
            }

            @Override
            public void onSuccess(Object result, ApiRequest.ApiHead head) {
                DialogUtils.dismissLoading();
                // Only RspCode "1" counts as success; any other code shows the server message.
                if ("1".equals(head.getRspCode())) {
                    // For example, with 5 rows and position 1 deleted, 4 remain and rows 1 to 3
                    // are rebound so their click listeners capture the new positions; when the
                    // last row is removed, position equals the new size and no range update is
                    // needed.
                    adapter.getDataList().remove(position);
                    adapter.notifyItemRemoved(position);
                    if (position != adapter.getDataList().size()){
                        adapter.notifyItemRangeChanged(position, adapter.getDataList().size() -position);
                    }
                    // The list is then reloaded from the server, replacing the locally edited
                    // list.
                    loadAddressList();
                    // The host hears about the change only when the deleted address was the
                    // selected one.
                    if (isSelectedDeleted && listener != null){
                        listener.onAddressesChanged();
                    }
                } else {
                    showShortText("删除地址异常：" + head.getRspMsg());
                }
            }
        });
    }

    private void initViews(){
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        consigneeId = getArguments().getString("consignee");
        //RecyclerView
        recyclerView = (LRecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new AddressAdapter(getActivity());
        adapter.setOnAddressListener(new AddressAdapter.OnAddressActionListener() {
            @Override
            public void onDeleteAddress(int position, boolean selected) {
                deleteAddress(position, selected);
                EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.consigneeaddress.delete"));
            }

            @Override
            public void onEditAddress(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UISettlementAddressNewEdit.class);
                // The entry is passed as Serializable, and request code 311 is matched in
                // onActivityResult.
                intent.putExtra("address", (Serializable) adapter.getDataList().get(position));
                intent.putExtra("IsNewAddress", false);
                intent.putExtra("IsAddressManager", false);
                startActivityForResult(intent, 311);
                EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.consigneeaddress.edit"));
            }

            @Override
            public void onSelectAddress(String id) {
                if (listener != null){
                    listener.onConsigneeSelected(id);
                }
            }
        });
        // The wrapper adapter gets no header, and pull-to-refresh and load-more are turned off
        // because the whole list arrives in one response.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ColorDividerDecoration
                .Builder(getActivity())
                .setHeightRes(R.dimen.default_divider_height)
                .setLeftInsetRes(R.dimen.default_divider_left_padding)
                .setColorRes(R.color.v4_cart_vip_stroke)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        noAddressText = (TextView) view.findViewById(R.id.noaddress_text);
        // Tapping the empty or error text retries the load.
        noAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAddressList();
            }
        });

        view.findViewById(R.id.add_consignee_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddAddress();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending list request by the same API name it was posted under.
        ApiClient.cancelRequest("norterix.mapi.user.address.list.get");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 311 && resultCode == Activity.RESULT_OK) {
            // TextUtils.equals tolerates a null extra; the host is told only when the edited
            // address is the current one, and the list is reloaded either way.
            if (TextUtils.equals(data.getStringExtra("ConsigneeID"), consigneeId)){
                listener.onConsigneeUpdated(consigneeId);
            }
            loadAddressList();
        }
    }

    public void setOnConsigneeListener(ConsigneeFragmentListener listener) {
        this.listener = listener;
    }
}
