/*
 * Builds Shenma search URLs but fetches hotwords from the Sogou hotword service, using
 * SogouEngine's base URL and parameters. requestHotword builds a fresh client per call and
 * enqueues the request. Later it hands either the list, keeping only type "0", or an error code to
 * mHotwordsCallback: the HTTP status for a bad reply, or -1 for a transport or parse error.
 */
package com.mivarex.search.engine

import android.util.ArrayMap

import com.mivarex.search.net.ShenmaHotwordDataInfo
import com.mivarex.search.net.ShenmaInterface
import com.mivarex.search.net.SogouHotwordDataInfo
import com.mivarex.search.net.SogouInterface
import com.mivarex.search.utils.SLog
import com.google.gson.stream.MalformedJsonException
import java.net.URLEncoder

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ShenmaEngine : SearchEngine("shenma") {

    private var TAG = "ShenmaEngine"

    private val ShenmaQuery = "https://yz.m.sm.cn/s?q="
    private val ShenmaSearchChannel = "&from=wy630906"
    private val ShenmaChannel = "&from=wy973457"

    /**
     * Each read returns the SERVER_SETTING system property when it is non-empty, otherwise this
     * stored default.
     */
    private val SHENMA_BASE_URL: String = "http://yz.m.sm.cn/"
        get() = miui.os.SystemProperties.get(com.mivarex.search.utils.Constants.SERVER_SETTING).ifEmpty { field }

    override fun getEngineType(): Int {
        return SearchEngineFactory.ENGINE_TYPE_SHENMA
    }

    /**
     * The key is percent-encoded as it is inserted. For example, "abc" gives ShenmaQuery + "abc" +
     * "&from=wy630906".
     */
    override fun buildSearchUrl(searchKey: String): String {
        // Percent-encoding keeps the key from breaking the query, so "a&b" becomes "a%26b" and
        // cannot start a new parameter before ShenmaSearchChannel.
        return ShenmaQuery + URLEncoder.encode(searchKey, "UTF-8") + ShenmaSearchChannel
    }

    /**
     * A tapped hotword opens the same URL as a typed search for that word.
     */
    override fun buildHotwordUrl(hotKey: String): String {
        return buildSearchUrl(hotKey)
    }

    /**
     * Hotwords come from the Sogou service, not from Shenma.
     */
    override fun requestHotword() {
        requestFromSogou()
    }

    // sogou interface
    private fun requestFromSogou() {

        // A new client and Retrofit instance are built on every call, and nothing is cached
        // between requests.
        val client = OkHttpClient()

        val retrofitBuilder = Retrofit.Builder()
        // The base URL, pid, interest and forbid all come from SogouEngine, so changing them there
        // changes this request too.
        retrofitBuilder.baseUrl(SogouEngine.SOGOU_BASE_URL)
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.client(client)

        val retrofitInterface = retrofitBuilder.build().create(SogouInterface::class.java)
        val paramsMap: MutableMap<String, String> = ArrayMap()
        paramsMap.put("pid", SogouEngine.SogouPid)
        paramsMap.put("num", "20")
        paramsMap.put("length", "16")
        paramsMap.put("interest", SogouEngine.Interest)
        paramsMap.put("forbid", SogouEngine.forbid)
        paramsMap.put("leadip", "10.139.10.23")
        val call = retrofitInterface.getHotwords(paramsMap)
        // enqueue returns at once, and the result arrives later in onResponse or onFailure.
        call.enqueue(object : Callback<List<SogouHotwordDataInfo>> {
            override fun onResponse(call: Call<List<SogouHotwordDataInfo>>, response: Response<List<SogouHotwordDataInfo>>) {
                // Only exactly 200 counts as success, and any other status, such as 204, goes to
                // onFailed with that code.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Only entries whose getType() is "0" are delivered; a null type is
                        // dropped. An empty filtered list still counts as success.
                        mHotwordsCallback?.onHotwordsCallback(response.body()!!.filter{"0".equals(it.getType())})
                    } else {
                        // A 200 with no parsed body is reported as a failure carrying code 200.
                        SLog.w(TAG, "response.body() is null")
                        mHotwordsCallback?.onFailed(response.code(), Exception("response.body() is null"))
                    }
                } else {
                    // The exception message is the response's toString, which describes the raw
                    // response.
                    mHotwordsCallback?.onFailed(response.code(), Exception(response.toString()))
                }
            }

            // Network errors and body-parsing errors both arrive here, and the logged
            // MalformedJsonException check shows which kind of error it was.
            override fun onFailure(call: Call<List<SogouHotwordDataInfo>>, t: Throwable) {
                SLog.d(TAG, "onFailure: " + t + "----" + (t is MalformedJsonException))
                // The code -1 marks a failure with no HTTP status, which keeps it apart from the
                // status codes passed above.
                mHotwordsCallback?.onFailed(-1, t)
            }
        })
    }

    private fun request() {
        SLog.d(TAG, "requestHotword")
        val client = OkHttpClient()

        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(SHENMA_BASE_URL)
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.client(client)

        val retrofitInterface = retrofitBuilder.build().create(ShenmaInterface::class.java)
        val paramsMap: MutableMap<String, String> = ArrayMap()
        paramsMap.put("from", "wy973457")
        paramsMap.put("size", "10")
        paramsMap.put("method", "tools.hot")
        val call = retrofitInterface.getHotwords(paramsMap)
        call.enqueue(object : Callback<List<ShenmaHotwordDataInfo>> {
            override fun onResponse(call: Call<List<ShenmaHotwordDataInfo>>,
                                    response: Response<List<ShenmaHotwordDataInfo>>) {
                SLog.d(TAG, response.toString())
                if (response.code() == 200) {
                    if (response.body() != null) {
                        for (data in response.body()!!) {
                            SLog.d(TAG, "data:" + data)
                        }
                        mHotwordsCallback?.onHotwordsCallback(response.body()!!)
                    } else {
                        SLog.d(TAG, "response.body() is null")
                        mHotwordsCallback?.onFailed(response.code(), Exception("response.body() is null"))
                    }
                } else {
                    mHotwordsCallback?.onFailed(response.code(), Exception(response.toString()))
                }
            }

            override fun onFailure(call: Call<List<ShenmaHotwordDataInfo>>, t: Throwable) {
                SLog.d(TAG, "onFailure:")
                t.printStackTrace()
                mHotwordsCallback?.onFailed(-1, t)
            }
        })
    }
}
