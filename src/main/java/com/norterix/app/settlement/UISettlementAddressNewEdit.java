/*
 * Form for adding or editing a delivery address. bindAddress fills the fields from an optional
 * "address" intent extra, or sets add-mode defaults, and then snapshots the field values; the back
 * key and the back icon compare the current values with that snapshot and ask before discarding
 * edits. Saving runs validateInput and then the "add" task of BaseUI's executeAsyncTask, whose
 * background step builds the request from the fields and whose end step reports the outcome and
 * returns ConsigneeID to the caller. Deleting is confirmed through this class's own
 * InformingBuilder callback and runs the "del" task. The region comes from UILocationSelector
 * under request code 257.
 */
package com.norterix.app.settlement;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.app.UILocationSelector;
import com.norterix.app.base.BaseUI;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.animation.effects.InputHintHelper;
import com.norterix.entity.EAddressMod;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.KeyboardUtils;

public class UISettlementAddressNewEdit extends BaseUI implements View.OnClickListener, InformingBuilder.Callback {
    // 新增地址 编辑地址
    String addressType = "0";
    private TextView saveView, deleteView;
    /**
     * True when no "address" extra was passed; decides the title, the action code and whether the
     * fields are prefilled.
     */
    private boolean isAddMode;
    private CheckBox defaultCheck;
    private EAddressMod address;
    private View ringLayout;
    private TextView titleView, regionText;
    private EditText consigneeEdit, roadEdit, mobileEdit;
    private ImageView settingView, backView;
    private String consigneeId = "";
    /**
     * Action sent with a save: "1" for a new address, "2" for an edit; deletion sends "3" through
     * its own request.
     */
    private String actionType;
    /**
     * Province, city and region ids in that order; null until an address is loaded or the picker
     * returns, and validation blocks saving while null.
     */
    private String[] regionIds;


