/*
 * Process-wide singleton of upload and storage settings. It gives the path of the packed log file,
 * reads custom log root folders from preferences and trims them by size. It also holds the size
 * threshold and speed limit that FileUploader uses to throttle, plus an uploading flag.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class LogSettings {
    private static LogSettings instance = new LogSettings();

    /**
     * 打包日志文件名
     */
    private String zipFileName = "logger.zip";
    /**
     * 缓存存储最大存储空间
     */
    private int maxCacheBytes = 50 * 1024 * 1024;

    /**
     * Only files larger than this 1 MiB are throttled by FileUploader.
     */
    private int sizeThreshold = 1024 * 1024;

    private UploadLimitHolder speedLimit;
    private boolean uploading;

    private LogSettings() {}

    public static LogSettings getInstance() {
        return instance;
    }

    /**
     * 获取外部存储中打包日志文件的路径
     */
    public String getZipPath() {
        // The external storage root plus "/logger.zip".
        return  Environment.getExternalStorageDirectory() + "/" +zipFileName;
    }

    /**
     * 获取自定义的日志根目录，未配置或与默认目录相同时返回null
     */
    public String[] getLogRootDirs(Context context) {
        String factFolders = new PreferenceStore(context).getString("KEY_LOG_ROOT_DIRS", "");
        String customFolders = new PreferenceStore(context).getString("CUSTOM_LOG_ROOT_DIRS", "");

        if (customFolders.isEmpty() || customFolders.equals(factFolders)) {
            return null;
        }
        // Entries are split on commas without trimming, so "a, b" gives " b" with a leading space.
        return customFolders.split(",");
    }


    public void trimOldLogs(Context context) {
        String[] paths = getLogRootDirs(context);
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            File[] dateDirs = new File(path).listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isDirectory();
                }
            });
            if (dateDirs == null) {
                continue;
            }

            // 按时间从新到旧排序，累计大小达到上限后，删除当前及更旧的目录
            Arrays.sort(dateDirs, (file1, file2) -> Long.compare(FileUtil.getFileTime(file2.getPath()), FileUtil.getFileTime(file1.getPath())));
            // Example, with folders of 30, 25 and 10 MiB sorted newest first and the 50 MiB cap:
            // the total is 30, then 55. The loop stops at the second folder and deletes it along
            // with the 10 MiB one, keeping only 30 MiB. If the cap is never reached, cleanIndex
            // ends at the length and nothing is deleted. Only plain files directly inside each
            // folder count.
            long total = 0L;
            int cleanIndex;

            for (cleanIndex = 0; cleanIndex < dateDirs.length; cleanIndex++) {
                long dirBytesTotal = 0L;
                File[] files = dateDirs[cleanIndex].listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        dirBytesTotal += file.length();
                    }
                }
                total += dirBytesTotal;

                if (total >= (long) maxCacheBytes) {
                    break;
                }
            }

            for (int i = cleanIndex; i < dateDirs.length; i++) {
                FileUtil.deleteFile(dateDirs[i]);
            }
        }
    }


    public int getSizeThreshold() {
        return this.sizeThreshold;
    }

    public boolean isUploading() {
        return this.uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public UploadLimitHolder getSpeedLimit() {
        return this.speedLimit;
    }
}
