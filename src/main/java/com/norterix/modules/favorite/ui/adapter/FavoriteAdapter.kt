/*
 * Feeds a RecyclerView from one mixed list, where position 0 is drawn with the header layout and
 * every later position as a row of two product cells. getItemViewType picks the type from the
 * position alone. createHolder builds the matching view and holder. bindViewHolder then hands the
 * raw list element to the holder's bindItem, which casts it by that type. Every holder gets the
 * same presenter, so all taps end up there.
 */
package com.norterix.modules.favorite.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.norterix.app.R
import com.norterix.modules.favorite.presenter.LookingForRelativePresenter

/**
 * Element 0 must be a FavoriteCommodityEntity and every later element a FavoriteCommodityPair,
 * since bindItem casts by the type that the position decides.
 */
class FavoriteAdapter(private var productList: MutableList<Any>, mPresenter: LookingForRelativePresenter): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var presenter :LookingForRelativePresenter = mPresenter

    companion object {
        const val TYPE_HEAD = 1
        const val TYPE_PAIR = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent,viewType)
    }

    /**
     * 创建头部或一行两个商品的 view holder
     */
    fun createHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view : View
        if (viewType == TYPE_HEAD){
            // Inflated against the list, unattached, so the layout root's own layout params (full
            // width) are applied.
            view = LayoutInflater.from(parent.context).inflate(R.layout.lookingrecyclerview_header,parent,false)
        }
        else{
            // Both cells get width 0 and weight 1 and split the row equally, so a 1080-pixel row
            // gives each cell 540 pixels.
            val viewGroup = LinearLayout(parent.context)
            viewGroup.orientation = LinearLayout.HORIZONTAL
            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.weight = 1f
            // A null parent leaves the layout root's params unapplied, so the weighted params are
            // set just below; the ids let the holder find each cell.
            val itemView1 = LayoutInflater.from(parent.context).inflate(R.layout.view_similaritem, null, true)
            itemView1.id = R.id.favorite_item_1
            itemView1.layoutParams = layoutParams
            val itemView2 = LayoutInflater.from(parent.context).inflate(R.layout.view_similaritem, null, true)
            itemView2.id = R.id.favorite_item_2
            itemView2.layoutParams = layoutParams
            viewGroup.addView(itemView1)
            viewGroup.addView(itemView2)
            viewGroup.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            viewGroup.setBackgroundColor(Color.parseColor("#f4f4f4"))
            view = viewGroup
        }
        if (viewType == TYPE_HEAD){
            return FavoriteHeaderViewHolder(view,viewType,presenter)
        }
        else{
            return FavoriteViewHolder(view, viewType, presenter)
        }
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder only returns FavoriteViewHolder or its header
        // subclass.
        bindViewHolder(holder as FavoriteViewHolder,position)
    }

    fun bindViewHolder(holder: FavoriteViewHolder, position: Int) {
            val item = productList[position]
            holder.bindItem(item)
    }

    /**
     * A one-element list therefore shows only the header.
     */
    override fun getItemViewType(position: Int): Int {
        // 第一个使用头部header
        return if (position == 0) {
            FavoriteAdapter.TYPE_HEAD
        } else FavoriteAdapter.TYPE_PAIR
    }

}
