/*
 * Wraps another request body so that upload progress is reported while it is written. Type and
 * length come from the wrapped body. During writeTo, each write through the wrapping sink adds the
 * byte count to one shared ProgressInfo, which is passed to the listener.
 */
package unnamed

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class ProgressRequestBody(
        private val requestBody: RequestBody,
        val progressListener: ProgressListener)
    : RequestBody() {
    interface ProgressListener {
        fun onProgress(progressInfo: ProgressInfo)
    }

    val progressInfo = ProgressInfo(0L, 0L)

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // Writes into an in-memory Buffer skip counting, so only writes to other sinks advance
        // progress.
        if (sink is Buffer){
            requestBody.writeTo(sink)
            return
        }
        val bufferSink = Okio.buffer(wrapSink(sink))
        requestBody.writeTo(bufferSink)
        bufferSink.flush()
    }

    // Counts the bytes written through the sink and reports them to the listener
    private fun wrapSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // Total is filled in on the first counted write; current keeps adding up across
                // repeated writeTo calls on the same instance.
                if (progressInfo.total == 0L) {
                    progressInfo.total = contentLength()
                }
                progressInfo.current += byteCount
                progressListener.onProgress(progressInfo)
            }
        }
    }

    data class ProgressInfo(var total: Long, var current: Long)
}
