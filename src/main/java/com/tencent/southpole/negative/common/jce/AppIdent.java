package com.tencent.southpole.negative.common.jce;

/**
 *
 * 游戏跳转信息
 *
 */
public final class AppIdent {

    /**
     * 游戏跳转链接
     */
    public String url = "";

    /**
     * 跳转类型: 0,空跳转; 1, scheme 唤起游戏
     */
    public int type = 0;

    /**
     * Defaults are url "" and type 0, so a new instance means no jump.
     */
    public AppIdent() {
    }

}
