package com.mivarex.search.profiler

import android.os.SystemClock
import com.mivarex.search.utils.SLog

/**
 * Logs the time from start() to each mark() and to stop(). start() may be called again to time
 * another run.
 */
class Profile(private val name: String) {
    @Volatile private var mStartTime = 0L
    @Volatile private var mLastTime = 0L
    @Volatile private var mStarted = false

    fun start(): Profile {
        mStartTime = SystemClock.elapsedRealtime()
        mLastTime = mStartTime
        mStarted = true
        return this
    }

    fun mark() {
        mark("")
    }

    fun mark(label: String) {
        if (!mStarted) return
        val now = SystemClock.elapsedRealtime()
        SLog.d(TAG, "$name mark $label: +${now - mLastTime}ms, ${now - mStartTime}ms since start")
        mLastTime = now
    }

    fun stop() {
        if (!mStarted) return
        mStarted = false
        SLog.d(TAG, "$name stop: ${SystemClock.elapsedRealtime() - mStartTime}ms")
    }

    companion object {
        const val TAG = "Profile"
    }
}
