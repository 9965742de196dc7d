package com.norterix.baselib.net

import com.norterix.entity.Session
import com.norterix.netframework.helper.EncryptHelper
import com.norterix.netframework.helper.RequestHelper

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

class ApiRequestRewriter : RequestListener {
    override fun onRequest(chain: Interceptor.Chain?, request: Request?): Request? {

        // The request parameter is ignored and the chain's current request is read instead. A null
        // chain makes this return null.
        val body = encodeBody(chain?.request()?.body())
        try {
            // A body that is not JSON with Head.APICode only prints a stack trace, and the rewrite
            // still goes ahead.
            val jsonObject = JSONObject(getReqString(chain?.request()?.body()))
            val apiCode =  jsonObject.getJSONObject("Head").getString("APICode")
        }catch (e:Exception){
            e.printStackTrace()
        }

        // Only the URL changes: the API address setting (Session.apiUrl) plus the encoded body.
        // Method, headers and body stay as in the original request.
        return chain?.request()?.newBuilder()?.url(Session.getInstance().apiUrl+body)?.build()
    }


    /** 处理请求数据 **/
    private fun encodeBody(body:RequestBody?):String{
        val helper = EncryptHelper()
        try {
            body?.writeTo(helper)
        }catch (e:IOException){
            e.printStackTrace()
        }

        return helper.result
    }


    /** read the request body as a string **/
    private fun getReqString(body:RequestBody?):String{
        val helper = RequestHelper()
        try {
            body?.writeTo(helper)
        }catch (e:Exception){
            e.printStackTrace()
        }

        return helper.result
    }
}
