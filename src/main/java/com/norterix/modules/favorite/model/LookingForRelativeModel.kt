/*
 * Builds requests for a page of commodities similar to a given one and for a one-item cart add,
 * sending both through FavoriteApi. It follows the same steps as FavoritePageModel: fill an
 * ApiRequest head and body, serialize it to a UTF-8 JSON RequestBody, and return the Retrofit
 * Observable from the shared manager.
 */
package com.norterix.modules.favorite.model

import com.norterix.app.base.BaseModel
import com.norterix.modules.favorite.api.FavoriteApi
import com.norterix.netframework.baseentity.ResponseBean
import com.norterix.netframework.bsentity.FavoriteResponseEntity
import com.norterix.utils.ApiRequest

import io.reactivex.Observable

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class LookingForRelativeModel @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() : BaseModel() {

    /**
     * @pageIndex 页码
     */
    fun getRelativeItem(pageIndex:Int,commodityId: String): Observable<ResponseBean<FavoriteResponseEntity>> {
        val request = ApiRequest()
        request.body.put("CommodityId", commodityId)
        request.body.put("PageIndex", pageIndex)
        // The api code is set after the body fields; the order is free because nothing is read
        // until toJsonString runs below.
        request.head.setApiCode("api/commodityapi/Commodity/GetSimilarCommodity")
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toJsonString())
        // Unlike add2Cart, this return type is non-null, taking what getSimilarCommodity declares.
        return mRetrofitManager.getService(FavoriteApi::class.java).getSimilarCommodity(body)
    }


    /**
     * Same payload as FavoritePageModel.add2Cart: one item, CommodityAmount 1, limitCount sent as
     * LimitCount, SourceType 3.
     */
    fun add2Cart(commodityId:String,limitCount:Int,promotionId:String) : Observable<ResponseBean<Any>>? {
        val request = ApiRequest()
        request.head.setApiCode("api/shopcart/CartOperation/AddCart")
            val jsonArrayList = JSONArray()
            val jsonObjectTmp = JSONObject()
            jsonObjectTmp.put("CommodityId", commodityId)
            jsonObjectTmp.put("CommodityAmount", 1)
            jsonObjectTmp.put("CommodityType", 1)
            jsonObjectTmp.put("PromotionId", promotionId)
            jsonObjectTmp.put("LimitCount", limitCount)
            jsonArrayList.put(jsonObjectTmp)
            // The array holds only the one object built above.
            request.body.put("Commoditys", jsonArrayList)
        request.body.put("SourceType", 3)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toJsonString())

        return mRetrofitManager.getService(FavoriteApi::class.java).addCart(body)
    }


}
