/*
 * Retrofit service with one POST call that sends a GetFriendsOnlineReq as the request body and
 * yields a GetFriendsOnlineResp; SgameRole builds and enqueues it.
 */
package com.tencent.southpole.negative.sgameasist;

import com.tencent.southpole.negative.sgameasist.jce.GetFriendsOnlineReq;
import com.tencent.southpole.negative.sgameasist.jce.GetFriendsOnlineResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface ISgameAsist {
    @POST("gamedata/v1/getFriendsOnline")
    Call<GetFriendsOnlineResp> getFriendsList(@Body GetFriendsOnlineReq param);
}
