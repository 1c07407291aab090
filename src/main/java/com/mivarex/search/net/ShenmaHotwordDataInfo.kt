package com.mivarex.search.net

/**
 * An entry of Shenma's hot API.
 */
class ShenmaHotwordDataInfo : HotwordBaseData()
