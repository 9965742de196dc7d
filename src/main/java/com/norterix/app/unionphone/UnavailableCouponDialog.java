/*
 * Builds, entirely in code, a rounded white dialog that shows a coupon's name, its tip text and
 * how many goods it covers, above two equal buttons. The constructor only stores the coupon and
 * the count and sets up the window; onCreate builds the views from those fields. Each tap goes to
 * the listener, if one is set. With no listener set, the two buttons just close the dialog and a
 * tap on the message does nothing.
 */
package com.norterix.app.unionphone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EPromotionProductsWithDim;

/**
 * Tells why a coupon can't be used yet and how many goods it applies to, with "去凑单" (go and
 * add goods for it) and "暂不使用". The buttons are reported to the CouponActionListener.
 */
public class UnavailableCouponDialog extends Dialog {
    private final ECoupon coupon;
    /**
     * Shown as-is in the message line. Any int is accepted, including 0.
     */
    private final int commodityCount;
    /**
     * May stay null. Each click handler checks it, so it can be set or replaced at any time before
     * a tap.
     */
    private CouponActionListener couponActionListener;

    /**
     * @param itemWidth      the screen width the callers pass; they size the window themselves
     * @param commodityCount number of goods the coupon applies to (the size of commodities)
     */
    public UnavailableCouponDialog(Context context, int itemWidth, int commodityCount,
                                   EPromotionProductsWithDim commodities, ECoupon coupon) {
        super(context);
        this.commodityCount = commodityCount;
        this.coupon = coupon;
        // Must run before any content is set, which is why it is here and not in onCreate.
        // Otherwise the window could keep a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // Clears the window's own frame so that only the rounded background of root shows
            // around the content.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
    }

    public void setCouponActionListener(CouponActionListener listener) {
        this.couponActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // The padding is in dp. For example, at density 2.0 it is (int) 40.0 = 40 px.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        String name = coupon != null ? coupon.getCouponName() : null;
        // Falls back to the generic "暂不可用" title when there is no coupon or its name is null or
        // empty.
        titleView.setText(TextUtils.isEmpty(name) ? "优惠券暂不可用" : name);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding / 2, padding, padding);
        StringBuilder message = new StringBuilder();
        // Adds the tip only when present, on its own line. With no tip and a count of 3, the text
        // is just "共3件商品可使用此优惠券".
        if (coupon != null && !TextUtils.isEmpty(coupon.getTipText())) {
            message.append(coupon.getTipText()).append('\n');
        }
        message.append("共").append(commodityCount).append("件商品可使用此优惠券");
        messageView.setText(message);
        // A tap on the message reports onItemClick but leaves the dialog open.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponActionListener != null) {
                    couponActionListener.onItemClick(UnavailableCouponDialog.this, coupon);
                }
            }
        });
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // A 1 px horizontal rule between the message and the buttons.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        int buttonHeight = (int) (45 * density);
        TextView skipView = button(context, "暂不使用", Color.parseColor("#666666"));
        TextView collectView = button(context, "去凑单", Color.parseColor("#FF6353"));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // Both buttons have weight 1 and width 0, so they split the row equally, with the 1 px
        // divider between them.
        buttons.addView(skipView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(collectView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponActionListener != null) {
                    couponActionListener.onCouponSkipped(UnavailableCouponDialog.this, coupon);
                }
                // The listener is told first. cancel() then closes the dialog through Dialog's
                // cancel path, unlike the collect button, which uses dismiss().
                cancel();
            }
        });
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so whatever the listener opens appears without this
                // dialog still showing.
                dismiss();
                if (couponActionListener != null) {
                    couponActionListener.onGoCollect(UnavailableCouponDialog.this, coupon);
                }
            }
        });
        setContentView(root);
    }

    /**
     * Shared styling for both buttons; only the label and the text colour differ.
     */
    private static TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        return button;
    }

    /**
     * What the user chose for an unavailable coupon. Implementers override the ones they need.
     */
    public interface CouponActionListener {
        /**
         * The only callback implementers must provide.
         */
        void onGoCollect(Object sender, ECoupon coupon);

        /**
         * Defaults to doing nothing, so implementers override only the taps they handle.
         */
        default void onItemClick(Object sender, ECoupon coupon) {
        }

        default void onCouponSkipped(Object sender, ECoupon coupon) {
        }
    }
}
