/*
 * Builds search URLs for the so.toutiao.com endpoint and gets its hotwords from the same service
 * that SogouEngine uses. It reads SogouEngine's base URL getter and its pid, interest and forbid
 * values, so a system property override or a change there also redirects this engine's requests.
 * Each hotword is passed through buildSearchUrl and becomes an encoded search query.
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
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object ToutiaoEngine : SearchEngine("toutiao") {
    private var TAG: String = "ToutiaoEngine"

    override fun getEngineType(): Int {
        return SearchEngineFactory.ENGINE_TYPE_TOUTIAO
    }

    /**
     * The key is the text as the user typed it; it is percent-encoded before it goes into the URL,
     * so "a b&c" becomes "a+b%26c".
     */
    override fun buildSearchUrl(searchKey: String): String {
        var encodedSearchKey: String? = null
        try {
            // UTF-8 is always supported, so the catch is not expected to run.
            encodedSearchKey = URLEncoder.encode(searchKey, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // Only the keyword varies; the pd, traffic_source, original_source and source parameters
        // are the same for every search.
        return "https://so.toutiao.com/search?" +
                "keyword=$encodedSearchKey" + "&pd=synthesis&traffic_source=CS1121" +
                "&original_source=2&source=client"
    }

    /**
     * Unlike SogouEngine, which returns the hotword as it is, this engine treats a hotword as a
     * plain query and encodes it into a full search URL.
     */
    override fun buildHotwordUrl(hotKey: String): String {
        return buildSearchUrl(hotKey)
    }

    override fun requestHotword() {
        requestFromSogou()
    }

    private fun requestFromSogou() {
        // This is the same request as SogouEngine.request but built separately, so edits to one do
        // not reach the other; only the SogouEngine values are shared.
        val client = OkHttpClient()
        val builder = Retrofit.Builder()
        builder.baseUrl(SogouEngine.SOGOU_BASE_URL)
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.client(client)
        val retrofit = builder.build()

        val retrofitInterface = retrofit.create(SogouInterface::class.java)
        val params: MutableMap<String, String> = ArrayMap()
        params["pid"] = SogouEngine.SogouPid
        params["num"] = "20"
        params["length"] = "16"
        params["interest"] = SogouEngine.Interest
        params["forbid"] = SogouEngine.forbid
        params["leadip"] = "10.139.10.23"

        // The result is delivered asynchronously, and mHotwordsCallback is read when the reply
        // arrives.
        retrofitInterface.getHotwords(params).enqueue(object : Callback<List<SogouHotwordDataInfo>> {
            override fun onResponse(
                call: Call<List<SogouHotwordDataInfo>>,
                response: Response<List<SogouHotwordDataInfo>>
            ) {
                SLog.d(TAG, "$response")
                // Non-200 statuses go to onFailed with their code; a 200 with a null body also
                // fails, with the code 200.
                if (response.code() == 200) {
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

            // Transport or parsing failures carry no status, so -1 is passed as the code.
            override fun onFailure(call: Call<List<SogouHotwordDataInfo>>, t: Throwable) {
                SLog.d(TAG, "onFailure:")
                mHotwordsCallback?.onFailed(-1, t)
            }
        })
    }

}
