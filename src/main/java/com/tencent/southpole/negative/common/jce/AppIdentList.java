/*
 * Plain data holders for game items. AppIdentList wraps a list of AppIdent jump entries, and the
 * nested static AppInfo gathers one game's display, download, version, booking and media details.
 * Every field is public and can be changed, and nothing is checked. Strings start as "", numbers
 * at zero, and each list or nested object at null, so readers must check before iterating. AppInfo
 * needs no AppIdentList instance: build it empty and fill it field by field, or fill it in one
 * step with its full constructor.
 */
package com.tencent.southpole.negative.common.jce;

import java.util.ArrayList;

/**
 *
 * 游戏跳转结构
 * 游戏下载展示信息
 * 说明: 详情页下方游戏下载展示信息
 *
 */
public final class AppIdentList {

    /**
     * 游戏跳转结构描述信息
     */
    public ArrayList<AppIdent> appIdents = null;

    /**
     * Leaves appIdents null, so a caller must assign a list before adding entries.
     */
    public AppIdentList() {
    }

    /**
     *
     * 游戏下载展示信息
     *
     */
    public static final class AppInfo {

        /**
         * 游戏名
         */
        public String name = "";

        /**
         * 游戏包名
         */
        public String pkgName = "";

        /**
         * 短描述
         */
        public String shortDesc = "";

        /**
         * 下载量
         */
        public long downloadTimes = 0L;

        /**
         * 游戏ID
         */
        public long appId = 0L;

        /**
         * 图标地址
         */
        public String iconUrl = "";

        /**
         * apk地址
         */
        public String apkUrl = "";

        /**
         * apk文件大小
         */
        public long fileSize = 0L;

        /**
         * 操作类型描述
         */
        public String operateType = "";

        /**
         * 截图列表
         */
        public ArrayList<SnapshotsPic> snapshotsUrl = null;

        /**
         * 游戏视频列表
         */
        public ArrayList<SouthVideo> videoList = null;

        /**
         * 分类名称
         */
        public String categoryName = "";

        /**
         * 类别ID
         */
        public long categoryId = 0L;

        /**
         * 游戏物料标题
         */
        public String extrTitle = "";

        /**
         * 游戏物料文案
         */
        public String extrContent = "";

        /**
         * 游戏物料截图
         */
        public ArrayList<SnapshotsPic> extrSnapShortsUrl = null;

        /**
         * 游戏物料视频
         */
        public ArrayList<Video> extrVideosUrl = null;

        /**
         * 游戏标签
         */
        public ArrayList<TagMap> tagMap = null;

        /**
         * 编辑评论
         */
        public String editorIntro = "";

        /**
         * 版本号
         */
        public int versionCode = 0;

        /**
         * 版本名称
         */
        public String versionName = "";

        /**
         * 安装包id
         */
        public String apkId = "";

        /**
         * 渠道id
         */
        public String channelId = "";

        /**
         * 共用标志位，跟表格一致
         */
        public long flag = 0L;

        /**
         * rc值
         */
        public String rc = "";

        /**
         * 首次发布时间
         */
        public long publishtime = 0L;

        /**
         * 上报字符串标识：
         */
        public long sflag = 0L;

        /**
         * 行号
         */
        public String rowVal = "";

        /**
         * 跳转url，原生游戏为JSON串
         */
        public String jumpUrl = "";

        /**
         * 1微信，2QQ
         */
        public int appchannel = 0;

        /**
         * 游戏插件roomID
         */
        public int betaSubStatus = 0;

        /**
         * 是否预约 1预约/2递交 | 0 未预约/未递交
         */
        public int isBooking = 0;

        /**
         * 是否安装 1 安装 | 0未安装
         */
        public int isInstall = 0;

        /**
         * 预约／递交人数
         */
        public long bookingCount = 0L;

        /**
         * 预计发布日期 格式如 2012年1月23日
         */
        public String predictPubDate = "";

        /**
         * 开测时间
         */
        public long betaStartDate = 0L;

        /**
         * 礼包
         */
        public ArrayList<GiftInfo> gifts = null;

        /**
         * Jump info for this game as an AppIdent, which holds a url and a type. It is null unless
         * set, so check it before reading the url.
         */
        public AppIdent appIdent = null;

        /**
         * 平均分
         */
        public double avgRating = 0.0;

        /**
         * Starts as "" and changes only through the full constructor or by direct assignment.
         */
        public String apkMd5 = "";

        /**
         * A long starting at 0, kept separately from the String apkId. The full constructor sets
         * each of the two independently.
         */
        public long lapkId = 0L;

        /**
         * Every field keeps its declared default.
         */
        public AppInfo() {
        }

        /**
         * Copies the 41 arguments into the fields in declaration order without checks. Many
         * neighbouring parameters share a type (String, long, ArrayList), so swapped arguments
         * still compile. When adding a field, keep this parameter order matching the field order.
         */
        public AppInfo(String name, String pkgName, String shortDesc, long downloadTimes, long appId, String iconUrl, String apkUrl, long fileSize, String operateType, ArrayList<SnapshotsPic> snapshotsUrl, ArrayList<SouthVideo> videoList, String categoryName, long categoryId, String extrTitle, String extrContent, ArrayList<SnapshotsPic> extrSnapShortsUrl, ArrayList<Video> extrVideosUrl, ArrayList<TagMap> tagMap, String editorIntro, int versionCode, String versionName, String apkId, String channelId, long flag, String rc, long publishtime, long sflag, String rowVal, String jumpUrl, int appchannel, int betaSubStatus, int isBooking, int isInstall, long bookingCount, String predictPubDate, long betaStartDate, ArrayList<GiftInfo> gifts, AppIdent appIdent, double avgRating, String apkMd5, long lapkId) {
            // A null argument replaces the "" default, so an AppInfo built this way can hold null
            // strings that the no-argument form never has.
            this.name = name;
            this.pkgName = pkgName;
            this.shortDesc = shortDesc;
            this.downloadTimes = downloadTimes;
            this.appId = appId;
            this.iconUrl = iconUrl;
            this.apkUrl = apkUrl;
            this.fileSize = fileSize;
            this.operateType = operateType;
            // The list is stored by reference, so later changes the caller makes to it show up in
            // this AppInfo.
            this.snapshotsUrl = snapshotsUrl;
            this.videoList = videoList;
            this.categoryName = categoryName;
            this.categoryId = categoryId;
            this.extrTitle = extrTitle;
            this.extrContent = extrContent;
            this.extrSnapShortsUrl = extrSnapShortsUrl;
            this.extrVideosUrl = extrVideosUrl;
            this.tagMap = tagMap;
            this.editorIntro = editorIntro;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.apkId = apkId;
            this.channelId = channelId;
            this.flag = flag;
            this.rc = rc;
            this.publishtime = publishtime;
            this.sflag = sflag;
            this.rowVal = rowVal;
            this.jumpUrl = jumpUrl;
            this.appchannel = appchannel;
            this.betaSubStatus = betaSubStatus;
            this.isBooking = isBooking;
            this.isInstall = isInstall;
            this.bookingCount = bookingCount;
            this.predictPubDate = predictPubDate;
            this.betaStartDate = betaStartDate;
            // Stored by reference like the other lists, and may be null.
            this.gifts = gifts;
            // Stored by reference as well. A null here means no jump info.
            this.appIdent = appIdent;
            this.avgRating = avgRating;
            this.apkMd5 = apkMd5;
            this.lapkId = lapkId;
        }

    }


}
