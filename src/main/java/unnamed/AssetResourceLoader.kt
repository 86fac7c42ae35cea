/*
 * Reads JSON text from the ref asset directory and copies obj asset files out to a device path,
 * reporting progress through an RxJava Observable. The copy runs only when the Observable is
 * subscribed. It writes into a sibling file with a "temp" suffix, renames that onto the target,
 * and then emits a complete or error status before completing. If no matching asset is listed, the
 * stream completes without any status.
 */
package unnamed

import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.resOnline.ResFileInfo
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import unnamed.FileUtil.deleteFile

class AssetResourceLoader {
    /**
     * 读取ref文件内容
     * @param alias ref文件名
     */
    @Throws(IOException::class)
    fun readAssetJson(alias: String): String {
        val builder = StringBuilder()
        // The asset is found by joining refDirPath with alias plus ".json" and is decoded as
        // UTF-8. A missing asset throws IOException here, before the try block.
        val reader = InputStreamReader(
            VideoEditorApplication.getContext().assets.open(
                FileUtil.joinPath(AssetPaths.refDirPath, "$alias.json")
            ), "utf-8"
        )
        try {
            BufferedReader(BufferedReader(reader)).use { bufferedReader ->
                for (line in bufferedReader.lineSequence()) {
                    // Lines are appended with no separator, so line breaks inside the JSON are
                    // dropped: a three-line object becomes one line.
                    builder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            reader.close()
        }
        return builder.toString()
    }

    /**
     * 从 assets 拷贝 obj 资源
     * @param resFileInfo obj资源信息
     * @param fileSDPath 目标地址
     */
    fun downloadResource(resFileInfo: ResFileInfo,
                         fileSDPath: String): Observable<FileStatus> {
        // Each subscriber triggers its own copy, because the work happens in subscribe.
        return Observable.create(
            AssetCopyOnSubscribe(
                resFileInfo,
                fileSDPath
            )
        )
    }

    private class AssetCopyOnSubscribe constructor(
        private val resFileInfo: ResFileInfo,
        private val fileSDPath: String
    ) : ObservableOnSubscribe<FileStatus> {

        @Throws(Exception::class)
        override fun subscribe(it: ObservableEmitter<FileStatus>) {
            val assetManager = VideoEditorApplication.getContext().assets
            // hash and ext are joined with nothing between them, so ext has to carry any dot:
            // "ab12" with ".png" gives "ab12.png".
            val fileName = resFileInfo.hash + resFileInfo.ext
            val fullPathName = FileUtil.joinPath(AssetPaths.objDirPath, fileName)
            // A failure to list the directory counts as the asset being absent.
            val hasFile = try {
                val files = assetManager.list(AssetPaths.objDirPath)
                files.any {
                    it == fileName
                }
            }
            catch (e: IOException) {
                false
            }
            if (!hasFile) {
                it.onComplete()
                return
            } else {
                val file = File(fileSDPath)
                // The temp path is the target path with "temp" appended, so /sd/a.png becomes
                // /sd/a.pngtemp. A leftover temp file that cannot be deleted makes the stream
                // fail.
                val tempFile = File("${fileSDPath}temp")
                deleteFile(tempFile)
                if (tempFile.exists()) {
                    val tempError = IllegalStateException("Temp file exists after delete.")
                    CrashReport.postCatchedException(tempError)
                    it.onError(tempError)
                    return
                }

                val inputStream = assetManager.open(fullPathName)
                // This byte count is used both as the progress total and as the expected final
                // length.
                val totalSize = inputStream.available().toLong()
                val fileStream = try {
                    FileOutputStream(tempFile.absolutePath)
                } catch (e: IOException) {
                    inputStream.close()
                    throw e
                }
                var success = false
                try {
                    var byteCount: Long = 0

                    val buffer = ByteArray(8192)
                    var read = inputStream.read(buffer)
                    // One FileStatus holds the running counts. Each emission wraps a fresh
                    // ProgressStatus copy, so later updates do not change statuses that were
                    // already emitted.
                    val status = FileStatus(null)
                    while (read > 0) {
                        byteCount += read
                        status.bytesTransferred = byteCount
                        status.totalBytes = totalSize
                        // Progress is emitted once per read of up to 8192 bytes, before that chunk
                        // is written.
                        it.onNext(ProgressStatus(status))
                        fileStream.write(buffer, 0, read)
                        read = inputStream.read(buffer)
                    }
                    // The target only appears through this rename, so an interrupted copy leaves
                    // behind nothing but the temp file.
                    success = tempFile.renameTo(file)
                } catch (e: IOException) {
                    e.printStackTrace()
                    it.onNext(ErrorStatus(FileStatus(File(fileSDPath)), e))
                    it.onError(e)
                }
                finally {
                    fileStream.close()
                    inputStream.close()
                    deleteFile(tempFile)
                    val fileCreateFailed = !success && file.exists()
                    if (fileCreateFailed) {
                        //如果文件创建失败，则尝试删除文件. 这里检查文件是否存在是因为renameTo()失败时文件可能已经存在、但不完整
                        deleteFile(file)
                    }
                    // Success needs the rename, an existing target and a length equal to
                    // totalSize. Otherwise an error status is emitted and the target is deleted.
                    if (success && file.exists() and (file.length() == totalSize)) {
                        it.onNext(CompleteStatus(FileStatus(file)))
                    }
                    else {
                        it.onNext(ErrorStatus(FileStatus(null), Throwable("copy file size not equal origin file size")))
                        deleteFile(file)
                    }
                    it.onComplete()
                }
            }
        }
    }
}
