/*
 * Retrofit endpoint for recommendations, relative to gameServer's base URL. A limit of 5 sends a
 * POST to v3/home/initSearch/5.
 */
package com.mivarex.search.net

import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface SearchGameRecommendInterface {
    @POST("v3/home/initSearch/{Limit}")
    fun fetchGameRecommendInterface(@Path("Limit") limit: Int,
                                    @Header("token") token: String?): Call<HttpResult<SearchGameRecommendData>>?
}
