/*
 * Extends MultiLayoutImageView with a hidden square text badge and a way to set its background
 * picture. initBadge creates the badge as an extra child and hides it, setType shows or hides it,
 * and setImage loads a URI into the SimpleDraweeView with id img_background. setType needs
 * initBadge to have run first, because badgeView is null until then.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;

public class GiftItemImageView extends MultiLayoutImageView {

    private TextView badgeView;

    public GiftItemImageView(Context context) {
        super(context);
    }

    public GiftItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only type 6 shows the badge. Every other value hides it with GONE, so it takes no layout
     * space.
     */
    public void setType(int type) {
        switch (type) {
            case 6:
                badgeView.setVisibility(VISIBLE);
                badgeView.invalidate();
                break;
            default:
                badgeView.setVisibility(GONE);
                badgeView.invalidate();
                break;
        }
    }

    public void setImage(String url) {
        Uri uri = Uri.parse(url);
        SimpleDraweeView img = (SimpleDraweeView) this.findViewById(R.id.img_background);
        img.setImageURI(uri);
    }

    @Override
    public void initBadge() {
        badgeView = new TextView(getContext().getApplicationContext());
        TypedValue tv = new TypedValue();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // dp values become pixels for the screen density and are truncated to int. At density 2.0
        // the badge is a 40x40 px square placed 22 px from the top and 92 px from the left.
        int topmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, metrics);
        int sta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, metrics);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sta, sta);
        lp.topMargin = topmargin;
        lp.leftMargin = margin;
        badgeView.setLayoutParams(lp);
        badgeView.setBackgroundResource(R.drawable.shape_settle_zeng_bg);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("赠");
        badgeView.setTextColor(Color.WHITE);
        addView(badgeView);
        badgeView.setVisibility(View.GONE);
    }
}
