/*
 * Drives the search-history section of the suggestion list. It reads stored history entries on the
 * disk I/O executor and collapses repeated entries. It then posts the result to the main thread,
 * where it refreshes the attached tag adapter and shows or hides the section. Inserts, single
 * deletes and full clears also run on the disk executor; a single delete reloads the list
 * afterwards, while a full clear empties it directly. Loading, single deletes and clears do
 * nothing until setHistoryFlowItemAdapter has supplied an adapter, and long presses also need
 * setSearchSuggestUI to have been called.
 */
package com.mivarex.search.item

import android.util.Log
import android.view.View
import com.mivarex.search.BsSearchApplication
import com.mivarex.search.HistoryDialogFragment
import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.SearchManager
import com.mivarex.search.SearchSuggestUI
import com.mivarex.search.database.HistoryData
import com.mivarex.search.flowlayout.TagAdapter
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.SLog

class SearchHistoryItem(manager: SearchManager, itemManager: ItemDataManager) : SuggestBaseItem(manager, itemManager) {

    companion object {
        private var TAG = "SearchHistoryItem"
    }

    private var mSearchSuggestUI: SearchSuggestUI? = null

    internal var mTagAdapter: TagAdapter<*>? = null

    override fun getCategoryLeftTitle(): String =
            itemDataManager.activityResources.getString(R.string.category_search_history)

    override fun getCategoryRightTitle(): String =
            itemDataManager.activityResources.getString(R.string.category_clear_history)

    /**
     * Each click resolves its position against the current adapter, so the adapter must be set and
     * its data must match what the flow layout shows. A click opens the entry's label through
     * gotoHistory, and a long press asks the suggestion UI for a delete popup anchored on the
     * tapped view.
     */
    val itemClickListener: OnHistoryItemClickListener = object : OnHistoryItemClickListener {
        override fun onHistoryItemClickListener(v: View, position: Int) {
            val data = mTagAdapter!!.getItem(position) as HistoryData
            SLog.d(TAG, "onHistoryItemClickListener data:$data")
            gotoHistory(data.labelName, position)
        }

        override fun onHistoryItemLongClickListener(v: View, position: Int) {
            val data = mTagAdapter!!.getItem(position) as HistoryData
            SLog.d(TAG, "onHistoryItemLongClickListener data:$data")
            mSearchSuggestUI!!.popHistoryDeleteWindow(v, data)
        }
    }

    fun setSearchSuggestUI(ui: SearchSuggestUI) {
        mSearchSuggestUI = ui
    }

    fun setHistoryFlowItemAdapter(adapter: TagAdapter<*>) {
        mTagAdapter = adapter
    }

    /**
     * The read and the duplicate collapsing run off the main thread, and only the adapter update
     * and visibility change are posted back. A null or empty result passes null to the adapter and
     * hides the whole section. Any non-empty result replaces the adapter data and shows the
     * section.
     */
    fun requestHistoryData() {
        BsSearchApplication.coreExecutors.diskIO.execute(Runnable {
            if (mTagAdapter != null) {
                val historyDataList = Helper.uniqueItemKeepFirstHistoryData(BsSearchApplication.historyDataDao.all)
                BsSearchApplication.coreExecutors.mainThread.execute(Runnable {
                    if (historyDataList != null && historyDataList.size != 0) {
                        updateHistoryList(historyDataList)
                        setItemRootViewVisibility(true)
                    } else {
                        updateHistoryList(null)
                        setItemRootViewVisibility(false)
                    }
                })
            }
        })
    }

    fun recordToSearchHistory(label: String, url: String) {
        val historyData = HistoryData()
        historyData.labelName = label
        historyData.labelUrl = url
        // Milliseconds since the epoch, taken on the calling thread when the search is recorded,
        // not when the queued insert runs.
        historyData.time = System.currentTimeMillis()

        //put the search keywords to sqlite in disk I/O thread.
        BsSearchApplication.coreExecutors.diskIO.execute {
            // The insert does not check for an existing label; requestHistoryData collapses
            // repeated entries when it reads them back.
            BsSearchApplication.historyDataDao.insertAll(historyData)
        }
    }

    fun showClearHistoryDialog() {
        itemDataManager.mainActivityApi.showClearHistoryDialog(object : HistoryDialogFragment.Listener {
            override fun onClick() {
                // Only the confirm callback clears history; dismissing the dialog leaves it
                // untouched.
                clearHistoryData()
            }

            override fun onDismiss() {
            }
        })
    }

    fun clearSingleHistoryData(data: HistoryData) {
        BsSearchApplication.coreExecutors.diskIO.execute(Runnable {
            if (mTagAdapter != null && data.labelName != null) {
                Log.d(TAG, "run() called clearSingleHistoryData:" + data.labelName)
                // Deletion is keyed on the label name, not on a single row.
                BsSearchApplication.historyDataDao.deleteBatch(data.labelName)
                BsSearchApplication.coreExecutors.mainThread.execute {
                    // Posted to the main thread, then requestHistoryData goes back to the disk
                    // executor to re-read, so the shown list reflects the store after the delete.
                    requestHistoryData()
                }
            }
        })
    }

    fun clearHistoryData() {
        BsSearchApplication.coreExecutors.diskIO.execute(Runnable {
            if (mTagAdapter != null) {
                BsSearchApplication.historyDataDao.deleteAll()
                BsSearchApplication.coreExecutors.mainThread.execute(Runnable {
                    // No re-read is needed here: the adapter gets null and the section is hidden,
                    // the same outcome as an empty load.
                    updateHistoryList(null)
                    setItemRootViewVisibility(false)
                })
            }
        })
    }

    /**
     * Runs on the main thread from the posted callbacks. notifyDataChanged must follow
     * updateNewData so the flow layout redraws with the new list.
     */
    internal fun updateHistoryList(list: List<HistoryData>?) {
        if (mTagAdapter != null) {
            mTagAdapter!!.updateNewData(list)
            mTagAdapter!!.notifyDataChanged()
        }
    }

    private fun setSearchText(searchText: String) {
        itemDataManager.setSearchText(searchText)
    }

    private fun gotoHistory(label: String, index: Int) {
        itemDataManager.gotoHistoryUrl(label, index)
    }

    /**
     * Positions are indexes into the tag adapter that the click handlers read from.
     */
    interface OnHistoryItemClickListener {
        fun onHistoryItemClickListener(v: View, position: Int)
        fun onHistoryItemLongClickListener(v: View, position: Int)
    }
}
