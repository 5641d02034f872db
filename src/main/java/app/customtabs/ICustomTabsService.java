/*
 * Declares the client side of a custom tabs binder service with two calls, warmup and newSession.
 * Proxy wraps a remote IBinder and turns each call into a transaction. It writes the interface
 * token and arguments into a pooled Parcel and sends it with a numeric code. It then rethrows any
 * exception the service reported and reads a nonzero int as true. Both parcels are recycled in
 * finally blocks, so they go back to the pool even when the call fails.
 */
package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a custom tabs service.
 */
public interface ICustomTabsService extends IInterface {

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(CustomTabsCallback callback) throws RemoteException;


    abstract class Stub extends Binder implements ICustomTabsService {
        /**
         * Zero flags value for callers of warmup.
         */
        public static final int DEFAULT_FLAGS = 0;

        /**
         * Forwards the calls to the remote binder.
         */
        public static class Proxy implements ICustomTabsService {
            public IBinder remote;
            public Proxy(IBinder remote) { this.remote = remote; }

            @Override
            public IBinder asBinder() { return this.remote; }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token must match the descriptor the service enforces, or the service
                    // rejects the transaction.
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(flags);
                    // Code 2 selects warmup on the service side. Flag 0 makes the call
                    // synchronous, so the reply is filled when transact returns.
                    this.remote.transact(2, _data, _reply, 0);
                    // Rethrows an exception written by the service before the result is read.
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback is sent as a binder the service can call back through, so it
                    // must be a CustomTabsCallback.Stub or the cast fails.
                    _data.writeStrongBinder((CustomTabsCallback.Stub)callback);
                    // Code 3 selects newSession.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;

                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
