// Stand-in for the device's download service behind android.app.DownloadManager, which Robolectric
// only records: a Robolectric shadow, set for every run in robolectric.properties. An enqueued
// request is fetched over HTTP into its destination file on a worker thread; its status, size and
// local URI then answer DownloadManager.query, and ACTION_DOWNLOAD_COMPLETE with the download id is
// broadcast to the app, as the system does.
package com.kwai.videoeditor.shadows;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class ShadowDeviceDownloadManager extends ShadowDownloadManager {

    @Override
    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        shadow.setStatus(DownloadManager.STATUS_PENDING);
        Application app = RuntimeEnvironment.getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            shadow.setStatus(DownloadManager.STATUS_RUNNING);
            int status;
            try {
                long size = fetch(new URL(shadow.getUri().toString()), new File(shadow.getDestination().getPath()));
                shadow.setTotalSize(size);
                shadow.setBytesSoFar(size);
                status = DownloadManager.STATUS_SUCCESSFUL;
            } catch (IOException e) {
                status = DownloadManager.STATUS_FAILED;
            }
            shadow.setStatus(status);
            main.post(() -> app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(app.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }, "download-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    private static long fetch(URL url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long size = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    size += n;
                }
            }
            return size;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The request as the device takes it from an app on legacy external storage (this app targets
     * SDK 28): any folder under the shared storage root, created when missing.
     */
    @Implements(DownloadManager.Request.class)
    public static class ShadowDeviceRequest extends ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Override
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + dir.getAbsolutePath());
            }
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }
}
