package com.norterix.netframework.helper

import com.renteno.crypto.CryptoUtil

import okio.Buffer
import okio.BufferedSink

/**
 * A sink that a request body writes itself into; [result] is the body's signature, the value
 * that follows "sign=" in the request URL.
 */
class EncryptHelper(private val buffer: Buffer = Buffer()) : BufferedSink by buffer {
    val result: String
        get() = CryptoUtil.sign(buffer.clone().readUtf8())
}
