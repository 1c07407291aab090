/*
 * Gson-mapped reply to the online-friends query, carrying a status code, error text, the caller's
 * current role id, a total count and the returned page of Friend entries.
 */
package com.tencent.southpole.negative.sgameasist.jce;

import com.google.gson.annotations.SerializedName;
import com.tencent.southpole.negative.sgameasist.Friend;

import java.util.List;

public class GetFriendsOnlineResp {

    public static final int RET_LOGINED = 0;
    //未登录
    public static final int RET_NO_LOGINED = 10008;
    //未登录游戏
    public static final int RET_NO_SMOBA = 10009;


    @SerializedName("ret")
    public int ret = -1;

    @SerializedName("errMsg")
    public String errMsg;

    @SerializedName("currentRoleId")
    public String currentRoleId;

    @SerializedName("total")
    public int total;

    @SerializedName("friends")
    public List<Friend> friends;
}
