package com.tencent.southpole.negative.search;

import java.util.List;

/**
 * Id集合回调.
 */
public interface OnEngineGetCallback {

    int RET_OK = 0;
    /**
     * -10002 has the same value as RET_ERR_SERVER in JumpMoreWebCallback.
     */
    int RET_ERR_NET = -10002;

    /**
     * Id集合.
     *
     * @param idList id集合
     * @param ret    返回码
     */
    void onEngineGetCallback(List<Integer> idList, int ret);

}
