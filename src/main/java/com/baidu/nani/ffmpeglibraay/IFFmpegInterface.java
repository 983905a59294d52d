/*
 * Defines the calls a client makes on the conversion service, plus the Binder plumbing that
 * carries those calls between processes. A client turns the service's IBinder into an
 * IFFmpegInterface with Stub.asInterface. When the binder lives in the same process, that gives
 * back the service object itself; otherwise it gives a Proxy that writes each call into a Parcel
 * and sends it with transact. On the service side, Stub.onTransact reads the Parcel back in the
 * same order, calls the matching method and writes the reply. The listener travels as a binder, so
 * callbacks reach the client through IFFmpegListener.
 */
package com.baidu.nani.ffmpeglibraay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What FFmpegBridgeService offers its clients: run one ffmpeg command line at a time, report
 * through an IFFmpegListener, abort. Written as the Binder interface that AIDL would generate.
 */
public interface IFFmpegInterface extends IInterface {
    /**
     * The listener crosses as a binder and is wrapped again by IFFmpegListener.Stub.asInterface on
     * the service side, so a null listener arrives as null.
     */
    void setIVideoConvertListener(IFFmpegListener listener) throws RemoteException;

    /**
     * Sent as an int, 1 for true and 0 for false; onTransact turns any non-zero value back into
     * true.
     */
    void openFFmpegLog(boolean open) throws RemoteException;

    /**
     * Returns LocalMediaCompressUtils.PERFORM_SUCCESS when the command was started, or
     * PERFORM_FAILED_LAST_TASK_NOT_FINISHED while an earlier one still runs.
     */
    int doConvert(String cmd) throws RemoteException;

    /**
     * The proxy passes flag 0 to transact, so this call, like the others, is synchronous and the
     * caller waits until the service has handled it.
     */
    void abortConvert() throws RemoteException;

    abstract class Stub extends Binder implements IFFmpegInterface {
        /**
         * Written first into every request and checked by enforceInterface on arrival, so both
         * sides must use the same string or the call fails.
         */
        private static final String DESCRIPTOR = "com.baidu.nani.ffmpeglibraay.IFFmpegInterface";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. Proxy and onTransact
         * must agree on them, so reordering or inserting a code breaks any peer built with the old
         * numbering.
         */
        static final int TRANSACTION_setIVideoConvertListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_openFFmpegLog = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_doConvert = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_abortConvert = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when
            // caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process, so
         * no marshalling happens. Any other binder gets a Proxy.
         */
        public static IFFmpegInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFFmpegInterface) {
                return (IFFmpegInterface) local;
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
                // Answers the framework's descriptor query with the token, so a caller can check
                // which interface this binder speaks.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setIVideoConvertListener:
                    data.enforceInterface(DESCRIPTOR);
                    setIVideoConvertListener(IFFmpegListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_openFFmpegLog:
                    data.enforceInterface(DESCRIPTOR);
                    openFFmpegLog(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_doConvert:
                    data.enforceInterface(DESCRIPTOR);
                    // The no-exception marker goes into the reply before the result, and
                    // Proxy.doConvert reads the two in that order.
                    int result = doConvert(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_abortConvert:
                    data.enforceInterface(DESCRIPTOR);
                    abortConvert();
                    reply.writeNoException();
                    return true;
                // Codes not handled here go to Binder, which deals with the framework's own
                // transactions.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFFmpegInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setIVideoConvertListener(IFFmpegListener listener) throws RemoteException {
                // Both Parcels come from the pool and go back to it in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_setIVideoConvertListener, data, reply, 0);
                    // Rethrows on the caller's side an exception that the service side wrote into
                    // the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openFFmpegLog(boolean open) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(open ? 1 : 0);
                    remote.transact(TRANSACTION_openFFmpegLog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int doConvert(String cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    remote.transact(TRANSACTION_doConvert, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void abortConvert() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_abortConvert, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
