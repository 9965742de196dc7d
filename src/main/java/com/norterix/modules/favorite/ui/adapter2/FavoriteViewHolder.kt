/*
 * Fills one favorites row from a FavoriteCommodityEntity and sends its taps to the presenter.
 * Views are looked up once when the holder is built. Each bind then resets text, visibility and
 * click listeners for the new item, because holders are reused across positions. The item's State
 * decides the row's shape: states 2, 4 and 128 hide the price, add button and limit and show the
 * state tag and find view. Other states do the reverse. Delete asks for confirmation before the
 * presenter removes the item by CommodityId.
 */
package com.norterix.modules.favorite.ui.adapter2

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.norterix.EWidget.EGradualTextView
import com.norterix.app.R
import com.norterix.app.util.ColorUtils
import com.norterix.app.informing.InformingBuilder
import com.norterix.entity.Session
import com.norterix.modules.favorite.presenter.FavoritePagePresenter
import com.norterix.netframework.bsentity.FavoriteCommodityEntity
import com.norterix.utils.PriceFormatter

class FavoriteViewHolder(view: View, presenter: FavoritePagePresenter) : RecyclerView.ViewHolder(view) {
    /**
     * Set on every bind; reading it before the first bind throws, since it is lateinit.
     */
    lateinit var commodity: FavoriteCommodityEntity

    val maxLimitView: TextView = view.findViewById(R.id.favorite_maxlimit)!!
    val itemIconView: SimpleDraweeView = view.findViewById(R.id.favorite_itemicon)!!
    val offSaleView: ImageView = view.findViewById(R.id.favorite_offsale)!!
    val deleteView: ImageView = view.findViewById(R.id.favorite_delete)!!

    val itemTitleView: TextView = view.findViewById(R.id.favorite_itemtitle)!!
    val discountView: TextView = view.findViewById(R.id.favorite_discount)!!//打折
    val tagView: EGradualTextView = view.findViewById(R.id.favorite_tag)!!    //促销标签
    val stateView: TextView = view.findViewById(R.id.favorite_state)!!        //状态
    val priceView: TextView = view.findViewById(R.id.favorite_price)!!
    val addView: ImageView = view.findViewById(R.id.favorite_add)!!
    val findView: TextView = view.findViewById(R.id.favorite_find)!!//查找同类

    val presenter = presenter
    init {
        // Padding is set once here rather than in bind, because it does not depend on the item.
        tagView.updatePadding(5.7f, 3.4f, 5.7f, 3.4f)
    }

    fun bind(item: FavoriteCommodityEntity) {
        commodity = item
        // Each bind replaces this listener, so a recycled row never opens the previous item. For
        // states 2 and 4 it shows a toast instead of opening the item.
        itemView.setOnClickListener {
            if (item.State != 2 && item.State != 4) {
                presenter.showItem(item.CommodityId)
            } else {
                presenter.showToast(Session.getInstance().getString(R.string.favorite_product_null))
            }
        }
        itemIconView.setImageURI(item.SmallPic)

        offSaleView.visibility = if (item.State == 128) View.VISIBLE else View.GONE

        // The item is kept in the tag so the dialog callback reads it from the clicked view at
        // click time.
        deleteView.tag = item
        deleteView.setOnClickListener { v ->
            InformingBuilder(presenter.getActivity())
                .setType(2)
                .setCancelText("取消关注")
                .setConfirmText("保留")
                .setContent("确定取消关注此商品？")
                .setCallback(object : InformingBuilder.Callback {
                    override fun onConfirm(data: Any?) {}
                    // Only the dialog's cancel action removes the item; the confirm action does
                    // nothing. The !! throws if CommodityId is null.
                    override fun onCancelClick(data: Any?) {
                        presenter.removeItem((v.tag as FavoriteCommodityEntity).CommodityId!!)
                    }

                    override fun onButtonClick(v: View, data: Any?) {}
                    override fun onShow(data: Any?) {}
                    override fun onDismiss(data: Any?) {}
                })
                .create().show()
        }

        // A MaxLimitCount of 3 shows a limit text containing 3. Zero or a negative count clears
        // the text, so a reused row keeps no old limit.
        if (item.MaxLimitCount > 0) {
            maxLimitView.text = "限" + item.MaxLimitCount + "件"
        } else {
            maxLimitView.text = ""
        }
        itemTitleView.text = item.CommodityName
        // For promotion type 2 the tag goes into the discount view. Alpha 0 hides tagView but
        // keeps its space, unlike GONE.
        if (item.PromotionType != null && item.PromotionType == 2) {
            discountView.text = item.PromotionTag
            tagView.alpha = 0f
        } else {
            discountView.text = ""
            tagView.text = item.PromotionTag
            // A null or empty tag makes tagView fully transparent.
            tagView.alpha = if (item.PromotionTag.isNullOrEmpty()) 0f else 1f
        }
        // Each branch sets the view's visibility and background and yields its text. Every other
        // state hides the view and clears its text.
        val state: String = when (item.State) {
            2, 4 -> {
                stateView.visibility = View.VISIBLE
                stateView.setBackgroundResource(R.drawable.bg_favorite_impl)
                Session.getInstance().getString(R.string.favorite_product_null_tag)
            }
            128 -> {
                stateView.visibility = View.VISIBLE
                stateView.setBackgroundResource(R.drawable.bg_favorite_null)
                Session.getInstance().getString(R.string.favorite_product_impl_tag)
            }
            else -> {
                stateView.visibility = View.GONE
                ""
            }
        }
        stateView.text = state

        priceView.text = ColorUtils.formatHtml("<small>¥ </small>" + PriceFormatter.formatPrice(item.SellPrice))
        priceView.visibility = if (item.State == 2 || item.State == 4 || item.State == 128) View.GONE else View.VISIBLE

        addView.visibility = if (item.State == 2 || item.State == 4 || item.State == 128) View.GONE else View.VISIBLE
        // The limit follows the add button, so it is hidden in states 2, 4 and 128 even if text
        // was set above.
        maxLimitView.visibility = addView.visibility

        addView.tag = item
        addView.setOnClickListener { v ->
            presenter.addCommodity(v.tag as FavoriteCommodityEntity)
        }
        // The find view is visible exactly when the price and add button are hidden.
        findView.visibility = if (item.State == 2 || item.State == 4 || item.State == 128) View.VISIBLE else View.GONE
        findView.tag = item
        findView.setOnClickListener { v ->
            presenter.findCommodity(v.tag as FavoriteCommodityEntity)
        }
    }
}
