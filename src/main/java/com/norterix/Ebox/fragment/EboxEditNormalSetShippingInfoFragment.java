/*
 * Edits a box's consignee name, phone, area and detail address. A picked area arrives through
 * setLocation, which stores the coordinates and region names. It also asks the server whether the
 * point is in range and writes the result under the title in the area row. Text changes recompute
 * formState, an ObservableFlag this fragment observes, and update() enables or disables the save
 * button from it. Save checks the phone, sends modify type "2" on a clone, and copies the values
 * into the held EboxCustomizing only on success.
 */
package com.norterix.Ebox.fragment;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.EWidget.EDeleteEditText;
import com.norterix.Ebox.easylink.ObservableFlag;
import com.norterix.Ebox.entity.EboxCustomizing;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SafeToast;
import com.norterix.utils.ValidationUtils;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class EboxEditNormalSetShippingInfoFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        Observer {

    /**
     * 保存成功及点击区域的回调
     */
    public static interface OnShippingInfoListener {
        /**
         * Called after a save is accepted and the held object has been updated.
         */
        void onSaved();

        /**
         * Only forwards the tap. A new area reaches this fragment through setLocation.
         */
        void onAreaClick();
    }

    OnShippingInfoListener listener;

    /**
     * 设置地址位置信息并校验是否在配送范围内
     */
    public void setLocation(String latitude, String longitude, String addressTitle,
                            String cityName, String provinceName, String districtName) {

        // Coordinates and title are always replaced, but an empty region name keeps the previous
        // one. For example, a pick with an empty city keeps the earlier city.
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressTitle = addressTitle;

        if (!TextUtils.isEmpty(cityName))
            this.cityName = cityName;
        if (!TextUtils.isEmpty(provinceName))
            this.provinceName = provinceName;
        if (!TextUtils.isEmpty(districtName))
            this.districtName = districtName;

        // Only the coordinates are sent for the range check. The title and region names stay
        // local.
        ArrayMap<String, String> checkaddress = new ArrayMap<>();
        checkaddress.put("Longitude", this.longitude);
        checkaddress.put("Latitude", this.latitude);
        // While the check runs, the area row shows the picked title with a grey hint.
        Spanned spi = ColorUtils.fromHtml(this.addressTitle + "<br><small><font color=\"#999999\">" + getString(R.string.ebox_checkaddress) + "</font></small>");
        areaText.setText(spi);
        // The check does not block saving, because its result only changes how the area row is
        // drawn. A failed request leaves the grey checking hint showing.
        ApiClient.postApiWithParams("norterix.mapi.qk.v3.addressrange.check", checkaddress, new ApiCallback() {
            @Override
            public void onError(Exception e, int code) {

            }

            @Override
            public void onSuccess(Object t, ApiRequest.ApiHead apiResponse) {
                Spanned spi = null;
                // Only rspCode "1" is handled. ResultCode "1" shows the plain title, "2" records
                // an analytics event and adds the server's ResultText in red, and any other code
                // leaves the grey hint.
                if ("1".equals(apiResponse.getRspCode())) {
                    try {
                        // A failed cast or JSON parse is caught and only logged, and the row keeps
                        // whatever it last showed.
                        String json = (String) t;
                        JSONObject jsonObject = new JSONObject(json);
                        String ResultCode = jsonObject.optString("ResultCode");
                        if ("1".equals(ResultCode)) {
                            areaText.setText(addressTitle);
                        } else if ("2".equals(ResultCode)) {
                            // The event carries the coordinates as "latitude,longitude", the
                            // picked title and the device id.
                            AnalyticsTracker.track(AnalyticsTracker.create("bind", "ygm.diandian.bind.setp3.modifyaddress.outrange")
                                    .setYgm_action_type("1").setYgm_action_group(latitude + "," + longitude).setYgm_action_referrer(addressTitle)
                                    .setYgm_action_tag(customizing.getQkDeviceId()).setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
                            spi = ColorUtils.fromHtml(addressTitle + "<br><small><font color=\"#ff4a4a\">" + jsonObject.optString("ResultText") + "</font></small>");
                            areaText.setText(spi);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setListener(OnShippingInfoListener listener) {
        this.listener = listener;
    }

    EboxCustomizing customizing;

    public void setCustomizing(EboxCustomizing customizing) {
        this.customizing = customizing;
    }

    ScrollView scrollView;
    EDeleteEditText nameEdit;
    EDeleteEditText phoneEdit;
    TextView areaText;
    EDeleteEditText addressEdit;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = (ScrollView) inflater.inflate(R.layout.fragment_setting_box_shippinginfo, null, true);
        nameEdit = findViewOf(R.id.ebox_customername);
        phoneEdit = findViewOf(R.id.ebox_customerphone);
        areaText = findViewOf(R.id.ebox_customerarea);
        addressEdit = findViewOf(R.id.ebox_customeraddress);

        // Watchers are attached before the fields are filled, so the setText calls below already
        // run updateSaveState.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
        nameEdit.setText(customizing.getConsigneeName());
        phoneEdit.setText(customizing.getConsigneeMobile());
        // Shows the stored title. onResume later overwrites it with the pending addressTitle
        // field.
        areaText.setText(customizing.getAddressTitle());
        addressEdit.setText(customizing.getConsigneeAddress());
        return scrollView;
    }

    @Override
    public void initListeners() {
        setClickListeners(R.id.ebox_settingsinfo_save, R.id.ebox_btn_customerarea);
    }

    @Override
    public void initData() {
        // Seeds the pending location from the held object, so a save without a new pick resends
        // the current coordinates and title.
        formState.addObserver(this);
        latitude = customizing.getLatitude();
        longitude = customizing.getLongitude();
        addressTitle = customizing.getAddressTitle();
    }

    private void setClickListeners(int... ids) {
        for (int id : ids) {
            scrollView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Pending location, replaced by setLocation and sent with the form. The region names start
     * null and are sent only once set.
     */
    String latitude;
    String longitude;
    String addressTitle;
    String cityName;
    String provinceName;
    String districtName;

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ebox_settingsinfo_save) {
            String phoneNumber = phoneEdit.getText().toString();
            // Only the phone is checked here. Empty name, phone or address are already blocked by
            // the disabled save button.
            if (!ValidationUtils.isPhoneNumber(phoneNumber)) {
                SafeToast.makeText(getActivity(), R.string.phonenum_incorrect, Toast.LENGTH_SHORT).show();
                return;
            }
            DialogUtils.showLoading(getActivity());
            // A clone is edited so a failed request leaves the held object as it was. This screen
            // sends type "2", and the nickname screen sends "1".
            EboxCustomizing customizingTmp = customizing.clone();
            customizingTmp.setModifyType("2");
            customizingTmp.setConsigneeName(nameEdit.getText().toString());
            customizingTmp.setConsigneeMobile(phoneEdit.getText().toString());
            customizingTmp.setConsigneeAddress(addressEdit.getText().toString());

            customizingTmp.setLatitude(latitude);
            customizingTmp.setLongitude(longitude);
            customizingTmp.setAddressTitle(addressTitle);

            // A null region name leaves the clone's value, which was copied from the held object.
            if (provinceName != null)
                customizingTmp.setProvinceName(provinceName);
            if (cityName != null)
                customizingTmp.setCityName(cityName);
            if (districtName != null)
                customizingTmp.setDistrictName(districtName);


            ApiClient.postApiWithObject("norterix.mapi.v3.boxsetting.addresssetting.add", customizingTmp, new ApiCallback() {
                @Override
                public void onError(Exception e, int code) {
                    DialogUtils.dismissLoading();
                    SafeToast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object t, ApiRequest.ApiHead apiResponse) {
                    DialogUtils.dismissLoading();
                    if (apiResponse.isSuccess()) {
                        // The held object is updated only on success, with the field text as it
                        // reads when the response arrives.
                        customizing.setConsigneeName(nameEdit.getText().toString());
                        customizing.setConsigneeMobile(phoneEdit.getText().toString());
                        customizing.setConsigneeAddress(addressEdit.getText().toString());
                        customizing.setLatitude(latitude);
                        customizing.setLongitude(longitude);
                        customizing.setAddressTitle(addressTitle);

                        if (provinceName != null)
                            customizing.setProvinceName(provinceName);
                        if (cityName != null)
                            customizing.setCityName(cityName);
                        if (districtName != null)
                            customizing.setDistrictName(districtName);
                        if (listener != null)
                            listener.onSaved();
                    } else {
                        SafeToast.makeText(getActivity(), apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Separate if rather than else-if. The ids differ, so at most one branch runs per tap.
        if (vId == R.id.ebox_btn_customerarea) {
            if (listener != null)
                listener.onAreaClick();
        }
    }

    <T extends View> T findViewOf(int viewId) {
        return (T) scrollView.findViewById(viewId);
    }

    /**
     * 切换
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show. It reloads the four visible fields from the held object,
        // then recomputes the save button state.
        nameEdit.setText(customizing.getConsigneeName());
        phoneEdit.setText(customizing.getConsigneeMobile());
        areaText.setText(customizing.getAddressTitle());
        addressEdit.setText(customizing.getConsigneeAddress());
        updateSaveState();
    }

    /**
     * Starts enabled. updateSaveState keeps it true only while name, phone and address are all
     * non-empty.
     */
    ObservableFlag formState = new ObservableFlag(true);

    @Override
    public void update(Observable observable, Object data) {
        ObservableFlag flag = (ObservableFlag) observable;
        // formState is the only Observable this fragment registers with, so the cast holds.
        findViewOf(R.id.ebox_settingsinfo_save).setEnabled(flag.isEnabled());
    }

    private void updateSaveState() {
        boolean isFormReady = true;
        // For example, name "A", phone "" and address "B" turn false at the phone step, and the
        // button is disabled.
        isFormReady = isFormReady && !TextUtils.isEmpty(nameEdit.getText().toString());
        isFormReady = isFormReady && !TextUtils.isEmpty(phoneEdit.getText().toString());
        isFormReady = isFormReady && !TextUtils.isEmpty(addressEdit.getText().toString());
        formState.setEnabled(isFormReady);
        // java.util.Observable delivers to update() only if the flag marked itself changed, so
        // whether this redraws depends on ObservableFlag.setEnabled.
        formState.notifyObservers();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSaveState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the pending title, so an area picked through setLocation while paused appears on
        // return. It also replaces any range-check hint with the plain title.
        areaText.setText(addressTitle);
        areaText.invalidate();
    }
}
