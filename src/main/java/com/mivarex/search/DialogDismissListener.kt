/*
 * Single shared click handler that dismisses the dialog it is attached to.
 */
package com.mivarex.search

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
