/*
 * Callback contract for incoming HTTP/2 stream events: data, request headers, response headers and
 * resets. The shared noOpHandler accepts everything, returning true for headers and data, and
 * throws away data by skipping its bytes.
 */
package http2

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

interface Http2Handler {
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean

    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean
    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean
    fun onReset(streamId: Int, errorCode: ErrorCode)

    companion object {
        @JvmField
        val noOpHandler: Http2Handler = object : Http2Handler {
            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean {
                return true
            }

            @Throws(IOException::class)
            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean {
                // The bytes are consumed even though they are ignored; otherwise they would stay
                // in the source and be read by whatever reads it next.
                source.skip(byteCount.toLong())
                return true
            }

            // Resets are ignored, because this handler keeps no stream state to clean up.
            override fun onReset(streamId: Int, errorCode: ErrorCode) {
            }
        }
    }
}
