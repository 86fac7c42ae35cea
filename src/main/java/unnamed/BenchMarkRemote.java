/*
 * Binder plumbing for the service's two calls: Stub unpacks them in the service process, and Proxy
 * packs them on the caller's side. Unlike the callback, both calls are synchronous, so the caller
 * blocks until the service method returns and gets any reported exception through readException.
 * The callback crosses as a binder: Proxy writes callback.asBinder, and Stub rebuilds it with
 * BenchMarkCallback.Stub.asInterface. The service therefore holds either the caller's own Stub or
 * a Proxy back to it.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of BenchMarkService (own process): register the finish callback, then start the
 * codec benchmark.
 */
public interface BenchMarkRemote extends IInterface {
    void registerCallback(BenchMarkCallback callback) throws RemoteException;

    /** is4kOn: also test 4K; the run itself is asynchronous. */
    void startBenchmark(boolean is4kOn) throws RemoteException;

    abstract class Stub extends Binder implements BenchMarkRemote {
        private static final String DESCRIPTOR = "com.kwai.videoeditor.BenchMarkRemote";
        private static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Register uses FIRST_CALL_TRANSACTION and start uses the next code; Proxy and Stub must
         * use the same numbers.
         */
        private static final int TRANSACTION_START_BENCHMARK = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the Stub itself in the same process, a Proxy otherwise.
         */
        public static BenchMarkRemote asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof BenchMarkRemote) {
                return (BenchMarkRemote) iin;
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
                case TRANSACTION_REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback arrives as a null binder, and asInterface turns it back into
                    // null.
                    this.registerCallback(BenchMarkCallback.Stub.asInterface(data.readStrongBinder()));
                    // Written only after the method returns, so the Proxy's readException finds a
                    // header with no exception.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_START_BENCHMARK:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int reads as true; Proxy sends 1 or 0.
                    this.startBenchmark(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements BenchMarkRemote {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(BenchMarkCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes this a blocking two-way call, unlike the one-way callback.
                    remote.transact(TRANSACTION_REGISTER_CALLBACK, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally, so both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startBenchmark(boolean is4kOn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(is4kOn ? 1 : 0);
                    remote.transact(TRANSACTION_START_BENCHMARK, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
