/*
 * Runs V2 common requests, codes 10000–19999, against the app store's V2 service, with a fallback
 * where the client makes an HTTP call itself. sdkCommonRequest binds, sends a CommonRequestV2 of
 * type REQ_TYPE_NORMAL and forwards most replies unchanged. On reply code -7 it calls
 * requestFromNet, which reads a URL, method and JSON body from the reply and performs the request
 * with OkHttp. It then binds again to send the HTTP body back as REQ_TYPE_PARSE_RESPONSE for the
 * service to parse. Failures reach the caller as -1 service error, -2 network error, or -3 when
 * the network path is refused or throws.
 */
package com.tencent.southpole.appstore.sdk;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.jetbrains.annotations.NotNull;

/**
 * 应用市场SDK v2.0
 */
public class TXAppStoreSdkV2 {

    private static final String APPSTORE_PKG_NAME = "com.tencent.southpole.appstore";
    private static final String APPSTORE_SDK_SERVICE_V2 = "com.tencent.southpole.appstore.service.SDKServiceV2";
    private static final String TAG = "TXAppStoreSdkV2";

    /**
     * Sent as sdkVersion in every CommonRequestV2 this class builds.
     */
    private static final int SDK_VERSION = 2;
    /**
     * Value 0 asks the service to handle reqJson. Value 1 also carries a network response in
     * respJson for the service to parse.
     */
    public static final int REQ_TYPE_NORMAL = 0;
    public static final int REQ_TYPE_PARSE_RESPONSE = 1;

    /**
     * Held as Object and cast where used. Created on the first requestFromNet and then reused, so
     * one OkHttpClient and one media type serve all network fallbacks.
     */
    private static Object okHttpClient;
    private static Object mediaType;

    private interface OnServiceV2Listener {
        void onServiceConnected(IAppStoreSdkV2 sdk, ServiceConnection connection);
    }

    /**
     * SDKService v2.0服务绑定
     *
     * @param context
     * @param listener
     */
    private static void bindServiceV2AndCall(final Context context, final OnServiceV2Listener listener) {
        // Works the same way as the bind helpers in TXAppStoreSDK, but wraps the binder as
        // IAppStoreSdkV2 and targets the V2 service.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName compo, IBinder ibinder) {
                Log.d(TAG, "oServiceConnected " + compo);
                listener.onServiceConnected(IAppStoreSdkV2.Stub.asInterface(ibinder), this);
            }

