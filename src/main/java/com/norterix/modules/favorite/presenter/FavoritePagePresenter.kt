/*
 * Drives a paged list of favorited commodities for a list fragment. refresh and loadMore ask the
 * model for a page on an io thread, get the result on the main thread and update productList. init
 * hands productList to the view once, so later changes only need notifyDataChanged. currentCount
 * holds the last page index the server reported, and each request asks for currentCount + 1.
 * Remove, add-to-cart and detail navigation pass through to the model or view, and every network
 * call pairs showLoading with hideLoading on both its error and result paths.
 */
package com.norterix.modules.favorite.presenter

import android.app.Activity

import com.norterix.EPlus.BaseEplusUtils
import com.norterix.app.R
import com.norterix.app.base.BasePresenter
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour
import com.norterix.baselib.net.ErrorObserver
import com.norterix.modules.favorite.model.FavoritePageModel
import com.norterix.modules.favorite.ui.adapter2.FavoriteListFragment
import com.norterix.netframework.baseentity.ResponseBean
import com.norterix.netframework.bsentity.FavoriteCommodityEntity
import com.norterix.netframework.bsentity.FavoriteResponseEntity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavoritePagePresenter : BasePresenter<FavoritePageModel, FavoriteListFragment>() {

    /**
     * The view gets this same instance through init, so it is changed in place with clear and
     * addAll and never reassigned.
     */
    private val productList: MutableList<FavoriteCommodityEntity> = mutableListOf()
    /**
     * Stays 0 until a load succeeds, so the first request asks for page 1.
     */
    private var currentCount: Int = 0

    companion object {
        const val FAVORITE_PAGE_SIZE = 20
    }

    fun init(){
        mView.showProducts(productList)
    }

    fun refresh(categoryId: Int) {
        mView.showLoading()
        // Resetting here makes the request below ask for page 1, however far loadMore had paged.
        currentCount = 0
        mModel.getFavoriteList( currentCount + 1, FAVORITE_PAGE_SIZE, categoryId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(ErrorObserver(this, { resultCode, message ->
                if (productList.size == 0) {
                    // The empty view appears only if nothing was loaded before, so a failed
                    // refresh leaves earlier items on screen.
                    mView.showEmptyView()
                }

                // Every request path calls hideLoading, pairing the showLoading call made
                // before the request.
                mView.hideLoading()
                mView.finishRefresh()
                mView.showToast(message!!)
            }, {
                mView.hideLoading()
                mView.finishRefresh()
                if (it.isSuccessful) {
                    if (it.data != null && it.data!!.CommodityList != null) {
                        // The list is cleared only after valid data arrives, so a bad response
                        // keeps the old items.
                        productList.clear()
                        currentCount = it.data!!.CurrentCount
                        productList.addAll(it.data!!.CommodityList!!)
                        if (productList.size == 0) {
                            mView.showEmptyView()
                            mView.updateFooterState(false)
                        } else {
                            mView.showRecyclerView()
                            mView.notifyDataChanged()
                            // More pages are offered only if a full page arrived and pages remain:
                            // with PageSize 20, 20 items and CurrentCount 1 of PageCount 3, the
                            // result is true; with 12 items it is false.
                            mView.updateFooterState(
                                productList.size >= it.data!!.PageSize && it.data!!.CurrentCount < it.data!!.PageCount
                            )
                        }
                    } else {
                        if (productList.size == 0) {
                            mView.showEmptyView()
                        }
                        mView.showToast(mView.getString(R.string.server_error))
                    }
                } else {

                    if (productList.size == 0) {
                        mView.showEmptyView()
                    }
                    mView.showToast(it.message!!)
                }
            }))
    }

    /**
     * Items match by CommodityCode, not by object identity, through a linear scan of the whole
     * list.
     */
    operator fun contains(entity: FavoriteCommodityEntity): Boolean {
        for (item in productList) {
            if (entity.CommodityCode == item.CommodityCode) {
                return true
            }
        }
        return false
    }

    fun loadMore(categoryId: Int) {
        mView.showLoading()
        mView.showLoadingFooter()
        // After a refresh that reported page 1, this asks for page 2.
        mModel.getFavoriteList( currentCount + 1, FAVORITE_PAGE_SIZE, categoryId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(ErrorObserver(this, { resultCode, message ->
                mView.showNetworkErrorFooter()
                mView.hideLoading()
                mView.showToast(message!!)
            }, {
                mView.hideLoading()
                if (it.isSuccessful) {
                    if (it.data != null && it.data!!.CommodityList != null) {
                        // currentCount advances even when every returned item turns out to be a
                        // duplicate.
                        currentCount = it.data!!.CurrentCount
                        // skip items that are already in the list
                        for (commodityEntity in it.data!!.CommodityList!!) {
                            // Each incoming item is checked against the whole list, so a page of m
                            // items costs m scans of the list.
                            if (!contains(commodityEntity)) {
                                productList.add(commodityEntity)
                            }
                        }
                        mView.notifyDataChanged()
                        // productList.size counts every page here, so after two pages it is 40
                        // against a PageSize of 20, and the CurrentCount < PageCount test decides
                        // the result.
                        mView.updateFooterState(
                            productList.size >= it.data!!.PageSize && it.data!!.CurrentCount < it.data!!.PageCount
                        )
                    } else {
                        mView.showToast(mView.getString(R.string.server_error))
                        mView.showNetworkErrorFooter()
                    }
                } else {
                    mView.showToast(it.message!!)
                    mView.showNetworkErrorFooter()
                }
            }))
    }

    fun removeItem(commodityId: String) {
        mView.showLoading()
        mModel.removeItem(commodityId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(ErrorObserver(this, { resultCode, message ->
                mView.hideLoading()
                mView.showToast(message!!)
            }, {
                mView.hideLoading()
                if (it.isSuccessful) {
                    mView.showToast(it.message!!)
                    // The view reloads the list after a removal, and no item is dropped from
                    // productList here.
                    mView.reload()
                } else {
                    mView.showToast(mView.getString(R.string.server_error))
                }
            }))
    }

    fun addCommodity(commodity: FavoriteCommodityEntity) {
        mView.showLoading()
        // If CommodityId or PromotionId is null, the !! throws NullPointerException before any
        // request or hideLoading runs, which leaves the loading state shown.
        mModel.add2Cart(
            commodity.CommodityId!!,
            commodity.MaxLimitCount,
            commodity.PromotionId!!
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(ErrorObserver(this, { resultCode, message ->
                mView.hideLoading()
                mView.showToast(message!!)
            }, {
                mView.hideLoading()
                if (it.isSuccessful) {
                    mView.showToast(mView.getString(R.string.favorite_add_cartok))
                } else {
                    mView.showToast(it.message!!)
                }
            }))
    }

    fun findCommodity(commodity: FavoriteCommodityEntity) {
        mView.openRelatedPage(commodity)
    }

    fun showItem(commodityId: String?) {
        // BaseEplusUtils state is reset and given this page's ext value before the detail screen
        // opens.
        BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "page.my.favorite");
        UIGoodDetailsFour.launch(mView.activity, commodityId)
    }

    fun getActivity(): Activity {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        return mView.requireActivity()
    }

    fun showToast(msg: String) {
        mView.showToast(msg)
    }
}
