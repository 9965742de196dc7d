/*
 * Shows a read-only summary of a box's general settings (nickname, consignee and address, payment
 * way, order limit) and sends taps on each row either to an edit tab or to an action. setData must
 * run before the view is created, because createView, onResume and refreshViews all read the three
 * data objects directly. The objects are held by reference, so setter changes made on them later
 * appear whenever the rows are re-read. Row taps report an index from 0 to 3 through
 * OnTabSelectedListener. Releasing the box needs a confirmation, then posts a remove request and
 * finishes the activity on success.
 */
package com.norterix.Ebox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.Ebox.activity.BoundBoxFirstBoxActivity;
import com.norterix.Ebox.entity.EboxCustomizing;
import com.norterix.Ebox.entity.EboxEntity;
import com.norterix.Ebox.entity.EboxOrderMaxSet;
import com.norterix.Ebox.entity.EboxPayWaySet;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SafeToast;

/**
 * 盒子管理-设置-常规编辑主界面
 */
public class EboxEditNormalFragment extends BaseFragment implements View.OnClickListener {
    TextView nickNameText;
    TextView shippingText;
    TextView orderLimitText;
    TextView payWayText;
    /**
     * Held by reference and re-read on every refresh, so it must be non-null before createView
     * runs.
     */
    EboxCustomizing customizing;
    EboxPayWaySet payWaySet;
    EboxOrderMaxSet orderMaxSet;

    ScrollView scrollView;

    /**
     * 设置常规设置、支付方式及订单上限数据
     */
    public void setData(EboxCustomizing data, EboxPayWaySet paySet, EboxOrderMaxSet orderSet) {
        // Only stores references and redraws nothing. A call made after the view exists shows up
        // at the next onResume, onHiddenChanged(false) or refreshViews.
        this.customizing = data;
        this.orderMaxSet = orderSet;
        this.payWaySet = paySet;
    }

    /**
     * 设置项点击回调
     */
    OnTabSelectedListener tabListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ScrollView itself becomes the fragment root. findViewOf searches inside it, so it
        // must be assigned before any lookup.
        scrollView = (ScrollView) inflater.inflate(R.layout.fragment_setting_box_norm, null, true);

        nickNameText = findViewOf(R.id.ebox_clawname);
        shippingText = findViewOf(R.id.ebox_shipping_text);
        orderLimitText = findViewOf(R.id.ebox_order_limit_text);
        payWayText = findViewOf(R.id.ebox_payway_text);

        nickNameText.setText(customizing.getQkNickName());
        // Joined as the name, a space, then the title and the detail address with no separator
        // between them. For example, name "N", title "T" and address "D" give "N TD".
        shippingText.setText(customizing.getConsigneeName() + " " + customizing.getAddressTitle() + customizing.getConsigneeAddress());

        payWayText.setText(payWaySet.getText());
        orderLimitText.setText(orderMaxSet.getText());

        return scrollView;
    }

    <T extends View> T findViewOf(int viewId) {
        // Unchecked cast: the caller's target type decides T, so a mismatched id and type fails
        // with a ClassCastException at the assignment.
        return (T) scrollView.findViewById(viewId);
    }

    public void setTabSelectedListener(OnTabSelectedListener selectedListener) {
        this.tabListener = selectedListener;
    }

    @Override
    public void initListeners() {
        // Every id here must exist in the inflated layout, otherwise findViewById returns null and
        // setOnClickListener throws.
        setClickListeners(R.id.ebox_btn_resetclaw, R.id.btn_clawname, R.id.btn_shippinginfo,
                R.id.btn_order_limit, R.id.btn_payway, R.id.ebox_releaseclaw);
    }

    @Override
    public void initData() {

    }

    private void setClickListeners(int... ids) {
        for (int id : ids) {
            scrollView.findViewById(id).setOnClickListener(this);
        }
    }

    private void releaseClaw() {
        // Only the device id and password are copied into the request body.
        EboxEntity ebox = new EboxEntity();
        ebox.setQkDevicePassword(customizing.getQkDevicePassword());
        ebox.setQkDeviceId(customizing.getQkDeviceId());

        ApiClient.postApiWithObject("norterix.mapi.v3.qkuser.qkdevice.remove", ebox, new ApiCallback() {
            @Override
            public void onError(Exception e, int code) {
                DialogUtils.dismissLoading();
                SafeToast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object t, ApiRequest.ApiHead apiResponse) {
                // Loading is dismissed on both paths, so a rejected response also clears the
                // dialog.
                DialogUtils.dismissLoading();
                if (apiResponse.isSuccess()) {
                    // Marks the session's box list as changed before finishing. The getActivity
                    // check covers a callback that arrives after the fragment has detached.
                    Session.getInstance().setEboxListChanged(true);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    SafeToast.makeText(getActivity(), apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ebox_releaseclaw == id) {
            // Only the positive button calls releaseClaw. The negative one just closes the dialog.
            DialogUtils.showConfirmDialog(getActivity(), "提示", getString(R.string.ebox_agentlewarning_releaseclaw),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            releaseClaw();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // nothing to do
                        }
                    }, true);
        } else if (id == R.id.ebox_btn_resetclaw) {
            // Starts binding with mode 1, while the home screen's add button starts the same
            // activity with 0.
            BoundBoxFirstBoxActivity.start(getActivity(), 1);
        } else if (id == R.id.btn_clawname) {
            // Rows map to fixed indexes: nickname 0, shipping 1, order limit 2, payment way 3.
            // Without a listener the tap is ignored.
            if (tabListener != null) {
                tabListener.onTabSelected(0);
            }
        } else if (id == R.id.btn_shippinginfo) {
            if (tabListener != null) {
                tabListener.onTabSelected(1);
            }
        } else if (id == R.id.btn_order_limit) {
            if (tabListener != null) {
                tabListener.onTabSelected(2);
            }
        } else if (id == R.id.btn_payway) {
            if (tabListener != null) {
                tabListener.onTabSelected(3);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same refresh as refreshViews, so values changed while another screen was on top appear
        // on return.
        nickNameText.setText(customizing.getQkNickName());
        shippingText.setText(customizing.getConsigneeName() + " " + customizing.getAddressTitle() + customizing.getConsigneeAddress());

        payWayText.setText(payWaySet.getText());
        orderLimitText.setText(orderMaxSet.getText());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible. Hide and show transactions do not call
        // onResume, so this is what refreshes the rows in that case.
        if (!hidden) {
            refreshViews();
        }
    }

    public void refreshViews() {
        nickNameText.setText(customizing.getQkNickName());
        shippingText.setText(customizing.getConsigneeName() + " " + customizing.getAddressTitle() + customizing.getConsigneeAddress());
        payWayText.setText(payWaySet.getText());
        orderLimitText.setText(orderMaxSet.getText());
    }

    public static interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
