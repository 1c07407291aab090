/*
 * Builds a ranked list of suggested apps from a week of app-usage data and hands it to a list
 * adapter. A background task calls queryAppSuggestContent, which reads the launcher's package set
 * and then two content-provider tables, one of use time and one of use count. It turns each into
 * shares of a total, adds the two shares for apps found in both, and ranks by the sum. When fewer
 * than four apps result, a fixed list of installed apps takes their place. The result goes to
 * onQueryCompleted on the main thread, which refreshes the adapter only when the list differs from
 * the last one saved in preferences.
 */
package com.mivarex.search.item

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.util.Log

import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.SearchManager
import com.mivarex.search.profiler.GuardingProfiler
import com.mivarex.search.profiler.Profilers
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.JsonHelp
import com.mivarex.search.utils.SLog
import com.mivarex.search.database.SharedPreferencesHelper
import com.mivarex.search.database.SearchProvider
import com.mivarex.search.utils.Constants

import java.lang.ref.WeakReference

import miui.os.Build
import miui.theme.ThemeManagerHelper

class AppSuggestItem(manager: SearchManager, itemManager: ItemDataManager) : SuggestBaseItem(manager, itemManager) {
    /**
     * Fallback candidates, used in this order; an entry counts only if it is in the launcher
     * package set, and filling stops at APP_SUGGEST_MIN_SIZE.
     */
    private val packNameArray = arrayOf("com.android.camera", "com.android.thememanager", "com.mivarex.bsamagent", "com.xiaomi.market", "com.tencent.southpole.appstore", "com.miui.video")
    /**
     * Until setAppSuggestItemAdapter supplies this, fetchAppSuggestContent does nothing.
     */
    private var mAppItemAdapter: AppSuggestItemViewBinder.AppItemAdapter? = null
    /**
     * Holds the latest task so that a second fetch is refused while one runs, and so that the
     * running task can be cancelled.
     */
    private var queryAppSuggestContentTask: QueryAppSuggestContentTask? = null

    private val mProfilers: GuardingProfiler

    /**
     * Rebuilt at the start of every query; checkPackage reads it, so it must be set before either
     * usage reader runs.
     */
    var desktopPkgList: HashSet<String>? = null

    interface AppSuggestItemClick {
        fun onAppSuggestItemClick(pkgName: String)
    }

    val appSuggestItemClick: AppSuggestItemClick = object : AppSuggestItemClick {
        override fun onAppSuggestItemClick(pkgName: String) {
            itemDataManager.startAppByPackName(pkgName)
        }
    }

    init {
        mProfilers = Profilers.instance().guard()
    }

    override fun getCategoryLeftTitle(): String {
        return itemDataManager.activityResources.getString(R.string.category_app_suggest)
    }