            @Override
            public void onServiceDisconnected(ComponentName compo) {
            }
        };
        Intent intent = new Intent().setClassName(APPSTORE_PKG_NAME, APPSTORE_SDK_SERVICE_V2);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    static void sdkCommonRequest(final Context context, final SDKCommonCallback callback,
            final int reqCode, final String reqJson) {
        final Context applicationContext = context.getApplicationContext();
        // Codes outside 10000–19999 are dropped without a callback, although TXAppStoreSDK only
        // calls in with codes inside this range.
        if (reqCode >= 10000 && reqCode < 20000) {
            bindServiceV2AndCall(applicationContext, new OnServiceV2Listener() {
                @Override
                public void onServiceConnected(IAppStoreSdkV2 sdk, final ServiceConnection connection) {
                    try {
                        sdk.commonRequestV2(new ICommonResponse.Stub() {
                            @Override
                            public void onResponse(int code, final String resp) throws RemoteException {
                                // Unbinds before anything else, so the network fallback runs with
                                // no binding open. requestFromNet binds again only once it has an
                                // HTTP response.
                                applicationContext.unbindService(connection);
                                // -7: RESP_CODE_CTA_RESUME
                                if (code == -7) {
                                    // The fallback needs the INTERNET permission in the host app.
                                    // Without it the caller gets -3 at once.
                                    if (SDKUtils.checkPermission(context, Manifest.permission.INTERNET)) {
                                        Log.d(TAG, "request SDKService get RESP_CODE_CTA_RESUME, request from internet");
                                        try {
                                            requestFromNet(applicationContext, callback, reqCode, reqJson, resp);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                            // Any Throwable from building the request, such as a
                                            // reply Gson cannot map or a URL OkHttp rejects, is
                                            // reported as -3 instead of being thrown into the
                                            // Binder thread.
                                            callback.onResult(-3, "cta forbid");
                                        }
                                    } else {
                                        Log.d(TAG, "request SDKService get RESP_CODE_CTA_RESUME, has no Manifest.permission.INTERNET, onResult RESP_CODE_CTA");
                                        callback.onResult(-3, "cta forbid");
                                    }
                                } else {
                                    callback.onResult(code, resp);
                                }
                            }
                        }, new CommonRequestV2(reqCode, reqJson, SDK_VERSION, REQ_TYPE_NORMAL, null));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        applicationContext.unbindService(connection);
                        // Unbinds and reports -1, so the caller always hears back when the first
                        // call fails.
                        callback.onResult(-1, "service error");
                    }
                }
            });
        }
    }

    /**
     * SDKService返回RESP_CODE_CTA_RESUME时，按后台下发的参数发起网络请求，
     * 再把响应交给SDKService解析。
     */
    private static void requestFromNet(final Context applicationContext, final SDKCommonCallback callback,
            final int reqCode, final String reqJson, String ctaJson) throws Throwable {
        // Creates the shared client on first use. Later calls skip both creations and reuse the
        // same objects.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        // The media type is attached to jsonBody only when HttpMethod permits a body for the
        // reply's method. For example, POST sends jsonBody, while GET sends no body.
        if (mediaType == null) {
            mediaType = MediaType.parse("application/json; charset=UTF-8");
        }
        // 后台返回的网络请求参数
        CtaRecommendation ctaRecommendation = new Gson().fromJson(ctaJson, CtaRecommendation.class);
        // 开始网络请求; a method such as GET carries no body
        Request request = new Request.Builder()
                .url(ctaRecommendation.url)
                .method(ctaRecommendation.method, HttpMethod.permitsRequestBody(ctaRecommendation.method)
                        ? RequestBody.create((MediaType) mediaType, ctaRecommendation.jsonBody) : null)
                .build();
        ((OkHttpClient)okHttpClient).newCall(request).enqueue(new Callback() {
            // enqueue runs the call on OkHttp's dispatcher threads, so both handlers, and the
            // caller's callback reached from them, run off the caller's thread.
            @Override
            public void onFailure(@NotNull Call call, IOException e) {
                // 网络请求失败
                Log.w(TAG, "requestFromNet onFailure", e);
                handleNetworkError(applicationContext, callback);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // An HTTP error status still reaches this branch and its body is forwarded to the
                // service. Only a null body counts as a network error.
                if (response.body() != null) {
                    // 网络请求成功
                    final String netResponseBody = response.body().string();
                    Log.d(TAG, "requestFromNet onResponse " + netResponseBody);
                    // 重新绑定SDKService,把响应交给服务解析
                    bindServiceV2AndCall(applicationContext, new OnServiceV2Listener() {
                        @Override
                        public void onServiceConnected(IAppStoreSdkV2 sdk, final ServiceConnection connection) {
                            try {
                                // This second request reuses reqCode and reqJson and adds the HTTP
                                // body as respJson. Whatever code the service returns goes
                                // straight to the caller, including another -7.
                                sdk.commonRequestV2(new ICommonResponse.Stub() {
                                    @Override
                                    public void onResponse(int code, String resp) throws RemoteException {
                                        applicationContext.unbindService(connection);
                                        callback.onResult(code, resp);
                                    }
                                }, new CommonRequestV2(reqCode, reqJson, SDK_VERSION, REQ_TYPE_PARSE_RESPONSE, netResponseBody));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                applicationContext.unbindService(connection);
                                // A failure of the second call reports -1, the same as a failure
                                // of the first.
                                callback.onResult(-1, "service error");
                            }
                        }
                    });
                } else {
                    // 响应body为空，按网络错误处理
                    Log.w(TAG, "requestFromNet onResponse empty");
                    handleNetworkError(applicationContext, callback);
                }
            }
        });
    }

    // 网络错误分两种情况，1没有联网返回NETWORK_ERROR,错误码-2；2网络请求错误返回SERVICE_ERROR,错误码-1
    private static void handleNetworkError(Context applicationContext, SDKCommonCallback callback) {
        // Shared by enqueue failure and a null response body, so the caller cannot tell those two
        // cases apart by code.
        if (SDKUtils.isNetworkConnected(applicationContext)) {
            // 网络请求失败
            callback.onResult(-1, "service error");
        } else {
            // 网络无连接
            callback.onResult(-2, "network error");
        }
    }
}
