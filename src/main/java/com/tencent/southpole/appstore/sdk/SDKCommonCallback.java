package com.tencent.southpole.appstore.sdk;

/**
 * Result of TXAppStoreSDK.sdkCommonRequest: the store's response code (0 ok; -1 service error,
 * -2 network error, -3 cta forbid) and its result JSON, which may be null.
 */
public interface SDKCommonCallback {
    void onResult(int code, String result);
}
