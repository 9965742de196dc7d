/*
 * Shows a list of commodities similar to one favorite. The favorite arrives as JSON in the entity
 * query parameter of the launch URI and is parsed into entity in onCreate. The list adapter comes
 * from LookingForRelativePresenter, and the presenter's refresh, keyed by the entity's
 * CommodityId, runs on each onResume and on pull-to-refresh. The other public methods wrap the
 * loading dialog, toasts, the empty view, load-more and the list footer. They rely on the lateinit
 * fields, so onCreate must run before any of them is called.
 */
package com.norterix.modules.favorite.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.util.RecyclerViewStateUtils
import com.github.jdsjlzx.view.LoadingFooter
import com.google.gson.Gson
import com.norterix.app.R
import com.norterix.app.activity.MainActivity
import com.norterix.app.base.BaseTemplateActivity
import com.norterix.modules.favorite.presenter.LookingForRelativePresenter
import com.norterix.modules.favorite.ui.adapter.FavoriteWrapperAdapter
import com.norterix.netframework.bsentity.FavoriteCommodityEntity
import com.norterix.utils.DensityHelper
import com.norterix.utils.DialogUtils
import com.norterix.utils.ToastHelper2

/**
 * 收藏 - 相似商品
 *
 */
class LookingForRelativeActivity : BaseTemplateActivity<LookingForRelativePresenter>() {

    lateinit var recyclerView: LRecyclerView

    lateinit var emptyVew: View

    lateinit var adapter: FavoriteWrapperAdapter

    /**
     * Set only in onCreate. Reading it through getEntity before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var entity: FavoriteCommodityEntity

    private var contentWidth: Int = 0

    fun getEntity(): FavoriteCommodityEntity {
        return entity
    }


    override fun getLayoutResId(): Int {
        setContentView(R.layout.activity_lookingforrelative)
        return R.layout.activity_lookingforrelative
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //  获取拼接的 实体对应的 json 字符串
        entity = Gson().fromJson<FavoriteCommodityEntity>(intent.data!!.getQueryParameter("entity"), FavoriteCommodityEntity::class.java)

        //  title
        (getElementById<View>(R.id.txt_titmain) as TextView).text = getString(R.string.title_lookingsimilar)
        val density = DensityHelper.getInstance(this)
        val screenWidth = density.screenWidth
        val horizontalPadding = density.dp2px(45f)
        // Screen width minus 45 dp. For example, a 1080 px screen with dp2px(45f) returning 135
        // gives 945.
        contentWidth = screenWidth - horizontalPadding

        recyclerView = getElementById<View>(R.id.looking_list) as LRecyclerView
        recyclerView.setPullRefreshEnabled(true)
        // A null CommodityId throws instead of refreshing.
        recyclerView.setOnRefreshListener { mPresenter.refresh(entity.CommodityId ?: throw NullPointerException()) }

        emptyVew = getElementById<View>(R.id.emptyview)

        // The adapter is owned by the presenter, so notifyAdapterChanged redraws whatever data the
        // presenter holds.
        adapter = mPresenter.getAdapter()

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        //  点击事件   左上角返回
        findViewById<View>(R.id.imgview_back)!!.setOnClickListener { finish() }

        //  点击事件    去首页
        findViewById<View>(R.id.tomain)!!.setOnClickListener {
            // Broadcasts change_activity with ActivityCode 0 and IsFromMain false before opening
            // MainActivity, and then closes this screen.
            val rl = Intent("change_activity")
            val b = Bundle()
            b.putInt("ActivityCode", 0)
            b.putBoolean("IsFromMain", false)
            rl.putExtras(b)
            sendBroadcast(rl)

            Redirect(MainActivity::class.java)
            finish()
        }

    }


    /**
     * Runs on every resume, including the first one after onCreate, so coming back to this screen
     * reloads the list.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.refresh(entity.CommodityId ?: throw NullPointerException())
    }

    fun showLoading() {
        DialogUtils.showLoading(this)
    }

    fun hideLoading() {
        DialogUtils.dismissLoading()
    }

    fun showToast(message: String) {
        ToastHelper2.create(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only changes visibility. The list and its adapter data are left as they are.
     */
    fun showEmptyView() {
        emptyVew.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        emptyVew.visibility = View.GONE
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        recyclerView.setLoadMoreEnabled(enabled)
    }

    /**
     * Sets the end text, switches the footer to TheEnd and marks the list as having no more items.
     */
    fun showFooterTheEnd() {
        RecyclerViewStateUtils.setFooterViewFinishText(recyclerView, getString(R.string.similar_end))
        RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 15, LoadingFooter.State.TheEnd, null)
        recyclerView.setNoMore(true)
    }

    fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Ends the pull-to-refresh state.
     */
    fun completeRefresh() {
        recyclerView.refreshComplete()
    }

}
