/*
 * Builds one ad item from a PromotionResData placed under an ad position, copying its fields and
 * converting its times. The constructor reads the data argument directly, so it must not be null.
 */
package com.tencent.southpole.negative.recommend.jce;

public class AdvResItem {
    public String title;
    public String pkgName;
    public String url;
    public String jumpUrl;
    public String appName;
    public String editorIntro;
    public String iconUrl;
    public String funcUrl;
    public String resName;
    public long startTime;
    public long endTime;
    public int pos;
    public int countdown;
    public int betaSubStatus = 0;

    public int adPosId;
    public long resId;//广告位置所推广的应用的资源Id
    public String adPosIdAndResId;

    public int resType;         //推广类型

    public int showCount = 0;   //投放次数

    public int isClicked = 0;

    public AdvResItem(int advPosId, PromotionResData data) {
        // The key joins the position id and the resource id as decimal text with no separator. For
        // example, position 12 and resource 345 give "12345".
        this.adPosIdAndResId = "" + advPosId + data.resId;
        this.adPosId = advPosId;

        this.resId = data.resId;
        this.resType = data.resType;
        this.title = data.title;
        this.jumpUrl = data.jumpUrl;
        this.pkgName = data.pkgName;
        this.url = data.url;
        // Start and end times are scaled by 1000, so a source value of 5 becomes 5000.
        this.startTime = data.startTime * 1000;

        // An end time of 0 means permanent placement, so it becomes Long.MAX_VALUE and no finite
        // time can pass it.
        if (data.endTime == 0) {
            this.endTime = Long.MAX_VALUE;
        } else {
            this.endTime = data.endTime * 1000;
        }

        this.pos = data.pos;
        this.countdown = data.countdown;
        this.funcUrl = data.funcUrl;
        this.appName = data.appName;
        this.betaSubStatus = data.betaSubStatus;
        this.iconUrl = data.iconUrl;
        this.editorIntro = data.editorIntro;
        this.resName = data.resName;
    }
}
