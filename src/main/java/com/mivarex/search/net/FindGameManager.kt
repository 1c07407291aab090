/*
 * Fetches game recommendations from the game server and passes the result to a callback as a
 * status code plus data. fetchGameRecommendApi builds a fresh client through gameServer, creates
 * the Retrofit interface and enqueues the call so it runs asynchronously. The reply comes back
 * through Retrofit's Callback, where only HTTP 200 yields data.
 */
package com.mivarex.search.net

import com.mivarex.search.utils.Constants
import com.mivarex.search.utils.SLog
import miui.os.SystemProperties
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object FindGameManager {
    const val TAG = "FindGameManager"
    /**
     * 获取推荐应用
     */
    fun fetchGameRecommendApi(limit: Int, callback: (code: Int, data: SearchGameRecommendData?) -> Unit) {
        SLog.d(TAG,"fetchGameRecommendApi")
        // The client is built for each call, so the timestamp its two interceptors share belongs
        // to this request alone.
        val retrofit = gameServer()
        val gameRecommendInterface = retrofit.create(SearchGameRecommendInterface::class.java)
        // The token is null, so Retrofit leaves the token header off. The interface's return type
        // is nullable, which is why enqueue is reached through ?.
        val gameRecommendInfo = gameRecommendInterface.fetchGameRecommendInterface(limit, null)
        gameRecommendInfo?.enqueue(object : Callback<HttpResult<SearchGameRecommendData>> {
            override fun onFailure(call: Call<HttpResult<SearchGameRecommendData>>, t: Throwable) {
                SLog.d(TAG,"fetchGameRecommendApi failure")
                // -1 marks a failure with no HTTP status.
                callback.invoke(-1, null)
            }

            override fun onResponse(call: Call<HttpResult<SearchGameRecommendData>>, response: Response<HttpResult<SearchGameRecommendData>>) {
                // Any other code, including another 2xx such as 204, goes to the else branch and
                // reports that code with null data.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        callback.invoke(response.code(), response.body()!!.data)
                    } else {
                        SLog.e(TAG,"fetchGameRecommendApi body is null")
                        // Callers get 200 with null data here, so a 200 code alone does not mean
                        // data is present.
                        callback.invoke(response.code(), null)
                    }

                } else {
                    SLog.w(TAG,response.toString())
                    callback.invoke(response.code(), null)
                }
            }
        })

    }

    /**
     * The game server's Retrofit, behind the interceptors that encrypt the request and decrypt the
     * reply with this call's timestamp. SearchNetApi's online app search uses it too.
     */
    fun gameServer(): Retrofit {
        val timestamp = System.currentTimeMillis()
        val requestEncryptInterceptor = RequestEncryptInterceptor(timestamp.toString())
        val responseDecryptInterceptor = ResponseDecryptInterceptor(timestamp.toString())
        // Application interceptors run in the order they are added. The request is encrypted
        // before it reaches the decrypt interceptor, and the reply is decrypted before the encrypt
        // interceptor returns it.
        val httpClient = OkHttpClient.Builder()
                .addInterceptor(requestEncryptInterceptor)
                .addInterceptor(responseDecryptInterceptor)
                .build()
        val builder = Retrofit.Builder()
        // Falls back to the default host when the property value is empty.
        builder.baseUrl(SystemProperties.get(Constants.SERVER_SETTING).ifEmpty { "http://gameapi.example" })
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.client(httpClient)

        return builder.build()
    }
}
