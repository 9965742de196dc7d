/*
 * Loads a page of commodities related to one commodity, keeps them as two-per-row entries in a
 * list shared with the adapter, and drives the view's loading, empty, footer and load-more states.
 * Network calls run on the io scheduler, and their results are handled on the main thread through
 * ErrorObserver, which gets an error lambda and a result lambda. The presenter also adds a
 * commodity to the cart and opens a commodity's detail screen.
 */
package com.norterix.modules.favorite.presenter

import com.norterix.EPlus.BaseEplusUtils
import com.norterix.app.R
import com.norterix.app.base.BasePresenter
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour
import com.norterix.baselib.net.ErrorObserver
import com.norterix.modules.favorite.model.LookingForRelativeModel
import com.norterix.modules.favorite.ui.activity.LookingForRelativeActivity
import com.norterix.modules.favorite.ui.adapter.FavoriteAdapter
import com.norterix.modules.favorite.ui.adapter.FavoriteWrapperAdapter
import com.norterix.netframework.baseentity.ResponseBean
import com.norterix.netframework.bsentity.FavoriteCommodityEntity
import com.norterix.netframework.bsentity.FavoriteCommodityPair
import com.norterix.netframework.bsentity.FavoriteResponseEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LookingForRelativePresenter : BasePresenter<LookingForRelativeModel, LookingForRelativeActivity>() {

    /**
     * Reset to 0 before each refresh, so the request always asks for page 1; after a successful
     * load it holds the server's CurrentCount.
     */
    var currentPage: Int = 0

    /**
     * Index 0 holds the view's entity, and FavoriteCommodityPair rows follow it; a size of 1
     * therefore means no commodity rows.
     */
    private val productList = ArrayList<Any>()

    fun refresh(commodityId: String) {
        mView.showLoading()
        currentPage = 0
        // If the model returns null, the safe calls skip the subscription entirely.
        mModel.getRelativeItem(currentPage + 1, commodityId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(ErrorObserver<ResponseBean<FavoriteResponseEntity>>(this, { code, msg ->
                    if (productList.size == 1) {
                        mView.showEmptyView()
                    }
                    mView.hideLoading()
                    mView.showToast(msg)
                }) { result ->
                    mView.hideLoading()
                    mView.completeRefresh()
                    if (result.isSuccessful) {
                        if (result.data != null && result.data!!.CommodityList != null) {
                            // The list is replaced, not appended to; currentPage takes the
                            // server's currentCount, and the next refresh starts again from page 1.
                            productList.clear()
                            currentPage = result.data!!.CurrentCount
                            productList.add(mView.getEntity())

                            // commodities are shown two per row
                            val size = result.data!!.CommodityList!!.size
                            var temp: FavoriteCommodityPair? = null
                            // Example with 5 items: indices 0 and 1 fill one pair, then 2 and 3
                            // fill a second; index 4 opens a third pair and is added at once
                            // because it is last, leaving entity2 null. That gives 3 rows and a
                            // list size of 4.
                            for (i in 0 until size) {
                                if (i % 2 == 0) {
                                    temp = FavoriteCommodityPair(null, null)
                                    temp.entity1 = result.data!!.CommodityList!![i]
                                    if (i == size - 1) {
                                        productList.add(temp)
                                    }
                                } else {
                                    temp?.entity2 = result.data!!.CommodityList!![i]
                                    productList.add(temp!!)
                                }
                            }
                            // Only the view's entry was added, so the server sent an empty
                            // CommodityList.
                            if (productList.size == 1) {
                                mView.showEmptyView()
                                mView.notifyAdapterChanged()
                                mView.setLoadMoreEnabled(false)
                            } else {
                                mView.setLoadMoreEnabled(true)
                                mView.hideEmptyView()
                                mView.notifyAdapterChanged()
                                // The footer is shown after each non-empty refresh.
                                mView.showFooterTheEnd()
                            }
                        } else {
                            if (productList.size == 1) {
                                mView.showEmptyView()
                            }
                            mView.showToast(mView.getString(R.string.server_error))
                        }
                    } else {
                        if (productList.size == 1) {
                            mView.showEmptyView()
                        }
                        mView.showToast(mView.getString(R.string.server_error))
                    }
                })
    }

    /**
     * As an operator, this allows the check to be written as `entity in presenter`.
     */
    operator fun contains(entity: FavoriteCommodityEntity): Boolean {
        for (o in productList) {
            // Items match on commodityCode, not on identity. Past the view's entity at index 0,
            // the list holds rows of two.
            val entities = if (o is FavoriteCommodityPair) listOfNotNull(o.entity1, o.entity2) else listOf(o as FavoriteCommodityEntity)
            if (entities.any { entity.CommodityCode == it.CommodityCode }) {
                return true
            }
        }
        return false
    }

    fun getAdapter(): FavoriteWrapperAdapter {
        // Each call builds a new adapter, but every one wraps the same productList, so
        // notifyAdapterChanged reflects its current contents.
        return FavoriteWrapperAdapter(FavoriteAdapter(productList, this))
    }

    // assigned values are ignored
    var innerList: List<Any>
        get() = productList
        set(value) {}

    fun add2Cart(entity: FavoriteCommodityEntity) {
        mView.showLoading()
        // CommodityId and PromotionId are asserted non-null with !!, so a null value throws before
        // any request is made.
        mModel.add2Cart(entity.CommodityId!!, entity.MaxLimitCount, entity.PromotionId!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(ErrorObserver<ResponseBean<Any>>(this, { code, message ->
                    mView.hideLoading()
                    mView.showToast(message)
                }) { responseBean ->
                    mView.hideLoading()
                    if (responseBean.isSuccessful) {
                        // A successful response still counts as a failure when data is null.
                        if (responseBean.data != null) {
                            mView.showToast(mView.getString(R.string.favorite_add_cartok))
                        } else {
                            mView.showToast(mView.getString(R.string.server_error))
                        }
                    } else {
                        mView.showToast(responseBean.message)
                    }
                })
    }

    fun showItem(commodityId: String?) {
        // Resets BaseEplusUtils' primary state and sets a primary ext value with the favorite-page
        // key before launching the detail screen.
        BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "page.my.favorite")
        UIGoodDetailsFour.launch(mView, commodityId)
    }

    /**
     * Forwards the message to the view, so holders of the presenter can show toasts.
     */
    fun showToast(msg: String) {
        mView.showToast(msg)
    }
}
