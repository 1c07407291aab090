/*
 * Gson-mapped request body asking for one page of online friends; gameType defaults to 1 and the
 * paging fields to 0.
 */
package com.tencent.southpole.negative.sgameasist.jce;

import com.google.gson.annotations.SerializedName;

public class GetFriendsOnlineReq {
    @SerializedName("pageNo")
    public int pageNo = 0;

    @SerializedName("pageSize")
    public int pageSize = 0;

    @SerializedName("gameType")
    public int gameType = 1;

    @SerializedName("deviceId")
    public String deviceId;
}
