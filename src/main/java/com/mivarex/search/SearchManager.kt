/*
 * Forwards hotword requests to the currently assigned, replaceable search engine.
 */
package com.mivarex.search

import com.mivarex.search.engine.SearchEngine

class SearchManager(
        var searchEngine: SearchEngine
){

    fun requestHotwords() {
        searchEngine.requestHotword()
    }
}
