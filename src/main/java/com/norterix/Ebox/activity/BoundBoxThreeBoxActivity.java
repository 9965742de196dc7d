/*
 * Collects the customer profile for a box being bound: nickname, consignee, phone, address text, a
 * map location picked on another screen, a maximum order count and a payment way. It then posts
 * them as one customizing record. Data loaded from the server on each resume supplies the popup
 * choice lists and the default picks. onActivityResult takes in the picked location and starts a
 * delivery range check. Text watchers and popup picks call updateCommitState, which passes an
 * enabled flag through commitState to update(), and update() switches the commit button. After a
 * successful add, every activity held by ActivityStack is finished.
 */
package com.norterix.Ebox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.EWidget.EDeleteEditText;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.filter.PasswordInputFilter;
import com.norterix.Ebox.ActivityStack;
import com.norterix.Ebox.easylink.ObservableFlag;
import com.norterix.Ebox.entity.EboxCustomizing;
import com.norterix.Ebox.entity.EboxDistrict;
import com.norterix.Ebox.entity.EboxOrderMaxSet;
import com.norterix.Ebox.entity.EboxQkboxLoadEntity;
import com.norterix.Ebox.entity.EboxSettingPayway;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.BottomPopup;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SafeToast;
import com.norterix.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Ebox 客户资料完善页面
 */
public class BoundBoxThreeBoxActivity extends BaseBoxFragmentActivity implements android.text.TextWatcher, View.OnClickListener, Observer {

    private ImageView backButton;
    private TextView titleText;

    private EDeleteEditText nameEdit;
    private EDeleteEditText consigneeEdit;
    private EDeleteEditText telephoneEdit;
    private EDeleteEditText addressEdit;
    private TextView areaText;
    private TextView orderLimitText;
    private TextView paywayText;
    private TextView commitButton;

    /**
     * addressTitle, latitude and longitude are overwritten on every accepted result from the
     * address page, even with null when an extra is absent.
     */
    private String addressTitle; //完整的地址标题
    private String latitude; //纬度
    private String longitude; //经度
    /**
     * The three region names are replaced only by non-empty extras, so a later pick without a name
     * keeps the earlier one; submit sends them as they are, possibly null.
     */
    private String provinceName;
    private String cityName;
    private String districtName;

    /**
     * Only read, so the default nickname is the default string followed by 1.
     */
    private int defaultNameIndex = 1;

    /**
     * This activity is added as an observer in onCreate; updateCommitState sets the flag and
     * notifies, and update() copies it to the commit button.
     */
    ObservableFlag commitState = new ObservableFlag(false);

    /**
     * Both bottom popups share these two fields, and their click handlers read popupWindow when
     * clicked, so they act on whichever popup was opened last.
     */
    View popupView = null;
    BottomPopup.PopupCallback popupWindow = null;

    //省份信息
    ArrayList<EboxDistrict> provinces = new ArrayList<>();
    //市信息
    ArrayList<EboxDistrict> cities = new ArrayList<>();
    //区信息
    ArrayList<EboxDistrict> districts = new ArrayList<>();

    /**
     * The same instance is handed to all three wheel adapters in onResume, and its name is reset
     * to "" on every resume.
     */
    EboxDistrict selectedDistrict = new EboxDistrict();

    //pull from data
    EboxQkboxLoadEntity qkboxLoadEntity;
    DistrictWheelAdapter provinceAdapter;
    DistrictWheelAdapter cityAdapter;
    DistrictWheelAdapter districtAdapter;

    /**
     * Stays "" unless the launching intent carries a non-empty device id; it is used by the
     * address page, analytics events and the submitted record.
     */
    private String deviceId = "";

    /**
     * Null until a server default or a popup pick fills it; both must be non-null before
     * updateCommitState enables the commit button.
     */
    EboxOrderMaxSet orderMaxSet = null;
    EboxSettingPayway payway = null;

    @Override
    protected int getLayoutResId() {
        // Sets the content view here and returns 0 instead of a layout id.
        setContentView(R.layout.activity_bound_box_three);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.track(AnalyticsTracker.createEvent("bind", "ygm.diandian.bind.setp3.into")
                .setYgm_action_type("0")
                .setYgm_action_referrer_tag(Session.getInstance().getReferrer())
        );

        // Registration must come before any updateCommitState call, or those notifications would
        // not reach update().
        commitState.addObserver(this);
    }

