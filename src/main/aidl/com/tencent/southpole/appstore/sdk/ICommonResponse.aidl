package com.tencent.southpole.appstore.sdk;

/**
 * The store's answer to commonRequest / commonRequestV2: a response code and its JSON.
 */
interface ICommonResponse {
    void onResponse(int code, String resp);
}
