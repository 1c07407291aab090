/*
 * Renders a search-result card that lists apps from SearchAppInfo records. On each bind the binder
 * builds a fresh inner adapter, gives it and itself to the item, hides the card, and asks the item
 * to query the current search text. The inner adapter's updateList and the ItemRootViewUI setters
 * are how results reach the screen. Those setters act on rootView, which holds whichever card was
 * created or bound last. The adapter shows at most three rows until the arrow is tapped, and row
 * taps go to the click listener set during bind.
 */
package com.mivarex.search.item

import android.animation.ObjectAnimator
import android.graphics.Outline
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.mivarex.search.BsSearchApplication
import com.mivarex.search.R
import com.mivarex.search.ui.SearchLayoutManager
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.SLog
import com.mivarex.search.manager.TencentAnalysis
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tencent.southpole.negative.search.jce.SearchAppInfo

import me.drakeet.multitype.ItemViewBinder

/**
 * 腾讯应用搜索结果展示
 */
class TencentAppResultItemViewBinder : ItemViewBinder<TencentAppResultItem, TencentAppResultItemViewBinder.TencentAppItemHolder>(), ResultBaseItem.ItemRootViewUI {


    /**
     * Holds the root of the bound holder, so every visibility and subtitle setter below acts on
     * that one card.
     */
    private var mClickListener: TencentAppResultItem.OnTencentAppResultItemClick? = null

    private var rootView: View? = null

    companion object {
        const val TAG = "GameRecommendResultItemViewBinder"
    }

