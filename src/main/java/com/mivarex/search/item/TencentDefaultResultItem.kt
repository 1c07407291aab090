/*
 * Holds a result item whose click callback logs the tapped type and starts a default search
 * through the main activity API of the shared ItemDataManager.
 */
package com.mivarex.search.item

import android.view.View
import com.mivarex.search.ItemDataManager
import com.mivarex.search.utils.SLog

class TencentDefaultResultItem(manager: ItemDataManager) : ResultBaseItem(manager) {

    companion object {
        const val TAG = "TencentDefaultResultItem"
    }

    interface TencentDefaultResultItemClick {
        fun onDefaultResultItemClick(view: View?, type: Int)
    }

    val resultItemClick: TencentDefaultResultItemClick = object : TencentDefaultResultItemClick {
        override fun onDefaultResultItemClick(view: View?, type: Int) {
            SLog.d(TAG, "TencentDefaultResultItem $type")
            // The type is the row position that the binder's inner adapter reports, so 0 means the
            // first row.
            itemDataManager.mainActivityApi.startSearchForDefault(type)
        }
    }
}
