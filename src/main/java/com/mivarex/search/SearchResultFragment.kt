/*
 * Shows search results as a vertically scrolling, round-cornered list of result cards inside a
 * fragment hosted by MainActivity. The host's item data manager supplies each result item. The
 * same item instances are placed into a MultiTypeAdapter after their classes are registered with
 * matching view binders. The app result item gets this fragment back as its SearchResultUI, so it
 * can show or hide the empty-result layout. Starting a drag on the list hides the soft keyboard
 * through the host.
 */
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
import android.widget.LinearLayout

import com.mivarex.search.item.AppResultItem
import com.mivarex.search.item.AppResultItemViewBinder
import com.mivarex.search.item.ContactsResultItem
import com.mivarex.search.item.ContactsResultItemViewBinder
import com.mivarex.search.item.DefaultResultItem
import com.mivarex.search.item.DefaultResultItemViewBinder
import com.mivarex.search.item.GameRecommendResultItem
import com.mivarex.search.item.GameRecommendResultItemViewBinder
import com.mivarex.search.item.TencentAppResultItem
import com.mivarex.search.item.TencentAppResultItemViewBinder
import com.mivarex.search.item.TencentDefaultResultItem
import com.mivarex.search.item.TencentDefaultResultItemViewBinder
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.SLog

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Serves as the SearchResultUI that the app result item calls when a search has no results.
 */
class SearchResultFragment : Fragment(), SearchResultUI {
    companion object {
        private val TAG = SearchResultFragment::class.java.simpleName
    }

    /**
     * Set only when the host activity is a MainActivity, and null otherwise. onCreateView
     * dereferences it with !!, so any other host crashes there.
     */
    private var mMainActivityApi : MainActivityApi? = null
    private var adapter: MultiTypeAdapter? = null
    private var mResultRecyclerView : RecyclerView? = null
    private var mSearchResultNullLayout : LinearLayout? = null
    private var items : Items? = null
    private var mSearchResultUI : SearchResultUI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SLog.d(TAG, "onCreate")
        val activity = activity
        // onCreateView runs before onActivityCreated, so this assignment is the one onCreateView
        // relies on.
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
     * Does nothing when no MainActivity host has been recorded.
     */
    fun hideInput() {
        if(mMainActivityApi != null) {
            mMainActivityApi!!.hideInputKeyboard()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.result_list_view, container, false)
        this.mSearchResultNullLayout = view.findViewById(R.id.search_result_none)
        // Gives the app result item a reference to this fragment, so it can later call
        // showSearchResultNullView.
        mMainActivityApi!!.getItemDataManager()!!.getAppResultItem().setSearchResultUI(this)
        mResultRecyclerView = view.findViewById(R.id.result_recycle_view)
        // Uses a rounded rectangle the size of the list with the card_radius dimension. Because
        // clipToOutline is set below, the rows are clipped to the rounded corners.
        mResultRecyclerView!!.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, resources.getDimension(R.dimen.card_radius))
            }
        }

        mResultRecyclerView!!.clipToOutline = true
        val manager = LinearLayoutManager(context)
        manager.canScrollHorizontally()
        mResultRecyclerView!!.layoutManager = manager
        mResultRecyclerView!!.addOnScrollListener(MyScrollListener())

        adapter = MultiTypeAdapter()
        if(adapter != null) {

            // Every item class added to the list below needs a binder registered here. Both places
            // branch on Helper.sIsTencentVersion in the same way, and they must stay in step.
            adapter!!.register(AppResultItem::class.java, AppResultItemViewBinder())
            adapter!!.register(ContactsResultItem::class.java, ContactsResultItemViewBinder())
            if (Helper.sIsTencentVersion) {
                adapter!!.register(TencentAppResultItem::class.java, TencentAppResultItemViewBinder())
                adapter!!.register(TencentDefaultResultItem::class.java, TencentDefaultResultItemViewBinder())
            } else {
                adapter!!.register(GameRecommendResultItem::class.java, GameRecommendResultItemViewBinder())
                adapter!!.register(DefaultResultItem::class.java, DefaultResultItemViewBinder())
            }

            mResultRecyclerView!!.adapter = adapter
            // List order is display order: app results, contacts, then either the two Tencent
            // items or game recommendations followed by the default item.
            items = Items()
            items!!.add(mMainActivityApi!!.getItemDataManager()!!.getAppResultItem())
            items!!.add(mMainActivityApi!!.getItemDataManager()!!.getContactsResultItem())
            if(Helper.sIsTencentVersion) {
                items!!.add(mMainActivityApi!!.getItemDataManager()!!.getTencentAppResultItem())
                items!!.add(mMainActivityApi!!.getItemDataManager()!!.getTencentDefaultResultItem())
            } else {
                items!!.add(mMainActivityApi!!.getItemDataManager()!!.getGameRecommendResultItem())
                items!!.add(mMainActivityApi!!.getItemDataManager()!!.getDefaultResultItem())
            }

            adapter!!.items = items!!
            adapter!!.notifyDataSetChanged()
        }

        return view
    }

    override fun showSearchResultNullView(show: Boolean) {
        // Uses a safe call, so a call made before onCreateView has no effect.
        mSearchResultNullLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    inner class MyFlingListener : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            SLog.i(TAG, "onFling $velocityX, $velocityY")
            hideInput()
            // Returning false leaves the fling to RecyclerView's normal handling after the
            // keyboard is hidden.
            return false
        }
    }

    // Hides the keyboard as soon as the user starts dragging the list
    inner class MyScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The settling and idle states are ignored, so a scroll started from code does not
            // hide the keyboard.
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                hideInput()
            }
        }
    }
}
