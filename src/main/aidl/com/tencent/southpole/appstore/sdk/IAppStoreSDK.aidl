package com.tencent.southpole.appstore.sdk;

import com.tencent.southpole.appstore.sdk.ICommonResponse;
import com.tencent.southpole.appstore.sdk.ICoverInstallCheckCallback;
import com.tencent.southpole.appstore.sdk.ISDKCategoryCallback;
import com.tencent.southpole.appstore.sdk.ISDKCheckCallback;
import com.tencent.southpole.appstore.sdk.ISDKSearchCallback;

/**
 * Binder interface of the app store's SDKService (checkApp, searchApp, getCategory,
 * coverInstallCheck) and SDKAdvService (commonRequest). Each answer comes through its callback.
 */
interface IAppStoreSDK {
    void checkApp(ISDKCheckCallback callback, String sourceName, String sourcePkgName, String pkgName,
            String versionName, long versionCode, String apkMD5, String signMD5);

    void searchApp(ISDKSearchCallback callback, String key);

    void getCategory(ISDKCategoryCallback callback, in List<String> pkgNames);

    void coverInstallCheck(ICoverInstallCheckCallback callback, String paramsJson);

    void commonRequest(ICommonResponse callback, int requestCode, String paramsJson);
}
