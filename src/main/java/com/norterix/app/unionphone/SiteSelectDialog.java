package com.norterix.app.unionphone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether the located city should become the delivery city: a message with "取消" and
 * "确定". The caller's listeners decide what each button does, including closing the dialog.
 */
public class SiteSelectDialog extends Dialog {
    private CharSequence message;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;

    public SiteSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        root.setBackground(background);
        root.setMinimumWidth((int) (270 * density));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        int buttonHeight = (int) (45 * density);
        negativeView = button(context, "取消", Color.parseColor("#666666"));
        positiveView = button(context, "确定", Color.parseColor("#FF6353"));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);
        setContentView(root);
        apply();
    }

    private static TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        return button;
    }

    private void apply() {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        negativeView.setOnClickListener(negativeListener);
        positiveView.setOnClickListener(positiveListener);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        apply();
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
        apply();
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        apply();
    }
}
