/*
 * Plain holder for one game video: cover and play URLs, an aspect ratio and a size, all starting
 * empty or zero.
 */
package com.tencent.southpole.negative.common.jce;

/**
 *
 * 游戏视频
 *
 */
public final class SouthVideo {

    /**
     * 视频封面图片
     */
    public String picUrl = "";

    /**
     * 视频url
     */
    public String playUrl = "";

    /**
     * 视频宽高比
     */
    public double aspect = 0;

    /**
     * 视频尺寸
     */
    public long vidsize = 0L;

    public SouthVideo() {
    }

}
