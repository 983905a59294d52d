/*
 * Binder plumbing for the conversion service. Proxy, which asInterface returns for a remote
 * binder, packs each call's arguments after the interface token and sends them. Stub, which the
 * service subclasses, checks the token in onTransact, unpacks the arguments in the same order and
 * calls the matching method. Any return value is written after the no-exception header, and Proxy
 * reads it back from there. The listener crosses as a binder and is rebuilt on the service side
 * with IVideoConvertListener.Stub.asInterface.
 */
package com.baidu.nani.record.convert;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What VideoConvertService offers its clients: convert one video file into another (the type
 * picks the encoding), report through an IVideoConvertListener, abort. Written as the Binder
 * interface that AIDL would generate.
 */
public interface IVideoConvertService extends IInterface {
    int doConvert(String inputPath, String outputPath) throws RemoteException;

    void setConvertType(int convertType) throws RemoteException;

    void setIVideoConvertListener(IVideoConvertListener convertListener) throws RemoteException;

    void abortConvert() throws RemoteException;

    boolean isConvertRunning() throws RemoteException;

    abstract class Stub extends Binder implements IVideoConvertService {
        /**
         * This token differs from the listener's, so a binder of one interface is never taken for
         * the other.
         */
        private static final String DESCRIPTOR = "com.baidu.nani.record.convert.IVideoConvertService";
        /**
         * Codes run without gaps from doConvert to isConvertRunning. Both the range check in
         * onTransact and its default branch depend on isConvertRunning being last. A new call must
         * therefore go at the end, and the range bound must move with it.
         */
        static final int TRANSACTION_doConvert = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setConvertType = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setIVideoConvertListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_abortConvert = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isConvertRunning = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder in this process returns the Stub itself, a remote binder is wrapped in a Proxy,
         * and null gives null.
         */
        public static IVideoConvertService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVideoConvertService) {
                return (IVideoConvertService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the five, including Binder's own system codes, go to Binder before any
            // token check, because those parcels carry no token.
            if (code < TRANSACTION_doConvert || code > TRANSACTION_isConvertRunning) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers every call in range, so a parcel from another interface fails
            // here before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_doConvert:
                    // Arguments are read in the order Proxy.doConvert writes them: input path
                    // first, then output path. The int result follows the no-exception header,
                    // which is where Proxy reads it.
                    int result = doConvert(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                case TRANSACTION_setConvertType:
                    setConvertType(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setIVideoConvertListener:
                    // The listener arrives as a raw binder. asInterface gives the client's own
                    // object if it shares this process, a Proxy if not, and null if the client
                    // sent null.
                    setIVideoConvertListener(IVideoConvertListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_abortConvert:
                    abortConvert();
                    reply.writeNoException();
                    break;
                // After the range check only TRANSACTION_isConvertRunning is left, so default
                // handles it. The boolean crosses as an int, 1 or 0.
                default:
                    boolean running = isConvertRunning();
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    break;
            }
            return true;
        }

        private static class Proxy implements IVideoConvertService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call; the reply, already past its exception header, is read by the caller. */
            private Parcel transact(int code, Parcel data) throws RemoteException {
                // data is always recycled here, so callers must not touch it afterwards. On
                // success the reply is returned still open, and the caller recycles it after
                // reading. On failure it is recycled before the exception propagates, so no parcel
                // is left behind on either path.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request parcel starts with the token that enforceInterface in Stub checks.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int doConvert(String inputPath, String outputPath) throws RemoteException {
                Parcel data = obtain();
                data.writeString(inputPath);
                data.writeString(outputPath);
                Parcel reply = transact(TRANSACTION_doConvert, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void setConvertType(int convertType) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(convertType);
                transact(TRANSACTION_setConvertType, data).recycle();
            }

            @Override
            public void setIVideoConvertListener(IVideoConvertListener convertListener) throws RemoteException {
                Parcel data = obtain();
                // A null listener crosses as a null binder, and Stub turns that back into null.
                data.writeStrongBinder(convertListener != null ? convertListener.asBinder() : null);
                transact(TRANSACTION_setIVideoConvertListener, data).recycle();
            }

            @Override
            public void abortConvert() throws RemoteException {
                transact(TRANSACTION_abortConvert, obtain()).recycle();
            }

            @Override
            public boolean isConvertRunning() throws RemoteException {
                Parcel reply = transact(TRANSACTION_isConvertRunning, obtain());
                // Any non-zero int reads as true, which matches the 1 or 0 that Stub writes.
                boolean running = reply.readInt() != 0;
                reply.recycle();
                return running;
            }
        }
    }
}
