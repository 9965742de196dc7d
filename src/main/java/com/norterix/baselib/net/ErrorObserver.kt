/*
 * Adapts an RxJava Observer into two callbacks: values go to next, and any error is turned into an
 * integer code and a localized message and passed to error. errorCodeOf and errorMessageOf walk
 * the same exception cases in the same order, so each code matches the number in its message. A
 * companion map shared by every instance holds a flag per key. Construction sets the key's flag to
 * false, and onSubscribe disposes the subscription when that flag is true.
 */
package com.norterix.baselib.net

import android.accounts.NetworkErrorException
import android.net.ParseException
import android.util.Log

import androidx.collection.ArrayMap

import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.norterix.netframework.RetrofitManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException

import retrofit2.HttpException

open class ErrorObserver<T>(
    key: Any,
    error: (Int, String) -> Unit,
    next: (T) -> Unit
) : Observer<T>{

    /**
     * Turns a code into the suffix added to each message; the default gives the number itself, so
     * code 2 yields the resource text followed by "2".
     */
    private var messageFormatter: ((Int) -> String) = { code -> code.toString() }

    lateinit var error: (Int, String) -> Unit

    lateinit var next: (T) -> Unit

    lateinit var key: Any

    /**
     * Runs for every new observer, so reusing a key resets its shared flag to false even if it had
     * been set to true before.
     */
    init {
        this.error = error
        this.next = next
        this.key = key
        // 添加当前 key 请求为进行中状态
        subscribedKeys[key] = false
    }

    companion object {
        private val codeUnknown = -1
        private val codeUnknownHost = 1
        private val codeTimeout = 2
        private val codeParse = 3
        private val codeNetwork = 4
        private val codeConnect = 5
        private val codeSocket = 6
        /**
         * Shared across all instances and all type arguments; ArrayMap does no locking of its own.
         */
        private val subscribedKeys: MutableMap<Any, Boolean> = ArrayMap<Any, Boolean>()

        /**
         * Returns the live map, not a copy, so a caller can set a key to true and the next
         * subscription of an observer with that key disposes itself.
         */
        fun getSubscribedKeys(): MutableMap<Any, Boolean> {
            return subscribedKeys
        }
    }

    override fun onSubscribe(d: Disposable) {
        // The !! relies on init having put the key; if the key is removed from the shared map
        // before subscribing, this throws NullPointerException.
        if(subscribedKeys[key]!!){
            d.dispose()
        }
    }

    override fun onNext(t: T & Any) {
        next(t)
    }

    override fun onError(e: Throwable) {
        error(errorCodeOf(e), errorMessageOf(e))
    }

    /**
     * Nothing happens on completion; results arrive only through next and failures only through
     * error.
     */
    override fun onComplete() {

    }

    /**
     * Null, or any exception not matched below, falls through to -1. ConnectException is a
     * subclass of SocketException, so its branch must stay ahead of the SocketException one to
     * give 5 rather than 6.
     */
    fun errorCodeOf(e: Throwable?): Int {
        var code = codeUnknown
        when (e) {
            is UnknownHostException -> {
                code = codeUnknownHost
            }
            is SocketTimeoutException -> {
                code = codeTimeout
            }
            is HttpException -> {
                code = httpErrorCode(e)
            }
            is JsonParseException, is ParseException, is JSONException, is JsonIOException -> {
                code = codeParse
            }
            is NetworkErrorException -> {
                code = codeNetwork
            }
            is ConnectException -> {
                code = codeConnect
            }
            is SocketException -> {
                code = codeSocket
            }
        }
        return code
    }

    /**
     * Passes through only 500, 404, 403, 307 and 401; any other status, for example 502, maps to
     * -1.
     */
    private fun httpErrorCode(e: HttpException): Int{
        return when {
            e.code() == 500 -> {
                500
            }
            e.code() == 404 -> {
                404
            }
            e.code() == 403 -> {
                403
            }
            e.code() == 307 -> {
                307
            }
            e.code() == 401 -> {
                401
            }
            else -> codeUnknown
        }
    }

    /**
     * Starts from the unknown-error text plus "-1" and overwrites it for each matched case; every
     * result is logged before it is returned.
     */
    fun errorMessageOf(e: Throwable?): String {
        var message = RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_unknown)+messageFormatter(codeUnknown)
        when (e) {
            is UnknownHostException -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_neterror)}${messageFormatter(codeUnknownHost)}"
            }
            is SocketTimeoutException -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_neterror)}${messageFormatter(codeTimeout)}"
            }
            is HttpException -> {
                message =httpErrorMessage(e)
            }
            is JsonParseException, is ParseException, is JSONException, is JsonIOException -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_netoutofconcious)}${messageFormatter(codeParse)}"
            }
            is NetworkErrorException -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_neterror)}${messageFormatter(codeNetwork)}"
            }
            is ConnectException -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_netconnectionerror)}${messageFormatter(codeConnect)}"
            }
            is SocketException -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_neterror)}${messageFormatter(codeSocket)}"
            }

        }

        Log.i("NorterixNetError", message)
        return message
    }

    /**
     * For the five listed statuses the text is one shared resource with the status appended, so
     * 404 gives that text plus "404"; other statuses use the HTTP status message from the
     * exception, with no code appended.
     */
    private fun httpErrorMessage(httpException: HttpException):String{
        var message :String
        when {
            httpException.code() == 500 -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_netoutofconcious)}${messageFormatter(500)}"
            }
            httpException.code() == 404 -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_netoutofconcious)}${messageFormatter(404)}"
            }
            httpException.code() == 403 -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_netoutofconcious)}${messageFormatter(403)}"
            }
            httpException.code() == 307 -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_netoutofconcious)}${messageFormatter(307)}"
            }
            httpException.code() == 401 -> {
                message = "${RetrofitManager.app.getString(com.norterix.netframework.R.string.neterror_netoutofconcious)}${messageFormatter(401)}"
            }
            else -> {
                message = httpException.message()
            }
        }
        return message
    }
}
