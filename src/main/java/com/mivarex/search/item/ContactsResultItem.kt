/*
 * Runs a phone-number filter query on the contacts provider in the background and feeds the
 * results into the contacts list of the search screen. queryContacts builds a filter URI from the
 * typed key and starts an asynchronous query through a lazily created handler. When the query
 * completes, the handler passes the cursor back to onQueryCompleted, which groups phone rows by
 * contact id and pushes them to the adapter set through setContactsResultListItemAdapter.
 * searchState, lastSearchKey and lastSearchFrom track the running query between these calls.
 * Clicks on list rows go through ContactItemClickListener to the main activity API.
 */
package com.mivarex.search.item

import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log
import android.view.View
import com.mivarex.search.BsSearchApplication
import com.mivarex.search.ItemDataManager
import com.mivarex.search.R
import com.mivarex.search.profiler.GuardingProfiler
import com.mivarex.search.profiler.Profile
import com.mivarex.search.profiler.Profilers
import com.mivarex.search.utils.AppLockHelper
import com.mivarex.search.utils.SLog
import java.lang.ref.WeakReference

class ContactsResultItem(manager: ItemDataManager) : ResultBaseItem(manager) {

    companion object {
        const val TAG = "ContactsResultItem"

        const val CONTACTS_PACKAGE_NAME = "com.android.contacts"

        const val MMS_SEARCH_MSG = 11
        const val CONTACT_SEARCH_MSG = 21

        /**
         * Receives query results on the thread that created it and routes them by token. It holds
         * the item only through a weak reference, so a pending query does not keep the item alive.
         */
        private class MyAsyncQueryHandler(cr: ContentResolver?, item: ContactsResultItem)
            : AsyncQueryHandler(cr) {
            private var contactsResultItem: WeakReference<ContactsResultItem>
            /**
             * One profile per handler: it is started in startQuery, then marked and stopped in
             * onQueryComplete. Every query made through this handler reuses the same profile.
             */
            private var profile: Profile

            init {
                contactsResultItem = WeakReference(item)
                profile = Profilers.instance().guard().create("ContactQuery")
            }

            override fun startQuery(token: Int, cookie: Any?, uri: Uri?, projection: Array<String>?,
                                    selection: String?, selectionArgs: Array<String>?, orderBy: String?) {
                profile.start()

                super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy)
            }

            override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
                super.onQueryComplete(token, cookie, cursor)

                Log.i(TAG, "onQueryComplete  $token ${cursor?.count}")

                profile.mark("onQueryComplete")

                when (token) {
                    MMS_SEARCH_MSG -> {
                        // Only walks through the rows; the results are not used.
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                while (cursor.moveToNext()) {
                                }
                            }
                            cursor.close()
                        }
                    }
                    // The cursor is handed over to onQueryCompleted, which closes it; with the item
                    // gone it is closed here.
                    CONTACT_SEARCH_MSG -> {
                        if (cursor != null) {
                            val item = contactsResultItem.get()
                            if (item != null) item.onQueryCompleted(cursor) else cursor.close()
                        }
                    }

                }

                profile.stop()
            }
        }
    }

    /**
     * Created on the first query, so the content resolver is only read once a search starts. The
     * same handler then serves every later query.
     */
    private val queryHandler: MyAsyncQueryHandler by lazy {
        MyAsyncQueryHandler(BsSearchApplication.bsSearchApplication.contentResolver, this)
    }

    private val mProfilers: GuardingProfiler = Profilers.instance().guard()


    /**
     * Column order matters here. onQueryCompleted reads the contact id at index 0 and finds each
     * other column by its position in this array, which is also its position in the returned
     * cursor.
     */
    private val contactProjection = arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY)

    override fun getCategoryLeftTitle(): String {
        return itemDataManager.getActivityResources()
                .getString(R.string.category_contacts_result)
    }

    override fun getCategoryRightTitle(): String {
        return itemDataManager.getActivityResources().getString(R.string.category_more)
    }

    private var mListItemAdapter: ContactsResultItemViewBinder.ContactListAdapter? = null

    /**
     * The key becomes the last path segment of the phone filter URI; for example, key "ann" gives
     * CONTENT_FILTER_URI/ann. The from value is only recorded in lastSearchFrom.
     */
    public fun queryContacts(context: Context, key: String, from: String) {
        SLog.v(TAG, "queryContacts  $key  $from")
        // With the contacts app locked, the list is emptied and hidden, and no query is started.
        if (AppLockHelper.isAppLocked(context, CONTACTS_PACKAGE_NAME)) {
            clearListAdapter();
            return
        }

        if (searchState == SearchState.SEARCHING && key == lastSearchKey && lastSearchFrom != from) {
            SLog.v(TAG, "queryContacts " + key + " is on going already!")
            return
        }

        // Recorded before the query starts, so a later call can see that a search is in progress.
        // onQueryCompleted sets the state back to IDLE.
        lastSearchKey = key
        lastSearchFrom = from
        searchState = SearchState.SEARCHING

        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI.buildUpon()
                .appendPath(key).build()
        queryHandler.startQuery(CONTACT_SEARCH_MSG, null, uri, contactProjection,
                null, null, null)
    }

    /**
     * Shorthand that tags the search as coming from "edit".
     */
    public fun queryContacts(context: Context, word: String) {
        queryContacts(context, word, "edit")
    }

    var listener: ContactItemClickListener = ContactItemClickListener()

    /**
     * Runs on the handler's thread with a cursor this method now owns. cursor.use closes it on
     * every path, including the branches that only clear the list.
     */
    fun onQueryCompleted(cursor: Cursor) {
        searchState = SearchState.IDLE
        cursor.use {
            if (cursor.moveToFirst() && cursor.count > 0) {
                // Rows grouped by contact id, at most 20 contacts
                val contacts = mutableMapOf<Int, MutableList<ContactData>>()
                // For example, rows for ids 7, 7 and 9 give {7: [two rows], 9: [one row]}. The map
                // keeps first-seen order, so the list follows the provider's row order.
                do {
                    val id = cursor.getInt(0)
                    val data = ContactData(id)
                    data.displayName =
                            cursor.getString(contactProjection.indexOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    data.phoneNumber =
                            cursor.getString(contactProjection.indexOf(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    data.photoUri =
                            cursor.getString(contactProjection.indexOf(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                                    ?: ""
                    data.photoThumbUri =
                            cursor.getString(contactProjection.indexOf(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))
                                    ?: ""
                    data.lookup =
                            cursor.getString(contactProjection.indexOf(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY))
                                    ?: ""

                    if (contacts.containsKey(id)) {
                        contacts[id]!!.add(data)
                    } else {
                        val list: MutableList<ContactData> = mutableListOf()
                        list.add(data)
                        contacts[id] = list
                    }
                } while (cursor.moveToNext() && contacts.size < 20)

                if (contacts.isNotEmpty()) {
                    // Without an adapter, the results are dropped and the root view's visibility
                    // is left as it was.
                    mListItemAdapter?.let {
                        val datas = mutableListOf<List<ContactData>>()
                        for (contact in contacts) {
                            datas.add(contact.value)
                        }
                        it.updateContactList(datas)
                        it.notifyDataSetChanged()
                        setItemRootViewVisibility(true)
                    }
                } else {
                    clearListAdapter()
                }
            } else {
                clearListAdapter()
            }
        }
    }

    /**
     * Hides the item first, then gives the adapter null as its new contact list and refreshes it.
     */
    private fun clearListAdapter() {
        setItemRootViewVisibility(false)
        mListItemAdapter?.let {
            it.updateContactList(null)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Must be set before results arrive, since onQueryCompleted and clearListAdapter leave the
     * list untouched while no adapter is set.
     */
    public fun setContactsResultListItemAdapter(adapter: ContactsResultItemViewBinder.ContactListAdapter) {
        mListItemAdapter = adapter
    }

    fun gotoContactInfo(contactId: Int, index: Int) {
        itemDataManager.getMainActivityApi().gotoContactInfo(contactId, index)
    }

    fun dialOneCall(contacts: List<ContactData>?, index: Int) {
        itemDataManager.getMainActivityApi().dialOneCall(contacts, index)
    }

    fun sendOneSms(contacts: List<ContactData>?, index: Int) {
        itemDataManager.getMainActivityApi().sendOneSms(contacts, index)
    }

    fun onTencentMoreClick(category: Int) {
        itemDataManager.getMainActivityApi().clickMoreEventForTencent(category)
    }

    override fun statsResultCollect() {
        super.statsResultCollect()
    }

    /**
     * True only when an adapter is set and it holds at least one item.
     */
    override fun hasSearchResult(): Boolean {
        return mListItemAdapter?.let {
            return it.itemCount > 0
        } ?: let {
            return false
        }
    }

    /**
     * Declared as an inner class, so each listener forwards to the ContactsResultItem that created
     * it. The view argument is not used by any of its methods.
     */
    inner class ContactItemClickListener {
        fun onDialButtonClick(v: View?, contacts: List<ContactData>?, index: Int) {
            dialOneCall(contacts, index)
        }

        fun onSmsButtonClick(v: View?, contacts: List<ContactData>?, index: Int) {
            sendOneSms(contacts, index)
        }

        fun onDefaultClick(v: View?, contacts: List<ContactData>?, index: Int) {
            // Every row in the list has the same contactId, so the first row identifies the
            // contact.
            gotoContactInfo(contacts!![0].contactId, index)
        }

        fun onTencentMoreClick(category: Int) {
            this@ContactsResultItem.onTencentMoreClick(category)
        }
    }

}
