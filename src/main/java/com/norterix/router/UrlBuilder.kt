package com.norterix.router

import android.app.Activity
import android.content.Intent
import android.net.Uri

import java.net.URLEncoder
import java.util.LinkedHashMap

/**
 * Url 生产者
 *
 */
class UrlBuilder {

    private lateinit var mActivity: Activity
    private lateinit var mScheme: String
    private lateinit var mHost: String
    private var query: String? = null
    /**
     * Insertion-ordered, so parameters appear in the order first put; putting a key again replaces
     * its value in place.
     */
    private val params = LinkedHashMap<String, Any>()

    fun setActivity(p: Activity): UrlBuilder {
        this.mActivity = p
        return this
    }

    fun putParam(key: String, value: Any): UrlBuilder {
        params[key] = value
        return this
    }

    fun setScheme(p: String): UrlBuilder {
        this.mScheme = p
        return this
    }

    fun setHost(p: String): UrlBuilder {
        this.mHost = p
        return this
    }


    fun open(){
        val url = "$mScheme://$mHost/"
        val stringBuilder = StringBuilder(url)
        if (query != null) {
            stringBuilder.append(query + "?")
        } else {
            stringBuilder.append("?")
        }
        // The counter is compared with params.size so that the last pair gets no trailing "&".
        var index = 1
        for (item in params.entries) {
            if (index != params.size) {
                stringBuilder.append(item.key + "=" + URLEncoder.encode("${item.value}", "UTF-8") + "&")
            } else {
                stringBuilder.append(item.key + "=" + URLEncoder.encode("${item.value}", "UTF-8"))
            }
            index++
        }
        launchView(mActivity, stringBuilder.toString())

    }

    companion object{
        private fun launchView(activity: Activity,url: String){
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

}
