/*
 * Binds a search-result card that shows a category title and a nested list of recommended games,
 * which starts at three rows and expands when the arrow is tapped. One binder serves every card,
 * so it keeps the most recently created or bound card layout in rootView, and the visibility,
 * arrow and subtitle methods all act on that layout. Binding builds a fresh GameListItemAdapter,
 * hands it and this binder to the item, hides the card and starts the item's online query.
 * updateList stores the entries, and taps on rows or their buttons are passed to the item's click
 * listener.
 */
package com.mivarex.search.item

import android.animation.ObjectAnimator
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.mivarex.search.BsSearchApplication
import com.mivarex.search.R
import com.mivarex.search.net.OnlineAppData
import com.mivarex.search.ui.SearchLayoutManager
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.SLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import me.drakeet.multitype.ItemViewBinder

/**
 * 游戏推荐数据绑定
 *
 */
class GameRecommendResultItemViewBinder : ItemViewBinder<GameRecommendResultItem,
        GameRecommendResultItemViewBinder.GameRecommendItemHolder>(), ResultBaseItem.ItemRootViewUI {
    /**
     * 第一层根布局
     */
    private var rootView: View? = null

    /**
     * Shows or hides the category title, divider, nested list and the card itself together; before
     * any holder exists rootView is null and nothing changes.
     */
    override fun setItemRootViewVisibility(visible: Boolean) {
        rootView?.run {
            findViewById<View>(R.id.game_result_list_category)?.visibility = if (visible) View.VISIBLE else View.GONE
            findViewById<View>(R.id.divider_line)?.visibility = if (visible) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.game_result_list_view)?.visibility = if (visible) View.VISIBLE else View.GONE
            visibility = if (visible) View.VISIBLE else View.GONE
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GameRecommendItemHolder {

        val root: View = inflater.inflate(R.layout.game_recommend_result_list, parent, false)
        // Kept until a holder is bound; then every method that works through rootView acts on
        // the bound holder's layout.
        rootView = root

        return GameRecommendItemHolder(root)
    }

    override fun onBindViewHolder(holder: GameRecommendItemHolder, item: GameRecommendResultItem) {
        SLog.d("AppResultItemHolder", "position: " + getPosition(holder))
        // Reassigned on every bind so that later calls from this item reach this card's layout
        // rather than the one last inflated.
        rootView = holder.itemView

        holder.leftCategory.text = item.getCategoryLeftTitle()
        val context = holder.itemView.context
        val manager = SearchLayoutManager(context, 1)
        holder.mRecyclerView.layoutManager = manager
        // Registered before the adapter and visibility calls below, so those calls reach this
        // binder.
        item.setItemRootViewUI(this)
        val adapter = GameListItemAdapter()
        holder.mRecyclerView.adapter = adapter
        // The new adapter starts collapsed, so the arrow starts unturned.
        holder.rightImageView.rotation = 0f
        item.setRecommendAppResultListItemAdapter(adapter)
        // The card starts hidden before the query is sent; it shows again only when
        // setItemRootViewVisibility(true) is called.
        item.setItemRootViewVisibility(false)
        item.queryOnlineAppResult(BsSearchApplication.searchText, "view")
        adapter.setItemClickListener(item.resultItemClick)

        // Each tap flips showMore; with five entries getItemCount goes from 3 to 5, and a second
        // tap brings it back to 3.
        holder.rightImageView.setOnClickListener { v ->

            if (holder.mRecyclerView.adapter is GameListItemAdapter) {
                val showMore = (holder.mRecyclerView.adapter as GameListItemAdapter).showMore
                (holder.mRecyclerView.adapter as GameListItemAdapter).showMore = !showMore
                // beginDelayedTransition records the current layout, so it must run before
                // notifyDataSetChanged for the row change to animate.
                startLayoutAnimation()
                holder.mRecyclerView?.adapter?.notifyDataSetChanged()
                item.hideInputKeyboard()
                // 箭头旋转增加动画过渡
                val animator = ObjectAnimator.ofFloat(v, View.ROTATION, v.rotation, if (v.rotation > 0) 0f else 90f).apply {
                    duration = 200
                }
                animator.start()
            }
        }
    }

    fun startLayoutAnimation() {
        val transition = AutoTransition().setOrdering(TransitionSet.ORDERING_TOGETHER).setDuration(200)

        // The transition covers the window's root view rather than just the card, so cards shifted
        // by the resize animate too; rootView!! throws if no holder has been created yet.
        TransitionManager.beginDelayedTransition(rootView!!.rootView as ViewGroup, transition)
    }

    class GameRecommendItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftCategory: TextView = itemView.findViewById(R.id.result_card_left_title)
        val mRecyclerView: RecyclerView = itemView.findViewById(R.id.game_result_list_view)
        val rightImageView: ImageView = itemView.findViewById(R.id.card_arrow_view)
    }

    /**
     * 展示数据适配器
     */
    inner class GameListItemAdapter : RecyclerView.Adapter<GameListItemAdapter.GameListViewHolder>() {
        /**
         * Entries are untyped here: clicks cast them to AppData and binding fills rows only for
         * OnlineAppData.
         */
        private var mInfoList: List<*>? = null
        private var mClickListener: GameRecommendResultItem.GameAppResultItemClick? = null
        var showMore: Boolean = false
        /**
         * Number of rows shown while collapsed.
         */
        private val defaultCount = 3

        fun setItemClickListener(click: GameRecommendResultItem.GameAppResultItemClick?) {
            this.mClickListener = click
        }

        /**
         * Stores the list without notifying the adapter; the arrow is shown only for more than
         * three entries, and a null list leaves it as it was.
         */
        fun updateList(infoList: List<*>?) {
            this.mInfoList = infoList
            infoList?.let {
                setRightCategoryImageVisibility(it.size > defaultCount)
            }

        }

        /**
         * The entry index comes from the view's tag set in onBindViewHolder; launcherType is 1 for
         * the button and 0 for the row. With no listener set, the tap is ignored.
         */
        internal fun gameItemClick(view: View, fromButton: Boolean, position: Int) {
            mClickListener?.let {
                SLog.d(
                        TAG, "gameItemClick() called with: v = [" + view + "], fromButton = ["
                        + fromButton + "]"
                )
                val appData = mInfoList!!.get(view.tag as Int) as AppData
                appData.launcherType = (if (fromButton) 1 else 0)
                it.onAppResultItemClick(appData, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameListViewHolder {
            return GameListViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.game_recommend_result_list_item, parent, false)
            )
        }

        override fun getItemCount(): Int {
            if (mInfoList == null) {
                return 0
            }
            // Example: seven entries give 3 rows collapsed and 7 expanded; two entries give 2
            // either way.
            return if (!showMore && (mInfoList?.size ?: 0) > defaultCount) {
                defaultCount
            } else mInfoList?.size ?: 0

        }

        override fun onBindViewHolder(holder: GameListViewHolder, position: Int) {
            // Tags and listeners are set before the empty check, so every bound row still carries
            // its index.
            holder.itemView.tag = position
            holder.launchButton.tag = position
            holder.launchButton.setOnClickListener { v -> gameItemClick(v, true, position) }
            holder.itemView.setOnClickListener { v -> gameItemClick(v, false, position) }
            if (mInfoList?.isEmpty() != false) {
                SLog.i(TAG, "onBindViewHolder mInfoList is null or empty")
                return
            }
            val infoModel = mInfoList?.get(position)
            if (infoModel is OnlineAppData) {
                holder.textView.text = infoModel.appName
                // The button defaults to the install text and becomes the subscribe text only in
                // the subscribe branch below.
                holder.launchButton.setText(R.string.app_install)
                // The placeholder shows until the icon loads; the icon is center-cropped and its
                // corners rounded with a radius of 23.
                Glide.with(holder.imageView)
                        .load(Uri.parse(infoModel.appIconUrl))
                        .centerCrop()
                        .placeholder(R.mipmap.app_icon_placeholder)
                        .transform(RoundedCorners(23))
                        .into(holder.imageView)
                // Online status is checked first, so an entry with both flags shows its size and
                // the install text.
                if (infoModel.isOnlineStatus) {
                    val size = infoModel.size
                    // The size is widened to Long before formatting.
                    holder.detailTextView.text = Helper.formatFileSize(size.toLong())
                    holder.detailTextView.visibility = View.VISIBLE
                } else if (infoModel.isSubscribeStatus) {
                    holder.launchButton.setText(R.string.app_subscribe)
                    holder.detailTextView.visibility = View.GONE
                } else {
                    holder.detailTextView.visibility = View.GONE
                }
            }
        }

        inner class GameListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.game_result_list_item_image)
            val textView: TextView = itemView.findViewById(R.id.game_result_list_item_label)
            val launchButton: Button = itemView.findViewById(R.id.game_result_install)
            val detailTextView: TextView = itemView.findViewById(R.id.game_result_list_item_label_detail)

        }
    }

    fun setRightCategoryImageVisibility(visible: Boolean) {
        rootView?.run {
            val view = findViewById<ImageView>(R.id.card_arrow_view)
            view?.let {
                // Only switches between GONE and VISIBLE; an INVISIBLE arrow is left as is.
                if (it.visibility == View.GONE && visible) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility == View.VISIBLE && !visible) {
                    it.visibility = View.GONE

                }

            }
        }

    }

    fun setSubTitle(count: Int) {
        rootView?.run {
            val view = findViewById<TextView>(R.id.result_card_sub_title)
            view?.let {
                // A count of zero or less hides the subtitle, though its text is still updated.
                it.visibility = if (count > 0) View.VISIBLE else View.GONE
                it.text = it.resources.getString(R.string.app_result_count, count)
            }
        }

    }

    companion object {
        /**
         * Log tag used by the nested adapter.
         */
        const val TAG = "GameRecommendResultItemViewBinder"
    }
}
