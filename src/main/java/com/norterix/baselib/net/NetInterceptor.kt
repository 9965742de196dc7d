/*
 * Logs each outgoing request and its response from an OkHttp interceptor, after letting registered
 * RequestListener objects replace the request. intercept runs the listeners, logs the final
 * request's URL and, when its content type looks textual, its URL-decoded body. It then proceeds
 * and logs a copy of the response body. The isReadable family of checks decides whether a body is
 * logged as text at all.
 */
package com.norterix.baselib.net

import android.util.Log

import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

class NetInterceptor : Interceptor {

    enum class Level {
        NONE,
        REQUEST,
        RESPONSE,
        ALL
    }

    private val netListeners = mutableListOf<RequestListener>()

    private var level = Level.ALL

    fun addNetListener(netListener: RequestListener){
        netListeners.add(netListener)
    }

    override fun intercept(chain: Interceptor.Chain?): Response? {
        // Each listener is handed the chain's original request, not the previous listener's
        // result, so only the last listener's return value is sent; with no listeners the original
        // request is used.
        var request = chain?.request()
        // 监听
        netListeners.forEach { request = it.onRequest(chain, chain?.request()!!) }
        Log.d("NorterixNetRequest",request?.url().toString())
        if (request?.newBuilder()?.build()?.body() != null){
            Log.d("NorterixNetRequest",readRequestBody(request?.newBuilder()?.build()?.body()!!))
        }
        // 是否是响应
        val logBody = (level == Level.ALL || level != Level.NONE && level == Level.RESPONSE)
        try {
            val originalResponse = chain?.proceed(request)!!
            Log.d("NorterixNetResponse",logResponse(request!!,originalResponse.newBuilder().build(),logBody).toString())
            return originalResponse
        } catch (e: Exception) {
            // The exception is rethrown unchanged, so callers see the same failure they would see
            // without this interceptor.
            throw e
        }
    }

    /** 编辑响应信息 **/
    private fun logResponse(request: Request, response: Response,isLogBody:Boolean):String?{
        val responseBody = response.body()!!
        // Bodies whose type is not textual, or that have no type, are never buffered; a fixed
        // notice is logged instead.
        if (!isReadable(responseBody.contentType())) {
            return "数据解析错误"
        }
        try {
            val source = responseBody.source()
            source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
            // Reading a clone leaves the buffered bytes in place, so the response returned from
            // intercept can still be read in full by the caller.
            val buffer = source.buffer()
            val encoding = response.headers().get("Content-Encoding")
            return readResponseBody(responseBody,encoding,buffer.clone())
        }catch (x:IOException){
            x.printStackTrace()
        }
        return null
    }

    fun readResponseBody(responseBody: ResponseBody,contentEncoding: String?, clone: Buffer):String{
        // UTF-8 is used when the response has no content type or its type names no charset.
        var charset = Charset.forName("UTF-8")
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(charset)
        }
        return clone.readString(charset!!)
    }


    /**
     * 将requestBody都数据转换为String
     */
    fun readRequestBody(body: RequestBody):String{
        // judge if the body can be read
        if (!isReadable(body.contentType())) {
            // The same text is returned for unreadable types and for read or decode failures, so
            // the log cannot tell these cases apart.
            return "This params isn't parsed"
        }
        try {
            val requestbuffer = Buffer()
            body.writeTo(requestbuffer)
            var charset = Charset.forName("UTF-8")
            val contentType = body.contentType()
            if (contentType != null) {
                charset = contentType.charset(charset)
            }
            // The text is URL-decoded, so "a=1%2C2" logs as "a=1,2" and "+" becomes a space. A
            // malformed "%" sequence makes URLDecoder throw IllegalArgumentException, which is
            // caught below.
            return URLDecoder.decode(requestbuffer.readString(charset!!), convertCharset(charset))
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return "This params isn't parsed"
    }


    /** 是否可以解读 **/
    fun isReadable(mediaType: MediaType?): Boolean {
        // Matches substrings of the whole lowercased media type, parameters included, so
        // "application/json; charset=utf-8" passes through isJson; a null type is never readable.
        if (mediaType != null) {
            val subtype = mediaType.toString().toLowerCase()
            if (subtype.contains("text") || isJson(mediaType) || isFormUrlEncoded(mediaType) || isHtml(mediaType) || isXml(mediaType)) {
                return true
            }
        }
        return false
    }


    /** 是否数Json解析 **/
    fun isJson(mediaType: MediaType): Boolean {
        val subtype = mediaType.toString().toLowerCase()
        return subtype.contains("json")
    }


    /** 是否数xml解析 **/
    fun isXml(mediaType: MediaType): Boolean {
        val subtype = mediaType.toString().toLowerCase()
        return subtype.contains("xml")
    }


    /** 判断是否是html **/
    fun isHtml(mediaType: MediaType): Boolean {
        val subtype = mediaType.toString().toLowerCase()
        return subtype.contains("html")
    }


    /** 判断是不是表单种类 **/
    fun isFormUrlEncoded(mediaType: MediaType): Boolean {
        val subtype = mediaType.toString().toLowerCase()
        return subtype.contains("x-www-form-urlencoded")
    }


    /**
     * convert from charset to String
     * @param charset the interceptor provided原始的数据
     * @return formatted string of charset,警告！！！String的解析可能存在问题，Charset没有完美解析
     */
    fun convertCharset(charset: Charset):String{
        // Returns charset.toString() as it is unless it contains "[", in which case it keeps what
        // lies between that bracket and the last character: "x[UTF-8]" gives i = 1 and
        // substring(2, 7), which is "UTF-8".
        val s = charset.toString()
        val i = s.indexOf("[")
        return if (i == -1)
            s
        else
            s.substring(i + 1, s.length - 1)
    }

}
