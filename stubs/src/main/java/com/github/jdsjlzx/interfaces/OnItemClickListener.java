// Stands in for jdsjlzx LRecyclerView's OnItemClickListener: clicks on the rows of the wrapped adapter,
// with the position inside the wrapped adapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
