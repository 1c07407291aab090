/*
 * Callback that receives only an int result code, and the constants list the known codes.
 */
package com.tencent.southpole.negative.search;

/**
 * “更多”页面跳转回调.
 */
public interface JumpMoreWebCallback {

    int RET_SUCESS = 0;         // 正常
    int RET_ERR_NET = -10001;   // 数据返回为null,网络错误
    int RET_ERR_SERVER = -10002;  //服务错误

    void onMoreWebCallback(int ret);
}
