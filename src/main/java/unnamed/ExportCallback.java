/*
 * A Binder interface with one call, onStateChanged, which carries an ExportStateEntity. A client
 * extends Stub and implements onStateChanged. The service gets an ExportCallback through
 * asInterface and calls it; across processes the call goes through Proxy. Proxy writes the
 * interface token, a presence int and the entity, and Stub.onTransact reads them back in that
 * order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity;

/**
 * Binder callback the export service calls with the new state of an export it was registered for
 * (ExportSerInterface.register).
 */
public interface ExportCallback extends IInterface {
    void onStateChanged(ExportStateEntity state) throws RemoteException;

    abstract class Stub extends Binder implements ExportCallback {
        private static final String DESCRIPTOR = "com.kwai.videoeditor.AidlExportCallback";
        /**
         * The only method code; Proxy and onTransact both use it, so they must match.
         */
        private static final int TRANSACTION_ON_STATE_CHANGED = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface
            // returns it directly within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the Stub itself in the same process, a Proxy otherwise.
         */
        public static ExportCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ExportCallback) {
                return (ExportCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_STATE_CHANGED:
                    // Rejects a parcel whose interface token is not DESCRIPTOR, which Proxy writes
                    // first.
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence flag as ExportSerInterface.getState: 0 for null, 1 then the
                    // entity.
                    ExportStateEntity state = data.readInt() != 0 ? ExportStateEntity.CREATOR.createFromParcel(data) : null;
                    this.onStateChanged(state);
                    return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * One-way: the service does not wait for a remote listener while it broadcasts on its
         * main thread.
         */
        static class Proxy implements ExportCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStateChanged(ExportStateEntity state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (state == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        state.writeToParcel(data, 0);
                    }
                    // No reply parcel: with FLAG_ONEWAY the call returns without waiting for the
                    // receiver.
                    remote.transact(TRANSACTION_ON_STATE_CHANGED, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel goes back to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
