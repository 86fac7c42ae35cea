package com.kwai.chat.sdk.signal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.logreport.config.LogConstants;
import com.kwai.chat.sdk.logreport.config.UploadSpeedLimit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import unnamed.LinkRuntime;
import unnamed.ErrorReporter;
import unnamed.LogConfig;
import unnamed.AppConfig;
import unnamed.LinkGlobalConfig;
import unnamed.LinkOptions;
import unnamed.KwaiLinkClient;
import unnamed.LinkLogConfig;
import unnamed.ServiceDiedListener;
import unnamed.ServiceConnectedListener;
import unnamed.ServiceCreatedListener;
import unnamed.PacketListener;
import unnamed.PushNotifierListener;
import unnamed.SendCallback;
import unnamed.PushDataListener;
import unnamed.SyncSessionFinishListener;
import unnamed.LinkEventListener;
import unnamed.NoticeAcceptListener;
import unnamed.SendStateListener;
import unnamed.IpUtils;
import unnamed.AppUtils;
import unnamed.UploadSpeedTask;
import unnamed.UploadSpeedManager;
import unnamed.ParamsUtils;
import unnamed.LogMapFactory;
import unnamed.SlowTaskReporter;
import unnamed.ThreadPools;
import unnamed.LinkStateListener;
import unnamed.EventLogger;

/**
 * 托管类
 */
public class KwaiSignalManager {

    /**
     * Directory name under the fixed sdcard path that TMP_DIR is built from.
     */
    private static final String NAME = "app_config";
    private final String TAG = "KwaiSignalManager";

    /**
     * Ports handed to the production default server info in buildDefaultServerInfo.
     */
    private static final int[] PORT_ARRAY = new int[]{443, 80, 14000};

    /**
     * Single port paired with the staging backup address.
     */
    private static final int[] TEST_PORT_ARRAY = new int[]{6443};

    /**
     * Encoded IPv4 address turned into a string by IpUtils.decodeIp for the production backup
     * list; BACKUP_IP_2 is added after it.
     */
    private static final int BACKUP_IP_1 = 794735535;

    private static final int BACKUP_IP_2 = 2019324435;

    /**
     * Staging backup address, decoded both for the staging server list and for the staging report
     * URL.
     */
    private static final int TEST_BACKUP_IP_1 = 171049488;

    /**
     * Backup host name, set only on the production server info.
     */
    private static final String BACKUP_HOST = "slink.imsdk.example";

    /**
     * Days that link logs are kept; buildLinkLogConfig turns 3 into 3 * 24 * 60 * 60 * 1000 =
     * 259,200,000 ms.
     */
    private static final int LOG_SAVE_TIME_DAY = 3;

    /**
     * Fallback root for link logs when the app gives no usable directory; getLinkLogFileDir
     * appends /kwaiimsdk/kwaisignal under it.
     */
    @SuppressLint("SdCardPath")
    private static File TMP_DIR = new File("/mnt/sdcard/" + NAME + "/.files");

    /**
     * Last foreground flag passed to setAppForegroundStatus; the queued task reads the field again
     * when it runs, so a quick later call decides what the client gets.
     */
    public boolean mAppForegroundStatus = true;

    /**
     * Timeout in milliseconds (10,000) for sendSync without a timeout argument and for both
     * sendAsync overloads.
     */
    private final static int COMMON_TIMEOUT = 10 * 1000;

    /**
     * Runs signal and notice dispatch as submitted tasks, so listener work does not hold up the
     * thread that delivered the packet.
     */
    private final static ExecutorService KWAI_SIGNAL_THREAD_POOL = SlowTaskReporter.newExecutor();

    /**
     * Created eagerly; the constructor only builds the default send-state listener, so nothing
     * touches the link until init, login or a send.
     */
    private static final KwaiSignalManager INSTANCE = new KwaiSignalManager();

    /**
     * Maps each signal listener to the commands it subscribed to; dispatchSignal picks every
     * listener whose set holds the incoming command. Writes lock on this map, while
     * getFilterSignalListeners reads it without the lock and relies on ConcurrentHashMap's weakly
     * consistent iteration.
     */
    private final Map<KwaiSignalListener, Set<String>> mSignalListeners = new ConcurrentHashMap<>();

    /**
     * Maps each notice listener to its notice keys, handled like mSignalListeners but matched by
     * notice key.
     */
    private final Map<NoticeAcceptListener, Set<String>> mNoticeListeners = new ConcurrentHashMap<>();

    /**
     * Starting capacity for each per-listener command or key set.
     */
    private static final int INIT_CAPACITY_NUM = 2;

