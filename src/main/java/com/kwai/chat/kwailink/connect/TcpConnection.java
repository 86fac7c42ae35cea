/*
 * Opens one blocking TCP socket, directly or through a SOCKS proxy, and reports each stage to an
 * IConnectionCallback. start creates a HandlerThread whose handler runs onStart first and then
 * every posted message. After a successful connect, a daemon reader thread pushes received bytes
 * to onRecv. The volatile socket field is the shared state: closeSocket swaps it to null, and the
 * reader and send paths report a disconnect only while the socket they used is still the current
 * one. stop sets the stopped flag first, so late connects and the reader stay silent.
 */
package com.kwai.chat.kwailink.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import unnamed.ConnectionInfo;
import unnamed.IoUtils;
import unnamed.Logger;

/**
 * A blocking TCP connection. Connects and writes run on its message thread; a reader thread
 * hands every chunk read to onRecv until the stream ends.
 */
public class TcpConnection implements IConnection {
    /**
     * Codes handed to onConnect and onError: a timeout, an unresolved host, and any other IO,
     * argument or security failure each map to one of them.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_IO_ERROR = 1;
    public static final int STATUS_UNKNOWN_HOST = 2;
    public static final int STATUS_TIMEOUT = 3;

    private static final String TAG = "TcpConn";

    private final IConnectionCallback callback;
    private final int sessionId;
    private HandlerThread thread;
    private Handler handler;
    /**
     * Volatile because the reader thread, stop and the sending thread all read it; null means
     * there is no live socket.
     */
    private volatile Socket socket;
    private volatile boolean stopped;
    private String serverIp;
    private int serverPort;

    public TcpConnection(IConnectionCallback callback, int sessionId) {
        this.callback = callback;
        this.sessionId = sessionId;
    }

    @Override
    public synchronized boolean start() {
        // A second start keeps the running thread and posts no further onStart.
        if (thread != null) {
            return true;
        }
        thread = new HandlerThread("KwaiLinkConn-" + sessionId);
        thread.start();
        handler = new Handler(thread.getLooper());
        // Queued on the new looper, so onStart runs on the connection thread before any message
        // posted later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        return true;
    }

    @Override
    public synchronized void stop() {
        // Set before closing, so a reader whose stream then ends skips onDisconnect, and
        // postMessage refuses new work.
        stopped = true;
        closeSocket();
        if (thread != null) {
            // Pending messages are dropped before the looper quits; thread is nulled, so a later
            // start would create a new thread.
            handler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
        }
    }

    @Override
    public boolean connect(String ip, int port, String proxyIp, int proxyPort, int timeoutMs, int flags) {
        // Recorded before the attempt, so getServerIP reports the last target even when connecting
        // fails.
        serverIp = ip;
        serverPort = port;
        // An empty or null proxyIp gives a direct socket; otherwise the connect goes through a
        // SOCKS proxy at proxyIp:proxyPort.
        Socket s = TextUtils.isEmpty(proxyIp) ? new Socket()
                : new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyIp, proxyPort)));
        int status;
        try {
            s.setTcpNoDelay(true);
            s.setKeepAlive(true);
            // Blocks up to timeoutMs, where 0 means no limit. SocketTimeoutException must be
            // caught before the IOException it extends.
            s.connect(new InetSocketAddress(ip, port), timeoutMs);
            status = STATUS_OK;
        } catch (SocketTimeoutException e) {
            status = STATUS_TIMEOUT;
        } catch (UnknownHostException e) {
            status = STATUS_UNKNOWN_HOST;
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            Logger.debug(TAG, "connect " + ip + ":" + port + " failed", e);
            status = STATUS_IO_ERROR;
        }
        // A failed attempt, or one that ended after stop, closes the new socket and reports
        // failure; after stop the status can still be STATUS_OK while success is false.
        if (status != STATUS_OK || stopped) {
            IoUtils.closeQuietly(s);
            callback.onConnect(false, status);
            return false;
        }
        socket = s;
        if (stopped) {
            closeSocket();
            IoUtils.closeQuietly(s);
            callback.onConnect(false, status);
            return false;
        }
        // The socket is published before the reader starts, so the reader's socket == s check can
        // match. The reader also starts before onConnect(true), so onRecv may arrive first.
        ConnectionInfo.getInstance().onConnected(sessionId);
        startReader(s);
        callback.onConnect(true, STATUS_OK);
        return true;
    }

    private void startReader(final Socket s) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each read's bytes are copied out so the 8192-byte buffer can be reused; a chunk
                // is whatever one read returned, not a framed message.
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = s.getInputStream();
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        callback.onRecv(Arrays.copyOf(buffer, n));
                    }
                } catch (IOException e) {
                    Logger.debug(TAG, "read ended: " + e);
                }
                // A stream that ends by itself is a disconnect; after stop() nobody is told.
                if (!stopped && socket == s) {
                    // The socket == s check stops a reader left over from an earlier connect from
                    // closing a newer socket. Once disconnect or a failed send has nulled the
                    // field, this reader stays silent.
                    closeSocket();
                    callback.onDisconnect();
                }
            }
        }, "KwaiLinkRead-" + sessionId);
        // Daemon, so a read that stays blocked does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public boolean disconnect() {
        Socket s = socket;
        if (s == null) {
            return false;
        }
        // Closing makes the reader's blocked read fail, but because socket is already null, only
        // this onDisconnect is reported.
        closeSocket();
        callback.onDisconnect();
        return true;
    }

    @Override
    public boolean sendData(byte[] data, int packetId, int timeoutMs) {
        Socket s = socket;
        if (s == null) {
            return false;
        }
        // onSendBegin fires before the write. On failure, onError follows, plus onDisconnect if
        // this socket is still current, instead of onSendEnd.
        callback.onSendBegin(packetId);
        try {
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Logger.debug(TAG, "send failed, seq=" + packetId, e);
            callback.onError(STATUS_IO_ERROR);
            if (socket == s) {
                closeSocket();
                callback.onDisconnect();
            }
            return false;
        }
        callback.onSendEnd(packetId);
        return true;
    }

    @Override
    public synchronized boolean postMessage(final int uMsg, final Object lP, final int wP, final MsgProcessor processor) {
        // Refused after stop or before start; otherwise processor runs on the connection thread in
        // post order.
        if (stopped || handler == null) {
            return false;
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                processor.onMsgProc(uMsg, lP, wP);
            }
        });
    }

    /**
     * The thread blocks only in connect, so there is nothing to wake.
     */
    @Override
    public void wakeUp() {
    }

    @Override
    public String getServerIP() {
        return serverIp;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    private void closeSocket() {
        // The field is nulled before the close, so the socket == s checks in the reader and
        // sendData fail and no second disconnect is reported.
        Socket s = socket;
        socket = null;
        IoUtils.closeQuietly(s);
    }

}
