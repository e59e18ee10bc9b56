package com.qihoo360.mobilesafe.support.root;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the root server.
 */
public interface RootClient extends IInterface {

    boolean isValid(long token) throws RemoteException;

    final class RootClientStub {
        private RootClientStub() {
        }

        /**
         * The RootClient the binder carries in this process; null for a null binder or one that
         * carries none (the app binds no root server of its own).
         */
        public static RootClient asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(RootClient.class.getName());
            return local instanceof RootClient ? (RootClient) local : null;
        }
    }
}
