package com.mivarex.search.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * diskIO runs tasks one at a time on one background thread, in the order given; mainThread posts
 * them to the main looper.
 */
class CoreExecutors {
    val diskIO: Executor = Executors.newSingleThreadExecutor()
    val mainThread: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
