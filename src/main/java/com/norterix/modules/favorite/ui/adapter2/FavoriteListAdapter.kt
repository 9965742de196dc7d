/*
 * Shows a fixed list of favorite commodities in a RecyclerView, one row per entry. Each row is
 * inflated from the favorite item layout and gets a holder that shares the same presenter. Binding
 * hands the entity at that position to the holder. The item count always equals the list's current
 * size.
 */
package com.norterix.modules.favorite.ui.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norterix.app.R
import com.norterix.modules.favorite.presenter.FavoritePagePresenter
import com.norterix.netframework.bsentity.FavoriteCommodityEntity

class FavoriteListAdapter(private val productList: List<FavoriteCommodityEntity>
                          , private val mPresenter: FavoritePagePresenter) : RecyclerView.Adapter<FavoriteViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        // Passing false for attachToRoot leaves it to RecyclerView to add the row to the parent.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_favoriteitem, parent, false)
        return FavoriteViewHolder(view, mPresenter)
    }

    override fun getItemCount(): Int = productList.size

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        holder.bind(productList[position])
    }
}
