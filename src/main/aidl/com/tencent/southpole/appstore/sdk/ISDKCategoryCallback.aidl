package com.tencent.southpole.appstore.sdk;

interface ISDKCategoryCallback {
    void onCategoryResult(String content);
}
