package com.mivarex.search

import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.utils.SLog
import miui.widget.DropDownSingleChoiceMenu

/**
 * Note the order: checkIndex receives menuIndexOfEngineType, realEngineType receives menuEngineTypes.
 * Only the last is used to decode a pick.
 */
class EngineMenuListener(
        private val listener: EngineClickListener,
        val popListItem: Array<String>,
        val checkIndex: Array<Int>,
        val realEngineType: Array<Int>
) : DropDownSingleChoiceMenu.OnMenuListener {

    override fun onItemSelected(menu: DropDownSingleChoiceMenu, index: Int) {
        // map the menu position to the engine type it stands for
        var engineType = realEngineType[index];
        // Read only for the log line below.
        var spEngineType = SpSearchSource.getSpEngineType()
        SLog.i(MainActivity.TAG, "search item click ${engineType}, ${spEngineType}")
        listener?.activity?.mPopupSearchMenu?.dismissMenu()
        listener?.activity?.changeSearchEngine(engineType)
    }

    override fun onShow() {
        // do nothing
    }

    override fun onDismiss() {
        // do nothing
    }
}