    /**
     * Commands added through registerSignalListener; unRegisterSignalListener drops a command once
     * no remaining listener's set holds it. Only touched under the mSignalListeners lock.
     */
    private final Set<String> mSupportSignals = new HashSet<>();

    /**
     * Application context from init; null until init runs.
     */
    private Context mApplication;

    /**
     * App info from init; while it is null, getClientAppInfo returns a fresh empty
     * IMClientAppInfo.
     */
    private IMClientAppInfo mClientAppInfo;

    /**
     * Login flag, credentials and session-key flag; created by the first init and kept by later
     * calls. Before that, getClientUserInfo hands out a new throwaway instance on each call, so
     * anything set on it is lost.
     */
    private ClientUserInfo mClientUserInfo;

    /**
     * Built on first use by getKwaiLinkClient, which needs LinkRuntime to have been initialized by
     * init.
     */
    private KwaiLinkClient mKwaiLinkClient;

    /**
     * Wraps the caller's send-state listener and filters repeated identical availability values;
     * built in the constructor.
     */
    private SendStateListener mDefaultSendStateChangeListener;

    /**
     * Caller's link event listener; gets service-token, relogin and invalid-token events when set.
     */
    private LinkEventListener mEventListener;

    /**
     * Only stored and handed back through the getter and setter.
     */
    private SyncSessionFinishListener mSyncSessionFinishListener;

    /**
     * Caller's send-availability listener, set by login or setSendAvailableStateChangeListener and
     * passed to login again when the service dies.
     */
    private SendStateListener mSendStateChangeListener;

    /**
     * Latest connect state from the link, written when the service connects and on each
     * state-change event; 0 before any of these.
     */
    private int mKwaiLinkCurrentConnectState;

    /**
     * Optional caller listener that receives each whole received batch before per-packet push
     * dispatch.
     */
    private PacketListener mClientPacketListener = null;

    /**
     * Internal push sink fed by processPushDataListener; each accepted packet becomes one task on
     * KWAI_SIGNAL_THREAD_POOL.
     */
    private PushDataListener mKwaiPushDataListener = new PushDataListener() {

        @Override
        public void handlePush(final String command, final byte[] data) {
            KWAI_SIGNAL_THREAD_POOL.submit(new Runnable() {
                @Override
                public void run() {
                    // The user id is read when the task runs, not when the push arrived, so a
                    // login in between tags the push with the new id.
                    dispatchSignal(getClientUserInfo().getUserId(), command, data);
                }
            });
        }

        @Override
        public boolean isAcceptCmd(String command) {
            // Accepts every command; filtering happens in getFilterSignalListeners, where a
            // command with no registered listener reaches nobody.
            return true;
        }
    };

    /**
     * Turns push-notifier data into notices for registered notice listeners, dispatched on the
     * shared pool.
     */
    private NoticeAcceptListener mKwaiNoticeListener = new NoticeAcceptListener() {

        @Override
        public void onNoticeAccept(final String userId, final String noticeKey, final String noticeValue) {
            KWAI_SIGNAL_THREAD_POOL.submit(new Runnable() {
                @Override
                public void run() {
                    // The userId argument is not used; the current user id is read when the task
                    // runs.
                    dispatchNotice(getClientUserInfo().getUserId(), noticeKey, noticeValue);
                }
            });
        }
    };

    private ServiceDiedListener mServiceDiedListener = new ServiceDiedListener() {

        @Override
        public void onKwaiLinkServiceDied() {
            ErrorReporter.logInfo("kwailink service died.");
            // Calls login again with the stored user id, token, security and send-state listener,
            // so initLink re-attaches the listeners and logs in again on a background task.
            login(getClientUserInfo().getUserId(), getClientUserInfo().getServiceToken(), getClientUserInfo().getSSecurity(), true, mSendStateChangeListener);
        }
    };

    private ServiceConnectedListener mServiceConnectedListener = new ServiceConnectedListener() {

        @Override
        public void onKwaiLinkServiceConnected() {
            // 接入层 service 已连接，检查当前状态是否可以安全发送
            ErrorReporter.logInfo("kwailink service connected.");
            // Queries the client on a pool thread; the session-key flag and connect state
            // refreshed here are what isSendAvailableState combines before the listener is
            // notified.
            ThreadPools.submitTask(new Runnable() {
                @Override
                public void run() {
                    getClientUserInfo().setHasSessionKey(getKwaiLinkClient().hasSessionKey());
                    mKwaiLinkCurrentConnectState = getKwaiLinkClient().getConnectState();
                    ErrorReporter.logInfo("kwailink service connected, " + "mHasSessionKey=" + getClientUserInfo().getHasSessionKey() + ", mKwaiLinkCurrentConnectState=" + mKwaiLinkCurrentConnectState);
                    notifySendAvailableStateChangeListener();
                }
            });
        }
    };

