/*
 * Extracts a zip archive to a target directory through an RxJava Observable, and lists the entry
 * names of an archive. Extraction starts on subscription. Entries are written under a sibling
 * directory with a "temp" suffix, which is renamed onto the target once every entry is done.
 * Progress is measured against the summed uncompressed sizes. A missing zip, or a leftover temp
 * path that cannot be deleted, ends the stream without any status. An I/O failure emits an
 * ErrorStatus instead of a complete status.
 */
package unnamed

import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import unnamed.FileUtil.deleteFile
import unnamed.FileUtil.fileExists

/**
 * zip 文件解压
 */
object ZipExtractor {
    /**
     * @param zipFileString 需要被解压的文件地址
     * @param outPathString 解压出来的文件地址
     */
    fun extractZip(zipFileString: String, outPathString: String): Observable<FileStatus> {
        return Observable.create(ZipExtractOnSubscribe(zipFileString, outPathString))
    }

    private class ZipExtractOnSubscribe constructor(private val zipFileString: String,
                                                    private val outPathString: String) :
        ObservableOnSubscribe<FileStatus> {
        @Throws(Exception::class)
        override fun subscribe(it: ObservableEmitter<FileStatus>) {
            if (!fileExists(zipFileString)) { // Make sure zip file exists
                it.onComplete()
                return
            }

            val file = File(outPathString)
            // For example, /sd/pat gives the temp path /sd/pattemp. Unlike the asset copy, a
            // leftover temp path here completes the stream instead of failing it.
            val tempFile = File("${outPathString}temp")
            deleteFile(tempFile)
            if (tempFile.exists()) {
                CrashReport.postCatchedException(IllegalStateException("Temp file exists after delete."))
                it.onComplete()
                return
            }

            // 获取zip文件总大小
            val zipTotalSize: Long = getZipTotalSize(zipFileString)

            // 遍历每一个文件
            var zis: ZipInputStream? = null
            var byteCount: Long = 0
            var success = false
            // Any IOException, including a rejected entry, skips the rename, so the target is
            // never built from a partial extraction.
            try {
                zis = ZipInputStream(FileInputStream(zipFileString))
                // count runs across all entries, so progress is emitted on every 50th non-empty
                // read overall, not once per file.
                var count = 0
                var ze: ZipEntry? = zis.nextEntry
                while (ze != null) {
                    // Canonical paths resolve "..", so an entry named ../x lands beside the temp
                    // directory, fails the prefix check and aborts the whole extraction before
                    // anything more is written.
                    val fileName = ze!!.name
                    // 拒绝解压到临时目录之外的条目
                    if (!File(tempFile.absolutePath + File.separator + fileName).canonicalPath
                            .startsWith(tempFile.canonicalPath + File.separator)) {
                        throw IOException("Zip entry is outside of the target dir: $fileName")
                    }
                    if (ze!!.isDirectory()) {
                        // Directory entry names end in a separator, which is cut off before
                        // mkdirs: "img/" becomes <temp>/img.
                        File("${tempFile.absolutePath}${File.separator}${fileName.substring(0, fileName.length - 1)}").mkdirs()
                    } else {
                        val newFile = File(tempFile.absolutePath + File.separator + fileName)
                        // Parent directories are created here because a file entry may come before
                        // its directory entry, or have none at all.
                        if (!newFile.exists()) {
                            newFile.parentFile.mkdirs()
                            newFile.createNewFile()
                        }

                        // 将实体数据读取到指定的newFile中
                        val fos = FileOutputStream(newFile)
                        try {
                        val buffer = ByteArray(8192)
                        val fileStatus = FileStatus(null)
                        var len = zis.read(buffer)
                        while (len != -1) {
                            // Zero-length reads are neither counted nor written; only -1 ends the
                            // entry.
                            if (len > 0) {
                                byteCount += len.toLong()
                                if ((++count) % 50 == 0) {
                                    count = 0
                                    fileStatus.bytesTransferred = byteCount
                                    fileStatus.totalBytes = zipTotalSize
                                    it.onNext(ProgressStatus(fileStatus))
                                }
                                fos.write(buffer, 0, len)
                                fos.flush()
                            }
                            len = zis.read(buffer)
                        }
                        } finally {
                        // 关闭输出流
                        fos.close()
                        }
                    }
                    ze = zis.nextEntry
                }

                // 重命名文件
                success = tempFile.renameTo(file)
            }
            catch (e: IOException) {
                e.printStackTrace()
                it.onNext(ErrorStatus(FileStatus(File(outPathString)), e))
                it.onComplete()
            }
            finally {
                // 关闭zip输入流
                zis?.close()

                // 删除中间文件
                deleteFile(tempFile)
                if (!success and file.exists()) {
                    //如果转移文件失败，则尝试删除文件。这里检查文件是否存在是因为renameTo()失败时文件可能已经存在、但不完整
                    deleteFile(file)
                }
                // A complete status needs the rename and an existing target. Unlike the asset
                // copy, no size check is made.
                if (success and file.exists()) {
                    it.onNext(CompleteStatus(FileStatus(File(outPathString))))
                }
                it.onComplete()
            }
        }
    }

    /**
     * 获取zip压缩包总大小
     */
    private fun getZipTotalSize(zipFile: String): Long {
        // Sums each entry's uncompressed size. If reading fails, whatever was summed before the
        // failure is returned.
        var size: Long = 0
        try {
            ZipFile(zipFile).use { zipFile ->
            val entries: Enumeration<*> = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() as ZipEntry
                size += entry.size
            }
            }
        } catch (e: IOException) {
        }

        return size
    }

    /**
     * 列出zip包内的文件
     */
    fun listZipEntries(filePath: String): List<String>  {
        // Names are returned as stored, with directory entries keeping their trailing slash. An
        // unreadable archive gives an empty or partial list.
        val list = mutableListOf<String>()
        try {
            ZipFile(filePath).use { zipFile ->
            val entries: Enumeration<*> = zipFile.entries()

            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() as ZipEntry
                list.add(entry.name)
            }
            }
        } catch (e: IOException) {

        }
        return list
   }
}
