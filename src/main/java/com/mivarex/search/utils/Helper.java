/*
 * Static utilities for the search screens: de-duplicating lists, matching a label against typed
 * text through converter tokens, formatting sizes and timestamps, picking which users to search,
 * and launching a store page or a browser. The launch helpers call isPackageExisted and isMK to
 * choose which installed and enabled package receives the intent. isTencentVersion keeps its
 * answer in the public static sIsTencentVersion. Reflection failures are printed and replaced by
 * fallbacks rather than thrown.
 */
package com.mivarex.search.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import com.mivarex.search.database.HistoryData;
import com.mivarex.search.reflectUtils.MethodUtils;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import miui.os.SystemProperties;

public class Helper {

    private static final String TAG = "Helper";
    /**
     * Shared formatter that keeps at most one fraction digit and no grouping separators, so
     * 1234.56 formats as "1234.6".
     */
    static NumberFormat sNumberFormat;

    static {
        sNumberFormat = NumberFormat.getInstance();
        sNumberFormat.setMinimumFractionDigits(0);
        sNumberFormat.setMaximumFractionDigits(1);
        sNumberFormat.setGroupingUsed(false);
    }

    /**
     * Public cache read and set by isTencentVersion; once it is true, that method returns true
     * without reading properties.
     */
    public  static boolean sIsTencentVersion = false;

    /**
     * Returns a new list without repeats, keeping each element's first position by
     * equals/hashCode; [a, b, a, c] gives [a, b, c]. The input list is not modified.
     */
    public static <T> List<T> uniqueItemKeepFirst(List<T> list) {
        Set<T> set = new HashSet<>();
        List<T> uniqueList = new ArrayList<>();
        for (T t : list) {
            if (!set.contains(t)) {
                set.add(t);
                uniqueList.add(t);
            }
        }
        return uniqueList;
    }

    /**
     * Same first-wins rule, but two entries count as repeats when their getLabelName values are
     * equal, even if their other fields differ.
     */
    public static List<HistoryData> uniqueItemKeepFirstHistoryData(List<HistoryData> list) {
        Set<String> set = new HashSet<>();
        List<HistoryData> uniqueList = new ArrayList<>();
        for (HistoryData data : list) {
            if (!set.contains(data.getLabelName())) {
                set.add(data.getLabelName());
                uniqueList.add(data);
            }
        }
        return uniqueList;
    }

    /**
     * Matches if the lowercased label contains the word, if the joined token spelling starts with
     * it, or if any tail of the initials string starts with it. With tokens "wei" and "xin",
     * fullSpell is "weixin" and firstSpell "wx", so "wei", "weix" and "x" all match.
     */
    public static boolean matchForSearch(String label, String word) {
        boolean match = false;
        String fullSpell  = "";
        String firstSpell = "";
        // An empty word matches every label, since any string contains "".
        String lowerWord = word.toLowerCase();
        ChinesePinyinConverter converter = ChinesePinyinConverter.getInstance();
        for (ChinesePinyinConverter.Token token : converter.get(label)) {
            fullSpell  += token.target;
            firstSpell += token.target.charAt(0);
        }

        if (label.toLowerCase().contains(lowerWord))
            match = true;
        else if (fullSpell.toLowerCase().startsWith(lowerWord))
            match = true;

        // Trying each suffix lets the typed initials start at a later token, not only at the first
        // one.
        for (int i = 0; i < firstSpell.length(); i++) {
            String initialsTail = firstSpell.substring(i).toLowerCase();
            if (initialsTail.startsWith(lowerWord)) {
                match = true;
                break;
            }
        }

        if (match) {
            SLog.d("matchForSearch", "fullSpell :" + fullSpell + ", firstSpell:" + firstSpell
                    + ", label:" + label + ", word:" + lowerWord);
        }

        return match;
    }

