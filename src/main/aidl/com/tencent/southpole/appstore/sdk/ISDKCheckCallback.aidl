package com.tencent.southpole.appstore.sdk;

interface ISDKCheckCallback {
    void onCheckResult(String result, int code, String msg);
}
