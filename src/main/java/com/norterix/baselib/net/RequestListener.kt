/*
 * Hook through which NetInterceptor lets callers replace an outgoing request.
 */
package com.norterix.baselib.net

import okhttp3.Interceptor
import okhttp3.Request

interface RequestListener {
    fun onRequest(chain: Interceptor.Chain?, request: Request?): Request?
}
