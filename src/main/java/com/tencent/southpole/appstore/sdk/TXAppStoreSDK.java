/*
 * Gives apps entry points into the app store's bound services. Each public method binds to a
 * service in the app store package, makes one AIDL call with a Binder callback stub, hands the
 * result to the caller's callback and unbinds. bindServiceAndCall targets the SDK service and
 * bindAdvServiceAndCall the Adv service. Both pass the connected IAppStoreSDK, together with the
 * ServiceConnection that produced it, to an OnServiceListener, so the listener can release exactly
 * that binding once its work ends. Every method returns at once, and results arrive later on a
 * Binder thread rather than on the caller's thread.
 */
package com.tencent.southpole.appstore.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class TXAppStoreSDK {

    /**
     * Package and class names are combined into an explicit Intent, which Android requires for
     * bindService.
     */
    private static final String APPSTORE_PKG_NAME = "com.tencent.southpole.appstore";
    private static final String APPSTORE_SDK_SERVICE = "com.tencent.southpole.appstore.service.SDKService";
    private static final String APPSTORE_ADV_SERVICE = "com.tencent.southpole.appstore.service.SDKAdvService";
    private static final String TAG = "TXAppStoreSDK";

    /**
     * Receives the connection object along with the interface because unbindService needs the same
     * ServiceConnection instance that was used for binding.
     */
    private interface OnServiceListener {
        void onServiceConnected(IAppStoreSDK sdk, ServiceConnection connection);
    }

    /**
     * 检测App
     */
    @Deprecated
    public static void checkApp(final Context context, final SDKCheckCallback callback, final String sourceName, final String sourcePkgName, final String pkgName,
                                final String versionName, final long versionCode, final String apkMD5, final String signMD5) {
        // The application context is used both to bind and to unbind. The binding therefore does
        // not depend on an Activity passed in, and the unbind call finds the connection registered
        // on the same context.
        final Context applicationContext = context.getApplicationContext();
        bindServiceAndCall(applicationContext, new OnServiceListener() {
            @Override
            public void onServiceConnected(IAppStoreSDK sdk, final ServiceConnection connection) {
                try {
                    // The binding stays open until the app store calls onCheckResult. The caller's
                    // callback runs first, then the unbind.
                    sdk.checkApp(new ISDKCheckCallback.Stub() {
                        @Override
                        public void onCheckResult(String result, int code, String msg) throws RemoteException {
                            callback.onCheckResult(result, code, msg);
                            applicationContext.unbindService(connection);
                        }
                    }, sourceName, sourcePkgName, pkgName, versionName, versionCode, apkMD5, signMD5);
                } catch (RemoteException e) {
                    // On a RemoteException the binding is released but the caller's callback is
                    // not invoked, so the caller gets no result for this call.
                    e.printStackTrace();
                    applicationContext.unbindService(connection);
                }
            }
        });
    }

    /**
     * 搜索匹配的App
     * @param context
     * @param callback
     * @param key
     */
    @Deprecated
    public static void searchApp(final Context context, final SDKSearchCallback callback, final String key) {
        // Follows the same bind, call, unbind sequence as checkApp with the key as the only
        // argument. content and extra are handed on unchanged.
        final Context applicationContext = context.getApplicationContext();
        bindServiceAndCall(applicationContext, new OnServiceListener() {
            @Override
            public void onServiceConnected(IAppStoreSDK sdk, final ServiceConnection connection) {
                try {
                    sdk.searchApp(new ISDKSearchCallback.Stub() {
                        @Override
                        public void onSearchResult(String content, String extra) throws RemoteException {
                            callback.onSearchResult(content, extra);
                            applicationContext.unbindService(connection);
                        }
                    }, key);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    applicationContext.unbindService(connection);
                }
            }
        });
    }

    /**
     * 获取App所属类别
     * @param context
     * @param callback
     * @param pkgNames
     */
    @Deprecated
    public static void getCategory(final Context context, final SDKCategoryCallback callback, final List<String> pkgNames) {
        // Sends the whole package name list in one call, and the service answers with a single
        // content string covering all of them.
        final Context applicationContext = context.getApplicationContext();
        bindServiceAndCall(applicationContext, new OnServiceListener() {
            @Override
            public void onServiceConnected(IAppStoreSDK sdk, final ServiceConnection connection) {
                try {
                    sdk.getCategory(new ISDKCategoryCallback.Stub() {
                        @Override
                        public void onCategoryResult(String content) throws RemoteException {
                            callback.onCategoryResult(content);
                            applicationContext.unbindService(connection);
                        }
                    }, pkgNames);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    applicationContext.unbindService(connection);
                }
            }
        });
    }

    /**
     * APP安装覆盖检测API，输入json格式参数，结果通过callback返回
     * @param context
     * @param callback
     * @param paramsJson
     */
    @Deprecated
    public static void coverInstallCheck(Context context, final CoverInstallCheckCallback callback,
            final String paramsJson) {
        // paramsJson is forwarded as given. The service's onCoverInstallCheck content and
        // errorCode reach onCoverInstallCheckResult.
        final Context applicationContext = context.getApplicationContext();
        bindServiceAndCall(applicationContext, new OnServiceListener() {
            @Override
            public void onServiceConnected(IAppStoreSDK sdk, final ServiceConnection connection) {
                try {
                    sdk.coverInstallCheck(new ICoverInstallCheckCallback.Stub() {
                        @Override
                        public void onCoverInstallCheck(String content, int errorCode) throws RemoteException {
                            callback.onCoverInstallCheckResult(content, errorCode);
                            applicationContext.unbindService(connection);
                        }
                    }, paramsJson);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    applicationContext.unbindService(connection);
                }
            }
        });
    }

    /**
     * 通用请求
     * 请求码范围
     * 10000-19999 V2版本请求码
     * 20000-29999 AdvSDK 请求码范围
     * 其他请求码不处理
     *
     * @param context
     * @param callback
     * @param requestCode
     * @param paramsJson
     */
    public static void sdkCommonRequest(final Context context, final SDKCommonCallback callback,
            final int requestCode, final String paramsJson) {
        final Context applicationContext = context.getApplicationContext();
        // Routes by range. For example, 15000 goes to TXAppStoreSdkV2 and 25000 to the Adv
        // service, while 9999 or 30000 matches neither branch, so nothing is bound and the
        // callback is never called.
        if (requestCode >= 10000 && requestCode < 20000) {
            // Passes the original context on. TXAppStoreSdkV2 derives its own application context
            // and checks the same range again.
            TXAppStoreSdkV2.sdkCommonRequest(context, callback, requestCode, paramsJson);
        } else if (requestCode >= 20000 && requestCode < 30000) {
            // Codes 20000–29999 use the Adv service but the same IAppStoreSDK interface, through
            // its commonRequest method.
            bindAdvServiceAndCall(applicationContext, new OnServiceListener() {
                @Override
                public void onServiceConnected(IAppStoreSDK sdk, final ServiceConnection connection) {
                    try {
                        sdk.commonRequest(new ICommonResponse.Stub() {
                            @Override
                            public void onResponse(int code, String resp) throws RemoteException {
                                callback.onResult(code, resp);
                                applicationContext.unbindService(connection);
                            }
                        }, requestCode, paramsJson);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        applicationContext.unbindService(connection);
                        // Unlike checkApp and the other older methods, a RemoteException here
                        // still reports to the caller, with code -1 and "service error", after
                        // unbinding.
                        callback.onResult(-1, "service error");
                    }
                }
            });
        }
    }

    /**
     * SDK服务绑定
     *
     * @param context
     * @param listener
     */
    private static void bindServiceAndCall(final Context context, final OnServiceListener listener) {
        // Builds a new ServiceConnection on every call, so each request owns its own binding and
        // its listener unbinds only that one. onServiceDisconnected takes no action.
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName compo, IBinder ibinder) {
                Log.d(TAG, "oServiceConnected " + compo);
                // asInterface wraps the raw binder as IAppStoreSDK, and passing this connection
                // lets the listener unbind it.
                listener.onServiceConnected(IAppStoreSDK.Stub.asInterface(ibinder), this);
            }

            @Override
            public void onServiceDisconnected(ComponentName compo) {

            }
        };
        Intent intent = new Intent().setClassName(APPSTORE_PKG_NAME, APPSTORE_SDK_SERVICE);
        // BIND_AUTO_CREATE starts the service if it is not running. The boolean result of
        // bindService is not checked, so if the bind fails no listener or callback follows.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Same as bindServiceAndCall except that it targets the Adv service class.
     */
    private static void bindAdvServiceAndCall(final Context context, final OnServiceListener listener) {
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName compo, IBinder ibinder) {
                Log.d(TAG, "oServiceConnected " + compo);
                listener.onServiceConnected(IAppStoreSDK.Stub.asInterface(ibinder), this);
            }

            @Override
            public void onServiceDisconnected(ComponentName compo) {
            }
        };
        Intent intent = new Intent().setClassName(APPSTORE_PKG_NAME, APPSTORE_ADV_SERVICE);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

}
