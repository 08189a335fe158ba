// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer2:extension-okhttp, not served): its data source, reading through OkHttp.
package com.google.android.exoplayer2.ext.okhttp

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.InputStream
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/** Reads [DataSpec]s over HTTP with [callFactory]: the asked range (a Range header), the spec's headers. */
class OkHttpDataSource private constructor(private val callFactory: Call.Factory) : BaseDataSource(true) {

    /** Makes data sources that read through [callFactory] (an OkHttpClient). */
    class Factory(private val callFactory: Call.Factory) : DataSource.Factory {
        override fun createDataSource(): DataSource = OkHttpDataSource(callFactory)
    }

    private var dataSpec: DataSpec? = null
    private var response: Response? = null
    private var stream: InputStream? = null
    private var bytesLeft = C.LENGTH_UNSET.toLong()

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        transferInitializing(dataSpec)
        // The stub always sends a GET without a body, whatever HTTP method and body the spec
        // holds. ExoPlayer's OkHttpDataSource sends both.
        val request = Request.Builder().url(dataSpec.uri.toString())
        dataSpec.httpRequestHeaders.forEach { (name, value) -> request.header(name, value) }
        if (dataSpec.position != 0L || dataSpec.length != C.LENGTH_UNSET.toLong()) {
            val end = if (dataSpec.length == C.LENGTH_UNSET.toLong()) "" else (dataSpec.position + dataSpec.length - 1).toString()
            request.header("Range", "bytes=${dataSpec.position}-$end")
        }
        val response = callFactory.newCall(request.build()).execute()
        this.response = response
        val body = response.body!!
        if (!response.isSuccessful) {
            val code = response.code
            val message = response.message
            response.close()
            throw HttpDataSource.InvalidResponseCodeException(code, message, null, emptyMap(), dataSpec, ByteArray(0))
        }
        val skip = if (response.code == 200 && dataSpec.position != 0L) dataSpec.position else 0L
        // The stub makes a single skip call, which may skip fewer bytes than asked. ExoPlayer's
        // version skips fully and fails if the body ends first.
        stream = body.byteStream().also { if (skip > 0) it.skip(skip) }
        bytesLeft = if (dataSpec.length != C.LENGTH_UNSET.toLong()) dataSpec.length
            else body.contentLength().let { if (it == -1L) C.LENGTH_UNSET.toLong() else it - skip }
        transferStarted(dataSpec)
        return bytesLeft
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesLeft == 0L) return C.RESULT_END_OF_INPUT
        val wanted = if (bytesLeft == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), bytesLeft).toInt()
        val read = stream!!.read(buffer, offset, wanted)
        if (read == -1) return C.RESULT_END_OF_INPUT
        if (bytesLeft != C.LENGTH_UNSET.toLong()) bytesLeft -= read
        bytesTransferred(read)
        return read
    }

    override fun getUri(): Uri? = response?.request?.url?.toString()?.let(Uri::parse) ?: dataSpec?.uri

    override fun getResponseHeaders(): Map<String, List<String>> = response?.headers?.toMultimap() ?: emptyMap()

    override fun close() {
        if (stream != null) {
            stream = null
            response?.close()
            response = null
            transferEnded()
        }
        dataSpec = null
    }
}
