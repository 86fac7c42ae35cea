/*
 * Downloads cover resources, reports their progress in a supplied view, and turns each unpacked
 * cover into a cached configuration. downloadCover unpacks the cover archive and, when the bean
 * has a font, chains into downloadFont; both paths finish in loadConfig, which parses config.json
 * off the main thread, validates it, caches it by cover id and notifies the ConfigLoadListener.
 * The progress bar is split so a cover with a font spends 0 to 50 on the archive and 50 to 100 on
 * the font. The cover list is set from outside and backs the lookup helpers, while disposables
 * tracks the download and parse subscriptions until dispose clears them.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.widget.customView.customeditorview.LottieCoverConfigParser
import com.kwai.videoeditor.widget.customView.customeditorview.LottieCoverConfigParser.CoverConfig
import com.kwai.videoeditor.widget.customView.customeditorview.TasksCompletedView
import java.io.File
import java.util.concurrent.Callable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CoverResourceManager {
    /**
     * Set only through setCoverList; while it is null, every lookup helper returns null or false.
     */
    private var coverList: List<CoverResourceBean>? = null

    private val tag = "CoverResourceManager"
    /**
     * Keyed by cover id; putConfig fills it after a config passes validation, and removeCover
     * drops the entry.
     */
    private val configCache = HashMap<String, CoverConfig>()
    private val disposables = CompositeDisposable()
    private val resourceManager: ResourceOnlineManager

    init {
        val application = VideoEditorApplication.getInstance()
        resourceManager = application.appComponent.resourceOnlineManager
    }

    private val configParser = LottieCoverConfigParser()

    /**
     * Returns at once when the bean has no cover archive, so the listener is never called for it;
     * status handling runs on the main thread.
     */
    fun downloadCover(bean: CoverResourceBean, listener: ConfigLoadListener, rootView: View?) {
        val coverZip = bean.coverZip ?: return
        disposables.add(resourceManager.unzipResource(coverZip, "COVER")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { status ->
                    rootView?.post {
                        // Dims the cover icon (drawable alpha 50 of 255) on every status update,
                        // posted to the root view.
                        rootView?.findViewById<ImageView>(R.id.cover_icon)?.drawable?.alpha = 50
                    }
                    // The archive is complete; with a font the config load waits until the font is
                    // downloaded too.
                    if (status is CompleteStatus) {
                        val file = status.file!!
                        Logger.info(tag, "file ${file.name}")
                        if (bean.font != null) {
                            downloadFont(bean, file, listener, rootView)
                        } else {
                            rootView?.findViewById<View>(R.id.downloading_view)?.visibility = View.GONE
                            loadConfig(file, bean, listener)
                        }
                    } else if (status is ProgressStatus) {
                        // Swaps the download button for the progress view on the first progress
                        // update.
                        rootView?.findViewById<View>(R.id.download_view)?.visibility = View.GONE
                        val downloadProgress = rootView?.findViewById<TasksCompletedView>(R.id.downloading_view)
                        downloadProgress?.visibility = View.VISIBLE
                        // Skipped when the total is 0, so no division by zero.
                        if (status.totalBytes != 0L) {
                            val progress = status.bytesTransferred.toFloat() / status.totalBytes
                            Logger.info(tag, "progress $progress")
                            if (bean.font != null) {
                                // Example: 30 of 60 bytes gives 0.5, shown as 25 when a font
                                // follows and 50 when it does not.
                                downloadProgress?.setProgress(progress * 100 / 2)
                            } else {
                                downloadProgress?.setProgress(progress * 100)
                            }
                        }
                    } else if (status is ErrorStatus) {
                        // An error status only logs and shows a network toast; errors thrown by
                        // the stream itself go to DownloadErrorConsumer.
                        status.throwable.printStackTrace()
                        Toast.makeText(VideoEditorApplication.getContext(), VideoEditorApplication.getContext().getString(com.yxcorp.gifmaker.R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
                    }
                }, DownloadErrorConsumer))
    }

    /**
     * Requires the bean's font and its fontResInfo to be non-null; file is the unpacked cover
     * directory, passed on to loadConfig.
     */
    private fun downloadFont(bean: CoverResourceBean, file: File, listener: ConfigLoadListener, rootView: View?) {
        val font = bean.font!!
        val fontResInfo = font.fontResInfo!!
        disposables.add(resourceManager.downloadResource(fontResInfo, "FONT")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { status ->
                    rootView?.findViewById<ImageView>(R.id.cover_icon)?.drawable?.alpha = 50
                    if (status is CompleteStatus) {
                        rootView?.findViewById<View>(R.id.downloading_view)?.visibility = View.GONE
                        // The config is read from the cover directory, not from the font download.
                        loadConfig(file, bean, listener)
                    } else if (status is ProgressStatus) {
                        val downloadProgress = rootView?.findViewById<TasksCompletedView>(R.id.downloading_view)
                        if (status.totalBytes != 0L) {
                            val progress = status.bytesTransferred.toFloat() / status.totalBytes
                            Logger.info(tag, "progress $progress")
                            // Maps font progress onto the upper half: 0.5 of the font gives 75.
                            downloadProgress?.setProgress(progress * 100 / 2 + 50)
                        }
                    } else if (status is ErrorStatus) {
                        status.throwable.printStackTrace()
                        Toast.makeText(VideoEditorApplication.getContext(), VideoEditorApplication.getContext().getString(com.yxcorp.gifmaker.R.string.network_failed_toast), Toast.LENGTH_SHORT).show()
                    }
                }, ErrorLogConsumer))
    }

    /**
     * Shows a "resource miss" toast, forgets any cached config for the id and deletes the given
     * directory; a null file leaves disk untouched.
     */
    fun removeCover(coverId: String?, file: File?) {
        Observable.fromCallable(MissToastTask)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
        configCache.remove(coverId)
        if (file != null) {
            FileUtil.deleteFile(file)
        }
    }

    private object MissToastTask: Callable<Unit> {
        override fun call() {
            ToastUtils.showToast(VideoEditorApplication.getContext(), "resource miss")
        }
    }

    /**
     * A cover directory without config.json is treated as broken and removed. A null or invalid
     * config is dropped silently, so the listener is called only for a validated config, after it
     * is cached.
     */
    private fun loadConfig(file: File, bean: CoverResourceBean, listener: ConfigLoadListener) {
        val configFile = File(file, "config.json")
        if (!configFile.exists()) {
            removeCover(bean.id, file)
            return
        }
        disposables.add(Observable.fromCallable(Callable {
            configParser.parseConfig(configFile)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { config ->
                    if (config != null && configParser.validateTemplate(config, bean)) {
                        // Stores the directory on the config so later users can find the cover's
                        // files.
                        config.coverPath = file
                        putConfig(bean.id!!, config)
                        listener.onConfigLoaded(config)
                    }
                }, ConfigErrorConsumer))
    }

    private object ErrorLogConsumer: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object DownloadErrorConsumer: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object ConfigErrorConsumer: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * clear disposes every tracked subscription but keeps the container usable, so later downloads
     * can still be added.
     */
    fun dispose() {
        disposables.clear()
    }

    fun getConfig(coverId: String): CoverConfig? {
        return configCache[coverId]
    }

    private fun putConfig(coverId: String, config: CoverConfig) {
        configCache.put(coverId, config)
    }

    fun getCoverList(): List<CoverResourceBean>? {
        return coverList
    }

    /**
     * Joins the ids with a trailing space each: ids a and b give "a b ", an empty list gives "".
     */
    fun describeIds(): String {
        if (coverList == null) {
            return "covers == null"
        }
        val sb = StringBuilder()
        for (item in coverList!!) {
            sb.append(item.id + " ")
        }
        return sb.toString()
    }

    fun setCoverList(coverList: List<CoverResourceBean>?) {
        this.coverList = coverList
    }

    /**
     * Linear scan returning the first cover whose id matches.
     */
    fun findCover(coverId: String): CoverResourceBean? {
        if (coverList != null) {
            for (cover in coverList!!) {
                if (cover.id == coverId) {
                    return cover
                }
            }
        }
        return null
    }

    /**
     * True for covers whose main title allows more than one line, and for the two fixed ids
     * compared here even without a list entry.
     */
    fun isNewYearOrMultiLine(coverId: String): Boolean {
        return hasMultiLineMainTitle(coverId) ||
                coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_TWO ||
                coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_FOUR
    }

    /**
     * False when the cover is not in the list or has no config info; a max of 2 lines gives true,
     * 1 gives false.
     */
    fun hasMultiLineMainTitle(coverId: String): Boolean {
        val findCover = findCover(coverId)
        val coverConfigInfo = findCover?.coverConfigInfo
        if (coverConfigInfo != null && coverConfigInfo.mainTitleMaxLines > 1) {
            return true
        }
        return false
    }

    fun hasMultiLineSubTitle(coverId: String): Boolean {
        val findCover = findCover(coverId)
        val coverConfigInfo = findCover?.coverConfigInfo
        if (coverConfigInfo != null && coverConfigInfo.subTitleMaxLines > 1) {
            return true
        }
        return false
    }

    /**
     * Compares only against the two fixed ids; the cover list is not consulted.
     */
    fun isCustomLayoutCover(coverId: String): Boolean {
        return coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_ONELINE || coverId == CoverResourceBean.CUSTOM_DRAW_TYPE_TWOLINES
    }


    /**
     * Invoked on the main thread after a config is validated and cached.
     */
    interface ConfigLoadListener {
        fun onConfigLoaded(config: CoverConfig)
    }

    companion object {
    }
}
