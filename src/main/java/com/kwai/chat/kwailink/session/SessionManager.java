/*
 * Keeps one long-lived link to one of several servers as a state machine that runs on its own
 * looper thread. Public calls, heartbeat alarms, login events, runtime changes and connectivity
 * broadcasts become Actions or M_* messages on the inherited handler, and the current State
 * decides what each Action does. Opening starts one trying Session per server profile; the first
 * to connect becomes the master, the rest are abandoned, and entering SM_MASTER_SESSION starts
 * registration. Requests sent before registration wait in sendCache until
 * SM_MASTER_SESSION_REGISTERED is entered. A 2000 ms M_CHK_TIMEOUT loop fails stale requests while
 * a link is being opened or held. Failed opens and lost masters schedule reopens with a growing
 * delay, capped at five attempts until a keep-alive resets the count.
 */
package com.kwai.chat.kwailink.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushTokenInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AppConfig;
import unnamed.BackgroundState;
import unnamed.LooperThread;
import unnamed.HeartbeatAlarm;
import unnamed.KwaiLinkBinder;
import unnamed.LinkManager;
import unnamed.Logger;
import unnamed.LoginInfo;
import unnamed.MonitorDispatcher;
import unnamed.NetworkRecovery;
import unnamed.NetworkStatus;
import unnamed.PacketSendListener;
import unnamed.PacketQueue;
import unnamed.PacketSendTask;
import unnamed.ReceiverUtils;
import unnamed.ServerProfile;
import unnamed.SpProviderFactory;
import unnamed.LinkConfig;

/**
 * Link 会话管理器, 管理一个master会话和多个trying会话, 成功连接master后回收trying会话
 *
 */
public class SessionManager extends LooperThread implements HeartbeatAlarm.AlarmObserver {
    /**
     * Shared cap for the automatic reopens after a master loss or a failed open, and for the
     * compensating open in NetChangeReceiver; keepAliveImpl resets the counter to 0.
     */
    private static final int MAX_OPEN_TIMES = 5;
    /**
     * Period of the M_CHK_TIMEOUT loop and how long a wake lock is held. checkConnection also uses
     * 2000*3/2 = 3000 ms as its delay when there is no network.
     */
    private static final int KEEP_ALIVE_INTERVAL = 2000;
    /**
     * Minimum gap of 120000 ms between binder notifications that an action was ignored while
     * logged off.
     */
    private static final long OVERDUE_TIME = 120000;

    /**
     * Supplies server profiles: getAll for a fresh open and getBatch for more after a trying
     * session fails; enqueue receives the profile of each session promoted to master. It is null
     * until init runs.
     */
    private PacketQueue spProvider = null;

    /**
     * Every Action is dispatched to this value; it changes through changeState, which also runs
     * the new state's onEnter.
     */
    private State state = State.SM_NO_STATE;

    /**
     * The connected session chosen from the trying ones, null when there is none. Non-null does
     * not mean registered, so senders also check isRegistered.
     */
    private Session masterSession;
    /**
     * Counts automatic and compensating reopen attempts; each one is counted when it is scheduled
     * or queued.
     */
    private int openTryTimes = 0;
    /**
     * Partial wake lock taken around a forced open; null when not held.
     */
    private PowerManager.WakeLock wakeLock = null;
    private NetChangeReceiver netReceiver = null;

    /**
     * Retryable requests waiting for a registered master. sendCachedRequests flushes them,
     * checkSendQueueTimeout fails them after the ack timeout, and logoff discards them.
     */
    private final ConcurrentLinkedQueue<PacketSendTask> sendCache = new ConcurrentLinkedQueue<PacketSendTask>();

    /**
     * Sessions currently racing to connect, one per server profile.
     */
    private final List<Session> tryingSessions = new ArrayList<Session>();
    /**
     * Trying sessions that lost the race when another became master; when their open result
     * arrives they are removed and closed.
     */
    private final List<Session> abandonedSessions = new ArrayList<Session>();
    /**
     * Trying sessions dropped by a forced open or by power save; a late open result from one of
     * these is closed rather than promoted.
     */
    private final List<Session> interruptedSessions = new ArrayList<Session>();
    /**
     * elapsedRealtime of the last ignored-while-logged-off notification; starts at 0.
     */
    private long lastLogoffReportTime;
    /**
     * -1 means idle. 1 means SM_MASTER_SESSION was entered and the registration result is pending,
     * so a failed registration is reported as the second status-1 call.
     */
    private int linkStatisticsStatus = -1;
    /**
     * elapsedRealtime taken by internalOpen; each link report measures its duration from it as an
     * absolute difference.
     */
    private long openStartTime = 0;

    private static SessionManager instance;

    /**
     * Reacts to foreground, background and power-save changes; the real work is handed to the
     * handler through onPowerSave or checkConnection.
     */
    private BackgroundState.RuntimeListener runtimeListener = new BackgroundState.RuntimeListener() {
        @Override
        public void onRuntimeChanged(BackgroundState.RuntimeInfo lastInfo,
                BackgroundState.RuntimeInfo nowInfo) {
            Logger.i("SM", "Runtime Change, last=" + lastInfo.getDescription()
                    + ", now=" + nowInfo.getDescription() + ", curState="
                    + state);
            // In power save the sessions and heartbeat are torn down instead of checking the
            // connection.
            if (BackgroundState.isPowerSave()) {
                onPowerSave();
            } else {

                // Going to the background starts the heartbeat only when logged in;
                // checkConnection follows in every non-power-save case.
                if (BackgroundState.isBackground()) {
                    // 如果从前台到后台切换，则立刻保活
                    if (LinkManager.getInstance().isLoggedIn()) {
                        HeartbeatAlarm.start();
                    }
                }
                checkConnection();
            }
        }

        // On wake-up only a fast ping is requested, and only the registered state acts on it.
        @Override
        public void onWakeup() {
            checkFakeConnection();
        }

    };

