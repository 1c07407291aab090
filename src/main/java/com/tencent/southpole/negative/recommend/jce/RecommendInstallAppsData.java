/*
 * Holds one group of recommended apps: type, name, view card data, app list, a UI style id
 * (default 0), a strategy string and raw context bytes.
 */
package com.tencent.southpole.negative.recommend.jce;

import com.tencent.southpole.negative.common.jce.AppIdentList;
import com.tencent.southpole.negative.common.jce.ViewCardData;

import java.util.List;

public class RecommendInstallAppsData {
    public int type;
    public String name;
    public ViewCardData cardData;      //视图数据;
    public List<AppIdentList.AppInfo> appList;       //APP 列表;
    public int styleId = 0;                          //UI 的标识;
    public String strategyCtx;
    public byte[] contextData;
}
