/*
 * Recommendation reply payload: a title, a game list and hot words, filled by Gson by key name.
 */
package com.mivarex.search.net

data class SearchGameRecommendData(
        val Title: String,
        val Games: List<GameRecommendDataBean>,
        val HotWords: List<String>
)
