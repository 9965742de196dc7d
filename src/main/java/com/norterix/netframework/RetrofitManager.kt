/*
 * Builds one shared Retrofit client and hands out API interfaces from it. The first instance call
 * constructs it: the init block attaches an ApiRequestRewriter to a NetInterceptor, sets up TLS
 * with the platform's default trust store, and wires in OkHttp, RxJava2 call adapters and the
 * shared Gson converter. getService then creates service proxies on that client. The companion
 * also keeps an Application reference that can be set only once.
 */
package com.norterix.netframework

import android.app.Application

import com.google.gson.Gson
import com.norterix.baselib.net.ApiRequestRewriter
import com.norterix.baselib.net.NetInterceptor

import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
protected constructor(baseUrl: String, gson: Gson) {
    private val netInterceptor = NetInterceptor()
    /**
     * Returns the interceptor the client is built with; assignments are ignored.
     */
    var interceptors: NetInterceptor
        get() = netInterceptor
        set(value) {}
    private val retrofit: Retrofit

    fun <P> getService(cl: Class<P>): P {
        return retrofit.create(cl)
    }

    companion object {
        private var appInstance: Application? = null
        /**
         * Only the first assignment takes effect; reading before any assignment throws
         * NullPointerException.
         */
        var app: Application
            get() = appInstance!!
            set(app) {
                if (appInstance == null) {
                    appInstance = app
                }
            }
        private var cInstance: RetrofitManager? = null
        private val gson = Gson()

        @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
        fun instance(baseUrl: String): RetrofitManager {
            // The first caller's baseUrl fixes the client; later calls return that same instance
            // even when they pass a different baseUrl.
            if (cInstance == null) {
                cInstance = RetrofitManager(baseUrl, gson)
            }
            return cInstance!!
        }
    }

    init {
        netInterceptor.addNetListener(ApiRequestRewriter())
        // Use the platform's default certificate validation
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // first throws NoSuchElementException if the default factory offers no X509 manager; the
        // same manager is handed to OkHttp together with the socket factory below.
        val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        val sslSocketFactory = sslContext.socketFactory
        val builder = OkHttpClient.Builder()
        retrofit = Retrofit.Builder()
            .client(
                builder
                    .addInterceptor(netInterceptor)
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .build()
            )
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
}
