/*
 * Turns a typed query into a search URL and fetches trending hotwords over HTTP for the shared
 * SearchEngine callback. The base URL getter and the pid, interest and forbid strings are also
 * read by ToutiaoEngine, so changing them affects both engines. requestHotword starts an
 * asynchronous Retrofit call, and the result arrives later through mHotwordsCallback as either a
 * filtered list or an onFailed code.
 */
package com.mivarex.search.engine

import android.util.ArrayMap
import com.mivarex.search.net.SogouHotwordDataInfo
import com.mivarex.search.net.SogouInterface
import com.mivarex.search.utils.SLog
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLEncoder

object SogouEngine : SearchEngine("Sogou") {
    private var TAG: String = "SogouEngine"

    /**
     * The getter runs on every read. A non-empty system property named by Constants.SERVER_SETTING
     * replaces the default; otherwise the stored value is returned. Retrofit's baseUrl rejects a
     * URL without a trailing slash, so any override must keep one.
     */
    var SOGOU_BASE_URL = "https://ts.epro.sogou.com/"
        get() = miui.os.SystemProperties.get(com.mivarex.search.utils.Constants.SERVER_SETTING).ifEmpty { field }
        private set

    var SogouQuery = "https://wap.sogou.com/web/sl?keyword="
        private set

    var SogouPid = "SOGOU_PID_PLACEHOLDER"
        private set

    /**
     * Sent verbatim as the forbid query parameter; the comma-separated codes are not parsed here.
     */
    var forbid =
        "4,6,9,10,11,12,13,14,15,16,17,18,19,20,21,22,24,25,100,300,303,304,400,401,402,500,600,601,602,603,604,605,606,607,609,610,611,612,614,615,616,617,700,702,800,805,807,900,901,902,903,1000,1001,1003,1004,1005,1006,1007,1008,1009,1010,1100,1107,1113,1200,1201,1300,1301,1303,1304,1305,1400,1401,1402,1403,1404,1405,1406,1407,1408,1409,1410,1411,1412,1413,1414,1415,1416,1417,1418,1500,1501,1600,1601,1602,1603,1604,1605,1606,1607,1608,1609,1700,1701,1702,1703,1704,1705,1706,1800,1801,1802,1804,1805,1900,1901,1902,1903,2000,2008,2100,2101,2102,2103,2104,2105,2106,2108,2107,2201,2202,2203,2204,2205,2300,2400,2401,2402,2403,2404,2405,2406,2407,2409,2501"
        private set

    var Interest = "游戏,电竞,手游,手机,数码,科技,直播,体育,汽车,王者荣耀,和平精英"
        private set


    override fun getEngineType(): Int {
        return SearchEngineFactory.ENGINE_TYPE_SOGOU
    }

    override fun buildSearchUrl(searchKey: String): String {
        // The key is percent-encoded, so "abc" yields ".../sl?keyword=abc&pid=" followed by
        // SogouPid.
        return "$SogouQuery${URLEncoder.encode(searchKey, "UTF-8")}&pid=$SogouPid"
    }

    override fun requestHotword() {
        request()
    }

    private fun request() {
        val client = OkHttpClient()
        val builder = Retrofit.Builder()
        builder.baseUrl(SOGOU_BASE_URL)
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.client(client)
        val retrofit = builder.build()

        val retrofitInterface = retrofit.create(SogouInterface::class.java)
        val params: MutableMap<String, String> = ArrayMap()
        params["pid"] = SogouPid
        // The map becomes query parameters, so every value is a string; num and length are fixed
        // at 20 and 16.
        params["num"] = "20"
        params["length"] = "16"
        params["interest"] = Interest
        params["forbid"] = forbid
        params["leadip"] = "10.139.10.23"

        // enqueue returns at once. mHotwordsCallback is read when the reply arrives, not when the
        // request starts, so whichever callback is set at that moment gets the result.
        retrofitInterface.getHotwords(params).enqueue(object : Callback<List<SogouHotwordDataInfo>> {
            override fun onResponse(
                call: Call<List<SogouHotwordDataInfo>>,
                response: Response<List<SogouHotwordDataInfo>>
            ) {
                SLog.d(TAG, "$response")
                // Only 200 counts as success; any other status, including other 2xx codes, goes to
                // onFailed with that code.
                if (response.code() == 200) {
                    // If no entry has type "0", onHotwordsCallback still receives the result as an
                    // empty list rather than a failure.
                    if (response.body() != null) {
                        // only entries of type "0" are passed on as hotwords
                        mHotwordsCallback?.onHotwordsCallback(response.body()!!.filter { "0" == it.getType() })
                    } else {
                        SLog.d(
                            TAG,
                            "response.body() is null"
                        )
                        mHotwordsCallback?.onFailed(response.code(), Exception("response.body() is null"))
                    }
                } else {
                    mHotwordsCallback?.onFailed(response.code(), Exception(response.toString()))
                }
            }

            // Called for network or conversion errors, which have no HTTP status, so -1 is
            // reported instead.
            override fun onFailure(call: Call<List<SogouHotwordDataInfo>>, t: Throwable) {
                SLog.d(TAG, "onFailure:")
                if (mHotwordsCallback != null) {
                    mHotwordsCallback!!.onFailed(-1, t)
                }
            }
        })
    }

    /**
     * The hotword is returned unchanged and used as the URL itself, unlike buildSearchUrl, which
     * encodes a key and wraps it in a query URL.
     */
    override fun buildHotwordUrl(hotKey: String): String {
        return hotKey
    }

}
