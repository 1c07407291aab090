package com.mivarex.search.profiler

/**
 * Makes guarded profiles: one that was not started ignores mark() and stop().
 */
class GuardingProfiler {
    fun create(name: String): Profile = Profile(name)
}
