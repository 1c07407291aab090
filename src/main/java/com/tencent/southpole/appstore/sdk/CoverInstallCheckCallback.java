/*
 * A single method receives the check's content string and error code.
 */
package com.tencent.southpole.appstore.sdk;

/**
 * Result of TXAppStoreSDK.coverInstallCheck.
 */
public interface CoverInstallCheckCallback {
    void onCoverInstallCheckResult(String content, int errorCode);
}
