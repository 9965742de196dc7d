/*
 * Shows and edits the settings of the device named by the "deviceId" extra. On resume it fetches
 * the default address, payment way and order-limit set, repeating on later resumes until one fetch
 * succeeds, then adds the main fragment. That fragment's tab callbacks either swap in a nickname
 * or shipping-info fragment, tracked by pageState, or open a bottom picker popup for order limit
 * or payment way. Picker choices go through submitSetting, which posts a clone of customizing and,
 * on success, copies the value back into customizing and orderMaxSet or payWaySet. Picker options
 * come from a qkbox load result cached in qkboxLoadEntity.
 */
package com.norterix.Ebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.Ebox.adapter.OrderMaxSetAdapter;
import com.norterix.Ebox.adapter.PaymentWayAdapter;
import com.norterix.Ebox.entity.EboxCustomizing;
import com.norterix.Ebox.entity.EboxCustomizingBody;
import com.norterix.Ebox.entity.EboxDistrict;
import com.norterix.Ebox.entity.EboxNickName;
import com.norterix.Ebox.entity.EboxOrderMaxSet;
import com.norterix.Ebox.entity.EboxPayWaySet;
import com.norterix.Ebox.entity.EboxQkboxLoadEntity;
import com.norterix.Ebox.entity.EboxSettingPayway;
import com.norterix.Ebox.fragment.EboxEditNormalFragment;
import com.norterix.Ebox.fragment.EboxEditNormalSetNickNameFragment;
import com.norterix.Ebox.fragment.EboxEditNormalSetShippingInfoFragment;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.BottomPopup;
import com.norterix.utils.SafeToast;
import com.norterix.utils.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;

import junit.framework.Assert;

public class EboxSettingActivity extends BaseBoxFragmentActivity implements EboxEditNormalFragment.OnTabSelectedListener, EboxEditNormalSetNickNameFragment.OnNickNameSavedListener, EboxEditNormalSetShippingInfoFragment.OnShippingInfoListener {

    private ImageView backButton;

    private TextView titleView;
    /**
     * Taken from the "index" extra (0 when absent) and stored alongside the nickname in
     * onNickNameSaved.
     */
    private int index;
    /**
     * 0 means the main fragment is showing, 1 the nickname fragment and 2 the shipping-info
     * fragment; back handling uses it to choose between finishing and returning to the main
     * fragment.
     */
    int pageState = 0;
    /**
     * Until the default-address load succeeds, this holds only the device id and an empty
     * password; the load then replaces it with the server's object.
     */
    EboxCustomizing customizing = new EboxCustomizing();
    /**
     * Created only after the default-address load succeeds; the two sub-fragments below are
     * created on their first tab selection and afterwards reused through hide and show.
     */
    EboxEditNormalFragment normalFragment;
    EboxEditNormalSetNickNameFragment nickNameFragment;
    EboxEditNormalSetShippingInfoFragment shippingInfoFragment;

    /**
     * Both come from the default-address load and are changed in place after a successful submit,
     * so the main fragment given them at setup sees the new values on refresh.
     */
    EboxPayWaySet payWaySet;
    EboxOrderMaxSet orderMaxSet;

    /**
     * Cached picker options; while null, a picker tap first requests them. It is cleared when the
     * server rejects a submit, so the next tap reloads.
     */
    EboxQkboxLoadEntity qkboxLoadEntity;
    DistrictWheelAdapter provinceAdapter;
    DistrictWheelAdapter cityAdapter;
    DistrictWheelAdapter districtAdapter;

    ArrayList<EboxDistrict> provinces = new ArrayList<>();
    ArrayList<EboxDistrict> cities = new ArrayList<>();
    ArrayList<EboxDistrict> districts = new ArrayList<>();

    EboxDistrict selectedDistrict = new EboxDistrict();

    /**
     * Set before the request is sent and reset on failure, so only a successful load stops later
     * resumes from loading again.
     */
    boolean loaded = false;

