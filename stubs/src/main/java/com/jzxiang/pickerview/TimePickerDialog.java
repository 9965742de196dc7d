/*
 * Stand-in for the TimePickerDialog of the app's jzxiang pickerview fork (com.jzxiang.pickerview, not
 * served): a bottom dialog with a title bar (cancel, title, sure) and one or two wheels filled from
 * list adapters. "Sure" reports the chosen index of each wheel; moving the first wheel is reported
 * too, so the caller can refill the second one.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.adapters.ListWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public class TimePickerDialog extends DialogFragment {

    private PickerConfig mPickerConfig = new PickerConfig();
    private NumberPicker firstWheel;
    private NumberPicker secondWheel;

    public PickerConfig getConfig() {
        return mPickerConfig;
    }

    private void initialize(PickerConfig config) {
        mPickerConfig = config;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(mPickerConfig.cancelOnTouchOutside);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private TextView text(String value, int color, int sizeSp) {
        TextView view = new TextView(getActivity());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PickerConfig c = mPickerConfig;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(getActivity());
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setBackgroundColor(c.toolBarBackgroundColor);
        TextView cancel = text(c.cancelString, c.cancelTextColor, c.cancelTextSize);
        TextView title = text(c.titleString, c.titleTextColor, c.titleTextSize);
        title.setGravity(Gravity.CENTER);
        TextView sure = text(c.sureString, c.sureTextColor, c.sureTextSize);
        toolbar.addView(cancel);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        toolbar.addView(sure);
        root.addView(toolbar);

        View line = new View(getActivity());
        line.setBackgroundColor(c.lineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        firstWheel = wheel(c.firstWheelAdapter, c.firstWheelIndex);
        wheels.addView(firstWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (c.secondWheelAdapter != null && c.type != Type.YEAR) {
            secondWheel = wheel(c.secondWheelAdapter, c.secondWheelIndex);
            wheels.addView(secondWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            c.secondWheelAdapter.setObserver(new ListWheelAdapter.Observer() {
                @Override
                public void onChanged() {
                    fill(secondWheel, c.secondWheelAdapter, 0);
                }
            });
        }
        firstWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (c.callBack != null) c.callBack.onWheelChanged(0, newVal);
            }
        });
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (c.callBack == null) return;
                if (secondWheel != null) {
                    c.callBack.onDateSet(TimePickerDialog.this, firstWheel.getValue(), secondWheel.getValue());
                } else {
                    c.callBack.onDateSet(TimePickerDialog.this, new int[]{firstWheel.getValue()});
                }
            }
        });
        return root;
    }

    /**
     * Each wheel is a platform NumberPicker, unlike the library's own wheel views, so it keeps the
     * platform look.
     */
    private NumberPicker wheel(ListWheelAdapter<?> adapter, int index) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(mPickerConfig.cyclic);
        fill(picker, adapter, index);
        return picker;
    }

    private static void fill(NumberPicker picker, ListWheelAdapter<?> adapter, int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] values = new String[Math.max(count, 1)];
        values[0] = "";
        for (int i = 0; i < count; i++) values[i] = adapter.getString(i);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Math.min(index, values.length - 1)));
    }

    /** Builds the dialog; each setter returns the builder. */
    public static class Builder {
        private final PickerConfig mPickerConfig = new PickerConfig();

        public Builder setType(Type type) {
            mPickerConfig.type = type;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mPickerConfig.cyclic = cyclic;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mPickerConfig.cancelOnTouchOutside = cancel;
            return this;
        }

        public Builder setSureString(String text) {
            mPickerConfig.sureString = text;
            return this;
        }

        public Builder setTitleString(String text) {
            mPickerConfig.titleString = text;
            return this;
        }

        public Builder setToolBarBackgroundColor(int color) {
            mPickerConfig.toolBarBackgroundColor = color;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            mPickerConfig.cancelTextColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            mPickerConfig.titleTextColor = color;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            mPickerConfig.titleTextSize = sp;
            return this;
        }

        public Builder setSureTextColor(int color) {
            mPickerConfig.sureTextColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mPickerConfig.wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mPickerConfig.wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setLineColor(int color) {
            mPickerConfig.lineColor = color;
            return this;
        }

        public Builder setCancelTextSize(int sp) {
            mPickerConfig.cancelTextSize = sp;
            return this;
        }

        public Builder setWheelItemTextSize(int sp) {
            mPickerConfig.wheelItemTextSize = sp;
            return this;
        }

        public Builder setSureTextSize(int sp) {
            mPickerConfig.sureTextSize = sp;
            return this;
        }

        /** Items of the first wheel. */
        public Builder setFirstWheelAdapter(ListWheelAdapter<?> adapter) {
            mPickerConfig.firstWheelAdapter = adapter;
            return this;
        }

        /** Items of the second wheel. */
        public Builder setSecondWheelAdapter(ListWheelAdapter<?> adapter) {
            mPickerConfig.secondWheelAdapter = adapter;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mPickerConfig.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.initialize(mPickerConfig);
            return dialog;
        }
    }
}
