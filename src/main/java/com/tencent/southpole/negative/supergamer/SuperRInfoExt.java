/*
 * Account view handed to listeners: nickname, avatar and account type come from authentication,
 * while the super-gamer, applet and mobile fields are merged from the server reply.
 */
package com.tencent.southpole.negative.supergamer;

public class SuperRInfoExt {

    /**
     * 是否是超r
     */
    public boolean isSuperGamer = false;

    /**
     * 用户账号类型
     */
    public int accountType;
    /**
     * 用户昵称
     */
    public String nickName;
    /**
     * 用户头像
     */
    public String avatar;
    /**
     * 是否开通小程序
     */
    public boolean applet;
    /**
     * 绑定手机号码
     */

    public String mobile;

    @Override
    public String toString() {
        return "nickName:" + nickName + ", accoutType:" + accountType + " , super:" + isSuperGamer
                + " , applet:" + applet;
    }
}
