/*
 * Gson request body for hot words, carrying context, history and interest word lists, the chosen
 * engine code and the client address.
 */
package com.tencent.southpole.negative.search.jce;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSDKHotWordsReq {
    @SerializedName("clientIp")
    public String clientIp;

    @SerializedName("contextList")
    public List<String> contextList;

    @SerializedName("historyList")
    public List<String> historyList;

    @SerializedName("interestList")
    public List<String> interestList;

    @SerializedName("searchEngine")
    public int searchEngine;

    public GetSDKHotWordsReq() {
    }
}
