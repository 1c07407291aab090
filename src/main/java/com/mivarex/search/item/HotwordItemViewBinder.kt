/*
 * Builds the hotword suggestion card in a multi-type list and fills its two-column grid of hotword
 * labels. On bind, the binder registers itself with the HotwordItem as its ItemRootViewUI, hides
 * the card, gives the item a fresh inner adapter and asks the item to request hotwords. Showing or
 * hiding the card later goes back through setItemRootViewVisibility. The binder keeps one root
 * view, one item and one adapter in fields, so those calls act on the most recently bound card.
 * Taps on the right title ask the item for hotwords again and log a refresh event, and taps on a
 * label reach the item's click listener with the label's position.
 */
package com.mivarex.search.item

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mivarex.search.R
import com.mivarex.search.utils.JunkLogUtil
import com.mivarex.search.utils.SLog

import me.drakeet.multitype.ItemViewBinder

class HotwordItemViewBinder : ItemViewBinder<HotwordItem, HotwordItemViewBinder.HotwordItemHolder>(),
    SuggestBaseItem.ItemRootViewUI {
    companion object {
        const val TAG = "HotwordItemViewBinder"
    }

    private var mHotwordItem: HotwordItem? = null
    private var mHotwordListItemAdapter: HotwordListItemAdapter? = null
    private var mHotwordViewRoot: View? = null

    /**
     * Does nothing until a root has been inflated or bound; otherwise it applies the same VISIBLE
     * or GONE value to the root, its category header, its grid and its divider.
     */
    override fun setItemRootViewVisibility(show:Boolean) {
        mHotwordViewRoot?.let {
            val visibility = if (show) View.VISIBLE else View.GONE
            it.visibility = visibility
            val category = it.findViewById<View>(R.id.hotword_category)
            category.visibility = visibility
            val recyclerView = it.findViewById<RecyclerView>(R.id.hotword_list_view)
            recyclerView.visibility = visibility
            val divider = it.findViewById<View>(R.id.divider_line)
            divider.visibility = if (show) View.VISIBLE else  View.GONE
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): HotwordItemHolder {
        // Kept until a holder is bound; then visibility calls reach the bound card.
        mHotwordViewRoot = inflater.inflate(R.layout.hotword_list_view, parent,false)
        return HotwordItemHolder(mHotwordViewRoot!!)
    }

    override fun onBindViewHolder( holder: HotwordItemHolder,
        item: HotwordItem
    ) {
        SLog.d(TAG, "position: ${getPosition(holder)}")
        mHotwordViewRoot = holder.itemView
        holder.mCardIcon.setBackgroundResource(R.drawable.ic_card_icon_hotword)
        holder.mLeftText.text = item.getCategoryLeftTitle()
        holder.mRightText.text = item.getCategoryRightTitle()
        holder.mRightText.visibility = View.VISIBLE

        mHotwordItem = item
        mHotwordItem!!.setItemRootViewUI(this)
        // The card starts hidden on every bind and appears only once
        // setItemRootViewVisibility(true) is called through the item.
        mHotwordViewRoot!!.visibility = View.GONE

        holder.mRightText.setOnClickListener {
            if (mHotwordItem != null) {
                // Both flags are passed as true here, unlike the argument-free request made at the
                // end of binding.
                mHotwordItem!!.requestHotwords(true, true)
                JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK, JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_HOTWORD_REFRESH)
            }
        }

        //Column number is 2.
        val layoutManager = GridLayoutManager(holder.itemView.context, 2)
        holder.mRecyclerView.layoutManager = layoutManager
        // Starts with a null list, so getItemCount gives 0 and the grid stays empty until
        // updateList supplies labels.
        mHotwordListItemAdapter = HotwordListItemAdapter(null)
        holder.mRecyclerView.adapter = mHotwordListItemAdapter
        // Throws if the item has no itemClickListener, so one must be set on the item before it is
        // bound.
        mHotwordListItemAdapter!!.setOnItemClickListener(item.itemClickListener!!)
        item.setHotwordsListItemAdapter(mHotwordListItemAdapter!!)
        // Comes after setHotwordsListItemAdapter so the item already holds the new adapter when
        // the request is made.
        item.requestHotwords()
    }

    inner class HotwordItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCardIcon: ImageView = itemView.findViewById(R.id.iv_card_title_icon)
        val mLeftText: TextView = itemView.findViewById(R.id.suggest_card_left_title)
        val mRightText: TextView = itemView.findViewById(R.id.suggest_card_right_title)
        val mRecyclerView: RecyclerView = itemView.findViewById(R.id.hotword_list_view)
    }

    /**
     * Shows at most DISPLAY_HOTWORDS_NUM labels from a list of strings, and serves as the click
     * listener for every label.
     */
    inner class HotwordListItemAdapter(private var mList: List<String>?)
        : RecyclerView.Adapter<HotwordListItemAdapter.HotwordListItemViewHolder>(), View.OnClickListener {
        private var mClickListener:HotwordItem.OnHotwordItemClickListener? = null

        override fun onClick(v: View) {
            SLog.d(TAG, "onClick v.tag:${v.tag}")
            // The tag is the Int position stored in onBindViewHolder, so the listener receives the
            // tapped view and that row index.
            mClickListener?.onHotwordItemClickListener(v, v.tag as Int)
        }

        /**
         * Only swaps the list reference; the rows on screen change after a notify call on this
         * adapter.
         */
        fun updateList(list: List<String>) {
            mList = list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotwordListItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val listItem = inflater.inflate(R.layout.hotword_list_item_detail, parent, false)
            return HotwordListItemViewHolder(listItem)
        }

        override fun onBindViewHolder(holder: HotwordListItemViewHolder, position: Int) {
            SLog.v(TAG, "HotwordListItemViewHolder item.label:${mList!![position]}")
            holder.mButton.text = mList!![position]
            holder.mButton.tag = position
            holder.mButton.setOnClickListener(this)
        }

        override fun getItemCount(): Int {
            return if (mList == null) 0
            else {
                // Caps the count: with DISPLAY_HOTWORDS_NUM at N, a list of fewer than N strings
                // shows all of them, and a longer one shows only its first N.
                if (mList!!.size < HotwordItem.DISPLAY_HOTWORDS_NUM) mList!!.size else HotwordItem.DISPLAY_HOTWORDS_NUM
            }
        }

        fun setOnItemClickListener(listener: HotwordItem.OnHotwordItemClickListener) {
            mClickListener = listener
        }

        inner class HotwordListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val mButton = view.findViewById<TextView>(R.id.hotword_item_label)!!
        }
    }
}
