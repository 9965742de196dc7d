package com.norterix.netframework.helper

import okio.Buffer
import okio.BufferedSink

/**
 * A sink that a request body writes itself into; [result] is the body as UTF-8 text.
 */
class RequestHelper(private val buffer: Buffer = Buffer()) : BufferedSink by buffer {
    val result: String
        get() = buffer.clone().readUtf8()
}
