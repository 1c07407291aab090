/*
 * Server-side super-gamer data, read from the data field of GetSuperRInfoResp, including the
 * applet id and path used to launch it.
 */
package com.tencent.southpole.negative.supergamer;

public class SuperRInfoInner {
    /**
     * 是否是超r
     */
    public boolean isSuperR;
    /**
     * 是否开通小程序
     */
    public boolean isApplet;
    /**
     * 是否绑定手机号码
     */
    public boolean isMobile;
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 小程序id
     */
    public String appletId;
    /**
     * 小程序路径
     */
    public String appletPath;
}
