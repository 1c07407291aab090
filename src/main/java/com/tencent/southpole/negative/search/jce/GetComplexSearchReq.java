/*
 * Gson request body for a keyword search; typeList may hold several of the three SEARCH_TYPE
 * codes, such as 1 and 3 for apps plus suggested words.
 */
package com.tencent.southpole.negative.search.jce;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetComplexSearchReq {
    @SerializedName("clientIp")
    public String clientIp;

    @SerializedName("keyWord")
    public String keyWord;

    @SerializedName("searchEngine")
    public int searchEngine;

    @SerializedName("typeList")
    public List<Integer> typeList;
    public static final int SEARCH_TYPE_APP = 1;
    public static final int SEARCH_TYPE_WEB = 2;
    public static final int SEARCH_TYPE_SUGGWORD = 3;

    public GetComplexSearchReq() {
    }
}
