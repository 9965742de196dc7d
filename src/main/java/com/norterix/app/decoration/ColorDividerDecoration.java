/*
 * Draws a solid colored bar of a fixed pixel height under each visible RecyclerView child,
 * optionally inset from the left and right. getItemOffsets reserves that same height below every
 * item, and onDrawOver paints the bar into the gap. Instances are built only through the nested
 * Builder, which turns resource ids and pixel values into the height, inset and color that the
 * private constructor stores.
 */
package com.norterix.app.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private int height;
    private int leftInset;
    private int rightInset;
    private Paint paint;

    private ColorDividerDecoration(int height, int leftInset, int rightInset, int color) {
        this.height = height;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 获得child的位置信息
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            int bottom = top + height;
            int left = child.getLeft() + leftInset;
            int right = child.getRight() - rightInset;
            c.save();
            c.drawRect(left, top, right, bottom, paint);
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves exactly the bar's height below every item, including the last one.
        outRect.set(0, 0, 0, height);
    }

    public static class Builder {

        private Resources resources;
        private int height;
        private int leftInset;
        private int rightInset;
        private int color;

        /**
         * Defaults to a 1-pixel black bar with no insets; converting with COMPLEX_UNIT_PX returns
         * the value unchanged.
         */
        public Builder(Context context) {
            resources = context.getResources();
            height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, 1, context.getResources().getDisplayMetrics());
            leftInset = 0;
            rightInset = 0;
            color = Color.BLACK;
        }

        /**
         * The value is taken as pixels and truncated to an int, so 1.8 becomes a 1-pixel bar.
         */
        public Builder setHeight(float pixel) {
            height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, pixel, resources.getDisplayMetrics());
            return this;
        }

        /**
         * Resource dimensions are converted to whole pixels for the current display.
         */
        public Builder setHeightRes(@DimenRes int dimenRes) {
            height = resources.getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setLeftInsetRes(@DimenRes int dimenRes) {
            leftInset = resources.getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorRes(@ColorRes int colorRes) {
            setColor(resources.getColor(colorRes));
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public ColorDividerDecoration build() {
            return new ColorDividerDecoration(height, leftInset, rightInset, color);
        }

    }
}
