package miui.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the ROM SDK's miui.theme.ThemeManagerHelper. Themes count as disabled when the
 * phone's theme manager app (com.android.thememanager) is missing or switched off.
 */
public class ThemeManagerHelper {

    private static final String THEME_MANAGER_PKG = "com.android.thememanager";

    public static boolean needDisableTheme(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(THEME_MANAGER_PKG, 0);
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
