package com.tencent.southpole.negative.recommend.jce;

import java.util.List;

/**
 * Ad数据
 */
public final class AdData {
    /**
     * 广告资源数据
     */
    public List<AdResData> adResDatas = null;
}
