/*
 * A fixed view that inflates the cash-coupon item layout into itself and offers no way to bind
 * data.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.norterix.app.R;

public class ItemCashCouponView extends LinearLayout {
    public ItemCashCouponView(Context context, @Nullable AttributeSet attrs) {
        // Passes a zero default style attribute, so both constructors end in the same inflation.
        this(context, attrs, 0);
    }

    public ItemCashCouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context) {
        inflate(context, R.layout.view_cash_coupon_item, this);
    }
}
