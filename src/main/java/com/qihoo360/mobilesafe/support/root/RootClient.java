package com.qihoo360.mobilesafe.support.root;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the root server.
 */
public interface RootClient extends IInterface {

    boolean isValid(long token) throws RemoteException;

    abstract class RootClientStub extends Binder implements RootClient {
        private static final String DESCRIPTOR = "com.qihoo360.mobilesafe.support.root.RootClient";
        private static final int TRANSACTION_IS_VALID = IBinder.FIRST_CALL_TRANSACTION;

        public RootClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy that calls
         * across it; null for a null binder.
         */
        public static RootClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RootClient) {
                return (RootClient) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements RootClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isValid(long token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(token);
                    remote.transact(TRANSACTION_IS_VALID, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