    /**
     * Turns session callbacks into handler messages, so lists and state are changed on the
     * manager's thread. arg1 carries success as 1 or 0, and obj carries the session.
     */
    private Session.SessionListener sessionListener = new Session.SessionListener() {

        @Override
        public void onConnectResult(Session sess, boolean isSucc, int failReason) {
            Logger.i("SM", "onSessOpenResult, succ=" + isSucc + ", SN=" + sess.getSessionId() + ", failReason="
                    + failReason);
            // failReason travels in arg2; for a failed trying session, onSessionOpen passes arg2
            // to fetchSessionServers as the batch count.
            sendMessage(M_SESS_OPEN, isSucc ? 1 : 0, failReason, sess, -1L, false);
        }

        @Override
        public void onRegisterResult(Session sess, boolean isSucc, int reason) {
            Logger.i("SM", "onSessRegisterResult, succ=" + isSucc + ", errCode=" + reason + ", SN="
                    + sess.getSessionId());
            sendMessage(M_SESS_REGISTER, isSucc ? 1 : 0, reason, sess, -1L, false);
        }

        @Override
        public void onDisconnected(Session sess) {
            Logger.i("SM", "onSessDisconnect SN=" + sess.getSessionId());
            sendMessage(M_SESS_DISCONNECT, -1, -1, sess, -1L, false);
        }

        @Override
        public void onInvalidPacket(Session sess, int errorCode) {
            Logger.i("SM", "onSessRcvInvalidPacket SN=" + sess.getSessionId());
            sendMessage(M_INVALID_PACKET, errorCode, -1, sess, -1L, false);
        }

    };

    /**
     * Login and logout both go to onLogin; the boolean only changes the log line.
     */
    private LinkManager.LoginListener networkListener = new LinkManager.LoginListener() {

        @Override
        public void onLogout(LoginInfo loginInfo) {
            SessionManager.this.onLogin(false, loginInfo);
        }

        @Override
        public void onLogin(LoginInfo info) {
            SessionManager.this.onLogin(true, info);
        }
    };

    /**
     * Message codes for handleMessage. Messages and posted actions share one handler, so their
     * work runs one at a time.
     */
    private static final int M_SESS_OPEN = 0x01;
    private static final int M_SESS_REGISTER = 0x02;
    private static final int M_SESS_DISCONNECT = 0x03;
    private static final int M_CHK_TIMEOUT = 0x04;
    private static final int M_RELEASE_W_L = 0x05;
    private static final int M_INVALID_ST = 0x06;
    private static final int M_RELOGIN = 0x07;
    private static final int M_INVALID_PACKET = 0x08;

    /**
     * Built once through getInstance. init is posted rather than called, so registration and
     * provider lookup run on the looper thread, ahead of any action posted later without delay.
     */
    private SessionManager() {
        super("SM");
        post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, -1);
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls create a single instance.
     */
    synchronized public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Heartbeat callback. It is skipped in power save; otherwise it becomes ACTION_KEEP_ALIVE,
     * which keeps a registered link alive, reopens from SM_NO_STATE or SM_OPEN_FAIL, and is
     * ignored by the other states.
     */
    @Override
    public void onAlarm() {
        if (BackgroundState.isPowerSave()) {
            return;
        }

        Logger.d("SM", "onAlarmArrived");
        postAction(Action.ACTION_KEEP_ALIVE, null, -1);
    }

    /**
     * Runs on the handler thread; unknown codes are dropped.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case M_SESS_OPEN:
            onSessionOpen(msg);
            break;
        case M_SESS_REGISTER:
            onSessionRegister(msg);
            break;
        case M_SESS_DISCONNECT:
            onSessionDisconnect(msg);
            break;
        case M_CHK_TIMEOUT:
            onCheckTimeout();
            break;
        case M_RELEASE_W_L:
            onReleaseWakeLock();
            break;
        case M_INVALID_ST:
            handleInvalidSt();
            break;
        case M_RELOGIN:
            handleRelogin(msg);
            break;
        case M_INVALID_PACKET:
            handleInvalidPacket();
            break;
        }
    }

    /**
     * Returns an address only once the master is registered, otherwise null. It reads
     * masterSession on the caller's thread without posting.
     */
    public Pair<String, Integer> getMasterAddress() {
        if (masterSession != null && masterSession.isRegistered()) {
            return masterSession.getServerAddress();
        }
        return null;
    }

    /**
     * Stores the tokens first, then queues a keep-alive, which only the registered, no-state and
     * open-fail states act on.
     */
    public void updatePushTokens(List<PushTokenInfo> pushTokens) {
        LinkConfig.updatePushTokens(pushTokens);
        postAction(Action.ACTION_KEEP_ALIVE, null, -1);
    }

    /**
     * Every state except SM_LOGOFF handles ACTION_FORCE_OPEN.
     */
    public void forceOpen() {
        postAction(Action.ACTION_FORCE_OPEN, null, -1);
    }

    /**
     * Passes true, so logoffImpl tries to unregister a registered master before tearing down.
     */
    public void logoff() {
        postAction(Action.ACTION_LOGOFF, true, -1);
    }

    /**
     * Builds a send task and queues it; the current state then decides whether it is sent, cached
     * or failed.
     */
    public void sendData(final PacketData packet, int requestTimeoutMs, int ackTimeoutMs, final PacketSendListener callback,
            boolean shortConn) {
        // A packet with a null or empty command is dropped without calling the callback.
        if (TextUtils.isEmpty(packet.getCommand())) {
            Logger.v("SM", "sendData but cmd is null.");
            return;
        }
        // The sequence number is assigned here on the caller's thread, before the task is queued.
        packet.setSeqNo(AppConfig.nextSeq());
        PacketSendTask task = new PacketSendTask(packet, callback, false, (byte) 2, shortConn);
        task.setTimeoutMs(requestTimeoutMs);
        task.setAckTimeout(ackTimeoutMs);
        task.markRecvTime();
        Logger.v("SM", "sendData ,cmd =" + packet.getCommand() + ",seq=" + packet.getSeqNo() + ",len="
                + (packet.getData() != null ? packet.getData().length : 0));
        postAction(Action.ACTION_SEND_REQUEST, task, -1);
    }

