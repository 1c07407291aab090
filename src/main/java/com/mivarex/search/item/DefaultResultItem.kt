/*
 * Handles a tap in the default result list: the tapped row's type is passed to the main activity's
 * startSearchForDefault, which starts a search of that kind.
 */
package com.mivarex.search.item

import android.view.View

import com.mivarex.search.ItemDataManager
import com.mivarex.search.utils.SLog

class DefaultResultItem(manager: ItemDataManager)
    : ResultBaseItem(manager) {

    companion object {
        const val TAG = "DefaultResultItem"
    }

    val resultItemClick = object : DefaultResultItemClick {
        override fun onDefaultResultItemClick(view: View?, type: Int) {
            SLog.d(TAG, "onDefaultResultItemClick $type")
            // type is the row position that the adapter reports, so its value follows the order of
            // the menu labels in the view binder.
            itemDataManager.mainActivityApi.startSearchForDefault(type)
        }
    }

    interface DefaultResultItemClick {
        fun onDefaultResultItemClick(view: View?, type: Int)
    }
}
