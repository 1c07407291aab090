package com.mivarex.search.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Root view of one history tag (R.layout.history_flow_item_detail).
 */
class HistoryItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
