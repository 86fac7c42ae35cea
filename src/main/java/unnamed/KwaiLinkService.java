/*
 * Declares the binder interface between the app and the link service and carries both ends of it.
 * Stub is extended by the service side: it unpacks each incoming transaction and calls the
 * matching method. Proxy, returned by asInterface for a remote binder, packs each call into a
 * Parcel and waits for the reply. Each method has a fixed transaction code, and Proxy writes the
 * interface token and then the arguments in the order the matching case in onTransact reads them
 * back. Every call is two-way, so a caller blocks until the service has run the method and
 * replied.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushTokenInfo;
import java.util.List;

/**
 * Interface of the link service (process ":messagesdk"), implemented by KwaiLinkBinder.
 * Some names do not say what they do; see the notes on each.
 */
public interface KwaiLinkService extends IInterface {
    /** Sets the account (uid, service token, ssecurity). */
    void initSession(String userId, String serviceToken, String security) throws RemoteException;

    /** Sets the account and the app id. */
    void reportSocketEvent(String userId, String serviceToken, String security, int appId) throws RemoteException;

    void registerPushCallback(PacketReceiveCallback callback) throws RemoteException;

    void registerCallback(LinkEventCallback callback) throws RemoteException;

    void registerStateCallback(PushNoticeCallback callback) throws RemoteException;

    /** Sends a request; retry is the time it may wait in the send cache (ms, 0 for the default). */
    void sendPacketWithRetry(PacketData packet, int timeoutMs, int retry, PacketCallback callback, boolean allowCache) throws RemoteException;

    /** Tells the link whether its client is in the background. */
    void setForegroundState(boolean isBackground) throws RemoteException;

    /** The link service's process id. */
    int getConnectionState() throws RemoteException;

    /** Whether an account (user id and service token) is set. */
    boolean isConnected() throws RemoteException;

    /** 0 no connection, 1 connecting, 2 registered. */
    int getSessionStatus() throws RemoteException;

    /** Logs the account off. */
    void reconnect() throws RemoteException;

    void uploadPushTokens(List<PushTokenInfo> tokens) throws RemoteException;

    /** Drops the connection and connects again. */
    void resetSession() throws RemoteException;

    /** Dumps the service's heap to the given path. */
    void setDeviceId(String dumpPath) throws RemoteException;

    /** Logs off and forgets the servers the server configured. */
    void closeConnection() throws RemoteException;

    /** Cancels queued requests of the packet's priority. */
    void sendPacket(PacketData packet) throws RemoteException;

    void updateServerInfo(String env, KwaiLinkDefaultServerInfo serverInfo) throws RemoteException;

    void updateForegroundState(boolean isBackground, int clientId) throws RemoteException;

    /** "ip:port" of the registered server, null when not registered. */
    String getSessionId() throws RemoteException;

    /** Wall-clock ms of the last keep-alive. */
    long getLastActiveTime() throws RemoteException;

    /**
     * Binder side, implemented by the receiving process.
     */
    abstract class Stub extends Binder implements KwaiLinkService {
        /**
         * Interface token. Every Proxy call writes it first and every Stub case checks it with
         * enforceInterface, which throws on a mismatch, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "unnamed.KwaiLinkService";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's position. Both ends use these same
         * constants, and a peer built with different numbers would dispatch calls to the wrong
         * method.
         */
        static final int TRANSACTION_initSession = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_reportSocketEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerPushCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerStateCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendPacketWithRetry = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setForegroundState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getConnectionState = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getSessionStatus = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_reconnect = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_uploadPushTokens = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_resetSession = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setDeviceId = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_closeConnection = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_sendPacket = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_updateServerInfo = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_updateForegroundState = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getLastActiveTime = IBinder.FIRST_CALL_TRANSACTION + 19;