    private PacketListener mPacketReceiveListener = new PacketListener() {
        @Override
        public void onReceive(List<PacketData> packetDatas) {
            // Flow-cost events are logged for every packet even when no user is logged in; a null
            // or empty list skips logging.
            if (packetDatas != null && !packetDatas.isEmpty()) {
                for (PacketData content : packetDatas) {
                    Map<String, Object> map = LogMapFactory.create();
                    map.put("command", content.getCommand());
                    map.put("packetLength", content.getData().length);
                    map.put("from", "receiver");
                    EventLogger.getInstance().logEvent(LogConstants.LogEventKey.IMSDK_NETWORK_FLOWCOST.getKey(), ParamsUtils.toParams(map));
                }
            }
            // Packets reach the client listener and signal dispatch only while logged in;
            // otherwise the batch is dropped after a log line.
            if (getClientUserInfo().isLogin()) {
                processPacketDataListener(packetDatas);
                processPushDataListener(packetDatas);
            } else {
                ErrorReporter.logInfo("KwaiSignalManager mPacketReceiveListener but userId is 0");
            }
        }
    };

    /**
     * Walks the batch in order and passes each accepted packet to mKwaiPushDataListener, which
     * queues it for dispatch instead of running listeners here.
     */
    private void processPushDataListener(List<PacketData> packetDatas) {
        if (mKwaiPushDataListener != null && packetDatas != null && !packetDatas.isEmpty()) {
            for (int index = 0; index < packetDatas.size(); index++) {
                if (mKwaiPushDataListener.isAcceptCmd(packetDatas.get(index).getCommand())) {
                    mKwaiPushDataListener.handlePush(packetDatas.get(index).getCommand(), packetDatas.get(index).getData());
                }
            }
        }
    }

    /**
     * Passes the whole batch to the caller's packet listener on the receiving thread, before any
     * per-packet push dispatch.
     */
    private void processPacketDataListener(List<PacketData> packetDatas) {
        if (mClientPacketListener != null) {
            mClientPacketListener.onReceive(packetDatas);
        }
    }

    /**
     * When the link service is created, attaches the receive and state listeners to the client,
     * the same pair that initLink adds.
     */
    private ServiceCreatedListener mServiceCreatedListener = new ServiceCreatedListener() {

        @Override
        public void onServiceCreated() {
            // 初始化的时候需要设置
            getKwaiLinkClient().addPacketReceiveListener(mPacketReceiveListener);
            getKwaiLinkClient().addLinkStateListener(mLinkEventListener);
        }
    };

    /**
     * Passes link-state events on to the caller's LinkEventListener and keeps the cached connect
     * state and session-key flag current.
     */
    private LinkStateListener mLinkEventListener = new LinkStateListener() {
        @Override
        public void onLinkEventGetServiceToken() {
            ErrorReporter.logInfo("kwailink get servicetoken");
            if (mEventListener != null) {
                mEventListener.onGetServiceToken();
            }
        }

        @Override
        public void onLinkEventInvalidPacket() {
            ErrorReporter.logInfo("kwailink invalid packet");
        }

        @Override
        public void onLinkEventConnectStateChanged(int oldState, int newState) {
            ErrorReporter.logDebug("onLinkEventConnectStateChanged, oldState=" + oldState + ", newState=" + newState);
            // The new state is stored before the session key is read, so isSendAvailableState sees
            // both fresh values when the listener is notified.
            mKwaiLinkCurrentConnectState = newState;
            getClientUserInfo().setHasSessionKey(getKwaiLinkClient().hasSessionKey());
            notifySendAvailableStateChangeListener();
        }

        @Override
        public void onLinkEventInvalidServiceToken() {
            if (mEventListener != null) {
                mEventListener.onInvalidPacket();
            }
        }

        @Override
        public void onLinkEventRelogin(int code, String msg) {
            if (mEventListener != null) {
                mEventListener.onRelogin(code, msg);
            }
        }

        @Override
        public void onLinkEventIgnoreActionDueToLogoff() {
            boolean isLogin = getClientUserInfo().isLogin();
            ErrorReporter.logInfo("kwailink ignore action due to logoff, isLogin=" + isLogin);
            // Relinks only when the stored user is logged in with a positive numeric id;
            // Long.parseLong throws NumberFormatException if the stored id is empty or not a
            // number.
            if (isLogin && Long.parseLong(getClientUserInfo().getUserId()) > 0) {
                initLink();
            }
        }
    };

