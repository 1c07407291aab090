/*
 * Binds the hot-app card in a multi-type list. Each bind fills the card's header, hides the card,
 * and gives a new four-column grid adapter to the HotAppItem, which then fetches content. The item
 * answers through setItemRootViewVisibility to show or hide the card, and fills HotAppItemAdapter,
 * whose updateList animates the next layout pass through startLayoutAnimation. The binder keeps
 * only the last created or bound root view, item and adapter in its fields, so visibility and
 * animation calls act on that card.
 */
package com.mivarex.search.item

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivarex.search.R
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.SLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import me.drakeet.multitype.ItemViewBinder

class HotAppItemViewBinder() : ItemViewBinder<HotAppItem, HotAppItemViewBinder.HotAppItemHolder>(), SuggestBaseItem.ItemRootViewUI {

    /**
     * Set on create and overwritten on every bind. setItemRootViewVisibility does nothing while it
     * is null, and startLayoutAnimation needs it set.
     */
    private var mHotAppViewRoot: View? = null
    private var mHotAppItemAdapter: HotAppItemAdapter? = null
    private var mHotAppItem: HotAppItem? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HotAppItemHolder {
        mHotAppViewRoot = inflater.inflate(R.layout.hot_app_card_view, parent, false)
        return HotAppItemHolder(mHotAppViewRoot!!)
    }

    override fun onBindViewHolder(holder: HotAppItemHolder, item: HotAppItem) {
        SLog.d(TAG, "position: ${getPosition(holder)}")
        mHotAppViewRoot = holder.itemView

        holder.mCardIcon.setBackgroundResource(R.drawable.ic_card_icon_hot_app)
        holder.mLeftText.text = item.getCategoryLeftTitle()
        holder.mRightText.text = item.getCategoryRightTitle()

        mHotAppItem = item
        // Registering the binder lets the item call setItemRootViewVisibility once it knows
        // whether it has content.
        mHotAppItem!!.setItemRootViewUI(this)

        // The card starts hidden on every bind and stays hidden until the item calls
        // setItemRootViewVisibility(true).
        mHotAppViewRoot!!.visibility = View.GONE
        holder.mRightText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mHotAppItem?.apply {
                    gotoAppStoreMainPage()
                }
            }
        })

        val context = holder.itemView.context
        val layoutManager = GridLayoutManager(context, 4)
        holder.mRecyclerView.layoutManager = layoutManager
        // Each bind gets a new, empty adapter, so rows appear only after the item pushes a list
        // into it.
        mHotAppItemAdapter = HotAppItemAdapter(ArrayList<HotAppInfo>())
        holder.mRecyclerView.adapter = mHotAppItemAdapter

        // The adapter and click listener reach the item before the fetch starts, so fetched
        // results have a target.
        mHotAppItem!!.setHotAppItemAdapter(mHotAppItemAdapter!!)
        mHotAppItem!!.setClickListener()
        mHotAppItem!!.fetchHotAppContent()
    }

    /**
     * The right-title button's visibility depends only on the Tencent-version check, not on show.
     */
    override fun setItemRootViewVisibility(show: Boolean) {
        if (mHotAppViewRoot != null) {
            mHotAppViewRoot!!.visibility = if (show) View.VISIBLE else View.GONE
            val categoryLayout: View = mHotAppViewRoot!!.findViewById(R.id.hot_app_category)
            categoryLayout.visibility = if (show) View.VISIBLE else View.GONE
            val recyclerView: RecyclerView = mHotAppViewRoot!!.findViewById(R.id.hot_app_list_view)
            recyclerView.visibility = if (show) View.VISIBLE else View.GONE
            val requestAppBt: TextView = mHotAppViewRoot!!.findViewById(R.id.suggest_card_right_title)
            requestAppBt.visibility = if (Helper.isTencentVersion()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Animates the next layout pass of the whole window's view tree with an AutoTransition of 200
     * ms, all changes at once. It needs a prior bind to have set mHotAppViewRoot.
     */
    fun startLayoutAnimation() {
        val transition = AutoTransition()
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER)
        transition.setDuration(200)
        TransitionManager.beginDelayedTransition(mHotAppViewRoot!!.rootView as ViewGroup, transition)
    }


    inner class HotAppItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCardIcon: ImageView = itemView.findViewById(R.id.iv_card_title_icon)
        val mLeftText: TextView = itemView.findViewById(R.id.suggest_card_left_title)
        val mRightText: TextView = itemView.findViewById(R.id.suggest_card_right_title)
        val mRecyclerView: RecyclerView = itemView.findViewById(R.id.hot_app_list_view)

    }

    inner class HotAppItemAdapter(private var mAppInfoList: List<HotAppInfo>) : RecyclerView.Adapter<HotAppItemAdapter.HotAppItemViewHolder>() {

        /**
         * Must be assigned before any icon is clicked. It receives the app and its adapter
         * position.
         */
        var onHotAppClick: ((app: HotAppInfo, position: Int) -> Unit)? = null

        inner class HotAppItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.hot_app_icon)
            val textView: TextView = view.findViewById(R.id.hot_app_label)
            val badgeIcon: TextView = view.findViewById(R.id.hot_barge)

            /**
             * The badge is forced visible only in the Tencent version; otherwise it keeps the
             * layout's own visibility.
             */
            init {
                if (Helper.isTencentVersion()) {
                    badgeIcon.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Replaces the list and starts the transition but does not notify the adapter, so callers
         * must notify for rows to rebind.
         */
        fun updateList(data: List<HotAppInfo>) {
            mAppInfoList = data
            startLayoutAnimation()
        }

        override fun onBindViewHolder(holder: HotAppItemViewHolder, position: Int) {
            holder.itemView.tag = position
            val appInfo: HotAppInfo = mAppInfoList.get(position)

            // Glide shows the placeholder while it loads, then rounds the cropped icon with a
            // 23-pixel corner radius.
            Glide.with(holder.imageView)
                    .load(appInfo.iconUrl)
                    .centerCrop()
                    .placeholder(R.mipmap.app_icon_placeholder)
                    .transform(RoundedCorners(23))
                    .into(holder.imageView)

            holder.imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The list may be replaced after this row was bound, so the captured position
                    // is checked against the current size. For example, a row bound at position 3
                    // does nothing once the list holds three apps.
                    if (mAppInfoList.size > position) {
                        onHotAppClick!!.invoke(mAppInfoList.get(position), position)
                    }
                }
            })
            holder.textView.text = appInfo.name
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotAppItemViewHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.hot_app_list_item_detail, parent, false)
            return HotAppItemViewHolder(itemView)
        }

        // The grid shows at most four apps
        override fun getItemCount(): Int {
            // For example, seven apps give a count of 4, so only the first four bind and fill one
            // row of the grid; three apps give 3.
            return if (mAppInfoList.size <= 4) mAppInfoList.size else 4
        }

    }

    companion object {
        const val TAG = "HotAppItemViewBinder"
    }
}
