/*
 * Builds a rounded white card in code: title, message, a hairline, then a row with the negative
 * button on the left and the positive on the right. Both buttons and their divider start hidden;
 * each setter fills its view, makes it visible and returns the dialog for chaining, and
 * updateDivider shows the divider only when both buttons are shown.
 */
package com.norterix.EWidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt with a title, a message and one or two buttons, used by DialogUtils on releases before
 * Lollipop. The views are built in code; the caller decides what a button click does.
 */
public class MessageDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;
    private final View buttonDivider;

    public MessageDialog(Context context) {
        super(context);
        // No system title, so only the views built here show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // A transparent window lets the card's rounded corners show instead of the window's
            // own background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        root.setBackground(background);
        // Short text can't shrink the card below 270 dp.
        root.setMinimumWidth((int) (270 * density));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding / 2, padding, padding);
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // One pixel tall line between the text and the buttons.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeView = createButton(context, Color.parseColor("#666666"));
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        positiveView = createButton(context, Color.parseColor("#FF6353"));
        int buttonHeight = (int) (45 * density);
        // Width 0 with weight 1 splits the row evenly; a GONE button takes no space, so a single
        // shown button fills the row.
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);

        // Each stays hidden until its setter is called.
        negativeView.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        positiveView.setVisibility(View.GONE);
        setContentView(root);
    }

    private static TextView createButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        return button;
    }

    public MessageDialog setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the view, and its top padding with it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setMessage(String message) {
        // The message view stays shown even when the text is empty.
        messageView.setText(message);
        return this;
    }

    public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveView.setText(text);
        // Calling this again replaces both the text and the listener.
        positiveView.setOnClickListener(listener);
        positiveView.setVisibility(View.VISIBLE);
        updateDivider();
        return this;
    }

    public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeView.setText(text);
        negativeView.setOnClickListener(listener);
        negativeView.setVisibility(View.VISIBLE);
        updateDivider();
        return this;
    }

    private void updateDivider() {
        boolean both = positiveView.getVisibility() == View.VISIBLE
                && negativeView.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
