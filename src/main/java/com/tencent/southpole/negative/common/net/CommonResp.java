/*
 * Response envelope that Gson reads from the server: a head carrying ret, errorMsg, seq, version,
 * cmd and timeStamp, and a typed body that the response converter unwraps for Retrofit.
 */
package com.tencent.southpole.negative.common.net;

import com.google.gson.annotations.SerializedName;

public class CommonResp<T> {
    @SerializedName("head")
    CommonResponseHead head;
    @SerializedName("body")
    T body;

    public static class CommonResponseHead {
        @SerializedName("ret")
        int ret;
        @SerializedName("errorMsg")
        String errorMsg;
        @SerializedName("seq")
        int seq;
        @SerializedName("version")
        String version;
        @SerializedName("cmd")
        String cmd;
        /**
         * Boxed Long, so it stays null when the key is absent.
         */
        @SerializedName("timeStamp")
        Long timeStamp;
    }
}