    /**
     * Turns push-notifier callbacks into notices: an upload-log request becomes a notice with key
     * "uploadlog" and the task id as its value.
     */
    private PushNotifierListener mPushNotifiterListener = new PushNotifierListener() {

        @Override
        public void onUploadLog(String taskId) {
            onOtherPushNotifierData("uploadlog", taskId);
        }

        @Override
        public void onOtherPushNotifierData(String key, String rsp) {
            // mKwaiNoticeListener is set when the object is built, so the data goes on to the pool
            // and then to every notice listener registered for the key.
            if (mKwaiNoticeListener != null) {
                mKwaiNoticeListener.onNoticeAccept(getClientUserInfo().getUserId(), key, rsp);
            }
        }
    };

    private KwaiSignalManager() {
        mDefaultSendStateChangeListener = new SendStateListener() {

            // Null until the first call, so the first value is always forwarded to both callbacks.
            private Boolean lastAvailable = null;

            @Override
            public void onSendAvailableStateChanged(boolean available) {
                // onSendAvailableStateUpdated runs on every call, repeats included; only
                // onSendAvailableStateChanged is filtered.
                if (mSendStateChangeListener != null) {
                    mSendStateChangeListener.onSendAvailableStateUpdated(available);
                }
                // Example: true, true, false calls Changed for the first true and for false, but
                // not for the repeated true.
                if (lastAvailable != null && available == lastAvailable) {
                    ErrorReporter.logInfo("KwaiSignalManager onSendAvailableStateChanged but cancel , new is :" + available + " old is:" + lastAvailable);
                    return;
                }
                if (mSendStateChangeListener != null) {
                    mSendStateChangeListener.onSendAvailableStateChanged(available);
                }
                lastAvailable = available;
            }
        };
    }

    public static KwaiSignalManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before login or any send: it creates ClientUserInfo, sets up logging and the link's
     * global config, and initializes LinkRuntime, whose context getKwaiLinkClient uses. Calling it
     * again keeps the existing ClientUserInfo but updates its staging flag.
     */
    @UiThread
    public void init(@NonNull Context context, @NonNull IMClientAppInfo appInfo, boolean isStaging, boolean isForceDev) {
        this.mApplication = context.getApplicationContext();
        this.mClientAppInfo = appInfo;
        if (mClientUserInfo == null) {
            mClientUserInfo = new ClientUserInfo();
        }
        mClientUserInfo.setIsStaging(isStaging);
        // The link log directory is resolved first because ErrorReporter writes its own logs into
        // that same directory.
        LinkLogConfig linkLogConfig = buildLinkLogConfig(appInfo);
        // Changes the caller's app info map, which AppConfig.init receives afterwards.
        appInfo.getExtensionInfoMap().put("sdkVersion", "2.3.1");
        String deviceId = AppUtils.getDeviceId();
        // 将 Log 配置到 SDK 中
        ErrorReporter.init(buildLogConfig(linkLogConfig.getLogDir(), appInfo.getAppName()), deviceId, context);
        AppConfig.init(buildLinkGlobalConfig(context.getApplicationContext(), deviceId, isStaging, isForceDev), appInfo, buildDefaultServerInfo(isStaging), linkLogConfig, new LinkOptions(false));
        UploadSpeedManager.getInstance().addTask(new UploadSpeedTask("test_did", UploadSpeedLimit.LIMIT_NORMAL_S));
        LinkRuntime.init(context);
        ErrorReporter.logDebug("KwaiSignalManager init end sdk version:230100,link version:" + AppConfig.getLinkVersion());
    }

    /**
     * Same as the four-argument init with isForceDev false, so the heartbeat interval is 270,000
     * ms.
     */
    public void init(@NonNull Context context, @NonNull IMClientAppInfo appInfo, boolean isStaging) {
        init(context, appInfo, isStaging, false);
    }

    /**
     * Create Link Global Config
     */
    private LinkGlobalConfig buildLinkGlobalConfig(@NonNull Context context, String deviceId, boolean isStaging, boolean isForceDev) {
        //生产环境给域名，测试环境给ip：port
        String reportUrl = isStaging ? "http://" + IpUtils.decodeIp(TEST_BACKUP_IP_1) + ":8084/report/monitor" : "http://im.imsdk.example/report/monitor";
        // Staging reports go to port 8084 on the decoded staging address; production uses a fixed
        // host.
        LinkGlobalConfig config = new LinkGlobalConfig(context, deviceId);
        // 1,800,000 ms is 30 minutes when isForceDev is set, otherwise 270,000 ms, which is 4.5
        // minutes.
        config.setHeartbeatInterval(isForceDev ? 1800000 : 270000);
        config.setReportUrl(reportUrl);
        return config;
    }

