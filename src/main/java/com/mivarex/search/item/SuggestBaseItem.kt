/*
 * Base for suggestion items: holds the search and item-data managers and forwards visibility
 * changes to an optional root-view callback, which stays unset until setItemRootViewUI is called.
 */
package com.mivarex.search.item

import com.mivarex.search.ItemDataManager
import com.mivarex.search.SearchManager

abstract class SuggestBaseItem(val searchManager: SearchManager, val itemDataManager: ItemDataManager) {

    private var mItemRootViewUI:ItemRootViewUI? = null
    interface ItemRootViewUI {
        fun setItemRootViewVisibility(show: Boolean)
    }

    fun setItemRootViewUI(ui: ItemRootViewUI) {
        this.mItemRootViewUI = ui
    }

    /**
     * Does nothing if no callback has been set.
     */
    fun setItemRootViewVisibility(show : Boolean) {
        mItemRootViewUI?.setItemRootViewVisibility(show)
    }

    open fun getCategoryLeftTitle(): String {
        return ""
    }

    open fun getCategoryRightTitle(): String {
        return ""
    }


}
