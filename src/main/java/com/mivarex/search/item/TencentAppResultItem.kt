/*
 * Shows online app search results from TencentManager, leaving out apps that are booked, installed
 * or already listed locally. queryTencentAppResult records the key and source, sets the state to
 * SEARCHING and sends a request with a fresh request code. onDataResponse, which arrives through
 * the registered callback, sets the state to IDLE and passes the app list for a matching code to
 * updateListView. That method filters the list, caches it in mCachedLastList and pushes it to the
 * adapter, and hides the root view when nothing is left. Nothing is queried or shown until an
 * adapter is set.
 */
package com.mivarex.search.item

import com.mivarex.search.BsSearchApplication
import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.manager.TencentManager
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.SLog
import com.tencent.southpole.negative.search.ComplexSearchDataExt
import com.tencent.southpole.negative.search.jce.SearchAppInfo

class TencentAppResultItem(manager: ItemDataManager) : ResultBaseItem(manager), TencentManager.OnSearchCallback {

    companion object {
        const val TAG = "TencentAppResultItem"
    }

    /**
     * Code of the latest request; onDataResponse drops any response that carries a different code.
     */
    private var mTencentAppRequestCode: Int = 0
    /**
     * Last filtered online list, kept so onAppSearchResultComplete can filter it again when the
     * local results change.
     */
    private var mCachedLastList: MutableList<SearchAppInfo>? = ArrayList()

    private var mListItemAdapter: TencentAppResultItemViewBinder.TencentAppListItemAdapter? = null

    init {
        // Registered for the object's whole lifetime; onDestroy must be called to unregister it.
        TencentManager.registerSearchCallback(this, TAG)
    }

    fun onDestroy() {
        TencentManager.unregisterSearchCallback(this, TAG)
    }

    val resultItemClick = object : OnTencentAppResultItemClick {
        override fun onTencentMoreClick(category:Int) {
            itemDataManager.clickMoreEventForTencent(category)
        }

        override fun onTencentAppResultItemClick(info: SearchAppInfo, type: Int, index: Int) {
            SLog.d(TAG, "onTencentAppResultItemClick")
            itemDataManager.gotoAppForTencent(info, type, index)

        }
    }

    interface OnTencentAppResultItemClick {
        fun onTencentAppResultItemClick(info: SearchAppInfo, type: Int, index: Int)
        fun onTencentMoreClick(category:Int)
    }

    override fun getCategoryLeftTitle(): String {
        return itemDataManager.activityResources.getString(R.string.category_tencent_app)
    }

    fun setTencentAppListItemAdapter(adapter: TencentAppResultItemViewBinder.TencentAppListItemAdapter) {
        this.mListItemAdapter = adapter
    }

    fun queryTencentAppResult(key: String, from: String) {
        // Without an adapter the query is skipped entirely and no state changes.
        if (mListItemAdapter != null) {
            SLog.v(TAG, "queryTencentAppResult  " + key + "  " + from)
            // While a search is running for the same key, the call returns only when the source
            // differs; otherwise the request is sent again with a new code.
            if (searchState == SearchState.SEARCHING && key == lastSearchKey) {
                if (lastSearchFrom != from) {
                    SLog.v(TAG, "queryTencentAppResult " + key + " is on going already!");
                    return
                }
            }

            lastSearchKey = key
            lastSearchFrom = from
            searchState = SearchState.SEARCHING
            searchFromTencent(key)
        }

    }


    private fun searchFromTencent(key: String) {
        // A fresh code makes any earlier response that is still pending fail the check in
        // onDataResponse.
        mTencentAppRequestCode = TencentManager.generateRequestCode()
        TencentManager.search(key, mTencentAppRequestCode)
    }

    fun onAppSearchResultComplete(appDataList: List<AppData>) {
        // Filters the cached online list again against the new local apps; this is skipped while a
        // Tencent search is running.
        updateListView(mCachedLastList!!, appDataList)
    }

    private fun updateListView(list: List<SearchAppInfo>, appLocalList: List<AppData>?) {
        mListItemAdapter?.let {
            // Only an idle item updates, so calls that arrive while a request is pending are
            // ignored.
            if (searchState != SearchState.IDLE) {
                return
            }
            // When no local list is given, as when called from onDataResponse, the last app list
            // of appResultItem is used.
            val localList =
                appLocalList ?: ((itemDataManager.appResultItem).getLastAppListData()!!)
            val filterList: List<SearchAppInfo> = filterSamePackageNameItem(list, localList)
            // Everything was filtered out, so clear the cache and the adapter and hide the
            // section.
            if (filterList.isEmpty()) {
                SLog.d(TAG, "updateListView return for size==0")
                mCachedLastList?.clear()
                it.updateList(null)
                it.notifyDataSetChanged()
                setItemRootViewVisibility(false)
            } else {
                // The cache is refilled in place rather than replaced.
                mCachedLastList?.let {
                    if (it.isNotEmpty()) {
                        it.clear()
                    }
                    it.addAll(filterList)
                    SLog.i(TAG, "updateListView cacheList size:  " + it.size);
                }
                it.updateList(filterList)
                it.notifyDataSetChanged()
                setItemRootViewVisibility(true)
            }
        }
    }

    override fun onDataResponse(
        searchData: ComplexSearchDataExt?,
        resultCode: Int,
        requestCode: Int
    ) {
        // Set before the code check, so even a stale response ends the SEARCHING state.
        searchState = SearchState.IDLE
        searchData!!.let {
            if (it.appList != null) {
                SLog.i(
                    TAG,
                    "onDataResponse applist size: " + it.appList.size
                )
                // For example, a query sends code 5 and a newer one sends 6; the late reply for 5
                // is logged and dropped.
                if (mTencentAppRequestCode != requestCode) {
                    SLog.d(
                        TAG,
                        "onDataResponse return  " + requestCode + " not equal " + mTencentAppRequestCode
                    )
                } else {
                    // An empty list clears the view directly; a non-empty one goes through
                    // filtering in updateListView.
                    if (mListItemAdapter != null && it.appList.size == 0) {
                        SLog.d(
                            TAG,
                            "onDataResponse return for size==0"
                        )
                        mCachedLastList?.clear()
                        mListItemAdapter!!.updateList(null)
                        mListItemAdapter!!.notifyDataSetChanged()
                        setItemRootViewVisibility(false)
                    } else {
                        updateListView(it.appList, null)
                    }
                }
            }
        }
    }

    // Keeps online apps that are not booked, not installed and not already among the local results.
    private fun filterSamePackageNameItem(
        originList: List<SearchAppInfo>,
        localList: List<AppData>
    ): List<SearchAppInfo> {
        SLog.d(TAG, "filterSamePackageNameItem onlineList size:  " + originList.size)
        val filterList: MutableList<SearchAppInfo> = ArrayList()
        // For example, online [a booked, b installed, c in local, d] yields [d].
        for (onlineItem in originList) {
            var add = true
            if (onlineItem.isBooking == 1) {
                add = false
            } else if (Helper.isPackageExisted(
                    BsSearchApplication.bsSearchApplication,
                    onlineItem.pkgName
                )
            ) {
                add = false
            }
            // The local check runs even when the app is already excluded, and it stops at the
            // first matching package.
            if (localList.isNotEmpty()) {
                for (localItem in localList) {
                    if (localItem.packageName == onlineItem.pkgName) {
                        add = false
                        break
                    }
                }
            }
            if (add) {
                filterList.add(onlineItem)
            }
        }
        SLog.d(TAG, "filterSamePackageNameItem filterList size:" + filterList.size)
        return filterList
    }

}
