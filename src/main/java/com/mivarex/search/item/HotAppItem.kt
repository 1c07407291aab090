/*
 * Loads a short list of recommended apps and shows it in a suggestion card.
 * `Helper.isTencentVersion()` picks the source: `TxAppStoreManager` recommendations or
 * `FindGameManager` game recommendations. Each network callback posts to
 * `coreExecutors.mainThread`, which then calls one of two synchronized update methods. Those
 * methods rebuild the shared `mHotAppInfoList`, hand it to the adapter and show or hide the card's
 * root view. `setHotAppItemAdapter` must be called before `fetchHotAppContent` or
 * `setClickListener`, since both do nothing while the adapter is null.
 */
package com.mivarex.search.item

import com.mivarex.search.BsSearchApplication
import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.SearchManager
import com.mivarex.search.manager.RecommendInstallAppInfo
import com.mivarex.search.manager.RecommendInstallAppResult
import com.mivarex.search.manager.TencentAnalysis
import com.mivarex.search.manager.TxAppStoreManager
import com.mivarex.search.net.FindGameManager
import com.mivarex.search.net.GameRecommendDataBean
import com.mivarex.search.profiler.Profilers
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.JsonHelp
import com.mivarex.search.utils.JunkLogUtil
import com.mivarex.search.utils.SLog

