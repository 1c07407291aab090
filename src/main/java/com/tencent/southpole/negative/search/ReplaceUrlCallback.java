package com.tencent.southpole.negative.search;

import com.tencent.southpole.negative.search.jce.ReplaceAppData;

/**
 * Receives ReplaceAppData together with a status code in ret.
 */
public interface ReplaceUrlCallback {

    /**
     * 接收地址信息回调数据.
     *
     * @param data 回调数据
     * @param ret 状态码
     */
    void onDataResponse(ReplaceAppData data, int ret);
}
