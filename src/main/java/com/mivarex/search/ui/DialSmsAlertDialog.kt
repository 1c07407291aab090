/*
 * Builds a single-choice alert dialog that lists the phone numbers of the given contacts and
 * passes the tapped number to itemClickListener. create copies each contact's phoneNumber into
 * dialogItems. The inner DialogListAdapter reads that same list for its row count and row text, so
 * a click index always points at the number shown in that row. create must run before show or
 * dismiss, because until then mAlertDialog is null and those calls do nothing.
 */
package com.mivarex.search.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mivarex.search.R
import com.mivarex.search.item.ContactData
import com.mivarex.search.utils.SLog

import miui.app.AlertDialog

class DialSmsAlertDialog {
    /**
     * Set in create and used by the adapter to inflate rows; reading it before create throws
     * because it is lateinit.
     */
    lateinit var mContext: Context
    var itemClickListener: ((String) -> Unit)? = null
    private var mAlertDialog: AlertDialog? = null
    var dialogItems = ArrayList<String>()
    fun create(context: Context, title: String, contacts: List<ContactData>?): AlertDialog? {
        // A null or empty contact list returns null without building a dialog.
        if (contacts == null || contacts!!.size < 1) {
            return null
        }
        for (contact in contacts!!) {
            dialogItems.add(contact.phoneNumber)
        }

        mContext = context
        SLog.i(TAG, "OnClickListener  " + dialogItems.size)
        if (dialogItems.isEmpty()) {
            return null
        }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        // Row 0 starts checked. A tap passes its position as which, and that position indexes
        // dialogItems just as the adapter does. The dialog then closes.
        builder.setSingleChoiceItems(DialogListAdapter(), 0) { dialog, which ->
            SLog.i(TAG, "setSingleChoiceItems  " + dialog + ", " + which)
            if (itemClickListener != null && which >= 0) {
                itemClickListener!!(dialogItems[which]);
            }

            dialog?.dismiss()
        }

        builder.setNegativeButton(R.string.dialog_cancel) { dialog, which ->
            SLog.i(TAG, "onNegativeButton  " + dialog + ", " + which)
        }
        builder.setOnDismissListener {
            SLog.i(TAG, "onDismissed  " + it)
        }

        // Keeps the built dialog so that show and dismiss can act on it later.
        mAlertDialog = builder.create()
        return mAlertDialog
    }

    fun show() {
        mAlertDialog?.show()
    }

    fun dismiss() {
        mAlertDialog?.dismiss()
    }

    inner class DialogListAdapter : BaseAdapter() {
        override fun getView(position: Int, v: View?, parent: ViewGroup?): View {
            var view = v
            // Rows are inflated only when no recycled view is offered. A reused row keeps its
            // layout and gets only new text.
            if (view == null) {
                view = View.inflate(mContext, R.layout.dial_sms_dialog_list_item, null);
            }
            val textView: TextView = view!!.findViewById(R.id.dialog_number)
            textView.text = dialogItems[position]

            return view
        }

        override fun getItem(position: Int): Any {
            return dialogItems[position]
        }

        /**
         * Positions double as item ids.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return dialogItems.size
        }

    }

    companion object {
        const val TAG = "DialSmsAlertDialog"
    }

}
