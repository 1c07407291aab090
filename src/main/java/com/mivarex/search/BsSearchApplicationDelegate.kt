/*
 * Runs process startup inside a profiled span. After the base onCreate it publishes itself into
 * the static holder and, in the Tencent variant, sets up the common parameters. It then creates
 * the shared executors and opens the history database, whose DAO it also publishes. Code that
 * reads those static fields depends on this having run first.
 */
package com.mivarex.search

import android.util.Log
import com.mivarex.search.database.DBHelper
import com.mivarex.search.database.HistoryDatabase
import com.mivarex.search.profiler.Profilers
import com.mivarex.search.utils.CoreExecutors
import com.mivarex.search.utils.Helper
import com.tencent.southpole.negative.common.CommonPara
import miui.external.ApplicationDelegate

class BsSearchApplicationDelegate : ApplicationDelegate() {
    private val mProfilers = Profilers.instance().guard()

    override fun onCreate() {
        // The span is marked once super.onCreate returns and stopped at the end of the method.
        val profile = mProfilers.create("Application.onCreate").start()
        super.onCreate()
        profile.mark("super.onCreate finish")
        Log.d(TAG, "onCreate() called")
        BsSearchApplication.bsSearchApplication = this
        if (Helper.isTencentVersion()) {
            Log.i(TAG, "onCreate() CommonPara.initPara")
            CommonPara.initPara(this)
        }
        BsSearchApplication.coreExecutors = CoreExecutors()

        val db = DBHelper.provider(this, HistoryDatabase::class.java, "history_data")
        BsSearchApplication.historyDataDao = db.historyDataDao()

        profile.stop()
     }

    companion object {
        const val TAG = "BsSearchApplicationDelegate"
    }

}
