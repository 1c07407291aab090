/*
 * Shows a drop-down popup listing three search engines, with a radio button marking the saved one,
 * and forwards row taps to itemClickListener. The init block reads the saved engine type from
 * SpSearchSource and maps it through checkIndex to a row position. It then builds the list with
 * MyAdapter over popListItem and shows the PopupWindow below anchorView straight away. A tapped
 * row sets checkedIndex from its tag before the listener runs, and the listener receives that row
 * View.
 */
package com.mivarex.search.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView

import com.mivarex.search.R
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.engine.SearchEngineFactory
import com.mivarex.search.utils.SLog

/**
 * Building this object shows the popup at once, as a drop-down below anchorView.
 */
class ListPopupMenu(
    var context: Context,
    var anchorView: View,
    var itemClickListener: (View) -> Unit
) {
    val TAG = "ListPopupMenu"
    var checkedIndex:Int = 0
    var mListMenu: PopupWindow? = null

    init {
        // The saved engine type is used directly as an index into checkIndex. For example, type 0
        // checks row 1. A type outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        checkedIndex = checkIndex.get(SpSearchSource.getSpEngineType())
        val content: View =
            LayoutInflater.from(context).inflate(R.layout.popup_list_menu, null, false) as ConstraintLayout;
        val listMenu: ListView = content!!.findViewById(R.id.list_menu_item_view);
        val adapter = MyAdapter(popListItem)
        adapter.clickListener = itemClickListener
        listMenu.adapter = adapter

        val listWidth = context.resources.getDimensionPixelSize(R.dimen.list_pop_width);
        val listHeight = context.resources.getDimensionPixelSize(R.dimen.list_pop_height);

        mListMenu = PopupWindow(content, listWidth, listHeight)

        mListMenu?.apply {
            SLog.d(TAG,"show listMenu")
            isOutsideTouchable = false
            // Being focusable lets the popup take key input, so the back key can close it.
            isFocusable = true
            setOnDismissListener {
                SLog.d(TAG,"listMenu onDismiss")
            }
            showAsDropDown(anchorView)
        }
    }

    fun dismissMenu() {
        mListMenu?.dismiss()
    }

    inner class MyAdapter(val data: Array<Int>) : BaseAdapter() {
        override fun getView(position: Int, v: View?, parent: ViewGroup?): View {
            var view = v
            // Label, check state, tag and click handler are set only when a row is newly inflated.
            // A recycled view keeps the values it was first given.
            if (view == null) {
                view = View.inflate(context, R.layout.search_selector_item, null)
                val title: TextView = view!!.findViewById(R.id.item_label)
                title.text = context.getString(data[position])
                val check: RadioButton = view.findViewById(R.id.item_check)
                check.isChecked = checkedIndex == position
                // The radio button does not handle taps itself, so they reach the row's click
                // handler.
                check.isClickable = false
                // The position stored as the tag is read back in the click handler and is visible
                // to the listener through the View.
                view.tag = position;
                view!!.setOnClickListener {
                    checkedIndex = it.tag as Int
                    clickListener!!(it)
                }
            }

            return view!!
        }

        override fun getItem(position: Int): Any {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return data.size
        }

        var clickListener: ((View) -> Unit)? = null

    }

    companion object {
        /**
         * Engine constants in the same order as the rows in popListItem, so a row position selects
         * its engine.
         */
        val realEngineType = arrayOf<Int>(
            SearchEngineFactory.ENGINE_TYPE_SHENMA,
            SearchEngineFactory.ENGINE_TYPE_SOGOU,
            SearchEngineFactory.ENGINE_TYPE_BAIDU
        )
        /**
         * Indexed by saved engine type, each entry gives a row position. For example, type 2 maps
         * to row 2.
         */
        val checkIndex = arrayOf<Int>(1, 0, 2)
        val popListItem = arrayOf<Int>(
            R.string.search_engine_shenma,
            R.string.search_engine_sogou,
            R.string.search_engine_baidu
        )
    }

}
