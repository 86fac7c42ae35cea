/*
 * Keeps the latest media list from a subclass-supplied source in a replaying subject and hands out
 * per-bucket filtered views of it. Loading starts on an io thread at construction, and a content
 * observer on the subclass's URI marks the list stale, so the next subscription to mediaFor
 * reloads it.
 */
package unnamed

import android.annotation.SuppressLint
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import io.reactivex.schedulers.Schedulers

abstract class MediaLoader {
    private val mediaSubject = BehaviorSubject.create<List<Media>>().toSerialized()

    private var needsReload = false

    /**
     * Handler() binds to the constructing thread's Looper, so the loader must be built on a Looper
     * thread; onChange only sets the flag.
     */
    private val contentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            needsReload = true
        }
    }

    /**
     * A subscriber gets the cached list at once and, if a reload was flagged, the new list once
     * the io load finishes.
     */
    fun mediaFor(path: String): Observable<List<Media>> {
        return mediaSubject
                .map { filterMedia(it, path) }
                .doOnSubscribe { reloadIfNeeded() }
    }

    private fun reloadIfNeeded() {
        if (needsReload) {
            loadMedia()
            // Cleared as soon as the load starts, not when it finishes.
            needsReload = false
        }
    }

    @SuppressLint("CheckResult")
    private fun loadMedia() {
        mediaSource()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ mediaSubject.onNext(it) }, MediaLoadErrorLogger)
    }

    protected abstract fun mediaSource(): Observable<List<Media>>

    protected abstract fun contentUri(): Uri

    /**
     * Calls the abstract contentUri and mediaSource from the base constructor, before any subclass
     * property initialisers run.
     */
    init {
        registerContentObserver()
        loadMedia()
    }

    private fun registerContentObserver() {
        val context = VideoEditorApplication.getContext()
        context.contentResolver.registerContentObserver(contentUri(), false, contentObserver)
    }

    private fun filterMedia(
            medias: List<Media>,
            bucketName: String?
    ): List<Media> {
        val result = mutableListOf<Media>()
        for (media in medias) {
            if (matchesPath(File(media.path), bucketName)) {
                result.add(media)
            }
        }
        return result
    }

    // Without a bucket every file matches; otherwise the file's path must contain the
    // bucket and the bucket must contain the file's parent directory.
    private fun matchesPath(
            file: File,
            bucketName: String?
    ): Boolean {
        return if (!(bucketName == null || TextUtils.isEmpty(bucketName))) {
            // E.g. bucket /x/y matches /x/y/a.jpg but not /x/y/z/b.jpg, whose parent the bucket
            // does not contain.
            file.path.contains(bucketName) && bucketName.contains(file.parent)
        } else true
    }

}
