/*
 * Builds analytics events for the search screen and hands them to EventUtil for reporting. Each
 * event carries an eid, one of two event names ("search" or the hot-page name) and a JSON string
 * of parameters built from a HashMap, whose key order is therefore unspecified. The report*
 * methods build and send in one call. The get*Event methods only build, so the caller must send
 * the result itself, for example through reportNormalEvent. The exit and hot-word reports read the
 * current search engine and the stored search source at call time, so they record whatever state
 * holds at that moment.
 */
package com.mivarex.search.manager

import android.content.Context
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.utils.SLog
import com.tencent.southpole.negative.common.eventreport.Event
import com.tencent.southpole.negative.common.eventreport.EventUtil
import org.json.JSONObject

object TencentAnalysis {
    const val TAG:String = "TencentAnalysis"


    /**
     * Trigger codes 0–2; SOURCE_CLICK_HOT_WORD further down continues the sequence with 3.
     */
    const val SOURCE_CLICK_AUTO:Int = 0
    const val SOURCE_CLICK_BUTTON = 1
    const val SOURCE_CLICK_HISTORY = 2

    //搜索结果点击
    const val EVENT_STRING_SEARCH_RESULT = "click_search_result"
    //搜索退出
    const val EVENT_STRING_SEARCH_QUIT = "click_search_quit"
    //搜索本身
    const val EVENT_STRING_SEARCH_QUERY = "click_search"
    //搜索引擎页
    const val EVENT_STRING_SEARCH_PAGE = "search_page"


    const val EVENT_STRING_SHOW_HOT_LIST = "show_hot_search_list"
    const val EVENT_STRING_SHOW_HOT = "show_recommend"
    const val EVENT_STRING_CLICK_HOT = "click_recommend"
    const val EVENT_CLICK_MORE_RECOMMEND = "click_more_recommend"

    /**
     * Category codes are not contiguous: 3 is absent, so the highest value is 5.
     */
    const val RESULT_CATEGORY_LOCAL_APP:Int = 0
    const val RESULT_CATEGORY_RECOMMEND:Int = 1
    const val RESULT_CATEGORY_CONTACT:Int = 2
    const val RESULT_CATEGORY_WEBSITE:Int = 4
    const val RESULT_CATEGORY_SEARCH_APP:Int = 5

    /**
     * "search" tags the query, result, quit, page-entry and more-recommend events; EVENT_NAME_HOT
     * tags the hot-list and recommend-show events and getCallResourceEventForHot.
     */
    const val EVENT_NAME:String = "search"
    const val EVENT_NAME_HOT:String = "Desktop_Hiboard_Search_Page"


    const val SOURCE_CLICK_HOT_WORD:Int = 3


   /**
    * reportExitEvent sends its exitType unchanged as exitWay, so a value outside 0–4 is reported
    * as given.
    */
   const val EXIT_KEY_CANCEL:Int = 0//点击图标X退出
   const val EXIT_BACK_FULL_SCREEN:Int = 1//全面屏上返回，全面屏接收导航条事件
   const val EXIT_HOME_FULL_SCREEN:Int = 2//全面屏上home,全面屏接收导航条事件
   const val EXIT_HOME_NAV:Int = 3//非全面屏，home
   const val EXIT_BACK_NAV:Int = 4//非全面屏返回

   /**
    * These strings reach Event.Builder.setCallingSource through the callResource parameter of the
    * two getCallResource* builders.
    */
   const val CALL_RESOURCE_VIEW_APP_RESULT:String = "0" //搜索页浏览次数
   const val CALL_RESOURCE_INSTALL_APP_RESULT:String = "1" //九宫格页面安装应用
   const val CALL_RESOURCE_VIEW_HOT_APP:String = "2" //热词或热门应用卡片浏览次数
   const val CALL_RESOURCE_MORE_HOT_APP:String = "3" //更多热门应用浏览次数

   /**
    * Sends an already-built Event unchanged; the log line shows only its eid, not its parameters.
    */
   fun reportNormalEvent(context: Context, event: Event) {
       SLog.d(TAG, "reportNormalEvent "+event.eid)
       EventUtil.report(context,event)
   }

    /**
     * The source page goes into the JSON parameters here, not through setSourcePageId. curTime is
     * sent as a string of epoch milliseconds.
     */
    fun reportEnterEvent(context: Context, from: Int) {
        val map = HashMap<String,Any>()
        map["sourcePageId"] = from
        map["curTime"] = System.currentTimeMillis().toString()
        val params = JSONObject(map).toString()
        SLog.d(TAG , "reportEnterEvent:$params")
        val event = Event.Builder()
                .setEid(EVENT_STRING_SEARCH_PAGE)
                .setEventName(EVENT_NAME)
                .setParam(params)
                .build()
        EventUtil.report(context,event)
    }

    /**
     * The word is sent as given, so an empty query is reported as an empty queryWord.
     */
    fun reportExitEvent(context: Context,word:String,exitType:Int) {
        val map = HashMap<String,Any>()
        map["queryWord"] = word
        map["seName"] = TencentManager.getSearchEngine()
        map["sourcePageId"] = SpSearchSource.getSpSearchFrom()
        map["curTime"] = System.currentTimeMillis().toString()
        map["exitWay"] = exitType
        val params = JSONObject(map).toString()
        SLog.d(TAG , "reportExitEvent:$params")
        val event = Event.Builder()
                .setEid(EVENT_STRING_SEARCH_QUIT)
                .setEventName(EVENT_NAME)
                .setParam(params)
                .build()
        EventUtil.report(context,event)
    }

