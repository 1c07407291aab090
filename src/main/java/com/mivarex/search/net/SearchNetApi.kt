package com.mivarex.search.net

import android.os.Handler
import android.os.Looper
import com.mivarex.search.utils.SLog
import miui.os.SystemProperties
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Online app search of the results screen, on the game server behind the same encrypting
 * interceptors as FindGameManager. Replies reach the one listener on the main thread.
 */
class SearchNetApi private constructor() {

    interface OnlineAppSearchCallBack {
        fun OnlineAppDataBack(size: Int, list: List<OnlineAppData>?, requestCode: Int)
    }

    private val mMainHandler = Handler(Looper.getMainLooper())
    private val mRequestCode = AtomicInteger()
    private var mListener: OnlineAppSearchCallBack? = null

    /**
     * One listener slot: the last caller to register gets the replies.
     */
    fun setOnlineAppDataListener(listener: OnlineAppSearchCallBack) {
        mListener = listener
    }

    fun generateRequestCode(): Int = mRequestCode.incrementAndGet()

    fun searchOnlineApp(key: String, requestCode: Int) {
        SLog.d(TAG, "searchOnlineApp $key $requestCode")
        val timestamp = System.currentTimeMillis().toString()
        val httpClient = OkHttpClient.Builder()
                .addInterceptor(RequestEncryptInterceptor(timestamp))
                .addInterceptor(ResponseDecryptInterceptor(timestamp))
                .build()
        val server = SystemProperties.get("debug.mivarex.server")
        val retrofit = Retrofit.Builder()
                .baseUrl(if (server.isNullOrEmpty()) BASE_URL else server)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { mMainHandler.post(it) }
                .client(httpClient)
                .build()
        retrofit.create(SearchNetInterface::class.java).searchOnlineApp(key)
                .enqueue(object : Callback<HttpResult<SearchGameRecommendData>> {
                    override fun onResponse(call: Call<HttpResult<SearchGameRecommendData>>,
                                            response: Response<HttpResult<SearchGameRecommendData>>) {
                        val list = response.body()?.data?.Games?.map { OnlineAppData(it) }
                        mListener?.OnlineAppDataBack(list?.size ?: 0, list, requestCode)
                    }

                    override fun onFailure(call: Call<HttpResult<SearchGameRecommendData>>, t: Throwable) {
                        SLog.w(TAG, "searchOnlineApp failure $t")
                        mListener?.OnlineAppDataBack(0, null, requestCode)
                    }
                })
    }

    companion object {
        const val TAG = "SearchNetApi"
        private const val BASE_URL = "http://gameapi.example"
        private val sInstance = SearchNetApi()

        fun getInstance(): SearchNetApi = sInstance
    }
}
