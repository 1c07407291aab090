/*
 * Plain holder pairing a tag id with its name, defaulting to 0 and "".
 */
package com.tencent.southpole.negative.common.jce;

/**
 *
 * 标签信息
 *
 */
public final class TagMap {

    /**
     * 标签ID
     */
    public int tagId = 0;

    /**
     * 标签名称
     */
    public String tagName = "";

    public TagMap() {
    }

}
