/*
 * Gson-mapped getSuperRInfo reply; ret defaults to -1, so only an explicit 0 counts as success.
 */
package com.tencent.southpole.negative.supergamer.jce;

import com.google.gson.annotations.SerializedName;
import com.tencent.southpole.negative.supergamer.SuperRInfoInner;

public class GetSuperRInfoResp {
    @SerializedName("ret")
    public int ret = -1;

    @SerializedName("errorMsg")
    public String errorMsg;

    @SerializedName("data")
    public SuperRInfoInner data;

}
