/*
 * Shows recommended online apps that are not installed and not already among the local app
 * results. queryOnlineAppResult marks the item SEARCHING and sends a request tagged with a new
 * request code. OnlineAppDataBack sets the state back to IDLE, drops replies with any other code,
 * and sends the rest to updateListView. updateListView filters the online list against the local
 * list, caches the result, fills the adapter and shows or hides the root view.
 * onAppSearchResultComplete filters the cached online list again when new local results arrive.
 * Nothing happens until setRecommendAppResultListItemAdapter has supplied an adapter.
 */
package com.mivarex.search.item

import com.mivarex.search.BsSearchApplication
import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.item.GameRecommendResultItemViewBinder.GameListItemAdapter
import com.mivarex.search.net.OnlineAppData
import com.mivarex.search.net.SearchNetApi
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.SLog

class GameRecommendResultItem(manager: ItemDataManager) : ResultBaseItem(manager), SearchNetApi.OnlineAppSearchCallBack {

    private var mListItemAdapter: GameListItemAdapter? = null

    /**
     * Last filtered online list, kept so that later local results can filter it again without a
     * new request.
     */
    private var mCachedLastList: MutableList<OnlineAppData>? = ArrayList<OnlineAppData>()

    init {
        // Registers at construction, so this instance receives SearchNetApi's online app
        // callbacks.
        SearchNetApi.getInstance().setOnlineAppDataListener(this)
    }

    override fun getCategoryLeftTitle(): String {
        return itemDataManager.activityResources.getString(R.string.category_recommend_app)
    }
    /**
     * Code of the latest request; only a reply that carries this code is used.
     */
    private var mAppRequestCode = 0
    val resultItemClick = object : GameAppResultItemClick {
        override fun onAppResultItemClick(info: AppData, index: Int) {
            SLog.d(TAG, "onAppResultItemClick")
            itemDataManager.gotoApp(info, index)
        }
    }

    fun onAppSearchResultComplete(appDataList:List<AppData>) {
        // Passing the cache is fine: filter builds a new list before updateListView clears the
        // cache.
        updateListView(mCachedLastList!!,appDataList)
    }

    override fun OnlineAppDataBack(size: Int, list: List<OnlineAppData>?, requestCode: Int) {
        // Set before the code check, so even a stale reply ends the SEARCHING state.
        searchState = SearchState.IDLE
        if( mAppRequestCode != requestCode) {
            SLog.d(TAG,"OnlineAppDataBack return  $requestCode not equal $mAppRequestCode")
            return
        }
        // An empty reply clears the cache and hides the item; with no adapter, the code falls
        // through to updateListView, which returns at once.
        if (mListItemAdapter != null && size == 0) {
            SLog.d(TAG, "OnlineAppDataBack return for size==0")
            mCachedLastList?.clear()
            mListItemAdapter!!.updateList(null)
            mListItemAdapter!!.notifyDataSetChanged()
            setItemRootViewVisibility(false)
            return
        }
        updateListView(list!!,null)
    }

    private fun updateListView(list: List<OnlineAppData>,appLocalList:List<AppData>?) {

        if (mListItemAdapter == null) {
            return
        }

        // While a newer query is in flight, late local results are not applied.
        if (searchState != SearchState.IDLE) {
            return
        }

        var localList =appLocalList
        if(localList == null) {
            // With no local list passed in, the app result item's last list is used.
            localList = itemDataManager.appResultItem.getLastAppListData()!!
        }
        val filterList = filterSamePackageNameItem(list,localList)
        if (filterList.isEmpty()) {
            SLog.d(TAG, "updateListView return for size==0")
            mCachedLastList?.clear()
            mListItemAdapter!!.updateList(null)
            mListItemAdapter!!.notifyDataSetChanged()
            setItemRootViewVisibility(false)
            return
        }
        if(mCachedLastList !=null) {
            if(!mCachedLastList!!.isEmpty()) {
                mCachedLastList!!.clear()
            }
            mCachedLastList!!.addAll(filterList)
            SLog.i(TAG,"updateListView cacheList size:  ${mCachedLastList!!.size}")
        }

        mListItemAdapter!!.updateList(filterList)
        mListItemAdapter!!.notifyDataSetChanged()
        setItemRootViewVisibility(true)
    }

    // Keeps online apps that are neither installed nor already among the local results;
    // with no local results every online app is kept.
    private fun filterSamePackageNameItem(onlineList: List<OnlineAppData>, localList:List<AppData>): List<OnlineAppData> {
        SLog.d(
            TAG,
            "filterSamePackageNameItem onlineList size:  ${onlineList.size}"
        )

        // Example: online a, b, c with local results b and c and nothing installed keeps only a.
        val filterList = onlineList.filter {
            if (localList.isEmpty()) {
                 true
            } else {
                if (Helper.isPackageExisted(BsSearchApplication.bsSearchApplication,it.packageName)) {
                     false
                } else {
                    localList.none { app ->
                        (app.packageName == it.packageName) }
                }
            }
        }

        SLog.d(
            TAG,
            "filterSamePackageNameItem filterList size:${filterList.size}"
        )

        return filterList
    }

    override fun statsResultCollect() {
        super.statsResultCollect()
    }

    private fun searchFromOnline(key: String) {
        mAppRequestCode = SearchNetApi.getInstance().generateRequestCode()
        SearchNetApi.getInstance().searchOnlineApp(key,mAppRequestCode)
    }
    fun setRecommendAppResultListItemAdapter(adapter: GameListItemAdapter) {
        mListItemAdapter = adapter
    }

    fun queryOnlineAppResult(key: String, from:String) {
        if (mListItemAdapter == null) {
            return
        }
        SLog.i(TAG,"queryOnlineAppResult  $key  $from")
        // A query is skipped only when the same key is already in progress from a different
        // source. The same key from the same source sends a new request, and its code replaces the
        // old one.
        if (searchState == SearchState.SEARCHING && key == lastSearchKey
            && lastSearchFrom != from) {
            SLog.i(TAG,"queryOnlineAppResult $key is on going already!")
            return
        }
        lastSearchKey = key
        lastSearchFrom = from
        searchState = SearchState.SEARCHING
        searchFromOnline(key)
    }

    fun queryOnlineAppResult(key: String) {
        // Calls made without a source count as coming from "edit".
        queryOnlineAppResult(key,"edit")
    }

    override fun hasSearchResult(): Boolean {
        if(mListItemAdapter != null) {
            // A result exists only when the adapter currently holds at least one row.
            return mListItemAdapter!!.itemCount >0
        }
        return false
    }

    interface GameAppResultItemClick {
        fun onAppResultItemClick(info: AppData, index: Int)
    }

    companion object {
        const val TAG = "GameRecommendResultItem"
    }
}
