/*
 * Gives each grid item a top gap and, except in the last column, a right gap, so the parent's
 * background shows as lines between items.
 */
package com.norterix.EWidget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin gaps between the keys of EKeyboard: the keyboard's grey background shows through them as
 * grid lines.
 */
class KeyboardItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half a dp, at least one pixel: density 3 gives 1.5, cut to 1; density 4 gives 2.
        int gap = Math.max(1, (int) (0.5f * view.getResources().getDisplayMetrics().density));
        int position = parent.getChildAdapterPosition(view);
        // Three columns are assumed unless the layout manager is a GridLayoutManager.
        int spanCount = 3;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        outRect.set(0, gap, column < spanCount - 1 ? gap : 0, 0);
    }
}
