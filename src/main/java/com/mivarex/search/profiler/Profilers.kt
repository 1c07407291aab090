/*
 * Holds a single GuardingProfiler for the process, reached through instance().guard(), so all
 * callers share it.
 */
package com.mivarex.search.profiler

/**
 * Entry to the timing profilers.
 */
class Profilers private constructor() {
    private val mGuarding = GuardingProfiler()

    fun guard(): GuardingProfiler = mGuarding

    companion object {
        private val sInstance = Profilers()

        @JvmStatic
        fun instance(): Profilers = sInstance
    }
}
