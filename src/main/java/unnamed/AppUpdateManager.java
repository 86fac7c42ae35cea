/*
 * Downloads an app update APK with the Android DownloadManager, checks it and starts the system
 * installer. startUpdate first tries to reuse the download id saved in preferences. If that
 * download succeeded, its file name contains the expected MD5 and its length matches the expected
 * size, it goes straight to completion. Otherwise it deletes the old file and record, then either
 * opens a file already in the download directory or enqueues a new request. The receiver
 * registered in the constructor passes completed ids to onDownloadComplete, and openDownloadedApk
 * re-verifies size and MD5 on an IO thread before launching the installer on the main thread.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.setting.AppUpdateEntity;
import com.kwai.videoeditor.mvpModel.entity.setting.DownloadInfo;
import com.yxcorp.gifmaker.R;

import java.io.File;
import java.io.FileInputStream;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppUpdateManager {

    private static final String TAG = "cgn";
    /**
     * Keeps "last_apk_download_id" across app restarts, so a later startUpdate can reuse or clean
     * up an earlier download.
     */
    private PreferenceStore preferences;
    private DownloadManager downloadManager;
    private Disposable downloadSubscription;

    /**
     * Maps a DownloadManager id, or -1 for a file found on disk with no download record, to its
     * update entity. An entry must be put before openDownloadedApk runs for that id, because its
     * stream starts by looking the entity up here.
     */
    private LongSparseArray<AppUpdateEntity> pendingUpdates = new LongSparseArray<>();

    public AppUpdateManager() {
        preferences = new PreferenceStore(VideoEditorApplication.getInstance());
        downloadManager = (DownloadManager) VideoEditorApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);

        // Instance field initializers run before the constructor body, so downloadReceiver is
        // already set here even though it is declared further down.
        VideoEditorApplication.getInstance().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void startUpdate(AppUpdateEntity appUpdateInfo) {
        String destFileName = FileUtil.getApkFileName(appUpdateInfo);
        String downloadUrl = appUpdateInfo.getUpdateInfo().getDownloadUrl();

        try {
            // -1 is the sentinel for no earlier download.
            long lastDownloadId = preferences.getLong("last_apk_download_id", -1);
            if (lastDownloadId != -1) {
                DownloadInfo downloadInfo = queryDownloadInfo(lastDownloadId);
                if (downloadInfo != null &&
                        downloadInfo.downloadStatus == DownloadManager.STATUS_SUCCESSFUL &&
                        !TextUtils.isEmpty(downloadInfo.destUrl) &&
                        !TextUtils.isEmpty(Uri.parse(downloadInfo.destUrl).getPath())) {

                    //验证文件名中的MD5值和文件大小
                    String filePath = Uri.parse(downloadInfo.destUrl).getPath();
                    // Cheap reuse test: the expected MD5 must appear in the file path and the
                    // length must match exactly. The full hash check happens later in
                    // openDownloadedApk.
                    if (filePath.contains(appUpdateInfo.getUpdateInfo().getFileMd5()) &&
                            (new File(filePath).length() == appUpdateInfo.getUpdateInfo().getFileSize())) {
                        // Registering the entity under the old id first lets the completion path
                        // find it; without it the stream's callable yields null and nothing is
                        // installed.
                        pendingUpdates.put(lastDownloadId, appUpdateInfo);
                        onDownloadComplete(lastDownloadId);
                        return;
                    }
                }

                //删除现有的已经下载的内容
                if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.destUrl)) {
                    String filePath = Uri.parse(downloadInfo.destUrl).getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        File downloadFile = new File(filePath);
                        downloadFile.delete();
                    }
                }

                // The old download was not reused, so its DownloadManager record is removed as
                // well as its file.
                downloadManager.remove(lastDownloadId);
            }
        } catch (Exception e) {
            // A failure while checking the old download is only printed, so a fresh download or
            // local file is still tried below.
            e.printStackTrace();
        }

        final File downloadDir = new File(StoragePaths.getDownloadDir());
        // A file with the expected name already in the download directory is opened directly under
        // key -1. openDownloadedApk's size and MD5 check then decides whether it is installed or
        // deleted.
        if (FileUtil.fileExists(FileUtil.joinPath(downloadDir.getPath(), destFileName))) {
            // Key -1 holds only one entity, so a later call with another local file overwrites it.
            pendingUpdates.put(-1, appUpdateInfo);
            openDownloadedApk(Uri.fromFile(new File(FileUtil.joinPath(downloadDir.getPath(), destFileName))).toString(), -1);
        } else {
            final Uri downloadUri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // Mobile data or Wi-Fi is allowed, but not while roaming (next line).
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir("KwaiVideo/Download", destFileName);
            request.setTitle(VideoEditorApplication.getInstance().getString(R.string.kuaiying_update));

            // enqueue returns the id that the completion broadcast carries. It is saved to
            // preferences and to pendingUpdates so both the receiver and a later startUpdate can
            // find this download.
            final long refId = downloadManager.enqueue(request);
            preferences.saveLong("last_apk_download_id", refId);
            pendingUpdates.put(refId, appUpdateInfo);
        }
    }

    /**
     * Acts only when the queried status is STATUS_SUCCESSFUL. Failed or running downloads are
     * ignored and keep their saved id, so the next startUpdate removes them.
     */
    private void onDownloadComplete(long downloadId) {
        final DownloadInfo downloadInfo = queryDownloadInfo(downloadId);
        if (downloadInfo != null &&
                downloadInfo.downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            try {
                Logger.info(TAG, "destURL:" + downloadInfo.destUrl);
                // Any exception while opening is swallowed, and the saved id is still cleared
                // below.
                openDownloadedApk(downloadInfo.destUrl, downloadId);
            } catch (Exception e) {
            }
            // With the key gone, the next startUpdate skips the reuse check and starts fresh.
            preferences.remove("last_apk_download_id");
        }
    }

    /**
     * Queries the single row for this id and copies its local URI, source URI and status. It
     * returns null if there is no row or the query throws. The "success" stat means only that a
     * row was read, not that the download finished; it is reported only when the id has a pending
     * entity.
     */
    private DownloadInfo queryDownloadInfo(long downloadId) {
        Cursor cursor = null;
        long startTime = System.currentTimeMillis();
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        DownloadInfo downloadInfo = null;
        AppUpdateEntity appUpdateEntity = pendingUpdates.get(downloadId);
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                downloadInfo = new DownloadInfo();
                downloadInfo.downloadId = downloadId;
                // getColumnIndexOrThrow throws if a column is missing, which lands in the catch,
                // reports "failed" and returns null.
                downloadInfo.destUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                downloadInfo.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                downloadInfo.downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

                if (null != appUpdateEntity) {
                    HttpStatsReporter.INSTANCE.reportFileDownload("update", startTime, appUpdateEntity.getUpdateInfo().getId(),
                            appUpdateEntity.getUpdateInfo().getDownloadUrl(), "success");
                }
            }
        } catch (Exception e) {
            if (null != appUpdateEntity) {
                HttpStatsReporter.INSTANCE.reportFileDownload("update", startTime, appUpdateEntity.getUpdateInfo().getId(),
                        appUpdateEntity.getUpdateInfo().getDownloadUrl(), "failed");
            }
        } finally {
            // The cursor is closed on every path, including the exception path.
            if (null != cursor) {
                cursor.close();
            }
        }

        Logger.debug(TAG, " getDownloadInfoByDownloadId->" + (null != downloadInfo ? downloadInfo.toString() : null));

        return downloadInfo;
    }

    private void openDownloadedApk(String downloadedPath, long downloadId) {
        if (TextUtils.isEmpty(downloadedPath)) {
            return;
        }

        final String filePath = Uri.parse(downloadedPath).getPath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        final File file = new File(filePath);
        // subscribeOn(io) runs the callable and the filter, including the MD5 read, off the main
        // thread. observeOn moves the install launch to the main thread. Each call replaces
        // downloadSubscription.
        downloadSubscription = Observable
                .fromCallable(() -> pendingUpdates.get(downloadId))
                .filter(appUpdate -> {
                    // Size is checked before hashing, so a wrong-size file is deleted without
                    // being read. For example, an expected size of 1000 bytes and a file of 999
                    // bytes fails here.
                    if (null != pendingUpdates.get(downloadId) && file.length() == pendingUpdates.get(downloadId).getUpdateInfo().getFileSize()) {
                        try {
                            String md5 = FileUtil.getMd5(new FileInputStream(file));
                            // The comparison ignores case, so upper- and lower-case hex digests
                            // both match.
                            if (md5 != null && md5.equalsIgnoreCase(appUpdate.getUpdateInfo().getFileMd5())) {
                                return true;
                            } else {
                                // A mismatching or unreadable file is deleted, so the next
                                // startUpdate cannot find it and downloads again.
                                file.delete();
                                return false;
                            }
                        } catch (Exception e) {
                            file.delete();
                            return false;
                        }
                    } else {
                        file.delete();
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appUpdate -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent realIntent = FileUtil.attachFileToIntent(intent, "application/vnd.android.package-archive",
                            file, true);
                    VideoEditorApplication.getInstance().startActivity(realIntent);
                }, e -> {
                }, () -> {
                    // Completion disposes the stored subscription once the single item has been
                    // handled.
                    if (downloadSubscription != null && !downloadSubscription.isDisposed()) {
                        downloadSubscription.dispose();
                    }
                });
    }


    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("@DownloadReceiver", "onReceive download success");
            // If the extra is missing, -1 is passed on as the id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            onDownloadComplete(downloadId);
        }
    };


}