        /**
         * attachInterface lets queryLocalInterface find this object, so asInterface in the same
         * process hands back the object itself and calls skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy; null for null.
         */
        public static KwaiLinkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process has no local interface and is wrapped in a Proxy; the
            // instanceof check also keeps a local object of some other interface from being cast.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof KwaiLinkService) {
                return (KwaiLinkService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder; the Proxy instead returns the remote binder it wraps.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, reads the arguments in the Proxy's write order, calls
            // the implementation, then writes the no-exception marker followed by any result.
            // Returning true marks the code as handled.
            switch (code) {
                // The framework's descriptor query, answered with the token and without an
                // enforceInterface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Three strings in order (user id, service token, security); readString gives null
                // wherever the Proxy wrote null.
                case TRANSACTION_initSession: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.initSession(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // The same three strings as initSession, followed by one int for the app id.
                case TRANSACTION_reportSocketEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    this.reportSocketEvent(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPushCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Callbacks arrive as binders and are wrapped by the callback type's own
                    // asInterface; a null binder gives a null callback.
                    PacketReceiveCallback _arg0 = PacketReceiveCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerPushCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same binder-to-callback step, here for link events.
                    LinkEventCallback _arg0 = LinkEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerStateCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same binder-to-callback step, here for push notices.
                    PushNoticeCallback _arg0 = PushNoticeCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerStateCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPacketWithRetry: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks presence: nonzero means a PacketData follows, and 0
                    // means null with nothing more to read. Then come timeout, retry, the callback
                    // binder and allowCache as an int, in that order.
                    PacketData _arg0 = data.readInt() != 0 ? PacketData.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    PacketCallback _arg3 = PacketCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _arg4 = data.readInt() != 0;
                    this.sendPacketWithRetry(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setForegroundState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints, and any nonzero value reads as true.
                    boolean _arg0 = data.readInt() != 0;
                    this.setForegroundState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectionState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Results are written after the no-exception marker, the order in which the
                    // Proxy reads them.
                    int _result = this.getConnectionState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    // true goes back as 1, false as 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getSessionStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getSessionStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_reconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments and no result; the reply carries only the marker.
                    this.reconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uploadPushTokens: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds the list with PushTokenInfo.CREATOR, matching
                    // writeTypedList in the Proxy; a null list written there comes back as null.
                    List<PushTokenInfo> _arg0 = data.createTypedArrayList(PushTokenInfo.CREATOR);
                    this.uploadPushTokens(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetSession: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same shape as reconnect: token in, marker out.
                    this.resetSession();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    // One string, passed to the implementation as it arrived.
                    String _arg0 = data.readString();
                    this.setDeviceId(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeConnection: {
                    data.enforceInterface(DESCRIPTOR);
                    this.closeConnection();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPacket: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence flag as in sendPacketWithRetry, but only the packet follows.
                    PacketData _arg0 = data.readInt() != 0 ? PacketData.CREATOR.createFromParcel(data) : null;
                    this.sendPacket(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateServerInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The string comes first, then the flagged server info, which is unparcelled
                    // only when the flag is nonzero.
                    KwaiLinkDefaultServerInfo _arg1 = data.readInt() != 0 ? KwaiLinkDefaultServerInfo.CREATOR.createFromParcel(data) : null;
                    this.updateServerInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateForegroundState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    // The boolean int comes first, then the client id.
                    int _arg1 = data.readInt();
                    this.updateForegroundState(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSessionId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getSessionId();
                    reply.writeNoException();
                    // A null result is written as a null string and read back as null by the
                    // Proxy.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getLastActiveTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getLastActiveTime();
                    reply.writeNoException();
                    // A long result needs writeLong to match the Proxy's readLong.
                    reply.writeLong(_result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which handles the framework's own codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder in another process. It holds nothing but the binder, so
         * asInterface can create a new one on each call.
         */
        private static class Proxy implements KwaiLinkService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void initSession(String userId, String serviceToken, String security) throws RemoteException {
                // Each method obtains two pooled parcels and recycles both in finally, so they go
                // back to the pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data.writeString(serviceToken);
                    _data.writeString(security);
                    // Flags 0 makes the call two-way: transact blocks until the service's
                    // onTransact returns.
                    remote.transact(Stub.TRANSACTION_initSession, _data, _reply, 0);
                    // readException must come before any result read. It consumes the marker the
                    // Stub wrote and rethrows an exception that the binder framework recorded on
                    // the far side.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportSocketEvent(String userId, String serviceToken, String security, int appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data.writeString(serviceToken);
                    _data.writeString(security);
                    // The app id goes last, after the three strings, matching the Stub's reads.
                    _data.writeInt(appId);
                    remote.transact(Stub.TRANSACTION_reportSocketEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerPushCallback(PacketReceiveCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerPushCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(LinkEventCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerStateCallback(PushNoticeCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerStateCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPacketWithRetry(PacketData packet, int timeoutMs, int retry, PacketCallback callback, boolean allowCache) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag 1 followed by the packet's own parcel form, or only 0 for
                    // null; the Stub reads the same flag before calling CREATOR.
                    if (packet != null) { _data.writeInt(1); packet.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(timeoutMs);
                    _data.writeInt(retry);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // allowCache is written last, as 1 or 0, matching the Stub's read order.
                    _data.writeInt(allowCache ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_sendPacketWithRetry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setForegroundState(boolean isBackground) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean travels as 1 or 0.
                    _data.writeInt(isBackground ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setForegroundState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getConnectionState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getConnectionState, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException. The initial 0 is never returned on failure,
                    // because an exception from transact or readException leaves the method once
                    // the finally block has run.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, mirroring the Stub's 1 or 0.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getSessionStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSessionStatus, _data, _reply, 0);
                    _reply.readException();
                    // Same int reply layout as getConnectionState.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void reconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The reply holds only the marker; readException still has to run so that a
                    // recorded far-side exception is not lost.
                    remote.transact(Stub.TRANSACTION_reconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void uploadPushTokens(List<PushTokenInfo> tokens) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the size, or -1 for a null list, and then each item;
                    // the Stub's createTypedArrayList reads that layout.
                    _data.writeTypedList(tokens);
                    remote.transact(Stub.TRANSACTION_uploadPushTokens, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetSession() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_resetSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDeviceId(String dumpPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The path string is the only argument.
                    _data.writeString(dumpPath);
                    remote.transact(Stub.TRANSACTION_setDeviceId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeConnection() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_closeConnection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPacket(PacketData packet) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence flag as in sendPacketWithRetry, with nothing after the packet.
                    if (packet != null) { _data.writeInt(1); packet.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_sendPacket, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateServerInfo(String env, KwaiLinkDefaultServerInfo serverInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(env);
                    // The string goes first, then the flagged server info, as the Stub reads them.
                    if (serverInfo != null) { _data.writeInt(1); serverInfo.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_updateServerInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateForegroundState(boolean isBackground, int clientId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isBackground ? 1 : 0);
                    // The boolean int goes first, then the client id.
                    _data.writeInt(clientId);
                    remote.transact(Stub.TRANSACTION_updateForegroundState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getSessionId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSessionId, _data, _reply, 0);
                    _reply.readException();
                    // readString may return null, and getSessionId passes it on.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getLastActiveTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result = 0L;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getLastActiveTime, _data, _reply, 0);
                    _reply.readException();
                    // Read as a long to match the Stub's writeLong; reading a different width
                    // would misread the reply.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
