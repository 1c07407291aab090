/*
 * A grid layout manager that refuses scrolling in both directions, so its RecyclerView lays out
 * items in spanCount columns and never scrolls itself.
 */
package com.mivarex.search.ui

import android.content.Context
import android.support.v7.widget.GridLayoutManager

class SearchLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
