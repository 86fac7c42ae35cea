/*
 * Applies a colour filter to a Glide-loaded bitmap by rendering it in place with a
 * BitmapFilterRenderer. It also keeps a PNG copy of the first filtered result for each filter file
 * name as a cover image.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.kwai.video.editorsdk2.BitmapFilterRenderer
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectFilterEntity
import java.io.File
import java.security.MessageDigest

class EffectFilterTransformation(private val filterEntity: EffectFilterEntity, private val filterRenderer: BitmapFilterRenderer) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        val bitmap = toTransform
        // The filter is drawn into toTransform itself, so the returned bitmap is the input object.
        // A null fileName makes transform return null before any rendering.
        filterRenderer.filterBitmap(toTransform, null, EditorSdk2Utils.createColorFilterParam(filterEntity.filterType, filterEntity.intensity, filterEntity.fileName
            ?: return null), null)
        if (filterEntity.fileName != null) {
            val file = File(StoragePaths.getFilterCoverDir(), filterEntity.fileName!! + ".png")
            // An existing cover file is not overwritten, so only the first bitmap filtered under
            // this name is saved.
            if (!file.exists()) {
                BitmapFileUtils.saveBitmap(bitmap, file.absolutePath)
            }
        }
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

}
