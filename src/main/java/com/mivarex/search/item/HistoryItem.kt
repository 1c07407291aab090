/*
 * Shows and edits the search-history section of the suggestion list. History rows are read,
 * inserted and deleted through historyDataDao on the diskIO executor, and results go back to the
 * adapter on the mainThread executor. The adapter and suggestion UI must be set through their
 * setters first. Without an adapter, loading and deleting are skipped, though recording still
 * inserts. The click listener dereferences both with !!.
 */
package com.mivarex.search.item

import android.util.Log
import android.view.View
import com.mivarex.search.BsSearchApplication
import com.mivarex.search.HistoryDialogFragment
import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.SearchManager
import com.mivarex.search.SearchSuggestFragment
import com.mivarex.search.SearchSuggestUI
import com.mivarex.search.database.HistoryData
import com.mivarex.search.profiler.Profilers

class HistoryItem(manager: SearchManager,
                  itemManager: ItemDataManager)
    : SuggestBaseItem(manager, itemManager) {

    companion object {
        var TAG = "SearchHistoryItem"
    }

    override fun getCategoryLeftTitle(): String {
        return itemDataManager.activityResources.getString(R.string.category_search_history)
    }

    override fun getCategoryRightTitle(): String {
        return itemDataManager.activityResources.getString(R.string.category_clear_history)
    }

    private var mHistoryItemAdapter: SearchSuggestFragment.HistoryItemAdapter? = null

    private var mSearchSuggestUI : SearchSuggestUI? = null
    fun setSearchSuggestUI(ui : SearchSuggestUI){
        mSearchSuggestUI = ui
    }

    fun setHistoryItemAdapter(adapter: SearchSuggestFragment.HistoryItemAdapter) {
        mHistoryItemAdapter = adapter
    }

    /**
     * Queries all history off the main thread, then on the main thread shows the list. When the
     * result is null or empty, it shows an empty list and hides the section root instead. The
     * profiler marks when the query ends and stops only after the UI update.
     */
    fun requestHistoryData() {
        val profile = Profilers.instance().guard().create("HistoryQuery")
        BsSearchApplication.coreExecutors.diskIO.execute(Runnable {
            profile.start()
            if (mHistoryItemAdapter != null) {
                val list = BsSearchApplication.historyDataDao.all
                profile.mark("HistoryQueryComplete")
                BsSearchApplication.coreExecutors.mainThread.execute {
                    if (list == null || list.size == 0) {
                        updateHistoryList(ArrayList())
                        setItemRootViewVisibility(false)
                    } else {
                        updateHistoryList(list)
                        setItemRootViewVisibility(true)
                    }
                    profile.stop()
                }
            }
        })
    }

    /**
     * Stamps the entry with the current wall-clock time in milliseconds and inserts it
     * asynchronously; this does not refresh the displayed list.
     */
    fun recordToSearchHistory(label: String, url: String) {
        val data = HistoryData()
        data.labelName = label
        data.labelUrl = url
        data.time = System.currentTimeMillis()
        BsSearchApplication.coreExecutors.diskIO.execute { BsSearchApplication.historyDataDao.insertAll(data) }
    }

    fun showClearHistoryDialog() {
        val activityApi = itemDataManager.mainActivityApi
        // Confirming the dialog clears all history; dismissing it does nothing.
        activityApi.showClearHistoryDialog(object : HistoryDialogFragment.Listener {
            override fun onClick() {
                clearHistoryData()
            }

            override fun onDismiss() {

            }
        })
    }
    /**
     * Passes only the entry's label name to deleteBatch, skips entries whose label is null, then
     * reloads the list through requestHistoryData.
     */
    fun clearSingleHistoryData(data: HistoryData) {
        BsSearchApplication.coreExecutors.diskIO.execute {
            if (mHistoryItemAdapter != null && data.labelName != null) {
                Log.d(TAG, "run() called clearSingleHistoryData:" + data.labelName)
                BsSearchApplication.historyDataDao.deleteBatch(data.labelName)
                BsSearchApplication.coreExecutors.mainThread.execute { requestHistoryData() }
            }
        }
    }
    /**
     * After deleting every row, empties the adapter and hides the section directly instead of
     * querying again.
     */
    fun clearHistoryData() {
        BsSearchApplication.coreExecutors.diskIO.execute {
            if (mHistoryItemAdapter != null) {
                BsSearchApplication.historyDataDao.deleteAll()
                BsSearchApplication.coreExecutors.mainThread.execute {
                    updateHistoryList(ArrayList())
                    setItemRootViewVisibility(false)
                }
            }
        }
    }

    /**
     * Called on the main thread by the loaders above; replaces the adapter's data and triggers a
     * full redraw.
     */
    internal fun updateHistoryList(list: List<HistoryData>) {
        if (mHistoryItemAdapter != null) {
            mHistoryItemAdapter!!.updateList(list)
            mHistoryItemAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Both callbacks find the entry by adapter position: a long press opens the delete popup for
     * it, and a tap navigates using its label and position. They throw if the adapter or UI setter
     * has not been called.
     */
    val itemClickListener = object : OnHistoryItemClickListener{
        override fun onHistoryItemLongClickListener(v: View, position: Int) {
            var historyData = mHistoryItemAdapter!!.getClickItem(position)
            mSearchSuggestUI!!.popHistoryDeleteWindow(v,historyData)
        }

        override fun onHistoryItemClickListener(v: View, position: Int) {
            var historyData = mHistoryItemAdapter!!.getClickItem(position)
            gotoHistory(historyData.labelName,position)
        }
    }
    interface OnHistoryItemClickListener {
        fun onHistoryItemLongClickListener(v: View, position: Int)
        fun onHistoryItemClickListener(v: View, position: Int)
    }
    private fun setSearchText(searchText: String) {
        itemDataManager.setSearchText(searchText)
    }

    private fun gotoHistory(label: String,index:Int) {
        itemDataManager.gotoHistoryUrl(label,index)
    }
}
