/*
 * Creates Event.Builder instances that share one fixed event name, take an eid from the constants
 * below and carry a string map serialized as JSON in param. addPerformanceAction puts a function
 * name, a result code and an elapsed time into that map. Callers finish with build() and
 * report(context), and may first set a source page or calling source on the returned builder.
 */
package com.tencent.southpole.negative.common.eventreport;

import com.tencent.southpole.negative.common.CommonPara;

import java.util.HashMap;

import org.json.JSONObject;

public class TEventReporter {
    public static final String EVENT_NAME = "Desktop_Hiboard_Search_Page";

    public static final String EVENT_ID_DEVELOP_NEG_SUPER_REQ = "develop_neg_super_req";
    public static final String EVENT_ID_DEVELOP_NEG_SGAME_REQ = "develop_neg_sgame_req";
    public static final String EVENT_ID_DEVELOP_NEG_APP_RECOMMEND_REQ = "develop_neg_app_recommend_req";
    public static final String EVENT_ID_DEVELOP_NEG_HOT_WORD_REQ = "develop_neg_hot_word_req";
    public static final String EVENT_ID_DEVELOP_NEG_SDK_PERFORMANCE = "develop_neg_sdk_performance";
    public static final String EVENT_ID_DEVELOP_FEED_QBID_REQ = "develop_feed_qbid_req";
    public static final String EVENT_ID_DEVELOP_FEED_ACCOUNT = "develop_feed_account";
    public static final String EVENT_ID_DEVELOP_FEED_ACCOUNT_RAWTOKEN_REQ = "develop_feed_account_rawtoken_req";
    public static final String EVENT_ID_DEVELOP_NEG_SUPER_ACCOUNT_STATE = "develop_neg_super_account_state";
    public static final String EVENT_ID_DEVELOP_NEG_GAME_ADV_REQ = "develop_neg_game_adv_req";


    /**
     * Writes curTime and sdk4pkgName into the caller's own map, replacing entries with the same
     * keys, before serializing it; a null map throws NullPointerException. sdk4pkgName is "" until
     * CommonPara.initPara has run.
     */
    public static Event.Builder addAction(String eid, HashMap<String, String> paramMap){
        Event.Builder builder = new Event.Builder();
        builder.setEventName(EVENT_NAME).setEid(eid);
        paramMap.put("curTime", "" + System.currentTimeMillis());
        paramMap.put("sdk4pkgName", CommonPara.getAppPkgName());
        builder.setParam(new JSONObject(paramMap).toString());
        return builder;
    }

    /**
     * For example, func "load", ret 0 and timeSpent 120 give params holding func=load, ret=0 and
     * time=120, plus the two keys addAction adds. JSON key order follows the HashMap.
     */
    public static Event.Builder addPerformanceAction(String func, int ret, long timeSpent) {
        HashMap<String, String> paramMap = new HashMap();
        paramMap.put("func", func);
        paramMap.put("ret", String.valueOf(ret));
        paramMap.put("time", String.valueOf(timeSpent));
        return addAction(EVENT_ID_DEVELOP_NEG_SDK_PERFORMANCE, paramMap);
    }
}
