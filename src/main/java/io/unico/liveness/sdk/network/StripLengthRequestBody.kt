/*
 * Wraps a request body and passes through its content type and bytes but not its length, so OkHttp
 * sees an unknown length.
 */
package io.unico.liveness.sdk.network

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class StripLengthRequestBody(private val body: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()
    override fun writeTo(sink: BufferedSink) = body.writeTo(sink)
}
