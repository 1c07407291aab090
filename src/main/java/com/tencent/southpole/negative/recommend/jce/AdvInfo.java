/*
 * Flattens an AdvResItem into the fields a view needs for one ad: package, image, links, app text,
 * icon and a button state.
 */
package com.tencent.southpole.negative.recommend.jce;

public class AdvInfo {

    public String pkgName;
    public String picUrl;
    public String jumpUrl;
    public String resId; //广告位id + 资源Id 做唯一表示

    public int buttonState = 0; //1 下载  2 预约

    public String appName;
    public String appDesc;
    public String appIconUrl;
    public String funcUrl;

    public AdvInfo() {
    }

    public AdvInfo(AdvResItem res) {
        this.pkgName = res.pkgName;
        this.picUrl = res.url;
        this.jumpUrl = res.jumpUrl;
        this.resId = res.adPosIdAndResId;

        this.appName = res.appName;
        this.appDesc = res.editorIntro;
        this.appIconUrl = res.iconUrl;
        this.funcUrl = res.funcUrl;

        // A betaSubStatus of 2 gives button state 2 (reserve); any other value, including the
        // default 0, gives 1 (download).
        if (res.betaSubStatus == 2) {
            this.buttonState = 2;
        } else {
            this.buttonState = 1;
        }
    }
}
