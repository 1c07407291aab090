/*
 * Builds analytics events and hands them to a platform logging class found by reflection. Callers
 * pass an event ID constant with keys and values; collectUserDatas or collectUserData packs them
 * into a JSONObject and adds the app version code and name. junkLog then sends the JSON text with
 * a fixed package tag and encrypt flag. If the platform class or method is missing, the event only
 * reaches the stack trace output.
 */
package com.mivarex.search.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JunkLogUtil {
    /**
     * Event IDs passed through as eventId and sent exactly as given.
     */
    public static final String EVENT_ICON_CLICK = "1470001";
    public static final String EVENT_INSTALL_APP = "1470007";
    public static final String EVENT_LAUNCH_APP = "1470006";
    public static final String EVENT_SEARCH_HOT_APP_INFO = "1470013";
    public static final String EVENT_SEARCH_HOT_APP_CLICK = "1470014";
    public static final String EVENT_SEARCH_RESULT_TYPE = "1470010";
    public static final String EVENT_SEARCH_FROM = "1470012";
    public static final String EVENT_SEARCH_INPUT_ONCE = "1470004";

    public static final String EVENT_SEARCH_WITH_WHICH_ENGINE = "1470008";

    //应用版本码
    public static final String KEY_APP_VERSION_CODE = "app_version_code";
    //应用版本名
    public static final String KEY_APP_VERSION_NAME = "app_version_name";
    //包名
    public static final String KEY_APP_PACKAGE = "package";
    //结果类型
    public static final String KEY_SEARCH_RESULT = "result";
    //本地对象结果
    public static final String KEY_SEARCH_LOCAL_RESULT = "local_result";
    //联系人结果
    public static final String KEY_SEARCH_CONTACT_RESULT = "contact_result";
    //找游戏结果
    public static final String KEY_SEARCH_GAME_RESULT = "find_game_result";

    public static final String KEY_SEARCH_WITH_WHICH_ENGINE = "search_engine";


    /**
     * Holds the same "package" key string as KEY_APP_PACKAGE.
     */
    public static final String KEY_HOT_APP_PACKAGE = "package";
    public static final String KEY_HOT_APP_CLICK_PACKAGE_INDEX = "icon_index";
    public static final String KEY_ICON_URL = "icon_url";

    public static final String KEY_SOURCE_PAGE_ID = "source_page_id";

    /**
     * Path-style strings used as event values.
     */
    public static final String VALUE_ICON_CLICK_HOTWORD_REFRESH = "/search/hotwords/refresh";
    public static final String VALUE_ICON_CLICK_HOTWORD = "/search/hotwords";
    public static final String VALUE_ICON_CLICK_DIAL = "/search/results/contact/dial";
    public static final String VALUE_ICON_CLICK_SMS = "/search/results/contact/sms";
    public static final String VALUE_ICON_CLICK_APP = "/search/results/search_app";
    public static final String VALUE_ICON_CLICK_WEB = "/search/results/search_web";
    public static final String VALUE_ICON_CLICK_GAME = "/search/results/search_game";
    public static final String VALUE_ICON_CLICK_SEARCH = "/search/search";
    public static final String VALUE_ICON_CLICK_CANCEL = "/search/cancel";
    /**
     * Passed as the last argument of the reflected call, with PACKAGE as the first.
     */
    private static final boolean ENCRYPT = false;
    private static final String TAG = "JunkLogUtil";
    private static final String PACKAGE = "com_android_rom";



    /**
     * Looks up android.util.JunkLog and its static ux(String, String, String, boolean) on every
     * call; the receiver given to invoke is ignored for a static method. Any lookup or call
     * failure is printed, not thrown.
     */
    private static void junkLog(String eventid, String jsonMessage) {
        // SLog.v writes only when SLog's debug check passed at class load.
        SLog.v(TAG, "junkLog event:" + eventid + ", msg:" + jsonMessage);
        try {
            Class<?> aClass = Class.forName("android.util.JunkLog");
            Method ux = aClass.getMethod("ux", String.class, String.class, String.class, boolean.class);
            ux.invoke(aClass, PACKAGE, eventid, jsonMessage, ENCRYPT);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException |
                InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static <T> void collectUserDatas(String eventId, String key, Map<String, T> param) {

        // A null or empty map sends nothing.
        if (param != null && param.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Each entry gets its own try, so one rejected value, such as a NaN double, is
                // skipped while the other entries are kept.
                param.forEach((k, v) -> {
                    try {
                        jsonObject.put(k, v);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });


                // Written after the caller's entries, so these two keys overwrite any map entries
                // with the same names.
                jsonObject.put(KEY_APP_VERSION_CODE, 2030010007);
                jsonObject.put(KEY_APP_VERSION_NAME, "3.1.7");

            } catch (Exception e) {
                e.printStackTrace();
            }
            junkLog(eventId, jsonObject.toString());

        }
    }

    /**
     * Sends one key/value pair plus the version fields; unlike collectUserDatas, it always sends,
     * even when a put fails.
     */
    public static <T> void collectUserData(String eventId, String key, T value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);

            jsonObject.put(KEY_APP_VERSION_CODE, 2030010007);
            jsonObject.put(KEY_APP_VERSION_NAME, "3.1.7");

        } catch (Exception e) {
            e.printStackTrace();
        }
        junkLog(eventId, jsonObject.toString());
    }


}
