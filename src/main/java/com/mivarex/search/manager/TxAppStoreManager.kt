/*
 * Sends one request through the app-store SDK. The request object holds search type 6 and this
 * app's package name and is serialized to JSON; the SDK's response code and result string go
 * unchanged to the caller's callback, possibly on whatever thread the SDK uses.
 */
package com.mivarex.search.manager

import com.mivarex.search.BsSearchApplication
import com.mivarex.search.utils.JsonHelp
import com.mivarex.search.utils.SLog
import com.tencent.southpole.appstore.sdk.SDKCommonCallback
import com.tencent.southpole.appstore.sdk.TXAppStoreSDK

object TxAppStoreManager{
    const val TAG = "TxAppStoreManager"

    const val APP_STORE_SEARCH_TYPE = 6

    fun fetchRecommendInstallAppReq(callback: (resp: Int, result: String?) -> Unit) {
        val json = JsonHelp.toJson(GetRecommendInstallAppReq(APP_STORE_SEARCH_TYPE,BsSearchApplication.bsSearchApplication.packageName))
        SLog.d(TAG,"fetch:$json")
        TXAppStoreSDK.sdkCommonRequest(BsSearchApplication.bsSearchApplication,
            SDKCommonCallback { resp, result ->
                callback(resp,result)
            }
            , 10009, json)
    }
}
