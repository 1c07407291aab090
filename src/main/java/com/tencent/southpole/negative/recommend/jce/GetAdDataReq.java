package com.tencent.southpole.negative.recommend.jce;

import java.util.List;

/**
 * Ad请求数据包
 */
public final class GetAdDataReq {
    /**
     * 广告位ID列表
     */
    public List<Integer> adPosIds = null;
}
