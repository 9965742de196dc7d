/*
 * Shows one commodity's details in a full-screen transparent dialog. The constructor stores the
 * commodity, and onCreate inflates the layout and fills the picture, title, subtitle and both
 * prices from it. The original-price and price views are hidden when their value is empty, and the
 * original price is drawn struck through. The action button stays visible but ends disabled and
 * grey. The close view, a back press or a touch outside cancels the dialog.
 */
package com.norterix.Ebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.Ebox.entity.EboxInfoDataEntity;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;

public class CommodityDetailDialog extends Dialog {

    /**
     * Read only in onCreate and dereferenced there without a null check, so it must be non-null by
     * the time the dialog is first shown.
     */
    EboxInfoDataEntity.CommoditysBean commodity;
    String code;

    /**
     * Both arguments are only stored here; the views are filled later, when onCreate runs on first
     * show.
     */
    public CommodityDetailDialog(@NonNull Context context, @NonNull String code, @NonNull EboxInfoDataEntity.CommoditysBean commodity) {
        super(context, R.style.Dialog_FullscreenTransparent);

        this.code = code;
        this.commodity = commodity;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eboxcomdetail);

        SimpleDraweeView pic = (SimpleDraweeView) findViewById(R.id.item_detailpic);
        pic.setImageURI(commodity.getQkCommodityDetailUrl());
        TextView title = (TextView) findViewById(R.id.item_detailtitle);
        // Name and spec are joined by one space, and a null part prints as the text null.
        title.setText(commodity.getCommodityName() + " " + commodity.getSpec());
        TextView subtitle = (TextView) findViewById(R.id.item_subtitle);
        subtitle.setText(commodity.getSubTitle());
        TextView originalprice = (TextView) findViewById(R.id.item_originalprice);
        // Only visibility depends on emptiness and the text is set either way, so a null price
        // yields the text ¥null on a view that is then GONE.
        if (!TextUtils.isEmpty(commodity.getOriginalPrice())) {
            originalprice.setVisibility(View.VISIBLE);
        } else {
            originalprice.setVisibility(View.GONE);
        }
        originalprice.setText("¥" + commodity.getOriginalPrice());
        // setFlags replaces the paint's whole flag set, so strike-through is combined with the
        // existing flags.
        originalprice.getPaint().setFlags(originalprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView price = (TextView) findViewById(R.id.item_price);
        if (!TextUtils.isEmpty(commodity.getCommodityPrice())) {
            price.setVisibility(View.VISIBLE);
        } else {
            price.setVisibility(View.GONE);
        }
        // The currency sign sits in a small tag so the HTML conversion can render it smaller than
        // the amount.
        price.setText(ColorUtils.fromHtml("<small>¥</small>" + commodity.getCommodityPrice()));

        TextView btn = (TextView) findViewById(R.id.item_add);
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.ebox_bindprd);

        btn.setTextColor(Color.WHITE);
        // These later calls overwrite the earlier text and white colour, so the button ends
        // disabled, showing ebox_bond in light grey (0xCC on each channel).
        btn.setEnabled(false);
        btn.setText(R.string.ebox_bond);
        btn.setTextColor(Color.argb(0xFF, 0xCC, 0xCC, 0xCC));
        findViewById(R.id.item_closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }
}
