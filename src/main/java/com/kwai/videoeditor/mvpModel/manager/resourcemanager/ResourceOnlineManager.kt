/*
 * Resolves resource lists and resource files by trying sources in order and stopping at the first
 * usable result. fetchResource asks the resource service and falls back to bundled asset JSON.
 * downloadResource tries a file already on disk, then an asset copy, then a network download.
 * unzipResource reuses a checked extraction folder, or downloads the zip through downloadResource
 * and extracts it. Each chain is a lazy Observable.concat cut off by takeUntil, so later sources
 * run only if earlier ones finish without a match. getResourcePath and isDownloaded check the same
 * paths, and checking can delete an incomplete extraction folder.
 */
package com.kwai.videoeditor.mvpModel.manager.resourcemanager

import android.text.TextUtils
import com.google.gson.JsonObject
import com.kwai.videoeditor.mvpModel.entity.resOnline.ResFileInfo
import java.io.File
import unnamed.ApiClientFactory
import unnamed.AssetResourceLoader
import unnamed.CompleteStatus
import unnamed.ErrorStatus
import unnamed.FileStatus
import unnamed.FileUtil
import unnamed.HttpStatsReporter
import unnamed.Logger
import unnamed.ProgressStatus
import unnamed.ResDownloadTask
import unnamed.ResDownloader
import unnamed.StoragePaths
import unnamed.TransferComplete
import unnamed.TransferFailed
import unnamed.TransferProgress
import unnamed.TransferStart
import unnamed.ZipExtractor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ResourceOnlineManager {
    /**
     * Chooses the Cache-Control value sent with the request; only CacheOnly gives a non-empty
     * header, so Normal and NoCache send the same empty value.
     */
    enum class PreloadControl {
        CacheOnly,  //只要cache
        NoCache,    //不需要cache
        Normal; //需要cache，并且网络更新数据
    }

    private val fileLoader = AssetResourceLoader()
    private val disposables = CompositeDisposable()

    /**
     * Starts three fetches on the io scheduler and discards both results and errors, so they run
     * only for their side effects, such as the network request.
     */
    init {
        disposables.add(fetchResource("PATTERN", PreloadControl.Normal)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {}))

        disposables.add(fetchResource("FONT", PreloadControl.Normal)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {}))

        disposables.add(fetchResource("TEMPLATE_CLASSIFICATION", PreloadControl.Normal)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {}))

    }

    //获取资源
    fun fetchResource(alias: String, preload: PreloadControl, params: HashMap<String, String> = HashMap()): Observable<String> {
        val cacheControl = when (preload) {
            // Allows any stale cached response and forbids a network request.
            PreloadControl.CacheOnly -> "max-stale = ${Int.MAX_VALUE}, only-if-cached"//仅使用数据缓存
            PreloadControl.Normal -> ""
            PreloadControl.NoCache -> ""
        }
        //网络源
        params["resourceType"] = alias
        // COVER is read only from assets, with no network request.
        if (alias == "COVER") {
            return Observable.fromCallable {
                fileLoader.readAssetJson(alias)
            }

        }
        val remoteSource = Observable.create<String> { emitter ->
            ApiClientFactory.getResourceService().fetchResource(cacheControl, params)
                .onErrorReturn { value ->
                    value.printStackTrace()
                    Logger.info("ResourceOnlineManager", "get " + alias + "failed")
                    val result = JsonObject()
                    result.add("resourceList", JsonObject())
                    result
                }
                .subscribe({
                    Logger.info("ResourceOnlineManager", "get " + alias + "success")
                    // AD_SPLASH emits the whole response; every other alias emits only its
                    // resourceList field.
                    if (TextUtils.equals("AD_SPLASH", alias)) {
                        emitter.onNext(it.toString())
                    } else {
                        emitter.onNext(it.get("resourceList").toString())
                    }
                    emitter.onComplete()

                }, {
                    it.printStackTrace()
                    emitter.onError(it)
                })
        }
        //资产友好方
        val assetSource = Observable.fromCallable {
            //同时网络获取，且不关注结果
            ApiClientFactory.getResourceService().fetchResource("", params)
                .subscribe({}, {})
            fileLoader.readAssetJson(alias)
        }
        return Observable.concat(
            remoteSource,
            assetSource
        ).filter { str ->
            !(str == "{}" || str == "[]")
        }.takeUntil { str: String ->
            str.isNotEmpty() && (str.startsWith("[") && str.endsWith("]") || str.startsWith("{") && str.endsWith(
                "}"
            ))
        }
    }

    //下载资源
    fun downloadResource(resFileInfo: ResFileInfo, type: String): Observable<FileStatus> {
        // Start time used by the stats report for duration.
        val startTime = System.currentTimeMillis()

        // The file is named hash plus ext in the resource dir; getResourcePath builds the same
        // path for non-zip resources.
        val destFilePath = FileUtil.joinPath(StoragePaths.getResourceDir(), resFileInfo.hash + resFileInfo.ext)
        // Emits CompleteStatus only if the file exists; otherwise it completes empty so concat
        // goes on to the next source.
        val cacheFileSource = Observable.create<FileStatus> { emitter ->
            val destFileFile = File(destFilePath)
            if (destFileFile.exists()) {
                val fileStatus = FileStatus(destFileFile)
                emitter.onNext(CompleteStatus(fileStatus))
            }
            emitter.onComplete()
        }
        val assetFileSource = fileLoader.downloadResource(resFileInfo, destFilePath)
        //网络源
        val sdUrl = resFileInfo.url
        // Without a url only disk and asset are tried; if neither yields CompleteStatus, the
        // stream ends without one.
        if (sdUrl.isNullOrEmpty()) {
            return Observable.concat(
                cacheFileSource,
                assetFileSource
            ).takeUntil { fileStatus -> fileStatus is CompleteStatus }
        }

        val task = ResDownloadTask(sdUrl, resFileInfo.hash + resFileInfo.ext)
        val remoteSource = Observable.create<FileStatus> { emitter ->
            ResDownloader.download(task, true)
                .subscribe({ transferStatus ->
                    val fileStatus = FileStatus(null)
                    fileStatus.bytesTransferred = transferStatus.bytesTransferred
                    fileStatus.totalBytes = transferStatus.totalBytes
                    //进度
                    if (transferStatus is TransferProgress || transferStatus is TransferStart) {
                        emitter.onNext(ProgressStatus(fileStatus))
                    } else if (transferStatus is TransferComplete) {
                        HttpStatsReporter.reportFileDownloadSimple(toCacheDirName(type), startTime, sdUrl, "success")
                        // The task is cancelled after each terminal transfer status, and the
                        // result of the cancel is ignored.
                        ResDownloader.cancel(task).subscribe({}, {})
                        fileStatus.file = File(destFilePath)
                        emitter.onNext(CompleteStatus(fileStatus))
                        emitter.onComplete()
                    } else if (transferStatus is TransferFailed) {
                        HttpStatsReporter.reportFileDownloadSimple(toCacheDirName(type), startTime, sdUrl, "failed")
                        // Failure is emitted as an ErrorStatus value followed by normal
                        // completion, not onError, so subscribers must check the status type.
                        emitter.onNext(ErrorStatus(fileStatus, transferStatus.error))
                        ResDownloader.cancel(task).subscribe({}, {})
                        emitter.onComplete()
                    }
                }, {
                    emitter.onError(it)
                })
        }

        return Observable.concat(
            cacheFileSource,
            assetFileSource,
            remoteSource
        ).takeUntil { fileStatus -> fileStatus is CompleteStatus }

    }

    /**
     * Maps the download type to the category used in stats reports; unknown types report as
     * "other".
     */
    private fun toCacheDirName(downLoadType: String): String {
        return when (downLoadType) {
            "FONT" -> "font"
            "TEMPLATE" -> "template"
            "COVER" -> "cover"
            else -> "other"
        }
    }

    fun unzipResource(resFileInfo: ResFileInfo, downLoadType: String): Observable<FileStatus> {
        // The extraction folder is keyed by hash alone, without ext.
        val destFolderPath = FileUtil.joinPath(StoragePaths.getUnzipDir(), resFileInfo.hash)

        //本地缓存源
        val unzipCacheSource = Observable.create<FileStatus> { emitter ->
            if (".zip" != resFileInfo.ext) {
                Logger.error("ResourceOnlineManager", "UnZip need ext is .zip file")
                // onError here ends the whole concat, so a non-zip resource is never downloaded.
                emitter.onError(IllegalArgumentException("UnZip need ext is .zip file"))
                return@create
            } else {
                val zipFilePath = FileUtil.joinPath(StoragePaths.getResourceDir(), resFileInfo.hash + resFileInfo.ext)
                val destFolderFile = File(destFolderPath)
                if (destFolderFile.exists()) {
                    // An existing folder is reused only if it passes validation; validation
                    // deletes an incomplete folder, so the remote path extracts afresh.
                    if (validateUnzipDir(destFolderPath, zipFilePath)) {
                        val fileStatus = FileStatus(destFolderFile)
                        emitter.onNext(CompleteStatus(fileStatus))
                    }
                }
            }
            emitter.onComplete()
        }
        //解压
        val remoteSource = Observable.create<FileStatus> { emitter ->
            downloadResource(resFileInfo, downLoadType)
                .subscribe({ fileStatus ->
                    if (fileStatus is ProgressStatus) {
                        // Download fills the first 90% of progress. For example, 500 of 1000 bytes
                        // is reported as 450.
                        fileStatus.bytesTransferred = (fileStatus.bytesTransferred * 0.9f).toLong()
                        emitter.onNext(fileStatus)
                    } else if (fileStatus is ErrorStatus) {
                        emitter.onNext(fileStatus)
                        emitter.onComplete()
                    } else if (fileStatus is CompleteStatus) {

                        fileStatus.file?.apply {
                            if (exists()) {
                                ZipExtractor
                                    .extractZip(this.toString(), destFolderPath)
                                    .subscribe({ extractStatus ->
                                        if (extractStatus is ProgressStatus) {
                                            // Extraction fills the last 10%: (b + 9t) / 10. With t
                                            // = 1000, b = 0 gives 900, b = 500 gives 950 and b =
                                            // 1000 gives 1000.
                                            extractStatus.bytesTransferred =
                                                ((extractStatus.bytesTransferred + extractStatus.totalBytes * 9) / 10.0f).toLong()
                                            emitter.onNext(extractStatus)
                                        } else if (extractStatus is ErrorStatus) {
                                            emitter.onNext(extractStatus)
                                            emitter.onComplete()
                                        } else if (extractStatus is CompleteStatus) {
                                            emitter.onNext(extractStatus)
                                            emitter.onComplete()
                                        }
                                    }, {
                                        emitter.onError(it)
                                    }, {
                                        // The extractor completing without a CompleteStatus also
                                        // completes this source.
                                        emitter.onComplete()
                                    })
                            }
                        }
                    }
                }, {
                    emitter.onError(it)
                })
        }

        // Cached folder first, then download and extract; the stream stops at the first
        // CompleteStatus.
        return Observable.concat(
            unzipCacheSource,
            remoteSource
        ).takeUntil { fileStatus -> fileStatus is CompleteStatus }


    }

    /**
     * For a zip this checks the extraction folder, not the zip file itself.
     */
    fun isDownloaded(resFileInfo: ResFileInfo): Boolean {
        val filePath = getResourcePath(resFileInfo)
        return filePath != null && File(filePath).exists()
    }

    fun getResourcePath(resFileInfo: ResFileInfo): String? {
        // Zips resolve to their extraction folder; other types resolve to the downloaded file.
        val filePath = if (".zip" == resFileInfo.ext) {
            FileUtil.joinPath(StoragePaths.getUnzipDir(), resFileInfo.hash)
        } else {
            FileUtil.joinPath(StoragePaths.getResourceDir(), resFileInfo.hash + resFileInfo.ext)
        }

        // This check can delete an incomplete extraction folder as a side effect, in which case
        // null is returned.
        if (".zip" == resFileInfo.ext && File(filePath).exists()) {//校验下文件，不正确就直接删除
            val zipFilePath = FileUtil.joinPath(StoragePaths.getResourceDir(), resFileInfo.hash + resFileInfo.ext)
            if (!validateUnzipDir(filePath, zipFilePath)) {
                return null
            }
        }
        return filePath
    }


    /**
     * Complete means the zip still exists and every entry name listed from it exists under the
     * folder. A missing zip makes even a full folder count as incomplete. A zip with no entries
     * counts as complete.
     */
    private fun isUnzipComplete(destFolderPath: String, zipFilePath: String): Boolean {
        if (!File(zipFilePath).exists()) {
            return false
        }
        val listZipEntries = ZipExtractor.listZipEntries(zipFilePath)
        listZipEntries.forEach {
            val destFile = File(FileUtil.joinPath(destFolderPath, it))
            if (!destFile.exists()) {
                return false
            }
        }
        return true
    }

    /**
     * Deletes the folder when it is incomplete, then checks again and returns that second result.
     * The zip entries are listed twice when the folder is complete.
     */
    private fun validateUnzipDir(destFolderPath: String, zipFilePath: String): Boolean {
        if (!isUnzipComplete(destFolderPath, zipFilePath)) {
            FileUtil.deleteFile(File(destFolderPath))
        }
        return isUnzipComplete(destFolderPath, zipFilePath)
    }

    companion object

}
