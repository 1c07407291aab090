package com.tencent.southpole.negative.search;

import com.tencent.southpole.negative.search.jce.SDKHotWordsData;

/**
 * Receives hot-word data together with its return code.
 */
public interface HotWordsCallback {

    /**
     * 回调数据信息.
     *
     * @param data  回调返回的数据
     * @param ret   回调返回码
     */
    void onDataResponse(SDKHotWordsData data, int ret);
}
