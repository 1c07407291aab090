/*
 * Hands application startup to a delegate and keeps process-wide static state. The delegate,
 * executors and history DAO are lateinit and are set in the delegate's onCreate, so reading them
 * earlier throws.
 */
package com.mivarex.search

import com.mivarex.search.database.HistoryDataDao
import com.mivarex.search.utils.CoreExecutors
import miui.external.Application
import miui.external.ApplicationDelegate

class BsSearchApplication : Application() {

    override fun onCreateApplicationDelegate(): ApplicationDelegate {
        return BsSearchApplicationDelegate()
    }

    companion object {
        const val TAG = "BsSearchApplication"
        var searchText : String = "default"
        lateinit var bsSearchApplication: BsSearchApplicationDelegate
        lateinit var coreExecutors: CoreExecutors
        lateinit var historyDataDao : HistoryDataDao
    }



}
