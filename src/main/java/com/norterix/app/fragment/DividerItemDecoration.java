/*
 * Draws one-pixel separator lines, in the line color resource, between the children of a
 * RecyclerView laid out by a LinearLayoutManager. The orientation picks the drawing routine in
 * onDraw and also the one-pixel gap that getItemOffsets reserves, so the lines fall into the space
 * the items give up. A line goes after each visible child except the last. It sits just past that
 * child's bottom or right margin.
 */
package com.norterix.app.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;

class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint;
    private int orientation;

    private final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };


    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        a.recycle();
        setOrientation(orientation);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ColorUtils.getColor(context.getResources(), R.color.v4_base_line));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Accepts only LinearLayoutManager.HORIZONTAL or VERTICAL and throws IllegalArgumentException
     * for anything else; the constructor calls it, so a bad value fails construction.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A vertical list stacks its items, so its separators are horizontal lines that run across
        // the width, and a horizontal list gets vertical lines.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // The line runs between the left and right padding, so it never draws under the padding
        // area.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Stopping at childCount - 1 skips the last visible child; with zero or one child nothing
        // is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView part = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The one-pixel line starts just below the child's bottom margin, inside the bottom
            // offset from getItemOffsets; for a child bottom of 200 with an 8 px margin it fills
            // rows 208 to 209.
            final int top = child.getBottom() + params.bottomMargin;
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, top + 1, dividerPaint);
            }
        }
    }

    /**
     * 绘制垂直分割线
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line is one pixel wide and starts just right of the child's right margin, inside
            // the right offset reserved for horizontal lists.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + 1;
            if (dividerPaint != null) {
                // Vertical lines run from the top padding edge to two pixels above the bottom
                // padding edge.
                canvas.drawRect(left, top, right, bottom - 2, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, reserves one pixel: at the bottom for vertical lists
        // and at the right for horizontal ones.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

}