    /**
     * Link logs use the resolved directory and expire after LOG_SAVE_TIME_DAY days.
     */
    private LinkLogConfig buildLinkLogConfig(@NonNull IMClientAppInfo clientAppInfo) {
        LinkLogConfig config = new LinkLogConfig(getLinkLogFileDir(clientAppInfo));
        config.setLogLevel(63);
        config.setExpireTime(LOG_SAVE_TIME_DAY * 24 * 60 * 60 * 1000L);
        return config;
    }

    /**
     * Uses the app's directory when it already exists or can be created; an empty path or a failed
     * mkdirs falls back to TMP_DIR/kwaiimsdk/kwaisignal, which is not created here.
     */
    private File getLinkLogFileDir(@NonNull IMClientAppInfo clientAppInfo) {
        if (!TextUtils.isEmpty(clientAppInfo.getLinkLogFileDir())) {
            File file = new File(clientAppInfo.getLinkLogFileDir());
            if (file.exists()) {
                return file;
            } else if (file.mkdirs()) {
                return file;
            }
        }
        return new File(TMP_DIR + "/kwaiimsdk", "kwaisignal");
    }

    /**
     * A set system property wins over both environments. Otherwise staging gets one backup address
     * on port 6443, and production gets two backup addresses, a backup host and ports 443, 80 and
     * 14000.
     */
    private KwaiLinkDefaultServerInfo buildDefaultServerInfo(boolean isStaging) {
        // A run on this machine points the link at a local server, given as "host:port".
        String localServer = System.getProperty("videoeditor.link.server");
        if (localServer != null) {
            // Splits at the last colon: "host:9000" gives host "host" and port 9000. With no
            // colon, lastIndexOf returns -1 and substring throws; a non-numeric port makes
            // parseInt throw.
            int colon = localServer.lastIndexOf(':');
            return new KwaiLinkDefaultServerInfo().addBackupIp(localServer.substring(0, colon))
                    .setPorts(new int[]{Integer.parseInt(localServer.substring(colon + 1))});
        }
        if (isStaging) {
            return new KwaiLinkDefaultServerInfo().addBackupIp(IpUtils.decodeIp(TEST_BACKUP_IP_1)).setPorts(TEST_PORT_ARRAY);
        } else {
            return new KwaiLinkDefaultServerInfo().addBackupIp(IpUtils.decodeIp(BACKUP_IP_1)).addBackupIp(IpUtils.decodeIp(BACKUP_IP_2)).setBackupHost(BACKUP_HOST).setPorts(PORT_ARRAY);
        }
    }

    /**
     * Create Log Config
     *
     * @param filePath 日志文件路径
     * @param fileName 日志文件名称
     */
    private LogConfig buildLogConfig(File filePath, String fileName) {
        LogConfig config = new LogConfig(filePath, fileName);
        // Application logs keep 2 days (172,800,000 ms), at most 2 files and 36 MiB (37,748,736
        // bytes).
        config.setMaxAge(2 * 24 * 60 * 60 * 1000L);
        config.setMaxSize(36 * 1024 * 1024);
        config.setMaxFiles(2);
        config.setLevel(63);
        return config;
    }

    /**
     * Runs on KWAI_SIGNAL_THREAD_POOL; the matching listeners are collected into a list first, so
     * registrations that change during delivery do not alter this push's recipients.
     */
    private void dispatchSignal(String userId, String command, byte[] data) {
        List<KwaiSignalListener> supportListeners = getFilterSignalListeners(command);
        for (KwaiSignalListener item : supportListeners) {
            item.onSignalReceive(userId, command, data);
        }
    }

    /**
     * Same shape as dispatchSignal, matched by notice key.
     */
    private void dispatchNotice(final String userId, final String noticeKey, final String noticeValue) {
        List<NoticeAcceptListener> supportListeners = getFilterNoticeListeners(noticeKey);
        for (NoticeAcceptListener item : supportListeners) {
            item.onNoticeAccept(userId, noticeKey, noticeValue);
        }
    }

