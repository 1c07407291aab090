/*
 * Stand-in for the phone's system service "tcexternal" (binder interface com.os.tencent.TcExternalService),
 * which tells an app this device's id (SgameRole asks it through ServiceManager.getService).
 * Transaction 1 reads the interface token and the caller's package name, and replies a status int,
 * then the device id when the status is 0; a caller that names no package gets status 1 and no id.
 */
package com.mivarex.standin;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class TcExternalService extends Binder {
    public static final String SERVICE_NAME = "tcexternal";
    private static final String DESCRIPTOR = "com.os.tencent.TcExternalService";
    private static final int TRANSACTION_GET_DEVICE_ID = 1;
    private static final int STATUS_OK = 0, STATUS_NO_CALLER = 1;
    /** This device's id. */
    public static final String DEVICE_ID = "TC8600A1B2C3D4E5";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_GET_DEVICE_ID) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String caller = data.readString();
        if (caller == null || caller.isEmpty()) {
            reply.writeInt(STATUS_NO_CALLER);
        } else {
            reply.writeInt(STATUS_OK);
            reply.writeString(DEVICE_ID);
        }
        return true;
    }
}
