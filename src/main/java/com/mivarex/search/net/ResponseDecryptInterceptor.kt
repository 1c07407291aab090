/*
 * Decrypts successful replies with the app ID and the timestamp given at construction, and
 * replaces the body with the trimmed plain text. Other replies, replies without a body and any
 * reply whose decryption throws come back unchanged.
 */
package com.mivarex.search.net

import com.mivarex.deviceinfosdk.EncryptUtils
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.nio.charset.Charset

class ResponseDecryptInterceptor(var time: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        var response = chain.proceed(request)
        // isSuccessful covers 200 to 299, so an error body such as a 404's is left as the server
        // sent it.
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                try {
                    val source = body.source()
                    source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                    val buffer = source.buffer()
                    var charset = Charset.forName("UTF-8")
                    val contentType = body.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(charset)
                    }

                    // Reading a clone leaves the buffered original unread, so the untouched
                    // response returned on failure still has its full body.
                    val bsDecryptBody = EncryptUtils.getBsDecryptBody(buffer.clone().readString(charset), "YOUR_BS_APP_ID", time)
                    val decryptedBody = ResponseBody.create(contentType, bsDecryptBody.trim { it <= ' ' })
                    response = response.newBuilder().body(decryptedBody).build()

                } catch (e: Exception) {
                    return response
                }

                return response
            } else {
                return response
            }
        } else {
            return response
        }
    }


}