    /**
     * Shows or hides the category header, divider and inner list together with the card root. Each
     * lookup tolerates a missing id by skipping that view. Nothing happens while rootView is still
     * null.
     */
    override fun setItemRootViewVisibility(show: Boolean) {

        rootView?.let {
            val categoryView = it.findViewById<View?>(R.id.tencent_app_result_list_category)
            categoryView?.let {
                it.visibility = if (show) View.VISIBLE else View.GONE
            }
            val dividerLine = it.findViewById<View?>(R.id.divider_line)
            dividerLine?.let {
                it.visibility = if (show) View.VISIBLE else View.GONE
            }
            val resultListView = it.findViewById<RecyclerView?>(R.id.tencent_app_result_list_view)
            resultListView?.let {
                it.visibility = if (show) View.VISIBLE else View.GONE
            }
            it.visibility = if (!show) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only switches between GONE and VISIBLE, so an arrow left INVISIBLE stays that way.
     * updateList passes size > 3: five apps show the arrow, three hide it.
     */
    fun setRightCategoryImageVisibility(show: Boolean) {
        rootView?.let {
            val rightImageView = it.findViewById<ImageView?>(R.id.card_arrow_view)
            rightImageView?.let {
                if (it.visibility == View.GONE && show) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility == View.VISIBLE && !show) {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * For a count of zero or less the subtitle is hidden, but its text is still formatted with
     * that count.
     */
    fun setSubTitle(count: Int) {
        rootView?.let {
            val subTitleView = it.findViewById<TextView?>(R.id.result_card_sub_title)
            subTitleView?.let {
                it.visibility = if (count > 0) View.VISIBLE else View.GONE
                it.text = it.resources.getString(R.string.app_result_count, count)
            }
        }
    }



    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TencentAppItemHolder {
        // rootView is set here as well as in bind, so startLayoutAnimation's non-null assertion
        // holds even before the first bind.
        rootView = inflater.inflate(R.layout.tencent_app_item_list, parent, false)
        return TencentAppItemHolder(rootView!!)
    }

    override fun onBindViewHolder(holder: TencentAppItemHolder, item: TencentAppResultItem) {
        SLog.d("AppResultItemHolder", "position: ${getPosition(holder)}")
        rootView = holder.itemView
        holder.leftCategory.text = item.getCategoryLeftTitle()

        // Forced visible on every bind; within this code only setSubTitle with a count of zero or
        // less hides it again.
        holder.subTitle.visibility = View.VISIBLE

        // A new layout manager and adapter on every bind mean a rebound card always starts
        // collapsed, with showMore false and the arrow unturned.
        holder.rightImageView.rotation = 0f
        val layoutManager = SearchLayoutManager(holder.itemView.context, 1)
        holder.mRecyclerView.layoutManager = layoutManager

        // Lets the item call back into setItemRootViewVisibility and setSubTitle on this binder.
        item.setItemRootViewUI(this)

        val adapter = TencentAppListItemAdapter()
        adapter.setHasStableIds(true)
        holder.mRecyclerView.adapter = adapter
        item.setTencentAppListItemAdapter(adapter)
        // The card starts hidden, and the query runs only after the adapter is attached to the
        // item, so results have a list to land in.
        item.setItemRootViewVisibility(false)
        item.queryTencentAppResult(BsSearchApplication.searchText, "view")
        setItemClickListener(item.resultItemClick)

        holder.rightImageView.setOnClickListener { v ->
            if (holder.mRecyclerView.adapter is TencentAppListItemAdapter) {
                // showMore is read before it is flipped, so isShowMore being false means the list
                // is expanding. Only expanding reports analytics and calls onTencentMoreClick.
                val isShowMore = (holder.mRecyclerView.adapter as TencentAppListItemAdapter).showMore
                (holder.mRecyclerView.adapter as TencentAppListItemAdapter).showMore = !isShowMore
                if (!isShowMore) {
                    TencentAnalysis.reportClickMoreRecommend(holder.itemView.context)
                }
                // The transition starts before notifyDataSetChanged, so the row count changing
                // from 3 to the full size is captured as animation.
                startLayoutAnimation()
                if (!isShowMore && mClickListener != null) {
                    mClickListener?.onTencentMoreClick(TencentAnalysis.RESULT_CATEGORY_RECOMMEND)
                }
                holder.mRecyclerView.adapter?.notifyDataSetChanged()
                item.hideInputKeyboard()

                // 图标旋转动画
                val rotationDegrees = if (v.rotation > 0f) 0f else 90f
                // The target comes from the current angle: 0 turns to 90, and any angle above 0,
                // even mid-animation, turns back to 0.
                val animator = ObjectAnimator.ofFloat(v, View.ROTATION, v.rotation, rotationDegrees)
                animator.duration = 200
                animator.start()
            }
        }
    }

    class TencentAppItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftCategory: TextView = itemView.findViewById(R.id.result_card_left_title)
        val subTitle: TextView = itemView.findViewById(R.id.result_card_sub_title)
        val mRecyclerView: RecyclerView = itemView.findViewById(R.id.tencent_app_result_list_view)
        val rightImageView: ImageView = itemView.findViewById(R.id.card_arrow_view)
    }


    fun startLayoutAnimation() {
        val transition = AutoTransition().setOrdering(TransitionSet.ORDERING_TOGETHER)
                .setDuration(200)

        // Animates from the window's root view so views around the card also move smoothly as it
        // grows or shrinks; rootView must already be set by onCreateViewHolder or a bind.
        val viewGroup = rootView!!.rootView as ViewGroup
        TransitionManager.beginDelayedTransition(viewGroup, transition)
    }


    inner class TencentAppListItemAdapter : RecyclerView.Adapter<TencentAppListItemAdapter.TencentAppListViewHolder>() {

        /**
         * Elements are cast to SearchAppInfo on click. On bind, elements of any other type are
         * skipped and the recycled row keeps its old content.
         */
        private var mInfoList: List<*>? = null
        private val defaultCount = 3

        var showMore: Boolean = false

        /**
         * Stores the list without notifying, so rows refresh only on a later notify. A null list
         * leaves the arrow unchanged and makes getItemCount return 0.
         */
        fun updateList(data: List<*>?) {
            mInfoList = data
            data?.let {
                setRightCategoryImageVisibility(it.size > defaultCount)
            }
        }

        /**
         * The record is found by the view's tag, which is the position set in onBindViewHolder.
         * The launch button passes 1 and a row tap passes 0.
         */
        internal fun itemClick(v: View, fromButton: Boolean, index: Int) {
            if (mClickListener != null) {
                SLog.d(TAG, "gameItemClick() called with: v = [$v], fromButton = [$fromButton]")
                val itemObject = mInfoList!![v.tag as Int] as SearchAppInfo
                mClickListener!!.onTencentAppResultItemClick(itemObject, if (fromButton) 1 else 0, index)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TencentAppListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.tencent_app_item_list_item, parent, false)
            return TencentAppListViewHolder(view)
        }

        /**
         * With 7 apps, collapsed gives 3 and expanded gives 7; with 2 apps it is 2 either way.
         */
        override fun getItemCount(): Int {
            return mInfoList?.let {
                if (!showMore && it.size > defaultCount) {
                    defaultCount
                } else it.size
            } ?: 0
        }

        /**
         * Ids equal positions, which matches setHasStableIds(true) in the outer bind.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun onBindViewHolder(holder: TencentAppListViewHolder, position: Int) {

            // Tags and listeners are set before the empty check, so rows bound while the list is
            // empty still carry handlers.
            holder.itemView.tag = position
            holder.launchButton.tag = position
            holder.launchButton.setOnClickListener { v -> itemClick(v, true, position) }

            holder.itemView.setOnClickListener { v -> itemClick(v, false, position) }

            if (mInfoList == null || mInfoList!!.isEmpty()) {
                SLog.i(TAG, "onBindViewHolder mInfoList is null or empty")
                return
            }
            var itemObject: Any? = mInfoList!![position]
            if (itemObject is SearchAppInfo) {
                //item 标题
                holder.textView.text = itemObject.appName
                holder.launchButton.setText(R.string.app_install)
                //图标
                Glide.with(holder.imageView)
                        .load(Uri.parse(itemObject.iconUrl))
                        .centerCrop()
                        .placeholder(R.mipmap.app_icon_placeholder)
                        .transform(RoundedCorners(23))
                        .into(holder.imageView)

                SLog.d(TAG, "itemObject.betaSubStatus=" + itemObject.betaSubStatus)
                // A betaSubStatus of 2 turns the button into subscribe and the detail into the
                // booking count followed by the booking_number text. Any other value shows the
                // formatted file size.
                if (itemObject.betaSubStatus != 2) {
                    val fileSize = itemObject.fileSize
                    holder.detailTextView.text = Helper.formatFileSize(fileSize)
                } else {
                    holder.launchButton.setText(R.string.app_subscribe) //betaSubStatus为2时显示预约按钮和预约人数
                    holder.detailTextView.text = String.format("%s %s", itemObject.bookingCount.toString(), holder.detailTextView.context.getString(R.string.booking_number))
                }
            }
        }


        inner class TencentAppListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.tencent_app_result_list_item_image)
            val textView: TextView = itemView.findViewById(R.id.tencent_app_result_list_item_label)
            val launchButton: Button = itemView.findViewById(R.id.tencent_app_result_install)
            val detailTextView: TextView = itemView.findViewById(R.id.tencent_app_result_list_item_label_detail)

            init {
                // Clips the icon to a rounded rectangle of icon_radius, using the view's current
                // size each time the outline is requested.
                imageView.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, view.context.resources.getDimension(R.dimen.icon_radius))
                    }
                }
                imageView.clipToOutline = true
            }
        }
    }

    /**
     * Called on every outer bind with the item's resultItemClick, so the most recently bound
     * item's listener serves clicks from all cards.
     */
    fun setItemClickListener(listener: TencentAppResultItem.OnTencentAppResultItemClick?) {
        mClickListener = listener
    }
}
