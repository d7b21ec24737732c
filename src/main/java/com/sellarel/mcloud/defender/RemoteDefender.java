/*
 * Carries the five push calls between processes by hand. Proxy writes the interface token and any
 * argument into a parcel and transacts; DefenderStub.onTransact checks the token, runs the call
 * and writes the reply. Both sides share DESCRIPTOR and the transaction codes, which must match on
 * each end. asInterface returns the object itself when caller and service share a process, so the
 * parcel path is only taken across processes.
 */
package com.sellarel.mcloud.defender;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push connection of the separate DefenderService process, called across processes (the
 * interface an AIDL file would declare, with its stub and proxy).
 */
public interface RemoteDefender extends IInterface {

    void connect() throws RemoteException;

    void disconnect() throws RemoteException;

    void release() throws RemoteException;

    void setPushEnabled(boolean enable) throws RemoteException;

    String getRegistrationId() throws RemoteException;

    /**
     * The service side: unpacks each call from the parcel and runs it on the implementation.
     */
    abstract class DefenderStub extends Binder implements RemoteDefender {

        static final String DESCRIPTOR = "com.sellarel.mcloud.defender.RemoteDefender";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION. A new call must take the next
         * number and widen the range check in onTransact, because codes outside CONNECT to
         * GET_REGISTRATION_ID are passed to Binder.
         */
        static final int CONNECT = IBinder.FIRST_CALL_TRANSACTION;
        static final int DISCONNECT = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int RELEASE = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int SET_PUSH_ENABLED = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int GET_REGISTRATION_ID = IBinder.FIRST_CALL_TRANSACTION + 4;

        public DefenderStub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface return this stub
            // within its own process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy calling across processes.
         */
        public static RemoteDefender asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteDefender) {
                return (RemoteDefender) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The system's descriptor query is answered with DESCRIPTOR alone, before any token
            // check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < CONNECT || code > GET_REGISTRATION_ID) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws when the token that Proxy.call wrote names a different interface.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case CONNECT:
                    connect();
                    break;
                case DISCONNECT:
                    disconnect();
                    break;
                case RELEASE:
                    release();
                    break;
                case SET_PUSH_ENABLED:
                    // The boolean travels as an int: 1 for true, 0 for false, as Proxy.call writes
                    // it.
                    setPushEnabled(data.readInt() != 0);
                    break;
                // After the range check only GET_REGISTRATION_ID reaches this branch. Its string
                // follows the no-exception header.
                default:
                    reply.writeNoException();
                    reply.writeString(getRegistrationId());
                    return true;
            }
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements RemoteDefender {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * A null argument writes nothing after the token. The reply comes back positioned
             * after the exception header, and the caller owns it and must recycle it. On failure
             * the reply is recycled here, and data is recycled in every case.
             */
            private Parcel call(int code, Boolean argument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (argument != null) {
                        data.writeInt(argument ? 1 : 0);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply in place of
                    // a result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void connect() throws RemoteException {
                call(CONNECT, null).recycle();
            }

            @Override
            public void disconnect() throws RemoteException {
                call(DISCONNECT, null).recycle();
            }

            @Override
            public void release() throws RemoteException {
                call(RELEASE, null).recycle();
            }

            @Override
            public void setPushEnabled(boolean enable) throws RemoteException {
                call(SET_PUSH_ENABLED, enable).recycle();
            }

            @Override
            public String getRegistrationId() throws RemoteException {
                Parcel reply = call(GET_REGISTRATION_ID, null);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
