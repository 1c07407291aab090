/*
 * Gson response envelope for the engine list; ret starts at -1, so a body without ret keeps -1
 * rather than 0.
 */
package com.tencent.southpole.negative.search.jce;

import com.google.gson.annotations.SerializedName;

public class GetSearchEngineResp {
    @SerializedName("data")
    public EngineData data;

    @SerializedName("errorMsg")
    public String errorMsg;

    @SerializedName("ret")
    public int ret = -1;

    public GetSearchEngineResp() {
    }
}
