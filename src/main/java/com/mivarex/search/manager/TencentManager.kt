/*
 * Wraps a singleton search SDK: the SDK is initialized when this object is first used, the first
 * engine the SDK reports becomes the active engine, keyword searches are run and their results
 * fanned out to listeners registered under a string key, and web, app-list, detail, install and
 * hot-URL screens are launched through it. Each action builds an analytics parameter map (query
 * word, source page, engine, timestamp and, for result clicks, rank and title) and turns it into
 * an event object via TencentAnalysis, which is passed to the SDK with the call. mSearchType is
 * state shared between calls: onEngineGetCallback writes it, and search logging, installApp,
 * viewAppDetailInfo and getSearchEngine read it. getSupportSearchEngine should therefore have
 * answered before those values mean anything. Most action methods first check the init flag and
 * return with no effect when it is false.
 */
package com.mivarex.search.manager

import android.content.ActivityNotFoundException
import android.content.Context
import com.mivarex.search.BsSearchApplication
import com.mivarex.search.ItemDataManager
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.item.HotAppInfo
import com.mivarex.search.ui.SearchEditText
import com.mivarex.search.utils.JunkLogUtil
import com.mivarex.search.utils.SLog
import com.tencent.southpole.negative.search.ComplexSearchDataExt
import com.tencent.southpole.negative.search.JumpMoreWebCallback
import com.tencent.southpole.negative.search.OnEngineGetCallback
import com.tencent.southpole.negative.search.SearchCallback
import com.tencent.southpole.negative.search.TSearchSDK
import com.tencent.southpole.negative.search.jce.SearchAppInfo
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import miui.app.Activity

/**
 * Implements OnEngineGetCallback so the object itself can be handed to the SDK in
 * getSupportSearchEngine.
 */
object TencentManager: OnEngineGetCallback{
    const val TAG = "TencentManager"

    /**
     * Counter behind generateRequestCode; it starts at 0 and only grows.
     */
    private var mRequestCode = 0
    /**
     * Holds 0 until onEngineGetCallback delivers a non-null engine list.
     */
    private var mSearchType = 0
    private var mItemDataManager: ItemDataManager? = null
    /**
     * Keyed by the caller's "from" name. Iteration in the search callback can therefore run while
     * entries are added or removed without a ConcurrentModificationException.
     */
    private val mSearchListenerClient = ConcurrentHashMap<String, OnSearchCallback>()

    /**
     * Runs on first access to the object, so the SDK gets the application context before any
     * method here calls it.
     */
    init {
        SLog.i(TAG, "init")
        TSearchSDK.getIns().init(BsSearchApplication.bsSearchApplication)
    }

    /**
     * Takes only the first reported engine and pushes it back to the SDK. A null list leaves the
     * current engine unchanged, and resp is only logged.
     */
    override fun onEngineGetCallback(list: List<Int>?, resp: Int) {
        if (list != null){
            SLog.i(TAG, "onEngineGetCallback: list:$list,   resp:$resp")
            mSearchType = list[0]
            setSearchEngine(mSearchType)
        }
        SLog.i(TAG, "onEngineGetCallback: list:$list,   resp:$resp")
    }

    fun setupItemDataManager(manager: ItemDataManager){
        mItemDataManager = manager
    }

    private var isInitSuccess: Boolean = true

    interface OnSearchCallback{
        fun onDataResponse(searchData : ComplexSearchDataExt?, resultCode: Int, requestCode: Int)
    }

    /**
     * A second registration with the same "from" replaces the earlier listener.
     */
    fun registerSearchCallback(callback: OnSearchCallback, from: String){
        mSearchListenerClient[from] = callback
    }

    /**
     * Removal uses the "from" key alone; the callback argument is not compared.
     */
    fun unregisterSearchCallback(callback: OnSearchCallback, from: String){
        mSearchListenerClient.remove(from)
    }

    private fun setSearchEngine(type : Int){
        SLog.i(TAG,"setSearchEngineType: $type")
        TSearchSDK.getIns().setSearchEngineType(type)
    }

    /**
     * The answer arrives asynchronously in onEngineGetCallback.
     */
    fun getSupportSearchEngine(){
        SLog.i(TAG, "getSupportSearchEngine")
        TSearchSDK.getIns().getSupportSearchEngine(this)
    }

    /**
     * Post-increment: the first call returns 0, the next 1, and so on.
     */
    fun generateRequestCode(): Int = mRequestCode++

