package com.mivarex.search.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;

/**
 * Status bar icon colour through the window's system UI flags.
 */
public class StatusBarUtil {

    public static boolean isNightTheme(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Light status bar icons, for a dark background.
     */
    public static void setStatusBarLight(Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Dark status bar icons, for a light background.
     */
    public static void setStatusBarDark(Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
