/*
 * Zips a log folder and uploads it, one upload at a time, guarded by the shared uploading flag in
 * LogSettings. uploadZip claims the flag under the class lock, trims old logs, zips
 * params.logDirectory to the zip path, and then either uploads the zip or reports a failure. Each
 * outcome handled here clears the flag and informs the callback when one is given.
 * KEY_NEED_UPLOAD_LOG is saved as 1 when the network check fails and as 0 after a successful
 * upload.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.kwai.logger.utils.KwaiLogConstant;

import java.io.File;

public class LogUploader {


    public static void uploadZip(final Context context, @NonNull final UploadParams params, final UploadCallback callback) {

        // The check and the set share the class lock, so two concurrent callers cannot both see
        // false. The second caller fails with FREQUENCE_EXCEED and leaves the flag as it is.
        synchronized (LogUploader.class) {
            if (!LogSettings.getInstance().isUploading()) {
                LogSettings.getInstance().setUploading(true);
            } else {
                // Every outcome reaches the callback, so a waiting caller can recover.
                if (callback != null) {
                    callback.onFailure(KwaiLogConstant.Error.FREQUENCE_EXCEED.getCode(), KwaiLogConstant.Error.FREQUENCE_EXCEED.getMsg());
                }
                return;
            }
        }

        LogSettings.getInstance().trimOldLogs(context);

        // A false result from zipFolders skips the upload and reports ZIP_FOLDER.
        if (PathUtil.zipFolders(new String[]{params.logDirectory}, LogSettings.getInstance().getZipPath())) {

            final File zipFile = new File(LogSettings.getInstance().getZipPath());
            // The upload needs a connected network plus one of three conditions: wifi, 4G, or a
            // zip smaller than the size threshold. A small zip can go out over any connection,
            // while a larger one waits for wifi or 4G.
            boolean isHighNet = NetworkUtils.isNetworkAvailable(context) && (NetworkUtils.isWifiConnected(context) || NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_4G
                    || zipFile.length() < LogSettings.getInstance().getSizeThreshold());
            if (isHighNet) {

                // File.length() returns 0 for a missing file, so the size test above passes even
                // when no file exists. This check catches that case.
                if (!zipFile.exists()) {
                    LogSettings.getInstance().setUploading(false);
                    if (callback != null) {
                        callback.onFailure(KwaiLogConstant.Error.ZIP_FOLDER.getCode(), KwaiLogConstant.Error.ZIP_FOLDER.getMsg());
                    }
                    return;
                }
                FileUploader.uploadFile(params, LogSettings.getInstance().getZipPath(), "zip", "application/zip", true,
                        new FileUploader.UploadListener() {
                            @Override
                            public void onProgress(long totalBytes, long currentBytes) {
                                if (callback != null) {
                                    callback.onProgress(totalBytes, currentBytes);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                LogSettings.getInstance().setUploading(false);
                                if (callback != null) {
                                    callback.onFailure(errorCode, msg);
                                }

                            }

                            @Override
                            public void onSuccess() {
                                // The callback hears of success before the flag is cleared, so a
                                // new uploadZip started from inside onSuccess gets
                                // FREQUENCE_EXCEED.
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                LogSettings.getInstance().setUploading(false);
                                // Only success clears the mark and deletes the zip; on failure the
                                // zip stays on disk.
                                new PreferenceStore(context).saveInt("KEY_NEED_UPLOAD_LOG", 0);
                                if (zipFile != null && zipFile.exists()) {
                                    zipFile.delete();
                                }
                            }
                        });

            } else {
                LogSettings.getInstance().setUploading(false);
                if (callback != null) {
                    callback.onFailure(KwaiLogConstant.Error.NO_NETWORK.getCode(), KwaiLogConstant.Error.NO_NETWORK.getMsg());
                }
                // Marks that an upload is still owed after this network check failed.
                new PreferenceStore(context).saveInt("KEY_NEED_UPLOAD_LOG", 1);
            }


        } else {
            LogSettings.getInstance().setUploading(false);
            if (callback != null) {
                callback.onFailure(KwaiLogConstant.Error.ZIP_FOLDER.getCode(), KwaiLogConstant.Error.ZIP_FOLDER.getMsg());
            }
        }

    }
}
