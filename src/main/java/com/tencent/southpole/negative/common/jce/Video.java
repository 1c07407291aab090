/*
 * Plain holder for a video's cover and play URLs. The no-argument constructor leaves both as "".
 */
package com.tencent.southpole.negative.common.jce;

/**
 *
 * 视频
 *
 */
public final class Video {

    /**
     * 视频封面图片
     */
    public String picUrl = "";

    /**
     * 视频URL
     */
    public String playUrl = "";

    public Video() {
    }

    /**
     * Stores the arguments as given, so a null argument replaces the "" default.
     */
    public Video(String picUrl, String playUrl) {
        this.picUrl = picUrl;
        this.playUrl = playUrl;
    }

}
