/*
 * Binds one list row, either a single product entity into the row's own views or a
 * FavoriteCommodityPair into two side-by-side cells found by favorite_item_1 and favorite_item_2.
 * bindItem picks the path from the view type given at construction. For a single entity it calls
 * bindStatus and bindInfo, and for each pair cell it calls bindOriginalPrice and then
 * bindPairItem. Taps on items, and on cart buttons in pair cells, go to the presenter, which opens
 * items, shows toasts or adds to the cart.
 */
package com.norterix.modules.favorite.ui.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.norterix.EWidget.EGradualTextView
import com.norterix.app.R
import com.norterix.app.util.ColorUtils
import com.norterix.entity.Session
import com.norterix.modules.favorite.presenter.LookingForRelativePresenter
import com.norterix.netframework.bsentity.FavoriteCommodityEntity
import com.norterix.netframework.bsentity.FavoriteCommodityPair
import com.norterix.utils.PriceFormatter

open class FavoriteViewHolder(view: View, viewType: Int, presenter: LookingForRelativePresenter) : RecyclerView.ViewHolder(view) {
     var presenter: LookingForRelativePresenter = presenter
         private set

    /**
     * View fields are looked up again and overwritten on every bind, so after a pair bind they
     * hold the last bound cell's views.
     */
    private var productIcon: SimpleDraweeView? = null

    private var outOfStockIcon: ImageView? = null

    private var productName: TextView? = null

    private var tagLayer: View? = null
    private var productTag: TextView? = null

    private var priceLayer: View? = null
    private var productPrice: TextView? = null
    private var originalPrice: TextView? = null
    private var cartButton: ImageView? = null
    private var stateLabel: TextView? = null

    /**
     * Fixed for the holder's life; RecyclerView reuses a holder only for its own view type, so
     * bindItem's casts keep matching the data.
     */
    private var viewType: Int = viewType

    fun bindItem(any: Any) {
        //收藏拉取出来的数据是单个还是2个
        if (viewType == FavoriteAdapter.TYPE_PAIR){
            val commodityPair = any as FavoriteCommodityPair
            //只是显示原价 加上  shape 就能
            this.bindOriginalPrice(itemView.findViewById<View>(R.id.favorite_item_1)!!,commodityPair.entity1!!)
            this.bindPairItem(itemView.findViewById<View>(R.id.favorite_item_1)!!, commodityPair.entity1!!)
            itemView.findViewById<View>(R.id.favorite_item_1)!!.setOnClickListener {
                    presenter.showItem(commodityPair.entity1!!.CommodityId)
            }
            // Reset first, because a recycled row may have hidden its second cell on an earlier
            // bind.
            itemView.findViewById<View>(R.id.favorite_item_2)!!.alpha = 1.0F
            if (commodityPair.entity2 != null) {
                this.bindOriginalPrice(itemView.findViewById<View>(R.id.favorite_item_2)!!,commodityPair.entity2!!)
                this.bindPairItem(itemView.findViewById<View>(R.id.favorite_item_2)!!, commodityPair.entity2!!)
                itemView.findViewById<View>(R.id.favorite_item_2)!!.setOnClickListener {
                    presenter.showItem(commodityPair.entity2!!.CommodityId)
                }
            } else {
                // An odd last product leaves one cell empty. Alpha 0 hides that cell but keeps its
                // half width, so the first cell does not stretch. Clearing both listeners stops
                // the unseen cell from reacting to taps.
                itemView.findViewById<View>(R.id.favorite_item_2)!!.alpha = 0.0f
                itemView.findViewById<View>(R.id.favorite_item_2)!!.setOnClickListener(null)
                itemView.findViewById<View>(R.id.favorite_item_2)!!.findViewById<View>(R.id.product_cartbtn)?.setOnClickListener(null)
            }
        }
         else {
                // Single-entity path, which the header holder always takes because its view type
                // is TYPE_HEAD.
                val entity = any as FavoriteCommodityEntity
                itemView.setOnClickListener {
                        // States 2 and 4 get a toast instead of opening the item.
                        if (entity.State == 2 || entity.State == 4)
                            presenter.showToast(Session.getInstance().getString(R.string.favorite_product_null))
                        else {
                            presenter.showItem(entity.CommodityId)
                        }
                }
                this.bindStatus(entity)
                this.bindInfo(entity)
        }


    }

