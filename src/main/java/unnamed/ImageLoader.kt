/*
 * Loads images from the shared media store into a cold Observable of Media lists, newest
 * modification first. A row is kept only if its path is non-empty, lies outside the app's own
 * folder, has an image name and exists on disk. A row whose Media construction throws is reported
 * to Bugly and skipped. Subscribers get a copied 24-item snapshot once that many images pass, then
 * the full cumulative list and a completion.
 */
package unnamed

import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import java.io.File

class ImageLoader private constructor() : MediaLoader() {

    override fun contentUri(): Uri {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    override fun mediaSource(): Observable<List<Media>> {
        return Observable.create { emitter ->
            val medias = ArrayList<Media>()
            val cursor = VideoEditorApplication.getContext().contentResolver
                    .query(contentUri(),
                            PROJECTION,
                            null,
                            null,
                            MediaStore.Images.Media.DATE_MODIFIED + " DESC")
            // A null cursor yields one empty list and a completion.
            if (cursor == null) {
                emitter.onNext(medias)
                emitter.onComplete()
                return@create
            }

            try {
                // When the result is empty, moveToFirst returns false and the code goes straight
                // to emitting the empty list; otherwise it places the cursor on the first row,
                // which the do-while reads before calling moveToNext.
                if (cursor.moveToFirst()) {
                    val idIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val pathIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val addTimeIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                    val widthIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                    val heightIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
                    do {
                        val id = cursor.getLong(idIdx)

                        val path = cursor.getString(pathIdx)
                        val appPath = StoragePaths.getAppPath()
                        // Skip files inside the app's own folder
                        if (!TextUtils.isEmpty(path)
                                && !path.startsWith(appPath)
                                && FileUtil.isImageName(path)
                                && File(path).exists()) {
                            try {
                                // DATE_ADDED is stored in seconds, so it is multiplied by 1000 to
                                // get milliseconds, e.g. 1600000000 becomes 1600000000000; the L
                                // suffix keeps the product a Long.
                                val media = Media(id,
                                        path,
                                        2000,
                                        cursor.getLong(addTimeIdx) * 1000L,
                                        0,
                                        cursor.getInt(widthIdx),
                                        cursor.getInt(heightIdx))
                                medias.add(media)
                            } catch (e: Exception) {
                                CrashReport.postCatchedException(Exception("new Media Exception, file path is:$path", e))
                                // In a do-while, continue jumps to the moveToNext() condition, so
                                // the failed row is dropped and the loop still advances.
                                continue
                            }

                            // Push an early snapshot once the first batch is loaded
                            if (medias.size == 24) {
                                // The copy keeps later adds out of the list the subscriber holds;
                                // the exact match on 24 fires at most once, and does not fire when
                                // fewer images pass the filter.
                                emitter.onNext(ArrayList(medias))
                            }
                        }
                    } while (cursor.moveToNext())
                }
                // The final list is emitted inside try, before finally closes the cursor.
                emitter.onNext(medias)
                emitter.onComplete()
            } finally {
                // Closes the cursor on every path. When a column lookup throws, the subscriber
                // gets the error instead of a completion.
                cursor.close()
            }
        }
    }

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            ImageLoader()
        }

        val instance: ImageLoader
            get() = instanceLazy.value


        /**
         * The query fetches these columns, and getColumnIndexOrThrow looks up its indexes in them,
         * so dropping a column that is read makes the load end in an error.
         */
        val PROJECTION = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT)
    }

}
