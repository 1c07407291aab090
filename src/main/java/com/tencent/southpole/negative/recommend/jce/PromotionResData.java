/*
 * Holds one promoted resource under an ad position, and AdvResItem copies every field from it.
 * Strings default to empty text and numbers to zero.
 */
package com.tencent.southpole.negative.recommend.jce;

/**
 * 推广数据结构
 */
public final class PromotionResData {
    /**
     * 推广资源 ID
     */
    public long resId = 0L;

    /**
     * 资源类型
     */
    public int resType = 0;

    /**
     * 标题
     */
    public String title = "";

    /**
     * / 跳转 URL
     */
    public String jumpUrl = "";

    public String pkgName = "";
    public String url = "";

    public long startTime = 0L;
    /**
     * AdvResItem turns an endTime of 0 into Long.MAX_VALUE.
     */
    public long endTime = 0L;

    public int pos = 0;
    public int countdown = 0;
    public String funcUrl = "";
    public String appName = "";
    public int betaSubStatus = 0;
    public String iconUrl = "";
    public String editorIntro = "";
    public String resName = "";
}
