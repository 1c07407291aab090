/*
 * Searches the launcher apps of every search user by label and shows the matches in the app result
 * section. queryAppList first loads, on the disk executor, a map from user id to launcher
 * ResolveInfos. queryTheAppResult then filters that map with queryApp on the same executor and
 * passes the matches to onQueryCompleted on the main thread. onQueryCompleted caches non-empty
 * results, forwards them to a recommendation item, refreshes the adapter and switches between the
 * section and the empty-result view. No search runs until setAppResultListItemAdapter has been
 * called.
 */
package com.mivarex.search.item

import android.content.Intent
import android.content.pm.ResolveInfo
import com.mivarex.search.BsSearchApplication
import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.SearchResultUI
import com.mivarex.search.net.OnlineAppData
import com.mivarex.search.net.SearchNetApi
import com.mivarex.search.profiler.GuardingProfiler
import com.mivarex.search.profiler.Profilers
import com.mivarex.search.reflectUtils.MethodUtils
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.Constants
import com.mivarex.search.utils.SLog

/**
 * 应用搜索结果
 */
class AppResultItem(manager: ItemDataManager) : ResultBaseItem(manager), SearchNetApi.OnlineAppSearchCallBack {
    /**
     * While this is null, queries return at once and hasSearchResult reports false.
     */
    private var mListItemAdapter: AppResultItemViewBinder.ListItemAdapter? = null
    private var mAppRequestCode = 0
    private val mProfilers: GuardingProfiler = Profilers.instance().guard()
    private var mSearchResultUI: SearchResultUI? = null
    /**
     * Holds the last non-empty result. An empty result leaves it unchanged, so getLastAppListData
     * can return matches from an earlier key.
     */
    private var mCachedLastList: MutableList<AppData> = ArrayList();
    /**
     * Keyed by user identifier. It stays empty until the disk task in queryAppList finishes, so
     * earlier queries match nothing.
     */
    var mAppListMap: MutableMap<Int, List<ResolveInfo>> = LinkedHashMap();

    companion object {
        const val TAG = "AppResultItem"
    }


    init {
        // Registers this item as the online app data listener of the shared SearchNetApi instance
        // as soon as it is constructed.
        SearchNetApi.getInstance().setOnlineAppDataListener(this)
    }


    override fun getCategoryLeftTitle(): String {
        return itemDataManager.activityResources.getString(R.string.category_app_result)
    }


    fun setAppResultListItemAdapter(adapter: AppResultItemViewBinder.ListItemAdapter) {
        this.mListItemAdapter = adapter
    }


    fun queryTheAppResult(key: String) {
        // Queries without an explicit source are treated as coming from "edit".
        queryTheAppResult(key, "edit")
    }

    fun queryTheAppResult(key: String, from: String) {
        if (mListItemAdapter == null) {
            return
        }

        SLog.v(TAG,"queryTheAppResult  "+key+"   "+ from)
        // A call is dropped only when the same key is already searching from a different source.
        // For example, while "ab" from "edit" is searching, "ab" from "voice" returns here, but
        // "ab" from "edit" or "abc" from any source starts a new search.
        if (searchState == SearchState.SEARCHING) {
            // The same key is already being searched for another source
            if (lastSearchKey == key && lastSearchFrom != from) {
                SLog.i(TAG,"search $key is on going already!")
                return
            }
        }

        // The key, source and SEARCHING state are set before dispatch, so a second call made
        // meanwhile sees this search as in flight.
        this.lastSearchKey = key
        this.lastSearchFrom = from
        this.searchState = SearchState.SEARCHING

        val profile = mProfilers.create("queryTheAppResult").start()

        // The package lookups run off the main thread. Only the adapter update is posted back to
        // the main thread.
        BsSearchApplication.coreExecutors.diskIO.execute {
            profile.mark()
            val list = queryApp(key)
            profile.mark("queryApp duration")

            BsSearchApplication.coreExecutors.mainThread.execute {
                onQueryCompleted(list, key)
                profile.stop()
            }
        }
    }


    fun queryAppList() {
        SLog.v(TAG,"queryAppList")
        val profile = mProfilers.create("queryAppList").start()

        BsSearchApplication.coreExecutors.diskIO.execute {
            profile.mark()
            val map = getAppList()
            profile.mark("queryAppList duration")
            // queryApp reads this map from the disk thread, so it is set here, before any query
            // queued behind this task runs.
            mAppListMap = map
            BsSearchApplication.coreExecutors.mainThread.execute {
                profile.stop()
            }
        }
    }


    private fun searchFromOnline(key: String) {
    }


    override fun OnlineAppDataBack(size: Int, list: List<OnlineAppData>?, requestCode: Int) {
    }


    private fun notifyToGameResultItem(list: List<AppData>) {
        // A Helper flag decides which recommendation item receives the app list.
        if (Helper.sIsTencentVersion) {
            itemDataManager.tencentAppResultItem.onAppSearchResultComplete(list)
        } else {
            itemDataManager.gameRecommendResultItem.onAppSearchResultComplete(list)
        }
    }

    fun getLastAppListData(): List<AppData>? {
        // Returns the live cache instance, so callers see it cleared and refilled by later
        // completions.
        return mCachedLastList
    }

