/*
 * Keeps one connection to one server and drives it through a state machine: connect, handshake,
 * register, then keep-alives, pings and application requests. Each public action goes to the
 * current SessionState, which runs the matching private step or logs and drops it. changeState
 * stores the new state, tells the SessionListener about connect, register and disconnect outcomes,
 * then runs that state's onEnter hook. Socket work is posted to the IConnection as a message and
 * carried out when it comes back through onMsgProc. Incoming bytes pass through RecvBuffer into
 * decodeCallback, which matches each packet to its waiting request in pendingRequests by sequence
 * number before dispatch, while timeouts, disconnects and errors fail whatever is still waiting.
 */
package com.kwai.chat.kwailink.session;

import static com.kwai.chat.kwailink.session.Session.SessionState.*;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.chat.kwailink.connect.IConnection;
import com.kwai.chat.kwailink.connect.IConnectionCallback;
import com.kwai.chat.kwailink.connect.MsgProcessor;
import com.kwai.chat.kwailink.connect.TcpConnection;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushTokenInfo;
import com.kwai.chat.kwailink.monitor.TrafficRecorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppConfig;
import unnamed.BackgroundState;
import unnamed.CommandUtils;
import unnamed.DeviceInfo;
import unnamed.DnsResolver;
import unnamed.ErrorCodes;
import unnamed.KwaiLinkSuicide;
import unnamed.IpUtils;
import unnamed.LinkManager;
import unnamed.LinkProtos;
import unnamed.Logger;
import unnamed.MonitorDispatcher;
import unnamed.NetworkStatus;
import unnamed.PacketSendListener;
import unnamed.PacketCodec;
import unnamed.SessionPacketDispatcher;
import unnamed.PacketSendTask;
import unnamed.PacketTracker;
import unnamed.ProcessInfo;
import unnamed.RecvBuffer;
import unnamed.ServerClock;
import unnamed.ServerProfile;
import unnamed.ServerSwitcher;
import unnamed.StringUtils;
import unnamed.LinkConfig;

/**
 * 维护到一个服务器的连接。一个会话对应一个连接。 将socket状态映射到连接状态
 */
public class Session implements IConnectionCallback, MsgProcessor {
    private static final String LINK_SESS_TAG = "Sess";
    /**
     * reRegister disconnects once reRegisterCount exceeds this value. With 1, counts 0 and 1 each
     * allow a re-register, and the third call, at count 2, disconnects instead.
     */
    private static final int RE_REGISTER_THRESHOLD = 1; //Re register threshold.

    /**
     * Message codes posted to the connection through postMsg and handled when they come back
     * through onMsgProc.
     */
    private static final int M_CONNECT = 1; // 建立连接
    private static final int M_SEND_REQ = 2; // 发送消息
    private static final int M_CHECK_TIMEOUT = 3;
    private static final int M_DISCONNECT = 4; // 断开连接

    /**
     * Static and shared by every Session, so ids start at 1 and are unique across sessions in the
     * process. getAndIncrement keeps this true when sessions are built concurrently.
     */
    protected static AtomicInteger sessionIdCounter = new AtomicInteger(1);
    /**
     * 1 is what isMainFlag tests and 2 is what isAbandoned tests; any other value is neither.
     */
    protected int flag;
    protected SessionListener listener;
    protected ServerProfile serverProfile;
    protected IConnection connection;
    protected RecvBuffer decoder;
    /**
     * Keyed by packet sequence number. Entries are added in onMsgProc when a task is sent. They
     * are removed by a matching reply, by the timeout scan, or by onDisconnect and onError.
     * Basic.Unregister and untracked commands are never added.
     */
    protected final ConcurrentHashMap<Long, PacketSendTask> pendingRequests = new ConcurrentHashMap<>(32); //pending requests.
    protected String logTag;
    protected int sessionId;

    /**
     * elapsedRealtime at the moment the socket connect is issued; reportConnect subtracts it to
     * get the connect duration.
     */
    protected long lastConnectTime = 0;
    /**
     * Written only when HANDSHAKED is entered with callbacks enabled.
     */
    protected long handshakeTime = 0;
    /**
     * Counts re-register attempts since the last register response of any kind; compared against
     * RE_REGISTER_THRESHOLD.
     */
    protected int reRegisterCount = 0;

    /**
     * Volatile, so the latest value written by changeState is visible to whichever thread issues
     * the next action.
     */
    protected volatile SessionState state = STATE_NO_CONNECT;
    protected final SessionPacketDispatcher dispatcher = new SessionPacketDispatcher();
    /**
     * Receives each complete packet, or a bare sequence number, from the RecvBuffer created in the
     * constructor.
     */
    protected RecvBuffer.RecvBufCallback decodeCallback = new RecvBuffer.RecvBufCallback() {
        @Override
        public boolean onPacketReceived(byte[] buf) {
            // Null input and bytes that PacketCodec cannot decode both return false. A decode
            // failure is logged, not thrown.
            if (buf == null) return false;
            PacketData recvPacket = null;
            try {
                recvPacket = PacketCodec.decode(buf);
            } catch (IOException e) {
                Logger.debug(logTag, "onRecvDS decode failed", e);
            }
            if (recvPacket == null) return false;
            // Only the main session marks the app as active when traffic arrives.
            if (isMainFlag()) {
                BackgroundState.markActive();
            }
            // update recv seq.
            PacketTracker.getInstance().onReceive(recvPacket.getSeqNo());
            // log the incoming packet
            Logger.debug(logTag, " onRecvDS cmd=" + recvPacket.getCommand() +
                    ", seq=" + recvPacket.getSeqNo() + ", errCode=" + recvPacket.getErrorCode() +
                    ", errMsg=" + recvPacket.getErrorMsg());
            // Report recv size to monitor.
            TrafficRecorder.getInstance().record(recvPacket.getCommand(), buf.length);

            // The request this packet answers is taken out of the map, so a later timeout scan or
            // disconnect no longer fails it. A packet with no pending match is dispatched with a
            // null task.
            PacketSendTask task = pendingRequests.get(recvPacket.getSeqNo());
            if (task != null) pendingRequests.remove(recvPacket.getSeqNo());

            // Push packets are acknowledged with their own command and seq before the packet is
            // dispatched.
            if (recvPacket.isPushPacket()) {
                sendPushAck(recvPacket.getCommand(), recvPacket.getSeqNo());
            }

            recvPacket.setServerTime(PacketTracker.getInstance().getServerTime());

            // The dispatcher gets the packet, the matched task or null, and this session. flush
            // runs once for each packet.
            dispatcher.dispatch(recvPacket, task, Session.this);
            dispatcher.flush();

            return true;
        }

        @Override
        public void onSeqReceived(long seq) {
            // A bare sequence number counts as received and buys more time for pending requests
            // through updateRequestTime.
            PacketTracker.getInstance().onReceive(seq);
            updateRequestTime(seq);
        }

        @Override
        public void onOutOfMemory() {
            // When the buffer cannot grow, the link is dropped through the state machine and a
            // failure is recorded.
            Logger.warn(logTag, "onBufIncreasedFail");
            requestDisconnect();
            KwaiLinkSuicide.recordFailure();
        }
    };

