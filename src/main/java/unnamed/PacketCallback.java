/*
 * Defines a two-method binder callback that carries the outcome of one request between processes.
 * Proxy turns a call into a Parcel, writing the interface token and then the arguments, and sends
 * it to the remote binder as a blocking transaction. Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the implementation. asInterface hands back the Stub
 * itself when it lives in the same process, so no parceling happens there. Both sides must keep
 * the same descriptor, transaction codes and argument order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.kwai.chat.kwailink.data.PacketData;

/**
 * Outcome of one request sent through the link service.
 */
public interface PacketCallback extends IInterface {
    void onResponse(PacketData packet) throws RemoteException;

    void onFailed(int errorCode, String errorMsg) throws RemoteException;

    /**
     * Binder side, implemented by the receiving process.
     */
    abstract class Stub extends Binder implements PacketCallback {
        /**
         * Both processes must use the same string: enforceInterface throws on a token that does
         * not match, and queryLocalInterface looks up by it.
         */
        private static final String DESCRIPTOR = "unnamed.PacketCallback";
        /**
         * Codes count from FIRST_CALL_TRANSACTION. Changing them breaks a peer that still uses the
         * old numbering.
         */
        static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor so asInterface in the same process finds
            // it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy; null for null.
         */
        public static PacketCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from the same process gives the local object, so calls skip the Parcel
            // round trip.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PacketCallback) {
                return (PacketCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is a null marker written by the Proxy: 0 means a null
                    // packet, and anything else means a PacketData follows.
                    PacketData _arg0 = data.readInt() != 0 ? PacketData.CREATOR.createFromParcel(data) : null;
                    this.onResponse(_arg0);
                    // Writing no exception lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this interface does not know go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PacketCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResponse(PacketData packet) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // 1 followed by the packet, or 0 alone for null, which matches the marker read
                    // in onTransact.
                    if (packet != null) { _data.writeInt(1); packet.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    // Flags 0 make this a two-way call that blocks until the remote side returns.
                    remote.transact(Stub.TRANSACTION_onResponse, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The code is written before the message, in the order onTransact reads them.
                    _data.writeInt(errorCode);
                    _data.writeString(errorMsg);
                    remote.transact(Stub.TRANSACTION_onFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
