/*
 * Retrofit service declaration: getSuperRInfo posts a GetSuperRInfoReq as the JSON request body
 * and yields a call for GetSuperRInfoResp.
 */
package com.tencent.southpole.negative.supergamer;

import com.tencent.southpole.negative.supergamer.jce.GetSuperRInfoReq;
import com.tencent.southpole.negative.supergamer.jce.GetSuperRInfoResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface ISuperGamer {

    @POST("gamedata/v1/getSuperRInfo")
    Call<GetSuperRInfoResp> getSuperRInfo(@Body GetSuperRInfoReq req);

}
