/*
 * Request holding an int type and a package name.
 */
package com.tencent.southpole.negative.recommend.jce;

public class GetRecommendInstallAppsReq {
    public int type;
    public String pkgName;
}
