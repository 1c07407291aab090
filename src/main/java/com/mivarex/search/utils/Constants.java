/*
 * Constant strings shared by the utility classes: browser package and activity names plus the
 * intent extra keys that Helper uses to pick and launch a browser, a query parameter name with its
 * values, and two settings document URLs with fixed region and language parameters.
 */
package com.mivarex.search.utils;

public class Constants {
    /**
     * System property that, when set (e.g. http://127.0.0.1:8080/), replaces every server base URL
     * written in the app.
     */
    public static final String SERVER_SETTING = "debug.mivarex.server";

    public static final String BS_BROWSER_PACKAGE = "com.xp.browser";

    public static final String BS_BROWSER_ACTIVITY =
            "com.xp.browser.htmlviewer.HtmlViewerActivity";


    /**
     * Extra keys read by the activity above; Helper.skipBrowser puts the URL under "search" and
     * the typed key under "title".
     */
    public static final String BS_BROWSER_FLAG_SEARCH = "search";
    public static final String BS_BROWSER_FLAG_TITLE = "title";

    /**
     * Holds the same package string as MIUI_PACKAGE_BROWSER, so either name targets the same app.
     */
    public static final String BS_XIAOMI_BROWSER_PACKAGE = "com.android.browser";

    public static final String MIUI_GAME_CENTER = "com.xiaomi.gamecenter";

    public static final String APP_SUGGEST_LIST = "app_suggest_list";

    public static final String PARA_QUERY_REF = "ref";

    public static final String REF_FROM_HOME_SEARCH_ICON = "home_search_ota";

    public static final String REF_FROM_HOME_UP = "home_up";


    public static final String MIUI_PACKAGE_BROWSER = "com.android.browser";
    public static final String UME_BROWSER_PACKAGE = "com.ume.browser.hs";

    public static final String BS_SETTINGS_PROTOCOL =
            "https://docs.vendor.example/res/doc/eula.html?region=default&lang=zh_CN";

    public static final String BS_SETTINGS_POLICY =
            "https://docs.vendor.example/res/doc/privacy_search.html?region=default&lang=zh_CN";
}
