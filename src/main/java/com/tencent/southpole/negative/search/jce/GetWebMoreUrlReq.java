/*
 * Gson request body asking for the more-results link of a keyword under one engine code.
 */
package com.tencent.southpole.negative.search.jce;

import com.google.gson.annotations.SerializedName;

public class GetWebMoreUrlReq {
    @SerializedName("keyWord")
    public String keyWord;

    @SerializedName("searchEngine")
    public int searchEngine;

    public GetWebMoreUrlReq() {
    }
}
