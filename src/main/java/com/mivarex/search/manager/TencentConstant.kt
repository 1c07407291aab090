package com.mivarex.search.manager

/*
* 腾讯相关的Constants类
* */
object TencentConstant {
    /**
     * Stage codes 0..2 must stay distinct from one another.
     */
    const val BETASUBSTATUS_PUB = 0  //正式版
    const val BETASUBSTATUS_BETA = 1 //公测版
    const val BETASUBSTATUS_PRED = 2 //预生产

    const val SEARCH_ENGINE_TYPE_SOGOU = 0//搜狗

}
