/*
 * Shows the user's favorite products in a pull-to-refresh, load-more list and sends each user
 * action to FavoritePagePresenter, which drives the screen back through the public show, hide and
 * footer methods. init builds the list and the empty view. setListener wires empty-view taps,
 * pull-refresh and load-more to presenter refresh or loadMore, passing the page field, and setData
 * asks the presenter to start. The presenter then calls showProducts to install an adapter,
 * switches between the list and the empty view, and reports paging through the footer methods and
 * finishRefresh. Refreshes also fire on resume and when the fragment is unhidden.
 */
package com.norterix.modules.favorite.ui.adapter2

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.util.RecyclerViewStateUtils
import com.github.jdsjlzx.view.LoadingFooter
import com.google.gson.Gson
import com.norterix.app.R
import com.norterix.app.base.BaseTemplateFragment
import com.norterix.app.decoration.ColorDividerDecoration
import com.norterix.modules.favorite.presenter.FavoritePagePresenter
import com.norterix.netframework.bsentity.FavoriteCommodityEntity
import com.norterix.router.UrlBuilder
import com.norterix.utils.DialogUtils
import com.norterix.utils.ToastHelper2

/**
 * des:我的收藏（商品收藏）
 */
class FavoriteListFragment : BaseTemplateFragment<FavoritePagePresenter>() {
    override fun init(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The recycler view and the empty view must exist in this layout, otherwise the cast or
        // the !! below throws.
        val view = inflater!!.inflate(R.layout.fragment_favoritepage, null, true)
        recyclerView = view.findViewById<View>(R.id.favorite_list) as LRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        emptyView = view.findViewById(R.id.favorite_emptyview)!!
        recyclerView.setLoadMoreEnabled(true)
        recyclerView.setPullRefreshEnabled(true)
        // The list starts in the no-more state, so load-more stays quiet until a loading footer or
        // updateFooterState(true) clears it.
        recyclerView.setNoMore(true)
        recyclerView.addItemDecoration(
            ColorDividerDecoration.Builder(activity)
                .setHeight(1.toFloat())
                .setColor(Color.parseColor("#dddddd"))
                .build()
        )
        return view
    }

    fun showRecyclerView() {
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun setListener() {
        // Each trigger passes page as it is, which stays 0 unless it is assigned from outside this
        // class.
        emptyView?.setOnClickListener { mPresenter.refresh(page) }
        recyclerView?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                mPresenter.loadMore(page)
            }
        })
        recyclerView?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                mPresenter.refresh(page)
            }
        })
        emptyView.setOnClickListener { mPresenter.refresh(page) }
    }

    fun notifyDataChanged() {
        adapter?.notifyDataSetChanged()
    }

    override fun setData() {
        mPresenter.init()
    }

    fun showProducts(productList: List<FavoriteCommodityEntity>) {
        // Each call builds a new wrapper and list adapter and replaces whatever adapter was
        // installed, while notifyDataChanged only redraws the current one.
        adapter = FavoriteWrapperAdapter(FavoriteListAdapter(productList, mPresenter))
        recyclerView.setAdapter(adapter)
    }

    fun showLoading() {
        DialogUtils.showLoading(activity)
    }

    /**
     * Dismisses the loading dialog shown by showLoading.
     */
    fun hideLoading() {
        DialogUtils.dismissLoading()
    }

    fun showToast(message: String) {
        ToastHelper2.create(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Like showNetworkErrorFooter, this clears the no-more flag so that a further load-more can
     * start: here while a page is loading, and there so that scrolling can try again after the
     * error.
     */
    fun showLoadingFooter() {
        RecyclerViewStateUtils.setFooterViewState(
                mActivity as Activity,
                recyclerView,
            15,
            LoadingFooter.State.Loading,
            null
        )
        recyclerView.setNoMore(false)
    }

    fun showNetworkErrorFooter() {
        RecyclerViewStateUtils.setFooterViewState(
                mActivity as Activity,
                recyclerView,
            15,
            LoadingFooter.State.NetWorkError,
            null
        )
        recyclerView.setNoMore(false)
    }

    fun updateFooterState(hasMore: Boolean) {
        try {
            // The finish text is set first so that the TheEnd footer shows the favorite_end
            // string; if any footer call throws, the exception is only printed and the rest of the
            // update is skipped.
            RecyclerViewStateUtils.setFooterViewFinishText(recyclerView, getString(R.string.favorite_end))
            if (hasMore) {
                RecyclerViewStateUtils.setFooterViewState(
                        mActivity as Activity,
                        recyclerView,
                    15,
                    LoadingFooter.State.Normal,
                    null
                )
                recyclerView.setNoMore(false)
            } else {
                RecyclerViewStateUtils.setFooterViewState(
                        mActivity as Activity,
                        recyclerView,
                    15,
                    LoadingFooter.State.TheEnd,
                    null
                )
                recyclerView.setNoMore(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the pull-refresh indicator started through the refresh listener.
     */
    fun finishRefresh() {
        recyclerView.refreshComplete()
    }

    /**
     * 跳转到看了还看
     */
    fun openRelatedPage(commodity: FavoriteCommodityEntity) {
        // The entity is sent as a Gson JSON string under the entity parameter, so the page opened
        // by this scheme and host receives it as text.
        UrlBuilder()
            .setActivity(mActivity as Activity)
            .putParam("entity", Gson().toJson(commodity))
            .setScheme("com.norterix.app")
            .setHost("lookingfavorite")
            .open()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes when the fragment becomes visible, and only while it is attached.
        if (!hidden && isAdded) {
            mPresenter.refresh(page)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the list; setting skipResumeRefresh to true suppresses only this
        // trigger, not the other refresh paths.
        if (!skipResumeRefresh) {
            mPresenter.refresh(page)
        }
    }

    fun reload() {
        mPresenter.refresh(page)
    }

    /**
     * 我的收藏列表
     */
    lateinit var recyclerView: LRecyclerView


    lateinit var adapter: FavoriteWrapperAdapter

    lateinit var emptyView: View
    var page = 0
    var skipResumeRefresh = false
}
