/*
 * Keeps one MediaMetadataRetriever open for the most recently requested video path and turns its
 * frames into JPEG bytes. It reopens the retriever only when the path changes. Both public methods
 * are synchronized on the instance, and release frees the native retriever.
 */
package unnamed

import android.annotation.SuppressLint
import android.media.MediaMetadataRetriever

@SuppressLint("LongLogTag")
class FrameExtractor {

  companion object {
  }

  @Volatile private var retriever: MediaMetadataRetriever? = null
  @Volatile private var currentPath: String? = null

  @Synchronized
  fun extractThumbnail(path: String, time: Double, width: Int, height: Int): ByteArray? {
    if (retriever == null || currentPath != path) {
      openDataSource(path)
    }

    retriever?.also {
      return BitmapUtils.grabFrame(it, time, width, height)?.let { 
        val data = BitmapUtils.toJpegBytes(it)
        it.recycle()
        return data
      }
    }
    return null
  }

  private fun openDataSource(path: String) {
    synchronized(this) {
      if (retriever == null || currentPath != path) {
          retriever?.release()
          retriever = null
          retriever = MediaMetadataRetriever().also {
          // If setDataSource throws, the new retriever is released and the exception propagates.
          // The retriever field stays null, so the next call tries to open the file again.
          try {
            it.setDataSource(path)
          } catch (e: Exception) {
            it.release()
            throw e
          }
        }
        currentPath = path
      }
    }
  }

  @Synchronized
  fun release() {
    retriever?.release()
    retriever = null
  }
}
