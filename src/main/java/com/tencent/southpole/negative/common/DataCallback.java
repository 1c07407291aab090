package com.tencent.southpole.negative.common;

/**
 * T is the payload type. This interface fixes no resultCode values.
 */
public interface DataCallback<T> {
    /**
     * 获取数据回调
     * @param resultCode 返回码
     * @param data data 可能为空
     */
    void onDataCallBack(int resultCode, T data);
}