    /**
     * Sets visibilities from State. For example, State 4 keeps the tag layer, hides the price
     * layer and shows the label with favorite_product_null_tag. Any other state, such as 0, shows
     * both layers and hides the label.
     */
    fun bindStatus(entity: FavoriteCommodityEntity) {
        this.tagLayer = itemView.findViewById<View>(R.id.tag_layer) as View
        this.priceLayer = itemView.findViewById<View>(R.id.price_layer) as View
        this.stateLabel = itemView.findViewById<View>(R.id.product_state) as TextView
        this.outOfStockIcon = itemView.findViewById<View>(R.id.product_outofsold) as ImageView
        this.outOfStockIcon?.visibility = if (entity.State == 128) View.VISIBLE else View.GONE

        if (entity.State == 128 || entity.State == 2 || entity.State == 4) {

            tagLayer?.visibility = View.VISIBLE
            priceLayer?.visibility = View.GONE
        } else {
            tagLayer?.visibility = View.VISIBLE
            priceLayer?.visibility = View.VISIBLE
        }

        if (entity.State == 2 || entity.State == 4) {
            this.stateLabel?.visibility = View.VISIBLE
            this.stateLabel?.text = Session.getInstance().getString(R.string.favorite_product_null_tag)
            this.stateLabel?.setBackgroundResource(R.drawable.bg_favorite_impl)
        } else if (entity.State == 128) {
            this.stateLabel?.visibility = View.VISIBLE
            this.stateLabel?.text = Session.getInstance().getString(R.string.favorite_product_impl_tag)
            this.stateLabel?.setBackgroundResource(R.drawable.bg_favorite_null)
        } else {
            this.stateLabel?.visibility = View.GONE
            // Cleared so a recycled label keeps no text from an earlier item.
            this.stateLabel?.text = ""
        }


    }

    /**
     * product_tag is optional in the single-item layout, so it is looked up and set only when
     * present.
     */
    fun bindInfo(entity: FavoriteCommodityEntity) {
        this.productIcon = itemView.findViewById<View>(R.id.product_icon) as SimpleDraweeView
        this.productName = itemView.findViewById<View>(R.id.product_name) as TextView
        this.productPrice = itemView.findViewById<View>(R.id.product_price) as TextView

        this.productIcon?.setImageURI(entity.SmallPic)
        this.productName?.text = entity.CommodityName
        if (itemView.findViewById<View>(R.id.product_tag )!= null) {
            this.productTag = itemView.findViewById<View>(R.id.product_tag) as TextView
             this.productTag?.setText(entity.PromotionTag)
            if (this.productTag != null) {
                // Alpha 0 hides a null or empty tag while the tag keeps its layout space.
                this.productTag!!.alpha = if (entity.PromotionTag.isNullOrEmpty()) 0.0f else 1.0f
            }
            if (this.productTag == null || this.productTag is EGradualTextView) {
                (this.productTag as EGradualTextView).updatePadding(6.6f, 3.2f, 6.6f, 3.2f)
            }
        }
        // The currency sign is marked up as small HTML text in front of the formatted SellPrice.
        this.productPrice?.text = ColorUtils.fromHtml("<small>¥ </small>" + PriceFormatter.formatPrice(entity.SellPrice))
    }

    /**
     * Fills one pair cell from baseView, not itemView, so each cell's own views are used.
     */
    fun bindPairItem(baseView: View, entity: FavoriteCommodityEntity) {
        this.productIcon = baseView.findViewById<View>(R.id.product_icon) as SimpleDraweeView
        this.productName = baseView.findViewById<View>(R.id.product_name) as TextView
        this.productTag = baseView.findViewById<View>(R.id.product_tag) as EGradualTextView
        this.productPrice = baseView.findViewById<View>(R.id.product_price) as TextView

        this.productIcon?.setImageURI(entity.SmallPic)
        this.productName?.text = entity.CommodityName
        this.productTag?.text = (entity.PromotionTag)
        this.productTag?.alpha = if (entity.PromotionTag.isNullOrEmpty()) 0.0f else 1.0f
        this.productPrice?.text = ColorUtils.fromHtml("<small>¥ </small>" + PriceFormatter.formatPrice(entity.SellPrice))
    }
    fun bindOriginalPrice(baseView: View, entity: FavoriteCommodityEntity) {
        this.originalPrice = baseView.findViewById<View>(R.id.product_original) as TextView
        this.cartButton = baseView.findViewById<View>(R.id.product_cartbtn) as ImageView
        // ShowOriginalPrice only toggles visibility; the text and strike-through are set either
        // way.
        this.originalPrice?.visibility = if (entity.ShowOriginalPrice) View.VISIBLE else View.GONE

        this.originalPrice?.text = ColorUtils.fromHtml("<small>¥ </small>" + PriceFormatter.formatPrice(entity.OriginalPrice))
        // The flag is ORed in, so other paint flags survive, and repeating it on rebinds changes
        // nothing.
        this.originalPrice?.let { it.paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG }


        // The entity rides on the button's tag, so the listener reads the item bound last rather
        // than a captured one.
        this.cartButton?.tag = entity

        this.cartButton?.setOnClickListener  { view -> presenter.add2Cart(view.tag as FavoriteCommodityEntity) }
    }

}
