/*
 * Fetches pages of online game friends through a process-wide singleton. A device id is read over
 * a binder transaction and cached in a static field, then sent with page number and size through
 * the ISgameAsist Retrofit service. The async result is mapped to a FriendListCallback code, and
 * timing and outcome are reported through TEventReporter. The context is held weakly: init
 * supplies it for the package name and reports, release drops it.
 */
package com.tencent.southpole.negative.sgameasist;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.southpole.negative.common.eventreport.TEventReporter;
import com.tencent.southpole.negative.common.net.NetConnector;
import com.tencent.southpole.negative.sgameasist.jce.GetFriendsOnlineReq;
import com.tencent.southpole.negative.sgameasist.jce.GetFriendsOnlineResp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SgameRole {
    /**
     * Shared by all callers once a binder transaction has run; it stays null after the early empty
     * returns, so those are retried on the next call.
     */
    private static String DeviceId;
    private static final String TAG = "SgameRole";
    /**
     * Weak so the singleton does not keep the context alive; get() returns null before init.
     */
    private WeakReference<Context> mContext = new WeakReference<>(null);
    private ISgameAsist mISgameAsist;

    /**
     * Holder idiom: the JVM builds INS once, when Instance is first loaded through getIns.
     */
    static class Instance {
        private static SgameRole INS = new SgameRole();

        private Instance() {
        }
    }

    public static SgameRole getIns() {
        return Instance.INS;
    }

    private SgameRole() {
        this.mISgameAsist = NetConnector.getIns().create(ISgameAsist.class);
    }

    public void init(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    /**
     * Returns the cached id, or asks the service registered as tcexternal, looked up through
     * ServiceManager by reflection.
     */
    private String getDeviceId() {
        if (DeviceId != null) {
            return DeviceId;
        }
        IBinder remote = null;
        try {
            Class clazz = Class.forName("android.os.ServiceManager");
            remote = (IBinder) clazz.getMethod("getService", new Class[]{String.class}).invoke(clazz.newInstance(), new Object[]{"tcexternal"});
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (remote == null) {
            Log.i(TAG, "remote null");
            return "";
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String deviceID = "";
        String packageName = "";
        try {
            // The request is the token followed by the package name, which is empty when no
            // context is set.
            _data.writeInterfaceToken("com.os.tencent.TcExternalService");
            if (!(this.mContext == null || this.mContext.get() == null)) {
                packageName = this.mContext.get().getPackageName();
            }
            _data.writeString(packageName);
            // The reply is read as an int status, then the id string only when the status is 0.
            remote.transact(1, _data, _reply, 0);
            int ret = _reply.readInt();
            if (ret == 0) {
                deviceID = _reply.readString();
            } else {
                // A nonzero status becomes the id itself, e.g. status 5 gives the id "5".
                deviceID = String.valueOf(ret);
            }
        } catch (RemoteException e) {
            // After a remote failure the id stays empty, and that empty string is cached below
            // like any other id.
            e.printStackTrace();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        Log.i(TAG, "packageName:" + packageName + " , deviceID:" + deviceID);
        DeviceId = deviceID;
        return deviceID;
    }

    /**
     * Enqueues the request without blocking; callback may be null. The first call may run the
     * binder lookup on the calling thread.
     */
    public void requestFriendList(int pageNo, int pageSize, FriendListCallback callback) {
        final GetFriendsOnlineReq param = new GetFriendsOnlineReq();
        param.deviceId = getDeviceId();
        param.gameType = 1;
        param.pageNo = pageNo;
        param.pageSize = pageSize;
        final long begin = System.currentTimeMillis();
        // Captured by both callbacks and extended with ret, and retSize on success, before the
        // request event is reported.
        final HashMap<String, String> params = new HashMap<>();
        params.put("reqSize", String.valueOf(pageSize));
        params.put("reqPage", String.valueOf(pageNo));
        final FriendListCallback friendListCallback = callback;
        Call<GetFriendsOnlineResp> friendsCall = this.mISgameAsist.getFriendsList(param);
        Log.i(TAG, "requestFriendList with deviceId:" + param.deviceId);
        friendsCall.enqueue(new Callback<GetFriendsOnlineResp>() {
            @Override
            public void onResponse(Call<GetFriendsOnlineResp> call, Response<GetFriendsOnlineResp> response) {
                if (response.body() == null) {
                    // An HTTP error status, or an envelope without a body, is handled as a failed request.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                List<Friend> friends;
                int friendCount = 0;
                Log.i(SgameRole.TAG, "friend list respone ret:" + response.body().ret);
                long cost = System.currentTimeMillis() - begin;
                GetFriendsOnlineResp resp = response.body();
                // Timing is reported with the server ret before branching, so each response with a
                // body is measured whatever its code.
                TEventReporter.addPerformanceAction("getFriendsList", resp.ret, cost).build().report(SgameRole.this.mContext.get());
                params.put("ret", String.valueOf(resp.ret));
                // Each server code maps to the callback code of the same name; any other value
                // becomes RET_ERR.
                if (resp.ret == GetFriendsOnlineResp.RET_NO_LOGINED) {
                    if (friendListCallback != null) {
                        friendListCallback.onCallback(FriendListCallback.RET_NO_LOGINED, null, 0, 0);
                    }
                } else if (resp.ret == GetFriendsOnlineResp.RET_LOGINED) {
                    List<Friend> respFriends = resp.friends;
                    // friendCount stays 0 when the list is absent; a list of 3 gives retSize "3".
                    if (respFriends != null) {
                        friendCount = respFriends.size();
                        friends = resp.friends;
                        Log.i(SgameRole.TAG, "response friends size:" + respFriends.size());
                    } else {
                        friends = respFriends;
                        Log.i(SgameRole.TAG, "response no friend");
                    }
                    params.put("retSize", String.valueOf(friendCount));
                    if (friendListCallback != null) {
                        friendListCallback.onCallback(FriendListCallback.RET_LOGINED, friends, pageNo, resp.total);
                    }
                } else if (resp.ret == GetFriendsOnlineResp.RET_NO_SMOBA) {
                    if (friendListCallback != null) {
                        friendListCallback.onCallback(FriendListCallback.RET_NO_SMOBA, null, 0, 0);
                    }
                } else {
                    Log.e(SgameRole.TAG, "get resp but no data");
                    if (friendListCallback != null) {
                        friendListCallback.onCallback(FriendListCallback.RET_ERR, null, 0, 0);
                    }
                }
                TEventReporter.addAction(TEventReporter.EVENT_ID_DEVELOP_NEG_SGAME_REQ, params).build().report(SgameRole.this.mContext.get());
            }

            @Override
            public void onFailure(Call<GetFriendsOnlineResp> call, Throwable throwable) {
                Log.i(SgameRole.TAG, "failed", throwable);
                long cost = System.currentTimeMillis() - begin;
                params.put("ret", "-1");
                TEventReporter.addAction(TEventReporter.EVENT_ID_DEVELOP_NEG_SGAME_REQ, params).build().report(SgameRole.this.mContext.get());
                TEventReporter.addPerformanceAction("getFriendsList", -1, cost).build().report(SgameRole.this.mContext.get());
                if (friendListCallback != null) {
                    friendListCallback.onCallback(FriendListCallback.RET_ERR, null, 0, 0);
                }
            }
        });
    }

    /**
     * Drops the context; reports sent after this get null until init runs again.
     */
    public void release() {
        this.mContext.clear();
        this.mContext = new WeakReference<>(null);
    }
}
