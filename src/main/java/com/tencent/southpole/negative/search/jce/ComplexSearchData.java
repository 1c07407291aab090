/*
 * Gson-mapped payload of a combined search result: matching apps, web pages, suggested words, a
 * more-results link and the engine code used.
 */
package com.tencent.southpole.negative.search.jce;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComplexSearchData {
    @SerializedName("appList")
    public List<SearchAppInfo> appList;

    @SerializedName("searchEngine")
    public int searchEngine;

    @SerializedName("suggWords")
    public List<String> suggWords;

    @SerializedName("webList")
    public List<WebPageInfo> webList;

    @SerializedName("webMoreUrl")
    public String webMoreUrl;

    public ComplexSearchData() {
    }
}
