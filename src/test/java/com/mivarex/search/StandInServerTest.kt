/*
 * Exercises the server from TestSupport.useStandInServer, both through the app's own network
 * classes SearchNetApi and FindGameManager and through raw OkHttp calls. call builds its requests
 * on the base URL held in the debug.mivarex.server system property, so every test relies on setUp
 * running first. Asynchronous answers are collected into locals and polled with
 * TestSupport.waitFor.
 */
package com.mivarex.search

import com.google.gson.JsonParser
import com.mivarex.deviceinfosdk.EncryptUtils
import com.mivarex.search.net.FindGameManager
import com.mivarex.search.net.OnlineAppData
import com.mivarex.search.net.SearchNetApi
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stand-in server's rules, as the app's own network code meets them. */
@RunWith(RobolectricTestRunner::class)
class StandInServerTest {

    @Before
    fun setUp() = TestSupport.useStandInServer()

    /**
     * Sends a GET, or a POST with an untyped body when body is given, synchronously on the calling
     * thread. The path is appended to the base URL with no separator added.
     */
    private fun call(path: String, body: String? = null, vararg headers: Pair<String, String>): okhttp3.Response {
        val request = Request.Builder().url(miui.os.SystemProperties.get("debug.mivarex.server") + path)
        headers.forEach { (name, value) -> request.addHeader(name, value) }
        if (body != null) request.post(RequestBody.create(null, body))
        return OkHttpClient().newCall(request.build()).execute()
    }

    @Test
    fun onlineSearchAnswersTheCatalogueEntriesWhoseNameOrPackageContainsTheKey() {
        val answers = mutableMapOf<Int, List<String>>()
        SearchNetApi.getInstance().setOnlineAppDataListener(object : SearchNetApi.OnlineAppSearchCallBack {
            // Answers are keyed by requestCode, so the two searches below may complete in either
            // order.
            override fun OnlineAppDataBack(size: Int, list: List<OnlineAppData>?, requestCode: Int) {
                answers[requestCode] = list!!.map { it.packageName }
            }
        })
        // Upper case against lower-case packages and mixed-case names; then a key only a name holds.
        SearchNetApi.getInstance().searchOnlineApp("WEI", 1)
        SearchNetApi.getInstance().searchOnlineApp("星河", 2)
        TestSupport.waitFor { answers.size == 2 }
        assertEquals(setOf("com.example.game.weiqi", "com.example.game.weiguang", "com.example.weibo.lite", "com.example.weidu",
                "com.example.weimeet"), answers[1]!!.toSet())
        assertEquals(listOf("com.example.game.galaxywar"), answers[2])
    }

    @Test
    fun gameServerAnswersThroughTheAppsEncryptingInterceptors() {
        var games: List<String>? = null
        // Only a 200 reply sets games; any other code leaves it null and waitFor keeps polling.
        FindGameManager.fetchGameRecommendApi(3) { code, data -> if (code == 200) games = data!!.Games.map { it.PkgName } }
        TestSupport.waitFor { games != null }
        assertEquals(listOf("com.example.game.weiqi", "com.example.game.weiguang", "com.example.game.galaxywar"), games)
    }

    @Test
    fun gameServerRefusesBodiesNotEncryptedWithTheHeadersKey() {
        // The body is built from "app" and "1". Only the request whose BsAppID and Timestamp
        // headers carry those same values gets 200; no headers, or Timestamp 2, gives 400.
        val body = EncryptUtils.getBsEncryptBody("", "app", "1")
        assertEquals(400, call("v3/home/initSearch/3", body).code())
        assertEquals(400, call("v3/home/initSearch/3", body, "BsAppID" to "app", "Timestamp" to "2").code())
        assertEquals(200, call("v3/home/initSearch/3", body, "BsAppID" to "app", "Timestamp" to "1").code())
    }

    @Test
    fun hotWordFeedHonoursNumAndLengthAndRefusesBadParameters() {
        // num caps the array size and length caps each title's characters; a request without pid,
        // or with num 0, is refused with 400.
        val words = JsonParser.parseString(call("hotwords?pid=p&num=3&length=4").body()!!.string()).asJsonArray
        assertEquals(3, words.size())
        words.forEach { assertTrue(it.asJsonObject["title"].asString.length <= 4 && it.asJsonObject["type"].asString == "0") }
        assertEquals(400, call("hotwords?num=3").code())
        assertEquals(400, call("hotwords?pid=p&num=0").code())
    }
}