    /**
     * 格式化存储
     * @param size bytes
     */
    public static String formatFileSize(long size) {
        // "#.##" keeps up to two decimals and drops trailing zeros; each unit divides by 1024 in
        // float, so 1536 gives "1.5K" and 5,000,000 gives "4.77M".
        DecimalFormat format = new DecimalFormat("#.##");
        // Values under 1024, negatives included, print as whole bytes.
        if (size < 1024L) {//B
            return format.format(size) + "B";
        }
        if (size < 1024L * 1024L) {// KB
            return format.format(size / 1024f) + "K";
        }
        if (size < 1024L * 1024L * 1024L) {// M
            return format.format(size / 1024f / 1024f) + "M";
        }
        if (size < 1024L * 1024L * 1024L * 1024L) {// G
            return format.format(size / 1024f / 1024f / 1024f) + "G";
        }
        if (size < 1024L * 1024L * 1024L * 1024L * 1024L) {// T
            return format.format(size / 1024f / 1024f / 1024f / 1024f) + "T";
        }
        if (size < 1024L * 1024L * 1024L * 1024L * 1024L * 1024L) {// P
            return format.format(size / 1024f / 1024f / 1024f / 1024f / 1024f) + "P";
        }
        // Sizes from 1024^6 bytes upward get no number.
        return "huge";
    }

    /**
     * Formats a past timestamp in millis using the default locale's AM/PM marker and a 12-hour
     * clock, adding month-day once a full 24 hours have passed and the two-digit year after 365
     * days. Thirty hours ago gives day 1 and year 0, so the pattern is "MM-dd ahh:mm".
     */
    public static String getTime(long time) {
        long  currentTime = System.currentTimeMillis();
        int minute = (int) ((currentTime - time) / (1000 * 60));
        int hour = minute / 60;
        int day = hour / 24;
        int year = day / 365;
        String timeStr = "";
        // A timestamp more than a minute in the future gives negative minutes and returns the
        // empty string.
        if (hour >= 0 && minute >= 0) {
            // Day counts elapsed 24-hour spans, so yesterday at 23:00 seen at 08:00 today still
            // prints the time only.
            if (day == 0) {
                SimpleDateFormat sformat = new SimpleDateFormat("ahh:mm", Locale.getDefault());
                timeStr = sformat.format(new Date(time));
            } else if (day > 0 && year == 0) {
                SimpleDateFormat sformat = new SimpleDateFormat("MM-dd ahh:mm", Locale.getDefault());
                timeStr = sformat.format(new Date(time));
            } else {
                SimpleDateFormat sformat = new SimpleDateFormat("yy-MM-dd ahh:mm", Locale.getDefault());
                timeStr = sformat.format(new Date(time));
            }
        }
        return timeStr;
    }


