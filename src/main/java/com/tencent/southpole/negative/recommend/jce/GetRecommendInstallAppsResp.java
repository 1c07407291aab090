/*
 * Response holding a return code (default -1), a message and data.
 */
package com.tencent.southpole.negative.recommend.jce;

public class GetRecommendInstallAppsResp {
    public int ret = -1;
    public String errorMsg;
    public RecommendInstallAppsData data;
}
