/*
 * Carries six link-event notifications from one process to another over Binder. The sending side
 * holds a Proxy from Stub.asInterface, and each Proxy call writes the interface token and its
 * arguments into a Parcel and makes a blocking transact with a per-method code. In the receiving
 * process, Stub.onTransact checks the token, reads the arguments back in the same order and calls
 * the matching abstract method of a Stub subclass. The descriptor string, the six transaction
 * codes and the order of arguments are the contract both ends share, so they must stay identical
 * in both processes.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Link events the link service tells its client about.
 */
public interface LinkEventCallback extends IInterface {
    void onInvalidServiceToken() throws RemoteException;

    /**
     * The code is sent before the message, as an int and then a string; a null msg arrives as null
     * because Parcel.writeString accepts null.
     */
    void onRelogin(int code, String msg) throws RemoteException;

    /**
     * Both states travel as plain ints, and the transport does not check what they mean.
     */
    void onConnectionStateChanged(int oldState, int newState) throws RemoteException;

    void onInvalidPacket() throws RemoteException;

    void onGetServiceToken() throws RemoteException;

    void onIgnoreActionDueToLogoff() throws RemoteException;

    /**
     * Binder side, implemented by the receiving process.
     */
    abstract class Stub extends Binder implements LinkEventCallback {
        /**
         * Every proxy call writes this as the interface token and enforceInterface checks it, so a
         * receiver built with a different string rejects the call; both processes must use exactly
         * this value.
         */
        private static final String DESCRIPTOR = "unnamed.LinkEventCallback";
        /**
         * The codes are FIRST_CALL_TRANSACTION plus 0 to 5, one per method. Renumbering them on
         * one side only would route a call to the wrong method.
         */
        static final int TRANSACTION_onInvalidServiceToken = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onRelogin = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onConnectionStateChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onInvalidPacket = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onGetServiceToken = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onIgnoreActionDueToLogoff = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * attachInterface registers this object under the descriptor, which lets
         * queryLocalInterface in asInterface find it within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy; null for null.
         */
        public static LinkEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is returned, so calls run directly on the
            // caller's thread without any parcels.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof LinkEventCallback) {
                return (LinkEventCallback) local;
            }
            // From another process, each call goes through the remote binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's query for the interface name with the descriptor, without
                // the token check that the method cases need.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onInvalidServiceToken: {
                    // Throws SecurityException when the caller's token is not DESCRIPTOR, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onInvalidServiceToken();
                    // Marks success, so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRelogin: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must match the proxy's write order: the int first, then the
                    // string.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onRelogin(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.onConnectionStateChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInvalidPacket: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onInvalidPacket();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGetServiceToken: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onGetServiceToken();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onIgnoreActionDueToLogoff: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onIgnoreActionDueToLogoff();
                    reply.writeNoException();
                    return true;
                }
                // Codes outside the six fall back to Binder's own handling, which returns false
                // for codes it does not know.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stands in for the receiver on the calling side and holds its binder. Each method builds
         * a request parcel, transacts and checks the reply.
         */
        private static class Proxy implements LinkEventCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInvalidServiceToken() throws RemoteException {
                // Both parcels come from a pool and go back through recycle in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: the caller blocks until the receiver's
                    // method has returned.
                    remote.transact(Stub.TRANSACTION_onInvalidServiceToken, _data, _reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRelogin(int code, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    remote.transact(Stub.TRANSACTION_onRelogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectionStateChanged(int oldState, int newState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // oldState is written before newState, matching the two readInt calls in
                    // onTransact.
                    _data.writeInt(oldState);
                    _data.writeInt(newState);
                    remote.transact(Stub.TRANSACTION_onConnectionStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInvalidPacket() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onInvalidPacket, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetServiceToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onGetServiceToken, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onIgnoreActionDueToLogoff() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onIgnoreActionDueToLogoff, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
