/*
 * A single method receives the category request's content as one string.
 */
package com.tencent.southpole.appstore.sdk;

/**
 * Result of TXAppStoreSDK.getCategory.
 */
public interface SDKCategoryCallback {
    void onCategoryResult(String content);
}
