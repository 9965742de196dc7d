/*
 * An Android screen that collects the delivery address for an exchange request and sends it. The
 * order data comes in through two serializable intent extras. It can keep the order's stored
 * address or switch to a new one. Ticking the checkbox swaps the address text for the new-address
 * form through HeightAnimation. CityLoadTask fetches region lists into regionLists, and cityPopup
 * uses those lists for the province, city and area choices. On submit, the chosen address and the
 * order's fields are copied into exchangeApply, which is posted in the background, and the screen
 * closes when the reply code is "1".
 */
package com.norterix.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.app.animation.effects.InputHintHelper;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.SelectPopupWindow;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.entity.model.EProvinceCity;
import com.norterix.entity.model.EUncommitExchangeOrderDetail;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.KeyboardUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

public class UIExchangeApply_Address extends BaseUI implements OnClickListener,
        AnimationListener {
    
    TextView submitButton;
    
    /**
     * Measured height of the stored-address text, recorded after first layout; the animation's
     * full height for that view.
     */
    int addressHeight;
    
    /**
     * Natural height of the new-address form, measured after first layout before it is collapsed
     * to 0.
     */
    int newAddressHeight;
    
    TextView addressText;
    
    InputHintHelper hintHelper;
    
    TextView provinceText;
    
    TextView cityText;
    
    TextView areaText;
    
    CheckBox newAddressCheck;
    
    View newAddressView;
    
    EditText addressDetailEdit;
    
    /**
     * Which popup level is being chosen: 2 for the city list, 3 for the area list; onClick sets it
     * before each popup opens.
     */
    int level = 1;
    
    /**
     * Always three lists, for levels 1 to 3 at indexes 0 to 2. They are replaced by set or emptied
     * by clear, never removed, so get(level - 1) stays valid.
     */
    ArrayList<ArrayList<EProvinceCity>> regionLists = new ArrayList<ArrayList<EProvinceCity>>();
    
    /**
     * Created only inside a posted runnable, because its width comes from provinceText; it also
     * stores the chosen id per level in options 1 to 3.
     */
    SelectPopupWindow cityPopup;
    
    private EUncommitExchangeOrderDetail uncommitDetail;
    
    private EExchangeApply exchangeApply;
    
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the slide-out replaces the default exit transition.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        // A window feature must be requested before content is set, and super.onCreate may set the
        // content, so this precedes it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Both extras are dereferenced without null checks below, so callers must supply them.
        uncommitDetail = (EUncommitExchangeOrderDetail) getIntent()
                .getSerializableExtra("UncommitExchangeDetail");
        exchangeApply = (EExchangeApply) getIntent().getSerializableExtra(
                "ExchangeApply");
        // The three lists must exist before any load returns, since storeRegions replaces an index
        // with set and would fail on an empty outer list.
        regionLists.add(new ArrayList<EProvinceCity>());
        regionLists.add(new ArrayList<EProvinceCity>());
        regionLists.add(new ArrayList<EProvinceCity>());
        initView();
        
        // A municipality starts from its province so the city can be chosen. Otherwise the city is
        // fixed, and only the areas under the stored area id are loaded.
        if (uncommitDetail.isIsMunipty()) {
            loadRegions(uncommitDetail.getProvinceId(), "3");
        } else {
            loadRegions(uncommitDetail.getAreaId(), "4");
        }
        
    }
    
    private void initView() {
        // Set up touch listener for non-text box views to hide keyboard.
        KeyboardUtils.setupTouchToHideKeyboard(findViewById(R.id.screen), this);
        
        bindViews();
        findViewById(R.id.imgview_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_titmain)).setText("地址信息");
        addressText.setText(uncommitDetail.getFullAddress());
        provinceText.setText(uncommitDetail.getProvinceName());
        
        // Posted so it runs after layout, when getHeight returns the form's real height. It then
        // collapses the form so it starts hidden.
        newAddressView.post(new Runnable() {
            
            @Override
            public void run() {
                newAddressHeight = newAddressView.getHeight();
                newAddressView.getLayoutParams().height = 0;
                newAddressView.requestLayout();
            }
        });
        
        addressText.post(new Runnable() {
            
            @Override
            public void run() {
            	
                addressHeight = addressText.getHeight();
                
            }
        });
        
    }
    
    private void submitExchange() {
        
        // With a new address, the area and district ids come from popup options 2 and 3 and the
        // street from the edit box. Without one, all three are copied from the order.
        if (newAddressCheck.isChecked()) {
            if (!validateAddress()) {
                return;
            }
            exchangeApply.setAreaId(cityPopup.getOption(2));
            exchangeApply.setDistrictId(cityPopup.getOption(3));
            exchangeApply.setConsigneeAddress(addressDetailEdit.getText()
                    .toString().trim());
        } else {
            exchangeApply.setAreaId(uncommitDetail.getAreaId());
            exchangeApply.setDistrictId(uncommitDetail.getDistrictId());
            exchangeApply.setConsigneeAddress(uncommitDetail
                    .getConsigneeAddress());
        }
        // These fields come from the order whichever address branch ran above.
        exchangeApply.setOrderId(uncommitDetail.getOrderId());
        exchangeApply.setSerialNumber(uncommitDetail.getSerialNumber());
        exchangeApply.setTotalPrice(uncommitDetail.getTotalPrice());
        exchangeApply.setDeliveryDate(uncommitDetail.getDeliveryDate());
        exchangeApply.setOrderCreateTime(uncommitDetail.getCreateTime());
        exchangeApply.setConsignee(uncommitDetail.getConsignee());
        exchangeApply.setConsigneeMobile(uncommitDetail.getConsigneeMobile());
        // The onAsyncTask overrides below show the loading dialog, post exchangeApply and handle
        // the reply.
        executeAsyncTask();
    }
    
    private void bindViews() {
        submitButton = (TextView) findViewById(R.id.exchange_submit);
        addressText = (TextView) findViewById(R.id.exchange_tv_address);
        provinceText = (TextView) findViewById(R.id.exchange_province);
        cityText = (TextView) findViewById(R.id.exchange_city);
        areaText = (TextView) findViewById(R.id.exchange_area);
        newAddressCheck = (CheckBox) findViewById(R.id.cb_new_address);
        newAddressView = findViewById(R.id.v_new_address);
        addressDetailEdit = (EditText) findViewById(R.id.exchange_et_address_detail);
        // The province is always the order's own and cannot be changed here.
        provinceText.setClickable(false);
        findViewById(R.id.exchange_province_iv).setClickable(false);
        // Only a municipality lets the user pick a city. Otherwise the city shows the order's area
        // name and is locked, and only the area stays selectable.
        if (uncommitDetail.isIsMunipty()) {
            cityText.setOnClickListener(this);
            areaText.setOnClickListener(this);
            findViewById(R.id.exchange_city_iv).setOnClickListener(this);
            findViewById(R.id.exchange_area_iv).setOnClickListener(this);
        } else {
            cityText.setText(uncommitDetail.getAreaName());
            cityText.setClickable(false);
            findViewById(R.id.exchange_city_iv).setClickable(false);
            findViewById(R.id.exchange_area_iv).setOnClickListener(this);
            areaText.setOnClickListener(this);
        }
        
        submitButton.setOnClickListener(this);
        
        newAddressCheck
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Checking collapses the address text from addressHeight to 0 while the
                        // form grows from 0 to newAddressHeight; unchecking runs both the other
                        // way.
                        if (isChecked) {
                            addressText
                                    .startAnimation(new HeightAnimation(
                                            0,
                                            addressHeight, addressText,
                                            newAddressHeight, 0, newAddressView));
                        } else {
                            addressText
                                    .startAnimation(new HeightAnimation(
                                            addressHeight,
                                            0, addressText, 0,
                                            newAddressHeight, newAddressView));
                        }
                    }
                });
        initRegionPopup();
    }
    
    private void loadRegions(String code, String type) {
        // With no code, the type is also sent empty, so the request carries neither value.
        if (TextUtils.isEmpty(code)) {
            type = "";
        }
        // The code and the type travel as params[0] and params[1] of the task.
        new CityLoadTask().execute(new String[] {
                code, type
        });
    }
    
    /**
     * Checks province, city and area options in that order, then the street text. The first
     * missing field gets the hint effect and false is returned. For example, with province and
     * city set but option 3 empty, areaText is hinted.
     */
    private boolean validateAddress() {
        
        if (!TextUtils.isEmpty(cityPopup.getOption(1))) {
            if (!TextUtils.isEmpty(cityPopup.getOption(2))) {
                if (!TextUtils.isEmpty(cityPopup.getOption(3))) {
                    if (TextUtils.isEmpty(addressDetailEdit.getText()
                            .toString().trim())) {
                        hintHelper = new InputHintHelper();
                        hintHelper.setTarget(addressDetailEdit).start();
                        return false;
                    }
                } else {
                    hintHelper = new InputHintHelper();
                    hintHelper.setTarget(areaText).start();
                    return false;
                }
            } else {
                hintHelper = new InputHintHelper();
                hintHelper.setTarget(cityText).start();
                return false;
            }
        } else {
            hintHelper = new InputHintHelper();
            hintHelper.setTarget(provinceText).start();
            return false;
        }
        return true;
        
    }
    
    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        DialogFactory.getInstance().showLoading(this,
                getString(R.string.dialog_upload));
    }
    
    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params)
            throws UnsupportedEncodingException {
        return ApiClient2.applyExchange(exchangeApply);
    }
    
    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
            Object data) {
        DialogFactory.getInstance().dismissLoading();
        // A null result only dismisses the dialog, with no message.
        if (data != null) {
            try {
                ApiRequest response = (ApiRequest) data;
                // Any code other than "1" is a failure and shows the server's message. On success
                // the result is set to RESULT_OK before finish, and then the success screen opens.
                if (!response.getHead().getCode().equals("1")) {
                    showShortText(response.getHead().getMessage());
                } else {
                    setResult(RESULT_OK);
                    finish();
                    Redirect(UIExchangeSuccess.class);
                }
            } catch (Exception e) {
                super.showShortText(e.getMessage());
            }
        }
    }
    
    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception error) {
        // The dialog is dismissed before the message so it does not stay over the screen.
        DialogFactory.getInstance().dismissLoading();
        super.showShortText(error.getMessage());
        super.onAsyncTaskError(taskKey, apiFuncName, error);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgview_back:
            finish();
            break;
        
        case R.id.exchange_submit:
            submitExchange();
            break;
        case R.id.exchange_city:
        case R.id.exchange_city_iv:
            // The city can only be chosen for a municipality; for other orders the tap is ignored.
            if (!uncommitDetail.isIsMunipty()) {
                break;
            }
            level = 2;
            // The city popup needs a province id in option 1. Without it, the province field is
            // hinted instead.
            if (TextUtils.isEmpty(cityPopup.getOption(level - 1))) {
                hintHelper = new InputHintHelper();
                hintHelper.setTarget(provinceText).start();
            } else {
                cityPopup.showDropDown(cityText, regionLists.get(level - 1),
                        level);
            }
            break;
        case R.id.exchange_area_iv:
        case R.id.exchange_area:
            level = 3;
            // The area popup needs a city id in option 2. Otherwise the city field is hinted. For
            // non-municipality orders, option 2 is preset from the order's area id.
            if (TextUtils.isEmpty(cityPopup.getOption(level - 1))) {
                hintHelper = new InputHintHelper();
                hintHelper.setTarget(cityText).start();
            } else {
                cityPopup
                        .showDropDown(areaText, regionLists.get(level - 1), 3);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        // Disabling the checkbox keeps a second toggle from starting while heights are still
        // changing.
        newAddressCheck.setEnabled(false);
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        
        // Re-enabling is posted rather than done directly, so it takes effect after the current
        // animation callback returns.
        new Handler().post(new Runnable() {
            public void run() {
                newAddressCheck.setEnabled(true);
            }
        });
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }
    
    private class CityLoadTask extends
            AsyncTask<String, Object, ArrayList<EProvinceCity>> {
        
        @Override
        protected ArrayList<EProvinceCity> doInBackground(String... params) {
            
            return fetchRegions(params);
            
        }
        
        @Override
        protected void onPostExecute(ArrayList<EProvinceCity> result) {
            storeRegions(result);
        }
        
        /**
         * A JSON error yields null, which storeRegions ignores, so the stored lists stay as they
         * were.
         */
        protected ArrayList<EProvinceCity> fetchRegions(String... params) {
            try {
                
                return ApiClient2.getAreaList(params[0], params[1]);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        
        protected void storeRegions(ArrayList<EProvinceCity> list) {
            // An empty list names no grade, so it leaves the stored lists as they are.
            if (list != null && !list.isEmpty()) {
                // Grades start at 3, so grade 3 is stored at index 0.
                regionLists.set(Integer.valueOf(list.get(0).getGrade()) - 3,
                        list);
            }
        }
        
    }
    
    private void initRegionPopup() {
        if (cityPopup == null) {
            // Posted so that provinceText has been laid out and getWidth gives the popup its
            // width.
            provinceText.post(new Runnable() {
                
                @Override
                public void run() {
                    cityPopup = new SelectPopupWindow(getApplicationContext(),
                            LayoutParams.WRAP_CONTENT, provinceText.getWidth(),
                            new OnItemClickListener() {
                                
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                    // Choosing the id that is already stored for this level
                                    // returns early, so the lower levels keep their choices.
                                    cityPopup.dismiss();
                                    if (regionLists.get(level - 1)
                                            .get(position)
                                            .getId()
                                            .equals(cityPopup
                                                    .getOption(level))) {
                                        return;
                                    }
                                    // Choosing a province stores its id and advances the level. It
                                    // then loads the children of the chosen id, passing the grade
                                    // of the list just picked from as the type. The city and area
                                    // labels and options are reset.
                                    if (level == 1) {
                                        provinceText
                                                .setText(regionLists.get(
                                                        level - 1).get(position)
                                                        .getName());
                                        cityPopup.setOption(level,
                                                regionLists.get(level - 1)
                                                        .get(position).getId());
                                        level++;
                                        loadRegions(regionLists
                                                .get(level - 2)
                                                .get(position)
                                                .getId(),
                                                regionLists.get(level - 2)
                                                        .get(0).getGrade());
                                        cityText.setText("请选择城市");
                                        areaText.setText("请选择县区");
                                        cityPopup.setOption(2, "");
                                        cityPopup.setOption(3, "");
                                        // The old province's lists go, so a popup opened before the
                                        // load returns shows none of them.
                                        regionLists.get(1).clear();
                                        regionLists.get(2).clear();
                                    } else if (level == 2) {
                                        cityPopup.setOption(level, regionLists
                                                .get(level - 1).get(position)
                                                .getId());
                                        cityText.setText(regionLists
                                                .get(level - 1).get(position)
                                                .getName());
                                        level++;
                                        loadRegions(regionLists
                                                .get(level - 2)
                                                .get(position)
                                                .getId(),
                                                regionLists.get(level - 2)
                                                        .get(0).getGrade());
                                        areaText.setText("请选择县区");
                                        cityPopup.setOption(3, "");
                                        regionLists.get(2).clear();
                                    } else if (level == 3) {
                                        cityPopup.setOption(level, regionLists
                                                .get(level - 1).get(position)
                                                .getId());
                                        areaText.setText(regionLists
                                                .get(level - 1).get(position)
                                                .getName());
                                    }
                                }
                                
                            });
                    // Option 1 always starts as the order's province. Non-municipality orders also
                    // preset option 2, so validateAddress's first two checks pass without any
                    // choice.
                    cityPopup.setOption(1, uncommitDetail.getProvinceId());
                    if (!uncommitDetail.isIsMunipty()) {
                        cityPopup.setOption(2, uncommitDetail.getAreaId());
                    }
                }
            });
        }
    }
    
    /**
     * Animates two views' layout heights together: animatedView from fromHeight to toHeight, and
     * spacerView from fromSpacerHeight to toSpacerHeight.
     */
    private class HeightAnimation extends Animation {
        
        private int toHeight;
        
        private int fromHeight;
        
        private View animatedView;
        
        private int fromSpacerHeight;
        
        private int toSpacerHeight;
        
        private View spacerView;
        
        public HeightAnimation(int toHeight, int fromHeight, View animatedView,
                int toSpacerHeight, int fromSpacerHeight, View spacerView) {
            this.toHeight = toHeight;
            this.fromHeight = fromHeight;
            this.animatedView = animatedView;
            this.toSpacerHeight = toSpacerHeight;
            this.fromSpacerHeight = fromSpacerHeight;
            this.spacerView = spacerView;
            // Each toggle animation lasts 300 ms.
            setDuration(300);
        }
        
        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Height runs from fromHeight at time 0 to toHeight at time 1. For example, from 120, to
            // 0 at time 0.5 gives 120 + (0 - 120) * 0.5 = 60. Callers pass their start height as
            // fromHeight.
            animatedView.getLayoutParams().height = fromHeight
                    + (int) ((toHeight - fromHeight) * interpolatedTime);
            // The spacer follows the same formula. For example, from 0 to 200 at time 0.25 gives 0
            // + (200 - 0) * 0.25 = 50.
            spacerView.getLayoutParams().height = fromSpacerHeight
                    + (int) ((toSpacerHeight - fromSpacerHeight) * interpolatedTime);
            animatedView.requestLayout();
        }
        
    }
    
    @Override
    protected int getLayoutResId() {
        // Sets the layout here itself and returns 0 instead of a layout id.
        setContentView(R.layout.exchange_apply_address);
        return 0;
    }
}
