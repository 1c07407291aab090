/*
 * An EditText that runs a registered callback when a touch is released over its left compound
 * drawable. Every event, matched or not, still goes on to normal EditText handling, so cursor
 * placement and focus keep working.
 */
package com.mivarex.search.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

import com.mivarex.search.utils.SLog

class SearchEditText(context: Context, attrs: AttributeSet) : EditText(context, attrs) {
    private var onDrawableLeftListener: (() -> Unit)? = null
    private val TAG = "SearchEditText"

    public fun setOnDrawableLeftListener( onDrawableLeftListener: (() -> Unit)){
        this.onDrawableLeftListener = onDrawableLeftListener
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(event != null && event!!.action == MotionEvent.ACTION_UP){
            if(onDrawableLeftListener != null) {
                // getCompoundDrawables returns left, top, right and bottom, so index 0 is the left
                // drawable.
                val drawLeft = compoundDrawables[0]
                // With paddingLeft 20 and a 48-pixel-wide drawable, a release at x up to 58 fires
                // the callback.
                if(drawLeft != null) {
                    // event.x is relative to this view, as is the left padding the drawable sits
                    // after. Ten pixels are trimmed from the drawable width.
                    if (event!!.x <= paddingLeft + drawLeft!!.bounds.width() - 10) {
                        SLog.i(TAG,"onTouchEvent " +  event!!.x + "," + event!!.rawX + ", left:" + left + ", totalPaddingLeft:" + totalPaddingLeft + ", width:" +drawLeft.bounds.width())
                        onDrawableLeftListener!!.invoke()
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

}
