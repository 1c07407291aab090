/*
 * Declares what the main search screen offers other code. This covers its resources, handler and
 * preferences, and jumps to apps, the app store, contacts, calls, SMS, and hotword or history
 * URLs. It also covers the Tencent app and more-results actions, hiding the keyboard, updating the
 * search text, and the item data and search managers.
 */
package com.mivarex.search

import android.content.res.Resources
import android.os.Handler
import com.mivarex.search.item.AppData
import com.mivarex.search.item.ContactData
import com.mivarex.search.item.HotAppInfo
import com.mivarex.search.database.SharedPreferencesHelper
import com.tencent.southpole.negative.search.jce.SearchAppInfo

interface MainActivityApi {
    fun getActivityResources() : Resources
    fun gotoApp(data: AppData, index:Int)
    fun gotoAppStoreMainPage(from: Int)
    fun jumpAppStoreForApp(data: HotAppInfo, index: Int)
    fun startAppByPackName(pkgName: String)
    fun dialOneCall(contacts: List<ContactData>?, index: Int)
    fun sendOneSms(contacts: List<ContactData>?, index: Int)
    fun gotoContactInfo(contactId: Int, index: Int)
    fun gotoAppForTencent(data: SearchAppInfo, type: Int, index: Int)
    fun startSearchForDefault(type: Int)
    fun clickMoreEventForTencent(category: Int)
    fun gotoHotwordUrl(label: String, url: String, index: Int): Boolean
    fun gotoHistoryUrl(label: String, index: Int): Boolean
    fun getSharePreferencesHelper(filename: String): SharedPreferencesHelper
    fun showClearHistoryDialog(listener: HistoryDialogFragment.Listener)
    fun getMainHandler() : Handler
    fun setSearchText(searchText: String)
    fun hideInputKeyboard()
    /**
     * Both manager getters are nullable, so callers must cope with a screen that has none.
     */
    fun getItemDataManager(): ItemDataManager?
    fun getSearchManager(): SearchManager?
}
