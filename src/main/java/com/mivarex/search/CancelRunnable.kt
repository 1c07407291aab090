/*
 * Runnable that finishes the activity held by the given search listener.
 */
package com.mivarex.search

class CancelRunnable(private val listener: SearchClickListener) : Runnable {

    override fun run() {
        listener.activity?.finish()
    }

}
