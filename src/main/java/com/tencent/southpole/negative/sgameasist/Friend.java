/*
 * Gson model of one entry in the online-friends response: role identifiers, name, icon,
 * description, server number and user id; online arrives as a string, not a boolean.
 */
package com.tencent.southpole.negative.sgameasist;

import com.google.gson.annotations.SerializedName;

public class Friend {

    @SerializedName("appRoleId")
    public String appRoleId;
    @SerializedName("gameRoleId")
    public String gameRoleId;
    @SerializedName("roleName")
    public String roleName;
    @SerializedName("roleIcon")
    public String roleIcon;
    @SerializedName("roleDesc")
    public String roleDesc;
    @SerializedName("online")
    public String online;
    @SerializedName("serverId")
    public int serverId;
    @SerializedName("userId")
    public String userId;

    public Friend() {
    }
}