    /**
     * True only when the package is installed and its application is enabled; a disabled app gives
     * false just like a missing one.
     */
    public static boolean isPackageExisted(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            return info.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Collects the user handles to search, read through reflection on UserManager. When the caller
     * is the system user, the handles with ids 0 and 999 are kept; otherwise only the handle
     * matching the current user id is kept.
     */
    public static List<UserHandle> getSearchUserHandles(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        List<Object> users = null;
        boolean isSystemUser = false;
        int currentUserId = 0;
        // If getUsers succeeds but a later call fails, isSystemUser stays false and currentUserId
        // stays 0, so only the handle with id 0 is kept.
        try {
            users = (List<Object>) MethodUtils.invokeMethod(userManager, "getUsers");
            isSystemUser = (boolean) MethodUtils.invokeMethod(userManager, "isSystemUser");
            currentUserId = ((Integer) MethodUtils.invokeMethod(userManager, "getUserHandle")).intValue();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        List<UserHandle> userHandles = new ArrayList<UserHandle>();
        if (users == null) {
            // Without the user list, only this app's own user is searched.
            userHandles.add(android.os.Process.myUserHandle());
            return userHandles;
        }
        for (Object user : users) {
            // A user whose reflective calls fail is skipped while the rest are still checked, so
            // the result can be empty.
            try {
                UserHandle userHandle = (UserHandle) MethodUtils.invokeMethod(user, "getUserHandle");
                int id = ((int) MethodUtils.invokeMethod(userHandle, "getIdentifier"));
                if (isSystemUser) {
                    if (id == 0 || id == 999) {
                        userHandles.add(userHandle);
                        continue;
                    }
                } else {
                    if (id == currentUserId) {
                        userHandles.add(userHandle);
                        continue;
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return userHandles;
    }

    /**
     * Opens the store details page for the package in the store app set below; if that app cannot
     * handle it, the exception is printed and nothing opens.
     */
    public static void startMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.xiaomi.market");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startMarketAutoDownload(Context context, String packageName) {
        try {
            // Same page, with the extra query parameters back, ref and startDownload appended to
            // the details URI.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName
                            + "&back=true&ref=bssearch&startDownload=true"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.xiaomi.market");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins the intent to one browser before starting it: UME_BROWSER_PACKAGE when isMK() is true,
     * otherwise BS_BROWSER_PACKAGE, and MIUI_PACKAGE_BROWSER if that first choice is absent or
     * disabled. With none of them, the intent goes out unpinned for the system to resolve. Any
     * exception is printed, not thrown.
     */
    public static void startActivityInDefaultOrder(Context context, Intent intent) {
        SLog.i(TAG, "startActivityInDefaultOrder");
        try {
            if (isMK() && isPackageExisted(context, Constants.UME_BROWSER_PACKAGE)) {
                intent.setPackage(Constants.UME_BROWSER_PACKAGE);
            } else if (!isMK() && isPackageExisted(context, Constants.BS_BROWSER_PACKAGE)) {
                intent.setPackage(Constants.BS_BROWSER_PACKAGE);
            } else if (isPackageExisted(context, Constants.MIUI_PACKAGE_BROWSER)) {
                intent.setPackage(Constants.MIUI_PACKAGE_BROWSER);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens url by checking UME_BROWSER_PACKAGE first whatever isMK() returns, then
     * BS_BROWSER_PACKAGE, then MIUI_PACKAGE_BROWSER, then any app that views the URL. Unlike
     * startActivityInDefaultOrder, exceptions from startActivity reach the caller.
     */
    public static void skipBrowser(Context context, String key, String url) {
        Intent intent = new Intent();
        if (isPackageExisted(context, Constants.UME_BROWSER_PACKAGE)) {
            intent.setPackage(Constants.UME_BROWSER_PACKAGE);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else if (isPackageExisted(context, Constants.BS_BROWSER_PACKAGE)) {
            // This browser gets an explicit activity and takes the URL and key as extras rather
            // than as intent data.
            intent.setComponent(new ComponentName(Constants.BS_BROWSER_PACKAGE,
                    Constants.BS_BROWSER_ACTIVITY));
            intent.putExtra(Constants.BS_BROWSER_FLAG_SEARCH, url);
            intent.putExtra(Constants.BS_BROWSER_FLAG_TITLE, key);
            context.startActivity(intent);
        } else if (isPackageExisted(context, Constants.MIUI_PACKAGE_BROWSER)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setPackage(Constants.MIUI_PACKAGE_BROWSER);
            context.startActivity(browserIntent);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Reads two system properties and compares each case-insensitively with one fixed value. Only
     * a true result short-circuits later calls; after false, every call reads the properties
     * again.
     */
    public static boolean isTencentVersion() {
        if (sIsTencentVersion) {
            Log.i(TAG, "is in Tencent Version");
            return true;
        }
        boolean isTencentVersion =
                "tencent".equalsIgnoreCase(SystemProperties.get("ro.jui.custom.product"));
        if (!isTencentVersion) {
            isTencentVersion =
                    "tencent".equalsIgnoreCase(SystemProperties.get("ro.vendor.jui.custom.product"));
        }

        Log.i(TAG, "isTencentVersion:" + isTencentVersion);
        sIsTencentVersion = isTencentVersion;
        return sIsTencentVersion;
    }

    public static boolean isMK() {

        /* return true if run in MK Rom */
        Log.d(TAG, "isMK() Build.ID:" + Build.ID);
        // Decided only by the build ID prefix, which is read again on every call.
        return Build.ID.startsWith("KLEN") || Build.ID.startsWith("MOBS");
    }
}