    internal fun onQueryCompleted(listData: List<AppData>, key: String) {
        SLog.v(TAG,"onQueryCompleted  "+key)
        // The state goes back to IDLE on every completion, even one for an older key.
        searchState = SearchState.IDLE
        mListItemAdapter?.apply {
            if (listData.isNotEmpty()) {
                SLog.i(TAG,"listData size:  "+listData.size)
                val cacheList = mCachedLastList
                if (cacheList != null) {
                    // The cache is cleared and refilled so it mirrors only the newest non-empty
                    // result.
                    if (!cacheList.isEmpty()) {
                        cacheList.clear()
                    }
                    cacheList.addAll(listData)

                    //notify game recommend
                    notifyToGameResultItem(cacheList)

                    SLog.i(TAG,"cacheList size:  "+cacheList.size)
                }
            }
            // The adapter receives listData itself, not the cache.
            updateList(listData)
            notifyDataSetChanged()

            // An empty result hides the section, and through the override below it shows the
            // empty-result view.
            if (listData.isEmpty()) {
                setItemRootViewVisibility(false)
            } else {
                setItemRootViewVisibility(true)
            }
        }
    }

    /**
     * 查询指定应用
     */
    internal fun queryApp(keyword: String): List<AppData> {
        // For each non-null user handle, queryApp looks up that user's cached launcher activities
        // and keeps those whose label matches the lowercased keyword. The browser package is
        // skipped. Icons are badged per user, so an app installed for users 0 and 10 yields two
        // entries with different badges.
        val pm = BsSearchApplication.bsSearchApplication.packageManager
        SLog.v(TAG,"queryApp enter "+keyword)
        val listData: MutableList<AppData> = ArrayList<AppData>(100)


        Helper.getSearchUserHandles(BsSearchApplication.bsSearchApplication).forEach {
            if (it != null) {
                // The identifier comes back untyped. The map lookup finds an entry only if it
                // equals the Int keys stored by getAppList.
                val userId = MethodUtils.invokeMethod(it, "getIdentifier");
                SLog.i(TAG,"queryApp userId  "+userId);
                mAppListMap?.get(userId)?.let { dualApps ->
                    SLog.i(TAG,"queryApp dualApps.size: "+dualApps.size)
                    dualApps?.forEach { resolveInfo ->
                        val label = resolveInfo.loadLabel(pm).toString()
                        if (Helper.matchForSearch(label, keyword.toLowerCase()) && !Constants.BS_BROWSER_PACKAGE.equals(resolveInfo.activityInfo.packageName)) {
                            resolveInfo.let { resolveInfo ->
                                val appInfo = AppInfo(resolveInfo.activityInfo.packageName)
                                // versionCode is fixed at 1 and versionName keeps its default.
                                appInfo.mAppName = label; appInfo.versionCode = 1;
                                appInfo.mAppIcon = pm.getUserBadgedIcon(resolveInfo.loadIcon(pm), it);
                                appInfo.userHandle = it;
                                listData.add(appInfo);
                            }
                        }
                    }
                }
            }
        }

        SLog.v(TAG,"queryApp Exit "+keyword+":  listData.size:"+listData.size)
        return listData;
    }


    /**
     * 自定义查询已安装的应用
     */
    internal fun getAppList(): MutableMap<Int, List<ResolveInfo>> {
        SLog.v(TAG,"getAppList")
        // Resolves MAIN/LAUNCHER activities separately for each search user, calling
        // queryIntentActivitiesAsUser by reflection with flags 0.
        val manager = BsSearchApplication.bsSearchApplication.packageManager
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // LinkedHashMap keeps users in the order getSearchUserHandles returned them.
        val map: MutableMap<Int, List<ResolveInfo>> = LinkedHashMap()
        Helper.getSearchUserHandles(BsSearchApplication.bsSearchApplication).forEach {
            if (it != null) {
                val userId = MethodUtils.invokeMethod(it, "getIdentifier");
                val resolveInfos = MethodUtils.invokeMethod(manager, "queryIntentActivitiesAsUser", intent, 0, userId);
                // A result that is not a List adds no entry, so queryApp finds no apps for that
                // user.
                if (resolveInfos is List<*>) {
                    SLog.i(TAG,"getAppList userId  " + userId + "---appList.size=" + resolveInfos.size);
                    // The identifier must be an Int here, or the cast throws.
                    map[userId as Int] = resolveInfos as List<ResolveInfo>
                }
            }
        }
        return map
    }


    /**
     * search 应用结果图标点击
     */
    val appResultItemClick: AppResultItemClick = object : AppResultItemClick {
        override fun onAppResultItemClick(info: AppData, index: Int) {
            SLog.d(TAG,"onAppResultItemClick");
            // The clicked item and its position go straight to itemDataManager.gotoApp.
            itemDataManager.gotoApp(info, index);
        }
    }


    fun setSearchResultUI(ui: SearchResultUI) {
        mSearchResultUI = ui
    }

    override fun setItemRootViewVisibility(show: Boolean) {
        super.setItemRootViewVisibility(show)
        // The empty-result view is kept opposite to the section: showing results hides it, and
        // hiding results shows it.
        mSearchResultUI?.showSearchResultNullView(!show)
    }

    fun junklogAppSearchResult() {

    }

    override fun statsResultCollect() {
        super.statsResultCollect()
    }


    /** return true if there is a search result, otherwise return false */
    override fun hasSearchResult(): Boolean {
        // Returns false before an adapter is set, otherwise true only when the adapter holds at
        // least one item.
        return if (mListItemAdapter != null) {
            mListItemAdapter!!.getItemCount() > 0
        } else false
    }


    interface AppResultItemClick { fun onAppResultItemClick(info: AppData, index: Int) }
}
