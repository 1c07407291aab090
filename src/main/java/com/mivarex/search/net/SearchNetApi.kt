package com.mivarex.search.net

import com.mivarex.search.utils.SLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicInteger

/**
 * Online app search of the results screen, on the game server as FindGameManager reaches it.
 * Replies reach the one listener on the main thread, where Retrofit answers on Android.
 */
class SearchNetApi private constructor() {

    interface OnlineAppSearchCallBack {
        fun OnlineAppDataBack(size: Int, list: List<OnlineAppData>?, requestCode: Int)
    }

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
        FindGameManager.gameServer().create(SearchNetInterface::class.java).searchOnlineApp(key)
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
        private val sInstance = SearchNetApi()

        fun getInstance(): SearchNetApi = sInstance
    }
}
