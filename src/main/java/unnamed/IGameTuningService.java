/*
 * Defines a five-method Binder IPC interface whose calls take and return ints. A Stub dispatches
 * incoming transactions to the interface methods, and a Proxy marshals calls out to a remote
 * binder. Both sides map transaction codes the same way: 1 to applyTuning, 2 to getTuningValue, 3
 * to resetTuning, 4 to getTuningStatus and 5 to enableTuning. They also share the descriptor
 * string sent as the interface token, so changing a code or the string on one side alone breaks
 * calls. Each call writes the token and any argument, then reads back an exception header and one
 * int.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGameTuningService extends IInterface {
    int applyTuning(int p0) throws RemoteException;

    int enableTuning(boolean p0) throws RemoteException;

    int getTuningStatus() throws RemoteException;

    int getTuningValue(int p0) throws RemoteException;

    int resetTuning(int p0) throws RemoteException;


    public static abstract class Stub extends Binder implements IGameTuningService {

        /**
         * Returns null for a null binder. It uses the local object when queryLocalInterface yields
         * an instance of this interface, and otherwise wraps the binder in a new Proxy.
         */
        public static IGameTuningService asInterface(IBinder iBinder) {
            IInterface iInterface = null;
            if (iBinder != null) {
                iInterface = iBinder.queryLocalInterface("com.enhance.gameservice.IGameTuningService");
                iInterface = (iInterface == null || !(iInterface instanceof IGameTuningService)) ? new Proxy(iBinder) : iInterface;
            }
            return (IGameTuningService) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled;
            switch (code) {
                default:
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                // Answers the descriptor query with the same string the Proxy sends as its token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.enhance.gameservice.IGameTuningService");
                    handled = true;
                    break;
                case 1:
                    data.enforceInterface("com.enhance.gameservice.IGameTuningService");
                    int applyResult = this.applyTuning(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(applyResult);
                    handled = true;
                    break;
                case 2:
                    data.enforceInterface("com.enhance.gameservice.IGameTuningService");
                    int value = this.getTuningValue(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(value);
                    handled = true;
                    break;
                case 3:
                    data.enforceInterface("com.enhance.gameservice.IGameTuningService");
                    int resetResult = this.resetTuning(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(resetResult);
                    handled = true;
                    break;
                case 4:
                    data.enforceInterface("com.enhance.gameservice.IGameTuningService");
                    int status = this.getTuningStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    handled = true;
                    break;
                case 5:
                    data.enforceInterface("com.enhance.gameservice.IGameTuningService");
                    // The boolean arrives as an int, and any nonzero value means true, matching
                    // the Proxy's 1 or 0.
                    int enableResult = this.enableTuning(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(enableResult);
                    handled = true;
                    break;
            }
            return handled;
        }

        static class Proxy implements IGameTuningService {
            /**
             * The binder that every call is sent to, also returned by asBinder.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int applyTuning(int n) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                try {
                    data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    data.writeInt(n);
                    // Flags of 0 make a blocking two-way call that waits for the reply.
                    remote.transact(1, data, reply, 0);
                    // readException rethrows an exception reported by the remote side before the
                    // int result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTuningValue(int n) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    data.writeInt(n);
                    // Code 2 must match the getTuningValue case in onTransact.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int resetTuning(int n) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    data.writeInt(n);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTuningStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    // No argument is sent, matching case 4, which reads only the token.
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int enableTuning(boolean b) throws RemoteException {
                int n = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
                    // true travels as 1 and false as 0.
                    if (b) {
                        n = 1;
                    }
                    data.writeInt(n);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
