package com.tencent.southpole.negative.search;

/**
 * data may have all fields null when it was built from null input.
 */
public interface SearchCallback {

    /**
     * 回调数据信息.
     *
     * @param data  回调返回的数据
     * @param ret   回调返回码
     */
    void onDataResponse(ComplexSearchDataExt data, int ret);
}
