/*
 * Collects the refund reason for one step of a refund flow. The host activity first hands over a
 * shared refund request and the list of allowed reasons. Tapping the reason row opens a one-wheel
 * picker over those reasons, and the chosen entry is written into the request and shown in the
 * text field. The next button advances the activity only once the field holds text. The field is
 * refilled from the request on resume and whenever the fragment is unhidden, so the request holds
 * the value and the text view only mirrors it.
 */
package com.norterix.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.norterix.app.R;
import com.norterix.app.activity.RefundActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.rapidrefund.RefundMethodsF;
import com.norterix.entity.rapidrefund.RefundRequestF;

public class RefundReasonFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, com.jzxiang.pickerview.listener.OnDateSetListener {
    Context appContext;
    View rootView;
    TextView reasonText;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    RefundActivity activity;
    RefundRequestF refundRequest;
    RefundMethodsF refundMethods;
    StringWheelAdapter reasonAdapter;
    com.jzxiang.pickerview.TimePickerDialog pickerDialog;

    @SuppressWarnings("deprecation")
    @Override
    public View init(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {

        // Inflated without a parent; later lookups go through rootView, so findView works only
        // after this method has run.
        rootView = inflater.inflate(R.layout.fragment_refundreason, null, true);
        appContext = rootView.getContext().getApplicationContext();
        reasonText = (TextView) findView(R.id.reason_content);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Overwrites the metrics just read with the device defaults, so the density values used
        // for the picker text sizes come from these defaults rather than from the window.
        displayMetrics.setToDefaults();
    }

    /**
     * Must run before the reason row is tapped and before onResume, because the picker adapter,
     * the reason list and the request are set only here. The adapter and onDateSet read the same
     * reason list, so a picked wheel index maps straight back to a list entry.
     */
    public void setRefundData(RefundActivity activity, RefundRequestF refundRequest, RefundMethodsF refundMethods) {
        this.activity = activity;
        this.refundRequest = refundRequest;
        this.refundMethods = refundMethods;
        reasonAdapter = new StringWheelAdapter(activity.getApplicationContext(),refundMethods.getRefundReason());
    }

    @Override
    public void setData() {

    }

    @Override
    public void setListener() {
        findView(R.id.reason_next).setOnClickListener(this);
        findView(R.id.reason_line).setOnClickListener(this);
        reasonText.addTextChangedListener(this);

    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {

        return (T) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reason_next) {
            // An empty field blocks the step and shows a hint instead; if no activity was set, the
            // tap does nothing.
            if (!TextUtils.isEmpty(reasonText.getText().toString())) {
                if (activity != null) activity.nextStep();
            } else {
                showShortText(R.string.refund_hint_creason);
            }
        }
        else if (v.getId()==R.id.reason_line){
            refundMethods.getRefundReason();

            int mainColor = ColorUtils.getColor(getResources(), R.color.ui_color_main);
            // Each size below is an sp value converted to pixels and then divided by
            // scaledDensity, so the builder gets roughly the sp number itself: with scaledDensity
            // 2, 12 sp gives 24 px, and 24 / 2 = 12. The int cast truncates, so a float result
            // just under a whole number drops by one.
            pickerDialog = new com.jzxiang.pickerview.TimePickerDialog.Builder()
                    .setType(Type.YEAR)
                    .setCyclic(true)
                    .setFirstWheelAdapter(reasonAdapter)
                    .setCallBack(this)
                    .setSureString(getString(R.string.refund_creason_sure))
                    .setTitleString(getString(R.string.refund_label_creason))
                    .setToolBarBackgroundColor(Color.argb(0xff, 0xf3, 0xf3, 0xf3))
                    .setTitleTextColor(mainColor)
                    .setCancelTextColor(Color.argb(0xff, 0xB8, 0xB8, 0xB8))
                    .setWheelItemTextNormalColor(Color.argb(0xff, 0x80, 0x80, 0x80))
                    .setWheelItemTextSelectorColor(Color.BLACK)
                    .setCancelTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics) / displayMetrics.scaledDensity))
                    .setSureTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics) / displayMetrics.scaledDensity))
                    .setLineColor(mainColor)
                    .setWheelItemTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics) / displayMetrics.scaledDensity))
                    .setSureTextColor(mainColor)
                    .setTitleTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, displayMetrics) / displayMetrics.scaledDensity))
                    .build();
            // The time-based tag gives each shown dialog its own tag in the child fragment
            // manager.
            pickerDialog.show(getChildFragmentManager(), System.currentTimeMillis() + "");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is left-aligned; any typed or picked text is right-aligned.
        if (s.length()<=0){
            reasonText.setGravity(Gravity.LEFT);
        }
        else{
            reasonText.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog dialog, long millseconds) {
    }

    @Override
    public void onWheelChanged(int currentValue, int maxValue) {

    }

    @Override
    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog dialog, int... newValue) {
        // newValue[0] is the selected row of the first wheel and serves as an index into the same
        // reason list the adapter shows; for example, picking the third row gives index 2.
        refundRequest.setReason(refundMethods.getRefundReason().get(newValue[0]));
        reasonText.setText(refundRequest.getReason());
    }

    @Override
    public void onPause() {
        // Only a picker that is currently showing is dismissed when the fragment pauses.
        if (pickerDialog != null && pickerDialog.isVisible()) pickerDialog.dismiss();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the field from the shared request on every resume; refundRequest must already
        // have been set by setRefundData.
        reasonText.setText(refundRequest.getReason());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Hiding and showing a fragment does not trigger onResume, so the field is also
            // refreshed here when the fragment becomes visible again.
            reasonText.setText(refundRequest.getReason());
        }
    }
}
