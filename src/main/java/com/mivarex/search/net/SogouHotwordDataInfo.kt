package com.mivarex.search.net

import com.google.gson.annotations.SerializedName

/**
 * An entry of the hot-word feed; type "0" marks a hot word.
 */
class SogouHotwordDataInfo : HotwordBaseData() {
    @SerializedName("type")
    private val type: String? = null

    fun getType(): String? = type
}
