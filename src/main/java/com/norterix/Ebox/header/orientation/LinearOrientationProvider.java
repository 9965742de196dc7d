/*
 * Reads orientation and reverse-layout state from a RecyclerView whose layout manager must be a
 * LinearLayoutManager, and fails otherwise.
 */
package com.norterix.Ebox.header.orientation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * OrientationProvider that gets the orientation using a LinearLayoutManager.
 */
public class LinearOrientationProvider implements OrientationProvider {

    @Override
    public int getOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Checked before the cast so a wrong manager gives an IllegalStateException with a
        // message, not a ClassCastException; a null manager also fails this check.
        checkLayoutManager(lm);
        return ((LinearLayoutManager) lm).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        checkLayoutManager(lm);
        return ((LinearLayoutManager) lm).getReverseLayout();
    }

    private void checkLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // instanceof is false for null, so a missing layout manager throws here too.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a " +
                    "LinearLayoutManager.");
        }
    }

}
