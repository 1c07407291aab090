package com.tencent.southpole.appstore.sdk;

interface ISDKSearchCallback {
    void onSearchResult(String content, String extra);
}