    /**
     * Runs on the handler thread and only affects tasks still in sendCache, not ones already
     * handed to a session.
     */
    public void cancelPacket(final PacketData packet) {
        if (packet != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    // 移除后面需要发送的
                    Iterator<PacketSendTask> ch = sendCache.iterator();
                    while (ch.hasNext()) {
                        PacketSendTask cachedSendTask = ch.next();
                        if (cachedSendTask != null && cachedSendTask.getPacket() != null) {
                            // Matching is by priority: every cached task whose packet priority
                            // equals the given packet's priority is failed with -1000 and removed.
                            if (packet.getPriority() == cachedSendTask.getPacketPriority()) {
                                if (cachedSendTask.getCallback() != null) {
                                    cachedSendTask.getCallback().onPacketFailed(-1000, null);
                                }
                                ch.remove();
                            }
                        } else {
                            // Entries with a null task or packet are removed without a callback.
                            ch.remove();
                        }
                    }
                }
            }, 0);
        }
    }

    /**
     * Maps the state to 0, 1 or 2 through getStateCode.
     */
    public int getSessionStateCode() {
        return getStateCode(state);
    }

    public boolean isLogoff() {
        return State.SM_LOGOFF == state;
    }

    /**
     * With no network, the check is queued once after 3000 ms instead of at once; whatever state
     * exists then handles it.
     */
    public void checkConnection() {
        if (NetworkStatus.instance.isAvailable()) {
            Logger.i("SM", "checkConnection start, curState=" + state);
            postAction(Action.ACTION_CHECK_CONNECTION, null, -1);
        } else {
            Logger.i("SM", "checkConnection net not available, delay 3s , curState=" + state);
            postAction(Action.ACTION_CHECK_CONNECTION, null, KEEP_ALIVE_INTERVAL * 3 / 2);
        }
    }

    /**
     * Unlike checkConnection, nothing is queued when the network is unavailable.
     */
    public void checkFakeConnection() {
        if (NetworkStatus.instance.isAvailable()) {
            Logger.i("SM", "checkFakeConnection start, curState=" + state);
            postAction(Action.ACTION_CHECK_FAKE_CONNECTION, null, -1);
        }
    }

    /**
     * Starts the heartbeat on both login and logout, before info is checked.
     */
    private void onLogin(boolean localLoaded, LoginInfo info) {
        HeartbeatAlarm.start();
        if (localLoaded) {
            Logger.v("SM", "login localLoaded");
        } else {
            Logger.v("SM", "login");
        }

        // A non-null info sets the user id before ACTION_LOGIN is queued. SM_LOGOFF turns that
        // action into loginImpl, SM_NO_STATE and SM_OPEN_FAIL into openImpl, and the other states
        // ignore it.
        if (info != null) {
            AppConfig.setUserId(info.getUserId());
            postAction(Action.ACTION_LOGIN, null, -1);
        } else {
            Logger.v("SM", "login current account is null");
        }
    }

    /**
     * Runs on the handler: stops the heartbeat and drops a master or any trying sessions. The
     * other states are left as they are.
     */
    private void onPowerSave() {
        post(new Runnable() {

            @Override
            public void run() {
                HeartbeatAlarm.stop();

                if (state == State.SM_MASTER_SESSION || state == State.SM_MASTER_SESSION_REGISTERED) {
                    if (masterSession != null) {
                        masterSession.close();
                        masterSession = null;
                    }
                    setState(State.SM_NO_STATE);
                } else if (state == State.SM_TRING_SESSION) {
                    // Trying sessions are copied into interruptedSessions and closed through that
                    // copy, which clearAndCloseSessions then empties.
                    interruptedSessions.clear();
                    interruptedSessions.addAll(tryingSessions);
                    clearAndCloseSessions(interruptedSessions);
                    setState(State.SM_NO_STATE);
                }
            }

        }, -1);
    }

    /**
     * replace=true drops any pending M_INVALID_ST, so repeated reports collapse into one.
     */
    public void onInvalidSt() {
        Logger.i("SM", "onInvalidST");
        sendMessage(M_INVALID_ST, -1, -1, null, -1, true);
    }

    /**
     * Uses the same replace rule; the code travels in arg1 and the text in obj for handleRelogin.
     */
    public void onRelogin(int reasonCode, String reasonMsg) {
        Logger.i("SM", "onRelogin reasonCode=" + reasonCode + ", reasonMsg=" + reasonMsg);
        sendMessage(M_RELOGIN, reasonCode, -1, reasonMsg, -1, true);
    }

    /**
     * The state is read when the runnable runs, not when it is posted, so a state change in
     * between decides who handles the action.
     */
    private void postAction(final Action action, final Object value, long delay) {
        post(new Runnable() {
            @Override
            public void run() {
                state.handleAction(action, value, SessionManager.this);
            }
        }, delay);
    }

    /**
     * Synchronous form of postAction, for code already on the handler thread such as
     * handleInvalidSt and handleRelogin.
     */
    private void dispatchAction(Action action, Object value) {
        state.handleAction(action, value, this);
    }

    /**
     * A delay of zero or less, and callers pass -1, posts at once.
     */
    private void post(Runnable runnable, long delay) {
        if (delay > 0) {
            handler.postDelayed(runnable, delay);
        } else {
            handler.post(runnable);
        }
    }

    /**
     * With replace, pending messages of the same type are removed first. Types always sent this
     * way (check tick, wake-lock release, invalid token, relogin) therefore keep one pending copy,
     * and a delayed one is pushed back.
     */
    private void sendMessage(int type, int arg1, int arg2, Object value, long delay, boolean replace) {
        if (replace) {
            handler.removeMessages(type);
        }

        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = value;
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * First runnable on the handler thread: resets network recovery, fetches the profile provider,
     * and subscribes to heartbeat, runtime, connectivity and login events.
     */
    private void init() {
        NetworkRecovery.getInstance().reset();
        spProvider = SpProviderFactory.getInstance();
        HeartbeatAlarm.addObserver(this);
        BackgroundState.addListener(runtimeListener);

        netReceiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver listens only for CONNECTIVITY_ACTION.
        ReceiverUtils.register(AppConfig.getContext(), netReceiver, filter);

        // The login listener is added before LinkManager.getInstance() is called.
        LinkManager.addListener(networkListener);
        LinkManager.getInstance();
    }

    /**
     * Promotes a successfully connected session; returns false only for null.
     */
    private boolean updateSession(Session sess) {
        if (sess == null) {
            Logger.v("SM", "updateSess, but sess is null. return.");
            return false;
        }

        Logger.v("SM", "updateSess, curState=" + state);

        switch (state) {
        case SM_NO_STATE:
        case SM_OPEN_FAIL:
        case SM_TRING_SESSION:
            // First success in a race: this session becomes master and leaves tryingSessions, and
            // the others move to abandonedSessions. Entering SM_MASTER_SESSION then starts
            // registration through onEnter.
            masterSession = sess;
            masterSession.setFlag(1);
            tryingSessions.remove(sess);
            abandonAllSessions();

            // The winning profile is handed back to the provider.
            if (spProvider != null) {
                spProvider.enqueue(sess.getServerProfile());
            }

            setStateWithStatistics(State.SM_MASTER_SESSION);
            break;
        // Installs sess only when no master is set; otherwise registration is retried on the
        // existing master.
        case SM_MASTER_SESSION:
            if (masterSession == null) {
                masterSession = sess;
                masterSession.setFlag(1);
                if (spProvider != null) {
                    spProvider.enqueue(sess.getServerProfile());
                }
                setStateWithStatistics(State.SM_MASTER_SESSION);
            }
            registerImpl();
            break;
        // Nothing changes in these states, and true is still returned.
        case SM_MASTER_SESSION_REGISTERED:
        case SM_LOGOFF:
            break;
        }

        return true;
    }

    // 关闭失败的尝试会话，并按其服务端取下一批地址继续尝试
    private void fetchSessionServers(Session sess, int batch) {
        // getBatch is called with the failed session's profile before that session is closed and
        // removed from tryingSessions.
        Logger.i("SM", "getNextSP , SN=" + sess.getSessionId() + ", tring.size=" + tryingSessions.size());
        int batchSize = batch;
        ServerProfile[] servers = spProvider.getBatch(sess.getServerProfile(), batchSize);
        sess.close();
        Iterator<Session> ch = tryingSessions.iterator();
        while (ch.hasNext()) {
            Session next = ch.next();
            if (sess == next) {
                ch.remove();
            }
        }

        // With no more servers, the race ends in SM_OPEN_FAIL only once no trying session remains;
        // entering that state schedules an automatic retry.
        if (servers == null) {
            Logger.i("SM", "tring.size=" + tryingSessions.size());
            if (tryingSessions.isEmpty()) {
                setStateWithStatistics((State.SM_OPEN_FAIL));
            }
        } else {
            // Each non-null profile in the batch starts a new trying session; the state stays
            // SM_TRING_SESSION.
            for (int i = 0; i < servers.length; i++) {
                ServerProfile server = servers[i];
                if (server != null) {
                    Session trySess = new Session(0, sessionListener);
                    tryingSessions.add(trySess);
                    trySess.connect(server);
                }
            }
        }
    }

    /**
     * Changes state without reporting statistics.
     */
    private void setState(State newState) {
        Logger.i("SM", "setState curState=" + state + ", newState=" + newState);
        changeState(newState);
    }

    /**
     * Entering SM_MASTER_SESSION arms the status-1 report; entering SM_OPEN_FAIL or SM_NO_STATE
     * reports a connect failure (status 2); other states only change.
     */
    private void setStateWithStatistics(State newState) {
        Logger.i("SM", "setStateWithStatistics curState=" + state + ", newState=" + newState);
        if (newState == State.SM_MASTER_SESSION) {
            reportLinkStatistics(1 /* init */, 0);
        } else if (newState == State.SM_OPEN_FAIL || newState == State.SM_NO_STATE) {
            reportLinkStatistics(2 /* connect failed */, 0);
        }
        changeState(newState);
    }

    /**
     * Notifies the binder with the old and new codes, stops the check loop for idle states, and
     * runs onEnter last so that it sees the new state.
     */
    private void changeState(State newState) {
        State oldState = state;
        state = newState;
        KwaiLinkBinder.getInstance().notifyConnectionStateChanged(getStateCode(oldState), getStateCode(state));

        // internalOpen restarts the M_CHK_TIMEOUT loop stopped here.
        if (state == State.SM_OPEN_FAIL || state == State.SM_NO_STATE || state == State.SM_LOGOFF) {
            removeCheckMessages();
        }
        state.onEnter(this);
    }

    /**
     * These membership tests compare references, not equals.
     */
    private boolean isTrying(Session sess) {
        for (Session aSess : tryingSessions) {
            if (sess == aSess) {
                return true;
            }
        }
        return false;
    }

    private boolean isAbandoned(Session sess) {
        for (Session aSess : abandonedSessions) {
            if (sess == aSess) {
                return true;
            }
        }
        return false;
    }

    private boolean isInterrupted(Session sess) {
        for (Session aSess : interruptedSessions) {
            if (sess == aSess) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves every trying session to abandonedSessions, flagged 2, without closing it;
     * onSessionOpen closes it if its open result later arrives.
     */
    private void abandonAllSessions() {
        Iterator<Session> ch = tryingSessions.iterator();
        while (ch.hasNext()) {
            Session sess = ch.next();
            ch.remove();
            sess.setFlag(2);
            abandonedSessions.add(sess);
            if (sess.getServerProfile() != null) {
                Logger.d("SM", "abandonAllSess, sp=" + sess.getServerProfile() + ", SN=" + sess.getSessionId());
            } else {
                Logger.d("SM", "abandonAllSess, sp=null, SN=" + sess.getSessionId());
            }
        }
    }

    /**
     * Closes each session, then clears the list. If a close throws, the clear is skipped and the
     * list keeps its entries.
     */
    private void clearAndCloseSessions(List<Session> sessions) {
        try {
            for (Session session : sessions) {
                session.close();
            }
            sessions.clear();
        } catch (Throwable throwable) {
            Logger.d("SM", "clearAndCloseSessionList exception");
        }
    }

    /**
     * Registered gives 2, master or trying gives 1, and any other state or null gives 0; the
     * binder receives these on each change.
     */
    private int getStateCode(State s) {
        int ret = 0;
        if (s != null) {
            switch (s) {
            case SM_MASTER_SESSION:
            case SM_TRING_SESSION:
                ret = 1;
                break;
            case SM_MASTER_SESSION_REGISTERED:
                ret = 2;
                break;
            default:
                break;
            }
        }

        return ret;
    }

    /**
     * Status 0 reports success with code 0, and status 2 reports a failure only in the foreground;
     * both reset the status to -1. Status 1 is handled below.
     */
    private void reportLinkStatistics(int newStatus, int errorCode) {
        Logger.i("SM", "setLinkStatisticsStatus, newStatus=" + newStatus + ", errorCode=" + errorCode);
        if (newStatus == 0) {
            MonitorDispatcher.report(AppConfig.getClientIp(), null, 0, "KwaiLink.Session",
                    0,
                    (int) Math.abs(SystemClock.elapsedRealtime() - openStartTime),
                    0, NetworkStatus.instance.getNetworkType(), NetworkStatus.instance.getNetworkSubtype());
            linkStatisticsStatus = -1;
        } else if (newStatus == 2) {
            // 只有应用在前台才上报CONNECT_FAILED
            if (!BackgroundState.isBackground()) {
                MonitorDispatcher.report(AppConfig.getClientIp(), null, 0, "KwaiLink.Session",
                        2,
                        (int) Math.abs(SystemClock.elapsedRealtime() - openStartTime),
                        0, NetworkStatus.instance.getNetworkType(), NetworkStatus.instance.getNetworkSubtype());
            }
            linkStatisticsStatus = -1;
        } else if (newStatus == 1) {
            // The first status-1 call only records it. A second call, from a failed registration,
            // reports and resets: errorCode 10005 is sent as 10005, while 300 is sent as 1.
            if (linkStatisticsStatus == newStatus) {
                MonitorDispatcher.report(AppConfig.getClientIp(), null, 0, "KwaiLink.Session",
                        errorCode > 10000 ? errorCode : 1,
                        (int) Math.abs(SystemClock.elapsedRealtime() - openStartTime),
                        0, NetworkStatus.instance.getNetworkType(), NetworkStatus.instance.getNetworkSubtype());
                linkStatisticsStatus = -1;
            } else {
                linkStatisticsStatus = newStatus;
            }
        }
    }

    /**
     * Restarts the 2000 ms tick and replaces any pending one.
     */
    private void scheduleCheck() {
        sendMessage(M_CHK_TIMEOUT, -1, -1, null, KEEP_ALIVE_INTERVAL, true);
    }

    private void removeCheckMessages() {
        handler.removeMessages(M_CHK_TIMEOUT);
    }

    /**
     * When not logged in, asks the binder for a service token and returns false, so callers stop
     * there.
     */
    private boolean ensureLoggedIn() {
        if (!LinkManager.getInstance().isLoggedIn()) {
            Logger.d("SM", "getST, curState=" + state);
            KwaiLinkBinder.getInstance().notifyGetServiceToken();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each state lists the Actions it acts on; anything else is logged and ignored.
     */
    enum State {
        /**
         * Idle: login, open, check, keep-alive and register lead to openImpl, and a send is cached
         * or failed before triggering one. Fast-ping checks are ignored.
         */
        SM_NO_STATE {

            @Override
            void handleAction(Action action, Object value, SessionManager manager) {
                switch (action) {
                case ACTION_LOGIN:
                    manager.openImpl();
                    break;
                case ACTION_OPEN:
                    manager.openImpl();
                    break;
                case ACTION_CHECK_CONNECTION:
                    manager.openImpl();
                    break;
                case ACTION_KEEP_ALIVE:
                    manager.openImpl();
                    break;
                case ACTION_REGISTER:
                    manager.openImpl();
                    break;
                case ACTION_SEND_REQUEST:
                    manager.sendRequestImpl((PacketSendTask) value);
                    manager.openImpl();
                    break;
                case ACTION_FORCE_OPEN:
                    manager.forceOpenImpl();
                    break;
                case ACTION_LOGOFF:
                    manager.logoffImpl((Boolean) value);
                    break;
                default:
                    Logger.e("SM", name() + " ignore " + action);
                    break;
                }
            }
        },
        /**
         * Handles actions exactly like SM_NO_STATE; entering it also schedules an automatic
         * reopen.
         */
        SM_OPEN_FAIL {
            @Override
            void handleAction(Action action, Object value, SessionManager manager) {
                switch (action) {
                case ACTION_LOGIN:
                    manager.openImpl();
                    break;
                case ACTION_OPEN:
                    manager.openImpl();
                    break;
                case ACTION_CHECK_CONNECTION:
                    manager.openImpl();
                    break;
                case ACTION_KEEP_ALIVE:
                    manager.openImpl();
                    break;
                case ACTION_REGISTER:
                    manager.openImpl();
                    break;
                case ACTION_SEND_REQUEST:
                    manager.sendRequestImpl((PacketSendTask) value);
                    manager.openImpl();
                    break;
                case ACTION_FORCE_OPEN:
                    manager.forceOpenImpl();
                    break;
                case ACTION_LOGOFF:
                    manager.logoffImpl((Boolean) value);
                    break;
                default:
                    Logger.e("SM", name() + " ignore " + action);
                    break;
                }
            }

            @Override
            void onEnter(SessionManager manager) {
                manager.autoOpenWhenOpenFail();
            }
        },
        /**
         * While racing, only sends, forced opens and logoff act; opens, checks and keep-alives
         * wait for a winner.
         */
        SM_TRING_SESSION {
            @Override
            void handleAction(Action action, Object value, SessionManager manager) {
                switch (action) {
                case ACTION_SEND_REQUEST:
                    manager.sendRequestImpl((PacketSendTask) value);
                    break;
                case ACTION_FORCE_OPEN:
                    manager.forceOpenImpl();
                    break;
                case ACTION_LOGOFF:
                    manager.logoffImpl((Boolean) value);
                    break;
                default:
                    Logger.e("SM", name() + " ignore " + action);
                    break;
                }
            }
        },
        /**
         * Connected but not yet registered: entering it starts registration, and ACTION_REGISTER
         * retries it.
         */
        SM_MASTER_SESSION {
            @Override
            void handleAction(Action action, Object value, SessionManager manager) {
                switch (action) {
                case ACTION_REGISTER:
                    manager.registerImpl();
                    break;
                case ACTION_SEND_REQUEST:
                    manager.sendRequestImpl((PacketSendTask) value);
                    break;
                case ACTION_FORCE_OPEN:
                    manager.forceOpenImpl();
                    break;
                case ACTION_LOGOFF:
                    manager.logoffImpl((Boolean) value);
                    break;
                default:
                    Logger.e("SM", name() + " ignore " + action);
                    break;
                }
            }

            @Override
            void onEnter(SessionManager manager) {
                manager.registerImpl();
            }
        },
        /**
         * The only state in which keep-alive, connection check and fast ping reach the master;
         * entering it flushes cached requests.
         */
        SM_MASTER_SESSION_REGISTERED {
            @Override
            void handleAction(Action action, Object value, SessionManager manager) {
                switch (action) {
                case ACTION_FORCE_OPEN:
                    manager.forceOpenImpl();
                    break;
                case ACTION_CHECK_CONNECTION:
                    manager.checkConnectionImpl();
                    break;
                case ACTION_KEEP_ALIVE:
                    manager.keepAliveImpl();
                    break;
                case ACTION_SEND_REQUEST:
                    manager.sendRequestImpl((PacketSendTask) value);
                    break;
                case ACTION_LOGOFF:
                    manager.logoffImpl((Boolean) value);
                    break;
                case ACTION_CHECK_FAKE_CONNECTION:
                    manager.checkFakeConnectionImpl();
                    break;
                default:
                    Logger.e("SM", name() + " ignore " + action);
                    break;
                }
            }

            @Override
            void onEnter(SessionManager manager) {
                manager.sendCachedRequests();
            }
        },
        /**
         * Only ACTION_LOGIN leaves this state, through loginImpl.
         */
        SM_LOGOFF {
            @Override
            void handleAction(Action action, Object value, SessionManager manager) {
                switch (action) {
                case ACTION_LOGIN:
                    manager.loginImpl();
                    break;
                default:
                    Logger.e("SM", name() + " ignore " + action);

                    // Ignored actions notify the binder at most once per 120000 ms.
                    long nowTime = SystemClock.elapsedRealtime();
                    if (nowTime - manager.lastLogoffReportTime > OVERDUE_TIME) {
                        manager.lastLogoffReportTime = nowTime;
                        KwaiLinkBinder.getInstance().notifyIgnoreActionDueToLogoff();
                    }
                    break;
                }
            }
        };

        /**
         * Default hooks do nothing; states override what they need.
         */
        void onEnter(SessionManager manager) {

        }

        void handleAction(Action action, Object value, SessionManager manager) {

        }
    }

    /**
     * Work items for postAction; the value is a PacketSendTask for sends and a Boolean for logoff.
     */
    enum Action {
        ACTION_OPEN, ACTION_FORCE_OPEN, ACTION_LOGIN, ACTION_LOGOFF, ACTION_CHECK_CONNECTION,
        ACTION_SEND_REQUEST, ACTION_REGISTER, ACTION_KEEP_ALIVE, ACTION_CHECK_FAKE_CONNECTION
    }

    /**
     * Forces a reopen when the active network changes, and retries an open when the same network
     * reconnects while the manager is idle or failed.
     */
    class NetChangeReceiver extends BroadcastReceiver {
        /**
         * Last network type seen; -1 when unknown.
         */
        private int netType = -1;
        /**
         * Last mobile subtype name or Wi-Fi SSID seen.
         */
        private String subtypeName = "";

        /**
         * A different type counts as changed. For the same mobile type, it is unchanged only if
         * the subtype name matches; for the same other type, it is compared with the current Wi-Fi
         * SSID.
         */
        private boolean isNetworkChanged(NetworkInfo netInfo) {
            boolean changed = true;
            if (netType != netInfo.getType()) {
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                if (subtypeName != null && subtypeName.equals(netInfo.getSubtypeName())) {
                    changed = false;
                }
            } else {
                if (subtypeName != null && subtypeName.equals(NetworkStatus.instance.wifiInfo.getSsid())) {
                    changed = false;
                }
            }
            return changed;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BackgroundState.isPowerSave()) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // When not logged in, the stored network is forgotten, so the first connect after
                // login counts as a change.
                if (!ensureLoggedIn()) {
                    netType = -1;
                    subtypeName = "";
                    return;
                }
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) AppConfig.getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

                    Logger.i("SM", "NetChangeRecver, netInfo=" + netInfo);
                    if (NetworkStatus.instance.isAvailable() && NetworkStatus.instance.isWifi()) {
                        Logger.i("SM", "WIFI info : " + NetworkStatus.instance.wifiInfo.getInfo());
                    }
                    if (netInfo != null && netInfo.isConnected()) {
                        // 网络切换
                        if (isNetworkChanged(netInfo)) {
                            // On a change, recovery is reset, a forced open is queued, and the new
                            // network is stored for the next comparison.
                            if (!BackgroundState.isPowerSave()) {
                                Logger.i("SM", "NetChangeRecver, net change need forceOpen");
                                NetworkRecovery.getInstance().reset();
                                forceOpen();
                                netType = netInfo.getType();
                                if (netType == ConnectivityManager.TYPE_MOBILE) {
                                    subtypeName = netInfo.getSubtypeName();
                                } else {
                                    subtypeName = NetworkStatus.instance.wifiInfo.getSsid();
                                }
                            }
                        } else {
                            if (!BackgroundState.isPowerSave()) {
                                Logger.i("SM", "NetChangeRecver, openSMTryTimes=" + openTryTimes + ", curState="
                                        + state);
                                // 补偿逻辑
                                if (state == State.SM_NO_STATE || state == State.SM_OPEN_FAIL) {
                                    // Same network: a compensating forced open happens only while
                                    // idle or failed, and it counts toward the cap of 5.
                                    if (openTryTimes < MAX_OPEN_TIMES) {
                                        NetworkRecovery.getInstance().reset();
                                        forceOpen();
                                        openTryTimes++;
                                    }
                                }
                            }
                        }
                    } else {
                        // With no connected network, or on the error below, the stored network is
                        // forgotten, so the next connection forces an open.
                        netType = -1;
                        subtypeName = "";
                    }
                } catch (Exception e) {
                    netType = -1;
                    subtypeName = "";
                    Logger.e("SM", "get netInfo fail " + e);
                }
            }
        }

    }

    // <editor-fold desc="IMPL">

    private void onSessionOpen(Message msg) {
        // Abandoned and interrupted sessions are checked before success, so a late result from an
        // old race is closed and never becomes master.
        Session sess = (Session) msg.obj;
        boolean isSucc = msg.arg1 == 1;
        Logger.d("SM", "M_SESS_OPEN isSucc=" + isSucc);
        if (isAbandoned(sess)) {
            Logger.d("SM", "sess is Abandon");
            abandonedSessions.remove(sess);
            sess.close();
        } else if (isInterrupted(sess)) {
            Logger.d("SM", "sess is Interrupted");
            interruptedSessions.remove(sess);
            sess.close();
        } else if (isSucc) {
            // A success is accepted only from a current trying session or the master; any other
            // session is closed.
            if (isTrying(sess) || sess == masterSession) {
                updateSession(sess);
            } else {
                sess.close();
                Logger.e("SM", "M_SESS_OPEN is unknown sess");
            }
        } else {
            // A failed master leads to SM_OPEN_FAIL, which schedules a retry; a failed trying
            // session asks for more servers.
            if (sess == masterSession) {
                Logger.d("SM", "M_SESS_OPEN is Master, curState=" + state);
                masterSession.close();
                masterSession = null;
                setStateWithStatistics(State.SM_OPEN_FAIL);
            } else if (isTrying(sess)) {
                Logger.d("SM", "M_SESS_OPEN is Trying, curState=" + state);
                fetchSessionServers(sess, msg.arg2);
            } else {
                sess.close();
                Logger.e("SM", "M_SESS_OPEN is unknown sess");
            }
        }
    }

    /**
     * Success reports status 0 and enters the registered state, which flushes cached requests.
     * Failure reports status 1 with arg2 as the error code and leaves the state unchanged.
     */
    private void onSessionRegister(Message msg) {
        boolean isSucc = (msg.arg1 == 1);
        Logger.d("SM", "M_SESS_REGISTER isSucc=" + isSucc);
        if (isSucc) {
            reportLinkStatistics(0, 0);
            setState(State.SM_MASTER_SESSION_REGISTERED);
        } else {
            reportLinkStatistics(1, msg.arg2);
        }
    }

    /**
     * Only the master's disconnect acts here; disconnects of trying sessions are ignored.
     */
    private void onSessionDisconnect(Message msg) {
        Session sess = (Session) msg.obj;
        Logger.d("SM", "M_SESS_DISCONNECT");
        if (masterSession != null && sess == masterSession) {
            Logger.d("SM", "master disconn, need open");
            sess.close();
            masterSession = null;
            setState(State.SM_NO_STATE);
            // The state is set to SM_NO_STATE without statistics before the reopen is scheduled.
            autoOpenWhenMasterDisconnect();
        }
    }

    private void onReleaseWakeLock() {
        Logger.d("SM", "M_RELEASE_W_L");
        releaseWakeLock();
    }

    /**
     * Each tick fails stale cached requests, then lets the master, or else each trying session,
     * check its own timeouts, then reschedules itself; changeState stops the loop.
     */
    private void onCheckTimeout() {
        checkSendQueueTimeout();
        if (masterSession != null) {
            masterSession.checkRequestTimeout();
        } else {
            pingTryingSessions();
        }
        scheduleCheck();
    }

    /**
     * Logs off without unregistering (false), then reports the invalid token to the binder.
     */
    private void handleInvalidSt() {
        Logger.d("SM", "M_INVALID_ST, curState=" + state);
        dispatchAction(Action.ACTION_LOGOFF, false);
        KwaiLinkBinder.getInstance().notifyInvalidServiceToken();
    }

    /**
     * Same teardown as handleInvalidSt, then passes the reason code and text to the binder.
     */
    private void handleRelogin(Message msg) {
        Logger.d("SM", "M_RELOGIN, curState=" + state);
        dispatchAction(Action.ACTION_LOGOFF, false);
        KwaiLinkBinder.getInstance().notifyRelogin(msg.arg1, (String) msg.obj);
    }

    /**
     * 处理非法包.
     */
    private void handleInvalidPacket() {
        // Only notifies the binder; sessions and state are untouched.
        Logger.d("SM", "M_INVALID_PACKET, curState=" + state);
        KwaiLinkBinder.getInstance().notifyInvalidPacket();
    }

    /**
     * Called from onCheckTimeout only when there is no master.
     */
    private void pingTryingSessions() {
        if (tryingSessions != null && !tryingSessions.isEmpty()) {
            for (Session sess : tryingSessions) {
                if (sess != null) {
                    sess.checkRequestTimeout();
                }
            }
        }
    }

    /**
     * Cached tasks past their ack timeout get -1002 and are removed; null entries are dropped.
     */
    private void checkSendQueueTimeout() {

        if (!sendCache.isEmpty()) {
            Logger.i("SM", "checkSendQueueReqTT");
        }
        Iterator<PacketSendTask> ch = sendCache.iterator();
        while (ch.hasNext()) {
            PacketSendTask req = ch.next();
            if (req == null) {
                ch.remove();
                continue;
            }
            if (req.isAckTimeout()) {
                if (req.getCallback() != null) {
                    req.getCallback().onPacketFailed(-1002, null);
                }
                ch.remove();
            }
        }
    }

    /**
     * Runs on entering the registered state and does nothing unless the master is registered.
     * Tasks go out in queue order, and each is removed whether sent or expired.
     */
    private void sendCachedRequests() {
        Logger.v("SM", "sendCachedReq, curState=" + state);
        if (masterSession != null && masterSession.isRegistered()) {
            Logger.i("SM", "sendCacheReq, isEmpty= " + sendCache.isEmpty());
            Iterator<PacketSendTask> ch = sendCache.iterator();
            while (ch.hasNext()) {
                PacketSendTask task = ch.next();
                if (task == null) {
                    ch.remove();
                    continue;
                }
                if (task.isAckTimeout()) {
                    Logger.i("SM", "sendCacheReq req is cached timeout. ," + "cmd=" +
                            task.getPacketCmd() + ", seq=" + task.getPacketSeq());
                    if (task.getCallback() != null) {
                        task.getCallback().onPacketFailed(-1002, null);
                    }
                    ch.remove();
                    continue;
                }
                masterSession.sendRequest(task);
                ch.remove();
            }
        }
    }

    /**
     * A failing release still clears the field, so a later acquire can take a new lock.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                Logger.d("SM", "releaseWL");
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            Logger.e("SM", "releaseWL exception " + e);
            wakeLock = null;
        }
    }

    /**
     * Skipped entirely in the background. Otherwise it takes a partial lock if none is held and
     * reschedules the release 2000 ms ahead, so repeated forced opens extend the hold instead of
     * stacking locks.
     */
    private void acquireWakeLock() {
        if (BackgroundState.isBackground()) {
            return;
        }
        try {
            Context context = AppConfig.getContext();
            if (context != null) {
                if (wakeLock == null) {
                    Logger.d("SM", "acquireWL");
                    PowerManager pm = (PowerManager) context.getApplicationContext()
                            .getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KwaiLink");
                    wakeLock.acquire();
                }
            }
        } catch (Exception e) {
            Logger.e("SM", "acquireWL exception " + e);
        }
        // 2s hold lock
        sendMessage(M_RELEASE_W_L, -1, -1, null, KEEP_ALIVE_INTERVAL, true);
    }

    /**
     * Starts a fresh race: records the start time and starts the check loop. In SM_NO_STATE,
     * SM_OPEN_FAIL or the registered state, it then closes every trying, abandoned and master
     * session and connects one trying session per profile.
     */
    private void internalOpen() {
        Logger.i("SM", "internalOpen, curState = " + state);
        openStartTime = SystemClock.elapsedRealtime();
        scheduleCheck();
        switch (state) {
        case SM_NO_STATE:
        case SM_OPEN_FAIL:
        case SM_MASTER_SESSION_REGISTERED:
            // A null from getAll(false) stops before anything is closed; the state is unchanged,
            // but the check loop started above keeps running.
            ServerProfile[] servs = spProvider.getAll(false);
            if (servs == null) {
                return;
            }

            clearAndCloseSessions(tryingSessions);
            clearAndCloseSessions(abandonedSessions);
            if (masterSession != null) {
                masterSession.close();
                masterSession = null;
            }

            for (int i = 0; i < servs.length; i++) {
                ServerProfile sp = servs[i];
                if (sp != null) {
                    Session trySess = new Session(0, sessionListener);
                    tryingSessions.add(trySess);
                    trySess.connect(sp);
                }
            }

            // The state becomes SM_TRING_SESSION even when every profile was null and no session
            // started.
            setState(State.SM_TRING_SESSION);
            break;
        // A race already running, or an unregistered master, is left alone.
        case SM_TRING_SESSION:
        case SM_MASTER_SESSION:
            // do nothing
            break;
        default:
            Logger.e("SM", "internalOpen wrong state = " + state);
            break;
        }
    }

    /**
     * 主网关蹦掉后，重连主网关。
     */
    private void autoOpenWhenMasterDisconnect() {
        // Power save, no network, or five used attempts cancel the retry.
        if (BackgroundState.isPowerSave()) {
            Logger.v("SM", "autoOpenWhenMasterDisconnect, but is powersave, cancel.");
            return;
        }
        Logger.v("SM", "autoOpenWhenMasterDisconnect, openSMTryTimes=" + openTryTimes);
        // The delay grows with attempts: (n/2)*3000+3000 gives 3000, 3000, 6000, 6000 and 9000 ms
        // for n = 0..4. The delayed openImpl acts only if the state is still idle or failed.
        if (NetworkStatus.instance.isAvailable() && openTryTimes < MAX_OPEN_TIMES) {
            post(new Runnable() {
                @Override
                public void run() {
                    openImpl();
                }
            }, ((openTryTimes / 2) * 3000 + 3000));
            openTryTimes++;
        }
    }

    /**
     * 调用OpenAImpl失败时calling.
     */
    private void autoOpenWhenOpenFail() {
        // Same backoff and cap as autoOpenWhenMasterDisconnect, triggered by entering
        // SM_OPEN_FAIL.
        if (BackgroundState.isPowerSave()) {
            Logger.v("SM", "autoOpenWhenOpenFail, but is powersave, cancel.");
            return;
        }
        Logger.v("SM", "autoOpenWhenOpenFail, curState=" + state + ", openSMTryTimes=" + openTryTimes);
        if (NetworkStatus.instance.isAvailable() && openTryTimes < MAX_OPEN_TIMES) {
            post(new Runnable() {
                @Override
                public void run() {
                    openImpl();
                }
            }, ((openTryTimes / 2) * 3000 + 3000));
            openTryTimes++;
        }
    }

    /**
     * Login成功后，连接和注册masterSession.
     */
    private void loginImpl() {
        // Moves SM_LOGOFF to SM_NO_STATE first, so the state check below can start an open.
        Logger.v("SM", "loginAImpl, curState=" + state);
        if (isLogoff()) {
            setState(State.SM_NO_STATE);
        }

        if (ensureLoggedIn()) {
            if (!NetworkStatus.instance.isAvailable()) {
                Logger.i("SM", "loginAImpl, net not available.");
                return;
            }

            if (state == State.SM_NO_STATE || state == State.SM_OPEN_FAIL) {
                internalOpen();
            } else {
                Logger.i("SM", "loginAImpl, but curState is not NO_STATE & OPEN_FAIL. return.");
            }
        }
    }

    /**
     * 连接masterSession.
     */
    private void openImpl() {
        // Opens only from idle or failed states, and only with a login and a network.
        Logger.v("SM", "openAImpl, curState=" + state);
        if (ensureLoggedIn()) {
            if (!NetworkStatus.instance.isAvailable()) {
                Logger.i("SM", "openAImpl, net not available.");
                return;
            }

            if (state == State.SM_NO_STATE || state == State.SM_OPEN_FAIL) {
                internalOpen();
            } else {
                Logger.i("SM", "openAImpl, but curState is not NO_STATE & OPEN_FAIL. return.");
            }
        }
    }

    /**
     * 通过生成SP链接连接masterSession.
     */
    private void forceOpenImpl() {
        // Unlike openImpl, also interrupts a running race and restarts a registered master; an
        // unregistered master is kept because internalOpen ignores SM_MASTER_SESSION.
        Logger.v("SM", "forceOpenAImpl, curState=" + state);
        if (ensureLoggedIn()) {
            if (!NetworkStatus.instance.isAvailable()) {
                Logger.i("SM", "forceOpenAImpl, net not available.");
                return;
            }

            // The wake lock is taken before any state change.
            acquireWakeLock();
            if (state == State.SM_TRING_SESSION) {
                interruptedSessions.clear();
                interruptedSessions.addAll(tryingSessions);
                clearAndCloseSessions(interruptedSessions);
                setState(State.SM_NO_STATE);
            }
            internalOpen();
        }
    }

    /**
     * Sends directly to a registered master. Otherwise retryable tasks wait in sendCache and the
     * rest fail at once with -1004.
     */
    private void sendRequestImpl(PacketSendTask req) {
        Logger.v("SM", "sendReqAImpl, curState=" + state);
        if (req == null) {
            Logger.v("SM", "sendReqAImpl but req is null.");
            return;
        }

        if (masterSession != null && masterSession.isRegistered()) {
            Logger.v("SM", "send data to sess, seq=" + req.getPacketSeq());
            masterSession.sendRequest(req);
        } else if (req.isRetryable()) {
            Logger.v("SM", "add in cache, seq=" + req.getPacketSeq());
            sendCache.add(req);
        } else {
            if (req.getCallback() != null) {
                req.getCallback().onPacketFailed(-1004, null);
            }
        }
    }

    /**
     * Keeps the master alive without resetting the retry counter.
     */
    private void checkConnectionImpl() {
        Logger.v("SM", "checkConnAImpl, curState=" + state);
        if (masterSession != null) {
            masterSession.keepAlive();
        }
    }

    private void checkFakeConnectionImpl() {
        Logger.v("SM", "checkFakeConnActionImpl, curState=" + state);
        if (masterSession != null) {
            masterSession.fastPing();
        }
    }

    /**
     * A keep-alive in the registered state resets openTryTimes, which restores all five automatic
     * reopen attempts.
     */
    private void keepAliveImpl() {
        Logger.v("SM", "keepAliveAImpl, curState=" + state);
        openTryTimes = 0;
        if (masterSession != null) {
            masterSession.keepAlive();
        }
    }

    /**
     * Registers only when not yet registered; the result returns as M_SESS_REGISTER.
     */
    private void registerImpl() {
        Logger.v("SM", "registerAImpl, curState=" + state);
        if (masterSession != null) {
            if (!masterSession.isRegistered()) {
                masterSession.register();
            }
        }
    }

    /**
     * Tears down all sessions and cached requests and enters SM_LOGOFF; with attemptUnregister, a
     * registered master on a live network is unregistered first.
     */
    private void logoffImpl(boolean attemptUnregister) {
        Logger.v("SM", "logoffAImpl, curState=" + state + ", needUnregister=" + attemptUnregister);
        if (attemptUnregister) {
            if (NetworkStatus.instance.isAvailable()) {
                if (masterSession != null && masterSession.isRegistered()) {
                    masterSession.unregister();
                    try {
                        // Waits 2000 ms on this handler thread after unregistering, before the
                        // sessions are closed below; an interrupt ends the wait early.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        LinkManager.getInstance().logoff();
        MonitorDispatcher.reset();

        // Pending requests are discarded without callbacks.
        sendCache.clear();

        clearAndCloseSessions(tryingSessions);
        clearAndCloseSessions(abandonedSessions);
        clearAndCloseSessions(interruptedSessions);

        if (masterSession != null) {
            masterSession.close();
            masterSession = null;
        }

        // From here on, only ACTION_LOGIN is acted on.
        setState(State.SM_LOGOFF);
    }
    // </editor-fold>
}
