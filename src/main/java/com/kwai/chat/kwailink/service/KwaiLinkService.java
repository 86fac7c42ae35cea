/*
 * Hosts the long-lived link connection as an Android service and hands clients a shared binder.
 * onCreate fills in the application context if it is missing and installs a crash handler that
 * counts crashes in a persisted record. It then initializes configuration, the environment and the
 * session manager, and broadcasts to the client app that the service was created. onStartCommand
 * reads the same crash record to decide whether the system should restart the service. Unbinding
 * marks the state as background, and destroying the service releases the binder.
 */
package com.kwai.chat.kwailink.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.kwai.chat.kwailink.client.KwaiLinkNotifyClientBroadcastReceiver;
import com.kwai.chat.kwailink.session.SessionManager;

import unnamed.AppConfig;
import unnamed.BackgroundState;
import unnamed.CrashRecord;
import unnamed.CrashRecordStore;
import unnamed.KwaiLinkBinder;
import unnamed.LinkEnvironment;
import unnamed.Logger;

public class KwaiLinkService extends Service {
    private static final String TAG = "KwaiLinkService";

    @Override
    public void onCreate() {
        long t1 = SystemClock.elapsedRealtime();
        super.onCreate();

        // Later steps, including the creation broadcast, read the context through
        // AppConfig.getContext().
        if (AppConfig.getContext() == null) {
            AppConfig.setContext(getBaseContext());
        }

        // The previous handler is captured before being replaced, so after the crash is counted
        // the normal crash handling still runs.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CrashRecord report = CrashRecordStore.load();
                // With no stored record yet, counting starts from a freshly reset one.
                if (report == null) {
                    report = new CrashRecord();
                    report.reset();
                }
                report.increase();
                CrashRecordStore.save(report);

                Logger.d(TAG, "KwaiLinkService crash " + report.getCount() + e.toString());

                if (defaultHandler != null)
                    defaultHandler.uncaughtException(t, e);
            }
        });


        Logger.d(TAG, "KwaiLinkService onCreate this=" + this);

        AppConfig.initialize();

        LinkEnvironment.init();

        SessionManager.getInstance();

        //通知宿主，长连接service创建
        try {
            Intent startIntent = new Intent("com.kwai.chat.kwailink.ACTION_LINK_SERVICE_CREATED");
            // The intent names the notify receiver class explicitly and is limited to the client
            // package, so only that receiver gets it; the extra carries the send time on the
            // elapsed-realtime clock.
            startIntent.setClassName(AppConfig.getContext().getPackageName(), KwaiLinkNotifyClientBroadcastReceiver.class.getName());
            startIntent.putExtra("extra_act_time", SystemClock.elapsedRealtime());

            startIntent.setPackage(AppConfig.getClientAppInfo().getAppPackageName());

            getApplication().sendBroadcast(startIntent);
        } catch(Throwable e) {
            Logger.e(TAG, e);
        }
        
        long t2 = SystemClock.elapsedRealtime();
        Logger.d(TAG, "KwaiLinkService onCreate end. cost " + (t2 - t1));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "KwaiLinkService onStartCommand");
        CrashRecord report = CrashRecordStore.load();
        if (report != null) {
            // A recent record with more than three crashes, e.g. a count of 4, makes the service
            // not sticky so the system will not keep restarting it; a count of 3 falls through.
            if (report.isRecent() && report.getCount() > 3) {
                Logger.i(TAG, "KwaiLinkService onStartCommand  2");
                return START_NOT_STICKY;
            }
        }

        // Otherwise the service is sticky only while the app is not marked as background.
        if (BackgroundState.isBackground()) {
            return START_NOT_STICKY;
        } else {
            return START_STICKY;
        }
    }

    @Override
    public void onRebind(Intent intent) {
        // The binder returned by onBind is discarded here; rebinding only repeats its logging.
        onBind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "KwaiLinkService onBind");
        return KwaiLinkBinder.getInstance();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(TAG, "KwaiLinkService onUnbind");
        BackgroundState.setBackground(true);
        // Returning true asks the system to call onRebind when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "KwaiLinkService onDestroy this=" + this);
        KwaiLinkBinder.getInstance().release();
    }
}
