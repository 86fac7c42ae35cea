/*
 * Exposes the link service over Binder as a process-wide singleton and forwards most remote calls
 * straight to the session, account, server-switching and monitoring singletons. Link events raised
 * inside the service enter through the notify methods, which post one message per event type to a
 * lazily created callback thread. That thread delivers each message to every registered remote
 * LinkEventCallback under the list lock and unregisters callbacks whose process has died. When no
 * callback accepted the event, it falls back to an explicit broadcast intent. release tears down
 * the list and the thread and clears the singleton, after which this instance drops all
 * notifications.
 */
package unnamed;

import android.content.Intent;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;

import com.kwai.chat.kwailink.client.KwaiLinkNotifyClientBroadcastReceiver;
import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushTokenInfo;
import com.kwai.chat.kwailink.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class KwaiLinkBinder extends KwaiLinkService.Stub {
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built binder
     * that another thread published.
     */
    private static volatile KwaiLinkBinder sInstance;
    /**
     * Guarded by its own monitor both in registerCallback and in CallbackThread.handleMessage, so
     * a registration never interleaves with a running broadcast.
     */
    private final RemoteCallbackList<LinkEventCallback> mListenerList = new RemoteCallbackList<>();
    /**
     * Set once by release; after that, ensureCallbackThread refuses to create a thread, so this
     * instance stays silent.
     */
    private volatile boolean mHasReleased = false;
    /**
     * Created on the first notification and guarded by this; it is null before that and after
     * release.
     */
    private CallbackThread mCallbackThread;

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists, and
     * the second check stops two racing threads from each building one. A call after release
     * builds a fresh binder.
     */
    public static final KwaiLinkBinder getInstance() {
        if (sInstance == null) {
            synchronized (KwaiLinkBinder.class) {
                if (sInstance == null) {
                    sInstance = new KwaiLinkBinder();
                }
            }
        }
        return sInstance;
    }

    private KwaiLinkBinder() {
    }

    /**
     * Returns null once released, which is why every notify method tests the result before using
     * it. The notify methods already hold this lock, and the reentrant monitor lets them call this
     * repeatedly.
     */
    private CallbackThread ensureCallbackThread() {
        synchronized (this) {
            if (!mHasReleased && mCallbackThread == null) {
                mCallbackThread = new CallbackThread();
            }
            return mCallbackThread;
        }
    }

    @Override
    public void initSession(String name, String st, String sId) throws RemoteException {
        // The account is stored before the monitor base info is built, so the user id read back
        // from LinkManager below is read after this update.
        LinkManager.getInstance().setAccount(name, st, sId);
        MonitorDispatcher.setBaseInfo(AppConfig.getClientAppInfo().getAppId(),
                AppConfig.getClientAppInfo().getAppReleaseChannel(),
                DeviceInfo.getDeviceId(ProcessInfo.of(AppConfig.getContext())),
                LinkManager.getInstance().getUserId(),
                AppConfig.getClientAppInfo().getAppVersionName(),
                AppConfig.getReportUrl()
        );
        Logger.info(TAG, "init uid=" + name);
    }

    @Override
    public void reportSocketEvent(String name, String st, String sId, int appId) throws RemoteException {
        // Same as initSession, except that the caller's app id is written first, so the monitor
        // base info below carries the new app id rather than the previous one.
        LinkManager.getInstance().setAccount(name, st, sId);
        AppConfig.getClientAppInfo().setAppId(appId);
        MonitorDispatcher.setBaseInfo(AppConfig.getClientAppInfo().getAppId(),
                AppConfig.getClientAppInfo().getAppReleaseChannel(),
                DeviceInfo.getDeviceId(ProcessInfo.of(AppConfig.getContext())),
                LinkManager.getInstance().getUserId(),
                AppConfig.getClientAppInfo().getAppVersionName(),
                AppConfig.getReportUrl()
        );
        Logger.info(TAG, "initWithAppId uid=" + name + ", appId=" + appId);
    }

    @Override
    public void registerPushCallback(PacketReceiveCallback listener) throws RemoteException {
        // Packet callbacks go to PacketDispatcher, not to mListenerList, so they receive no link
        // events and are never pruned by the callback thread.
        PacketDispatcher.getInstance().registerPacketCallback(listener);
        Logger.info(TAG, "setPRCB callback=" + listener);
    }

    @Override
    public void registerCallback(LinkEventCallback listener) throws RemoteException {
        synchronized (mListenerList) {
            mListenerList.register(listener);
        }
        // After registering, the current session status is pushed as a change from -1 so that a
        // new listener learns the state at once. The message goes to every registered listener and
        // replaces any connection-state message still pending.
        Logger.info(TAG, "setLECB callback=" + listener);

        // notify connection state changed
        notifyConnectionStateChanged(-1, getSessionStatus());
    }

    @Override
    public void registerStateCallback(
            PushNoticeCallback listener) throws RemoteException {
        PacketDispatcher.getInstance().registerPushCallback(listener);
        Logger.info(TAG, "setPNCB callback=" + listener);
    }

    @Override
    public void sendPacketWithRetry(PacketData packetData, int timeout,
            int retry, final PacketCallback listener, boolean allowProcessor) throws RemoteException {
        // A null listener is passed down as null; otherwise the remote callback is wrapped. A
        // RemoteException from a client that has gone away is swallowed, so the session code sees
        // a normal return.
        SessionManager.getInstance().sendData(packetData, timeout, retry, listener == null ? null : new PacketSendListener() {

            @Override
            public void onPacketSent(PacketData packetData) {
                if (listener != null) {
                    try {
                        listener.onResponse(packetData);
                    } catch (RemoteException e) {
                    }
                }
            }

            @Override
            public void onPacketFailed(int errorCode, PacketData packetData) {
                if (listener != null) {
                    try {
                        // A failure that comes without a packet reports an empty message, e.g.
                        // onPacketFailed(code, null) becomes onFailed(code, "").
                        listener.onFailed(errorCode, packetData == null ? "" : packetData.getErrorMsg());
                    } catch (RemoteException e) {
                    }
                }
            }
        }, allowProcessor);
    }

    @Override
    public void setForegroundState(final boolean isBackground) throws RemoteException {
        BackgroundState.setBackground(isBackground);
        Logger.info(TAG, "setBackground isBackground=" + isBackground);
    }

    @Override
    public int getConnectionState() throws RemoteException {
        // Returns the process id of the process hosting this binder, read with Process.myPid, not
        // a value taken from SessionManager.
        return android.os.Process.myPid();
    }

    @Override
    public boolean isConnected() throws RemoteException {
        // Both parts are required: a service token without a user id, or a user id without a
        // token, gives false.
        return LinkManager.getInstance().hasServiceToken() && LinkManager.getInstance().hasUserId();
    }

    @Override
    public int getSessionStatus() throws RemoteException {
        return SessionManager.getInstance().getSessionStateCode();
    }

    @Override
    public void reconnect() throws RemoteException {
        // Only logs the session off; nothing here opens it again.
        SessionManager.getInstance().logoff();
        Logger.info(TAG, "logoff");
    }

    @Override
    public void uploadPushTokens(List<PushTokenInfo> pushTokenList) throws RemoteException {
        SessionManager.getInstance().updatePushTokens(pushTokenList);
        Logger.info(TAG, "setPushTokenList list.size=" + (pushTokenList == null ? 0 : pushTokenList
                .size()));
    }

    @Override
    public void resetSession() {
        SessionManager.getInstance().forceOpen();
        Logger.info(TAG, "forceReconnet");
    }

    @Override
    public void setDeviceId(String dumpPath) throws RemoteException {

        try {
            // Writes an hprof heap dump of this process to the path the caller gives. An
            // IOException or any other failure is only logged, so the caller cannot tell whether a
            // file was written.
            Debug.dumpHprofData(dumpPath);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void closeConnection() throws RemoteException {
        // Logs off through reconnect first, then resets server selection, then flushes pending
        // monitor data.
        reconnect();
        ServerSwitcher.getInstance().reset();
        MonitorDispatcher.flush();
        Logger.info(TAG, "resetKwaiLink");
    }

    @Override
    public void sendPacket(PacketData packetData) throws RemoteException {
        // Cancels the given packet in SessionManager; nothing is sent from here.
        SessionManager.getInstance().cancelPacket(packetData);
        Logger.info(TAG, "cancelSend");
    }

    @Override
    public void updateServerInfo(String env, KwaiLinkDefaultServerInfo kwaiLinkDefaultServerInfo) {
        try {
            // Acts only when the environment changes, so passing the current one leaves the
            // connection up. The connection is closed before the environment is saved and the
            // switcher is retargeted. Any exception is swallowed, which skips the remaining steps
            // without telling the caller.
            if (!ServerSwitcher.getInstance().isSameEnvironment(env)) {
                closeConnection();
                AppConfig.getEnvironmentConfig().saveEnvironment(env);
                ServerSwitcher.getInstance().setEnvironment(env);
                ServerSwitcher.getInstance().setDefaultServerInfo(kwaiLinkDefaultServerInfo);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void updateForegroundState(boolean isBackground, int id) {
        // Passes both the flag and the id to BackgroundState, unlike setForegroundState, which
        // sends only the flag.
        BackgroundState.setBackgroundState(isBackground, id);
    }

    @Override
    public String getSessionId() {
        // Formats the master address as host:port, e.g. ("host", 443) gives "host:443"; returns
        // null when SessionManager has no master address.
        Pair<String, Integer> masterAddress = SessionManager.getInstance().getMasterAddress();
        if (masterAddress != null) {
            return masterAddress.first + ":" + masterAddress.second;
        }
        return null;
    }

    @Override
    public long getLastActiveTime() {
        return ServerClock.getInstance().getLastActiveTime();
    }

    public void release() {
        // Killing the list first drops all callbacks and stops new registrations before the thread
        // is shut down. Clearing sInstance last lets getInstance build a fresh binder later.
        mListenerList.kill();
        synchronized (this) {
            if (mCallbackThread != null) {
                mCallbackThread.shutdown();
            }
            mCallbackThread = null;
            mHasReleased = true;
        }
        synchronized (KwaiLinkBinder.class) {
            sInstance = null;
        }
    }

    public void notifyGetServiceToken() {
        synchronized (this) {
            // Returns quietly when this instance is released or the thread is not running.
            // Removing any pending message of the same type before sending coalesces bursts: three
            // calls made before the thread runs deliver one event.
            if (ensureCallbackThread() != null && ensureCallbackThread().isRunning()) {
                Handler handler = ensureCallbackThread().getHandler();
                if (handler != null) {
                    handler.removeMessages(MSG_GET_SERVICE_TOKEN);
                    handler.sendEmptyMessage(MSG_GET_SERVICE_TOKEN);
                }
            }
        }
    }

    public void notifyInvalidPacket() {
        synchronized (this) {
            if (ensureCallbackThread() != null && ensureCallbackThread().isRunning()) {
                Handler handler = ensureCallbackThread().getHandler();
                if (handler != null) {
                    handler.removeMessages(MSG_INVALID_PACKET);
                    handler.sendEmptyMessage(MSG_INVALID_PACKET);
                }
            }
        }
    }

    public void notifyInvalidServiceToken() {
        synchronized (this) {
            if (ensureCallbackThread() != null && ensureCallbackThread().isRunning()) {
                Handler handler = ensureCallbackThread().getHandler();
                if (handler != null) {
                    handler.removeMessages(MSG_INVALID_SERVICE_TOKEN);
                    handler.sendEmptyMessage(MSG_INVALID_SERVICE_TOKEN);
                }
            }
        }
    }

    public void notifyConnectionStateChanged(int oldState, int newState) {
        synchronized (this) {
            if (ensureCallbackThread() != null && ensureCallbackThread().isRunning()) {
                Handler handler = ensureCallbackThread().getHandler();
                if (handler != null) {
                    // Coalescing keeps only the newest pair of states. If (1,2) is still pending
                    // when (2,3) arrives, listeners see only old 2 and new 3, never the change
                    // from 1 to 2.
                    handler.removeMessages(MSG_CONNECT_STATE);
                    // arg1 carries the old state and arg2 the new one; both switches in
                    // handleMessage read them in that order.
                    Message msg = ensureCallbackThread().getHandler().obtainMessage(MSG_CONNECT_STATE);
                    msg.arg1 = oldState;
                    msg.arg2 = newState;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public void notifyRelogin(int code, String msg) {
        synchronized (this) {
            if (ensureCallbackThread() != null && ensureCallbackThread().isRunning()) {
                Handler handler = ensureCallbackThread().getHandler();
                if (handler != null) {
                    // Only the latest code and text survive; an earlier relogin that is still
                    // queued is dropped.
                    handler.removeMessages(MSG_RELOGIN);
                    Message message = ensureCallbackThread().getHandler().obtainMessage(MSG_RELOGIN);
                    message.arg1 = code;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        }
    }

    public void notifyIgnoreActionDueToLogoff() {
        synchronized (this) {
            if (ensureCallbackThread() != null && ensureCallbackThread().isRunning()) {
                Handler handler = ensureCallbackThread().getHandler();
                if (handler != null) {
                    handler.removeMessages(MSG_IGNORE_ACTION_DUE_TO_LOGOFF);
                    handler.sendEmptyMessage(MSG_IGNORE_ACTION_DUE_TO_LOGOFF);
                }
            }
        }
    }

    private static final String TAG = "KLSBinder";
    /**
     * Message codes shared by the notify methods and by both switches in handleMessage; each code
     * maps to one callback method and one broadcast action.
     */
    static final int MSG_INVALID_SERVICE_TOKEN = 1;
    static final int MSG_RELOGIN = 2;
    static final int MSG_CONNECT_STATE = 3;
    static final int MSG_INVALID_PACKET = 4;
    static final int MSG_GET_SERVICE_TOKEN = 5;
    static final int MSG_IGNORE_ACTION_DUE_TO_LOGOFF = 6;

    /**
     * Handles the messages that the notify methods post through its handler, so remote callbacks
     * run here rather than on the notifying thread.
     */
    class CallbackThread extends LooperThread {
        public CallbackThread() {
            super("CallbackHandlerThread");
        }

        @Override
        protected void handleMessage(Message msg) {
            // Becomes true when at least one listener took the event. It stays false when no
            // listener is registered, which triggers the broadcast below.
            boolean success = false;
            int cnt;
            synchronized (mListenerList) {
                try {
                    List<LinkEventCallback> removeList = null;
                    // The count is a snapshot for this broadcast, and beginBroadcast must be
                    // paired with finishBroadcast. Dead listeners are therefore only collected
                    // here and are unregistered after finishBroadcast.
                    cnt = mListenerList.beginBroadcast();
                    for (int i = 0; i < cnt; i++) {
                        LinkEventCallback listener = mListenerList.getBroadcastItem(i);
                        boolean notified = true;
                        try {
                            switch (msg.what) {
                                case MSG_INVALID_SERVICE_TOKEN:
                                    listener.onInvalidServiceToken();
                                    Logger.info(TAG, "onLinkInvalidST success");
                                    break;
                                case MSG_RELOGIN:
                                    listener.onRelogin(msg.arg1, (String) msg.obj);
                                    Logger.info(TAG, "onLinkRelogin success code=" + msg.arg1 + ", reason=" + msg.obj);
                                    break;
                                case MSG_CONNECT_STATE:
                                    listener.onConnectionStateChanged(msg.arg1, msg.arg2);
                                    Logger.info(TAG, "onLinkConnSChanged success old=" + msg.arg1 + ", new=" + msg.arg2);
                                    break;
                                case MSG_INVALID_PACKET:
                                    listener.onInvalidPacket();
                                    Logger.info(TAG, "onLinkInvalidPacket success");
                                    break;
                                case MSG_GET_SERVICE_TOKEN:
                                    listener.onGetServiceToken();
                                    Logger.info(TAG, "onLinkGetST success");
                                    break;
                                case MSG_IGNORE_ACTION_DUE_TO_LOGOFF:
                                    listener.onIgnoreActionDueToLogoff();
                                    Logger.info(TAG, "onLinkIgnoreActDueToLogoff success");
                                    break;
                                default:
                                    // An unknown code reaches no listener. It also matches no
                                    // action below, so no broadcast is sent either.
                                    notified = false;
                                    break;
                            }
                        } catch (RemoteException e) {
                            // A RemoteException means the listener's process is gone, so that
                            // listener is unregistered after the loop. Other exceptions are only
                            // logged, and the listener is kept.
                            notified = false;
                            if (removeList == null) {
                                removeList = new ArrayList<>();
                            }
                            removeList.add(listener);
                        } catch (Exception e) {
                            notified = false;
                            Logger.error(TAG, e.toString());
                        }
                        // one notified listener is enough to skip the broadcast fallback
                        if (notified) {
                            success = true;
                        }
                    }
                    mListenerList.finishBroadcast();
                    if (removeList != null) {
                        for (LinkEventCallback l : removeList) {
                            mListenerList.unregister(l);
                        }
                    }
                } catch (Exception e) {
                    // A failure in the broadcast machinery itself is only logged; success keeps
                    // whatever value it had reached, so the intent fallback can still run.
                    Logger.error(TAG, e.toString());
                }
            }

            // The fallback carries the message data as extras: the relogin code in extra_code and
            // its text in extra_msg, and the states in extra_old_state and extra_new_state.
            if (!success) {
                try {
                    Intent intent = null;
                    switch (msg.what) {
                        case MSG_INVALID_SERVICE_TOKEN: {
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_INVALID_SERVICE_TOKEN");
                        }
                        break;
                        case MSG_RELOGIN: {
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_RELOGIN");
                            intent.putExtra("extra_code", msg.arg1);
                            intent.putExtra("extra_msg", (String) msg.obj);
                        }
                        break;
                        case MSG_CONNECT_STATE: {
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_SESSION_MANAGER_STATE_CHANGED");
                            intent.putExtra("extra_old_state", msg.arg1);
                            intent.putExtra("extra_new_state", msg.arg2);
                            Logger.info(TAG, "onLinkConnSChanged by broadcast old=" + msg.arg1 + ", new=" + msg.arg2);
                        }
                        break;
                        case MSG_INVALID_PACKET: {
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_INVALID_PACKET");
                        }
                        break;
                        case MSG_GET_SERVICE_TOKEN: {
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_GET_SERVICE_TOKEN");
                        }
                        break;
                        case MSG_IGNORE_ACTION_DUE_TO_LOGOFF: {
                            intent = new Intent("com.kwai.chat.kwailink.ACTION_IGNORE_ACTION_DUE_TO_LOGOFF");
                        }
                        break;
                    }

                    if (intent != null) {
                        // The intent names the notify receiver by class within this context's
                        // package and is restricted to the client app package. extra_act_time is
                        // stamped with elapsedRealtime so the receiver can tell how old the event
                        // is.
                        intent.setClassName(AppConfig.getContext().getPackageName(), KwaiLinkNotifyClientBroadcastReceiver.class.getName());
                        intent.putExtra("extra_act_time", SystemClock.elapsedRealtime());
                        intent.setPackage(AppConfig.getClientAppInfo().getAppPackageName());
                        AppConfig.getContext().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        }
    }
}
