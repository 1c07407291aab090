/*
 * Plain holder for one gift pack: its name, a content URL and a count, defaulting to "" and 0.
 */
package com.tencent.southpole.negative.common.jce;

/**
 *
 * 礼包信息
 *
 */
public final class GiftInfo {

    /**
     * 礼包名称
     */
    public String name = "";

    /**
     * 礼包内容url
     */
    public String url = "";

    /**
     * 礼包数量
     */
    public int giftCount = 0;

    public GiftInfo() {
    }

}
