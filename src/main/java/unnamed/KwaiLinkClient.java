/*
 * Keeps one binding to the link service and sends every call through call(), which queues the call
 * while no service is bound and replays the queue once onServiceConnected stores the binder.
 * Listener registrations are also kept in registrations and sent again on each new binding, ahead
 * of the queued calls. Static listener lists, fed by onBroadcast, form a separate path for events
 * the service sends as broadcasts. Requests either block on a latch for the reply (sendPacket) or
 * go through a callback (sendPacketAsync); both fail at once when unbound instead of queuing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.kwai.chat.kwailink.data.PacketData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Client of the link service (com.kwai.chat.kwailink.service.KwaiLinkService, own process). An
 * instance binds the service and forwards calls to it; calls made while unbound wait for the
 * binding. Listeners registered statically get what the service broadcasts when no bound
 * callback took it (KwaiLinkNotifyClientBroadcastReceiver).
 */
public class KwaiLinkClient {
    private static final String TAG = "KwaiLinkClient";
    /** Failure code of requests made while the service is not bound. */
    private static final int ERROR_NO_SERVICE = -1001;
    /** Notice key of the log-upload notice. */
    private static final String NOTICE_UPLOAD_LOG = "uploadlog";

    /**
     * Static, shared by all instances and filled only through addIfAbsent; copy-on-write, so
     * onBroadcast can iterate while another thread registers.
     */
    private static final List<ServiceCreatedListener> serviceCreatedListeners = new CopyOnWriteArrayList<>();
    private static final List<LinkStateListener> linkStateListeners = new CopyOnWriteArrayList<>();
    private static final List<PacketListener> packetListeners = new CopyOnWriteArrayList<>();
    private static final List<PushNotifierListener> pushListeners = new CopyOnWriteArrayList<>();
    /**
     * Set by attachClient; volatile, so a client set on one thread is seen on others.
     */
    private static volatile KwaiLinkClient attachedClient;
    private static volatile boolean heartbeatEnabled;
    /**
     * Read on each send as the service's allowCache argument.
     */
    private static volatile boolean retryEnabled;
    private static volatile boolean reportEnabled;

    private final Context context;
    private final ServiceConnectedListener connectedListener;
    private final ServiceDiedListener diedListener;
    /**
     * Null while unbound. Methods read it once into a local, so a disconnect in mid-call cannot
     * turn it null between the check and the use.
     */
    private volatile KwaiLinkService service;
    /** Calls waiting for the binding. */
    private final List<ServiceCall> pendingCalls = new ArrayList<>();
    /** Callback registrations, made again on every new binding. */
    private final Map<Object, ServiceCall> registrations = new ConcurrentHashMap<>();