    /**
     * Adds commands to the listener's existing set instead of replacing it, so a repeated call
     * only widens its subscriptions, and duplicates merge in the HashSet. Called with no commands,
     * a new listener gets an empty set and receives nothing.
     */
    public void registerSignalListener(@NonNull KwaiSignalListener listener, String... commands) {
        if (listener == null) {
            return;
        }
        // The lock keeps mSupportSignals, a plain HashSet, in step with the map.
        synchronized (mSignalListeners) {
            for (String key : commands) {
                if (mSupportSignals.contains(key)) {
                    continue;
                }
                mSupportSignals.addAll(Arrays.asList(commands));
            }
            Set<String> cmds = mSignalListeners.get(listener);
            if (cmds == null) {
                cmds = new HashSet<>(INIT_CAPACITY_NUM);
                cmds.addAll(Arrays.asList(commands));
                mSignalListeners.put(listener, cmds);
            } else {
                cmds.addAll(Arrays.asList(commands));
            }
        }
    }

    /**
     * Same merging rule as registerSignalListener, without the mSupportSignals bookkeeping.
     */
    public void registerNoticeListener(@NonNull NoticeAcceptListener listener, String... noticeKeys) {
        if (listener == null) {
            return;
        }
        synchronized (mNoticeListeners) {
            Set<String> commandList = mNoticeListeners.get(listener);
            if (commandList == null) {
                commandList = new HashSet<>(INIT_CAPACITY_NUM);
                mNoticeListeners.put(listener, commandList);
            }
            commandList.addAll(Arrays.asList(noticeKeys));
        }
    }

    /**
     * Removes the listener, then drops each of its commands from mSupportSignals unless another
     * listener still subscribes to it; an unknown listener returns at once.
     */
    public void unRegisterSignalListener(KwaiSignalListener listener) {
        synchronized (mSignalListeners) {
            Set<String> recyleSignals = mSignalListeners.remove(listener);
            if (recyleSignals == null) {
                return;
            }
            for (String key : recyleSignals) {
                boolean used = false;
                // Example: A has {x, y} and B has {y}; removing A drops x but keeps y.
                for (Map.Entry<KwaiSignalListener, Set<String>> entry : mSignalListeners.entrySet()) {
                    if (entry.getValue().contains(key)) {
                        used = true;
                        break;
                    }
                }
                if (!used && mSupportSignals.size() > 0) {
                    mSupportSignals.remove(key);
                }
            }
        }
    }

