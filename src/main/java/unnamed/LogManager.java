/*
 * A static logging facade for one process, and init must run first. init creates the local file
 * writer and a second store handed to DebugLog, then starts binding to LogService. Each log call
 * is written to the local file at once and sent to the service as a Message through a Messenger.
 * While the service is not connected, the entry waits in pendingLogs and is flushed, in order, by
 * the first log call made after connection. Uploads start from uploadLog or from an "uploadlog"
 * server notice and run LogUploader.uploadZip on TaskExecutor, one task at a time, with callbacks
 * delivered on the main thread.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.logger.LogService;
import com.kwai.logger.utils.KwaiLogConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogManager {
    private static Context appContext;
    private static LogConfig config;
    /**
     * -1 makes the first notice always pass the 30-minute check, since now minus -1 is far above
     * 1800000.
     */
    private static volatile long lastUploadTime = -1L;
    private static Messenger messenger;
    private static Handler workHandler;
    /**
     * Volatile so the in-flight check in startUpload sees a task stored by an earlier call; that
     * check and the store both run under the class lock.
     */
    private static volatile Future<?> uploadTask;
    private static LogWriter logWriter;
    private static LogStore logStore;
    /**
     * Guarded by its own monitor: any logging thread adds entries, and writeLog drains them.
     */
    private static final List<PendingLog> pendingLogs = new ArrayList<>();


    public static void init(Context context, LogConfig config) {
        if (config == null || context == null) {
            throw new RuntimeException("config and context should not be null!");
        }
        // Keeping the application context means this static field does not hold on to an activity.
        appContext = context.getApplicationContext();
        LogManager.config = config;
        // The handler thread is created only on the first init, so later init calls reuse it; 10
        // is an Android process priority at background level.
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("log-manager", 10);
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }

        logStore = LogStoreFactory
                .createBuilder(config.getLogDirectory(), config.getModuleName(), config.getLogLevelMask())
                .build();

        // The writer fixes the first store's level and file prefix at this point. writeLog still
        // checks the config's file switch on every call.
        logWriter = new LogWriter(logStore.getLogLevel(), LogManager.config.isFileLogEnabled(), logStore.getFilePrefix());
        if (!logStore.getLogDir().exists()) {
            logStore.getLogDir().mkdirs();
        }
        // A second, separate store serves DebugLog. Level 63 turns on all six level bits whatever
        // the configured mask, and the retention, count and size limits are copied once from the
        // config. Example: the default 3 days becomes 259200000 ms.
        LogStore logStore2 = LogStoreFactory
                .createBuilder(config.getLogDirectory(), config.getModuleName(), config.getLogLevelMask())
                .build();

        logStore2.setLogLevel(63);

        logStore2.setRetentionMillis((long) config.getRetentionDays() * 86400000L);

        logStore2.setMaxFileCount(LogManager.config.getMaxFileCount());

        logStore2.setMaxStorageBytes(LogManager.config.getMaxStorageBytes());

        DebugLog.init(logStore2);
        // Binding is asynchronous: messenger stays null until onServiceConnected, and until then
        // writeLog queues entries instead of sending them.
        LogService.bind(appContext, LogManager.config.getLogDirectory(), LogManager.config.getModuleName(), logStore.getLogLevel(),
                serviceConnection);

    }


    public static boolean isInitialized() {
        return config != null;
    }

    /**
     * Requires init first, since config is null before it.
     */
    public static void setUserId(String userId) {
        LogManager.config.setUserId(userId);
    }

    /**
     * A notice is accepted only when its action equals the current user id (two nulls count as
     * equal) and more than 30 minutes (1800000 ms) have passed since the last accepted one.
     * Example: a notice 20 minutes after the last one has diff 1200000 and is dropped. The time is
     * stamped after startUpload returns, even when startUpload refused the upload as busy or not
     * initialized.
     */
    private static void handleUploadNotice(String action, String extra) {
        if (!TextUtils.equals(action, config.getUserId())) {
            logError("KwaiLog", " upload action with " + action + "diverged from " + config.getUserId());
            return;
        }
        long now = System.currentTimeMillis();
        long diff = now - lastUploadTime;
        if (diff > 1800000L) {
            startUpload(extra, uploadCallback);
            lastUploadTime = System.currentTimeMillis();
            logError("KwaiLog", " onUploadLog " + action);
        } else {
            logError("KwaiLog", " onUploadLog but cancel ,upload time is litter then 30 min");
        }

    }

    /**
     * The upload's extra info is a JSON object holding only the app id; the callback may be null.
     */
    public static void uploadLog(final UploadCallback callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject().put("app_id", config.getAppId());
            startUpload(jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Being synchronized makes the busy check and the store of uploadTask one step, so two callers
     * cannot both start an upload. A task that is neither cancelled nor done causes an immediate
     * frequency-exceeded failure. Only config and context are needed here, not the service
     * connection. If submitTask returns null, uploadTask becomes null and the next call is not
     * blocked.
     */
    private static synchronized void startUpload(final String extra, final UploadCallback callback) {
        if (uploadTask != null && !uploadTask.isCancelled() && !uploadTask.isDone()) {
            notifyUploadFailed(callback, KwaiLogConstant.Error.FREQUENCE_EXCEED.getCode(), KwaiLogConstant.Error.FREQUENCE_EXCEED.getMsg());
            return;
        }
        if (ensureInitialized(false)) {

            uploadTask = TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {

                    try {
                        LogUploader.uploadZip(appContext, buildUploadParams(), new UploadCallback() {
                            @Override
                            public void onProgress(long totalBytes, long currentBytes) {
                                notifyUploadProgress(callback, totalBytes, currentBytes);
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                notifyUploadFailed(callback, errorCode, msg);
                            }

                            @Override
                            public void onSuccess() {
                                notifyUploadSuccess(callback);
                            }
                        });
                    } catch (JSONException e) {
                        logWithLevel(16, e.getStackTrace().toString(), "updaload");
                    }
                }

                @NonNull
                private UploadParams buildUploadParams() throws JSONException {
                    UploadParams params = new UploadParams();
                    params.appId = config.getAppId();
                    params.userId = config.getUserId();
                    params.logDirectory = config.getLogDirectory();
                    params.sessionId = config.getSessionId();
                    params.token = config.getFilePath();
                    params.deviceId = config.getDeviceId();
                    params.sys = Build.VERSION.RELEASE;
                    params.mod = AppUtils.getDeviceModelName();
                    params.appVersion = AppUtils.getVersionName();
                    params.extraInfo = extra;
                    return params;
                }
            });
        } else {
            notifyUploadFailed(callback, KwaiLogConstant.Error.NOT_INIT.getCode(), KwaiLogConstant.Error.NOT_INIT.getMsg());
        }
    }

    /**
     * Each notify method drops a null callback and posts the call to the main looper. Callers
     * therefore receive results on the UI thread, in posting order, whatever thread the uploader
     * used.
     */
    private static void notifyUploadFailed(final UploadCallback callback, final int errorType, final String msg) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorType, msg);
            }
        });
    }

    private static void notifyUploadSuccess(final UploadCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void notifyUploadProgress(final UploadCallback callback, final long total, final long current) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(total, current);
            }
        });
    }

    /**
     * Levels are single bits within the config's level mask: 2 info, 4 debug, 8 warn, 16 error.
     */
    public static void logInfo(String tag, String log) {
        logWithLevel(2, log, tag);
    }

    public static void logError(String tag, String log) {
        logWithLevel(16, log, tag);
    }

    public static void logWarn(String tag, String log) {
        logWithLevel(8, log, tag);
    }

    public static void logDebug(String tag, String log) {
        logWithLevel(4, log, tag);
    }

    private static void logWithLevel(int level, String log, String tag) {
        writeLog(level, log, tag, null);
    }

    /**
     * When the service is connected, the entry is written to file and then every queued entry is
     * sent before this one, so the service sees them in call order. The queue is copied and
     * cleared under the lock but sent outside it, so other threads do not wait on binder calls.
     * Otherwise the entry is still written to file once init has set a config, then queued. Each
     * call while disconnected also asks for the bind again through ensureInitialized.
     */
    private static void writeLog(int level, String log, String tag, Throwable throwable) {
        if (ensureInitialized(true)) {
            if (config.isFileLogEnabled()) {
                logWriter.write(level, Thread.currentThread(), System.currentTimeMillis(), config.getModuleName() + tag, log, throwable);
            }
            List<PendingLog> logs = null;
            synchronized (pendingLogs) {
                logs = new ArrayList<>(pendingLogs);
                pendingLogs.clear();
            }
            for (PendingLog pendingLog : logs) {
                sendToService(pendingLog.level, pendingLog.message, pendingLog.tag);
            }
            sendToService(level, log, tag);
        } else {
            if (config != null && config.isFileLogEnabled()) {
                logWriter.write(level, Thread.currentThread(), System.currentTimeMillis(), config.getModuleName() + tag, log, throwable);
            }
            cacheLog(level, log, tag);
        }
    }

    private static void cacheLog(int level, String log, String tag) {
        PendingLog pendingLog = new PendingLog();
        pendingLog.level = level;
        pendingLog.tag = tag;
        pendingLog.message = log;

        synchronized (pendingLogs) {
            pendingLogs.add(pendingLog);
        }


    }

    /**
     * Builds message 1 with the level, process name, module-prefixed tag and text. Any failure,
     * such as a dead binder or a messenger cleared by a disconnect, puts the entry back in the
     * queue for the next flush.
     */
    private static void sendToService(int level, String log, String tag) {
        Message msg = Message.obtain(workHandler, 1);
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putString("process_name", SystemInfo.getCurrentProcessName(appContext));
        bundle.putString("tag", config.getModuleName() + tag);
        bundle.putString("msg", log);
        msg.setData(bundle);

        try {
            messenger.send(msg);
        } catch (Exception e) {
            cacheLog(level,log,tag);
        }

    }


    /**
     * Returns false when init has not run. With ensureService, a missing messenger starts a new
     * bind and still returns false, because binding finishes later; the caller then queues its
     * entry.
     */
    private static boolean ensureInitialized(boolean ensureService) {
        if (config == null || appContext == null) {
            Log.e("KwaiLog", "sConfig is null, please call init()");
            return false;
        }
        if (ensureService && messenger == null) {
            LogService.bind(appContext, config.getLogDirectory(), config.getModuleName(), config.getLogLevelMask(), serviceConnection);
            return false;
        }
        return true;
    }

    /**
     * Handles only message 3: a failure with the callback in obj, the code in arg1 and an empty
     * message. The notify methods use post rather than messages.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:

                    UploadCallback callback = (UploadCallback) msg.obj;
                    if (callback != null) {
                        callback.onFailure(msg.arg1, "");
                    }
                    break;


            }
        }
    };

    /**
     * Runs on the main thread. Clearing messenger on disconnect sends later entries back to the
     * queue until the service reconnects.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            messenger = new Messenger(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            messenger = null;
        }
    };

    /**
     * Used for notice-triggered uploads; it only reports progress and results into the log itself.
     */
    private static UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onProgress(long total, long progress) {
            logInfo("KwaiLog", String.format("push upload log: %d/%d", progress, total));
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            logInfo("KwaiLog", String.format("push upload log failed: %d: %s", errorCode, msg));

        }

        @Override
        public void onSuccess() {

            logInfo("KwaiLog", "push upload log success!");
        }
    };

    private static NoticeAcceptListener noticeListener = new NoticeAcceptListener() {
        @Override
        public void onNoticeAccept(String action, String source, String extra) {
            handleUploadNotice(action, extra);
        }
    };

    /**
     * Routes "uploadlog" notices to handleUploadNotice and ignores the source argument. init must
     * run first, since the handler reads config.
     */
    public static void registerNoticeListener() {
        KwaiSignalManager.getInstance().registerNoticeListener(noticeListener, "uploadlog");
    }


}
