/*
 * Shows one gift-card option as a rounded white card with a face value and a name, styled as
 * selected or not. All three constructors inflate the same layout into this view and cache its
 * children. setData fills them from a GiftCardEntity and hands its flag to setSelect, which can
 * also be called alone to toggle the look.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norterix.app.R;
import com.norterix.entity.model.GiftCardEntity;
import com.norterix.utils.DensityHelper;

public class ItemBuyGiftCartView extends LinearLayout {

    private TextView priceView;
    private TextView statusView;
    private ImageView bgView;

    public ItemBuyGiftCartView(Context context) {
        super(context);
        initView(context);
    }

    public ItemBuyGiftCartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemBuyGiftCartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_buy_gift_card, this);
        priceView = findViewById(R.id.item_buy_gift_card_price);
        statusView = findViewById(R.id.item_buy_gift_card_status);
        bgView = findViewById(R.id.item_buy_gift_card_bg);
        setBackground(getResources().getDrawable(R.drawable.bg_rect_radius40_white));
    }

    public void setData(GiftCardEntity model) {
        // A null model is ignored, and the previous text and look stay in place.
        if (model !=null){
            priceView.setText(model.getGiftCardFace());
            statusView.setText(model.getGiftCardName());
            setSelect(model.isSelect());
        }
    }

    /**
     * The Boolean is unboxed, so null is not allowed. Selecting raises the card by
     * DensityHelper.dp2px of 3.0, darkens the status text and swaps in the selected background.
     * Deselecting reverts all three.
     */
    public void setSelect(Boolean isSelect){
        if (isSelect){
            // Elevation exists from API 21 only, so older devices get just the colour and image
            // change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setElevation(DensityHelper.dp2px(getContext(), 3.0f));
            }
            statusView.setTextColor(getResources().getColor(R.color.v4_base_black));
            bgView.setImageDrawable(getResources().getDrawable(R.drawable.bg_select_buy_gift_card));
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setElevation(0F);
            }
            bgView.setImageDrawable(getResources().getDrawable(R.drawable.bg_unselect_buy_gift_card));
            statusView.setTextColor(getResources().getColor(R.color.tvc_saleremarktext));
        }
    }
}
