/*
 * Takes the app list, web pages, suggested words and engine id from a ComplexSearchData.
 * SearchCallback passes this object to its listener. The lists are shared by reference, not
 * copied.
 */
package com.tencent.southpole.negative.search;

import com.tencent.southpole.negative.search.jce.ComplexSearchData;
import com.tencent.southpole.negative.search.jce.SearchAppInfo;
import com.tencent.southpole.negative.search.jce.WebPageInfo;

import java.util.List;

public class ComplexSearchDataExt {
    public List<SearchAppInfo> appList;
    public List<WebPageInfo> webList;
    public List<String> suggWords; //联想词
    public int searchEngine; //整合搜索结果显示的搜索引擎

    public ComplexSearchDataExt(ComplexSearchData data) {
        // A null source leaves the lists null and the engine at 0.
        if (data == null) {
            return;
        }
        this.appList = data.appList;
        this.webList = data.webList;
        this.suggWords = data.suggWords;
        this.searchEngine = data.searchEngine;
    }
}
