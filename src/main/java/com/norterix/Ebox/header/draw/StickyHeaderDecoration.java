/*
 * Draws an already laid-out header view onto the RecyclerView canvas at a given offset. When the
 * layout manager clips to padding, drawing is limited to the padded area, shrunk on the trailing
 * side by a value from HeaderMeasurer. The orientation provider decides whether the right edge
 * (vertical) or the bottom edge (horizontal) is shrunk.
 */
package com.norterix.Ebox.header.draw;

import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.norterix.Ebox.header.measure.HeaderMeasurer;
import com.norterix.Ebox.header.orientation.OrientationProvider;

/**
 * Handles drawing headers on a RecyclerView.
 */
public class StickyHeaderDecoration {

    private final OrientationProvider orientation;
    /**
     * Reused on every draw to avoid allocating a Rect per header.
     */
    private final Rect clipBounds;
    private final HeaderMeasurer headerMeasurer;

    private StickyHeaderDecoration(OrientationProvider orientation, HeaderMeasurer headerMeasurer) {
        this.clipBounds = new Rect();
        this.orientation = orientation;
        this.headerMeasurer = headerMeasurer;
    }

    public StickyHeaderDecoration(OrientationProvider orientation) {
        this(orientation, new HeaderMeasurer());
    }


    public void drawHeader(RecyclerView parent, Canvas canvas, View header, Rect offset) {
        // save and restore keep the clip and translation from affecting later drawing on the same
        // canvas.
        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            calculateClipBounds(clipBounds, parent, header);
            canvas.clipRect(clipBounds);
        }

        // The header draws at its own origin, so the translation alone places it at the offset.
        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }

    private void calculateClipBounds(Rect bounds, RecyclerView parent, View header) {
        // bounds first receives the values from calculateMargins; only its right or bottom is then
        // read, before set overwrites it.
        headerMeasurer.calculateMargins(bounds, header);
        if (orientation.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Example: width 1080, padding 16 on both sides, bounds.right 8 gives a clip right
            // edge of 1080 - 16 - 16 - 8 = 1040.
            bounds.set(
                    parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - bounds.right,
                    parent.getHeight() - parent.getPaddingBottom()
            );
        } else {
            bounds.set(
                    parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - bounds.bottom
            );
        }
    }

}
