/*
 * Gson request body pairing a URL with an integer source code for the replacement lookup.
 */
package com.tencent.southpole.negative.search.jce;

import com.google.gson.annotations.SerializedName;

public class ReplaceYybUrlReq {
    @SerializedName("source")
    public int source;

    @SerializedName("url")
    public String url;

    public ReplaceYybUrlReq() {
    }
}
