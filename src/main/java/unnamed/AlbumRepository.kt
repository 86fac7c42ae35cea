/*
 * Builds the gallery's album list from a photo source and a video source and publishes it through
 * a replaying subject. Each emission of either source pushes a tick into tabSubject, and each
 * non-empty batch of ticks rebuilds the albums on an io thread from the value each source then
 * gives. Media are grouped into albums by parent directory, the albums are sorted, and an
 * all-media album with the total count and the newest file is put first. One shared instance is
 * created lazily and starts listening as soon as it is built.
 */
package unnamed

import android.annotation.SuppressLint
import android.text.TextUtils
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum
import com.yxcorp.gifmaker.R
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import io.reactivex.schedulers.Schedulers

class AlbumRepository private constructor(
    private val photoSource: Observable<List<Media>>,
    private val videoSource: Observable<List<Media>>
) {

    /**
     * Replays the last built list to each new subscriber of albums; serialized because io threads
     * feed it.
     */
    private val albumSubject = BehaviorSubject.create<List<QAlbum>>().toSerialized()

    /**
     * Only a rebuild trigger: the 0 or 1 pushed into it is never read.
     */
    private val tabSubject = PublishSubject.create<Int>().toSerialized()

    val albums: Observable<List<QAlbum>>
        get() = albumSubject

    /**
     * Runs after both subjects above exist, because property initialisers and init blocks execute
     * in declaration order.
     */
    init {
        observeSources()
    }

    @SuppressLint("CheckResult")
    private fun observeSources() {
        // Source updates are collected for 10 ms (at most two of them) before the albums
        // are rebuilt from the latest photos and videos.
        tabSubject
            .buffer(10, TimeUnit.MILLISECONDS, 2)
            .filter(NonEmptyListPredicate)
            .observeOn(Schedulers.io())
            .subscribe(
                Consumer<List<Int>> {
                    // blockingFirst holds this io thread until each source yields a value, using
                    // an empty list if a source completes without one.
                    albumSubject.onNext(
                        buildAlbums(photoSource.blockingFirst(emptyList()),
                        videoSource.blockingFirst(emptyList()))
                    )
                },
                PhotoErrorLogger
            )

        // Sources are subscribed after the buffering pipeline because a PublishSubject drops ticks
        // that arrive before it has a subscriber.
        photoSource.subscribe(
            Consumer { tabSubject.onNext(0) }

            ,
            VideoErrorLogger
        )
        videoSource.subscribe(Consumer { tabSubject.onNext(1) }
            ,
            TabErrorLogger
        )
    }

    // Returns the newer of the first photo and the first video, or null if neither exists.
    private fun latestModifiedFile(
        photos: List<Media>?,
        videos: List<Media>?
    ): File? {
        var lager: File? = null
        val photoModified: Long
        val videoModified: Long
        // File.lastModified gives 0 for a missing file, so a missing first entry counts like an
        // empty list.
        photoModified = if (photos == null || photos.isEmpty())
            0
        else
            File(photos[0].path).lastModified()
        videoModified = if (videos == null || videos.isEmpty())
            0
        else
            File(videos[0].path).lastModified()
        if (photoModified == 0L && videoModified == 0L) {
            return null
        }
        // Ties go to the photo; e.g. photo 2000 and video 1500 pick the photo, photo 0 and video
        // 1500 pick the video.
        if (photoModified >= videoModified && photos != null && photos.isNotEmpty()) {
            lager = File(photos[0].path)
        } else if (photoModified < videoModified && videos != null && videos.isNotEmpty()) {
            lager = File(videos[0].path)
        }
        return lager
    }

    private fun buildAlbums(
        photos: List<Media>?,
        videos: List<Media>?
    ): List<QAlbum> {
        val albums = ArrayList<QAlbum>()
        val file = latestModifiedFile(photos, videos)
        if (file != null) {
            val fileAlbumMap = HashMap<String, QAlbum>()
            addAlbums(photos, fileAlbumMap)
            // Shares the map with the photos, so a directory holding both kinds becomes one album,
            // keeping the cover set by the photo pass.
            addAlbums(videos, fileAlbumMap)
            // sort() uses QAlbum's own ordering; the all-media album is inserted afterwards so it
            // lands at index 0 regardless.
            val sortedAlbum = ArrayList(fileAlbumMap.values)
            sortedAlbum.sort()
            val allPhotosAlbum = QAlbum(
                VideoEditorApplication.getContext()
                    .getString(R.string.photopick_album), "")
            allPhotosAlbum.numOfFiles = 0
            for (album in sortedAlbum) {
                allPhotosAlbum.numOfFiles = allPhotosAlbum.numOfFiles + album.numOfFiles
            }
            allPhotosAlbum.surface = file.path
            if (!TextUtils.isEmpty(allPhotosAlbum.surface)) {
                sortedAlbum.add(0, allPhotosAlbum)
            }
            return sortedAlbum
        }
        return albums
    }

    /**
     * Adds one to the album of each file's parent directory, creating it on first sight with that
     * file as cover and skipping files whose parent is missing on disk. E.g. /a/b/1.jpg then
     * /a/b/2.mp4 give one album for /a/b with count 2 and cover 1.jpg.
     */
    private fun addAlbums(medias: List<Media>?, map: MutableMap<String, QAlbum>) {
        if (medias != null) {
            val size = medias.size
            for (i in 0 until size) {
                val media = medias[i]
                val file = File(media.path)
                val dir = file.parentFile ?: continue
                if (!dir.exists()) {
                    continue
                }
                val dirPath = dir.absolutePath
                var album: QAlbum? = map[dirPath]
                if (album == null) {
                    album = QAlbum(dir.name, dirPath)
                    album.surface = file.absolutePath
                    map[dirPath] = album
                }
                album.numOfFiles = album.numOfFiles + 1
            }
        }
    }

    companion object {
        /**
         * Created once, under a lock, on first access; construction subscribes to both sources at
         * once.
         */
        val instance: AlbumRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AlbumRepository(
                ImageLoader.instance.mediaFor(""),
                VideoLoader.instance.mediaFor("")
            )
        }
    }
}
