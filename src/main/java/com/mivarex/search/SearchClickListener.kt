/*
 * Handles taps on the search button. With text present it starts a search and flags the activity
 * as searched. The Tencent variant goes through the URL path with an analytics map; other builds
 * call gotoSearch. With empty text it records a cancel exit and closes the screen. Either way the
 * tap is logged.
 */
package com.mivarex.search

import android.view.View
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.utils.Helper
import com.mivarex.search.manager.TencentAnalysis
import com.mivarex.search.utils.JunkLogUtil

class SearchClickListener(
        val activity: MainActivity
)  : View.OnClickListener{
    override fun onClick(v: View?) {
        if (activity.isSearchTextHasContent()) {
            if (Helper.sIsTencentVersion) {
                val map = HashMap<Any, Any>()
                map["queryWord"] = activity.mSearchEditText!!.text.toString()
                map["sourcePageId"] = SpSearchSource.getSpSearchFrom()
                map["sourceClick"] = TencentAnalysis.SOURCE_CLICK_BUTTON
                map["seName"] = 0
                map["curTime"] = System.currentTimeMillis().toString()
                activity.tencentGotoUrl(activity.mSearchEditText!!.text.toString(), map)
            } else {
                activity.gotoSearch()
            }
            activity.mIsSearched = true
            JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK, JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_SEARCH)
        } else {
            activity.mExitType = TencentAnalysis.EXIT_KEY_CANCEL
            activity.hideInputKeyboard()
            // The finish is posted to run 180 ms later on the main handler, so the keyboard hide
            // request above is issued first.
            activity.mMainHandler.postDelayed(CancelRunnable(this), 180)
            JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK, JunkLogUtil.KEY_ICON_URL, JunkLogUtil.VALUE_ICON_CLICK_CANCEL)
        }
    }

}
