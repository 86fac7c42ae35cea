/*
 * Binder plumbing for the single onFinished callback. The implementing side extends Stub, whose
 * onTransact unpacks incoming calls, while the other process calls through Proxy, which packs
 * them. Both sides tag each call with the DESCRIPTOR token, and onTransact checks it with
 * enforceInterface.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback BenchMarkService calls once the codec benchmark has finished and its result is
 * stored (BenchmarkManager.saveBenchmark).
 */
public interface BenchMarkCallback extends IInterface {
    void onFinished() throws RemoteException;

    abstract class Stub extends Binder implements BenchMarkCallback {
        /**
         * Must be the same string in both processes, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.kwai.videoeditor.BenchMarkCallback";
        private static final int TRANSACTION_ON_FINISHED = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object so queryLocalInterface finds it, and asInterface returns it
            // directly within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the Stub itself in the same process, a Proxy otherwise.
         */
        public static BenchMarkCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof BenchMarkCallback) {
                return (BenchMarkCallback) iin;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_FINISHED:
                    data.enforceInterface(DESCRIPTOR);
                    // A call from another process arrives here on a binder thread.
                    this.onFinished();
                    return true;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * One-way: the benchmark process does not wait for the app to apply the result.
         */
        static class Proxy implements BenchMarkCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFinished() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With no reply parcel and FLAG_ONEWAY, transact returns without waiting, and
                    // exceptions thrown in the receiver are not sent back.
                    remote.transact(TRANSACTION_ON_FINISHED, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