    fun search(key: String, requestCode: Int){
        if (!isInitSuccess()){
            SLog.w(TAG, "not init success fun search!")
            return
        }
        // The SDK receives a one-element type list holding 1.
        val searchType :MutableList<Int> = ArrayList()
        searchType.add(1)
        // Only a zero resp with non-null data reaches listeners. Each listener gets the same data
        // plus the requestCode captured from this search() call, so it can match the response to
        // its request. Failures and empty results are only logged.
        val searchDataCallback = object : SearchCallback{
            override fun onDataResponse(searchData: ComplexSearchDataExt?, resp: Int) {
                if (resp == 0) {
                    if (searchData != null ) {
                        SLog.i(TAG, "onDataResponse:$requestCode, ${searchData.appList.size}")
                        // Dispatch the result to every registered listener
                        for (item in mSearchListenerClient.entries){
                            item.value.onDataResponse(searchData, resp, requestCode)
                        }
                    }else{
                        SLog.i(TAG, "search onDataResponse no search data")
                    }
                }else{
                    SLog.i(TAG, "search onDataResponse failed: $resp")
                }
            }
        }
        /*################### log#######################*/
        val paramMap : HashMap<Any, Any> = HashMap()
        // Analytics fields for this query; sourceClick marks it as an automatic query.
        paramMap["queryWord"] = key
        paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
        paramMap["sourceClick"] = TencentAnalysis.SOURCE_CLICK_AUTO
        paramMap["seName"] = mSearchType
        paramMap["curTime"] = System.currentTimeMillis()

        // The event is built before the search so it travels with the SDK request.
        val event = TencentAnalysis.getEvent(paramMap, TencentAnalysis.EVENT_STRING_SEARCH_QUERY, SpSearchSource.getSpSearchFrom())
        TSearchSDK.getIns().search(key, searchType, searchDataCallback, event)
    }

    /**
     * Logged as a query event. onBack receives the SDK's response code; if the init check fails,
     * onBack is never called.
     */
    fun jumpMoreWeb(key: String, activity: Activity, paramMap: HashMap<Any, Any>, onBack: (Int) -> Unit){
        SLog.d(TAG, "jumpMoreWeb----->")
        if (!isInitSuccess()){
            SLog.w(TAG, "not init success fun jumpMoreWeb!")
            return
        }
         val event = TencentAnalysis.getEvent(paramMap, TencentAnalysis.EVENT_STRING_SEARCH_QUERY, SpSearchSource.getSpSearchFrom())
        TSearchSDK.getIns().jumpMoreWeb(activity,key,object :JumpMoreWebCallback{
            override fun onMoreWebCallback(resp: Int) {
                onBack(resp)
            }
        }, event)
    }

    /**
     * Same SDK call as jumpMoreWeb, but the event is tagged as a search-result event instead of a
     * query event.
     */
    fun searchWebForDefault(key: String, activity: Activity, paramMap: HashMap<Any, Any>, onBack: (Int) -> Unit){
        SLog.d(TAG, "searchWebForDefault----->")
        if (!isInitSuccess()){
            SLog.w(TAG, "not init success fun searchWeb!")
            return
        }
        val event = TencentAnalysis.getEvent(paramMap, TencentAnalysis.EVENT_STRING_SEARCH_RESULT, SpSearchSource.getSpSearchFrom())
        TSearchSDK.getIns().jumpMoreWeb(activity,key,object :JumpMoreWebCallback{
            override fun onMoreWebCallback(resp: Int) {
                onBack(resp)
            }
        }, event)
    }

    /**
     * onBack(0) is reported right after the launch call, without waiting for the SDK. If that call
     * throws, onBack is skipped.
     */
    private fun jumpMoreApp(key: String, activity: Activity, paramMap: HashMap<Any, Any>, onBack: (Int) -> Unit){
        if (!isInitSuccess()){
            SLog.w(TAG, "not init success fun jumpMoreWeb!")
            return
        }
        val event = TencentAnalysis.getEvent(paramMap, TencentAnalysis.EVENT_STRING_SEARCH_RESULT, SpSearchSource.getSpSearchFrom())
        TSearchSDK.getIns().jumpMoreApp(activity,key, event)
        onBack(0)
    }

