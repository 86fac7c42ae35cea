/*
 * Defines a cross-process export service over Android Binder: submit a task as bytes, cancel it,
 * read its state, and register or unregister a callback per task id. Stub is the service side: it
 * announces DESCRIPTOR, and onTransact() decodes numbered transactions into calls on the
 * subclass's implementation. Proxy is the client side: each method writes the interface token and
 * its arguments into a Parcel, sends them with the matching code, and reads back the exception
 * header and any result. asInterface() chooses direct calls when the binder lives in the same
 * process and a Proxy otherwise.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity;

/**
 * When called through a Proxy, each method can throw RemoteException if the transaction fails.
 */
public interface ExportSerInterface extends IInterface {
    void submit(byte[] data) throws RemoteException;

    void cancel(long taskId) throws RemoteException;

    ExportStateEntity getState(long taskId) throws RemoteException;

    void register(long taskId, ExportCallback callback) throws RemoteException;

    void unregister(long taskId, ExportCallback callback) throws RemoteException;


    abstract class Stub extends Binder implements ExportSerInterface {
        /**
         * The proxy writes this string as the interface token, and enforceInterface() checks it on
         * the service side. Both ends must use the same string, or every call is rejected.
         */
        private final static String DESCRIPTOR = "com.kwai.videoeditor.AidlExportSerInterface";

        public Stub() {
            // Attaches this object under DESCRIPTOR, so queryLocalInterface() on it returns the
            // object itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ExportSerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // The result is non-null only when obj is a local Stub in this process. In that case
            // calls go straight to the object with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof ExportSerInterface) {
                return (ExportSerInterface) iin;
            }


            // For a remote binder, the Proxy wrapper marshals each call into a transaction.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 5 must match the codes each Proxy method passes to transact(). Changing
            // one side alone sends a call to the wrong method.
            switch (code) {
                // INTERFACE_TRANSACTION asks which interface this binder implements, and the reply
                // is the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray() returns null when the client wrote a null array, so
                    // submit() can receive null.
                    byte[] input = data.createByteArray();
                    this.submit(input);
                    // Writes the no-exception header that the proxy's readException() consumes
                    // before it reads any result.
                    reply.writeNoException();
                    return true;

                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    long cancelTaskId = data.readLong();
                    this.cancel(cancelTaskId);
                    reply.writeNoException();
                    return true;

                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    long id = data.readLong();
                    ExportStateEntity entity = this.getState(id);
                    reply.writeNoException();
                    // A 0 or 1 flag comes before the result so that null can cross the boundary.
                    // For example, a missing task state writes only 0, and the proxy returns null.
                    if (entity == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // object as a return value.
                        entity.writeToParcel(reply, 1);
                    }
                    return true;

                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    long registerId = data.readLong();
                    // The caller's binder is turned back into an ExportCallback, so the service
                    // can later call the client through it.
                    ExportCallback registerCallback = ExportCallback.Stub.asInterface(data.readStrongBinder());
                    this.register(registerId, registerCallback);
                    reply.writeNoException();
                    return true;

                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    long unRegisterId = data.readLong();
                    ExportCallback unregisterCallback = ExportCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregister(unRegisterId, unregisterCallback);

                    reply.writeNoException();
                    return true;
            }

            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        static class Proxy implements ExportSerInterface {
            /**
             * Binder of the remote service. Every call is sent through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }


            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void submit(byte[] in) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact() or readException() throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(in);
                    // Flag 0 makes this a two-way call: the thread blocks until the service has
                    // run submit() and replied.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancel(long taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(taskId);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ExportStateEntity getState(long taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ExportStateEntity _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(taskId);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag written by case 3 of onTransact(). A value of 0
                    // leaves _result null.
                    int isResultNotEmpty = _reply.readInt();
                    if (isResultNotEmpty != 0) {
                        _result = ExportStateEntity.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void register(long taskId, ExportCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(taskId);
                    // A null callback is sent as a null binder instead of failing here.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregister(long taskId, ExportCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(taskId);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
