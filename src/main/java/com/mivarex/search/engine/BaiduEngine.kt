package com.mivarex.search.engine

import android.util.ArrayMap

import com.mivarex.search.net.SogouHotwordDataInfo
import com.mivarex.search.net.SogouInterface
import com.mivarex.search.utils.SLog

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Baidu engine
 */
object BaiduEngine : SearchEngine("Baidu") {
    private var TAG: String = "BaiduEngine"
    val BAIDU_BASE_URL: String = "http://m.baidu.com/s?"
    val BaiduQuery: String = "https://wap.sogou.com/web/sl?keyword="
    val BaiduPid: String = "from=1023078b"

    override fun getEngineType(): Int {
        return SearchEngineFactory.ENGINE_TYPE_BAIDU
    }

    override fun buildSearchUrl(searchKey: String): String {
        var encodedSearchKey: String? = null
        try {
            // The key arrives as typed and is encoded before use, so "a b" becomes "a+b".
            // Every JVM supports UTF-8, so the catch is not reached in practice.
            encodedSearchKey = URLEncoder.encode(searchKey, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // The encoded key is appended, e.g. "a b" gives BAIDU_BASE_URL + BaiduPid +
        // "&word=a+b".
        return BAIDU_BASE_URL + BaiduPid + "&word=" + encodedSearchKey
    }

    override fun buildHotwordUrl(hotKey: String): String {
        return buildSearchUrl(hotKey)
    }

    override fun requestHotword() {
        requestFromSogou()
    }

    /**
     * Hotwords come from the Sogou endpoint, not from Baidu. A new OkHttpClient and Retrofit
     * instance are built on every request.
     */
    private fun requestFromSogou() {
        val client = OkHttpClient()

        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(SogouEngine.SOGOU_BASE_URL)
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.client(client)

        val retrofitInterface = retrofitBuilder.build().create(SogouInterface::class.java)
        // These parameters are identical to those in ShenmaEngine.requestFromSogou.
        val paramsMap: MutableMap<String, String> = ArrayMap()
        paramsMap.put("pid", SogouEngine.SogouPid)
        paramsMap.put("num", "20")
        paramsMap.put("length", "16")
        paramsMap.put("interest", SogouEngine.Interest)
        paramsMap.put("forbid", SogouEngine.forbid)
        paramsMap.put("leadip", "10.139.10.23")
        val call = retrofitInterface.getHotwords(paramsMap)
        // enqueue returns at once. On Android, Retrofit delivers these callbacks on the main
        // thread by default.
        call.enqueue(object : Callback<List<SogouHotwordDataInfo>> {
            override fun onResponse(call: Call<List<SogouHotwordDataInfo>>,
                                    response: Response<List<SogouHotwordDataInfo>>) {
                SLog.d(TAG, response.toString())
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Only entries whose getType() is "0" are passed on; a null type fails the
                        // equals and is dropped. A list that is empty after filtering is still
                        // reported as success.
                        mHotwordsCallback?.onHotwordsCallback(response.body()!!.filter { "0".equals(it.getType()) })
                    } else {
                        SLog.d(TAG, "response.body() is null")
                        mHotwordsCallback?.onFailed(response.code(), Exception("response.body() is null"))
                    }
                } else {
                    mHotwordsCallback?.onFailed(response.code(), Exception(response.toString()))
                }
            }
            override fun onFailure(call: Call<List<SogouHotwordDataInfo>>, t: Throwable) {
                SLog.d(TAG, "onFailure:")
                // -1 stands for a failure with no HTTP status, such as a network or parse error. A
                // null body instead reports the real status code.
                mHotwordsCallback?.onFailed(-1, t)
            }
        })
    }
}
