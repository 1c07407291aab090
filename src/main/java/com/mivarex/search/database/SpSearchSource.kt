/*
 * Keeps the search engine type, the network-permission click flag and the search source as
 * preferences, backed by SpDelegates. The @JvmStatic accessors give Java callers static getters
 * and setters.
 */
package com.mivarex.search.database

import com.mivarex.search.engine.SearchEngineFactory

object SpSearchSource{
    private const val ENGINE_TYPE = "type_engine"
    private const val PERMISSION_CLICK = "permission_click"
    private const val SEARCH_FROM = "search_from"

    private var engineType by SpDelegates(ENGINE_TYPE, SearchEngineFactory.ENGINE_TYPE_DEFAULT)
    private var netPermission by SpDelegates(PERMISSION_CLICK, false)
    /**
     * Reads return 4 until a value is set.
     */
    private var searchFrom by SpDelegates(SEARCH_FROM, 4)

    @JvmStatic fun getSpEngineType() = engineType
    @JvmStatic fun setSpEngineType(type: Int) { engineType = type }
    @JvmStatic fun getSpNetPermission() = netPermission
    @JvmStatic fun setSpNetPermission(click: Boolean) { netPermission = click }
    @JvmStatic fun getSpSearchFrom() = searchFrom
    @JvmStatic fun setSpSearchFrom(from: Int) { searchFrom = from }
}
