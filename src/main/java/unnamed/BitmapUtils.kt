package unnamed

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Build
import java.io.ByteArrayOutputStream

object BitmapUtils {
  @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
  fun grabFrame(retriever: MediaMetadataRetriever, time: Double, width: Int, height: Int): Bitmap? {
    // Time is in milliseconds and getFrameAtTime takes microseconds, so 1600 becomes 1,600,000.
    // CLOSEST_SYNC returns the nearest sync frame, not the exact one.
    return retriever.getFrameAtTime((time * 1000).toLong(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC).let {
      if (it != null) {
        val thumbnail = ThumbnailUtils.extractThumbnail(it, width, height)
        // The full-size frame is recycled unless it is itself returned, and the caller owns the
        // scaled thumbnail.
        if (thumbnail !== it) {
          it.recycle()
        }
        thumbnail
      } else {
        null
      }
    }
  }

  fun toJpegBytes(bitmap: Bitmap): ByteArray {
    val os = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)  // convert bitmap to jpeg
    return os.toByteArray()
  }
}