    /**
     * Result of the Basic.Handshake request sent by startHandshake.
     */
    protected PacketSendListener handshakeCallback = new PacketSendListener() {
        @Override
        public void onPacketSent(PacketData data) {
            Logger.debug(logTag, "handshake onReceived. " + serverProfile + ", seq=" + data.getSeqNo() +
                    ", errCode=" + data.getErrorCode());
            // The state moves to HANDSHAKED, and the listener hears onConnectResult success,
            // before the body is parsed. A reply that fails to parse therefore still counts as a
            // completed handshake.
            changeState(STATE_HANDSHAKED, true, -1);

            LinkProtos.HandshakeResponse RH = null;
            try {
                RH = LinkProtos.HandshakeResponse.parseFrom(data.getData());
            } catch (Exception e){
                Logger.warn(logTag, e.toString());
            }
            if (RH != null) {
                // An abandoned session (flag 2) does not overwrite the stored client IP.
                if (isAbandoned()) {
                    Logger.debug(logTag, "handshake succ but this sess is abandoned, don't need update optmum and backup ip list.");
                } else {
                    // 更新公网IP
                    AppConfig.setClientIp(IpUtils.toIpString(RH.clientIp));
                    Logger.debug(logTag, "clientIp:" + AppConfig.getClientIp() + ", serverTS=" + RH.serverTimestamp);
                }
            } else {
                Logger.warn(logTag, "handshake succ but response is null");
            }
        }

        @Override
        public void onPacketFailed(int errCode, PacketData data) {
            Logger.debug(logTag, "handshake onFailed. " + serverProfile + ", errCode= " + errCode);
            // Any failure, including the -1000 timeout from the scan in onMsgProc, returns to
            // NO_CONNECT and reports connect failure with code 3.
            changeState(STATE_NO_CONNECT, true, 3);
        }
    };

    /**
     * Handles replies to both startPing and startFastPing; the reply body is parsed as a
     * HandshakeResponse.
     */
    private PacketSendListener pingCallback = new PacketSendListener() {
        @Override
        public void onPacketSent(PacketData data) {
            Logger.debug(logTag, "ping onReceived. " + serverProfile + ", seq=" + data.getSeqNo());
            LinkProtos.HandshakeResponse RH = null;
            try {
                RH = LinkProtos.HandshakeResponse.parseFrom(data.getData());
            } catch(Exception e) {
                Logger.warn(logTag, e.toString());
            }
            // Unlike the handshake path, the client IP is updated even when the session is
            // abandoned.
            if (RH != null) {
                // 更新公网IP
                AppConfig.setClientIp(IpUtils.toIpString(RH.clientIp));
                Logger.debug(logTag, "clientIp:" + AppConfig.getClientIp() + ", serverTS=" + RH.serverTimestamp);
            } else {
                Logger.warn(logTag, "ping succ but resp is null");
            }
        }

        @Override
        public void onPacketFailed(int errorCode, PacketData data) {
            Logger.debug(logTag, "ping onFailed. " + serverProfile +  ", errCode= " + errorCode);
            // Only codes that ErrorCodes marks as needing a reconnect drop the link; other
            // failures are only logged.
            if (ErrorCodes.needReconnect(errorCode)) {
                requestDisconnect();
            }
        }
    };


    private PacketSendListener registerCallback = new PacketSendListener() {

        @Override
        public void onPacketSent(PacketData data) {
            // Any register reply resets the re-register budget, even one whose body fails to
            // parse.
            reRegisterCount = 0;
            Logger.debug(logTag, "register onReceived. " + serverProfile + ", seq=" + data.getSeqNo() +
                    ", errCode=" + data.getErrorCode());
            LinkProtos.RegisterResponse resp = null;
            try {
                // A parse failure leaves resp null, which ends in REGISTERED_FAIL with code 6;
                // that state's onEnter then posts a disconnect.
                resp = LinkProtos.RegisterResponse.parseFrom(data.getData());
            } catch (InvalidProtocolBufferNanoException e) {
            }

            if (resp != null) {
                // 更新apc配置
                if (resp.apcConfig != null) {
                    updateApcConfig(resp.apcConfig);
                    Logger.debug(logTag, "register updateAPC");
                }

                LinkManager.getInstance().updateLinkData(resp.linkData);

                // The instance id stored here is sent back in the next register request built by
                // registerImpl.
                LinkConfig.setInstanceId(resp.instanceId);
                Logger.debug(logTag, "instanceId=" + resp.instanceId);

                // 切换压缩方式
                if (resp.compressConfig != null) {
                    LinkConfig.setCompressThreshold(resp.compressConfig.lz4CompressThreshold);
                    Logger.debug(logTag, "lz4CompressTB=" + resp.compressConfig.lz4CompressThreshold);
                }
                // Set last, so a listener told of success through onRegisterResult already sees
                // the new config and instance id.
                changeState(STATE_REGISTERED, true, -1);
            } else {
                changeState(STATE_REGISTERED_FAIL, true, 6);
            }
        }

        @Override
        public void onPacketFailed(int errCode, PacketData data) {
            Logger.debug(logTag, "register onFailed." + serverProfile + ", errCode= " + errCode);

            int errCodeTofail = errCode;

            // data is null for failures raised in this class: timeouts (-1000), dropped
            // connections (-1001) and encode failures (-1003). In those cases the caller's errCode
            // is reported unchanged.
            if (data != null) { // 注册时服务器返回失败，但携带了服务器根据IP给出的配置
                LinkProtos.RegisterResponse resp = null;
                try {
                    resp = LinkProtos.RegisterResponse.parseFrom(data.getData());
                } catch (InvalidProtocolBufferNanoException e) {
                }

                if (resp != null && resp.apcConfig != null) {
                    updateApcConfig(resp.apcConfig);
                    Logger.debug(logTag, "register updateAPC");
                }

                // When a packet did come back, its own error code replaces the one the caller
                // passed.
                errCodeTofail = data.getErrorCode();
            }

            // REGISTERED_FAIL's onEnter posts a disconnect right after the listener has been told.
            changeState(STATE_REGISTERED_FAIL, true, errCodeTofail);
        }
    };

