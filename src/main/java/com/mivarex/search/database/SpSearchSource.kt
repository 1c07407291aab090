package com.mivarex.search.database

import com.mivarex.search.engine.SearchEngineFactory

/**
 * Persisted search settings. Every read or write goes straight to shared preferences.
 */
object SpSearchSource{
    private const val ENGINE_TYPE = "type_engine"
    private const val PERMISSION_CLICK = "permission_click"
    private const val SEARCH_FROM = "search_from"

    @JvmStatic
    var spEngineType by SpDelegates(ENGINE_TYPE, SearchEngineFactory.ENGINE_TYPE_DEFAULT)
    @JvmStatic
    var spNetPermission by SpDelegates(PERMISSION_CLICK, false)
    @JvmStatic
    var spSearchFrom by SpDelegates(SEARCH_FROM, 4)
}
