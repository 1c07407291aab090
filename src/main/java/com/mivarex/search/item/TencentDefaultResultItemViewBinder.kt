/*
 * Renders a default result item as a nested one-column list with two fixed rows, built from two
 * string resources and two matching icons. Each bind makes a fresh inner adapter, gives it the row
 * texts and the item's click callback, and then attaches it together with a layout manager.
 * Tapping a row passes its position to that callback as the search type.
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

/**
 * Typically, [ItemViewBinder] must implement `onCreateViewHolder` & `onBindViewHolder`.
 */
class TencentDefaultResultItemViewBinder :
    ItemViewBinder<TencentDefaultResultItem, TencentDefaultResultItemViewBinder.TencentDefaultResultItemHolder>(),
    ResultBaseItem.ItemRootViewUI {

    companion object {
        const val TAG = "TencentDefaultResultItemViewBinder"
    }

    var rootView: View? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TencentDefaultResultItemHolder {
        val root = inflater.inflate(R.layout.default_item_result_list, parent, false)
        // Only the most recently inflated root is kept, because each new holder overwrites this
        // field.
        rootView = root
        return TencentDefaultResultItemHolder(root)
    }

    override fun onBindViewHolder(
        holder: TencentDefaultResultItemHolder,
        item: TencentDefaultResultItem
    ) {
        // Order matters: index 0 is the web search row and index 1 is the app and game row. This
        // matches itemIcon and the position reported as the type on click.
        val dataList = arrayOf(
            holder.itemView.context.getString(R.string.result_search_web),
            holder.itemView.context.getString(R.string.result_search_app_game)
        )

        // A new adapter on every bind means a recycled holder never keeps the rows or the listener
        // of a previous item.
        val adapter = DefaultAdapter().apply {
            itemList = dataList.toList()
            setItemClickListener(item.resultItemClick)
        }
        holder.recyclerView.adapter = adapter
        // one column
        holder.recyclerView.layoutManager = SearchLayoutManager(holder.itemView.context, 1)
    }

    override fun setItemRootViewVisibility(show: Boolean) {
    }

    class TencentDefaultResultItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.default_result_item_list)
    }

    inner class DefaultAdapter: RecyclerView.Adapter<DefaultAdapter.DefaultViewHolder>() {
        var itemList: List<String>? = null
        var mClickListener: TencentDefaultResultItem.TencentDefaultResultItemClick? = null

        /**
         * Indexed by the same position as itemList, so it needs one entry per row; a longer
         * itemList would make itemIcon[position] throw.
         */
        val itemIcon = mutableListOf(R.drawable.ic_default_web_search, R.drawable.ic_default_app_search)

        fun setItemClickListener(listener: TencentDefaultResultItem.TencentDefaultResultItemClick?) {
            mClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder {
            return DefaultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.default_item_result_list_item, parent, false))
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows, and onBindViewHolder then sets nothing.
            return itemList?.size ?: 0
        }

        override fun onBindViewHolder(holder: DefaultViewHolder, position: Int) {
            itemList?.let {
                holder.primaryText.text = it[position]
                holder.imageView.setImageResource(itemIcon[position])
                // The listener is read when the row is clicked, but the position is the value
                // captured when the row was bound.
                holder.itemView.setOnClickListener { v ->
                    mClickListener?.onDefaultResultItemClick(v, position)
                }
            }
        }

        inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val primaryText: TextView = itemView.findViewById<TextView>(R.id.default_result_list_item_primary)
            val imageView = itemView.findViewById<ImageView>(R.id.default_result_list_item_image)
        }
    }
}