    private PacketSendListener keepAliveCallback = new PacketSendListener() {

        @Override
        public void onPacketSent(PacketData data) {
            Logger.debug(logTag, "keepalive onReceived.");
            if (data != null && ErrorCodes.isSuccess(data.getErrorCode())) {
                try {
                    LinkProtos.KeepAliveResponse resp = LinkProtos.KeepAliveResponse.parseFrom(data.getData());
                    // A server time of 0 is treated as absent and is not applied.
                    if (resp != null && resp.serverTime != 0) {
                        ServerClock.getInstance().update(resp.serverTime);
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                }
            }
        }

        @Override
        public void onPacketFailed(int errCode, PacketData data) {
            Logger.debug(logTag, "keepalive onFailed." + serverProfile + ", errCode= " + errCode);
            // Only a returned packet whose own code calls for a reconnect is acted on, and any
            // access-point config it carries is applied first.
            if (data != null && ErrorCodes.needReconnect(data.getErrorCode())) {
                LinkProtos.KeepAliveResponse resp = null;
                try {
                    resp = LinkProtos.KeepAliveResponse.parseFrom(data.getData());
                } catch (InvalidProtocolBufferNanoException e) {
                }

                if (resp != null && resp.apcConfig != null) {
                    updateApcConfig(resp.apcConfig);
                }

                Logger.debug(logTag, "keepalive need reconnect");
                // -1001 is the code this class gives requests that onDisconnect and onError fail;
                // for that code no further disconnect is requested.
                if (errCode != -1001) {
                    requestDisconnect();
                }
            }
        }
    };

    /**
     * A fast ping is recognised only as a special command whose timeout is exactly 6000 ms, the
     * value startFastPing sets. The timeout scan and updateRequestTime both rely on this test, so
     * the two values must stay in step.
     */
    private boolean isFastPingTimeout(PacketSendTask request) {
        return request.isSpecialCmd() && request.getTimeoutMs() == 6000;
    }

    /**
     * Takes a fresh id, builds the log tag from id and flag, and creates the receive buffer; no
     * connection exists until connect runs. decodeCallback is already assigned here because field
     * initialisers run before the constructor body.
     */
    public Session(int flag, SessionListener listener) {
        this.flag = flag;
        this.listener = listener;
        sessionId = nextSessionId();
        this.logTag = LINK_SESS_TAG + String.format("No:%d,Flag:%d", sessionId, flag);
        this.connection = null;
        this.serverProfile = null;
        decoder = new RecvBuffer(decodeCallback, 16384);
    }

    public int getSessionId() {
        return sessionId;
    }

    public ServerProfile getServerProfile() {
        return serverProfile;
    }

    /**
     * Returns the connection's server IP and port, or null when there is no connection, as before
     * connect or after close.
     */
    public Pair<String, Integer> getServerAddress() {
        if (connection != null) {
            Pair<String, Integer> addr = new Pair<>(
                    connection.getServerIP(),
                    connection.getServerPort());
            return addr;
        }
        return null;
    }

    public boolean isMainFlag() {
        return flag == 1;
    }

    public boolean isAbandoned() {
        return flag == 2;
    }

    /**
     * Rebuilds the log tag so later lines show the new flag; the state is not touched.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        this.logTag = LINK_SESS_TAG + String.format("[No:%d, Flag:%d]", sessionId, flag);
    }

    public boolean isRegistered() {
        return state == STATE_REGISTERED;
    }

    public boolean isClosed() {
        return state == STATE_CLOSED;
    }

    /**
     * These public actions only forward to the current state. What runs depends on that state, and
     * actions a state does not accept are logged and dropped.
     */
    public void connect(ServerProfile sp) {
        state.handleAction(SessionAction.ACTION_CONNECT, sp, this);
    }

    /**
     * Accepted only in HANDSHAKED and REGISTERED_FAIL.
     */
    public void register() {
        state.handleAction(SessionAction.ACTION_REGISTER, serverProfile, this);
    }

    public void reRegister() {
        // The count rises even when the current state ignores ACTION_RE_REGISTER; only a register
        // reply resets it.
        if (reRegisterCount > RE_REGISTER_THRESHOLD) {
            state.handleAction(SessionAction.ACTION_DISCONNECT, serverProfile, this);
        } else {
            reRegisterCount++;
            state.handleAction(SessionAction.ACTION_RE_REGISTER, serverProfile, this);
        }
    }

    /**
     * In CONNECTED and HANDSHAKED a keep-alive starts a register instead; only REGISTERED sends
     * Basic.KeepAlive.
     */
    public void keepAlive() {
        state.handleAction(SessionAction.ACTION_KEEP_ALIVE, null, this);
    }

    public void unregister() {
        state.handleAction(SessionAction.ACTION_UNREGISTER, null, this);
    }

    /**
     * Application requests are sent only in REGISTERED. In any other state they are logged and
     * dropped without calling the task's callback.
     */
    public void sendRequest(PacketSendTask request) {
        state.handleAction(SessionAction.ACTION_SEND_REQUEST, request, this);
    }

    /**
     * Handled in every state from CONNECTED through REGISTERED_FAIL; postCheckTimeout posts
     * nothing when no request is pending.
     */
    public void checkRequestTimeout() {
        state.handleAction(SessionAction.ACTION_CHECK_REQUEST_TIME_OUT, null, this);
    }

    /**
     * Only REGISTERED sends a fast ping.
     */
    public void fastPing() {
        state.handleAction(SessionAction.ACTION_FAST_PING, serverProfile, this);
    }

    /**
     * Handled in every state except CLOSED; closeImpl does nothing when there is no connection.
     */
    public void close() {
        state.handleAction(SessionAction.ACTION_CLOSE, null, this);
    }

    /**
     * Posts M_DISCONNECT from any connected state, and is dropped in NO_CONNECT and DISCONNECT.
     */
    private void requestDisconnect() {
        state.handleAction(SessionAction.ACTION_DISCONNECT, null, this);
    }

    /**
     * 修改请求的超时时间
     *
     * @param seq       关联请求所在的seq
     */
    private void updateRequestTime(long seq) {
        Logger.debug(logTag, "addRTimeout, seq=" + seq);
        //1.add -- 1.1 if there is request associated with this notice, then give more timeout.
        //1.2 update other timeout.
        PacketSendTask related = null;
        // A seq of 0 or less names no request, so only the general extension below runs.
        if (seq > 0) {
            related = pendingRequests.get(seq);
            if (related != null) {
                related.extendTimeout(LinkConfig.getTimeoutIncrement());
            }
        }

        // Requests whose timeout is under three increments get one increment more. With an
        // increment of 5000 the cut-off is 15000, so a request at 20000 is left unchanged. The
        // related request is skipped here because it was already extended above. A fast ping is
        // skipped too, so its timeout stays at the value isFastPingTimeout tests for.
        for (PacketSendTask r : pendingRequests.values()) {
            if (r != related && !isFastPingTimeout(r) && r.getTimeoutMs() < LinkConfig.getTimeoutIncrement() * 3) {
                r.extendTimeout(LinkConfig.getTimeoutIncrement());
            }
        }
    }


    /**
     * Builds an ack that carries only the pushed command and seq, with no body and no callback.
     */
    private void sendPushAck(String originCmd, long seq) {
        PacketData pkt = new PacketData();
        pkt.setCommand(originCmd);
        pkt.setSeqNo(seq);
        pkt.setData((byte[]) null);
        PacketSendTask ack = new PacketSendTask(pkt, null, true, (byte) 2, false);
        Logger.debug(logTag, "send push ack, seq=" + ack.getPacketSeq());
        // Sent straight through sendReqImpl rather than the state machine, so the ack goes out
        // whatever the current state is.
        sendReqImpl(ack);
    }

    /**
     * Copies an access-point config from a server reply into ServerSwitcher: optimal and backup
     * IPs, backup hosts, a forced server and compress types. Null or empty parts leave the
     * matching setting untouched.
     */
    private void updateApcConfig(LinkProtos.ApcConfig apcConfig) {
        if (apcConfig != null) {
            // 更新优选ip
            if (apcConfig.optimalServers != null && apcConfig.optimalServers.length > 0) {
                List<ServerProfile> sps = new ArrayList<>();
                for (int i = 0; i < apcConfig.optimalServers.length; i++) {
                    LinkProtos.AccessPoint ip = apcConfig.optimalServers[i];
                    // Only type 0 entries, which carry an IP, become optimal servers. If no entry
                    // has type 0, an empty list is still passed on.
                    if (ip.type == 0) {
                        ServerProfile sp = new ServerProfile(IpUtils.toIpString(ip.ip),
                                0, 1, 1);
                        sps.add(sp);
                        Logger.debug(logTag, "updateAPC, optIp=" + sp.getServerIp());
                    }
                }
                ServerSwitcher.getInstance().setOptimalServers(sps);
            }

            // 更新备份ip
            if (apcConfig.backupServers != null && apcConfig.backupServers.length > 0) {
                List<ServerProfile> sps = new ArrayList<>();
                for (int i = 0; i < apcConfig.backupServers.length; i++) {
                    LinkProtos.AccessPoint ip = apcConfig.backupServers[i];
                    if (ip.type == 0) {
                        ServerProfile sp = new ServerProfile(IpUtils.toIpString(ip.ip), 0,
                                1, 5);
                        sps.add(sp);
                        Logger.debug(logTag, "updateAPC, backupIp=" + sp.getServerIp());
                    } else if (ip.type == 2) {
                        ServerProfile sp = new ServerProfile(ip.host, 0, 1, 4);
                        ServerSwitcher.getInstance().addBackupHost(sp);
                        Logger.debug(logTag, "updateAPC, backupHost=" + ip.host);
                    }
                }
                ServerSwitcher.getInstance().setBackupServers(sps);
            }

            // 更新强制ip
            if (apcConfig.forceServer != null) {
                LinkProtos.AccessPoint forceCon = apcConfig.forceServer;
                // The forced server keeps the port sent in the config, where every other entry
                // built here passes 0.
                ServerProfile sp = new ServerProfile(IpUtils.toIpString(forceCon.ip), forceCon.port, 1, 3);
                ServerSwitcher.getInstance().setForceServer(sp);
                Logger.debug(logTag, "updateAPC, foreceConIp=" + sp.getServerIp());
            }

            // 更新压缩配置
            if (apcConfig.compressTypes != null && apcConfig.compressTypes.length > 0) {
                List<Integer> comptable = new ArrayList<>(apcConfig.compressTypes.length);
                for (int comptp : apcConfig.compressTypes) {
                    comptable.add(comptp);
                }
                ServerSwitcher.getInstance().setCompressTypes(comptable);
            }
        }
    }

    /**
     * Listener calls depend on the new state: NO_CONNECT reports connect failure, HANDSHAKED
     * reports connect success, REGISTERED and REGISTERED_FAIL report register results, and
     * DISCONNECT calls onDisconnected. No callback fires unless postCallback is true and a
     * listener exists.
     */
    private void changeState(SessionState newState, boolean postCallback, int errCode) {
        state = newState;
        if (postCallback && listener != null) {
            switch (state) {
                case STATE_NO_CONNECT:
                    listener.onConnectResult(this, false, errCode);
                    break;
                case STATE_DISCONNECT:
                    listener.onDisconnected(this);
                    break;
                case STATE_HANDSHAKED:
                    // handshakeTime is recorded only when callbacks are requested.
                    handshakeTime = SystemClock.elapsedRealtime();
                    listener.onConnectResult(this, true, errCode);
                    break;
                case STATE_REGISTERED:
                    listener.onRegisterResult(this, true, errCode);
                    break;
                case STATE_REGISTERED_FAIL:
                    listener.onRegisterResult(this, false, errCode);
                    break;
                default:
                    break;
            }
        }
        // onEnter runs after the listener, with or without callbacks. So CONNECTED starts the
        // handshake and REGISTERED_FAIL posts a disconnect on every entry.
        state.onEnter(this);
    }

    /**
     * Returns false when there is no connection, when postMessage throws NullPointerException, or
     * when the connection refuses the message.
     */
    private boolean postMsg(int uMsg, Object lP, int wP) {
        boolean succ = true;
        if (connection != null) {
            try {
                succ = connection.postMessage(uMsg, lP, wP, this);
            } catch (NullPointerException e) {
                Logger.error(logTag, "postMsg uMsg=" + uMsg + ", NullPointerException");
                return false;
            }
            if (!succ) {
                Logger.error(logTag, "mMessage must be full! uMsg= " + uMsg);
            }
        } else {
            succ = false;
            Logger.error(logTag, "postMsg uMsg=" + uMsg + ", mConn == null!");
        }
        return succ;
    }

    /**
     * The state switches to CLOSED without callbacks before the connection stops. Any onDisconnect
     * or onError raised after that sees isClosed and is ignored. With no connection the state is
     * left as it was.
     */
    private void closeImpl() {
        if (connection != null) {
            Logger.debug(logTag, "closeAImpl");
            changeState(STATE_CLOSED, false, -1);
            connection.stop();
            connection = null;
            serverProfile = null;
        } else {
            Logger.debug(logTag, "closeAImpl mConn is null");
        }
    }

    /**
     * A null profile or protocol 0 fails at once with code 2. Otherwise any old connection is
     * stopped, a TcpConnection is made for protocol 1, and start is tried. A false result or an
     * exception stops it and fails with code 4. On success the socket connect itself is posted as
     * M_CONNECT.
     */
    private void connectImpl(ServerProfile profile) {
        Logger.debug(logTag, "connectAImpl");
        if (profile != null) {
            if (profile.getProtocol() != 0) {
                Logger.debug(logTag, "connectAImpl sp=" + profile);
            } else {
                changeState(STATE_NO_CONNECT, true, 2);
                return;
            }
        } else {
            changeState(STATE_NO_CONNECT, true, 2);
            return;
        }
        // The old connection is stopped before it is replaced, so its socket is not left running.
        if (connection != null) {
            connection.stop();
            connection = null;
        }

        if (profile.getProtocol() == 1) {
            connection = new TcpConnection(this, sessionId);
        }
        // Set before start, because the M_CONNECT handler reads the address from serverProfile.
        serverProfile = profile;
        boolean ret = false;
        try {
            ret = connection.start();
        } catch (Exception e) {
            Logger.debug(logTag, "connectAImpl start failed", e);
        }
        if (ret == false) {
            if (connection != null) {
                connection.stop();
                connection = null;
            }
            changeState(STATE_NO_CONNECT, true, 4);
            return;
        }
        postMsg(M_CONNECT, null, 0);
    }


    /**
     * Same body as startPing but with mode 2, and a 6000 ms timeout that isFastPingTimeout later
     * recognises.
     */
    private void startFastPing() {
        LinkProtos.HandshakeRequest request = new LinkProtos.HandshakeRequest();
        request.type = 2;
        request.mode = 2;

        PacketData pkt = new PacketData();
        pkt.setCommand("Basic.Ping");
        pkt.setSeqNo(AppConfig.nextSeq());

        pkt.setData(LinkProtos.HandshakeRequest.toByteArray(request));
        PacketSendTask task = new PacketSendTask(pkt, pingCallback,
                true, (byte) 0, false);
        task.setTimeoutMs(6000);
        Logger.debug(logTag, "start fastPing, seq=" + task.getPacketSeq());
        sendReqImpl(task);
    }

    /**
     * Regular ping in mode 1 with no timeout set here; the reply goes to pingCallback.
     */
    private void startPing() {
        LinkProtos.HandshakeRequest request = new LinkProtos.HandshakeRequest();
        request.type = 2;
        request.mode = 1;

        PacketData pkt = new PacketData();
        pkt.setCommand("Basic.Ping");
        pkt.setSeqNo(AppConfig.nextSeq());

        pkt.setData(LinkProtos.HandshakeRequest.toByteArray(request));
        PacketSendTask task = new PacketSendTask(pkt, pingCallback,
                true, (byte) 0, true);
        Logger.debug(logTag, "start ping, seq=" + task.getPacketSeq());
        sendReqImpl(task);
    }

    /**
     * Sends Basic.Handshake (type 1, mode 0) and then enters HANDSHAKING. sendReqImpl only posts
     * the task; the bytes are written when onMsgProc handles M_SEND_REQ.
     */
    private void startHandshake() {
        LinkProtos.HandshakeRequest request = new LinkProtos.HandshakeRequest();
        request.type = 1;
        request.mode = 0;

        PacketData pkt = new PacketData();
        pkt.setCommand("Basic.Handshake");
        pkt.setSeqNo(AppConfig.nextSeq());

        pkt.setData(LinkProtos.HandshakeRequest.toByteArray(request));
        PacketSendTask task = new PacketSendTask(pkt, handshakeCallback,
                true, (byte) 0, true);
        Logger.debug(logTag, "start handshake, seq=" + task.getPacketSeq());
        sendReqImpl(task);
        // No callback: the listener hears about the handshake only through handshakeCallback's
        // success or failure.
        changeState(STATE_HANDSHAKING, false, -1);
    }

    /**
     * REGISTERED routes ACTION_RE_REGISTER here; it shares registerImpl's lock on the session.
     */
    private synchronized void doReRegister() {
        registerImpl();
    }

    private synchronized void registerImpl() {
        // A second register while one is in flight is dropped. Because this method is
        // synchronized, two threads cannot both pass this check.
        if (STATE_REGISTERING == state) {
            Logger.debug(logTag, "is registering, cancel registerAImpl");
            return;
        }
        LinkProtos.RegisterRequest loginItem = new LinkProtos.RegisterRequest();
        LinkProtos.AppInfo binfo = new LinkProtos.AppInfo();
        binfo.appName = StringUtils.emptyIfNull(AppConfig.getClientAppInfo().getAppName());
        binfo.appVersion = StringUtils.emptyIfNull(AppConfig.getClientAppInfo().getAppVersionName());
        binfo.releaseChannel = StringUtils.emptyIfNull(AppConfig.getClientAppInfo().getAppReleaseChannel());
        // Extension info is copied only when the map is non-empty, and sdkVersion is taken from it
        // when that key is present.
        if (null != AppConfig.getClientAppInfo().getExtensionInfoMap() && AppConfig.getClientAppInfo().getExtensionInfoMap().size() > 0) {
            if (AppConfig.getClientAppInfo().getExtensionInfoMap().containsKey("sdkVersion")) {
                binfo.sdkVersion = StringUtils.emptyIfNull((String) AppConfig.getClientAppInfo().getExtensionInfoMap().get("sdkVersion"));
            }
            binfo.extensionInfo = AppConfig.getClientAppInfo().getExtensionInfoMap();
        }
        loginItem.appInfo = binfo;

        LinkProtos.DeviceProfile dinfo = new LinkProtos.DeviceProfile();
        dinfo.platform = 1;
        dinfo.model = android.os.Build.MODEL;
        dinfo.deviceId = AppConfig.getClientAppInfo().getDeviceId();
        // An empty device id from the app info is replaced by one generated from the process info.
        if (TextUtils.isEmpty(dinfo.deviceId)) {
            dinfo.deviceId = StringUtils.emptyIfNull(DeviceInfo.generateId(ProcessInfo.of(AppConfig.getContext())));
        }
        dinfo.softDid = StringUtils.emptyIfNull(AppConfig.getClientAppInfo().getSoftDid());
        dinfo.appDid = StringUtils.emptyIfNull(AppConfig.getClientAppInfo().getKwaiDid());
        dinfo.manufacturer = Build.MANUFACTURER;
        loginItem.device = dinfo;

        LinkProtos.ClientConfig cfg = new LinkProtos.ClientConfig();
        cfg.type = 1;
        loginItem.config = cfg;

        //设置各个厂商push token相关信息
        List<PushTokenInfo> pushTokenInfos = LinkConfig.getPushTokenInfos();
        List<LinkProtos.PushToken> pushTokens = new ArrayList<>();
        // Entries with an empty token are skipped. pushTokens is set on the request only when at
        // least one entry remains.
        if (pushTokenInfos != null && !pushTokenInfos.isEmpty()) {
            for (PushTokenInfo info : pushTokenInfos) {
                if (!TextUtils.isEmpty(info.token)) {
                    LinkProtos.PushToken tokenItem = new LinkProtos.PushToken();
                    tokenItem.type = info.type;
                    tokenItem.extra = info.extra;
                    byte[] token = getPushTokenBytes(info.token);
                    if (token != null) {
                        tokenItem.token = token;
                    }
                    pushTokens.add(tokenItem);
                    Logger.debug(logTag, "register info.type=" + info.type + "，tokenPush.size=" + token.length);
                }
            }
        }
        if (pushTokens != null && pushTokens.size() > 0) {
            loginItem.pushTokens = pushTokens.toArray(new LinkProtos.PushToken[pushTokens.size()]);
        }

        loginItem.connectType = 1;
        // 1 when the app is in the background and 2 otherwise, the same encoding keepAliveImpl
        // uses.
        loginItem.appState = BackgroundState.isBackground() ? 1 : 2;
        loginItem.instanceId = LinkConfig.getInstanceId();
        loginItem.clientFlag = LinkConfig.getClientFlag();
        PacketData pkt = new PacketData();
        pkt.setCommand("Basic.Register");
        pkt.setSeqNo(AppConfig.nextSeq());

        pkt.setData(LinkProtos.RegisterRequest.toByteArray(loginItem));
        PacketSendTask task = new PacketSendTask(pkt, registerCallback, true, (byte) 1, false);
        Logger.debug(logTag, "start register, seq=" + task.getPacketSeq() + ", instId=" + LinkConfig.getInstanceId() + ", devId=" + dinfo.deviceId);
        sendReqImpl(task);
        // Set after the request is posted, and without callbacks; the listener hears only the
        // outcome through registerCallback.
        changeState(STATE_REGISTERING, false, -1);
    }

    /**
     * Returns the UTF-8 bytes, or null if encoding throws; the callers then leave the token field
     * unset.
     */
    private static byte[] getPushTokenBytes(String pushToken) {
        byte[] pushTokenBytes = null;
        try {
            pushTokenBytes = pushToken.getBytes("UTF-8");
        } catch (Exception e) {
            Logger.error(LINK_SESS_TAG, "get push token bytes fail " + e);
        }
        return pushTokenBytes;
    }

    /**
     * Sends Basic.KeepAlive with the app state, client flag and current push tokens. It is reached
     * only from REGISTERED.
     */
    private void keepAliveImpl() {
        LinkProtos.KeepAliveRequest request = new LinkProtos.KeepAliveRequest();
        request.type = 1;
        request.appState = 1;
        if (!BackgroundState.isBackground()) {
            request.appState = 2;
        }

        //设置各个厂商push token相关信息
        List<PushTokenInfo> pushTokenInfos = LinkConfig.getPushTokenInfos();
        List<LinkProtos.PushToken> pushTokens = new ArrayList<>();
        if (pushTokenInfos != null && !pushTokenInfos.isEmpty()) {
            for (PushTokenInfo info : pushTokenInfos) {
                if (!TextUtils.isEmpty(info.token)) {
                    LinkProtos.PushToken tokenItem = new LinkProtos.PushToken();
                    tokenItem.type = info.type;
                    byte[] token = getPushTokenBytes(info.token);
                    if (token != null) {
                        tokenItem.token = token;
                    }
                    tokenItem.extra = info.extra;
                    pushTokens.add(tokenItem);
                    Logger.debug(logTag, "keepalive info.type=" + info.type + "，tokenPush.size=" + token.length);
                }
            }
        }
        if (pushTokens != null && pushTokens.size() > 0) {
            request.pushTokens = pushTokens.toArray(new LinkProtos.PushToken[pushTokens.size()]);
        }

        request.clientFlag = LinkConfig.getClientFlag();

        PacketData pkt = new PacketData();
        pkt.setCommand("Basic.KeepAlive");
        pkt.setSeqNo(AppConfig.nextSeq());

        pkt.setData(LinkProtos.KeepAliveRequest.toByteArray(request));
        PacketSendTask task = new PacketSendTask(pkt, keepAliveCallback,
                true, (byte) 2, false);
        Logger.debug(logTag, "start keepAlive, seq=" + task.getPacketSeq());
        ServerClock.getInstance().markKeepAlive();
        sendReqImpl(task);
    }

    /**
     * Sends Basic.Unregister with an empty body and no callback. onMsgProc never adds it to
     * pendingRequests, so no timeout scan or disconnect ever touches it.
     */
    private void unregisterImpl() {
        LinkProtos.UnregisterRequest request = new LinkProtos.UnregisterRequest();
        PacketData pkt = new PacketData();
        pkt.setCommand("Basic.Unregister");
        pkt.setSeqNo(AppConfig.nextSeq());

        pkt.setData(LinkProtos.UnregisterRequest.toByteArray(request));
        PacketSendTask task = new PacketSendTask(pkt, null,
                true, (byte) 2, false);
        Logger.debug(logTag, "start unregister, seq=" + task.getPacketSeq());
        sendReqImpl(task);
    }

    /**
     * Common send path: it wakes the connection and posts M_SEND_REQ. The task is encoded and
     * recorded as pending only when that message is handled.
     */
    private void sendReqImpl(PacketSendTask task) {
        if (task == null) {
            Logger.error(logTag, "sendReqAImpl request is null");
            return;
        }

        Logger.debug(logTag, "sendReqAImpl, seq=" + task.getPacketSeq() + ", " + serverProfile);
        if (connection != null) {
            connection.wakeUp();
        }

        postMsg(M_SEND_REQ, task, 0);
    }

    private void postCheckTimeout() {
        // With no pending request there is nothing to scan, so no message is posted.
        if (pendingRequests.isEmpty()) return;
        postMsg(M_CHECK_TIMEOUT, null, 0);
    }

    private void postDisconnect() {
        postMsg(M_DISCONNECT, null, 0);
    }

    private static int nextSessionId() {
        return sessionIdCounter.getAndIncrement();
    }

    @Override
    public boolean onStart() {
        return false;
    }

    @Override
    public void onMsgProc(int uMsg, Object lP, int wP) {
        switch (uMsg) {
            case M_CONNECT: {
                Logger.debug(logTag, "onMsgProc, uMsg=" + uMsg + ", lP=" + lP + ", wP=" + wP);
                if (serverProfile == null) {
                    Logger.error(logTag, "onMsgProc mServerProfile is null");
                    changeState(STATE_NO_CONNECT, true, 2);
                    return;
                }
                String ip = null;
                // An address that ServerSwitcher marks for DNS is resolved here. A failed lookup
                // fails with code 2. A successful one overwrites the profile's IP, so later
                // reports show the resolved address.
                if (ServerSwitcher.getInstance().needsDnsResolve(serverProfile.getServerIp())) {
                    // the ip needs to do dns resolve
                    ip = DnsResolver.getInstance().resolve(serverProfile.getServerIp());
                    if (ip == null) {
                        changeState(STATE_NO_CONNECT, true, 2);
                        return;
                    } else {
                        serverProfile.setServerIp(ip);
                    }
                } else {
                    ip = serverProfile.getServerIp();
                }

                Logger.info(logTag, "connect to " + serverProfile);
                // Stamped just before connect is called; reportConnect measures the connect time
                // from this point.
                lastConnectTime = SystemClock.elapsedRealtime();
                if (connection != null) {
                    connection.connect(ip, serverProfile.getServerPort(), serverProfile.getProxyIp(),
                            serverProfile.getProxyPort(),
                            LinkConfig.getConnectTimeout(), 0);
                }
                break;
            }
            case M_SEND_REQ: {
                Logger.debug(logTag, "onMsgProc, uMsg=" + uMsg + ", lP=" + lP + ", wP=" + wP);
                PacketSendTask task = (PacketSendTask) lP;
                if (task == null) break;
                // mark when packet start to send.
                task.markSendTime();
                // encode task before sending to server.
                String cmd = task.getPacket().getCommand();
                byte[] data = task.encode();
                // Only tracked tasks can be matched by decodeCallback or expire in the timeout
                // scan; Basic.Unregister and untracked commands are left out.
                if (!"Basic.Unregister".equals(cmd) && !CommandUtils.isUntracked(cmd)) {
                    pendingRequests.put(task.getPacketSeq(), task);
                }
                if (data != null) {
                    Logger.debug(logTag, "send req");
                    // The task's seq, narrowed to int, goes with its timeout to sendData. Traffic
                    // is counted only when sendData reports success.
                    boolean ret = connection.sendData(data, (int) task.getPacketSeq(), task.getTimeoutMs());
                    if (ret) {
                        // count send size while send successfully.
                        TrafficRecorder.getInstance().record(cmd, data.length);
                    }
                } else {
                    Logger.warn(logTag, "send req, but data = null, cmd=" + cmd + ", seq=" + task.getPacketSeq());
                    if (task.getCallback() != null) {
                        task.getCallback().onPacketFailed(-1003, null);
                    }
                }
                break;
            }
            case M_CHECK_TIMEOUT: {
                // Expired requests are collected and removed from the map first, then failed. The
                // callbacks and monitor reports therefore run after the scan has finished.
                ConcurrentLinkedQueue<PacketSendTask> toRemove = new ConcurrentLinkedQueue<>();
                boolean hasRemove = false;
                boolean hasPing = false;
                boolean hasFastPing = false;
                Set<Long> keys = pendingRequests.keySet();
                for (Long seq : keys) {
                    PacketSendTask req = pendingRequests.get(seq);
                    if(req != null) {
                        // hasFastPing notes that a fast ping is pending at all; hasPing notes that
                        // it has expired.
                        if (isFastPingTimeout(req)) {
                            hasFastPing = true;
                            if (req.isSendTimeout())
                                hasPing = true;
                        }
                        if (req.isSendTimeout()) {
                            pendingRequests.remove(seq);
                            toRemove.add(req);
                        }
                    }
                }

                for (PacketSendTask r : toRemove) {
                    Logger.error(logTag, "req read timeout, seq= " + r.getPacketSeq());

                    // -1000 is the timeout code passed to each callback. Each expired request is
                    // also reported to the monitor with its elapsed send time.
                    if (r.getCallback() != null)
                        r.getCallback().onPacketFailed(-1000, null);

                    // report monitor info while timeout.
                    MonitorDispatcher.report(AppConfig.getClientIp(),
                            serverProfile != null ? serverProfile.getServerIp() : "",
                            serverProfile != null ? serverProfile.getServerPort() : 0,
                            r.getPacketCmd(),
                            -1000,
                            r.getSendElapsed(),
                            r.getPacketSeq(),
                            NetworkStatus.instance.getNetworkType(),
                            NetworkStatus.instance.getNetworkSubtype());

                    hasRemove = true;
                }
                toRemove.clear();

                //Only there is ping fail timeout in last check, then reconnect the server.
                if (hasPing) {
                    Logger.error(logTag, "M_CHECK_TIMEOUT, fast ping timeout, disconnect");
                    requestDisconnect();
                } else if (!hasFastPing && hasRemove) {
                    // For example, take two expired app requests and no pending fast ping: one
                    // fast ping goes out with a 6000 ms timeout. If a later scan finds that ping
                    // expired, hasPing is set and the link is dropped. While a fast ping is still
                    // pending, further timeouts do not start another one.
                    fastPing();
                }
                break;
            }
            case M_DISCONNECT: {
                Logger.debug(logTag, "onMsgProc, uMsg=" + uMsg + ", lP=" + lP + ", wP=" + wP);
                // Any exception or error from disconnect is swallowed. The state is not changed
                // here; DISCONNECT is entered in onDisconnect.
                try {
                    if (connection != null) {
                        Logger.error(logTag, "M_DISCONNECT start " + uMsg);
                        // 断开连接
                        connection.disconnect();
                    }
                } catch (Exception | Error e) {
                }
                break;
            }
            default:
                Logger.error(logTag, "onMsgProc, unknow uMsg= " + uMsg);
                break;
        }
    }

    @Override
    public boolean onConnect(boolean suc, int socketStatus) {
        Logger.info(logTag, "onConnect succ=" + suc + ", errCode=" + socketStatus);
        if (suc) {
            changeState(STATE_CONNECTED, true, -1);
        } else {
            changeState(STATE_NO_CONNECT, true, 1);
        }
        reportConnect(socketStatus);
        return true;
    }

    private void reportConnect(int socketStatus) {
        // The duration is now minus lastConnectTime in ms, cast to int. The time point itself goes
        // in the argument slot the timeout report uses for the seq.
        long now = SystemClock.elapsedRealtime();
        MonitorDispatcher.report(AppConfig.getClientIp(),
                serverProfile != null ? serverProfile.getServerIp() : "",
                serverProfile != null ? serverProfile.getServerPort() : 0,
                "KwaiLink.Socket",
                socketStatus,
                (int) (now - lastConnectTime),
                now, // report with time point
                NetworkStatus.instance.getNetworkType(),
                NetworkStatus.instance.getNetworkSubtype());
    }

    @Override
    public boolean onDisconnect() {
        // 连接被关闭，在close之中被状态置为CLOSE时，就将这个事件屏蔽了，不会发到上层建立连接的地方，这里屏蔽
        if (isClosed()) {
            Logger.info(logTag, "OnDisconnect, but has been closed");
            return true;
        }

        Logger.info(logTag, "OnDisconnect");
        // Partial data left in the buffer belongs to the dead socket, so it is discarded first.
        decoder.reset();

        // 收到连接关闭的消息，直接清空所有消息
        for (Long seq : pendingRequests.keySet()) {
            PacketSendTask r = pendingRequests.get(seq);
            if (r != null && r.getCallback() != null) {
                r.getCallback().onPacketFailed(-1001, null);
            }
        }
        // Each pending request has been failed with -1001 above, and the map is cleared before the
        // state changes.
        pendingRequests.clear();
        // Code 5 is passed, but DISCONNECT calls only onDisconnected, which takes no code.
        changeState(STATE_DISCONNECT, true, 5);
        return true;
    }

    @Override
    public boolean onError(int socketStatus) {
        if (isClosed()) {
            Logger.info(logTag, "onError, but has been closed");
            return true;
        }

        Logger.error(logTag, "onError socketStatus=" + socketStatus + ", curState=" + state);
        for (long seq : pendingRequests.keySet()) {
            PacketSendTask r = pendingRequests.get(seq);
            if (r != null && r.getCallback() != null) {
                r.getCallback().onPacketFailed(-1001, null);
            }
        }
        pendingRequests.clear();
        return true;
    }

    @Override
    public boolean onTimeOut(int lP, int wP) {
        Logger.debug(logTag, "send timeout: seq=" + lP + ", nReason=" + wP);
        return false;
    }

    /**
     * 消息处理，如果执行成功返回true，执行出错返回false
     */
    @Override
    public boolean onRecv(byte[] data) {
        Logger.debug(logTag, "onRecv data:" + data.length);
        if (null != decoder) {
            try {
                decoder.append(data);
            } catch (CodedException e) {
                Logger.debug(logTag, "onRecv data but invalid packet, errCode=" + e.errorCode);
                if (listener != null) {
                    listener.onInvalidPacket(this, e.errorCode);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onSendBegin(int nPacketId) {
        Logger.debug(logTag, "send begin: seq=" + nPacketId);
        // Each send start is passed to PacketTracker, the same tracker the receive side updates.
        PacketTracker.getInstance().onSend(nPacketId);
        return false;
    }

    @Override
    public boolean onSendEnd(int nPacketId) {
        Logger.debug(logTag, "send end: seq=" + nPacketId);
        return false;
    }

    /**
     * Each constant overrides handleAction to map the actions it accepts onto Session steps. Only
     * CONNECTED and REGISTERED_FAIL add an onEnter step.
     */
    enum SessionState {
        // 无连接
        STATE_NO_CONNECT {
            @Override
            void handleAction(SessionAction action, Object lP, Session session) {
                // PING and HANDSHAKE here also start a connect, and treat lP as a ServerProfile.
                switch (action) {
                    case ACTION_PING:
                    case ACTION_HANDSHAKE:
                    case ACTION_CONNECT:
                        session.connectImpl((ServerProfile) lP);
                        break;
                    case ACTION_CLOSE:
                        session.closeImpl();
                        break;
                    default:
                        Logger.error(session.logTag, name() + " ignore " + action);
                }
            }
        },
        // 已连接
        STATE_CONNECTED {
            @Override
            void handleAction(SessionAction action, Object lP, Session session) {
                // ACTION_PING and ACTION_KEEP_ALIVE call registerImpl here, while ACTION_REGISTER
                // itself is not accepted in this state.
                switch (action) {
                    case ACTION_HANDSHAKE:
                        session.startHandshake();
                        break;
                    case ACTION_PING:
                    case ACTION_KEEP_ALIVE:
                        session.registerImpl();
                        break;
                    case ACTION_CLOSE:
                        session.closeImpl();
                        break;
                    case ACTION_CHECK_REQUEST_TIME_OUT:
                        session.postCheckTimeout();
                        break;
                    case ACTION_DISCONNECT:
                        session.postDisconnect();
                        break;
                    default:
                        Logger.error(session.logTag, name() + " ignore " + action);
                }
            }

            @Override
            void onEnter(Session session) {
                session.startHandshake();
            }
        },

        // 正在握手
        STATE_HANDSHAKING {
            @Override
            void handleAction(SessionAction action, Object lP, Session session) {
                // Only the timeout check, disconnect and close are accepted while the handshake
                // reply is awaited; register, send and ping are dropped.
                switch (action) {
                    case ACTION_CHECK_REQUEST_TIME_OUT:
                        session.postCheckTimeout();
                        break;
                    case ACTION_DISCONNECT:
                        session.postDisconnect();
                        break;
                    case ACTION_CLOSE:
                        session.closeImpl();
                        break;
                    default:
                        Logger.error(session.logTag, name() + " ignore " + action);
                }
            }
        },

        STATE_HANDSHAKED {
            @Override
            void handleAction(SessionAction action, Object lP, Session session) {
                switch (action) {
                    // 握手成功后继续注册
                    case ACTION_REGISTER:
                    case ACTION_KEEP_ALIVE:
                    case ACTION_RE_REGISTER:
                    case ACTION_PING:
                        session.registerImpl();
                        break;
                    case ACTION_CLOSE:
                        session.closeImpl();
                        break;
                    case ACTION_CHECK_REQUEST_TIME_OUT:
                        session.postCheckTimeout();
                        break;
                    case ACTION_DISCONNECT:
                        session.postDisconnect();
                        break;
                    default:
                        Logger.error(session.logTag, name() + " ignore " + action);
                }
            }
        },

        // 注册中
        STATE_REGISTERING {
            @Override
            void handleAction(SessionAction action, Object lP, Session session) {
                // A second REGISTER is dropped here, as well as by registerImpl's own check.
                switch (action) {
                    case ACTION_CHECK_REQUEST_TIME_OUT:
                        session.postCheckTimeout();
                        break;
                    case ACTION_DISCONNECT:
                        session.postDisconnect();
                        break;
                    case ACTION_CLOSE:
                        session.closeImpl();
                        break;
                    default:
                        Logger.error(session.logTag, name() + " ignore " + action);
                }
            }
        },
        // 注册完毕
        STATE_REGISTERED {
            @Override
            void handleAction(SessionAction action, Object lP, Session session) {
                // The only state that sends keep-alives, pings, fast pings, application requests
                // and unregister.
                switch (action) {
                    case ACTION_PING:
                        session.startPing();
                        break;
                    case ACTION_CLOSE:
                        session.closeImpl();
                        break;
                    case ACTION_KEEP_ALIVE:
                        session.keepAliveImpl();
                        break;
                    case ACTION_CHECK_REQUEST_TIME_OUT:
                        session.postCheckTimeout();
                        break;
                    case ACTION_DISCONNECT:
                        session.postDisconnect();
                        break;
                    case ACTION_RE_REGISTER:
                        session.doReRegister();
                        break;
                    case ACTION_FAST_PING:
                        session.startFastPing();
                        break;
                    case ACTION_SEND_REQUEST:
                        session.sendReqImpl((PacketSendTask) lP);
                        break;
                    case ACTION_UNREGISTER:
                        session.unregisterImpl();
                        break;
                    default:
                        Logger.error(session.logTag, name() + " ignore " + action);
                }
            }
        },
        // 注册出错
        STATE_REGISTERED_FAIL {
            @Override
            void handleAction(SessionAction action, Object lP, Session session) {
                // A retry is possible through ACTION_REGISTER, although onEnter has already posted
                // a disconnect.
                switch (action) {
                    case ACTION_REGISTER:
                        session.registerImpl();
                        break;
                    case ACTION_CLOSE:
                        session.closeImpl();
                        break;
                    case ACTION_CHECK_REQUEST_TIME_OUT:
                        session.postCheckTimeout();
                        break;
                    case ACTION_DISCONNECT:
                        session.postDisconnect();
                        break;
                    default:
                        Logger.error(session.logTag, name() + " ignore " + action);
                }
            }

            @Override
            void onEnter(Session session) {
                session.postDisconnect();
            }

        },
        // 无连接
        STATE_DISCONNECT {
            @Override
            void handleAction(SessionAction action, Object lP, Session session) {
                // Same as NO_CONNECT except that ACTION_HANDSHAKE is not accepted.
                switch (action) {
                    case ACTION_PING:
                    case ACTION_CONNECT:
                        session.connectImpl((ServerProfile) lP);
                        break;
                    case ACTION_CLOSE:
                        session.closeImpl();
                        break;
                    default:
                        Logger.error(session.logTag, name() + " ignore " + action);
                }
            }
        },
        // 已关闭
        STATE_CLOSED;

        /**
         * Default for states without an override; only CLOSED uses it, so a closed session ignores
         * every action without logging.
         */
        void handleAction(SessionAction action, Object lP, Session session) {

        }

        /**
         * By default, entering a state runs nothing extra.
         */
        void onEnter(Session session) {

        }
    }

    /**
     * Actions passed to SessionState.handleAction. connect, register, reRegister and fastPing pass
     * the server profile as lP, sendRequest passes the task, and the other public actions pass
     * null.
     */
    enum SessionAction {
        ACTION_CONNECT,
        ACTION_HANDSHAKE,
        ACTION_REGISTER,
        ACTION_PING,
        ACTION_FAST_PING,
        ACTION_UNREGISTER,
        ACTION_KEEP_ALIVE,

        // 检查请求超时
        ACTION_CHECK_REQUEST_TIME_OUT,
        // 发送应用请求
        ACTION_SEND_REQUEST,
        // 断开连接
        ACTION_DISCONNECT,
        // 重新注册
        ACTION_RE_REGISTER,
        ACTION_CLOSE,
    }

    /**
     * Fired from changeState for connect, register and disconnect outcomes, and from onRecv for
     * invalid data; each call passes the session itself.
     */
    interface SessionListener {
        /**
         * 连接状态变化
         */
        void onConnectResult(Session session, boolean suc, int errCode);

        /**
         * 注册完成(成功或失败)
         */
        void onRegisterResult(Session session, boolean suc, int errCode);

        /**
         * 连接关闭或者断开
         */
        void onDisconnected(Session session);

        /**
         * Called when the receive buffer rejects incoming bytes with a CodedException; errCode is
         * taken from that exception.
         */
        void onInvalidPacket(Session session, int errCode);
    }

}
