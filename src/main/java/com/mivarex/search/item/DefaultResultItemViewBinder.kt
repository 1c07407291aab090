/*
 * Draws a DefaultResultItem as an inner list of three fixed search choices, each a label with an
 * icon. onCreateViewHolder inflates the outer layout, and onBindViewHolder builds the labels from
 * string resources. It then puts them in a DefaultAdapter with the item's click handler and
 * attaches that adapter to the inner RecyclerView. A tapped row sends its position to that
 * handler, so label order, icon order and the type seen by DefaultResultItem must stay in step.
 */
package com.mivarex.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView

import com.mivarex.search.R
import com.mivarex.search.ui.SearchLayoutManager

import me.drakeet.multitype.ItemViewBinder

class DefaultResultItemViewBinder : ItemViewBinder<DefaultResultItem, DefaultResultItemViewBinder.DefaultResultItemHolder>(), ResultBaseItem.ItemRootViewUI {

    /**
     * Holds the view from the most recent onCreateViewHolder call; each new holder replaces it.
     */
    var rootView: View? = null

    companion object {
        const val TAG = "DefaultResultItemViewBinder"
    }

    /**
     * Visibility requests are ignored, so this item stays on screen however the shared interface
     * is used.
     */
    override fun setItemRootViewVisibility(show: Boolean) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DefaultResultItemHolder {
        rootView = inflater.inflate(R.layout.default_item_result_list, parent, false)
        return DefaultResultItemHolder(rootView!!)
    }

    override fun onBindViewHolder(holder: DefaultResultItemHolder, item: DefaultResultItem) {

        // Order matters: web, game, app must line up with itemIcon and with the type values
        // handled by startSearchForDefault.
        val menus = arrayOf(holder.itemView.context.getString(R.string.result_search_web), holder.itemView.context.getString(R.string.result_search_game),
               holder.itemView.context.getString(R.string.result_search_app))
        val listItems: MutableList<String> = menus.toMutableList()
        // Each bind builds a new adapter and layout manager, so no row state carries over between
        // binds.
        val adapter = DefaultAdapter()
        adapter.itemList = listItems
        adapter.setItemClickListener(item.resultItemClick)
        holder.recyclerView.adapter = adapter
        val layoutManager = SearchLayoutManager(holder.itemView.context, 1)
        holder.recyclerView.layoutManager = layoutManager

    }

    class DefaultResultItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.default_result_item_list)

    }

    inner class DefaultAdapter: RecyclerView.Adapter<DefaultAdapter.DefaultViewHolder>() {

        var itemList: List<String>? = null
        private var mClickListener: DefaultResultItem.DefaultResultItemClick? = null
        /**
         * Looked up by row position, so it needs one icon for each label; a fourth label would
         * read past the end of this three-entry list.
         */
        val itemIcon: List<Int> = mutableListOf(R.drawable.ic_default_web_search,
                R.drawable.ic_default_game_search,
                R.drawable.ic_default_app_search
        )

        fun setItemClickListener(listener: DefaultResultItem.DefaultResultItemClick?) {
            mClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.default_item_result_list_item, parent, false)
            return DefaultViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list shows zero rows rather than failing.
            return itemList?.size ?: 0
        }

        override fun onBindViewHolder(holder: DefaultViewHolder, position: Int) {
            if (itemList != null) {
                holder.primaryText.text = itemList!![position]
                holder.imageView.setImageResource(itemIcon[position])
                // The listener captures the position at bind time, so tapping the second row
                // always reports type 1.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // With no listener set, a tap does nothing.
                        if (mClickListener != null) {
                            mClickListener!!.onDefaultResultItemClick(view, position)
                        }
                    }
                })
            }
        }

        inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val primaryText: TextView = itemView.findViewById(R.id.default_result_list_item_primary)
            val imageView = itemView.findViewById<ImageView>(R.id.default_result_list_item_image)
        }

    }
}
