/*
 * Binds an app-suggestion card in a multitype list. Each bind builds a four-column grid adapter,
 * hands it to the item for fetching, and fills it at once from a JSON list cached in shared
 * preferences. The binder keeps the most recently created or bound card in rootView, and the
 * visibility, arrow and transition helpers all act on that card. The inner adapter reads the
 * binder's packageManager to resolve labels and icons, so a bind must set it before grid rows
 * bind. Tapping the arrow switches between the first four apps and up to eight, animating the
 * resize and rotating the arrow.
 */
package com.mivarex.search.item

import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mivarex.search.R
import com.mivarex.search.utils.JsonHelp
import com.mivarex.search.utils.SLog
import com.mivarex.search.database.SharedPreferencesHelper
import com.mivarex.search.database.SearchProvider
import com.mivarex.search.utils.Constants

import com.google.gson.reflect.TypeToken

import me.drakeet.multitype.ItemViewBinder

class AppSuggestItemViewBinder : ItemViewBinder<AppSuggestItem,
        AppSuggestItemViewBinder.AppSuggestItemHolder>(), SuggestBaseItem.ItemRootViewUI {

    var packageManager: PackageManager? = null
    var rootView: View? = null

    /**
     * The item calls this through the ItemRootViewUI registered during binding. True hides
     * load_layout and shows the grid; false does the reverse.
     */
    override fun setItemRootViewVisibility(show: Boolean) {
        rootView?.let {
            val loadLayout = it.findViewById<LinearLayout>(R.id.load_layout)
            loadLayout.visibility = if (show) View.GONE else View.VISIBLE

            val suggestList = it.findViewById<RecyclerView>(R.id.app_suggest_list_view)
            suggestList.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Visibility changes only when it differs from the requested state, and a card without an
     * arrow view is ignored.
     */
    fun setArrowVisibility(show: Boolean) {
        rootView?.let {
            val icon = it.findViewById<ImageView>(R.id.card_arrow_view)
            icon?.let {
                if (icon.visibility == View.GONE && show) {
                    icon.visibility = View.VISIBLE
                } else if (icon.visibility == View.VISIBLE && !show) {
                    icon.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): AppSuggestItemHolder {
        // Kept until a holder is bound; then visibility, arrow and transition calls act on the
        // bound card.
        rootView = inflater.inflate(R.layout.app_suggest_list, parent, false)
        return AppSuggestItemHolder(rootView!!)
    }

    override fun onBindViewHolder(holder: AppSuggestItemHolder, item: AppSuggestItem) {
        SLog.d(TAG, "position: " + getPosition(holder))
        // A recycled holder may belong to another card, so rootView is repointed at the one being
        // bound.
        rootView = holder.itemView
        item.setItemRootViewUI(this)
        holder.mText.text = item.getCategoryLeftTitle()
        holder.mCardIcon.setBackgroundResource(R.drawable.ic_card_icon_app_sussgestion)
        // Four columns match the adapter's defaultCount, so the collapsed grid is one row.
        val layoutManager = GridLayoutManager(holder.itemView.context, 4)
        holder.mRecyclerView.layoutManager = layoutManager
        packageManager = holder.itemView.context.packageManager


        // Each bind gets a fresh empty adapter, which goes to the item before
        // fetchAppSuggestContent so the item holds it while fetching.
        val appitemAdapter = AppItemAdapter(ArrayList())
        appitemAdapter.setHasStableIds(true)
        appitemAdapter.setItemClickListener(item.appSuggestItemClick)
        holder.mRecyclerView.adapter = appitemAdapter
        // The new adapter starts collapsed, so the arrow starts unturned.
        holder.mArrow.rotation = 0f
        item.setAppSuggestItemAdapter(appitemAdapter)
        item.fetchAppSuggestContent(holder.itemView.context)
        // For example, rotation 0 animates to 90 on expand and 90 returns to 0 on collapse, over
        // 200 ms.
        holder.mArrow.setOnClickListener { v ->
            if (holder.mRecyclerView.adapter is AppItemAdapter) {
                val adapter = holder.mRecyclerView.adapter as AppItemAdapter
                adapter.showMore = !adapter.showMore
                // The transition must begin before the data change so the grid's resize is
                // captured and animated.
                startLayoutAnimation()

                holder.mRecyclerView.adapter?.notifyDataSetChanged()

                item.hideInputKeyboard()
                val animator = ObjectAnimator.ofFloat(v, View.ROTATION, v.rotation,
                        if (v.rotation > 0) 0f else 90f)
                animator.duration = 200
                animator.start()
            }
        }
        // The cached list fills the new adapter synchronously, so the card is not empty while the
        // item's fetch runs.
        loadCache(holder.itemView.context, appitemAdapter)
    }

    /**
     * A missing cache value, or one that parses to an empty list, leaves the loading layout shown
     * and the grid hidden.
     */
    fun loadCache(context: Context, appItemAdapter: AppItemAdapter) {

        val cachedJson = SharedPreferencesHelper(context, SearchProvider.SP_SEARCH)
                .getSharedPreference(Constants.APP_SUGGEST_LIST, "") as String

        if (!TextUtils.isEmpty(cachedJson)) {
            val appList = JsonHelp.fromJson<ArrayList<AppSuggestInfo>>(cachedJson,
                    object : TypeToken<ArrayList<AppSuggestInfo>>() {
                    }.type)

            Log.d(TAG, "loadCache: applist=${appList.size}")
            if (appList.size > 0) {
                // updateList does not notify, so the notifyDataSetChanged after it is needed to
                // redraw.
                appItemAdapter.updateList(appList)
                appItemAdapter.notifyDataSetChanged()
            } else {
                setItemRootViewVisibility(false)
            }
        } else {
            setItemRootViewVisibility(false)
        }
    }

    inner class AppSuggestItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mText: TextView = itemView.findViewById(R.id.suggest_card_left_title)
        val mCardIcon: ImageView = itemView.findViewById(R.id.iv_card_title_icon)
        val mRecyclerView = itemView.findViewById(R.id.app_suggest_list_view) as RecyclerView
        val mArrow = itemView.findViewById(R.id.card_arrow_view) as ImageView
    }

    inner class AppItemAdapter(private var mList: ArrayList<AppSuggestInfo>) : RecyclerView.Adapter<AppItemAdapter.AppItemViewHolder>() {
        private var mClickListener: AppSuggestItem.AppSuggestItemClick? = null
        private var defaultCount = 4
        var showMore = false

        /**
         * The list is replaced, not merged. The arrow appears only above four apps, so six apps
         * show it and four do not. The caller must notify the adapter afterwards.
         */
        fun updateList(data: ArrayList<AppSuggestInfo>) {
            mList = data
            setArrowVisibility(mList.size > defaultCount)
            startLayoutAnimation()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.app_suggest_list_item_detail, parent, false)
            return AppItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: AppItemViewHolder, position: Int) {
            val pkgName = mList[position].pkgName
            // The package name is captured per row, so a tap reports the app bound at that
            // position.
            holder.itemView.setOnClickListener { mClickListener?.onAppSuggestItemClick(pkgName!!) }
            try {
                // This relies on packageManager having been set by the outer onBindViewHolder.
                val appInfo = packageManager!!.getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA)
                holder.textView.text = packageManager!!.getApplicationLabel(appInfo).toString()
                holder.imageView.setImageDrawable(packageManager!!.getApplicationIcon(pkgName))
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // An app gone since it was cached must not show a recycled row's label and icon.
                holder.textView.text = ""
                holder.imageView.setImageDrawable(null)
            }

        }

        /**
         * Each id equals its position.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        fun setItemClickListener(listener: AppSuggestItem.AppSuggestItemClick) {
            mClickListener = listener
        }

        // Collapsed: only the first defaultCount apps; never more than APP_SUGGEST_MAX_SIZE.
        override fun getItemCount(): Int {
            // With ten apps this gives four collapsed and eight expanded; three apps give three
            // either way.
            val currentCount = mList?.let {
                if (showMore || it.size <= defaultCount) it.size else defaultCount
            } ?: 0
            return Math.min(APP_SUGGEST_MAX_SIZE, currentCount)
        }

        inner class AppItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.app_suggest_list_item_image)
            val textView: TextView = view.findViewById(R.id.app_suggest_list_item_label)

        }
    }

    /**
     * The transition runs on the top of rootView's view hierarchy, so sibling views shifted by the
     * resize animate too. rootView must already be set.
     */
    fun startLayoutAnimation() {
        val transition = AutoTransition().apply { ordering = TransitionSet.ORDERING_TOGETHER }
        transition.duration = 200
        TransitionManager.beginDelayedTransition(rootView!!.rootView as ViewGroup, transition)
    }

    companion object {
        const val TAG = "AppSuggestItemViewBinder"
        /**
         * This caps the expanded grid at two rows of four.
         */
        const val APP_SUGGEST_MAX_SIZE = 8
    }
}
