/*
 * Builds the JSON requests behind the favorites page: a paged list of attention commodities, a
 * stock tip status update for one item, and a one-item cart add. Each method sets an api code on
 * an ApiRequest head and puts fields in its body. It then serializes the request into a UTF-8 JSON
 * RequestBody and returns the matching FavoriteApi call from the shared retrofit manager as an
 * Observable.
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

class FavoritePageModel @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() : BaseModel() {

    /**
     * @pageIndex 页码
     * @pageSize 分页个数
     */
    fun getFavoriteList(pageIndex:Int,pageSize:Int,commodityType:Int):Observable<ResponseBean<FavoriteResponseEntity>>? {
        val request: ApiRequest = ApiRequest()
        request.head.setApiCode("api/commodityapi/Commodity/GetAttentionCommodity")
        // CommodityType is passed through from the caller here, while add2Cart below always sends
        // 1.
        request.body.put("CommodityType",commodityType)
        request.body.put("PageIndex",pageIndex)
        request.body.put("PageSize",pageSize)
        // MediaType.parse with charset utf-8 makes OkHttp encode the serialized request string as
        // UTF-8 bytes.
        var body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toJsonString())
        return  mRetrofitManager.getService(FavoriteApi::class.java).getAttentionCommodity(body)
    }

    fun removeItem(commmodityId:String): Observable<ResponseBean<Any>>? {
        val request: ApiRequest = ApiRequest()
        // removeItem works by sending Status 0 for the given commodity to the stock tip status
        // update operation; it builds no list or page fields.
        request.head.setApiCode("api/commodityapi/Commodity/GetCommodityStockTipStatusUpdate")
        request.body.put("CommodityId",commmodityId)
        request.body.put("Status",0)
        var body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toJsonString())
            return  mRetrofitManager.getService(FavoriteApi::class.java).updateStockTipStatus(body)
    }

    /**
     * Each call adds exactly one unit, because CommodityAmount is fixed at 1; the limitCount argument
     * goes into LimitCount instead.
     */
    fun add2Cart(commodityId:String,limitCount:Int,promotionId:String): Observable<ResponseBean<Any>>? {
        val request = ApiRequest()
        request.head.setApiCode("api/shopcart/CartOperation/AddCart")
        // Commoditys is an array even though this method always puts exactly one object in it.
        val jsonArrayList = JSONArray()
        val jsonObjectTmp = JSONObject()
        jsonObjectTmp.put("CommodityId", commodityId)
        jsonObjectTmp.put("CommodityAmount", 1)
        jsonObjectTmp.put("CommodityType", 1)
        jsonObjectTmp.put("PromotionId", promotionId)
        jsonObjectTmp.put("LimitCount", limitCount)
        jsonArrayList.put(jsonObjectTmp)
        request.body.put("Commoditys", jsonArrayList)
        // SourceType is fixed at 3 for every cart add from this model.
        request.body.put("SourceType", 3)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toJsonString())
        return mRetrofitManager.getService(FavoriteApi::class.java).addCart(body)
    }


}
