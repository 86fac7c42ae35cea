/*
 * Loads videos from the shared media store into a cold Observable of Media lists, newest
 * modification first. It uses the same path filters, Bugly reporting, 24-item snapshot and final
 * emission as the image loader, but checks paths against the video pattern. A media-store duration
 * of zero or less is replaced by one probed from the file through EditorSdk2Utils, and the row is
 * dropped if that value is also zero or less. After the scan it sends one analytics event with the
 * total scan time, the time spent probing and how many rows needed probing.
 */
package unnamed

import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Pair
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import java.io.File

class VideoLoader private constructor() : MediaLoader() {

    override fun contentUri(): Uri {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }

    override fun mediaSource(): Observable<List<Media>> {
        return Observable.create { emitter ->
            val medias = ArrayList<Media>()
            val cursor = VideoEditorApplication.getContext().contentResolver
                    .query(contentUri(),
                            PROJECTION,
                            null,
                            null,
                            MediaStore.Video.Media.DATE_MODIFIED + " DESC")
            if (cursor == null) {
                emitter.onNext(medias)
                emitter.onComplete()
                return@create
            }

            try {
                // Empty results skip the scan and the analytics event and emit an empty list.
                if (cursor.moveToFirst()) {
                    val idIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    val pathIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    val durationIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                    val addTimeIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
                    val widthIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)
                    val heightIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)

                    // start is taken after the column lookups, so cacheVideoDuration covers only
                    // the row loop.
                    val start = System.currentTimeMillis()
                    var illegalVideoPathCount = 0
                    var illegalVideoTime:Long = 0

                    do {
                        val id = cursor.getLong(idIdx)

                        val path = cursor.getString(pathIdx)
                        val appPath = StoragePaths.getAppPath()
                        // Skip files inside the app's own folder
                        if (!TextUtils.isEmpty(path)
                                && !path.startsWith(appPath)
                                && FileUtil.getVideoPattern().matcher(path).matches()
                                && File(path).exists()) {
                            val media = try {
                                Media(id,
                                        path,
                                        cursor.getLong(durationIdx),
                                        cursor.getLong(addTimeIdx) * 1000L,
                                        1,
                                        cursor.getInt(widthIdx),
                                        cursor.getInt(heightIdx))
                            } catch (e: Exception) {
                                CrashReport.postCatchedException(Exception("new Media Exception, file path is:$path", e))
                                // In this do-while, continue goes to the moveToNext() condition,
                                // so the row is skipped and the cursor still advances.
                                continue
                            }

                            // The media store may report no duration; read it from the video track instead
                            if (media.duration <= 0L) {
                                // The counter increases before probing, so it also counts rows
                                // that are later dropped because the probe returns zero.
                                illegalVideoPathCount++
                                val trackStart = System.currentTimeMillis()
                                // The probe result is scaled by 1000 and truncated to a Long, e.g.
                                // 12.3456 becomes 12345.
                                val videoTrackDuration = (EditorSdk2Utils.getVideoTrackDuration(path) * 1000L).toLong()
                                // Only the time spent in the probe is added here, in milliseconds;
                                // this total is reported separately from the overall scan time.
                                illegalVideoTime += System.currentTimeMillis() - trackStart
                                if (videoTrackDuration <= 0L) {
                                    CrashReport.postCatchedException(Exception("new Media Exception, duration <= 0,file path is:$path PhoneInfo = ${AppUtils.getDeviceInfo()}"))
                                    // A file with no usable duration from either source is
                                    // reported with device info and left out of the list.
                                    continue;
                                }
                                media.duration = videoTrackDuration
                            }
                            medias.add(media)

                            // Push an early snapshot once the first batch is loaded
                            if (medias.size == 24) {
                                // The copy keeps later adds out of the list the subscriber already
                                // holds; the exact match on 24 fires at most once.
                                emitter.onNext(ArrayList(medias))
                            }
                        }
                    } while (cursor.moveToNext())

                    val cacheVideoDuration = System.currentTimeMillis() - start
                    // Sent once for each subscription that finds at least one row, even if no
                    // video passes the filters.
                    KanasReporter.reportEventWithParams(
                            "photo_pick_video_cache",
                            EditExportReporter.createParams(
                                    Pair("get_video_cache_duration", cacheVideoDuration.toString()),
                                    Pair("get_illegal_video_cache_duration", illegalVideoTime.toString()),
                                    Pair("numbers_of_videos_duration_less_than_0", illegalVideoPathCount.toString())))
                }
                emitter.onNext(medias)
                emitter.onComplete()
            } finally {
                cursor.close()
            }
        }
    }

    companion object {

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            VideoLoader()
        }

        val instance: VideoLoader
            get() = instanceLazy.value

        /**
         * getColumnIndexOrThrow looks up its indexes in this projection, so dropping a column that
         * is read turns the load into an error.
         */
        val PROJECTION = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT)
    }
}
