/*
 * Binder plumbing for the conversion callbacks. Stub is the receiving side: a client subclasses it
 * to implement the four callbacks, and onTransact turns each incoming transaction code into the
 * matching method call. Proxy is the sending side: asInterface wraps it around a remote binder, so
 * whoever holds the listener calls the methods as usual and each call crosses processes as a
 * parcel. Both sides must agree on DESCRIPTOR and on how the transaction codes are numbered.
 */
package com.baidu.nani.record.convert;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks from VideoConvertService to the client that started a conversion: the outcome of the
 * conversion and its progress. Written as the Binder interface that AIDL would generate.
 */
public interface IVideoConvertListener extends IInterface {
    void onConvertSuccess() throws RemoteException;

    void onConvertFailed() throws RemoteException;

    void onConvertProgress(int progress) throws RemoteException;

    void onConvertAborted() throws RemoteException;

    abstract class Stub extends Binder implements IVideoConvertListener {
        /**
         * Every Proxy call writes this as its interface token, and enforceInterface checks it on
         * receipt. A parcel carrying another token makes the receiving side throw instead of
         * running the call.
         */
        private static final String DESCRIPTOR = "com.baidu.nani.record.convert.IVideoConvertListener";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order. Both ends must use
         * the same numbering, or a call would land on the wrong method.
         */
        static final int TRANSACTION_onConvertSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onConvertFailed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onConvertProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onConvertAborted = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in this process, the Stub object itself is returned, so calls stay
         * plain Java calls. Otherwise it is wrapped in a Proxy that sends each call across
         * processes. A null binder gives null.
         */
        public static IVideoConvertListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVideoConvertListener) {
                return (IVideoConvertListener) local;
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
                // INTERFACE_TRANSACTION is the framework's query for the interface name, and
                // answering with DESCRIPTOR lets the binder identify itself.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onConvertSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onConvertSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onConvertFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onConvertFailed();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onConvertProgress:
                    data.enforceInterface(DESCRIPTOR);
                    // Progress is the only argument any callback carries. It is read right after
                    // the interface token, in the same order that Proxy.call writes it.
                    onConvertProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onConvertAborted:
                    data.enforceInterface(DESCRIPTOR);
                    onConvertAborted();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which handles its own system transactions and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVideoConvertListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * arg is null for the three calls that take no argument, so only the progress call
             * writes an int. Flags 0 make this a blocking two-way call. readException rethrows any
             * exception the receiving side wrote in place of writeNoException.
             */
            private void call(int code, Integer arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConvertSuccess() throws RemoteException {
                call(TRANSACTION_onConvertSuccess, null);
            }

            @Override
            public void onConvertFailed() throws RemoteException {
                call(TRANSACTION_onConvertFailed, null);
            }

            @Override
            public void onConvertProgress(int progress) throws RemoteException {
                // progress is boxed to Integer here, which is how call tells it apart from the
                // calls that take no argument.
                call(TRANSACTION_onConvertProgress, progress);
            }

            @Override
            public void onConvertAborted() throws RemoteException {
                call(TRANSACTION_onConvertAborted, null);
            }
        }
    }
}
