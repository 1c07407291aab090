/*
 * Base for search engines: each subclass reports a type constant, builds search and hotword URLs,
 * and fetches hotwords asynchronously, reporting results or failures through mHotwordsCallback,
 * which setHotwordsCallback must fill before requestHotword.
 */
package com.mivarex.search.engine

/**
 * 搜索引擎基类
 */
abstract class SearchEngine(private val mSearchEngineName: String) {
    var mHotwordsCallback: HotwordsCallback? = null

    open fun getEngineType(): Int {
        return SearchEngineFactory.ENGINE_TYPE_DEFAULT
    }

    fun getEngineString(): String {
        // Any type not matched above, including the default type, gets the last label.
        return when {
            getEngineType() == SearchEngineFactory.ENGINE_TYPE_BAIDU -> "百度"
            getEngineType() == SearchEngineFactory.ENGINE_TYPE_SHENMA -> "神马"
            getEngineType() == SearchEngineFactory.ENGINE_TYPE_SOGOU -> "搜狗"
            else -> "头条搜索"
        }
    }

    abstract fun buildSearchUrl(searchKey: String): String
    abstract fun buildHotwordUrl(hotKey: String): String

    abstract fun requestHotword()

    fun setHotwordsCallback(callback: HotwordsCallback) {
        this.mHotwordsCallback = callback
    }

    interface HotwordsCallback {
        fun onHotwordsCallback(hotwords: List<Any>)
        fun onFailed(reason: Int, t: Throwable)
    }
}
