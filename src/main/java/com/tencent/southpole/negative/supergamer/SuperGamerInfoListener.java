/*
 * Callback contract for SuperGamerAssist: lookup results arrive with RET_OK or RET_ERR, and
 * super-gamer login and logout come as separate notices.
 */
package com.tencent.southpole.negative.supergamer;

public interface SuperGamerInfoListener {
    /**
     * 返回成功
     */
    int RET_OK = 0;
    /**
     * 返回失败
     */
    int RET_ERR = 1;

    /**
     * 登录信息变化
     */
    void onUserInfoChanged(int ret, SuperRInfoExt info);

    /**
     * 超级玩家登录
     */
    void onSuperRLogin(SuperRInfoExt info);

    /**
     * 超级玩家登出
     */
    void onSuperRLogout(SuperRInfoExt info);
}
