/*
 * Gives every RecyclerView item a one-pixel offset on all four sides, so adjacent items end up two
 * pixels apart.
 */
package com.norterix.EWidget;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

 class ItemSpacingDecoration extends RecyclerView.ItemDecoration {


    public ItemSpacingDecoration() {
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(1, 1, 1, 1);
    }
}