    /**
     * Puts the two extras that onCreate and the load callback read back from the intent.
     */
    public static final void openSettings(Activity activity, String deviceId, int index) {
        Intent intent = new Intent(activity, EboxSettingActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        customizing.setQkDeviceId(intent.getStringExtra("deviceId"));
        // The password is always the empty string; it is sent with every request as
        // QkDevicePassword.
        customizing.setQkDevicePassword("");
        index = intent.getIntExtra("index", 0);
        // junit Assert throws AssertionFailedError here when the activity was started without a
        // "deviceId" extra.
        Assert.assertNotNull(customizing.getQkDeviceId());
        Assert.assertNotNull(customizing.getQkDevicePassword());
    }

    @Override
    protected void initViews() {
        backButton = findView(R.id.imgview_back);
        backButton.setImageResource(R.drawable.ebox_titlebar_backarrow);
        titleView = findView(R.id.txt_titmain);
        // Mirrors onBackPressed, so the title-bar arrow and the system back key behave the same
        // way.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageState == 0) {
                    EboxSettingActivity.this.finish();
                } else if (pageState == 1) {
                    // Hiding rather than removing keeps the nickname fragment and its state, so
                    // the next tab selection only shows it again.
                    getSupportFragmentManager().beginTransaction().hide(nickNameFragment).show(normalFragment).commit();
                    pageState = 0;
                } else {
                    getSupportFragmentManager().beginTransaction().hide(shippingInfoFragment).show(normalFragment).commit();
                    pageState = 0;
                }
            }
        });
        titleView.setTextColor(ColorUtils.getColor(getResources(), R.color.black_deep));
        titleView.setText(getResources().getString(R.string.ebox_setting));
    }

    @Override
    public void onBackPressed() {
        if (pageState == 0) {
            this.finish();
        } else if (pageState == 1) {
            getSupportFragmentManager().beginTransaction().hide(nickNameFragment).show(normalFragment).commit();
            pageState = 0;
        } else {
            getSupportFragmentManager().beginTransaction().hide(shippingInfoFragment).show(normalFragment).commit();
            pageState = 0;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data loads on resume until one load succeeds. Later resumes, such as returning from
        // another screen, keep the fragments already added.
        if (loaded == false) {
            loaded = true;
        } else {
            return;
        }
        //load data
        DialogUtils.showLoading(EboxSettingActivity.this);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("QkDeviceId", customizing.getQkDeviceId());
        params.put("QkDevicePassword", customizing.getQkDevicePassword());
        // Both callbacks dismiss the loading dialog; only the success branch with a successful
        // head builds the UI.
        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.defaultaddress.get", params, new ApiCallback<EboxCustomizingBody>() {
            @Override
            public void onError(Exception e, int code) {
                DialogUtils.dismissLoading();
                // Clearing the flag makes the next onResume retry the load.
                loaded = false;
                SafeToast.makeText(EboxSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(EboxCustomizingBody resultObject, ApiRequest.ApiHead message) {
                DialogUtils.dismissLoading();
                if (message.isSuccess()) {
                    // The response object replaces the local one, so the device id and empty
                    // password are copied onto it again from the intent.
                    customizing = resultObject.getDefaultAddress();
                    Intent intent = getIntent();
                    customizing.setQkDeviceId(intent.getStringExtra("deviceId"));
                    customizing.setQkDevicePassword("");
                    Assert.assertNotNull(customizing.getQkDeviceId());
                    Assert.assertNotNull(customizing.getQkDevicePassword());

                    payWaySet = resultObject.getDefaultPayWaySet();
                    orderMaxSet = resultObject.getDefaultOrderMaxSet();
                    // This is the only place the main fragment is created and added; the hide/show
                    // calls elsewhere assume it exists.
                    normalFragment = new EboxEditNormalFragment();
                    normalFragment.setData(customizing, payWaySet, orderMaxSet);
                    normalFragment.setTabSelectedListener(EboxSettingActivity.this);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, normalFragment).commit();
                } else {
                    loaded = false;
                    SafeToast.makeText(EboxSettingActivity.this, message.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The three adapters below share this one district object as their selection, and wrap
        // lists that are still empty at this point.
        selectedDistrict.setName("");

        provinceAdapter = new DistrictWheelAdapter(this, provinces);
        cityAdapter = new DistrictWheelAdapter(this, cities);
        districtAdapter = new DistrictWheelAdapter(this, districts);

        provinceAdapter.setSelectedDistrict(selectedDistrict);
        cityAdapter.setSelectedDistrict(selectedDistrict);
        districtAdapter.setSelectedDistrict(selectedDistrict);
    }

    @Override
    protected int getLayoutResId() {
        // Sets the content view here as well as returning the same layout id.
        setContentView(R.layout.activity_setting_box);
        return R.layout.activity_setting_box;
    }

    /**
     * Tab 0 opens the nickname screen, 1 the shipping-info screen, 2 the order-limit picker and 3
     * the payment-way picker; other values do nothing.
     */
    @Override
    public void onTabSelected(int index) {
        if (index == 0) {
            pageState = 1;
            if (nickNameFragment == null) {
                nickNameFragment = new EboxEditNormalSetNickNameFragment();
                nickNameFragment.setListener(this);
                // The nickname fragment is handed the same customizing object, which
                // onNickNameSaved later reads the nickname from.
                nickNameFragment.setCustomizing(customizing);
                getSupportFragmentManager().beginTransaction().hide(normalFragment).add(R.id.fragment_container, nickNameFragment, "nickName").commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(normalFragment).show(nickNameFragment).commit();
            }

        } else if (index == 1) {
            // Logs entry into the shipping-info screen with the device id and the session
            // referrer.
            AnalyticsTracker.track(AnalyticsTracker.buildEvent("consigneeinfo","ygm.diandian.consigneeinfo.modify.into")
                    .setYgm_action_type("0")
                    .setYgm_action_tag(customizing.getQkDeviceId())
                    .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));

            pageState = 2;
            if (shippingInfoFragment == null) {
                shippingInfoFragment = new EboxEditNormalSetShippingInfoFragment();
                shippingInfoFragment.setCustomizing(customizing);
                shippingInfoFragment.setListener(this);
                getSupportFragmentManager().beginTransaction().hide(normalFragment).add(R.id.fragment_container, shippingInfoFragment, "shippingInfo").commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(normalFragment).show(shippingInfoFragment).commit();
            }

        } else if (index == 2) {
            //orderMaxSet
            if (qkboxLoadEntity != null) {
                // A cached load result opens the picker at once, without a request.
                showPickerPopup(1, qkboxLoadEntity.getQkOrderMaxSets());
            } else {
                DialogUtils.showLoading(EboxSettingActivity.this);
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("QkDeviceId", customizing.getQkDeviceId());
                params.put("QkDevicePassword", customizing.getQkDevicePassword());
                // On failure qkboxLoadEntity stays null, so the next tap on this tab sends the
                // request again.
                ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.qkbox.load", params, new ApiCallback<EboxQkboxLoadEntity>() {
                    @Override
                    public void onError(Exception e, int code) {
                        DialogUtils.dismissLoading();
                        SafeToast.makeText(EboxSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(EboxQkboxLoadEntity resultObject, ApiRequest.ApiHead message) {
                        DialogUtils.dismissLoading();
                        if (message.isSuccess()) {
                            qkboxLoadEntity = resultObject;
                            showPickerPopup(1, qkboxLoadEntity.getQkOrderMaxSets());
                        } else {
                            SafeToast.makeText(EboxSettingActivity.this, message.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        } else if (index == 3) {
            if (qkboxLoadEntity != null) {
                // Picker type 2 selects the payment-way adapter in showPickerPopup.
                showPickerPopup(2, qkboxLoadEntity.getPayWays());
            } else {
                DialogUtils.showLoading(EboxSettingActivity.this);
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("QkDeviceId", customizing.getQkDeviceId());
                params.put("QkDevicePassword", customizing.getQkDevicePassword());
                // Same qkbox.load request as for tab 2; whichever tab succeeds first fills the
                // cache for both pickers.
                ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.qkbox.load", params, new ApiCallback<EboxQkboxLoadEntity>() {
                    @Override
                    public void onError(Exception e, int code) {
                        DialogUtils.dismissLoading();
                        SafeToast.makeText(EboxSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(EboxQkboxLoadEntity resultObject, ApiRequest.ApiHead message) {
                        DialogUtils.dismissLoading();
                        if (message.isSuccess()) {
                            qkboxLoadEntity = resultObject;
                            showPickerPopup(2, qkboxLoadEntity.getPayWays());
                        } else {
                            SafeToast.makeText(EboxSettingActivity.this, message.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onNickNameSaved() {
        // Returns to the main fragment and publishes the nickname from the shared customizing
        // object, paired with index, through the Session singleton.
        getSupportFragmentManager().beginTransaction().hide(nickNameFragment).show(normalFragment).commit();
        pageState = 0;
        EboxNickName nickName = new EboxNickName(customizing.getQkNickName(), index);
        Session.getInstance().setEboxNickName(nickName);
    }

    @Override
    public void onSaved() {
        // Called when the shipping-info fragment saves; only the screen and pageState change here.
        getSupportFragmentManager().beginTransaction().hide(shippingInfoFragment).show(normalFragment).commit();
        pageState = 0;
    }

    @Override
    public void onAreaClick() {

        // Logs the address-modify click before opening the address screen with the current
        // coordinates, title and device id.
        AnalyticsTracker.track(AnalyticsTracker.buildEvent("address","ygm.diandian.address.modify.click")
                .setYgm_action_type("1")
                .setYgm_action_tag(customizing.getQkDeviceId())
                .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));

        EboxAddressActivity.startWithLocation(this,
                customizing.getLatitude(),
                customizing.getLongitude(),
                customizing.getAddressTitle(),
                customizing.getQkDeviceId());
    }

    /**
     * idx 1 builds the order-limit adapter and any other value the payment-way adapter; items is
     * passed unchecked to whichever adapter is chosen. A tap on an item reads its entity from the
     * view tag, submits it and hides the popup.
     */
    private void showPickerPopup(int idx, ArrayList items) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BaseRecyclerAdapter adapter;
        if (idx == 1) {
            adapter = new OrderMaxSetAdapter(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //提交设置商品数量
                    AnalyticsTracker.track(AnalyticsTracker.buildClickEvent("ygm.bearpaw.set.orderupper.click")
                            .setYgm_action_tag(customizing.getQkDeviceId())
                            .setYgm_action_referrer_tag(((EboxOrderMaxSet) v.getTag()).getText()));

                    // Type 3 makes submitSetting set the maximum order count from the option's
                    // value string.
                    submitSetting(3, ((EboxOrderMaxSet) v.getTag()).getValue());
                    // popup is read when the item is tapped, by which time the assignment below
                    // has run.
                    popup.onHidden();
                }
            }, displayMetrics, items);
        } else {
            adapter = new PaymentWayAdapter(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //提交设置付款方式
                    AnalyticsTracker.track(AnalyticsTracker.buildClickEvent("ygm.bearpaw.set.paymentway.click")
                            .setYgm_action_tag(customizing.getQkDeviceId())
                            .setYgm_action_referrer_tag(((EboxSettingPayway) v.getTag()).getPaymentName()));

                    // Type 4 makes submitSetting set the payment id.
                    submitSetting(4, ((EboxSettingPayway) v.getTag()).getPaymentId());
                    popup.onHidden();
                }
            }, displayMetrics, items);
        }
        // Converts 140 dp to pixels for the popup height; at a density of 3.0 this gives 420
        // pixels, truncated to int when passed to showPopup.
        float popupHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, displayMetrics);


        // A tap on the inflated bottom view also dismisses the popup.
        bottomView = LayoutInflater.from(this).inflate(
                R.layout.layout_uiaccountinfobottomwindowbottomview, null, true);
        bottomView.setLayoutParams(BottomPopup.createLayoutParams(mActivity,
                Gravity.LEFT | Gravity.TOP));
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.onHidden();
            }
        });
        // The popup is anchored to the fragment container, and its recycler listener does nothing
        // on recycle.
        popup = new BottomPopup(mActivity).setAdapter(adapter).setBottomView(bottomView).setAnchorView(findViewById(R.id.fragment_container)).setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder destView) {

            }
        }).showPopup((int)popupHeight);
        popup.onShown();
    }

    /**
     * Each showPickerPopup call overwrites both fields with the newest popup and its bottom view.
     */
    View bottomView = null;
    BottomPopup.PopupCallback popup = null;

    /**
     * Edits a clone so the shared customizing keeps its old values until the server accepts the
     * change. For example, submitSetting(3, "5") posts a clone with modifyType "3" and
     * maxOrderCount "5", and records PendingRequest("5", "3") under the callback's hash code.
     */
    public void submitSetting(int type, String value) {
        EboxCustomizing customizing = this.customizing.clone();
        customizing.setModifyType("" + type);
        if (type == 3) {
            customizing.setMaxOrderCount(value);
        } else if (type == 4) {
            customizing.setPaymentId(value);
        }
        DialogUtils.showLoading(EboxSettingActivity.this);
        // A raw ApiCallback, so onSuccess receives an untyped result that is ignored; only the
        // head and the pending request are used.
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onError(Exception e, int code) {
                DialogUtils.dismissLoading();
                SafeToast.makeText(EboxSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object resultObject, ApiRequest.ApiHead message) {
                DialogUtils.dismissLoading();
                if (message.isSuccess()) {
                    // The callback finds its own request by this.hashCode(), the same key used
                    // when it was stored below.
                    if (pendingRequests.containsKey(this.hashCode())) {
                        PendingRequest request = pendingRequests.get(this.hashCode());
                        // Type "3" updates the order limit; every other stored type is treated as
                        // a payment-way change.
                        if (request.type.equals("3")) {
                            EboxSettingActivity.this.customizing.setMaxOrderCount(request.value); // maxOrderCount
                            // The display text is looked up in the cached options by the submitted
                            // value.
                            orderMaxSet.setText(qkboxLoadEntity.getSet(request.value).getText()); // orderMAxSet text.
                            orderMaxSet.setValue(request.value);
                        } else {
                            EboxSettingActivity.this.customizing.setPaymentId(request.value);
                            payWaySet.setValue(request.value);
                            payWaySet.setText(qkboxLoadEntity.getPayway(request.value).getPaymentName());
                        }
                        // The main fragment is refreshed only while it is the visible page.
                        if (pageState == 0) {
                            normalFragment.refreshViews();
                        }
                    }
                } else {
                    SafeToast.makeText(EboxSettingActivity.this, message.getMessage(), Toast.LENGTH_SHORT).show();
                    // Dropping the cache forces the next picker tap to reload the options from the
                    // server.
                    qkboxLoadEntity = null;
                }
            }
        };
        // The entry is stored before the post, so it is in place whenever the callback runs.
        pendingRequests.put(callback.hashCode(), new PendingRequest(value, "" + type));
        ApiClient.postApiWithObject("norterix.mapi.v3.boxsetting.addresssetting.add", customizing, callback);
    }

    /**
     * Maps a callback's hash code to the value and type that callback submitted.
     */
    ArrayMap<Integer, PendingRequest> pendingRequests = new ArrayMap<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 253 and data is handled; its six string extras fill
        // the shipping-info fragment's location fields.
        if (resultCode == Activity.RESULT_OK && requestCode == 253 && data != null) {
            shippingInfoFragment.setLocation(data.getStringExtra("STR_PARAM_LATITUDE"), data.getStringExtra("STR_PARAM_LONGITUDE"), data.getStringExtra("STR_PARAM_ADDRESSTITLE"),data.getStringExtra("STR_PARAM_CITYNAME"),data.getStringExtra("STR_PARAM_PROVINCENAME"),data.getStringExtra("STR_PARAM_DISTRICTNAME"));
        }
    }

}
