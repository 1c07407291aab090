package com.mivarex.search.net

import com.google.gson.annotations.SerializedName

/**
 * The game server's reply envelope; only its data is read.
 */
class HttpResult<T>(@SerializedName("Data") val data: T)
