package com.tencent.southpole.appstore.sdk;

interface ICoverInstallCheckCallback {
    void onCoverInstallCheck(String content, int errorCode);
}