    /**
     * The caller supplies the parameters already serialised, so this method neither checks nor
     * changes their format.
     */
    fun reportSearchEvent(context:Context,params:String) {
        SLog.d(TAG,"reportSearchEvent:$params")
        val event = Event.Builder().setEid(EVENT_STRING_SEARCH_QUERY)
                .setEventName(EVENT_NAME)
                .setParam(params)
                .build()
        EventUtil.report(context,event)
    }

    fun reportSearchResultEvent(context: Context,params: String){
        SLog.d(TAG,"reportSearchResultEvent:"+params)

        val event = Event.Builder().setEid(EVENT_STRING_SEARCH_RESULT)
                .setEventName(EVENT_NAME)
                .setParam(params)
                .build()
        EventUtil.report(context,event)
    }

    /**
     * Returns the event without reporting it. sourcePageId is set on the builder as a decimal
     * string, for example 2 becomes "2", and it is added to the parameters only if paramMap
     * already contains it.
     */
    fun getEvent(paramMap:HashMap<Any,Any>,eventString:String,sourcePageId:Int):Event{
        val params= JSONObject(paramMap).toString()
        SLog.d(TAG, "eventString:$eventString"+"---"+"getEvent:$params")

        return  Event.Builder().setEid(eventString)
                .setEventName(EVENT_NAME)
                .setParam(params)
                .setSourcePageId(sourcePageId.toString())
                .build()

    }

    /**
     * Same as getEvent, with the calling source attached as well, for example
     * CALL_RESOURCE_VIEW_APP_RESULT, which is "0".
     */
    fun getCallResourceEvent(paramMap:HashMap<Any,Any>,eventString:String,sourcePageId:Int,callResource:String):Event{
        val  params= JSONObject(paramMap).toString()
        SLog.d(TAG, "eventString:$eventString"+"---"+"getCallResourceEvent:$params")

        return  Event.Builder().setEid(eventString)
                .setEventName(EVENT_NAME)
                .setCallingSource(callResource)
                .setParam(params)
                .setSourcePageId(sourcePageId.toString())
                .build()

    }

    /**
     * Uses the hot-page event name and sets no source page id, unlike the other two builders.
     */
    fun getCallResourceEventForHot(paramMap:HashMap<Any,Any>,eventString:String,callResource: String):Event{
        val params=JSONObject(paramMap).toString()
        SLog.d(TAG, "eventString:$eventString"+"---"+"getCallResourceEventForHot:$params")
        return Event.Builder().setEid(eventString)
                .setEventName(EVENT_NAME_HOT)
                .setParam(params)
                .setCallingSource(callResource)
                .build()
    }

    /**
     * recommendName is always the string "6". curTime is a numeric Long here, whereas the enter
     * and exit events send it as a string.
     */
    fun reportShowHotAppEvent(context:Context ,cardId:String ,cardName:String) {
        val params = HashMap<String,Any>()
        params["recommendName"] = "6"
        params["cardId"] = cardId
        params["curTime"] = System.currentTimeMillis()
        params["cardName"] = cardName
        val paramsStr = JSONObject(params).toString()
        SLog.d(TAG,"reportShowHotAppEvent")
        val event = Event.Builder().setEid(EVENT_STRING_SHOW_HOT)
                .setEventName(EVENT_NAME_HOT)
                .setParam(paramsStr)
                .build()
        SLog.v(TAG,"reportShowHotAppEvent  event:$event, params:$paramsStr ")
        EventUtil.report(context,event)
    }
    /**
     * The list size is sent as a string, so 10 becomes "10". The stored source is read twice, once
     * into the parameters and once into setSourcePageId, both as strings.
     */
    fun reportShowHotwordEvent(context:Context ,size:Int) {
        val params = HashMap<String,Any>()
        params["hotSearchListNum"] = size.toString()
        params["curTime"] = System.currentTimeMillis()
        params["sourcePageId"] = SpSearchSource.getSpSearchFrom().toString()
        val paramsStr = JSONObject(params).toString()

        SLog.d(TAG,"reportShowHotwordEvent")
        val event = Event.Builder().setEid(EVENT_STRING_SHOW_HOT_LIST)
                .setEventName(EVENT_NAME_HOT)
                .setSourcePageId(SpSearchSource.getSpSearchFrom().toString())
                .setParam(paramsStr)
                .build()
        SLog.v(TAG,"reportShowHotwordEvent  event:$event, params:$paramsStr")
        EventUtil.report(context,event)
    }

    /**
     * Carries only curTime, and it is filed under EVENT_NAME even though the recommend-show events
     * use EVENT_NAME_HOT.
     */
    fun reportClickMoreRecommend(context:Context) {
        val params = HashMap<String,Any>()
        params["curTime"] = System.currentTimeMillis()
        val paramsStr = JSONObject(params).toString()

        SLog.d(TAG,"reportClickMoreRecommend")
        val event = Event.Builder().setEid(EVENT_CLICK_MORE_RECOMMEND)
                .setEventName(EVENT_NAME)
                .setParam(paramsStr)
                .build()
        SLog.v(TAG,"reportClickMoreRecommend  event:$event, params:$paramsStr ")
        EventUtil.report(context,event)
    }
}
