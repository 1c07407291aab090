/*
 * Plain holder for one screenshot's URLs, the original plus four sized variants. Each starts as
 * "", so an unset size reads as empty rather than null.
 */
package com.tencent.southpole.negative.common.jce;

/**
 *
 * 截图结构
 *
 */
public final class SnapshotsPic {

    /**
     * 原始图片url
     */
    public String originalUrl = "";

    /**
     * 550宽图片url
     */
    public String size550Url = "";

    /**
     * 330宽尺寸图片url
     */
    public String size330Url = "";

    /**
     * 480尺寸图片url
     */
    public String size480Url = "";

    /**
     * 180尺寸图片url
     */
    public String size180Url = "";

    public SnapshotsPic() {
    }

}
