/*
 * A single method receives the search content and an extra string.
 */
package com.tencent.southpole.appstore.sdk;

/**
 * Result of TXAppStoreSDK.searchApp.
 */
public interface SDKSearchCallback {
    void onSearchResult(String content, String extra);
}
