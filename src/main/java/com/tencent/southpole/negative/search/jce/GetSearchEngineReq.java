/*
 * Gson request body for the list of search engines; it sends only an int named empty, and the five
 * constants give engine codes 0 through 4.
 */
package com.tencent.southpole.negative.search.jce;

import com.google.gson.annotations.SerializedName;

public class GetSearchEngineReq {
    @SerializedName("empty")
    public int empty;
    public static final int SEARCHENGINE_TYPE_SOUGOU = 0;
    public static final int SEARCHENGINE_TYPE_BAIDU = 1;
    public static final int SEARCHENGINE_TYPE_SHENMA = 2;
    public static final int SEARCHENGINE_TYPE_GOOGLE = 3;
    public static final int SEARCHENGINE_TYPE_TENCENT_SOGOU = 4;

    public GetSearchEngineReq() {
    }
}
