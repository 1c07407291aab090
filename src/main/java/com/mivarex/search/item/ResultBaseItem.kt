/*
 * Base for search result items: it remembers the last search key, where that search came from and
 * whether a search is running, and passes card visibility requests to whichever ItemRootViewUI was
 * registered. Subclasses override the result and title hooks, which default to no result and empty
 * titles.
 */
package com.mivarex.search.item

import com.mivarex.search.ItemDataManager

abstract class ResultBaseItem(protected val itemDataManager: ItemDataManager) {
    private var mItemRootViewUI: ItemRootViewUI? = null
    var lastSearchKey: String = ""
    var lastSearchFrom: String = "edit"
    var searchState: SearchState = SearchState.IDLE

    enum class SearchState(value: Int) {
        IDLE(0),
        SEARCHING(1)
    }

    fun setItemRootViewUI(ui: ItemRootViewUI) {
        mItemRootViewUI = ui
    }

    open fun hasSearchResult(): Boolean {
        return false
    }

    fun hideInputKeyboard() {
        itemDataManager.mainActivityApi.hideInputKeyboard()
    }

    open fun statsResultCollect() {

    }

    //Getter for item layout.
    open fun getCategoryLeftTitle(): String {
        return ""
    }

    //Getter for item layout.
    open fun getCategoryRightTitle(): String {
        return ""
    }

    open fun setItemRootViewVisibility(show:Boolean) {
        // Does nothing if setItemRootViewUI has not been called yet.
        mItemRootViewUI?.setItemRootViewVisibility(show)
    }

    interface ItemRootViewUI {
        fun setItemRootViewVisibility(show:Boolean)
    }
}
