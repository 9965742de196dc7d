package com.norterix.modules.favorite.ui.adapter

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter

/**
 * Adds nothing to LRecyclerViewAdapter and only fixes the inner adapter type to FavoriteAdapter.
 */
class FavoriteWrapperAdapter(innerAdapter: FavoriteAdapter) : LRecyclerViewAdapter(innerAdapter)  {
}
