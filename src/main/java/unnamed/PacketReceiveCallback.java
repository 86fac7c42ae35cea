/*
 * Defines a one-method binder callback that hands a list of packets across processes. Proxy writes
 * the interface token and the list into a Parcel and makes a blocking transaction. Stub.onTransact
 * checks the token, rebuilds the list with PacketData.CREATOR and passes it to onReceive.
 * asInterface returns the Stub itself within one process, so no parceling happens there.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.kwai.chat.kwailink.data.PacketData;
import java.util.List;

/**
 * Packets the link service delivers to its client: pushes and other
 * unasked data.
 */
public interface PacketReceiveCallback extends IInterface {
    void onReceive(List<PacketData> packets) throws RemoteException;

    /**
     * Binder side, implemented by the receiving process.
     */
    abstract class Stub extends Binder implements PacketReceiveCallback {
        /**
         * Both processes must use this string, since enforceInterface rejects a token that does
         * not match.
         */
        private static final String DESCRIPTOR = "unnamed.PacketReceiveCallback";
        /**
         * The only code this interface handles; it must match on both sides.
         */
        static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy; null for null.
         */
        public static PacketReceiveCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from the same process gives the local object, so the list is passed without
            // parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PacketReceiveCallback) {
                return (PacketReceiveCallback) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList reads what writeTypedList wrote: a null list arrives as
                    // null and an empty list as empty.
                    List<PacketData> _arg0 = data.createTypedArrayList(PacketData.CREATOR);
                    this.onReceive(_arg0);
                    // Writing no exception lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PacketReceiveCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceive(List<PacketData> packets) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when the transaction
                // fails.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the count and then each packet with its own null marker, or -1 for a
                    // null list.
                    _data.writeTypedList(packets);
                    // Flags 0 make this a two-way call that blocks until the remote side returns.
                    remote.transact(Stub.TRANSACTION_onReceive, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
