/*
 * Retrofit service with two POST endpoints resolved against NetConnector's base URL. The declared
 * types are inner bodies only: SDKDataConverterFactory wraps each request in CommonReq and unwraps
 * each response from CommonResp.
 */
package com.tencent.southpole.negative.recommend;

import com.tencent.southpole.negative.recommend.jce.GetAdDataReq;
import com.tencent.southpole.negative.recommend.jce.GetAdDataResp;
import com.tencent.southpole.negative.recommend.jce.GetRecommendInstallAppsReq;
import com.tencent.southpole.negative.recommend.jce.GetRecommendInstallAppsResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface IRecommend {
    @POST("appstore/v1/getAdData")
    Call<GetAdDataResp> getAdData(@Body GetAdDataReq getAdDataReq);

    @POST("appstore/v1/getRecommendInstallApps")
    Call<GetRecommendInstallAppsResp> getRecommendInstallApps(@Body GetRecommendInstallAppsReq req);
}
