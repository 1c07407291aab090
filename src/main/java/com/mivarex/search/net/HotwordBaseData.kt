package com.mivarex.search.net

import com.google.gson.annotations.SerializedName

/**
 * A hot word with its link, as the hot-word feeds send it.
 */
open class HotwordBaseData(
        @SerializedName("title") val hotwordTitle: String = "",
        @SerializedName("url") val hotwordUrl: String = "") {

    override fun toString(): String = "HotwordBaseData(hotwordTitle=$hotwordTitle, hotwordUrl=$hotwordUrl)"
}
