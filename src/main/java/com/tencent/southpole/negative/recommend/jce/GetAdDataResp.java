package com.tencent.southpole.negative.recommend.jce;

/**
 * Ad请求数据响应包
 */
public final class GetAdDataResp {
    /**
     * 返回值 0成功 非0失败
     */
    public int ret = -1;

    /**
     * 返回值描述
     */
    public String errorMsg = "";

    /**
     * 返回广告数据
     */
    public AdData data = null;
}
