/*
 * Rewrites each outgoing request before it is sent. A GET or DELETE that carries a query has that
 * query moved after a single param key. Any other method with a non-multipart body has the body
 * URL-decoded, encrypted with the app ID and the timestamp given at construction, and tagged with
 * BsAppID, Model and Timestamp headers. A request that fits neither case, or whose rewrite throws,
 * goes on unchanged.
 */
package com.mivarex.search.net

import android.os.Build
import android.util.Log
import com.mivarex.deviceinfosdk.EncryptUtils
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.net.URLDecoder
import java.nio.charset.Charset

class RequestEncryptInterceptor(var time: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var charset = Charset.forName("UTF-8")
        // The method is lowercased so the checks below match, e.g. POST becomes post.
        val method = request.method().toLowerCase().trim { it <= ' ' }
        val httpUrl = request.url()
        val urlWithoutQuery = (httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + httpUrl.encodedPath()).trim { it <= ' ' }
        val baseUrl = (httpUrl.scheme() + "://" + httpUrl.host() + "/").trim { it <= ' ' }
        if ("get".equals(method) || "delete".equals(method)) {
            val query = httpUrl.encodedQuery()
            if (query == null) {
                return chain.proceed(request)
            }
            try {
                // The encoded query is appended as it is, e.g. ?a=1 becomes ?param=a=1.
                val paramUrl = urlWithoutQuery + "?param=" + request.url().encodedQuery()
                request = request.newBuilder()
                        .url(paramUrl)
                        .build()
            } catch (e: Exception) {
                e.printStackTrace()
                return chain.proceed(request)
            }

            return chain.proceed(request)

        } else {
            val requestBody = request.body() ?: return chain.proceed(request)
            var contentType: MediaType? = requestBody.contentType()
            Log.i("SearchNetApi", "contentType:" + contentType)
            if (contentType != null) {
                charset = contentType.charset(charset)
            }
            var mediaType: String? = null
            if (contentType != null) {
                mediaType = contentType.type()
                mediaType = mediaType.toLowerCase()
                if (mediaType == "multipart") {
                    return chain.proceed(request)
                }
            }
            try {
                val buff = Buffer()
                requestBody.writeTo(buff)
                val content = buff.readString(charset).trim { it <= ' ' }
                // URLDecoder also turns + into a space, so the form text k=a+b%26c is encrypted as
                // k=a b&c. The original content type is kept.
                val body = RequestBody.create(contentType, EncryptUtils.getBsEncryptBody(URLDecoder.decode(content,"utf-8"), "YOUR_BS_APP_ID", time))
                val requestBuilder = request.newBuilder()
                // Only put and post swap in the encrypted body. Another method such as patch keeps
                // its plain body but still gets the headers.
                when (method) {
                    "put" -> requestBuilder.put(body)
                    "post" -> requestBuilder.post(body)
                }
                requestBuilder.addHeader("BsAppID", "YOUR_BS_APP_ID")
                requestBuilder.addHeader("Model", Build.MODEL)
                requestBuilder.addHeader("Timestamp", time)
                request = requestBuilder.build()
            } catch (e: Exception) {
                // The rewritten request is assigned only at the last step, so a failure sends the
                // request as it arrived.
                return chain.proceed(request)
            }

            return chain.proceed(request)
        }
    }
}
