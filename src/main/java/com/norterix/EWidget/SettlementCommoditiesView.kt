/*
 * Shows one split-order block on the settlement page: a title, an optional delivery date, an item
 * count and a horizontal strip of product thumbnails. setData fills in the texts and passes the
 * commodity groups to setListData, which stores them and rebuilds the thumbnails. Tapping the
 * title opens the group list with the stored groups and records a tracking event.
 */
package com.norterix.EWidget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.norterix.EPlus.EPlusTracker
import com.norterix.app.R
import com.norterix.app.settlement.OrderCommodityGroupActivity
import com.norterix.entity.model.RefreshSettleResponseBean
import com.norterix.utils.DensityHelper

import kotlinx.android.synthetic.main.activity_settlement_page_item_commodities1.view.*

/**
 * Describe: 商品组件
 */
class SettlementCommoditiesView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // Only setListData sets this field. A title tap before any data is bound fails, because this
    // lateinit field is still uninitialized.
    private lateinit var commodityGroups: java.util.ArrayList<RefreshSettleResponseBean.CommodityGroup>

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

        View.inflate(context, R.layout.activity_settlement_page_item_commodities1, this)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        layout_title.setOnClickListener {
            OrderCommodityGroupActivity.start(context, commodityGroups)
            EPlusTracker.track(EPlusTracker.newEvent("ygm.settle.commoditylist.click").setYgm_action_type("1"))
        }
    }

    fun setData(data: RefreshSettleResponseBean.OrderSplitCommodity) {
        // This local shadows the field of the same name. setListData is what actually stores it.
        val commodityGroups = data.commodityGroups
        setListData(commodityGroups)
        tv_group_title.text = data.title
        // Proprietary orders hide the delivery-date row; all other orders show it with the given
        // date.
        if (data.isProprietary) {
            layout_group_date.visibility = View.GONE
        } else {
            layout_group_date.visibility = View.VISIBLE
            tv_group_date.text = data.deliveryDate
        }
        tv_list_count.text = "共${data.commodityAmount}件"
    }

    /**
     * 初始化
     */
    fun setListData(data: java.util.ArrayList<RefreshSettleResponseBean.CommodityGroup>) {
        this.commodityGroups = data
        // Flattens all groups into one list. For example, groups of 2 and 3 items give 5
        // thumbnails.
        val list = ArrayList<RefreshSettleResponseBean.CommodityInfo>()
        data.forEach {
            list.addAll(it.commodityList)
        }
        // Old thumbnails are cleared first, so repeated calls replace the strip instead of
        // appending to it.
        layout_commodities.removeAllViews()
        list.forEach {
            val image = SimpleDraweeView(context)
            val size = DensityHelper.getInstance(context).dp2px(68f)
            val layoutParams = LayoutParams(size, size)
            // Each thumbnail is a 68dp square with an 8dp gap on its right before the next one.
            layoutParams.setMargins(0, 0, DensityHelper.getInstance(context).dp2px(8f), 0)
            image.layoutParams = layoutParams
            image.setImageURI(it.picUrl)
            layout_commodities.addView(image)
        }
    }

}
