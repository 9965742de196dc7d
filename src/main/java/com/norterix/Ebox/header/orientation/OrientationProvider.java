/*
 * Abstraction for reading a RecyclerView's orientation and whether its layout is reversed.
 */
package com.norterix.Ebox.header.orientation;

import androidx.recyclerview.widget.RecyclerView;

public interface OrientationProvider {

    int getOrientation(RecyclerView parent);

    boolean isReverseLayout(RecyclerView parent);

}
