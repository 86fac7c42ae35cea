/*
 * Defines a one-method Binder interface that carries a single string notice from one process to
 * another. A caller that holds an IBinder goes through Stub.asInterface: in the same process it
 * gets the Stub subclass itself, otherwise it gets a Proxy that puts the descriptor token and the
 * string into a Parcel and calls transact. On the receiving side, Stub.onTransact checks the
 * token, reads the string and calls onPushNotice, then writes an empty reply that the proxy reads
 * back.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Text notices (Push.Notifier) the link service delivers to its client.
 */
public interface PushNoticeCallback extends IInterface {
    void onPushNotice(String notice) throws RemoteException;

    /**
     * Binder side, implemented by the receiving process.
     */
    abstract class Stub extends Binder implements PushNoticeCallback {
        /**
         * Both sides must use the same descriptor, because enforceInterface rejects any parcel
         * whose token differs.
         */
        private static final String DESCRIPTOR = "unnamed.PushNoticeCallback";
        /**
         * Proxy and Stub must agree on this code, or onTransact passes the call on to the default
         * case.
         */
        static final int TRANSACTION_onPushNotice = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registering here lets queryLocalInterface return this object in its own process, so
            // those calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy; null for null.
         */
        public static PushNoticeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PushNoticeCallback) {
                return (PushNoticeCallback) local;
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
                // Answers the standard query that asks which interface a binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPushNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onPushNotice(_arg0);
                    // The proxy's readException expects this header before anything else in the
                    // reply.
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Other codes, including the system's own transactions, go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PushNoticeCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPushNotice(String notice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(notice);
                    // Flags 0 make this a blocking call: it returns only after the receiver's
                    // onTransact has finished.
                    remote.transact(Stub.TRANSACTION_onPushNotice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are pooled, and they go back to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
