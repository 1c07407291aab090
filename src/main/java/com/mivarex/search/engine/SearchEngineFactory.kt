/*
 * Maps an engine type constant to one of the engine singletons, and unknown types fall back to
 * ToutiaoEngine.
 */
package com.mivarex.search.engine

import com.mivarex.search.database.SpSearchSource

object SearchEngineFactory {
    val ENGINE_TYPE_SOGOU = 0
    val ENGINE_TYPE_TOUTIAO = 1
    val ENGINE_TYPE_BAIDU = 2
    val ENGINE_TYPE_SHENMA = 3

    val ENGINE_TYPE_DEFAULT = ENGINE_TYPE_TOUTIAO

    fun createSearchEngine(type:Int): SearchEngine {
        // The type is saved before the switch, even when unknown, so a saved 7 leaves the stored
        // type differing from the ToutiaoEngine returned.
        SpSearchSource.setSpEngineType(type)
        when (type) {
            ENGINE_TYPE_SOGOU -> {
                return SogouEngine
            }
            ENGINE_TYPE_TOUTIAO -> {
                return ToutiaoEngine
            }
            ENGINE_TYPE_BAIDU -> {
                return BaiduEngine
            }
            ENGINE_TYPE_SHENMA -> {
                return ShenmaEngine
            }
            else -> {
                return ToutiaoEngine
            }
        }
    }
}
