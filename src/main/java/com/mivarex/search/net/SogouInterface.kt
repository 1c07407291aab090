/*
 * Retrofit GET for the hot-word list, with the map's entries sent as query parameters.
 */
package com.mivarex.search.net

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface SogouInterface {
    @GET("hotwords")
    fun getHotwords(@QueryMap map: Map<String, String>): Call<List<SogouHotwordDataInfo>>
}
