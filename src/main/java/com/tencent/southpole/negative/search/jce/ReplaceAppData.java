/*
 * Gson payload returned for a link replacement request: package name, version code, app detail
 * record, two URL fields and a wording string.
 */
package com.tencent.southpole.negative.search.jce;

import com.google.gson.annotations.SerializedName;

public class ReplaceAppData {
    @SerializedName("detail")
    public SouthAppDetail detail;

    @SerializedName("outterUrl")
    public String outterUrl;

    @SerializedName("pkgName")
    public String pkgName;

    @SerializedName("sWording")
    public String sWording;

    @SerializedName("url")
    public String url;

    @SerializedName("versionCode")
    public int versionCode;

    public ReplaceAppData() {
    }
}
