/*
 * Sends an in-memory byte array as an OkHttp request body. While the body is written, it reports
 * upload progress as a whole-number percentage to an optional listener. It declares an exact
 * content length but no content type.
 */
package io.unico.liveness.sdk.network

import java.io.ByteArrayInputStream

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressRequestBody(
    private val bytes: ByteArray,
    private val listener: ((Int) -> Unit)?
) : RequestBody() {
    override fun contentType(): MediaType? = null
    override fun contentLength(): Long = bytes.size.toLong()
    override fun writeTo(sink: BufferedSink) {
        val length = bytes.size.toLong()

        // copy buffer
        val transferBufferSize = 8 * 1024
        val buffer = ByteArray(transferBufferSize)
        ByteArrayInputStream(bytes).use {
            var uploaded = 0L

            while (true) {
                val read = it.read(buffer)

                // end of stream?
                if (read == -1) {
                    break
                }

                // The percent is taken before this chunk is counted, so it reports bytes already
                // written. For 20,000 bytes the listener gets 0, 40 and 81, never 100. An empty
                // array stops at the first read, so nothing is divided by zero.
                val percent = 100f * uploaded / length
                listener?.invoke(percent.toInt())

                // update
                uploaded += read
                sink.write(buffer, 0, read)
            }
        }
    }
}
