package com.tencent.southpole.negative.recommend.jce;

import java.util.List;

/**
 * Ad 数据结构
 */
public final class AdResData {
    /**
     * / 广告位 ID
     */
    public int adPosId = 0;

    /**
     * / 广告位 下面的推广位结构
     */
    public List<PromotionResData> promResDatas = null;

    /**
     * / 开始时间
     */
    public long startTime = 0L;

    /**
     * / 结束时间，为 0 表示永久投放
     */
    public long endTime = 0L;

    /**
     * 投放次序
     */
    public int showOrder = 0;

    /**
     * 投放比例
     */
    public int showRate = 0;

    /**
     * 是否投放重复投放
     */
    public int isCircle = 0;
}