    // type: 0 = web search, 1 = game search, 2 = app search
    fun startSearchForDefault(type: Int, editText: SearchEditText,activity: Activity, paramMap: HashMap<Any, Any>, onBack: (Int) -> Unit) {
        SLog.d(TAG, "startSearchForDefault type ----> $type")
        // Types 1 and 2 take the same path and differ only in the logged icon value. Any other
        // type does nothing, and onBack is never called.
        when (type) {
            0 -> {
                searchWebForDefault(editText.text.toString(),activity, paramMap){onBack(it)}
                JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK,JunkLogUtil.KEY_ICON_URL,JunkLogUtil.VALUE_ICON_CLICK_WEB)
            }
            1 -> {
                try {
                    // Writes into the caller's map, so the caller sees the added key afterwards.
                    paramMap["resultCategory"] = TencentAnalysis.RESULT_CATEGORY_SEARCH_APP
                    jumpMoreApp(editText.text.toString(),activity, paramMap, onBack)
                    JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK,JunkLogUtil.KEY_ICON_URL,JunkLogUtil.VALUE_ICON_CLICK_GAME)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            2 -> {
                try {
                    paramMap["resultCategory"] = TencentAnalysis.RESULT_CATEGORY_SEARCH_APP
                    jumpMoreApp(editText.text.toString(),activity, paramMap, onBack)
                    JunkLogUtil.collectUserData(JunkLogUtil.EVENT_ICON_CLICK,JunkLogUtil.KEY_ICON_URL,JunkLogUtil.VALUE_ICON_CLICK_APP)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The query word comes from the global BsSearchApplication.searchText, not from a parameter.
     * index is logged as the result rank.
     */
    fun installApp(app: SearchAppInfo, activityContext: Activity, index: Int){
        if (!isInitSuccess()){
            SLog.w(TAG, "not init success fun installApp!")
            return
        }
        /*################### log#######################*/
        val paramMap : HashMap<Any, Any> = HashMap()
        paramMap["queryWord"] = BsSearchApplication.searchText
        paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
        paramMap["seName"] = mSearchType
        paramMap["curTime"] = System.currentTimeMillis()
        paramMap["resultCategory"] = TencentAnalysis.RESULT_CATEGORY_RECOMMEND
        paramMap["resultRank"] = index
        paramMap["title"] = app.appName
        paramMap["details"] = app.pkgName
        // The install-specific call-resource constant separates this event from the detail view in
        // viewAppDetailInfo.
        val callResourceEvent = TencentAnalysis.getCallResourceEvent(paramMap, TencentAnalysis.EVENT_STRING_SEARCH_RESULT, SpSearchSource.getSpSearchFrom(), TencentAnalysis.CALL_RESOURCE_INSTALL_APP_RESULT)
        TSearchSDK.getIns().installApp(activityContext, app, callResourceEvent)
    }

    /**
     * Builds the same fields as installApp but logs the view-detail call-resource constant.
     */
    fun viewAppDetailInfo(app: SearchAppInfo, context: Context, index: Int){
        if (!isInitSuccess()){
            SLog.w(TAG, "not init success fun viewAppDetailInfo!")
            return
        }
        /*################### log#######################*/
        val paramMap : HashMap<Any, Any> = HashMap()
        paramMap["queryWord"] = BsSearchApplication.searchText
        paramMap["sourcePageId"] = SpSearchSource.getSpSearchFrom()
        paramMap["seName"] = mSearchType
        paramMap["curTime"] = System.currentTimeMillis()
        paramMap["resultCategory"] = TencentAnalysis.RESULT_CATEGORY_RECOMMEND
        paramMap["resultRank"] = index
        paramMap["title"] = app.appName
        paramMap["details"] = app.pkgName
        val callResourceEvent = TencentAnalysis.getCallResourceEvent(paramMap, TencentAnalysis.EVENT_STRING_SEARCH_RESULT, SpSearchSource.getSpSearchFrom(), TencentAnalysis.CALL_RESOURCE_VIEW_APP_RESULT)
        TSearchSDK.getIns().viewAppDetailInfo(context, app, callResourceEvent)
    }

    /**
     * When isMainPage is false, appInfo must be non-null, or the !! below throws a
     * NullPointerException.
     */
    fun viewUrlForHot(context: Context, url: String, index: Int, appInfo: HotAppInfo?, isMainPage: Boolean){
        if (!isInitSuccess()){
            SLog.w(TAG, "not init success fun viewAppDetailInfo!")
            return
        }
        /*################### log#######################*/
        val paramMap : HashMap<Any, Any> = HashMap()
        paramMap["recommendName"] = 6.toString()
        paramMap["clickOption"] = if (isMainPage) 1 else 0
        paramMap["curTime"] = System.currentTimeMillis()
        // Logged as 1-based, so index 0 is recorded as 1.
        paramMap["displayNum"] = index +1
        // On the main page, fixed package and name values are logged instead of appInfo.
        paramMap["pkgName"] = if (isMainPage)  "com.tencent.southpole.appstore" else  appInfo!!.pkgName
        paramMap["appName"] = if (isMainPage) "应用市场" else appInfo!!.name
        SLog.v(TAG, "viewUrlForHot  paramMap:$paramMap")
        // The call-resource constant is chosen by isMainPage: the "more hot app" one for the main
        // page, the "view hot app" one otherwise.
        val callResourceEventForHot = TencentAnalysis.getCallResourceEventForHot(paramMap, TencentAnalysis.EVENT_STRING_CLICK_HOT, if (isMainPage) TencentAnalysis.CALL_RESOURCE_MORE_HOT_APP else TencentAnalysis.CALL_RESOURCE_VIEW_HOT_APP)
        SLog.v(TAG, "viewUrlForHot  event:$callResourceEventForHot")
        TSearchSDK.getIns().viewUrl(context, url, callResourceEventForHot)
    }

    /**
     * Returns 0 until the engine callback has delivered a list.
     */
    fun getSearchEngine(): Int = mSearchType

    private fun isInitSuccess(): Boolean{
        return isInitSuccess
    }
}