    /**
     * Type code used only in the unsaved-change snapshot: "1" for company and "0" for home. It
     * differs from addressType, which uses "2" for home and is the value sent to the server.
     */
    private String addressTypeCode;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.settlement_address_new_edit);
        // Sets the content view here and returns 0 instead of a layout id.
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // All field values are joined into one string and compared with the snapshot taken in
            // bindAddress.
            if (hasChanged(consigneeEdit.getText().toString(),
                    mobileEdit.getText().toString(),
                    regionText.getText().toString(),
                    roadEdit.getText().toString(),
                    addressTypeCode,
                    defaultCheck.isChecked() ? "1" : "0")) {
                showExitDialog();
            } else {
                finish();
            }
            // Back is always consumed here, whether the dialog opens or the screen finishes.
            return true;
        }
        // Other key codes reach default handling; back goes through the change check.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindAddress();
    }

    private void initViews() {
        KeyboardUtils.setupTouchToHideKeyboard(findViewById(R.id.screen), this);
        deleteView = (TextView) findViewById(R.id.delete_address);
        deleteView.setOnClickListener(this);

        saveView = (TextView) findViewById(R.id.txtview_set);
        saveView.setText("保存");
        saveView.setTextColor(ColorUtils.getColor(mActivity, R.color.base_green));
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this);

        consigneeEdit = (EditText) findViewById(R.id.edtConsignee_orderaddress_newedit);
        mobileEdit = (EditText) findViewById(R.id.edtMobile_orderaddress_newedit);
        roadEdit = (EditText) findViewById(R.id.edtRoad_orderaddress_newedit);
        regionText = (TextView) findViewById(R.id.setmnt_txt_ring);
        ringLayout = findViewById(R.id.v_layout_ring);
        addressType = "0";
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backView = (ImageView) findViewById(R.id.imgview_back);
        settingView = (ImageView) findViewById(R.id.imgview_set);
        defaultCheck = (CheckBox) findViewById(R.id.cbDefault_orderaddress_newedit);
        ringLayout.setOnClickListener(this);
        settingView.setVisibility(View.GONE);
        backView.setOnClickListener(this);
        findViewById(R.id.btn_setment_compy).setOnClickListener(this);
        findViewById(R.id.btn_setment_home).setOnClickListener(this);
    }

    public void bindAddress() {
        // Edit mode is chosen only by whether the address extra is present.
        isAddMode = getIntent().getSerializableExtra("address") == null;
        if (isAddMode) {
            titleView.setText(R.string.title_address_new);
            actionType = "1";
            deleteView.setVisibility(View.GONE);
        } else {
            // In edit mode the delete button shows unless IsNewAddress is passed as false; a
            // missing flag counts as true.
            if (!getIntent().getBooleanExtra("IsNewAddress", true)) {
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }
            titleView.setText(R.string.title_address_edit);
            actionType = "2";
        }

        // Add mode keeps this empty instance; edit mode replaces it with the passed address, which
        // later becomes the delete dialog's tag.
        address = new EAddressMod();
        if (!isAddMode) {
            address = (EAddressMod) getIntent().getSerializableExtra("address");
            // The order must match buildAddress, which reads index 0, 1 and 2 as province, city
            // and region.
            regionIds = new String[]{address.getProvinceId(), address.getCityId(), address.getRegionId()};
            regionText.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getRegion());
            consigneeEdit.setText(address.getConsignee());
            mobileEdit.setText(address.getConsigneeMobile());
            roadEdit.setText(address.getConsigneeAddress());
            consigneeId = address.getConsigneeId();
            defaultCheck.setChecked(address.IsDefault());
            addressType = address.getConsigneeType();
            // A stored type of "0" is turned into company. This branch returns early, so
            // captureState is skipped and initialState stays empty; every back press then shows
            // the exit dialog, because the compared string always holds at least the type code and
            // the checkbox value.
            if ("0".equals(addressType)) {
                address.setConsigneeType("1");
                addressType = address.getConsigneeType();
                selectCompanyType();
                return;
            } else if ("1".equals(addressType)) {
                selectCompanyType();
            }

            // A type other than "0", "1" or "2" selects neither option and leaves addressTypeCode
            // null, which the snapshot records as the text "null".
            if ("2".equals(addressType)) {
                selectHomeType();
            }


        } else {
            // New addresses start as company.
            address.setConsigneeType("1");
            addressType = address.getConsigneeType();
            selectCompanyType();
        }

        // Taken after the fields are filled, so only later edits count as changes; captureState
        // appends, so a second call would double the snapshot.
        captureState(consigneeEdit.getText().toString(),
                mobileEdit.getText().toString(),
                regionText.getText().toString(),
                roadEdit.getText().toString(),
                addressTypeCode,
                defaultCheck.isChecked() ? "1" : "0");
    }

    /**
     * Marks home as checked; it changes only the views and addressTypeCode, so callers set
     * addressType themselves.
     */
    private void selectHomeType() {
        ImageView compy = (ImageView) findViewById(R.id.setmnt_img_compy);
        ImageView home = (ImageView) findViewById(R.id.setmnt_img_home);
        TextView c = (TextView) findViewById(R.id.setmnt_txt_compy);
        TextView h = (TextView) findViewById(R.id.setmnt_txt_home);
        compy.setImageResource(R.mipmap.cart_checkbox_normal);
        home.setImageResource(R.mipmap.cart_checkbox_checked);
        c.setTextColor(ColorUtils.getColor(this, R.color.ui_color_cancel_txt_4_1_0));
        h.setTextColor(Color.argb(255, 51, 51, 51));

        addressTypeCode = "0";

    }

    /**
     * Company counterpart of selectHomeType; sets addressTypeCode to "1".
     */
    private void selectCompanyType() {
        ImageView compy = (ImageView) findViewById(R.id.setmnt_img_compy);
        ImageView home = (ImageView) findViewById(R.id.setmnt_img_home);
        TextView c = (TextView) findViewById(R.id.setmnt_txt_compy);
        TextView h = (TextView) findViewById(R.id.setmnt_txt_home);
        compy.setImageResource(R.mipmap.cart_checkbox_checked);
        home.setImageResource(R.mipmap.cart_checkbox_normal);
        c.setTextColor(Color.argb(255, 51, 51, 51));
        h.setTextColor(ColorUtils.getColor(this, R.color.ui_color_cancel_txt_4_1_0));
        addressTypeCode = "1";
    }

    /**
     * Checks the fields in order and stops at the first problem with a toast; only a fully valid
     * form reaches the single true return.
     */
    private boolean validateInput() {
        if (!TextUtils.isEmpty(consigneeEdit.getText().toString().trim())) {

            // Spaces are removed before counting: "A B" counts as 2 characters and passes, "A"
            // fails.
            if (consigneeEdit.getText().toString().replaceAll(" ", "").length() < 2) {
                showShortText("收货人姓名至少2个字");
                return false;
            }

            if (!TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {

                // Only the trimmed length is checked, so any 11 characters pass.
                if (mobileEdit.getText().toString().trim().length() == 11) {
                    if (regionIds != null) {
                        if (!TextUtils.isEmpty(roadEdit.getText().toString().trim())) {
                            // Counted without spaces: "12 34" counts 4 and fails the 5-character
                            // minimum; more than 60 also fails.
                            if (roadEdit.getText().toString().replaceAll(" ", "").length() < 5 || roadEdit.getText().toString().replaceAll(" ", "").length() > 60) {
                                showShortText("收货地址至少5个字，最多不能超过60个字");
                                return false;
                            }
                            if ("0".equals(addressType)) {
                                showShortText("请选择地址类型(公司或家庭)");
                                return false;
                            }
                            return true;
                        } else {
                            showShortText("你没有填写详细地址");
                        }
                    } else {
                        showShortText("请选择区域");
                        // Besides the toast, the region row is highlighted through
                        // InputHintHelper.
                        new InputHintHelper().setTarget(ringLayout).start();
                    }
                } else {
                    showShortText("手机格式有误，请重新输入");
                }
            } else {
                showShortText("你没有填写手机号码");
            }
        } else {
            showShortText("你没有填写收货人");
        }
        return false;
    }

    private void submitAddress() {
        if (validateInput()) {
            // The task name "add" also covers edits; actionType inside the request tells them
            // apart.
            executeAsyncTask("add");
        }
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        if (apiFuncName.equals("add")) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_uploading));
        } else if (apiFuncName.equals("del")) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_uploading));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        if (taskName.equals("add")) {
            EAddressMod req = buildAddress();
            return ApiClient2.addAddress(req);
        } else if (taskName.equals("del")) {
            return ApiClient2.addAddress(buildDeleteRequest(consigneeId));
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        DialogFactory.getInstance().dismissLoading();
        // A null or non-ApiRequest result only closes the loading dialog, with no message.
        if (result != null && result instanceof ApiRequest) {
            if (apiFuncName.equals("add")) {
                ApiRequest response = (ApiRequest) result;
                // A head result code of "1" is success; a head with another code shows its
                // message, and a missing head shows a generic failure.
                if (response.getHead() != null && "1".equals(response.getHead().getResultCode())) {
                    final String newConsigneeId = response.getBody().optString("ConsigneeId");
                    DialogFactory.getInstance().showAlertWithListener(this, "提示", getString(R.string.dialog_uploading_success), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Unless IsAddressManager is passed as false, the existing consigneeId
                            // is returned, which is empty for a newly added address; with false,
                            // the id from the response is returned instead.
                            if (!getIntent().getBooleanExtra("IsAddressManager", true)) {
                                consigneeId = newConsigneeId;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("ConsigneeID", consigneeId);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    }, false);
                } else if (response.getHead() != null) {
                    showShortText(response.getHead().getMessage());
                } else {
                    showShortText(R.string.dialog_uploading_failed);
                }
            }
            if (apiFuncName.equals("del")) {
                ApiRequest response = (ApiRequest) result;
                if (response.getHead() != null && "1".equals(response.getHead().getResultCode())) {
                    // The caller gets RESULT_OK with no data only after the user closes the
                    // success alert.
                    DialogFactory.getInstance().showAlert(this, getString(R.string.dialog_tips),
                            getString(R.string.dialog_del_success), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });

                } else
                    showShortText(R.string.dialog_del_failed);
            }
        }
    }

    public EAddressMod buildAddress() {
        // Builds the save request from trimmed field text; regionIds must be non-null, which
        // validateInput has checked before the add task runs.
        EAddressMod request = new EAddressMod();
        request.setAction(actionType);
        // 联系电话
        request.setConsigneeMobile(mobileEdit.getText().toString().trim());
        // 详细地址
        request.setConsigneeAddress(roadEdit.getText().toString().trim());
        // id
        request.setConsigneeId(consigneeId);
        // 姓名
        request.setConsignee(consigneeEdit.getText().toString().trim());
        // region1.ID
        request.setProvinceId(regionIds[0]);
        // region2.ID
        request.setCityId(regionIds[1]);
        // region3.ID
        request.setRegionId(regionIds[2]);
        // 是否设置为默认地址
        request.setDefault(defaultCheck.isChecked());

        // 收货地址类型：1 公司，2 家庭
        request.setConsigneeType(addressType);

        return request;
    }

    public EAddressMod buildDeleteRequest(String consigneeId) {
        EAddressMod request = new EAddressMod();
        // Deletion sends only the action and the consignee id.
        request.setAction("3");
        request.setConsigneeId(consigneeId);
        return request;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.imgview_back:
                // Same change check as the back key.
                if (hasChanged(consigneeEdit.getText().toString(),
                        mobileEdit.getText().toString(),
                        regionText.getText().toString(),
                        roadEdit.getText().toString(),
                        addressTypeCode,
                        defaultCheck.isChecked() ? "1" : "0")) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.txtview_set:
                submitAddress();
                break;
            case R.id.v_layout_ring:
                Intent intent = new Intent(getApplicationContext(), UILocationSelector.class);
                // Passes the current ids so the picker can preselect them.
                if (regionIds != null) {
                    intent.putExtra("SELECTED_LOCATION", regionIds);
                }
                // Request code 257 is matched in onActivityResult.
                startActivityForResult(intent, 257);
                break;
            case R.id.btn_setment_compy:
                // addressType is the value sent; the select methods update the views and the
                // snapshot code.
                addressType = "1";
                selectCompanyType();
                break;
            case R.id.btn_setment_home:
                addressType = "2";
                selectHomeType();
                break;
            case R.id.delete_address:
                // This activity is the callback, so confirming runs the "del" task through
                // onConfirm.
                new InformingBuilder(this)
                        .setTag(address)
                        .setConfirmText(getString(R.string.all_button_ok))
                        .setCancelText(getString(R.string.all_button_cancel))
                        .setTitle(getString(R.string.all_hint))
                        .setContent(getString(R.string.address_list_deletewarning))
                        .setType(5)
                        .setCallback(this).create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirm(Object tag) {
        // The deleted address is identified by the consigneeId field, not by the dialog tag.
        executeAsyncTask("del");
    }

    @Override
    public void onButtonClick(View buttonView, Object tag) {

    }

    @Override
    public void onDismiss(Object tag) {

    }

    @Override
    public void onShow(Object tag) {

    }

    @Override
    public void onCancelClick(Object tag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick replaces both the shown names and the id array used by validation and
        // buildAddress.
        if (resultCode == RESULT_OK) {
            if (requestCode == 257) {
                regionText.setText(data.getStringExtra("SELECTED_LOCATION_NAMES"));
                regionIds = data.getStringArrayExtra("SELECTED_LOCATION");
            }
        }
    }


    // Form snapshot used to detect unsaved changes on leaving
    private String initialState = "";
    /**
     * Rebuilt from scratch on each hasChanged call.
     */
    private String currentState = "";

    /**
     * Appends each value with no separator.
     */
    private void captureState(String... elements) {
        for (String e : elements) {
            initialState += e;
        }
    }

    /**
     * With no separator, moving text between neighbouring fields can compare equal: name "ab" with
     * mobile "c" and name "a" with mobile "bc" both give "abc".
     */
    private boolean hasChanged(String... elements) {
        currentState = "";
        for (String e : elements) {
            currentState += e;
        }
        return !initialState.equals(currentState);
    }

    private void showExitDialog() {
        // Confirming finishes without saving; cancel keeps the form open.
        new InformingBuilder(mActivity)
                .setContent("信息未保存，确定离开？")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setTitle("提示")
                .setType(5)
                .setCallback(new InformingBuilder.Callback() {
                    @Override
                    public void onConfirm(Object tag) {
                        finish();
                    }

                    @Override
                    public void onButtonClick(View buttonView, Object tag) {
                    }

                    @Override
                    public void onDismiss(Object tag) {
                    }

                    @Override
                    public void onShow(Object tag) {
                    }

                    @Override
                    public void onCancelClick(Object tag) {
                    }
                }).create().show();
    }

}