    /**
     * One deferred binder call; invoke catches and logs its RemoteException.
     */
    private interface ServiceCall {
        void run(KwaiLinkService service) throws RemoteException;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface returns the object itself when the service runs in this process, else a
            // Proxy.
            KwaiLinkService bound = KwaiLinkService.Stub.asInterface(binder);
            List<ServiceCall> calls;
            // Setting service and draining the queue under the lock that call() uses means a
            // concurrent call either sees no service and is queued before this drain, or sees the
            // new service and runs directly.
            synchronized (pendingCalls) {
                service = bound;
                calls = new ArrayList<>(registrations.values());
                calls.addAll(pendingCalls);
                pendingCalls.clear();
            }
            // Run outside the lock, so blocking binder calls do not stall threads entering call();
            // registrations go first, then queued calls in arrival order.
            for (ServiceCall call : calls) {
                invoke(bound, call);
            }
            Logger.info(TAG, "link service connected");
            // The listener is told only after the replay has been sent.
            connectedListener.onKwaiLinkServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on, calls queue again until the next onServiceConnected; registrations are
            // kept for that replay.
            service = null;
            Logger.warn(TAG, "link service died");
            diedListener.onKwaiLinkServiceDied();
        }
    };

    public KwaiLinkClient(Context context, ServiceConnectedListener connectedListener, ServiceDiedListener diedListener) {
        // Application context, so the binding does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.connectedListener = connectedListener;
        this.diedListener = diedListener;
        Intent intent = new Intent(this.context, com.kwai.chat.kwailink.service.KwaiLinkService.class);
        // BIND_AUTO_CREATE starts the service if needed; a failed bind is only logged, service
        // stays null, and calls keep queuing.
        if (!this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Logger.error(TAG, "cannot bind the link service");
        }
    }

    /**
     * The client the app works with.
     */
    public static void attachClient(KwaiLinkClient client) {
        attachedClient = client;
    }

    public static void enableHeartbeat(boolean enable) {
        heartbeatEnabled = enable;
    }

    /**
     * With retry on, requests wait for a registered link instead of failing at once.
     */
    public static void enableRetry(boolean enable) {
        retryEnabled = enable;
    }

    public static void enableReport(boolean enable) {
        reportEnabled = enable;
    }

    public static void registerServiceCreatedListener(ServiceCreatedListener listener) {
        addIfAbsent(serviceCreatedListeners, listener);
    }

    public static void registerLinkStateListener(LinkStateListener listener) {
        addIfAbsent(linkStateListeners, listener);
    }

    public static void registerPacketListener(PacketListener listener) {
        addIfAbsent(packetListeners, listener);
    }

    public static void registerPushListener(PushNotifierListener listener) {
        addIfAbsent(pushListeners, listener);
    }

    /**
     * Sending works once the link is registered (state 2).
     */
    public static boolean isConnectStateAvailable(int state) {
        return state == 2;
    }

    private static <T> void addIfAbsent(List<T> list, T item) {
        // Null, and a listener already present by equals, are ignored.
        if (item != null && !list.contains(item)) {
            list.add(item);
        }
    }

    /**
     * A broadcast of the link service, sent when no bound callback took the event.
     */
    public static void onBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            // An intent without an action is dropped.
            return;
        }
        switch (action) {
            case "com.kwai.chat.kwailink.ACTION_LINK_SERVICE_CREATED":
                for (ServiceCreatedListener listener : serviceCreatedListeners) {
                    listener.onServiceCreated();
                }
                break;
            case "com.kwai.chat.kwailink.ACTION_INVALID_SERVICE_TOKEN":
                for (LinkStateListener listener : linkStateListeners) {
                    listener.onLinkEventInvalidServiceToken();
                }
                break;
            case "com.kwai.chat.kwailink.ACTION_RELOGIN":
                for (LinkStateListener listener : linkStateListeners) {
                    // Missing extras give code 0 and a null message.
                    listener.onLinkEventRelogin(intent.getIntExtra("extra_code", 0), intent.getStringExtra("extra_msg"));
                }
                break;
            case "com.kwai.chat.kwailink.ACTION_SESSION_MANAGER_STATE_CHANGED":
                for (LinkStateListener listener : linkStateListeners) {
                    // A missing state extra reads as -1, outside the 0 to 2 range that
                    // getConnectState reports.
                    listener.onLinkEventConnectStateChanged(intent.getIntExtra("extra_old_state", -1),
                            intent.getIntExtra("extra_new_state", -1));
                }
                break;
            case "com.kwai.chat.kwailink.ACTION_INVALID_PACKET":
                for (LinkStateListener listener : linkStateListeners) {
                    listener.onLinkEventInvalidPacket();
                }
                break;
            case "com.kwai.chat.kwailink.ACTION_GET_SERVICE_TOKEN":
                for (LinkStateListener listener : linkStateListeners) {
                    listener.onLinkEventGetServiceToken();
                }
                break;
            case "com.kwai.chat.kwailink.ACTION_IGNORE_ACTION_DUE_TO_LOGOFF":
                for (LinkStateListener listener : linkStateListeners) {
                    listener.onLinkEventIgnoreActionDueToLogoff();
                }
                break;
            case "com.kwai.chat.kwailink.ACTION_PUSH_NOTIFIER":
                for (PushNotifierListener listener : pushListeners) {
                    // Each push listener gets the notice parsed separately; a missing extra_data
                    // is dropped inside dispatchNotice.
                    dispatchNotice(listener, intent.getStringExtra("extra_data"));
                }
                break;
            case "com.kwai.chat.kwailink.ACTION_DISPATCH_MSG": {
                // The framework needs a class loader that knows PacketData to unparcel the list.
                intent.setExtrasClassLoader(PacketData.class.getClassLoader());
                List<PacketData> packets = intent.getParcelableArrayListExtra("extra_dispatch_msg_ary");
                // Without a list, no listener is called.
                if (packets != null) {
                    for (PacketListener listener : packetListeners) {
                        listener.onReceive(packets);
                    }
                }
                break;
            }
            default:
                Logger.warn(TAG, "unknown link broadcast " + action);
        }
    }

    /**
     * A notice is JSON {"key": ..., "value": ...}; "uploadlog" goes to onUploadLog, other keys and
     * text that is not such JSON (with key "") to onOtherPushNotifierData.
     */
    private static void dispatchNotice(PushNotifierListener listener, String notice) {
        if (notice == null) {
            return;
        }
        // Defaults for a notice that is not JSON: empty key and the whole text as value, so
        // "hello" reaches onOtherPushNotifierData("", "hello").
        String key = "";
        String value = notice;
        try {
            JSONObject json = new JSONObject(notice);
            // Valid JSON without these fields gives empty strings: {"value":"v"} goes to
            // onOtherPushNotifierData("", "v"), while {"key":"uploadlog","value":"x"} goes to
            // onUploadLog("x").
            key = json.optString("key", "");
            value = json.optString("value", "");
        } catch (JSONException e) {
            // not a keyed notice, passed on whole
        }
        if (NOTICE_UPLOAD_LOG.equals(key)) {
            listener.onUploadLog(value);
        } else {
            listener.onOtherPushNotifierData(key, value);
        }
    }

    public void login(final String userId, final String serviceToken, final String security) {
        // Queued while unbound and sent once the binding comes up.
        call(new ServiceCall() {
            @Override
            public void run(KwaiLinkService service) throws RemoteException {
                service.initSession(userId, serviceToken, security);
            }
        });
    }

    public void logoff() {
        call(new ServiceCall() {
            @Override
            public void run(KwaiLinkService service) throws RemoteException {
                // Calls the service's reconnect, which its interface note describes as logging the
                // account off.
                service.reconnect();
            }
        });
    }

    public void setBackground(final boolean isBackground) {
        call(new ServiceCall() {
            @Override
            public void run(KwaiLinkService service) throws RemoteException {
                // The flag is passed through unchanged; true means background.
                service.setForegroundState(isBackground);
            }
        });
    }

    /**
     * Whether the link holds an account to sign with; false while unbound.
     */
    public boolean hasSessionKey() {
        // One volatile read, so the null check and the call use the same binder.
        KwaiLinkService s = service;
        try {
            // Backed by the service's isConnected; a dead remote throws RemoteException, which
            // counts as false here.
            return s != null && s.isConnected();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * 0 no connection (also while unbound), 1 connecting, 2 registered.
     */
    public int getConnectState() {
        KwaiLinkService s = service;
        try {
            return s == null ? 0 : s.getSessionStatus();
        } catch (RemoteException e) {
            return 0;
        }
    }

    /**
     * Sends and waits up to timeoutMs (plus a second) for the reply. A failure comes back as a
     * packet with the error code and empty data; null when unbound or nothing came in time.
     */
    public PacketData sendPacket(PacketData packet, int timeoutMs) {
        // Unlike the queued calls, a send made while unbound returns null at once.
        KwaiLinkService s = service;
        if (s == null) {
            return null;
        }
        // A one-element array and a latch carry the reply from the thread that runs the callback
        // to the waiting thread.
        final PacketData[] result = new PacketData[1];
        final CountDownLatch done = new CountDownLatch(1);
        try {
            s.sendPacketWithRetry(packet, timeoutMs, 0, new PacketCallback.Stub() {
                @Override
                public void onResponse(PacketData reply) {
                    result[0] = reply;
                    done.countDown();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    PacketData failed = new PacketData();
                    // The failure is rebuilt as a packet carrying the request's command, so
                    // callers check the error code rather than null.
                    failed.setCommand(packet.getCommand());
                    failed.setErrorCode(errorCode);
                    failed.setErrorMsg(errorMsg);
                    failed.setData(new byte[0]);
                    result[0] = failed;
                    done.countDown();
                }
            }, retryEnabled);
            // Example: timeoutMs 5000 waits up to 6000 ms. On timeout the method returns whatever
            // result holds, null if nothing came.
            if (!done.await(timeoutMs + 1000L, TimeUnit.MILLISECONDS)) {
                Logger.warn(TAG, "no reply in time for " + packet.getCommand());
            }
        } catch (RemoteException e) {
            Logger.warn(TAG, "send failed " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then returns a reply that already arrived,
            // else null.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /**
     * retry is how long (ms) the request may wait for the link, 0 for the default; allowCache
     * lets it wait even with retry switched off.
     */
    public void sendPacketAsync(PacketData packet, int timeoutMs, int retry, final SendCallback callback,
                                boolean allowCache) {
        // Not queued: an unbound client fails the callback synchronously, on the caller's thread,
        // with ERROR_NO_SERVICE.
        KwaiLinkService s = service;
        if (s == null) {
            if (callback != null) {
                callback.onFailed(ERROR_NO_SERVICE, "link service not bound");
            }
            return;
        }
        try {
            // A null callback goes to the service as a null binder, so it has nothing to answer
            // to.
            s.sendPacketWithRetry(packet, timeoutMs, retry, callback == null ? null : new PacketCallback.Stub() {
                @Override
                public void onResponse(PacketData reply) {
                    callback.onResponse(reply);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }, retryEnabled || allowCache);
        } catch (RemoteException e) {
            if (callback != null) {
                // A transport failure is reported with the same code as being unbound, with the
                // exception text as the message.
                callback.onFailed(ERROR_NO_SERVICE, e.toString());
            }
        }
    }

    /**
     * Fire and forget. Every packet the link sends after register is signed with the link key,
     * so withSign cannot turn signing off; it is logged when false.
     */
    public void sendPacketNoCallback(PacketData packet, int timeoutMs, boolean withSign) {
        if (!withSign) {
            Logger.info(TAG, "unsigned send asked for " + packet.getCommand() + ", sending signed");
        }
        // Retry 0 asks for the default window, and allowCache false leaves the cache flag to the
        // global retry switch alone.
        sendPacketAsync(packet, timeoutMs, 0, null, false);
    }

    public void addPacketReceiveListener(final PacketListener listener) {
        // Keyed by the listener object, so adding the same listener twice registers it once.
        if (listener == null || registrations.containsKey(listener)) {
            return;
        }
        // Built once per listener and kept inside the stored registration, so every rebinding
        // hands the service the same callback binder.
        final PacketReceiveCallback.Stub stub = new PacketReceiveCallback.Stub() {
            @Override
            public void onReceive(List<PacketData> packets) {
                listener.onReceive(packets);
            }
        };
        // Stored so every later onServiceConnected replays it, and sent now through call().
        register(listener, new ServiceCall() {
            @Override
            public void run(KwaiLinkService service) throws RemoteException {
                service.registerPushCallback(stub);
            }
        });
    }

    public void addLinkStateListener(final LinkStateListener listener) {
        if (listener == null || registrations.containsKey(listener)) {
            return;
        }
        final LinkEventCallback.Stub stub = new LinkEventCallback.Stub() {
            @Override
            public void onInvalidServiceToken() {
                listener.onLinkEventInvalidServiceToken();
            }

            @Override
            public void onRelogin(int code, String msg) {
                listener.onLinkEventRelogin(code, msg);
            }

            @Override
            public void onConnectionStateChanged(int oldState, int newState) {
                listener.onLinkEventConnectStateChanged(oldState, newState);
            }

            @Override
            public void onInvalidPacket() {
                listener.onLinkEventInvalidPacket();
            }

            @Override
            public void onGetServiceToken() {
                listener.onLinkEventGetServiceToken();
            }

            @Override
            public void onIgnoreActionDueToLogoff() {
                listener.onLinkEventIgnoreActionDueToLogoff();
            }
        };
        register(listener, new ServiceCall() {
            @Override
            public void run(KwaiLinkService service) throws RemoteException {
                service.registerCallback(stub);
            }
        });
    }

    public void addPushNotifierListener(final PushNotifierListener listener) {
        if (listener == null || registrations.containsKey(listener)) {
            return;
        }
        final PushNoticeCallback.Stub stub = new PushNoticeCallback.Stub() {
            @Override
            public void onPushNotice(String notice) {
                // Notices from the bound callback get the same parsing as notices that arrive by
                // broadcast.
                dispatchNotice(listener, notice);
            }
        };
        register(listener, new ServiceCall() {
            @Override
            public void run(KwaiLinkService service) throws RemoteException {
                service.registerStateCallback(stub);
            }
        });
    }

    private void register(Object listener, ServiceCall registration) {
        registrations.put(listener, registration);
        call(registration);
    }

    private void call(ServiceCall call) {
        KwaiLinkService s;
        synchronized (pendingCalls) {
            // Read and enqueue under the lock that onServiceConnected holds while draining.
            s = service;
            if (s == null) {
                pendingCalls.add(call);
                return;
            }
        }
        // Invoked outside the lock.
        invoke(s, call);
    }

    private static void invoke(KwaiLinkService s, ServiceCall call) {
        try {
            // Runs on the caller's thread; a failure is logged and dropped, and nothing is
            // retried.
            call.run(s);
        } catch (RemoteException e) {
            Logger.warn(TAG, "link service call failed " + e);
        }
    }
}
