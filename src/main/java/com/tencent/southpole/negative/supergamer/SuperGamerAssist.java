/*
 * Tracks whether the signed-in account is a super gamer and reports that to one listener. After
 * init registers an authentication listener, each successful authentication builds a fresh
 * SuperRInfoExt from the account. It then posts getSuperRInfo asynchronously and merges the
 * returned SuperRInfoInner into that object. Authentication failures, failed lookups and account
 * changes clear the stored state and the user cache. The user and superRinfo fields are shared
 * between these callbacks and the public methods, and gotoMiniProgram reads the applet id and path
 * from the last successful reply.
 */
package com.tencent.southpole.negative.supergamer;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.southpole.authenticate.AuthenticateInfo;
import com.tencent.southpole.authenticate.AuthenticateListener;
import com.tencent.southpole.authenticate.AuthenticateManager;
import com.tencent.southpole.negative.common.UserCache;
import com.tencent.southpole.negative.common.eventreport.TEventReporter;
import com.tencent.southpole.negative.common.net.NetConnector;
import com.tencent.southpole.negative.supergamer.jce.GetSuperRInfoReq;
import com.tencent.southpole.negative.supergamer.jce.GetSuperRInfoResp;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperGamerAssist {

    private static final String TAG = "SuperGamerAssist";

    /**
     * Held weakly so the singleton does not keep the caller's context alive; it stays null until
     * init runs, which gotoMiniProgram and freshUser test for.
     */
    private WeakReference<Context> mContext;
    private ISuperGamer mISuperGamer;
    private SuperGamerInfoListener userStateListener;
    /**
     * Null means no authenticated account; it is set on each authentication success and nulled by
     * clearUser.
     */
    private SuperRInfoExt user = null;
    /**
     * Last successful server data; it survives a new authentication until a successful reply
     * replaces it or clearUser nulls it.
     */
    private SuperRInfoInner superRinfo = null;

    private SuperGamerAssist() {
        // The Retrofit service is built once, in the private constructor, so the single instance
        // reuses it for every lookup.
        mISuperGamer = NetConnector.getIns().create(ISuperGamer.class);
    }

    private AuthenticateListener mAuthenticateListener = new AuthenticateListener() {
        @Override
        public void onAuthenticateSuccess(AuthenticateInfo authentication) {
            // True when no user was stored before this success, so onSuperRLogin fires only for
            // the first successful lookup after startup or a clear, not for repeated
            // authentications.
            boolean isFreshLogin = user == null;
            Log.i(TAG, "onAuthenticateSuccess already login:" + isFreshLogin);
            // Replaces any previous object, so isSuperGamer starts false until the reply below is
            // merged in.
            user = makeSuperGamerInfo(authentication);
            TEventReporter.addAction(TEventReporter.EVENT_ID_DEVELOP_NEG_SUPER_ACCOUNT_STATE, new HashMap<String, String>() {{
                put("ret", "0");
                put("userid", authentication.userId);
                put("state", "1");
            }}).build().report(mContext.get());


            // Sent with the request's default empty context field.
            GetSuperRInfoReq req = new GetSuperRInfoReq();
            // Ticket and user id are cached before the call is queued; the success path later
            // reads the user id back from UserCache for its report.
            UserCache.cacheTicketId(authentication.ticketId);
            UserCache.cacheUserid(authentication.userId);
            Call<GetSuperRInfoResp> superRInfoCall = mISuperGamer.getSuperRInfo(req);
            {
                /**
                 * 上报模块请求状态
                 */
                final long begin = System.currentTimeMillis();
                // Shared by both callbacks and filled step by step; when onResponse hands off to
                // onFailure, ret ends as -1 and no user fields are added.
                final HashMap<String, String> params = new HashMap<>();
                // Returns immediately; begin and params are captured so that whichever callback
                // handles the outcome can report latency and status.
                superRInfoCall.enqueue(new Callback<GetSuperRInfoResp>() {
                    @Override
                    public void onResponse(Call<GetSuperRInfoResp> call, Response<GetSuperRInfoResp> response) {
                        if (response.body() == null) {
                            // An HTTP error status, or an envelope without a body, is handled as a failed request.
                            onFailure(call, new Exception("HTTP " + response.code()));
                            return;
                        }
                        Log.i(TAG, "superRinfo resp:" + response.body().ret);
                        params.put("ret", String.valueOf(response.body().ret));
                        // Latency is measured from just before enqueue, so it covers the whole
                        // round trip; the server's ret is reported even when it is non-zero.
                        TEventReporter.addPerformanceAction("getSuperRInfo", response.body().ret, System.currentTimeMillis() - begin).build().report(mContext.get());
                        if (response.body().ret == 0 && user != null) {
                            // Only a ret of 0 updates the stored info; any other ret, or a user
                            // cleared while the request was pending, keeps the previous state and
                            // reports RET_ERR.
                            superRinfo = response.body().data;
                            /**
                             * 更新用户信息
                             */
                            updateSuperGamerInfo(user, superRinfo);
                            if (userStateListener != null) {
                                // RET_OK is delivered with the same user object that was just
                                // updated, so listeners see isSuperGamer, applet and mobile from
                                // this reply.
                                userStateListener.onUserInfoChanged(SuperGamerInfoListener.RET_OK, user);
                            }
                            params.put("userid", UserCache.getUserId());
                            params.put("superGamer", user.isSuperGamer + "");
                            params.put("isapplet", user.applet + "");
                            /**
                             * 超r登陆
                             */
                            if (isFreshLogin && user.isSuperGamer) {
                                if (userStateListener != null) {
                                    userStateListener.onSuperRLogin(user);
                                }
                            }
                        } else {
                            if (userStateListener != null) {
                                userStateListener.onUserInfoChanged(SuperGamerInfoListener.RET_ERR, user);

                            }
                        }
                        // Sent for both a zero and a non-zero ret; after a non-zero ret, params
                        // holds only ret.
                        TEventReporter.addAction(TEventReporter.EVENT_ID_DEVELOP_NEG_SUPER_REQ, params).build().report(mContext.get());
                    }

                    @Override
                    public void onFailure(Call<GetSuperRInfoResp> call, Throwable t) {
                        Log.i(TAG, "superRinfo call fail:" + call);
                        // This path also covers a reply without a body, so every failed lookup
                        // reports -1 for both the request event and the latency.
                        params.put("ret", "-1");
                        TEventReporter.addAction(TEventReporter.EVENT_ID_DEVELOP_NEG_SUPER_REQ, params).build().report(mContext.get());
                        TEventReporter.addPerformanceAction("getSuperRInfo", -1, System.currentTimeMillis() - begin).build().report(mContext.get());
                        if (userStateListener != null) {
                            userStateListener.onUserInfoChanged(SuperGamerInfoListener.RET_ERR, user);
                        }
                        // Listeners get RET_ERR with the current user first; the state is then
                        // wiped, so a later getUser returns null and binds the service again.
                        clearUser();
                    }
                });
            }
        }

        @Override
        public void onAuthenticateFailure(int code, String msg) {
            Log.i(TAG, "onAuthenticateFailure ret:" + code + " , msg:" + msg);
            // Listeners receive whatever user an earlier success left in place before clearUser
            // wipes it.
            if (userStateListener != null) {
                userStateListener.onUserInfoChanged(SuperGamerInfoListener.RET_ERR, user);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("ret", String.valueOf(code));
            params.put("state", "0");
            TEventReporter.addAction(TEventReporter.EVENT_ID_DEVELOP_NEG_SUPER_ACCOUNT_STATE, params).build().report(mContext.get());
            clearUser();
        }

        @Override
        public void onAuthenticateChanged() {
            Log.i(TAG, "onAuthenticateChanged");
            // Logout is signalled only if the previous account was known to be a super gamer; the
            // state is then cleared and the service bound again, provided the weakly held context
            // still exists.
            if (user != null && user.isSuperGamer && userStateListener != null) {
                userStateListener.onSuperRLogout(user);
            }
            clearUser();
            Context context = mContext.get();
            if (context != null) {
                AuthenticateManager.bindService(context);
            }

        }
    };

    /**
     * Holder class: INS is created when getIns first touches Instance, and class initialization
     * runs once, so every caller shares one SuperGamerAssist.
     */
    static class Instance {
        static private SuperGamerAssist INS = new SuperGamerAssist();

        private Instance() {
        }
    }

    static public SuperGamerAssist getIns() {
        return Instance.INS;
    }

    /**
     * Must run before the other methods, since it sets the listener and context and registers for
     * authentication callbacks; a second call replaces both and calls registerListener again.
     */
    public void init(Context context, SuperGamerInfoListener listener) {
        userStateListener = listener;
        mContext = new WeakReference<>(context);
        AuthenticateManager.registerListener(context, mAuthenticateListener);
    }

    /**
     * Unregisters only if the context is still reachable; afterwards the weak reference is empty,
     * so gotoMiniProgram and freshUser return without acting.
     */
    public void release() {
        Context context = mContext.get();
        if (context != null) {
            AuthenticateManager.unregisterListener(context, mAuthenticateListener);
        }
        mContext.clear();
        userStateListener = null;
    }

    /**
     * Opens the applet only for a known super gamer, and each guard logs and returns. superRinfo
     * is non-null here because isSuperGamer becomes true only when updateSuperGamerInfo received
     * data, and clearUser resets both fields together.
     */
    public void gotoMiniProgram(String appId) {
        if (mContext == null) {
            Log.e(TAG, "Please init TSearchSDK first");
            return;
        }
        if (user == null || !user.isSuperGamer) {
            Log.e(TAG, "has no superR info or is not SuperR");
            return;
        }
        Context context = mContext.get();
        if (context == null) {
            Log.e(TAG, "Context has none");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // 填写要跳转的小程序的用户名和路径。
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        // 小程序类型：正式版
        launchMiniProgramReq.miniprogramType = 0;
        launchMiniProgramReq.userName = superRinfo.appletId;
        launchMiniProgramReq.path = superRinfo.appletPath;
        // 请求拉起小程序
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * Returns null while no account is known and binds the service as a side effect; a later
     * successful lookup reports the populated user through onUserInfoChanged.
     */
    public SuperRInfoExt getUser() {
        if (user == null) {
            freshUser();
            return null;
        }
        return user;
    }

    /**
     * Copies only account fields; the super-gamer flag, applet and mobile keep their defaults
     * until the server reply is merged.
     */
    private SuperRInfoExt makeSuperGamerInfo(AuthenticateInfo authentication) {
        SuperRInfoExt ext = new SuperRInfoExt();
        ext.accountType = authentication.accountType;
        ext.nickName = authentication.nickName;
        ext.avatar = authentication.avatar;
        return ext;
    }

    private void updateSuperGamerInfo(SuperRInfoExt user, SuperRInfoInner superRinfo) {
        Log.i(TAG, "updateSuperGamerInfo");
        // A null argument leaves the user untouched, for example a reply with ret 0 whose data is
        // absent.
        if (user == null || superRinfo == null) {
            Log.i(TAG, "ext:" + user + " , inner:" + superRinfo);
            return;
        }
        user.isSuperGamer = superRinfo.isSuperR;
        user.applet = superRinfo.isApplet;
        // A number is kept only when the server marks it bound; otherwise mobile becomes an empty
        // string after a merge, even if the server sent a number.
        user.mobile = superRinfo.isMobile ? superRinfo.mobile : "";
        Log.i(TAG, user.toString());
    }

    /**
     * Drops the user and the server data together and calls UserCache.clean, so no stale flags
     * outlive the account.
     */
    private void clearUser() {
        superRinfo = null;
        user = null;
        UserCache.clean();
    }

    /**
     * Returns early if init never ran; otherwise it asks AuthenticateManager to bind, but only
     * while the weakly held context is still alive.
     */
    public void freshUser() {
        if (mContext == null) {
            Log.e(TAG, "Please init TSearchSDK first");
            return;
        }
        Context context = mContext.get();
        if (context != null) {
            AuthenticateManager.bindService(context);
        }
    }
}
