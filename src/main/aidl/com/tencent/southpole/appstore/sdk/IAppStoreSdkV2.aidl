package com.tencent.southpole.appstore.sdk;

import com.tencent.southpole.appstore.sdk.CommonRequestV2;
import com.tencent.southpole.appstore.sdk.ICommonResponse;

/**
 * Binder interface of the app store's SDKServiceV2. The answer comes through the callback.
 */
interface IAppStoreSdkV2 {
    void commonRequestV2(ICommonResponse callback, in CommonRequestV2 request);
}
