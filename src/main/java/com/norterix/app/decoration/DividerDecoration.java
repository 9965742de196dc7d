/*
 * Draws a drawable divider after each visible item of a LinearLayoutManager list: below the item
 * in vertical lists, and to its right otherwise. getItemOffsets reserves the drawable's intrinsic
 * height or width on the matching side, and the draw methods place the drawable in that reserved
 * space. Both paths look up the orientation on every call, so a change to the layout manager's
 * orientation is picked up on the next layout and draw.
 */
package com.norterix.app.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.app.util.ColorUtils;

/**
 * Dividers for RecyclerView items.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height or width sets the divider's thickness, both for drawing and for the
     * reserved offset.
     */
    private Drawable divider;

    public DividerDecoration(Context context, int drawable) {
        divider = ColorUtils.getDrawable(
                context.getResources(), drawable);
    }

    /**
     * A layout manager of another type fails the cast and is reported as an IllegalStateException
     * naming this requirement.
     */
    private int getOrientation(RecyclerView parent) {
        LinearLayoutManager layoutManager;
        try {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
        return layoutManager.getOrientation();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int orientation = this.getOrientation(parent);
        // Vertical lists get a bar below each item, any other orientation gets a bar to the right
        // of each item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            this.drawVertical(canvas, parent);
        } else {
            this.drawHorizontal(canvas, parent);
        }

    }

    /**
     * Each divider spans the list's width inside its padding and starts just past the child's
     * bottom margin, inside the gap getItemOffsets reserved. Example: a child bottom of 200, a
     * margin of 4 and a drawable height of 2 give bounds from 204 to 206. The top is clamped to
     * the top padding and the bottom to the bottom padding, so partly scrolled rows do not draw
     * over the padding.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int minTopLimit = parent.getPaddingTop();
        int maxBtmLimit = parent.getHeight() - parent.getPaddingBottom();
        int k = parent.getChildCount();

        for (int i = 0; i < k; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = Math.max(minTopLimit, child.getBottom() + params.bottomMargin);
            int bottom = Math.min(maxBtmLimit, top + this.divider.getIntrinsicHeight());
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }
    }

    /**
     * Mirrors drawVertical: the divider starts past the child's right margin, is as wide as the
     * drawable and as tall as the padded list, and is clipped at the right padding.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int btmLimit = parent.getHeight() - parent.getPaddingBottom();
        int minLeftLimit = parent.getPaddingLeft();
        int rightLimit = parent.getWidth() - parent.getPaddingRight();
        int k = parent.getChildCount();

        for (int j = 0; j < k; ++j) {
            View child = parent.getChildAt(j);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = Math.max(minLeftLimit, child.getRight() + params.rightMargin);
            int right = Math.min(rightLimit, left + this.divider.getIntrinsicWidth());
            this.divider.setBounds(left, top, right, btmLimit);
            this.divider.draw(c);
        }

    }

    /**
     * The offset must match the size the draw methods use, or the divider would overlap the next
     * item or leave a gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int orientation = this.getOrientation(parent);
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }

    }
}