    /**
     * Starts a query on the shared thread pool. It is skipped while an earlier task still reports
     * isRunning.
     */
    fun fetchAppSuggestContent(context: Context) {
        if (mAppItemAdapter == null || queryAppSuggestContentTask != null && queryAppSuggestContentTask!!.isRunning) {
            return
        }
        queryAppSuggestContentTask = QueryAppSuggestContentTask(context, this@AppSuggestItem)
        queryAppSuggestContentTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * cancel(true) may interrupt the worker thread; AsyncTask then calls onCancelled instead of
     * onPostExecute, so no adapter update follows.
     */
    fun stopQueryAppSuggestContentTask() {
        if (queryAppSuggestContentTask != null && queryAppSuggestContentTask!!.isRunning) {
            queryAppSuggestContentTask!!.cancel(true)
        }
    }

    /**
     * An empty list, or one whose JSON matches the stored copy, leaves the view and adapter
     * untouched. So the root view is only made visible when the content changes.
     */
    private fun onQueryCompleted(context: Context, appSuggestList: ArrayList<AppSuggestInfo>) {
        val adapter = mAppItemAdapter
        if (adapter != null && !appSuggestList.isEmpty()) {
            SLog.i(TAG, "listData size:  " + appSuggestList.size)
            val json = JsonHelp.toJson(appSuggestList)
            if (json != SharedPreferencesHelper(context, SearchProvider.SP_SEARCH).getSharedPreference(Constants.APP_SUGGEST_LIST, "")) {
                SharedPreferencesHelper(context, SearchProvider.SP_SEARCH).put(Constants.APP_SUGGEST_LIST, json)
                setItemRootViewVisibility(true)
                adapter.updateList(appSuggestList)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each app's score is its share of total use time plus its share of total use count. For
     * example, an app with 0.75 of the time and 0.5 of the count scores 1.25. Apps with only one
     * kind of data keep just that share.
     */
    fun queryAppSuggestContent(context: Context): ArrayList<AppSuggestInfo> {
        desktopPkgList = getDesktopPkgListByCurrentUser(context)
        val time = System.currentTimeMillis()
        var browserInfo: AppSuggestInfo? = null
        val resultList = ArrayList<AppSuggestInfo>()
        var appsByUseTime: ArrayList<AppSuggestInfo>? = this.getAppSuggestByUseTime(context)
        val appsByUseCount = this.getAppSuggestByUseCount(context)

        Log.d(TAG, "queryAppSuggestContent gameDataInfos.size=" + appsByUseTime!!.size +
                "----gameDataInfosByUseCount.size=" + appsByUseCount.size)

        for (appInfo in appsByUseTime) {
            for (useCountInfo in appsByUseCount) {
                if (appInfo.pkgName == useCountInfo.pkgName) {
                    appInfo.percentage += useCountInfo.percentage
                    // The removal is followed at once by break, so the inner iterator is not used
                    // again after the change. After the loop, this list holds only apps with a
                    // count but no time entry.
                    appsByUseCount.remove(useCountInfo)
                    break
                }
            }

            // The browser is only looked for among apps with time data, so a count-only entry for
            // it is never removed below.
            if (BS_BROWSER_PACKAGE == appInfo.pkgName) {
                browserInfo = appInfo
            }
        }

        Log.d(TAG, "queryAppSuggestContent: after gameDataInfosByUseCountList.size=" + appsByUseCount.size)

        resultList.addAll(appsByUseTime)
        if (appsByUseCount.size > 0) {
            resultList.addAll(appsByUseCount)
        }
        // When the other browser package is installed, the first browser is dropped from the
        // suggestions.
        if (Helper.isPackageExisted(context, BS_UME_BROWSER_PACKAGE) && browserInfo != null) {
            resultList.remove(browserInfo)
        }

        if (resultList.size > 1) {
            resultList.sortByDescending { it.percentage }
        }

        // Too few suggestions: fall back to a fixed list of installed apps
        if (resultList.size < APP_SUGGEST_MIN_SIZE) {
            resultList.clear()
            for (pkgName in packNameArray) {
                // Package names that are not launcher apps are skipped, so the fallback can still
                // yield fewer than four entries.
                if (checkPackage(pkgName) && resultList.size < APP_SUGGEST_MIN_SIZE) {
                    val appInfo = AppSuggestInfo(0, pkgName)
                    resultList.add(appInfo)
                }
            }
        }

        Log.d(TAG, "GameDataManager -> getRecentPackageInfoList: time: " + (System.currentTimeMillis() - time)
                + "ms---" + resultList.size)
        return resultList
    }

    fun getAppSuggestByUseTime(context: Context): ArrayList<AppSuggestInfo> {
        val suggestions = ArrayList<AppSuggestInfo>()
        val resolver = context.contentResolver
        var cursor: Cursor? = null
        var totalUseTime: Long = 0
        try {
            // In each row, column 0 is the package name and column 1 its use time for the week;
            // rows for apps outside the launcher set add nothing to the total.
            cursor = resolver.query(Uri.parse(USAGE_DATA_NORMAL_URL), null, USAGE_DATA_TYPE_WEEK, null, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val pkg = cursor.getString(0)
                    if (checkPackage(pkg)) {
                        val useTime = cursor.getLong(1)
                        totalUseTime += useTime
                        suggestions.add(AppSuggestInfo(useTime, pkg))
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
        // Shares of the summed time: 300 and 100 give 0.75 and 0.25.
        for (suggestion in suggestions) {
            suggestion.percentage = suggestion.useTotalTime.toDouble() / totalUseTime
        }

        return suggestions
    }

    fun getAppSuggestByUseCount(context: Context): ArrayList<AppSuggestInfo> {
        val suggestions = ArrayList<AppSuggestInfo>()
        val resolver = context.contentResolver
        val resultMap = HashMap<String, AppSuggestInfo>()
        var cursor: Cursor? = null
        var totalUseCount = 0
        try {
            // This table can return several rows per package. Each qualifying row adds one to that
            // package's count.
            cursor = resolver.query(Uri.parse(USAGE_DATA_URL), null, USAGE_DATA_TYPE_WEEK, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val pkgName = cursor.getString(0)
                    val useTime = cursor.getLong(2)
                    // Rows whose column 2 value is not above MIN_TIME are not counted at all.
                    if (checkPackage(pkgName) && useTime > MIN_TIME) {
                        var appInfo: AppSuggestInfo? = resultMap[pkgName]
                        if (appInfo == null) {
                            appInfo = AppSuggestInfo()
                        }
                        appInfo.pkgName = pkgName
                        appInfo.addCount()
                        totalUseCount++
                        resultMap[pkgName] = appInfo
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }

        // Shares of all counted rows: three rows for one app and one for another give 0.75 and
        // 0.25.
        for ((_, value) in resultMap) {
            value.percentage = value.useCount.toDouble() / totalUseCount
            suggestions.add(value)
        }

        return suggestions
    }

    /**
     * Throws if called before desktopPkgList has been set by queryAppSuggestContent.
     */
    fun checkPackage(pkg: String): Boolean {
        return desktopPkgList!!.contains(pkg)
    }

    /**
     * Collects packages that own a launcher activity. A package is kept if at least one of its
     * launcher activities is not in the skipped set.
     */
    fun getDesktopPkgListByCurrentUser(context: Context): HashSet<String> {
        val time = System.currentTimeMillis()
        val pkgList = HashSet<String>()
        val skippedItems = loadSkippedItems(context)
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        mainIntent.`package` = null
        val resolveInfoList = context.packageManager.queryIntentActivities(
                mainIntent, 0)
        for (resolveInfo in resolveInfoList) {
            if (!skippedItems.contains(ComponentName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name))) {
                pkgList.add(resolveInfo.activityInfo.packageName)
            }
        }
        Log.d(TAG, "AppManagerUtils -> getDesktopPkgListByCurrentUser: pkgList=" + pkgList.size +
                "---time=" + (System.currentTimeMillis() - time) + "ms")
        return pkgList
    }

    /**
     * Launcher activities that are never treated as user apps. The context is only used for the
     * theme check.
     */
    fun loadSkippedItems(context: Context?): HashSet<ComponentName> {
        val skippedItems = HashSet<ComponentName>()
        // These two settings activities are excluded only when the build is not international.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            skippedItems.add(ComponentName("com.google.android.gms", "com.google.android.gms.app.settings.GoogleSettingsActivity"))
            skippedItems.add(ComponentName("com.google.android.gms", "com.google.android.gms.common.settings.GoogleSettingsActivity"))
        }
        skippedItems.add(ComponentName("com.qualcomm.qti.modemtestmode", "com.qualcomm.qti.modemtestmode.MbnFileActivate"))
        skippedItems.add(ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity"))
        skippedItems.add(ComponentName("com.google.android.googlequicksearchbox", "com.google.android.handsfree.HandsFreeLauncherActivity"))
        skippedItems.add(ComponentName("com.google.android.inputmethod.pinyin", "com.google.android.apps.inputmethod.libs.framework.core.LauncherActivity"))
        skippedItems.add(ComponentName("com.opera.max.oem.xiaomi", "com.opera.max.ui.v2.MainActivity"))
        skippedItems.add(ComponentName("com.google.android.inputmethod.latin", "com.android.inputmethod.latin.setup.SetupActivity"))
        // The theme manager's activity is excluded when ThemeManagerHelper reports that themes are
        // disabled, so it then cannot appear as a fallback suggestion.
        if (ThemeManagerHelper.needDisableTheme(context)) {
            skippedItems.add(ComponentName("com.android.thememanager", "com.android.thememanager.ThemeResourceTabActivity"))
        }
        return skippedItems
    }

    fun hideInputKeyboard() {
        itemDataManager.mainActivityApi.hideInputKeyboard()
    }

    fun setAppSuggestItemAdapter(appItemAdapter: AppSuggestItemViewBinder.AppItemAdapter) {
        this.mAppItemAdapter = appItemAdapter
    }

    companion object {
        const val TAG = "AppSuggestItem"
        const val USAGE_DATA_URL = "content://com.mivarex.AppUsageProvider/appUsage/appUsageTimeDetail"
        const val USAGE_DATA_NORMAL_URL = "content://com.mivarex.AppUsageProvider/appUsage/appUsageTime"
        const val USAGE_DATA_TYPE_WEEK = "week"
        /**
         * Threshold for column 2 of the count table; a row must exceed it to be counted.
         */
        const val MIN_TIME = 1000
        const val BS_BROWSER_PACKAGE = "com.xp.browser"
        const val BS_UME_BROWSER_PACKAGE = "com.ume.browser.hs"
        /**
         * The threshold below which ranked results are replaced by the fallback list, and the most
         * that the fallback adds.
         */
        const val APP_SUGGEST_MIN_SIZE = 4
    }


    /**
     * Runs the query off the main thread and posts the result back to the item on the main thread.
     */
    class QueryAppSuggestContentTask(private val context: Context, item: AppSuggestItem) : AsyncTask<Void, ArrayList<AppSuggestInfo>, ArrayList<AppSuggestInfo>>() {
        /**
         * Set in onPreExecute, which runs synchronously inside executeOnExecutor, so
         * fetchAppSuggestContent sees it at once. It is cleared on completion or cancellation.
         */
        var isRunning: Boolean = false
        /**
         * A weak reference, so a pending task does not keep the item alive. If the item is
         * collected, doInBackground returns null and no update happens.
         */
        private var appSuggestItem: WeakReference<AppSuggestItem> = WeakReference(item)

        override fun onPreExecute() {
            super.onPreExecute()
            Log.d(TAG, "onPreExecute: ")
            isRunning = true
        }

        /**
         * Runs on a pool thread and writes the item's desktopPkgList as a side effect.
         */
        override fun doInBackground(vararg voids: Void): ArrayList<AppSuggestInfo>? {
            Log.d(TAG, "doInBackground: ")
            val appSuggestItem = appSuggestItem.get()
            return appSuggestItem?.queryAppSuggestContent(context)
        }

        /**
         * A null result, from a collected item, is ignored. Otherwise the list goes to
         * onQueryCompleted.
         */
        override fun onPostExecute(appsuggestList: ArrayList<AppSuggestInfo>?) {
            super.onPostExecute(appsuggestList)
            Log.d(TAG, "onPostExecute: ")
            isRunning = false
            if (appsuggestList != null) {
                val appSuggestItem = appSuggestItem.get()
                appSuggestItem?.onQueryCompleted(context, appsuggestList)
            }
        }

        /**
         * Only resets the flag, so a new fetch can start.
         */
        override fun onCancelled() {
            super.onCancelled()
            Log.d(TAG, "onCancelled: ")
            isRunning = false
        }
    }
}