    public void unRegisterNoticeListener(@NonNull NoticeAcceptListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mNoticeListeners) {
            mNoticeListeners.remove(listener);
        }
    }

    /**
     * Clears every notice subscription; signal listeners stay.
     */
    public void unRegisterAllNoticeListener() {
        synchronized (mNoticeListeners) {
            mNoticeListeners.clear();
        }
    }

    /**
     * Linear scan over every listener for each push; the order follows map iteration, not
     * registration order.
     */
    private List<KwaiSignalListener> getFilterSignalListeners(String command) {
        List<KwaiSignalListener> keys = new ArrayList<>();
        for (Map.Entry<KwaiSignalListener, Set<String>> entry : mSignalListeners.entrySet()) {
            if (entry.getValue().contains(command)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    private List<NoticeAcceptListener> getFilterNoticeListeners(String noticeKey) {
        List<NoticeAcceptListener> keys = new ArrayList<>();
        for (Map.Entry<NoticeAcceptListener, Set<String>> entry : mNoticeListeners.entrySet()) {
            if (entry.getValue().contains(noticeKey)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    /**
     * Built once and then reused; building it registers the service-connected and service-died
     * callbacks plus static service-created, link-state, packet and push listeners. Must follow
     * init, since LinkRuntime.getContext supplies the context.
     */
    public KwaiLinkClient getKwaiLinkClient() {
        if (mKwaiLinkClient == null) {
            // 第一步 init service
            mKwaiLinkClient = new KwaiLinkClient(LinkRuntime.getContext(), mServiceConnectedListener, mServiceDiedListener);
            KwaiLinkClient.attachClient(mKwaiLinkClient);
            KwaiLinkClient.enableHeartbeat(true);
            KwaiLinkClient.enableRetry(true);
            KwaiLinkClient.enableReport(true);
            // 注册 ServiceCreated 监听
            KwaiLinkClient.registerServiceCreatedListener(mServiceCreatedListener);
            // 注册 KwaiLink 状态监听
            KwaiLinkClient.registerLinkStateListener(mLinkEventListener);
            // 注册收包监听
            KwaiLinkClient.registerPacketListener(mPacketReceiveListener);
            KwaiLinkClient.registerPushListener(mPushNotifiterListener);
        }
        return mKwaiLinkClient;
    }

    /**
     * Blocks until a response or COMMON_TIMEOUT; the elapsed time and outcome are logged through
     * buildLogReportEvent, where a null response counts as error code 1007.
     */
    @UiThread
    public PacketData sendSync(String command, byte[] data) {
        long startTime = System.currentTimeMillis();
        PacketData response = getKwaiLinkClient().sendPacket(buildPacketData(command, data), COMMON_TIMEOUT);
        long timeCost = System.currentTimeMillis() - startTime;
        Map<String, Object> params = LogMapFactory.create();
        params.put("command", command);
        params.put("timeCost", timeCost);
        buildLogReportEvent(response, params);
        return response;
    }

    /**
     * Same as the two-argument sendSync but with a caller-given timeout in milliseconds.
     */
    @UiThread
    public PacketData sendSync(String command, byte[] data, int timeout) {
        long startTime = System.currentTimeMillis();
        PacketData response = getKwaiLinkClient().sendPacket(buildPacketData(command, data), timeout);
        long timeCost = System.currentTimeMillis() - startTime;
        Map<String, Object> params = LogMapFactory.create();
        params.put("timeCost", timeCost);
        params.put("command", command);
        buildLogReportEvent(response, params);
        return response;
    }

    /**
     * The timer starts before sending; the caller's callback runs before the report is logged, so
     * an exception thrown by that callback skips the report.
     */
    public void sendAsync(final String command, byte[] data, final SendCallback callback) {
        final long startTime = System.currentTimeMillis();
        getKwaiLinkClient().sendPacketAsync(buildPacketData(command, data), COMMON_TIMEOUT, 0, new SendCallback() {
            @Override
            public void onResponse(PacketData packetData) {
                if (callback != null) {
                    callback.onResponse(packetData);
                }
                long timeCost = System.currentTimeMillis() - startTime;
                Map<String, Object> params = LogMapFactory.create();
                params.put("timeCost", timeCost);
                params.put("command", command);
                buildLogReportEvent(packetData, params);
            }

            @Override
            public void onFailed(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailed(errorCode, reason);
                }
                long timeCost = System.currentTimeMillis() - startTime;
                Map<String, Object> params = LogMapFactory.create();
                params.put("timeCost", timeCost);
                params.put("command", command);
                params.put("errorCode", errorCode);
                EventLogger.getInstance().logEvent(LogConstants.LogEventKey.IMSDK_TCPLINK_MESSAGESEND_FAILED.getKey(), ParamsUtils.toParams(params));
            }
        }, false);
    }

    /**
     * No callback and no success or failure logging; withSign goes straight to the client.
     */
    public void sendAsync(String commond, byte[] data, boolean withSign) {
        getKwaiLinkClient().sendPacketNoCallback(buildPacketData(commond, data), COMMON_TIMEOUT, withSign);
    }

    private PacketData buildPacketData(String commond, byte[] bytes) {
        PacketData packetData = new PacketData();
        packetData.setCommand(commond);
        packetData.setData(bytes);
        return packetData;
    }

    /**
     * Logs success when the error code is 0, otherwise failure with that code; a null response
     * counts as a failure with code 1007 and skips the flow-cost event. For non-null responses the
     * same params map then gets length and source, so the flow event also carries timeCost and any
     * error code.
     */
    private void buildLogReportEvent(PacketData packetData, Map<String, Object> params) {
        if (packetData == null) {
            params.put("errorCode", 1007);
            EventLogger.getInstance().logEvent(LogConstants.LogEventKey.IMSDK_TCPLINK_MESSAGESEND_FAILED.getKey(), ParamsUtils.toParams(params));
        } else {
            if (packetData.getErrorCode() == 0) {
                EventLogger.getInstance().logEvent(LogConstants.LogEventKey.IMSDK_TCPLINK_MESSAGESEND_SUCCESS.getKey(), ParamsUtils.toParams(params));
            } else {
                params.put("errorCode", packetData.getErrorCode());
                EventLogger.getInstance().logEvent(LogConstants.LogEventKey.IMSDK_TCPLINK_MESSAGESEND_FAILED.getKey(), ParamsUtils.toParams(params));
            }
            // 记录流量
            params.put("packetLength", packetData.getData().length);
            params.put("from", "sender");
            EventLogger.getInstance().logEvent(LogConstants.LogEventKey.IMSDK_NETWORK_FLOWCOST.getKey(), ParamsUtils.toParams(params));
        }
    }

    /**
     * Stores the flag at once but applies it on a pool thread, which may build the client if it
     * does not exist yet.
     */
    public void setAppForegroundStatus(boolean foreground) {
        mAppForegroundStatus = foreground;
        ThreadPools.submitTask(new Runnable() {
            @Override
            public void run() {
                getKwaiLinkClient().setBackground(!mAppForegroundStatus);
            }
        });
    }

    /**
     * 连接状态可用且已有 session key 时才可发送
     */
    public boolean isSendAvailableState() {
        return KwaiLinkClient.isConnectStateAvailable(mKwaiLinkCurrentConnectState) && getClientUserInfo().getHasSessionKey();
    }

    public int getKwaiLinkCurrentConnectState() {
        return mKwaiLinkCurrentConnectState;
    }

    /**
     * Goes through the filtering default listener, so callers get onSendAvailableStateChanged only
     * on real transitions.
     */
    private void notifySendAvailableStateChangeListener() {
        mDefaultSendStateChangeListener.onSendAvailableStateChanged(isSendAvailableState());
    }

    /**
     * Marks the user logged out first, so packets arriving afterwards are dropped by
     * mPacketReceiveListener.
     */
    public void logoff() {
        getClientUserInfo().setLogined(false);
        getKwaiLinkClient().logoff();
    }

    /**
     * 更新 UserInfo 并设置发送状态监听，最后异步调用 initLink 去初始化
     */
    @UiThread
    public void login(@NonNull String userId, @NonNull String serviceToken, String sSecurity, boolean skipClear, SendStateListener listener) {
        // Stored synchronously so that the background initLink, and a later relogin after service
        // death, read these values.
        getClientUserInfo().setLogined(true);
        getClientUserInfo().setUserId(userId);
        getClientUserInfo().setServiceToken(serviceToken);
        getClientUserInfo().setSSecurity(sSecurity);
        setSendAvailableStateChangeListener(listener);
        SlowTaskReporter.submitRunnable(new Runnable() {
            @Override
            public void run() {
                // initLink runs before the foreground flag is set, and setAppForegroundStatus
                // queues one more task for the client.
                initLink();
                setAppForegroundStatus(true);
                ErrorReporter.logInfo("KwaiSignalManager setUserId :" + getClientUserInfo().getUserId() + " appForeground :" + mAppForegroundStatus);
            }
        });
    }

    /**
     * 维护初始化 link 的逻辑，不暴露给 SDK 使用方使用
     */
    private void initLink() {
        // 第一步 init service
        getKwaiLinkClient();
        // 注册 ServiceCreated 监听
        KwaiLinkClient.registerServiceCreatedListener(mServiceCreatedListener);
        // Listeners are attached each time initLink runs: on login, after service death and on a
        // logoff-ignored event while still logged in.
        getKwaiLinkClient().addPacketReceiveListener(mPacketReceiveListener);
        // 注册 KwaiLink 状态监听
        getKwaiLinkClient().addLinkStateListener(mLinkEventListener);
        getKwaiLinkClient().addPushNotifierListener(mPushNotifiterListener);
        // 第二步 登录
        if (!TextUtils.isEmpty(getClientUserInfo().getUserId()) && !TextUtils.isEmpty(getClientUserInfo().getServiceToken()) && !TextUtils.isEmpty(getClientUserInfo().getSSecurity())) {
            // Logs in only when user id, service token and security are all non-empty; otherwise
            // only the listeners are attached.
            getKwaiLinkClient().login(getClientUserInfo().getUserId(), getClientUserInfo().getServiceToken(), getClientUserInfo().getSSecurity());
        }
    }

    public SyncSessionFinishListener getSyncSessionFinishListener() {
        return mSyncSessionFinishListener;
    }

    public void setSyncSessionFinishListener(SyncSessionFinishListener syncSessionFinishListener) {
        mSyncSessionFinishListener = syncSessionFinishListener;
    }

    public void setKwaiLinkEventListener(LinkEventListener linkEventListener) {
        mEventListener = linkEventListener;
    }

    public void setSendAvailableStateChangeListener(SendStateListener listener) {
        mSendStateChangeListener = listener;
    }

    public void setPushPacketListener(PacketListener listener) {
        mClientPacketListener = listener;
    }

    public Context getApplication() {
        return mApplication;
    }

    @NonNull
    public IMClientAppInfo getClientAppInfo() {
        // Never returns null; before init each call returns a new empty object.
        return mClientAppInfo == null ? new IMClientAppInfo() : mClientAppInfo;
    }

    @NonNull
    public ClientUserInfo getClientUserInfo() {
        // Never returns null; before init each call returns a new object, so setters on it have no
        // lasting effect.
        return mClientUserInfo == null ? new ClientUserInfo() : mClientUserInfo;
    }
}
