/*
 * Retrofit interface whose four calls all POST a JSON body to the same /MobileApi.aspx endpoint,
 * so which server operation runs is decided by the api code and fields the model classes put in
 * that body, not by the path.
 */
package com.norterix.modules.favorite.api

import com.norterix.netframework.baseentity.ResponseBean
import com.norterix.netframework.bsentity.FavoriteResponseEntity

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface  FavoriteApi{
    @Headers("accept:application/json;")
    @POST("/MobileApi.aspx")
    fun  getAttentionCommodity (@Body body: RequestBody): Observable<ResponseBean<FavoriteResponseEntity>>

    @Headers("accept:application/json;")
    @POST("/MobileApi.aspx")
    fun  getSimilarCommodity (@Body body: RequestBody): Observable<ResponseBean<FavoriteResponseEntity>>

    /**
     * Typed as ResponseBean<Any>, so no payload shape is parsed for the status update and cart
     * calls.
     */
    @Headers("accept:application/json;")
    @POST("/MobileApi.aspx")
    fun  updateStockTipStatus (@Body body: RequestBody): Observable<ResponseBean<Any>>

    @Headers("accept:application/json;")
    @POST("/MobileApi.aspx")
    fun  addCart (@Body body: RequestBody): Observable<ResponseBean<Any>>

}
