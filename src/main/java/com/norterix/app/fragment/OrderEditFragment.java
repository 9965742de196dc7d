/*
 * Lets the user edit an order's consignee, phone, county, street address, address type, delivery
 * date and remark, plus a delivery time slot for RTC or gold-member orders, then submit the
 * changes. setData either fills the form from the held orderDetail or starts the background "get"
 * task, whose result replaces orderDetail and is passed to fillForm. User choices from the pickers
 * and dialogs write into orderDetail or the form views. syncFormToDetail copies the form back into
 * orderDetail and reports whether anything changed. Submitting, changing the county and the
 * initial load all run through the named async tasks, and the resumed flag decides whether their
 * results touch the UI.
 */
package com.norterix.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.AddressPicker.City;
import cn.qqtheme.framework.picker.AddressPicker.County;
import cn.qqtheme.framework.picker.AddressPicker.OnAddressPickListener;
import cn.qqtheme.framework.picker.AddressPicker.Province;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jzxiang.pickerview.data.Type;
import com.renteno.crypto.CryptoUtil;
import com.norterix.app.R;
import com.norterix.app.UIOrderEdit;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.EAddressMod;
import com.norterix.entity.Session;
import com.norterix.entity.model.EGoldMember;
import com.norterix.entity.model.EOrderDetail;
import com.norterix.entity.model.EOrderInfo.DateTimeEntity;
import com.norterix.entity.model.EOrderInfo.DeliveryDateTimeListEntity;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.InputValidator;
import com.norterix.utils.TimeLogger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEditFragment extends BaseFragment implements View.OnClickListener, com.jzxiang.pickerview.listener.OnDateSetListener,
        UIOrderEdit.BackKeyHandler {

    private LinearLayout contentLayout;
    private TextView titleText;
    private ImageView backImage;
    private EditText consigneeEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText referEdit;
    private TextView deliveryDateText;
    private TextView addressTypeText;
    private TextView regionCityText;
    private TextView regionDistrictText;
    private View addressTypePart;
    private View regionPart;
    private View deliveryDatePart;
    private Button submitButton;

    /**
     * Location ids returned by the location screen; entry 2 is stored as the address's region id.
     */
    private String[] selectedLocation;
    private String selectedProvince;

    private String selectedCity;
    private String selectedDistrict;

    private EOrderDetail orderDetail;
    private String selectedDeliveryText;

    /**
     * Display text of the delivery date captured in fillForm, used by syncFormToDetail to tell
     * whether the date was changed.
     */
    private String originalDeliveryDate;

    /**
     * Tracks whether the fragment is between onResume and onPause; the async start and end
     * callbacks skip UI work while it is false.
     */
    private boolean resumed = false;
    /**
     * Set to true only in fillForm when the order's CanModify flag is "1"; nothing here sets it
     * back to false, and it drives setFieldsEnabled.
     */
    private boolean canModify = false;
    /**
     * Set once the user confirms submission, so onBackKey stops offering to save and lets back
     * close the screen.
     */
    private boolean submitConfirmed = false;

    /**
     * Reused list handed to AddressPicker; showAddressPicker clears it each time, so it holds the
     * one province being shown.
     */
    private ArrayList<Province> provinces = new ArrayList<>();

    private UIOrderEdit orderActivity;

    /**
     * Order id read from the launching intent in loadOrder; fillForm copies it onto each order it
     * fills.
     */
    private String orderId = "";
    //判断是否是金卡会员
    private SimpleDraweeView goldMemberImage;
    private View timeLinear;
    private TextView dateTimeText;

    @Override
    public void onPause() {
        super.onPause();
        // Results that arrive after this point are ignored by onAsyncTaskEnd until the fragment
        // resumes.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 0x1001 the chosen region is accepted only if its province matches the
        // order's current province; otherwise a toast says city and area cannot be changed and the
        // address is left untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x1001) {
            selectedProvince = data.getStringExtra("SELECTED_LOCATION_NAMES1");
            selectedCity = data.getStringExtra("SELECTED_LOCATION_NAMES2");
            selectedDistrict = data
                    .getStringExtra("SELECTED_LOCATION_NAMES3");
            selectedLocation = data
                    .getStringArrayExtra("SELECTED_LOCATION");
            if (orderDetail != null && orderDetail.getAdd() != null) {
                if (orderDetail.getAdd().getProvince().equals(selectedProvince)) {
                    orderDetail.getAdd().setAreaName(selectedCity);
                    orderDetail.getAdd().setRegion(selectedDistrict);
                    orderDetail.getAdd().setRegionId(selectedLocation[2]);
                    this.regionCityText.setText(orderDetail.getAdd().getProvince() + "  " + orderDetail.getAdd().getAreaName());
                    if (selectedDistrict != null) {
                        this.regionDistrictText.setText((selectedDistrict));
                    }
                } else {
                    mActivity.showShortText(R.string.notchange_cityandarea);
                }
            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 0x1002) {
            // Shows the raw delivery date value held in orderDetail, without the value-to-text
            // mapping that fillForm applies.
            deliveryDateText.setText(orderDetail.getDeliveryDate());
        }
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_order_edit, container, false);
        this.contentLayout = (LinearLayout) this.view.findViewById(R.id.frag_order_content);
        this.titleText = (TextView) this.view.findViewById(R.id.txt_titmain);
        this.titleText.setText(R.string.modify_order);
        this.backImage = (ImageView) this.view.findViewById(R.id.imgview_back);
        this.consigneeEdit = (EditText) this.view.findViewById(R.id.consignee_edit);
        this.phoneEdit = (EditText) this.view.findViewById(R.id.phonenum_edit);
        this.regionCityText = (TextView) this.view.findViewById(R.id.region_city_txt);
        // The province and city line is display-only; the county is changed through the picker on
        // regionDistrictText.
        this.regionCityText.setEnabled(false);
        this.regionDistrictText = (TextView) this.view.findViewById(R.id.region_district_txt);

        this.addressEdit = (EditText) this.view.findViewById(R.id.addr_edit);
        this.referEdit = (EditText) this.view.findViewById(R.id.refer_edit);
        this.deliveryDateText = (TextView) this.view.findViewById(R.id.deliverydate_txt);
        this.addressTypeText = (TextView) this.view.findViewById(R.id.addrtype_txt);
        this.addressTypePart = this.view.findViewById(R.id.addrtype_part);
        this.regionPart = this.view.findViewById(R.id.region_part);
        this.deliveryDatePart = this.view.findViewById(R.id.deliverydate_part);
        this.submitButton = (Button) this.view.findViewById(R.id.sumbit_button);
        //判断是否是金卡会员
        this.goldMemberImage = (SimpleDraweeView) this.view.findViewById(R.id.order_edit_simpleDraweeView);
        this.timeLinear = this.view.findViewById(R.id.order_edit__time_linear);
        this.dateTimeText = (TextView) this.view.findViewById(R.id.order_edit_txtDate_time);
        return view;
    }

    @Override
    public void setListener() {
        this.backImage.setOnClickListener(this);
        this.addressTypePart.setOnClickListener(this);
        this.deliveryDatePart.setOnClickListener(this);
        this.regionDistrictText.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        // The host activity must be a UIOrderEdit, and it receives this fragment as its back-key
        // handler.
        this.orderActivity = (UIOrderEdit) mActivity;
        this.orderActivity.setBackKeyHandler(this);
    }

    @Override
    public void setData() {
        // A detail that is already held, for example when the view is rebuilt, is shown directly;
        // otherwise it is fetched by order id.
        if (orderDetail != null) {
            fillForm(orderDetail);
        } else {
            loadOrder();
        }
    }

    @Override
    public boolean onBackKey() {
        // syncFormToDetail also writes the form values into orderDetail, even if the user then
        // chooses not to save. Returning true means the press was consumed by the dialog, and
        // false lets the caller close the screen.
        if (syncFormToDetail()) {
            if(submitConfirmed){
                return false;
            }
            DialogFactory.getInstance().showDialog(mActivity, "提示", "信息有改动是否保存？", getString(R.string.sumbit_edit),
                    getString(R.string.no_save_edit), new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DialogFactory.getInstance().dismissAlert();
                            // If validation fails, validateInput has already shown its message and
                            // the dialog is gone, so the user stays on the form.
                            if (validateInput()) {
                                confirmSubmit();
                                return;
                            }
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DialogFactory.getInstance().dismissAlert();
                            mActivity.finish();
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                // The title-bar back button uses the same rule as the hardware back key and
                // finishes only when onBackKey did not consume the press.
                if (onBackKey() == false) {
                    mActivity.finish();
                }
                break;
            case R.id.region_district_txt:
                showRegionPicker();
                break;
            case R.id.addrtype_part:
                final String addressTypeItems[] = {
                        getString(R.string.company), getString(R.string.home)
                };
                // Preselects "home" (index 1) when the current text matches it; any other text,
                // including empty, preselects "company" (index 0).
                int checkItem = 0;
                if (this.addressTypeText != null) {
                    if (this.addressTypeText.getText().toString()
                            .equalsIgnoreCase(addressTypeItems[1])) {
                        checkItem = 1;
                    } else {
                        checkItem = 0;
                    }
                }
                DialogFactory.getInstance().showSingleChoice(mActivity, addressTypeItems, checkItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addressTypeText.setText((which == 0) ? R.string.company
                                        : R.string.home);
                                dialog.dismiss();
                            }
                        });
                break;
            //这个是点击日期然后出现，和上面不搭边
            case R.id.deliverydate_part:
                // An RTC order that has RTC info gets the date-plus-time picker over the RTC list.
                // An order whose gold-member feature is open and whose user is a gold member gets
                // the same picker over the gold-member list. Every other case gets the date-only
                // picker.
                if ("1".equals(orderDetail.getIsRTC()) && orderDetail.getRTCInfo() != null) {
                    showDeliveryDateTimePicker(this.orderDetail.getRTCInfo().getDeliveryDateTimeList());
                }else if(orderDetail.getIsOpenGoldMember().equals("1")){
                    if(orderDetail.getGoldMember() !=null){
                        //用户为金卡会员
                        if(orderDetail.getGoldMember().getIsGoldMember().equals("1")){
                            showDeliveryDateTimePicker(this.orderDetail.getGoldMember().getDeliveryDateTimeList());
                        }else {
                            //***金卡会员未开通
                            showDeliveryDatePicker();
                        }
                    }else {
                        showDeliveryDatePicker();
                    }
                }else {
                    showDeliveryDatePicker();
                }
                break;
            case R.id.sumbit_button:
                // Validation runs before syncing, so invalid input is never copied into
                // orderDetail. An unchanged form closes the screen without submitting.
                if (!validateInput()) {
                    return;
                }
                if (!syncFormToDetail()) {
                    mActivity.finish();
                    return;
                }
                confirmSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Built on first use and then reused, so its wheel keeps the date list it was built with.
     */
    com.jzxiang.pickerview.TimePickerDialog deliveryDatePicker;

    /**
     * Built on first use and then reused; the first-wheel adapter keeps the date list from the
     * first showing.
     */
    com.jzxiang.pickerview.TimePickerDialog deliveryDateTimePicker;

    /**
     * Backs the time-slot wheel of deliveryDateTimePicker; onWheelChanged refills it when the date
     * wheel moves, and its existence marks the two-wheel mode in onDateSet.
     */
    DateTimeAdapter timeAdapter;

    private void showDeliveryDatePicker() {
        // With no delivery dates there is nothing to pick, so no dialog is shown.
        if (this.orderDetail.getDeliveryDateList() == null
                || this.orderDetail.getDeliveryDateList().size() < 1) {
            return;
        }
        if (deliveryDatePicker == null) {
            deliveryDatePicker = new com.jzxiang.pickerview.TimePickerDialog.Builder()
                    .setType(Type.YEAR)
                    .setCyclic(true)
                    .setTitleString("配送日期")
                    .setTitleTextSize(15)
                    .setTitleTextColor(Color.BLACK)
                    .setToolBarBackgroundColor(Color.parseColor("#F9F9F9"))
                    .setSureTextColor(Color.parseColor("#008842"))
                    .setWheelItemTextNormalColor(Color.parseColor("#808080"))
                    .setWheelItemTextSelectorColor(Color.BLACK).setLineColor(Color.parseColor("#008842"))
                    .setCanceledOnTouchOutside(true)
                    .setFirstWheelAdapter(new DateTimeAdapter(getActivity(), orderDetail.getDeliveryDateList()))
                    .setCallBack(this)
                    .build();
        }
        // Selects the entry whose text matches the shown date each time, falling back to the first
        // entry when none matches.
        deliveryDatePicker.getConfig().firstWheelIndex = indexOfTime(this.deliveryDateText.getText().toString(), orderDetail.getDeliveryDateList());
        deliveryDatePicker.show(this.getChildFragmentManager(), "year");
    }

    private void showDeliveryDateTimePicker(ArrayList<DeliveryDateTimeListEntity> list) {
        // An empty or missing date-time list shows nothing.
        if (list == null || list.size() < 1) {
            return;
        }
        //找到日期
        int index = indexOfDate(this.deliveryDateText.getText().toString(), list);
        if (deliveryDateTimePicker == null) {
            // The time wheel starts with a new list holding the time slots of the date currently
            // shown.
            timeAdapter = new DateTimeAdapter(getActivity(), new ArrayList<>(list.get(index).getTimeList()));
            deliveryDateTimePicker = new com.jzxiang.pickerview.TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH)
                    .setCyclic(true)
                    .setTitleString("配送日期")
                    .setTitleTextSize(15)
                    .setTitleTextColor(Color.BLACK)
                    .setToolBarBackgroundColor(Color.parseColor("#F9F9F9"))
                    .setSureTextColor(Color.parseColor("#008842"))
                    .setWheelItemTextNormalColor(Color.parseColor("#808080"))
                    .setWheelItemTextSelectorColor(Color.BLACK).setLineColor(Color.parseColor("#008842"))
                    .setCanceledOnTouchOutside(true)
                    .setFirstWheelAdapter(new DeliveryDateTimeAdapter(getActivity(), list))
                    .setSecondWheelAdapter(timeAdapter)
                    .setCallBack(this)
                    .build();
        }
        // Both wheel positions are reset on every showing because the dialog object is reused.
        deliveryDateTimePicker.getConfig().firstWheelIndex = index;
        deliveryDateTimePicker.getConfig().secondWheelIndex = indexOfTime(this.dateTimeText.getText().toString(), list.get(index).getTimeList());
        deliveryDateTimePicker.show(this.getChildFragmentManager(), "year_month");
    }
    /**
     * Scans the whole list and keeps the last entry whose text equals the given text. Empty text,
     * a null list or no match give 0. For example, texts A, B, A with text A give 2.
     */
    private int indexOfDate(String text, ArrayList<DeliveryDateTimeListEntity> list) {
        int index = 0;
        if (list != null && !TextUtils.isEmpty(text)) {
            for (int i = 0; i < list.size(); i++) {
                if (text.equals(list.get(i).getText())) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Works like indexOfDate but over time entries. For example, texts X, Y with text Y give 1,
     * and text Z gives 0.
     */
    private int indexOfTime(String text, ArrayList<DateTimeEntity> list) {
        int index = 0;
        if (list != null && !TextUtils.isEmpty(text)) {
            for (int i = 0; i < list.size(); i++) {
                if (text.equals(list.get(i).getText())) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Maps a stored value to its display text by a full scan, keeping the last match. A null list
     * or no match returns the value unchanged. For example, an entry with value "20" and text
     * "Mon" turns "20" into "Mon".
     */
    public String textForValue(String value, ArrayList<DateTimeEntity> list) {
        if (list != null) {
            String text = value;
            for (int i = 0; i < list.size(); i++) {
                if (value.equals(list.get(i).getValue())) {
                    text = list.get(i).getText();
                }
            }
            value = text;
        }
        return value;
    }

    /**
     * Left empty; picks from these dialogs arrive through the index-array onDateSet below.
     */
    @Override
    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog dp, long millseconds) {

    }

    /**
     * Only when wheel is 0 and a time adapter exists is the time list replaced with the
     * times of entry index. RTC is checked before gold member, the same order as the date-part
     * click.
     */
    @Override
    public void onWheelChanged(int wheel, int index) {
        if (timeAdapter != null && wheel == 0) {
            timeAdapter.clear();
            if ("1".equals(this.orderDetail.getIsRTC())) {
                // The index is the newly selected row of the date wheel, so the time wheel then
                // lists only that date's time slots.
                timeAdapter.refresh(this.orderDetail.getRTCInfo().getDeliveryDateTimeList().get(index).getTimeList());
            } else {
                timeAdapter.refresh(this.orderDetail.getGoldMember().getDeliveryDateTimeList().get(index).getTimeList());
            }
        }
    }

    /**
     * 选择地址按钮响应函数 修改后重新加载订单数据
     */
    private void showRegionPicker() {
        // Works on the current orderDetail, whose address supplies the fixed province and city.
        showAddressPicker(this.orderDetail);
    }

    /**
     * 加载订单
     */
    private void loadOrder() {
        // Starts with a detail holding only the order id so the background "get" request can
        // identify the order; onAsyncTaskEnd replaces it with the server's detail.
        Intent intent = getActivity().getIntent();
        orderId = intent.getStringExtra("OrderId");
        this.orderDetail = new EOrderDetail();
        this.orderDetail.setOrderId(orderId);
        executeAsyncTask("get");
    }

    /**
     * 表单输入校验
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure, which shows its own message. The
        // phone number must be non-empty, at least 11 characters after trimming, and accepted by
        // InputValidator.isMobileNumber. A null view skips its checks.
        if (this.consigneeEdit != null && this.consigneeEdit.getText().toString().trim().isEmpty()) {
            mActivity.showShortText(R.string.ensigneename_no_empty);
            return false;
        }
        if (this.phoneEdit != null) {
            if (this.phoneEdit.getText().toString().trim().isEmpty()) {
                mActivity.showShortText(R.string.phonenum_no_empty);
                return false;
            }
            if (this.phoneEdit.getText().toString().trim().length() < 11) {
                mActivity.showShortText(R.string.phonenum_no_more_than);
                return false;
            }

            if (!InputValidator.isMobileNumber(this.phoneEdit.getText().toString().trim())) {
                mActivity.showShortText("请检查您的手机号");
                return false;
            }
        }
        if (this.addressEdit != null && this.addressEdit.getText().toString().trim().isEmpty()) {
            mActivity.showShortText(R.string.addr_no_empty);
            return false;
        }
        return true;
    }

    /**
     * 设置表单字段可编辑状态
     */
    private void setFieldsEnabled() {
        // Every user-editable control follows canModify; regionCityText stays disabled from init
        // regardless.
        this.consigneeEdit.setEnabled(this.canModify);
        this.phoneEdit.setEnabled(this.canModify);

        this.regionDistrictText.setEnabled(this.canModify);

        this.addressEdit.setEnabled(this.canModify);
        this.referEdit.setEnabled(this.canModify);

        this.addressTypePart.setEnabled(this.canModify);
        this.regionPart.setEnabled(this.canModify);
        this.deliveryDatePart.setEnabled(this.canModify);

        this.submitButton.setEnabled(this.canModify);
    }

    private void showAddressPicker(EOrderDetail order) {
        // Builds a tree of one province and one city from the order's address, asks the server for
        // that city's counties, then shows AddressPicker over it. The loading dialog is dismissed
        // in both the error and response callbacks.
        DialogFactory.getInstance().showLoading(mActivity, getString(R.string.dialog_uploading));
        final Province selectedProvice = new Province();
        selectedProvice.setAreaName(order.getAdd().getProvince());
        selectedProvice.setAreaId(order.getAdd().getProvinceId());
        final City selectedCity = new City();
        selectedCity.setAreaName(order.getAdd().getAreaName());
        selectedCity.setAreaId(order.getAdd().getAreaId());

        final ArrayList<City> cities = new ArrayList<City>();
        ApiRequest request = new ApiRequest();
        try {
            request.getHead().setMethod("norterix.mapi.app.area.list.get");
            // The city's area id is the parent id for the county list request.
            request.getBody().putOpt("PId", order.getAdd().getAreaId());
            request.getBody().putOpt("Grade", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature of the JSON request is appended to the API URL, and the same JSON string
        // is posted as the body.
        String url = Session.getInstance().getApiUrl() + CryptoUtil.sign(request.toJsonString());

        OkHttpUtils.postString().url(url).content(request.toJsonString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogFactory.getInstance().dismissLoading();
                showShortText("获取信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                DialogFactory.getInstance().dismissLoading();
                TimeLogger.logTagged("OkHttpUtils onResponse", response);
                // A non-empty reply whose head code is not "1" only dismisses the loading dialog;
                // an empty reply shows a failure toast.
                if (response != null && !response.equals("")) {
                    ApiRequest apiResult = new ApiRequest(response);
                    if (apiResult.getHead().getCode().equals("1")) {
                        JSONObject addObject = apiResult.getBody();
                        final ArrayList<County> couties = new ArrayList<County>();
                        try {
                            // A JSONException ends the loop early, and the counties parsed before
                            // it are still shown.
                            for (int i = 0; i < addObject.getJSONArray("Citys").length(); i++) {
                                JSONObject object = (JSONObject) addObject.getJSONArray("Citys").get(i);
                                County county = new County();
                                county.setAreaName(object.optString("Name"));
                                county.setAreaId(object.optString("Id"));
                                couties.add(county);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        selectedCity.setCounties(couties);
                        cities.add(selectedCity);
                        selectedProvice.setCities(cities);
                        // Cleared first so repeated openings do not add more province entries.
                        provinces.clear();
                        provinces.add(selectedProvice);
                        final AddressPicker picker = new AddressPicker(mActivity, provinces);
                        picker.setTextSize(15);
                        picker.setLineColor(ColorUtils.getColor(mActivity.getResources(), R.color.gray_btn));
                        picker.setTextColor(ColorUtils.getColor(mActivity.getResources(), R.color.Black),
                                ColorUtils.getColor(mActivity.getResources(), R.color.gray_btn));
                        picker.setSubmitTextColor(ColorUtils.getColor(mActivity.getResources(), R.color.base_green));
                        picker.setCancelTextColor(ColorUtils.getColor(mActivity.getResources(), R.color.base_green));
                        picker.setOnAddressPickListener(new OnAddressPickListener() {
                            @Override
                            public void onAddressPicked(Province province, City city, County county) {
                                // Picking the county the order already has does nothing.
                                if (county.getAreaId().equals(orderDetail.getAdd().getRegionId())) {
                                    return;
                                }
                                regionDistrictText.setText("" + county.getAreaName());
                                orderDetail.getAdd().setRegionId(county.getAreaId());
                                // Marks the detail for an address reload, then "changeArea"
                                // fetches the detail again in mode 1. onAsyncTaskEnd clears the
                                // mark when the new detail arrives.
                                orderDetail.setIsReloadAddress("1");
                                executeAsyncTask("changeArea");
                            }
                        });
                        picker.show();
                    }
                } else {
                    showShortText("获取信息失败");
                }
            }

        });
    }

    /**
     * 订单详情表单
     */
    public void fillForm(EOrderDetail order) {
        if (order == null) {
            return;
        }
        // CanModify "1" in any letter case enables editing; any other value leaves canModify as it
        // was.
        if (order.getCanModify() != null && order.getCanModify().equalsIgnoreCase("1")) {
            this.canModify = true;
        }
        this.setFieldsEnabled();
        try {
            // The date list comes from the orderDetail field, which is the same object as order
            // when called from setData or onAsyncTaskEnd.
            this.originalDeliveryDate =textForValue(order.getDeliveryDate(),this.orderDetail.getDeliveryDateList());
            order.setOrderId(orderId);
            this.consigneeEdit.setText(order.getAdd().getConsignee());
            this.phoneEdit.setText(order.getAdd().getConsigneeMobile());
            this.regionCityText
                    .setText(order.getAdd().getProvince() + "  " + order.getAdd().getAreaName() + "  ");
            this.regionDistrictText.setText((order.getAdd().getRegion()));
            this.addressEdit.setText(order.getAdd().getConsigneeAddress());
            order.getAdd().setConsigneeAddress(order.getAdd().getConsigneeAddress());
            if (order.getAdd().getConsigneeType() != null) {
                this.addressTypeText.setText(order.getAdd().getConsigneeType().equals("1") ? R.string.company : R.string.home);
            }
            this.deliveryDateText.setText(textForValue(order.getDeliveryDate(),
                    orderDetail.getDeliveryDateList()));
            this.referEdit.setText(order.getWebRemark());
            //判断是否是金卡会员
            if ("1".equals(this.orderDetail.getIsRTC())) {
                this.timeLinear.setVisibility(View.VISIBLE);
                this.dateTimeText.setText(orderDetail.getCycleText());
            }else {
                //如果为金卡会员
                if(orderDetail.getIsOpenGoldMember().equals("1")){
                    this.timeLinear.setVisibility(View.VISIBLE);
                    this.dateTimeText.setText(orderDetail.getCycleText());
                    if(orderDetail.getGoldMember() != null){
                        goldMemberImage.setImageURI(orderDetail.getGoldMember().getGoldMemberIcon());
                        goldMemberImage.setTag(orderDetail.getGoldMember());
                        goldMemberImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showGoldMemberExplain((EGoldMember)v.getTag());
                            }
                        });
                    }
                    goldMemberImage.setVisibility(View.VISIBLE);
                }else {
                    goldMemberImage.setVisibility(View.GONE);
                    timeLinear.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示金卡会员说明
     * */
    private void showGoldMemberExplain(EGoldMember member) {
        // The member's description is loaded into the web view as a URL. Both the no-content area
        // and the OK control dismiss the dialog, and a touch outside does not.
        final Dialog dialog = new Dialog(mActivity, R.style.DialogStyle);
        View contentView = LayoutInflater.from(mActivity)
                .inflate(R.layout.dialog_gold_explain, null);

        contentView.findViewById(R.id.dialog_gold_nocontent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        ((SimpleDraweeView)contentView.findViewById(R.id.dialog_gold_icon)).setImageURI(member.getUserLevelIcon());
        ((WebView)contentView.findViewById(R.id.dialog_gold_webView)).loadUrl(member.getGoldMemberDesc());
        contentView.findViewById(R.id.dialog_gold_click_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 表单信息同步到数据对像
     *
     * @return boolean 页面显示信息有改动
     */
    private boolean syncFormToDetail() {
        // Compares each form field with the held detail, writes every value that differs, and
        // returns whether any did. A missing detail or address returns false without touching
        // anything.
        boolean changed = false;
        if (this.orderDetail == null || this.orderDetail.getAdd() == null) {
            return changed;
        }
        EAddressMod e_add = this.orderDetail.getAdd();
        String str = "";
        str = this.consigneeEdit.getText().toString();
        if (!str.equals(e_add.getConsignee())) {
            e_add.setConsignee(str);
            changed = true;
        }
        str = this.phoneEdit.getText().toString();
        if (!str.equals(e_add.getConsigneeMobile())) {
            e_add.setConsigneeMobile(str);
            changed = true;
        }
        str = this.regionDistrictText.getText().toString();
        if (!str.equals(e_add.getRegion())) {
            e_add.setRegion(str);
            changed = true;
        }
        str = this.addressEdit.getText().toString();
        if (!str.equals(e_add.getConsigneeAddress())) {
            e_add.setConsigneeAddress(str);
            changed = true;

        }
        // The company text maps to type "1"; "home" or any other text maps to "2".
        String type = "";
        if (this.addressTypeText.getText().toString().equalsIgnoreCase(getString(R.string.company))) {
            type = "1";
        } else {
            type = "2";
        }
        if (!type.equals(e_add.getConsigneeType())) {
            e_add.setConsigneeType(type);
            changed = true;
        }

        // The delivery date value itself was already written by onDateSet, so only the shown text
        // is compared with the text captured in fillForm.
        str = this.deliveryDateText.getText().toString();
        if (!str.equals(originalDeliveryDate)) {
            changed = true;
        }
        //同步金卡送货时间
        if(orderDetail.getIsOpenGoldMember().equals("1") && !orderDetail.getCycleText().equals(this.dateTimeText.getText().toString())){
            this.orderDetail.setCycleText(this.dateTimeText.getText().toString());
            changed = true;
        }
        
        str = this.referEdit.getText().toString();
        String str1 = this.orderDetail.getWebRemark();
        if (str1 == null) {
            str1 = "";
        }
        // Only a non-empty remark counts. Clearing an existing remark to empty is neither written
        // nor reported, for example "call first" emptied gives no change.
        if (!str.equals(str1) && str.length() > 0) {
            this.orderDetail.setWebRemark(str);
            changed = true;
        }
        return changed;
    }

    private void confirmSubmit() {
        // Only confirming does anything: it starts the submit task and then sets submitConfirmed.
        // Cancelling leaves the form as it is.
        new InformingBuilder(getActivity()).setType(2)
                .setContent(getString(R.string.editorder_onechance))
                .setCancelText(getString(R.string.all_button_cancel))
                .setConfirmText(getString(R.string.all_button_ok))
                .setCallback(new InformingBuilder.Callback() {
                    @Override
                    public void onShow(Object o) {

                    }

                    @Override
                    public void onDismiss(Object o) {

                    }

                    @Override
                    public void onConfirm(Object o) {
                        executeAsyncTask("submit_order_edit");
                        submitConfirmed  = true;
                    }

                    @Override
                    public void onCancelClick(Object o) {

                    }

                    @Override
                    public void onButtonClick(View view, Object o) {

                    }
                })
                .create().show();
    }


    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] taskParams) {
        // No loading dialog is shown while the fragment is not resumed.
        if (!this.resumed) {
            return;
        }
        DialogFactory.getInstance().showLoading(mActivity, getString(R.string.dialog_uploading));
    }

    @Override
    public Object onAsyncTaskInBackground(String apiFuncName, Object[] taskParams) {
        // Picks the request by task name. "get" and "changeArea" both fetch the detail before
        // modification, with modes 0 and 1, and "submit_order_edit" sends orderDetail. Any other
        // name returns null.
        Object result = null;
        try {
            if (apiFuncName.equals("get")) {
                result = ApiClient2.beforeModifyOrder(0, this.orderDetail);
            } else if (apiFuncName.equalsIgnoreCase("changeArea")) {
                result = ApiClient2.beforeModifyOrder(1, this.orderDetail);
            } else if (apiFuncName.equalsIgnoreCase("submit_order_edit")) {
                result = ApiClient2.modifyOrder(this.orderDetail);
            }
        } catch (Exception e) {
            // a failed request ends with a null result
        }
        return result;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] taskParams,
                               Object taskResult) {

        // The loading dialog is dismissed before the resumed check so it does not stay up when the
        // result is ignored.
        DialogFactory.getInstance().dismissLoading();
        if (!this.resumed) {
            return;
        }
        if (taskResult != null) {
            this.contentLayout.setVisibility(View.VISIBLE);
            // A detail result replaces orderDetail and refills the form. Any other result is shown
            // as a message, and the screen closes when the dialog button is pressed.
            if (apiFuncName.equals("get") || apiFuncName.equals("changeArea")) {
                if (taskResult instanceof EOrderDetail) {
                    this.contentLayout.setVisibility(View.VISIBLE);
                    EOrderDetail order = (EOrderDetail) taskResult;
                    this.orderDetail = order;
                    //创建保存订单详情，然后填充表单
                    this.orderDetail.setIsReloadAddress(null);
                    fillForm(order);
                } else {
                    DialogUtils.showSingleButtonDialog(mActivity, "提示", (String) taskResult,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.finish();
                                }
                            });
                }
                return;
            }
            else if (apiFuncName.equalsIgnoreCase("submit_order_edit")) {

                // A submit result is read as an ApiRequest. Head code "1" shows success and closes
                // the screen; any other code shows the server message, or a generic failure text
                // when the message is empty.
                ApiRequest apiResult = (ApiRequest) taskResult;
                if (apiResult.getHead().getCode().equals("1")) {
                    this.contentLayout.setVisibility(View.VISIBLE);
                    mActivity.showShortText(R.string.dialog_uploading_success);
                    mActivity.finish();
                } else {
                    if (TextUtils.isEmpty(apiResult.getHead().getMessage())) {
                        mActivity.showShortText(R.string.dialog_uploading_failed);
                    }
                    else{
                        mActivity.showShortText(apiResult.getHead().getMessage());
                    }
                }
                return;
            }
            return;
        }
        // A null result, including one from a request that threw in the background, shows a
        // failure dialog whose button closes the screen.
        DialogUtils.showSingleButtonDialog(mActivity, "提示", "服务端获取数据失败", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.finish();
            }
        });
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
        // A SocketException gets a fixed network message; other exceptions show their own message
        // only when it is non-empty.
        DialogFactory.getInstance().dismissLoading();
        if (e != null) {
            String err = null;
            if (e instanceof SocketException) {
                err = "手机网络不可用或发生网络读写错误";
            } else {
                err = e.getMessage();
            }
            if (err != null && !err.equals("")) {
                mActivity.showShortText(err);
            }
        }
    }

    @Override
    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog dp, int... index) {
        // With a time adapter and at least two indexes, index[0] is the date and index[1] the time
        // slot. The detail takes the slot's value as its cycle and the date's value as its
        // delivery date, and both texts are shown. For example, {1, 2} selects the second date and
        // its third slot.
        if (timeAdapter != null && index.length > 1) {
            if ("1".equals(this.orderDetail.getIsRTC())) {
                String cycleText = this.orderDetail.getRTCInfo().getDeliveryDateTimeList().get(index[0]).getText();
                selectedDeliveryText = cycleText;
                this.orderDetail.setCycle(this.orderDetail.getRTCInfo().getDeliveryDateTimeList().get(index[0]).getTimeList().get(index[1]).getValue());
                this.orderDetail.setDeliveryDate(this.orderDetail.getRTCInfo().getDeliveryDateTimeList().get(index[0]).getValue());
                this.deliveryDateText.setText(selectedDeliveryText);
                //金卡会员送货时间
                this.dateTimeText.setText(this.orderDetail.getRTCInfo().getDeliveryDateTimeList().get(index[0]).getTimeList().get(index[1]).getText());
            } else {
                String cycleText = this.orderDetail.getGoldMember().getDeliveryDateTimeList().get(index[0]).getText();
                selectedDeliveryText = cycleText;
                this.orderDetail.setCycle(this.orderDetail.getGoldMember().getDeliveryDateTimeList().get(index[0]).getTimeList().get(index[1]).getValue());
                this.orderDetail.setDeliveryDate(this.orderDetail.getGoldMember().getDeliveryDateTimeList().get(index[0]).getValue());
                this.deliveryDateText.setText(selectedDeliveryText);
                //金卡会员送货时间
                this.dateTimeText.setText(this.orderDetail.getGoldMember().getDeliveryDateTimeList().get(index[0]).getTimeList().get(index[1]).getText());
            }
        } else {
            // Date-only pick: index[0] selects from the plain delivery date list, and only the
            // delivery date value and its text are updated.
            String cycleText = this.orderDetail.getDeliveryDateList().get(index[0]).getText();
            selectedDeliveryText = cycleText;
            this.orderDetail.setDeliveryDate(this.orderDetail.getDeliveryDateList().get(index[0]).getValue());
            this.deliveryDateText.setText(selectedDeliveryText);
        }
    }

    /**
     * Wheel adapter that labels each time entry with its text, reading from the list reference it
     * was given.
     */
    static public class DateTimeAdapter extends com.jzxiang.pickerview.adapters.ListWheelAdapter<DateTimeEntity> {
        private List<DateTimeEntity> items;

        public DateTimeAdapter(Context context, List<DateTimeEntity> items) {
            super(context, items);
            this.items = items;
        }

        @Override
        public String getString(int index) {
            return items.get(index).getText();
        }
    }

    /**
     * Wheel adapter that labels each date entry with its text; each entry also carries the time
     * slots used for the second wheel.
     */
    static public class DeliveryDateTimeAdapter extends com.jzxiang.pickerview.adapters.ListWheelAdapter<DeliveryDateTimeListEntity> {
        private List<DeliveryDateTimeListEntity> items;

        public DeliveryDateTimeAdapter(Context context, List<DeliveryDateTimeListEntity> items) {
            super(context, items);
            this.items = items;
        }

        @Override
        public String getString(int index) {
            return items.get(index).getText();
        }
    }
}