    @Override
    protected void initViews() {
        backButton = findView(R.id.imgview_back);
        backButton.setImageResource(R.drawable.ebox_titlebar_backarrow);
        titleText = findView(R.id.txt_titmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen through ActivityStack by class rather than by calling
                // finish() directly.
                ActivityStack.getInstance().finishActivityOfClass(BoundBoxThreeBoxActivity.class);
            }
        });
        titleText.setTextColor(ColorUtils.getColor(getResources(),R.color.black_deep));
        titleText.setText(getResources().getString(R.string.bound_title));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra is read only when it is non-null and non-empty, so deviceId keeps its ""
        // default otherwise.
        if (intent.getStringExtra("INTENT_DEVICEID") != null && intent.getStringExtra("INTENT_DEVICEID").length() > 0) {
            deviceId = intent.getStringExtra("INTENT_DEVICEID");
        }

        // Pushing onto ActivityStack lets the back button and finishAll after a successful submit
        // close this screen.
        ActivityStack.getInstance().push(this);

        nameEdit = findView(R.id.ebox_name_edit);
        // Prefills the nickname as the default string plus defaultNameIndex, for example the
        // default string followed by "1".
        nameEdit.setText(getString(R.string.ebox_step3_defaultnickname) + defaultNameIndex);
        consigneeEdit = findView(R.id.ebox_consignee_edit);
        telephoneEdit = findView(R.id.ebox_telephone_edit);
        addressEdit = findView(R.id.ebox_address_edit);
        areaText = findView(R.id.ebox_area_text);
        areaText.setOnClickListener(this);
        orderLimitText = findView(R.id.ebox_order_limit_text);
        orderLimitText.setOnClickListener(this);
        paywayText = findView(R.id.ebox_payway_text);
        paywayText.setOnClickListener(this);

        commitButton = findView(R.id.bound_btn_commit);
        commitButton.setOnClickListener(this);

        //为输入框追加一个输入过滤器
        InputFilter[] inpuFilters = nameEdit.getFilters();//已有的Filter
        // The new array keeps at most the first existing filter and adds PasswordInputFilter: with
        // no existing filters it is [PasswordInputFilter], and with one filter it is [existing,
        // PasswordInputFilter].
        InputFilter[] newFilters = new InputFilter[inpuFilters.length + 1];//创建新的Filter来添加要限制类型
        int dest = 0;

        if (inpuFilters.length > 0) {//保留第一个已有的Filter
            newFilters[0] = inpuFilters[0];
            dest++;
        }
        newFilters[dest] = new PasswordInputFilter();//添加新限制
        nameEdit.setFilters(newFilters);//重设Filter
        // The same array is applied to all four edits, so the first filter taken from nameEdit
        // also applies to address, telephone and consignee.
        addressEdit.setFilters(newFilters);
        telephoneEdit.setFilters(newFilters);
        consigneeEdit.setFilters(newFilters);
        nameEdit.setOnFocusChange(new EDeleteEditText.FocusChangeListener() {
            @Override
            public void onFocusGained() { //获取焦点

            }

            @Override
            public void onFocusLost() {//失去焦点
                // Checks only a non-empty nickname when focus leaves; an empty one is replaced
                // with the default in submit.
                if (!TextUtils.isEmpty(nameEdit.getText().toString()) && !ValidationUtils.isNicknameValid(nameEdit.getText().toString())) {
                    showLongText(getString(R.string.ebox_nickname_error_prompt));
                }
            }
        });

        telephoneEdit.setOnFocusChange(new EDeleteEditText.FocusChangeListener() {
            @Override
            public void onFocusGained() {

            }

            @Override
            public void onFocusLost() {//失去焦点
                // An empty phone passes here; submit rejects it later through isPhoneNumber.
                if (!TextUtils.isEmpty(telephoneEdit.getText().toString()) && !ValidationUtils.isPhoneNumber(telephoneEdit.getText().toString())) {
                    showLongText("您填写的手机号码有误");
                }
            }
        });

        // Each change in any of these four edits runs onTextChanged, and so updateCommitState.
        nameEdit.addTextChangedListener(this);
        consigneeEdit.addTextChangedListener(this);
        telephoneEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 140dp converted to pixels for the popup height; at a density of 3.0 this gives 420 px.
        float popupHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, metrics);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden before any branch runs, whether it opens a popup, starts the
        // address page or submits.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
        switch (id) {
            case R.id.ebox_area_text: {
                AnalyticsTracker.track(AnalyticsTracker.createEvent("bind", "ygm.diandian.bind.setp3.chooseaddress")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(deviceId)
                        .setYgm_action_referrer_tag(Session.getInstance().getReferrer())
                );

                // With no location picked yet, only the device id is passed; after a pick, the
                // last latitude, longitude and title are passed as well.
                if (TextUtils.isEmpty(latitude)){
                    EboxAddressActivity.startForDevice(BoundBoxThreeBoxActivity.this, deviceId);
                }else{
                    EboxAddressActivity.startWithLocation(BoundBoxThreeBoxActivity.this,latitude,longitude,addressTitle,deviceId);
                }
            }
            break;

            case R.id.ebox_order_limit_text: {
                // Inflates the backdrop view; a tap on it hides the current popup.
                popupView = LayoutInflater.from(BoundBoxThreeBoxActivity.this).inflate(R.layout.layout_uiaccountinfobottomwindowbottomview, null, true);
                popupView.setLayoutParams(BottomPopup.createLayoutParams(mActivity, Gravity.LEFT | Gravity.TOP));
                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.onHidden();
                    }
                });
                // Item views carry their EboxOrderMaxSet as the tag. The list comes from
                // qkboxLoadEntity, so it depends on the resume load having succeeded.
                popupWindow = new BottomPopup(mActivity).setAdapter(new com.norterix.Ebox.adapter.OrderMaxSetAdapter(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderMaxSet = (EboxOrderMaxSet) v.getTag();
                        orderLimitText.setText(orderMaxSet.getText());
                        popupWindow.onHidden();
                        // The pick may make orderMaxSet non-null, so the button state is computed
                        // again.
                        updateCommitState();
                    }
                }, metrics, qkboxLoadEntity.getQkOrderMaxSets())).setAnchorView(findViewById(R.id.content_layout)).setRecyclerListener(new RecyclerView.RecyclerListener() {
                    @Override
                    public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    }
                }).setBottomView(popupView).showPopup((int) popupHeight);
                // onShown is called only after showPopup has displayed the popup at the computed
                // height.
                popupWindow.onShown();
            }
            break;

            case R.id.ebox_payway_text: {
                popupView = LayoutInflater.from(BoundBoxThreeBoxActivity.this).inflate(R.layout.layout_uiaccountinfobottomwindowbottomview, null, true);
                popupView.setLayoutParams(BottomPopup.createLayoutParams(mActivity, Gravity.LEFT | Gravity.TOP));
                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.onHidden();
                    }
                });
                // Works like the order-limit popup, but the tags carry EboxSettingPayway items
                // from the loaded pay ways.
                popupWindow = new BottomPopup(mActivity).setAdapter(new com.norterix.Ebox.adapter.PaymentWayAdapter(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payway = (EboxSettingPayway) v.getTag();
                        paywayText.setText(payway.getPaymentName());
                        popupWindow.onHidden();
                        updateCommitState();
                    }
                }, metrics, qkboxLoadEntity.getPayWays())).setAnchorView(findViewById(R.id.content_layout)).setRecyclerListener(new RecyclerView.RecyclerListener() {
                    @Override
                    public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    }
                }).setBottomView(popupView).showPopup((int) popupHeight);
                popupWindow.onShown();
            }
            break;

            case R.id.bound_btn_commit: {
                submit();

            }
            break;

            default:
                break;
        }

    }

    /**
     * Nickname is validated before phone, and only the first failure is shown. When both pass, the
     * record is built from the edits, the picked location and region names, deviceId, the payment
     * id and the order count, then posted behind a loading dialog.
     */
    private void submit() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            // An empty nickname is restored to the default before validation, so it is never sent
            // empty.
            nameEdit.setText(getString(R.string.ebox_step3_defaultnickname) + defaultNameIndex);
        }
        if (!ValidationUtils.isNicknameValid(nameEdit.getText().toString())) {
            showLongText(getString(R.string.ebox_nickname_error_prompt));
        } else if (!ValidationUtils.isPhoneNumber(telephoneEdit.getText().toString())) {
            SafeToast.makeText(BoundBoxThreeBoxActivity.this, R.string.phonenum_incorrect, Toast.LENGTH_SHORT).show();
        } else {
            EboxCustomizing customizing = new EboxCustomizing();
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {

            }
            // Looks up the same view ids that the fields already hold.
            EDeleteEditText ebox_name_edit = findView(R.id.ebox_name_edit);
            EDeleteEditText ebox_consignee_edit = findView(R.id.ebox_consignee_edit);
            EDeleteEditText ebox_telephone_edit = findView(R.id.ebox_telephone_edit);
            EDeleteEditText ebox_address_edit = findView(R.id.ebox_address_edit);
            customizing.setQkNickName(ebox_name_edit.getText().toString());
            customizing.setConsigneeName(ebox_consignee_edit.getText().toString());
            customizing.setConsigneeMobile(ebox_telephone_edit.getText().toString());
            customizing.setConsigneeAddress(ebox_address_edit.getText().toString());

            customizing.setLatitude(latitude);
            customizing.setLongitude(longitude);
            customizing.setAddressTitle(addressTitle);
            customizing.setCityName(cityName);
            customizing.setProvinceName(provinceName);
            customizing.setDistrictName(districtName);

            customizing.setQkDeviceId(deviceId);
            // Sends an empty device password and modify type "0" with every add.
            customizing.setQkDevicePassword("");
            // updateCommitState enables the button only when both payway and orderMaxSet are set.
            customizing.setPaymentId(payway.getPaymentId());
            customizing.setMaxOrderCount(orderMaxSet.getValue());
            customizing.setModifyType("0");
            DialogUtils.showLoading(BoundBoxThreeBoxActivity.this);
            ApiClient.postApiWithObject("norterix.mapi.v3.boxsetting.addresssetting.add", customizing, new ApiCallback() {
                @Override
                public void onError(Exception e, int code) {
                    DialogUtils.dismissLoading();
                    showShortText(e.getMessage());
                }

                @Override
                public void onSuccess(Object o, ApiRequest.ApiHead response) {
                    DialogUtils.dismissLoading();
                    // Even inside onSuccess, the response head decides the outcome; on failure its
                    // message is shown and the page stays open.
                    if (response.isSuccess()) {
                        showShortText(R.string.ebox_addsuccess);
                        // Sets the session flag marking the box list as changed, then finishes
                        // every activity in ActivityStack, this one included.
                        Session.getInstance().setEboxListChanged(true);
                        ActivityStack.getInstance().finishAll();
                    } else {
                        showShortText(response.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The load runs on every resume, including a return from the address page. Each success fills
     * orderMaxSet and payway with the server defaults when none is chosen yet.
     * content_layout becomes visible only when data is returned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DialogUtils.showLoading(BoundBoxThreeBoxActivity.this);
        ApiClient.postApi("norterix.mapi.v3.boxsetting.qkbox.load", new ApiCallback<EboxQkboxLoadEntity>() {
            @Override
            public void onError(Exception e, int code) {
                DialogUtils.dismissLoading();
                SafeToast.makeText(BoundBoxThreeBoxActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(EboxQkboxLoadEntity data, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if (response.isSuccess()) {
                    qkboxLoadEntity = data;
                    if (qkboxLoadEntity != null) {
                        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                        // A user's pick from an earlier visit survives the resume, because the
                        // server default applies only while orderMaxSet is null.
                        if (orderMaxSet == null) {
                            orderMaxSet = qkboxLoadEntity.getDefaultOrderMaxSet();
                        }
                        // The server default may itself be null, in which case the order-limit
                        // text is left unchanged.
                        if (orderMaxSet != null) {
                            orderLimitText.setText(orderMaxSet.getText());
                        }

                        // The payway default is built from the server's default set, and only when
                        // no payway is chosen and that set exists.
                        if (payway == null && qkboxLoadEntity.getDefaultPayWaySet() != null) {
                            payway = EboxSettingPayway.build(qkboxLoadEntity.getDefaultPayWaySet());
                            paywayText.setText(payway.getPaymentName());
                        }
                    }
                } else {
                    SafeToast.makeText(BoundBoxThreeBoxActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The three wheel adapters are rebuilt on every resume over the province, city and
        // district lists, all sharing selectedDistrict.
        selectedDistrict.setName("");
        provinceAdapter = new DistrictWheelAdapter(this, provinces);
        cityAdapter = new DistrictWheelAdapter(this, cities);
        districtAdapter = new DistrictWheelAdapter(this, districts);
        provinceAdapter.setSelectedDistrict(selectedDistrict);
        cityAdapter.setSelectedDistrict(selectedDistrict);
        districtAdapter.setSelectedDistrict(selectedDistrict);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The button is enabled only when consignee, telephone and address are non-empty and both a
     * payway and an order limit are chosen. The nickname is not required, because submit restores
     * the default. For example, all fields filled but no payway gives false.
     */
    private void updateCommitState() {
        boolean enabled = !TextUtils.isEmpty(consigneeEdit.getText().toString());
        enabled = enabled && !TextUtils.isEmpty(telephoneEdit.getText().toString());
        enabled = enabled && !TextUtils.isEmpty(addressEdit.getText().toString());
        enabled = enabled && payway != null;
        enabled = enabled && orderMaxSet != null;

        commitState.setEnabled(enabled);
        commitState.notifyObservers();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateCommitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast holds because this activity is added as an observer only to commitState.
        ObservableFlag flag = (ObservableFlag) observable;
        commitButton.setEnabled(flag.isEnabled());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with request code 253 and non-null data are handled; all others
        // are ignored.
        if (resultCode == Activity.RESULT_OK ) {
            if (requestCode == 253 && data != null) {
                latitude = data.getStringExtra("STR_PARAM_LATITUDE");
                longitude = data.getStringExtra("STR_PARAM_LONGITUDE");
                addressTitle = data.getStringExtra("STR_PARAM_ADDRESSTITLE");

                if (!TextUtils.isEmpty(data.getStringExtra("STR_PARAM_CITYNAME"))) {
                    cityName = data.getStringExtra("STR_PARAM_CITYNAME");
                }
                if (!TextUtils.isEmpty(data.getStringExtra("STR_PARAM_PROVINCENAME"))) {
                    provinceName = data.getStringExtra("STR_PARAM_PROVINCENAME");
                }
                if (!TextUtils.isEmpty(data.getStringExtra("STR_PARAM_DISTRICTNAME"))) {
                    districtName = data.getStringExtra("STR_PARAM_DISTRICTNAME");
                }
                // The plain title is shown first, and checkAddressRange replaces it at once with
                // the title plus a grey checking hint.
                areaText.setText(addressTitle);

                checkAddressRange();
            }
        }
    }

    /**
     * Sends the picked longitude and latitude and shows the title with a grey hint underneath.
     * When the body's ResultCode is "1" the plain title returns; when it is "0" an out-of-range
     * event is logged and the server's text appears in red under the title. Errors, other codes
     * and parse failures leave the grey hint showing.
     */
    private void checkAddressRange(){
        ArrayMap<String, String> requestMap = new ArrayMap<>();
        requestMap.put("Longitude", longitude);
        requestMap.put("Latitude", latitude);
        Spanned checkText = ColorUtils.fromHtml(addressTitle + "<br><small><font color=\"#999999\">" + getString(R.string.ebox_checkaddress) + "</font></small>");
        areaText.setText(checkText);
        ApiClient.postApiWithParams("norterix.mapi.qk.v3.addressrange.check", requestMap, new ApiCallback() {
            @Override
            public void onError(Exception e, int code) {
            }

            @Override
            public void onSuccess(Object data, ApiRequest.ApiHead response) {
                // Two levels of result code: the head's code must be "1" before the body, a JSON
                // string, is parsed for its own ResultCode.
                if ("1".equals(response.getResultCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) data);
                        String resultCode = jsonObject.optString("ResultCode");
                        String resulText = jsonObject.optString("ResultText");
                        if ("1".equals(resultCode)) { //在配送范围
                            areaText.setText(addressTitle);
                        } else if ("0".equals(resultCode)) {
                            AnalyticsTracker.track(AnalyticsTracker.createEvent("bind", "ygm.diandian.bind.setp3.chooseaddress.outrange")
                                    .setYgm_action_type("1")
                                    .setYgm_action_group(latitude + "," + longitude)
                                    .setYgm_action_referrer(addressTitle)
                                    .setYgm_action_tag(deviceId)
                                    .setYgm_action_referrer_tag(Session.getInstance().getReferrer())
                            );
                            Spanned checkText = ColorUtils.fromHtml(addressTitle + "<br><small><font color=\"#ff4a4a\">" + resulText + "</font></small>");
                            areaText.setText(checkText);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
