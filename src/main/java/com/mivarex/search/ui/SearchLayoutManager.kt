package com.mivarex.search.ui

import android.content.Context
import android.support.v7.widget.GridLayoutManager

class SearchLayoutManager(context: Context, count: Int) :
    GridLayoutManager(context, count) {
    /**
     * Both directions return false, so the grid never scrolls on its own.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
