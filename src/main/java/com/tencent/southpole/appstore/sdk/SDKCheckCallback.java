/*
 * A single method receives the check's result, a code and a message.
 */
package com.tencent.southpole.appstore.sdk;

/**
 * Result of TXAppStoreSDK.checkApp.
 */
public interface SDKCheckCallback {
    void onCheckResult(String result, int code, String msg);
}
