/*
 * Adds the same fixed top, bottom, left and right space around every RecyclerView item, using
 * values given in the constructor.
 */
package com.norterix.app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int top = 0;
    private int bottom = 0;
    private int left = 0;
    private int right = 0;

    public SpacingDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    /**
     * No item is treated specially, so the gap between two neighbors is bottom plus top, while the
     * first and last items get only one side's space at the list edges.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = top;
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
