/*
 * Wraps FavoriteListAdapter in LRecyclerViewAdapter without adding any behavior of its own.
 */
package com.norterix.modules.favorite.ui.adapter2

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter

class FavoriteWrapperAdapter(private val innerAdapter: FavoriteListAdapter) : LRecyclerViewAdapter(innerAdapter) {

}
