/*
 * Retrofit endpoint that POSTs a search key as a path segment and returns matching games.
 */
package com.mivarex.search.net

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface SearchNetInterface {
    @POST("v3/search/app/{Key}")
    fun searchOnlineApp(@Path("Key") key: String): Call<HttpResult<SearchGameRecommendData>>
}
