/*
 * Opens a drop-down of four search engines anchored to the search field. It pre-selects the stored
 * engine and hands picks to EngineMenuListener. The menu is only built when the app is not the
 * Tencent variant.
 */
package com.mivarex.search

import android.view.View
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.engine.SearchEngineFactory
import com.mivarex.search.utils.Helper
import com.mivarex.search.utils.SLog
import miui.widget.DropDownSingleChoiceMenu

class EngineClickListener (
        val activity: MainActivity
) : View.OnClickListener{
    override fun onClick(v: View?) {
        SLog.i(MainActivity.TAG, "setOnDrawableLeftListener")
        if (!Helper.sIsTencentVersion) {
            val menuEngineTypes : Array<Int> = arrayOf(SearchEngineFactory.ENGINE_TYPE_TOUTIAO, SearchEngineFactory.ENGINE_TYPE_SHENMA,
                    SearchEngineFactory.ENGINE_TYPE_SOGOU, SearchEngineFactory.ENGINE_TYPE_BAIDU)
            // Indexed by the stored engine type to find that engine's menu position. For example,
            // a stored type of 0 preselects position 2, the third label.
            val menuIndexOfEngineType : Array<Int> = arrayOf(2, 0, 3, 1)
            val engineLabels : Array<String> = arrayOf(activity.resources.getString(R.string.search_engine_toutiao),
                    activity.resources.getString(R.string.search_engine_shenma), activity.resources.getString(R.string.search_engine_sogou),
                    activity.resources.getString(R.string.search_engine_baidu))
            val dropDownSingleChoiceMenu = DropDownSingleChoiceMenu(activity)
            dropDownSingleChoiceMenu.setAnchorView(activity.mSearchEditText!!)
            dropDownSingleChoiceMenu.setItems(engineLabels)
            // The stored type must be non-null and between 0 and 3, since it indexes the
            // four-entry array directly.
            var selectedIndex = menuIndexOfEngineType[SpSearchSource.getSpEngineType()!!]
            dropDownSingleChoiceMenu.setSelectedItem(selectedIndex)
            // The listener gets menuEngineTypes to turn the picked position back into an engine
            // type.
            dropDownSingleChoiceMenu.setOnMenuListener(EngineMenuListener(this,
                    engineLabels, menuIndexOfEngineType, menuEngineTypes))
            dropDownSingleChoiceMenu.show()
        }
    }

}
