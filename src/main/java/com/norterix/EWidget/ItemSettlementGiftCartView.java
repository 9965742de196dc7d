/*
 * Shows one payment method in a settlement list: an icon from a URI string, a name and a check
 * mark. Each constructor inflates the layout and caches the three children. setData then fills
 * them from a PaywayListBean and passes its flag to setSelect.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;
import com.norterix.entity.model.RefreshGiftCardSettleResponseBean;

public class ItemSettlementGiftCartView extends LinearLayout {
    private TextView nameView;
    private SimpleDraweeView iconView;
    private ImageView checkIcon;

    public ItemSettlementGiftCartView(Context context) {
        super(context);
        initView(context);
    }

    public ItemSettlementGiftCartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemSettlementGiftCartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context) {
        inflate(context, R.layout.item_settlement_gift_card, this);
        nameView = findViewById(R.id.item_settlement_gift_card_tv);
        iconView = findViewById(R.id.item_settlement_gift_card_iv);
        checkIcon = findViewById(R.id.item_detail_checkicon);
    }
    public void setData(RefreshGiftCardSettleResponseBean.CashDeskInfoBean.OnlineWays.PaywayListBean model){
        // A null model is skipped, and the row keeps what it showed before.
        if (model !=null){
            iconView.setImageURI(model.getPaymentIcon());
            nameView.setText(model.getPaymentName());
            setSelect(model.isSelect());
        }
    }
    /**
     * The Boolean is unboxed, so it must not be null. Only the check-mark image changes, switching
     * between the checked and normal drawables.
     */
    public void setSelect(Boolean isSelect){
        if (isSelect){
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked_bg));
        }else {
            checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_normal));
        }
    }
}
