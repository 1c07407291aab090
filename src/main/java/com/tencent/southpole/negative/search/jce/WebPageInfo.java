/*
 * One web search result with title, description, detail link, label, package name, file links and
 * two integer flags.
 */
package com.tencent.southpole.negative.search.jce;

import java.util.List;

public class WebPageInfo {
    public int bizCat;
    public int commercial;
    public String desc;
    public String detailUrl;
    public List<String> fileUrls;
    public String label;
    public String pkgName;
    public String title;

    public WebPageInfo() {
    }
}
