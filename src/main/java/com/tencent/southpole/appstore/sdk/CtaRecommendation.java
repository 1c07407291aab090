package com.tencent.southpole.appstore.sdk;

/**
 * 后台下发的网络请求参数JavaBean
 */
public class CtaRecommendation {
    /**
     * 网络请求地址
     */
    String url;
    /**
     * 网络请求类型 POST/GET
     */
    String method;
    /**
     * 请求体JSON
     */
    String jsonBody;
}
