package com.mivarex.search

import android.app.Fragment
import android.graphics.Outline
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.PopupWindow
import android.widget.TextView

import com.mivarex.search.database.HistoryData
import com.mivarex.search.item.AppSuggestItem
import com.mivarex.search.item.AppSuggestItemViewBinder
import com.mivarex.search.item.HistoryItem
import com.mivarex.search.item.HotAppItem
import com.mivarex.search.item.HotAppItemViewBinder
import com.mivarex.search.item.HotwordItem
import com.mivarex.search.item.HotwordItemViewBinder
import com.mivarex.search.item.SearchHistoryItem
import com.mivarex.search.item.SearchHistoryItemViewBinder
import com.mivarex.search.utils.SLog

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Shows the suggestion cards (search history, hot words, app suggestions, hot apps) as one list
 * inside a card with rounded corners, and hides the keyboard once the user drags the list. The
 * history card is in the list only while the soft keyboard is up.
 */
class SearchSuggestFragment : Fragment(), SearchSuggestUI {
    companion object {
        private val TAG = SearchSuggestFragment::class.java.simpleName
    }

    private var mMainActivityApi : MainActivityApi? = null
    private var adapter: MultiTypeAdapter? = null
    private var mSuggestRecyclerView : RecyclerView? = null
    private var items : Items? = null
    // Set by showSearchHistoryView, which may come before the list exists.
    private var mShowHistory = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SLog.d(TAG, "onCreate")
        val activity = activity
        if(activity is MainActivity) {
            mMainActivityApi = activity
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity
        if(activity is MainActivity) {
            mMainActivityApi = activity
        }
    }

    /**
     * Does nothing when there is no host API.
     */
    fun hideInput() {
        if(mMainActivityApi != null) {
            mMainActivityApi!!.hideInputKeyboard()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.suggest_list_view, container, false)
        val itemDataManager = mMainActivityApi!!.getItemDataManager()!!
        // Long presses on a history entry open this fragment's delete window.
        itemDataManager.getSearchHistoryItem().setSearchSuggestUI(this)
        itemDataManager.getHistoryItem().setSearchSuggestUI(this)
        mSuggestRecyclerView = view.findViewById(R.id.suggest_list_view)
        mSuggestRecyclerView!!.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, resources.getDimension(R.dimen.card_radius))
            }
        }

        // Without clipping, child rows would draw over the rounded corners.
        mSuggestRecyclerView!!.clipToOutline = true
        mSuggestRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mSuggestRecyclerView!!.addOnScrollListener(MyScrollListener())

        adapter = MultiTypeAdapter()
        adapter!!.register(SearchHistoryItem::class.java, SearchHistoryItemViewBinder())
        adapter!!.register(HotwordItem::class.java, HotwordItemViewBinder())
        adapter!!.register(AppSuggestItem::class.java, AppSuggestItemViewBinder())
        adapter!!.register(HotAppItem::class.java, HotAppItemViewBinder())
        mSuggestRecyclerView!!.adapter = adapter

        // The order of additions sets the display order: history (only while the keyboard is
        // up), hot words, app suggestions, hot apps.
        items = Items()
        if (mShowHistory) {
            items!!.add(itemDataManager.getSearchHistoryItem())
        }
        items!!.add(itemDataManager.getHotwordItem())
        items!!.add(itemDataManager.getAppSuggestItem())
        items!!.add(itemDataManager.getHotAppItem())
        adapter!!.items = items!!
        adapter!!.notifyDataSetChanged()

        return view
    }

    /**
     * Puts the history card on top of the list while the keyboard is up and takes it out when the
     * keyboard hides. Binding the card loads the history again.
     */
    fun showSearchHistoryView(show: Boolean) {
        mShowHistory = show
        if (items == null || adapter == null) {
            return
        }
        val historyItem = mMainActivityApi!!.getItemDataManager()!!.getSearchHistoryItem()
        if (show && !items!!.contains(historyItem)) {
            items!!.add(0, historyItem)
            adapter!!.notifyItemInserted(0)
            // Otherwise a list taller than the space above the keyboard keeps its first card on top.
            mSuggestRecyclerView!!.scrollToPosition(0)
        } else if (!show && items!!.remove(historyItem)) {
            adapter!!.notifyItemRemoved(0)
        }
    }

    /**
     * A small window under the entry with one action that deletes that entry.
     */
    override fun popHistoryDeleteWindow(view: View, data: HistoryData) {
        val padding = (12 * view.resources.displayMetrics.density).toInt()
        val deleteView = TextView(view.context)
        deleteView.setText(R.string.history_delete)
        deleteView.setPadding(2 * padding, padding, 2 * padding, padding)
        val popupWindow = PopupWindow(view.context)
        popupWindow.contentView = deleteView
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so a touch outside or the back key closes it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        deleteView.setOnClickListener {
            popupWindow.dismiss()
            mMainActivityApi!!.getItemDataManager()!!.getSearchHistoryItem().clearSingleHistoryData(data)
        }
        popupWindow.showAsDropDown(view)
    }

    // Hides the keyboard as soon as the user starts dragging the list
    inner class MyScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                hideInput()
            }
        }
    }

    /**
     * A plain list of history entries for HistoryItem. Each row calls the item's click listener
     * on a tap and on a long press.
     */
    class HistoryItemAdapter(private val historyItem: HistoryItem) : RecyclerView.Adapter<HistoryItemAdapter.HistoryViewHolder>() {
        private var mList: List<HistoryData> = ArrayList()

        fun updateList(list: List<HistoryData>) {
            mList = list
        }

        fun getClickItem(position: Int): HistoryData {
            return mList[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.history_flow_item_detail, parent, false)
            return HistoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            holder.mText.text = mList[position].labelName
            holder.itemView.setOnClickListener { v ->
                historyItem.itemClickListener.onHistoryItemClickListener(v, holder.adapterPosition)
            }
            holder.itemView.setOnLongClickListener { v ->
                historyItem.itemClickListener.onHistoryItemLongClickListener(v, holder.adapterPosition)
                true
            }
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val mText: TextView = view.findViewById(R.id.search_history_item_label_text)
        }
    }
}