class HotAppItem(manager: SearchManager, itemManager: ItemDataManager) :
    SuggestBaseItem(manager, itemManager) {
    /**
     * Shared buffer: both update methods clear and refill it, then pass it to
     * `adapter.updateList`.
     */
    private val mHotAppInfoList: MutableList<HotAppInfo> = arrayListOf()
    private var mHotAppItemAdapter: HotAppItemViewBinder.HotAppItemAdapter? = null
    private val mProfilers = Profilers.instance().guard()

    override fun getCategoryLeftTitle(): String {
        return itemDataManager.activityResources.getString(
            if (Helper.isTencentVersion()) R.string.category_hot_app else R.string.category_hot_game
        )
    }

    override fun getCategoryRightTitle(): String {
        return itemDataManager.activityResources.getString(R.string.category_more)
    }

    fun fetchHotAppContent() {
        // With no adapter set, no request is sent.
        mHotAppItemAdapter?.let {
            if (Helper.isTencentVersion()) {
                TxAppStoreManager.fetchRecommendInstallAppReq { resultCode, jsonString ->
                    SLog.i(TAG, "fetchHotAppContent resultCode=$resultCode")
                    // Any result code other than 0 is only logged, so the card keeps whatever it
                    // showed before.
                    if (resultCode == 0) {
                        JsonHelp.fromJson(jsonString, RecommendInstallAppResult::class.java).let { model ->
                            SLog.v(
                                TAG,
                                "fetchHotAppContent id:${model.id}," +
                                        "name:${model.name}, strategyCtx:${model.strategyCtx}"
                            )
                            // An empty `appList` is sent on as null, which makes
                            // `updateHotAppList` hide the card.
                            if (model.appList.isEmpty()) {
                                BsSearchApplication.coreExecutors.mainThread.execute {
                                    updateHotAppList(null, 0, "")
                                }
                            } else {
                                SLog.d(TAG, "fetchHotAppContent appList:${model.appList.size}")
                                BsSearchApplication.coreExecutors.mainThread.execute {
                                    updateHotAppList(model.appList, model.id, model.name)
                                }
                            }
                        }
                    }
                }
            } else {
                FindGameManager.fetchGameRecommendApi(10) { resultCode, data ->
                    SLog.i(TAG, "fetchHotAppContent resultCode=$resultCode")
                    // A code other than 200, or null data, leaves the card untouched.
                    if (resultCode == 200 && data != null) {
                        if (data.Games.isEmpty()) {
                            BsSearchApplication.coreExecutors.mainThread.execute {
                                updateBsHotAppList(null)
                            }
                        } else {
                            BsSearchApplication.coreExecutors.mainThread.execute {
                                updateBsHotAppList(data.Games)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both update methods lock the same instance, so their clear-and-refill steps on
     * `mHotAppInfoList` cannot interleave.
     */
    @Synchronized
    fun updateHotAppList(list: List<RecommendInstallAppInfo>?, cardId: Int?, cardName: String?) {
        // Clearing happens before the adapter check, so the buffer is emptied even when no adapter
        // is set.
        mHotAppInfoList.clear()
        mHotAppItemAdapter?.let { adapter ->
            if (list == null) {
                adapter.notifyDataSetChanged()
                setItemRootViewVisibility(false)
                return@let
            }
            // At least 4 apps are needed to show the card. For example, 3 apps hide it, while 7
            // apps are all added, since this path has no upper limit.
            if (list.isEmpty() || list.size < 4) {
                adapter.notifyDataSetChanged()
                setItemRootViewVisibility(false)
                return@let
            }

            list.forEach {
                mHotAppInfoList.add(HotAppInfo(it.iconUrl, it.pkgName, it.rc, it.name, true))
                JunkLogUtil.collectUserData(
                    JunkLogUtil.EVENT_SEARCH_HOT_APP_INFO, JunkLogUtil.KEY_HOT_APP_PACKAGE,
                    it.pkgName
                )
            }
            // A null `cardId` or `cardName` is reported as "none".
            TencentAnalysis.reportShowHotAppEvent(
                BsSearchApplication.bsSearchApplication,
                cardId?.toString() ?: "none",
                cardName ?: "none"
            )
            adapter.updateList(mHotAppInfoList)
            adapter.notifyDataSetChanged()
            setItemRootViewVisibility(true)
        }
    }

    @Synchronized
    fun updateBsHotAppList(list: List<GameRecommendDataBean>?) {
        mHotAppInfoList.clear()
        mHotAppItemAdapter?.let { adapter ->
            if (list == null) {
                adapter.notifyDataSetChanged()
                setItemRootViewVisibility(false)
                return@let
            }

            val profile = mProfilers.create("filter-hot-app").start()
            val resultMap = mutableMapOf<String, GameRecommendDataBean>()

            // Drops games whose package is already installed on the device, as reported by
            // `Helper.isPackageExisted`.
            val filterList = list.filter {
                !Helper.isPackageExisted(BsSearchApplication.bsSearchApplication, it.PkgName)
            }
            profile.mark("filter-existed")

            SLog.i(TAG, "filterList.size ${filterList.size}  ${list.size}")
            // The threshold applies after filtering. For example, 6 games with 3 already installed
            // leave 3, so the card is hidden.
            if (filterList.size < 4) {
                adapter.notifyDataSetChanged()
                setItemRootViewVisibility(false)
                profile.stop()
                return@let
            }

            // Pick up to 4 distinct packages at random, giving up after 100 draws
            var index = 0
            // Draws are made with replacement, and the map keyed by `PkgName` discards repeats. If
            // `filterList` holds fewer than 4 distinct package names (entries can share a name),
            // the map never reaches 4. In that case all 100 draws run and the card shows fewer
            // than 4 games.
            while (index < 100 && resultMap.size < 4) {
                filterList.random().let { info ->
                    resultMap.put(info.PkgName, info)
                }
                index++
            }
            profile.mark("filter-random")
            SLog.i(TAG, "loopCount end $index")
            // `mutableMapOf` keeps insertion order, so the games appear in the order they were
            // first drawn.
            resultMap.forEach { entry ->
                val info = entry.value
                // Unlike the Tencent path, this passes an empty `rc` and `false`, and it also
                // passes `Status` and `IsSubscribe`.
                mHotAppInfoList.add(
                    HotAppInfo(
                        info.AppIcon, info.PkgName,
                        "", info.AppName, false, info.Status, info.IsSubscribe
                    )
                )
                JunkLogUtil.collectUserData(
                    JunkLogUtil.EVENT_SEARCH_HOT_APP_INFO, JunkLogUtil.KEY_HOT_APP_PACKAGE,
                    info.PkgName
                )
            }
            // The profile is stopped on both the early-return path and this one.
            profile.stop()
            adapter.updateList(mHotAppInfoList)
            adapter.notifyDataSetChanged()
            setItemRootViewVisibility(true)
        }
    }

    fun gotoAppStoreMainPage() {
        itemDataManager.gotoAppStoreMainPage(1)
    }

    fun setClickListener() {
        // Replaces any earlier listener. If the adapter is not yet set, no listener is attached.
        mHotAppItemAdapter?.onHotAppClick = { info, position ->
            SLog.d(TAG, "click hot app:${info.name},index:$position ")
            itemDataManager.jumpAppStoreForApp(info, position)
        }
    }

    /**
     * Must be called before fetching or setting the click listener.
     */
    fun setHotAppItemAdapter(adapter: HotAppItemViewBinder.HotAppItemAdapter) {
        mHotAppItemAdapter = adapter
    }

    companion object {
        const val TAG = "HotAppItem"
    }
}
