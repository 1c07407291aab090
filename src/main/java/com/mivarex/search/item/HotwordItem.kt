/*
 * Supplies the hotword card with words from the search engine and keeps a cache, so later binds
 * need no new request. requestHotwords either replays the cache into an empty adapter or registers
 * this item as the engine's callback and asks for words. onHotwordsCallback refills the cache,
 * pushes the titles into the adapter set by the view binder and shows the card, while onFailed
 * hides the card when nothing is cached. mIsClickChange marks a request started by the change
 * button, so a network failure can show a toast, and both callbacks reset it.
 */
package com.mivarex.search.item

import android.util.Log
import android.view.View
import android.widget.Toast
import com.mivarex.search.BsSearchApplication
import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.SearchManager
import com.mivarex.search.engine.SearchEngine
import com.mivarex.search.engine.SearchEngineFactory
import com.mivarex.search.manager.TencentAnalysis
import com.mivarex.search.net.HotwordBaseData
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.JunkLogUtil
import com.mivarex.search.utils.SLog
import com.google.gson.stream.MalformedJsonException
import java.net.UnknownHostException

class HotwordItem(manager: SearchManager, itemManager: ItemDataManager) : SuggestBaseItem(manager, itemManager), SearchEngine.HotwordsCallback {

    /**
     * Filled only from non-empty responses and kept across binds.
     */
    private var mCachedHotwords: MutableList<HotwordBaseData>? = null
    /**
     * The list that click positions index into, always the one last pushed to the adapter.
     */
    private var mItems: List<HotwordBaseData>? = null
    private var mIsClickChange: Boolean? = false
    private var mHotwordListItemAdapter: HotwordItemViewBinder.HotwordListItemAdapter? = null

    interface OnHotwordItemClickListener {
        fun onHotwordItemClickListener(v: View, position: Int)
    }

    override fun getCategoryLeftTitle(): String =
            itemDataManager.activityResources.getString(R.string.category_hotword)

    override fun getCategoryRightTitle(): String =
            itemDataManager.activityResources.getString(R.string.category_hotword_change)

    fun setHotwordsListItemAdapter(adapter: HotwordItemViewBinder.HotwordListItemAdapter) {
        mHotwordListItemAdapter = adapter
    }

    @JvmOverloads
    fun requestHotwords(updated: Boolean = false, isClickChange: Boolean = false) {
        mIsClickChange = isClickChange
        // Skip the request while enough cached hotwords are available; a re-bind's new, empty
        // adapter gets the cached words instead.
        if (!updated) {
            // With DISPLAY_HOTWORDS_NUM at 6, a cache of 5 words still triggers a request, while 6
            // or more are reused.
            if (mCachedHotwords != null && mCachedHotwords!!.size >= DISPLAY_HOTWORDS_NUM) {
                if (mHotwordListItemAdapter?.getItemCount() == 0) onHotwordsCallback(mCachedHotwords!!)
                return
            }
        }
        // No request is made until the binder has supplied an adapter, since onHotwordsCallback
        // only updates the card through it.
        if (mHotwordListItemAdapter != null) {
            // The callback is set just before each request, so the engine's reply reaches
            // onHotwordsCallback or onFailed.
            searchManager.searchEngine.setHotwordsCallback(this@HotwordItem)
            searchManager.searchEngine.requestHotword()
        }
    }

    override fun onHotwordsCallback(hotwords: List<Any>) {
        Log.d(TAG, "onHotwordsCallback: mIsClickChange=" + mIsClickChange)
        if (mCachedHotwords == null) {
            mCachedHotwords = ArrayList<HotwordBaseData>(20)
        }
        if (mHotwordListItemAdapter != null) {
            val refreshHotWordList = ArrayList<String>()
            if (!hotwords.isEmpty()) {
                // When the cache itself is replayed, hotwords is the cache list, and clearing it
                // first would leave nothing to add, so the check skips the copy.
                if (hotwords != mCachedHotwords) {
                    mCachedHotwords!!.clear()
                    mCachedHotwords!!.addAll(hotwords as Collection<HotwordBaseData>)
                }
            }
            (hotwords as List<HotwordBaseData>).iterator().forEach { item ->
                refreshHotWordList.add(item.hotwordTitle)
            }

            // An empty response hides the card and leaves the cache as it was.
            if (refreshHotWordList.size > 0) {
                SLog.d(TAG, "onHotwordsCallback adapter.size:" + refreshHotWordList.size)
                mHotwordListItemAdapter!!.updateList(refreshHotWordList)
                mHotwordListItemAdapter!!.notifyDataSetChanged()
                // Stored only when titles were shown, so click positions match the words on
                // screen.
                mItems = hotwords as List<HotwordBaseData>
                setItemRootViewVisibility(true)
                if (Helper.isTencentVersion()) {
                    TencentAnalysis.reportShowHotwordEvent(BsSearchApplication.bsSearchApplication, mHotwordListItemAdapter!!.getItemCount())
                }
            } else {
                setItemRootViewVisibility(false)
            }
        }

        mIsClickChange = false
    }


    override fun onFailed(reason: Int, t: Throwable) {
        Log.d(TAG, "onFailed  $reason----$t---mIsClickChange=$mIsClickChange")
        // A failure hides the card only when no words are cached; otherwise the earlier words stay
        // visible.
        if (mCachedHotwords != null) {
            if (mCachedHotwords!!.isEmpty()) {
                setItemRootViewVisibility(false)
            }
        } else {
            setItemRootViewVisibility(false)
        }
        // A toast appears only for requests started by the change button, and only for
        // unknown-host or malformed-JSON errors.
        if (mIsClickChange!! && (t is UnknownHostException || t is MalformedJsonException)) {
            Toast.makeText(BsSearchApplication.bsSearchApplication, R.string.toast_net_error, Toast.LENGTH_SHORT).show()
        }
        mIsClickChange = false
    }

    private fun gotoHotword(word: String, url: String, index: Int) {
        itemDataManager.gotoHotwordUrl(word, url, index)
    }

    val itemClickListener: OnHotwordItemClickListener =
            object : OnHotwordItemClickListener {
                override fun onHotwordItemClickListener(v: View, position: Int) {
                    // The position comes from the adapter row, which indexes the same list that
                    // was stored in mItems.
                    val data: HotwordBaseData = mItems!!.get(position)
                    SLog.d(TAG, "onHotwordItemClickListener position:" + position + ", data:" + data.toString())
                    var hotwordUrl: String
                    // The Baidu and Shenma engines build the URL from the hotword title; every
                    // other engine uses the URL that comes with the data.
                    if (searchManager.searchEngine.getEngineType() == SearchEngineFactory.ENGINE_TYPE_BAIDU) {
                        hotwordUrl = (searchManager.searchEngine.buildHotwordUrl(data.hotwordTitle))
                    } else if (searchManager.searchEngine.getEngineType() == SearchEngineFactory.ENGINE_TYPE_SHENMA) {
                        hotwordUrl = (searchManager.searchEngine.buildHotwordUrl(data.hotwordTitle))
                    } else {
                        hotwordUrl = (data.hotwordUrl)
                    }
                    gotoHotword(data.hotwordTitle, hotwordUrl, position)
                    // The click is logged after navigation starts, with the hotword click value.
                    JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK, JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_HOTWORD)
                }
            }

    companion object {
        const val TAG = "HotwordItem"
        const val DISPLAY_HOTWORDS_NUM = 6
    }
}
