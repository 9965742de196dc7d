package com.norterix.utils;

import android.app.Activity;
import android.widget.TextView;

/**
 * Sets the text of a TextView of an activity, found by id; does nothing when the view is missing.
 */
public class ActivityTextSetter {

    private ActivityTextSetter() {
    }

    public static void setText(Activity activity, int viewId, CharSequence text) {
        TextView view = (TextView) activity.findViewById(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextFromRes(Activity activity, int viewId, int stringResId) {
        setText(activity, viewId, activity.getText(stringResId));
    }
}
