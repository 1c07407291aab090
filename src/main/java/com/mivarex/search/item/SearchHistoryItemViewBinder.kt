/*
 * Binds the search-history item into a multitype RecyclerView list. On each bind it sets the
 * category titles and builds a fresh tag adapter that shows each entry's label. It hands that
 * adapter to the item, starts a history load, and routes tag clicks and long presses to the item's
 * listener. The binder registers itself as the item's root-view UI, so load and clear results
 * reach setItemRootViewVisibility here. Only one root view and one item are held, so only the most
 * recently created or bound row is shown or hidden.
 */
package com.mivarex.search.item

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivarex.search.R
import com.mivarex.search.database.HistoryData
import com.mivarex.search.flowlayout.FlowLayout
import com.mivarex.search.flowlayout.TagAdapter
import com.mivarex.search.flowlayout.TagFlowLayout
import com.mivarex.search.ui.HistoryItemLayout
import com.mivarex.search.utils.SLog
import me.drakeet.multitype.ItemViewBinder

class SearchHistoryItemViewBinder : ItemViewBinder<SearchHistoryItem, SearchHistoryItemViewBinder.SearchHistoryItemHolder>(), SuggestBaseItem.ItemRootViewUI {
    private var mRootView: View? = null
    private var mSearchHistoryItem: SearchHistoryItem? = null

    /**
     * Looks up the two title labels and the flow layout once per inflated row; the casts throw if
     * the layout lacks these ids or view types.
     */
    inner class SearchHistoryItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLeftText: TextView
        val mRightText: TextView
        val mTagFlowLayout: TagFlowLayout

        init {
            this.mLeftText = itemView.findViewById<View>(R.id.search_history_category_left_label) as TextView
            this.mRightText = itemView.findViewById<View>(R.id.search_history_category_right_label) as TextView
            this.mTagFlowLayout = itemView.findViewById<View>(R.id.search_history_list_flow_view) as TagFlowLayout
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchHistoryItemHolder {
        val root = inflater.inflate(R.layout.search_history_list, parent, false)
        // setItemRootViewVisibility acts on this root until a holder is bound, then on the bound one.
        this.mRootView = root
        return SearchHistoryItemHolder(root)
    }

    override fun onBindViewHolder(holder: SearchHistoryItemHolder, item: SearchHistoryItem) {
        SLog.d(TAG, "position: " + getPosition(holder))
        this.mRootView = holder.itemView
        holder.mLeftText.text = item.getCategoryLeftTitle()
        holder.mRightText.text = item.getCategoryRightTitle()
        this.mSearchHistoryItem = item
        // Registering before the history request below lets its posted result reach this binder's
        // visibility handling.
        mSearchHistoryItem!!.setItemRootViewUI(this@SearchHistoryItemViewBinder)
        holder.mRightText.setOnClickListener { if (mSearchHistoryItem != null) mSearchHistoryItem!!.showClearHistoryDialog() }
        // A new adapter is built on every bind and replaces the item's previous one. Results
        // posted later from earlier requests are applied to whichever adapter the item holds at
        // that moment.
        val tagAdapter = object : TagAdapter<HistoryData>() {

            override fun getView(parent: FlowLayout, position: Int, historyData: HistoryData): View {
                val layoutInflater = LayoutInflater.from(parent.context)
                val itemLayout = layoutInflater.inflate(R.layout.history_flow_item_detail, parent, false) as HistoryItemLayout
                val text = itemLayout.findViewById<TextView>(R.id.search_history_item_label_text)
                text.text = historyData.labelName
                return itemLayout
            }
        }
        item.setHistoryFlowItemAdapter(tagAdapter)
        // Must follow setHistoryFlowItemAdapter, because requestHistoryData skips all work while
        // no adapter is set.
        item.requestHistoryData()
        val itemClickListener = item.itemClickListener

        // The loaded list is posted to the main thread and so arrives after this bind finishes. By
        // then the adapter is attached here, and its update redraws this layout.
        holder.mTagFlowLayout.adapter = tagAdapter
        // Caps the flow layout at HISTORY_LINE rows of tags, which is 2.
        holder.mTagFlowLayout.setMaxLine(HISTORY_LINE)
        holder.mTagFlowLayout.setOnTagClickListener { view, position, _ ->
            Log.i(TAG, "onTagClick")
            itemClickListener.onHistoryItemClickListener(view, position)
            false
        }
        holder.mTagFlowLayout.setOnTagLongClickListener { view, position, _ ->
            Log.i(TAG, "onTagLongClick")
            itemClickListener.onHistoryItemLongClickListener(view, position)
            false
        }
    }

    /**
     * Hides the root together with its category header and divider line. GONE also drops their
     * space, so an empty history takes no room in the list.
     */
    override fun setItemRootViewVisibility(show: Boolean) {
        if (mRootView != null) {
            mRootView!!.visibility = if (show) View.VISIBLE else View.GONE
            val layout = mRootView!!.findViewById<RelativeLayout>(R.id.search_history_category)
            layout.visibility = if (show) View.VISIBLE else View.GONE
            val line = mRootView!!.findViewById<View>(R.id.history_divide_line)
            line.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    companion object {
        internal val TAG = "SearchHistoryItemViewBinder"
        private var HISTORY_LINE = 2
    }
}
