/*
 * Plain holder for a rating count, an average and a Map<Integer, Long> distribution that stays
 * null until assigned.
 */
package com.tencent.southpole.negative.common.jce;

import java.util.Map;

/**
 *
 * 评分信息
 *
 */
public final class RatingInfo {

    /**
     * 评分人数
     */
    public long ratingCount = 0L;

    /**
     * 平均分
     */
    public double averageRating = 0.0;

    /**
     * 评分分布
     */
    public Map<Integer, Long> ratingDistribution = null;

    public RatingInfo() {
    }

}
