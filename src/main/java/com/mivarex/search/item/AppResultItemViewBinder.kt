/*
 * Binds an app-result card in a MultiType list: the outer holder shows a title, an arrow and a
 * nested four-column RecyclerView whose inner adapter shows at most four apps until expanded. The
 * binder keeps the root view of the latest created or bound card in one field, and the item calls
 * back through ResultBaseItem.ItemRootViewUI to show or hide that root. Binding gives the item a
 * fresh adapter before querying, and the adapter's updateList decides whether the arrow is shown.
 * Clicking the arrow flips the expanded state, animates the layout change and rotates the arrow.
 */
package com.mivarex.search.item

import android.animation.ObjectAnimator
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivarex.search.BsSearchApplication
import com.mivarex.search.R
import com.mivarex.search.ui.SearchLayoutManager
import com.mivarex.search.utils.SLog
import me.drakeet.multitype.ItemViewBinder

class AppResultItemViewBinder :  ItemViewBinder<AppResultItem, AppResultItemViewBinder.AppResultItemHolder>(),
    ResultBaseItem.ItemRootViewUI {

    /**
     * Hides or shows the category header, nested list and divider along with the card; it does
     * nothing while no holder has been created.
     */
    override fun setItemRootViewVisibility(show: Boolean) {
        mAppResultRootView?.also{
            it.visibility = if (show) View.VISIBLE else View.GONE
            it.findViewById<View>(R.id.app_result_list_category).visibility = if (show) View.VISIBLE else View.GONE
            it.findViewById<RecyclerView>(R.id.app_result_list_view).visibility = if (show) View.VISIBLE else View.GONE
            it.findViewById<View>(R.id.divider_line).visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AppResultItemHolder {
        val root = inflater.inflate(R.layout.app_result_list, parent, false)
        // Kept until a holder is bound; then setItemRootViewVisibility, setArrowVisibility and
        // startLayoutAnimation act on the bound holder's root.
        mAppResultRootView = root
        return AppResultItemHolder(root)
    }

    override fun onBindViewHolder(holder: AppResultItemHolder, item: AppResultItem) {
        SLog.d("AppResultItemHolder", "position: " + getPosition(holder))
        mAppResultRootView = holder.itemView
        holder.mText.text = item.getCategoryLeftTitle()

        val context = holder.itemView.context
        val layoutManager = SearchLayoutManager(context, 4)
        holder.mRecyclerView.layoutManager = layoutManager
        item.setItemRootViewUI(this)
        // Each bind hides the card first, and it stays hidden until
        // setItemRootViewVisibility(true) is called on this binder.
        item.setItemRootViewVisibility(false)

        val adapter = ListItemAdapter()
        adapter.setHasStableIds(true)
        holder.mRecyclerView.adapter = adapter
        // The new adapter starts collapsed, so the arrow starts unturned.
        holder.mArrow.rotation = 0f
        (holder.mRecyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // The adapter is handed to the item before the query, so the query already has an adapter
        // to fill.
        item.setAppResultListItemAdapter(adapter)
        item.queryTheAppResult(BsSearchApplication.searchText, "view" )
        adapter.setItemClickListener(item.appResultItemClick)

        // The arrow toggles between the collapsed and the full app list and rotates itself
        holder.mArrow.setOnClickListener { v ->
            val adapter = holder.mRecyclerView.getAdapter()
            if (adapter is ListItemAdapter) {
                adapter.setShowMore(!adapter.getShowMore())
                // The transition records the current layout before the data change below, so the
                // rows appearing or vanishing are animated.
                startLayoutAnimation()
                holder.mRecyclerView.getAdapter()?.notifyDataSetChanged()
                item.hideInputKeyboard()
                // Any positive angle animates back to 0, otherwise to 90 over 200 ms; for example
                // a collapsed arrow goes 0 to 90, an expanded one 90 to 0.
                ObjectAnimator.ofFloat(v, View.ROTATION, v.rotation, if (v.rotation > 0f) 0f else 90f)
                    .run {
                        duration = 200
                        start()
                    }
            }
        }
    }

    /**
     * Animates the next layout change of the whole view hierarchy holding the card; it must only
     * run after a holder exists, because mAppResultRootView is dereferenced with !!.
     */
    fun startLayoutAnimation() {
        val transition = AutoTransition().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
        }
        transition.duration = 200
        TransitionManager.beginDelayedTransition(mAppResultRootView!!.rootView as ViewGroup, transition )
    }

    inner class ListItemAdapter : RecyclerView.Adapter<ListItemAdapter.ListItemViewHolder>() {

        private var mInfoList: List<*>? = null
        private var mClickListener: AppResultItem.AppResultItemClick? = null

        private var defaultCount = 4
        private var showMore: Boolean = false

        fun getShowMore(): Boolean {
            return showMore
        }

        fun setShowMore(showMore: Boolean) {
            this.showMore = showMore
        }

        /**
         * Only the first element is checked: a null or empty list gives 0, an AppInfo first
         * element gives 1, anything else 2.
         */
        fun getItemType(): Int {
            return if (mInfoList != null && mInfoList!!.isNotEmpty())
                when {
                    mInfoList!![0] is AppInfo -> 1
                    else -> 2
                }
            else 0
        }

        fun setItemClickListener(listener: AppResultItem.AppResultItemClick) {
            mClickListener = listener
        }

        /**
         * The arrow is shown only when the list is longer than defaultCount, so 6 apps show it and
         * 4 hide it; a null list leaves the arrow unchanged.
         */
        fun updateList(data: List<*>?) {
            mInfoList = data
            mInfoList?.let { setArrowVisibility(it.size > defaultCount)}
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.app_result_list_item_detail, parent, false)
            return ListItemViewHolder(view)
        }

        private fun itemClick(v: View, fromButton: Boolean, index: Int) {
            if (mClickListener != null) {
                SLog.d(TAG, "itemClick() called with: v = [$v], fromButton = [$fromButton]")
                // The index comes from the tag set in onBindViewHolder; launcherType is 1 for a
                // button launch and 0 for a row click.
                val info = mInfoList!![v.tag as Int] as AppData
                info.launcherType = if (fromButton) 1 else 0
                mClickListener?.onAppResultItemClick(info, index)
            }
        }

        override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
            holder.itemView.tag = position
            holder.itemView.setOnClickListener { v -> itemClick(v, false, position) }

            // Only AppInfo entries fill the icon and label.
            when (val data = mInfoList!![position]) {
                is AppInfo -> {
                    holder.imageView.apply { setImageDrawable(data.appIcon) }
                    holder.textView.apply { text = data.appName }
                }
            }
        }

        /**
         * Collapsed, at most defaultCount rows are shown: 10 apps give 4 collapsed and 10
         * expanded, while 3 apps give 3 either way.
         */
        override fun getItemCount(): Int {
            if (mInfoList == null) return 0
            return if (!showMore
                && mInfoList!!.size > defaultCount)
                defaultCount
            else
                mInfoList!!.size
        }

        /**
         * Ids equal positions, which the stable ids enabled in the outer bind rely on.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        inner class ListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.app_result_list_item_image)
            val textView: TextView = itemView.findViewById(R.id.app_result_list_item_label)
        }
    }

    class AppResultItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mText: TextView = itemView.findViewById(R.id.result_card_left_title)
        val mArrow: ImageView = itemView.findViewById(R.id.card_arrow_view)
        val mRecyclerView: RecyclerView = itemView.findViewById(R.id.app_result_list_view)
    }

    /**
     * Only GONE and VISIBLE are switched; an INVISIBLE arrow is left as it is.
     */
    fun setArrowVisibility(show: Boolean) {
        mAppResultRootView?.let{
            val arrow: ImageView? = it.findViewById(R.id.card_arrow_view)
            arrow?.let{
                if (it.visibility == View.GONE && show) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility == View.VISIBLE && !show) {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * One field for all holders of this binder, so every callback acts on the card created or
     * bound most recently.
     */
    private var mAppResultRootView: View? = null

    companion object {
        private const val TAG = "AppResultItemViewBinder"
    }
}
