/*
 * An ImageView whose visibility is copied onto an optional companion shadow view. setShadowView
 * also gives that view the loading_shadow background on Honeycomb and later.
 */
package com.norterix.controls;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norterix.app.R;

public class LoadingView extends ImageView {
    private int[] imageList;
    private View shadowView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view is stored on every version, so visibility mirroring works everywhere and only the
     * background is version-gated. A null view would fail here on newer versions.
     */
    public void setShadowView(View shadowView) {
        this.shadowView = shadowView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.shadowView.setBackgroundResource(R.drawable.loading_shadow);
        }
    }

    public void setImageList(int[] images) {
        imageList = images;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (shadowView != null) {
            // Keeps the shadow shown, hidden or gone in step with this view.
            shadowView.setVisibility(visibility);
        }
    }
}
