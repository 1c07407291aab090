package com.mivarex.search

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import com.mivarex.standin.AppStoreStandIn
import com.mivarex.standin.TcExternalService
import com.mivarex.stubserver.StandInServer
import com.tencent.southpole.authenticate.AuthenticateInfo
import com.tencent.southpole.appstore.sdk.TXAppStoreSDK
import com.tencent.southpole.authenticate.AuthenticateManager
import com.tencent.southpole.negative.common.UserCache
import com.tencent.southpole.negative.recommend.TRecommendSDK
import com.tencent.southpole.negative.search.TSearchSDK
import com.tencent.southpole.negative.sgameasist.SgameRole
import com.tencent.southpole.negative.supergamer.SuperGamerAssist
import com.tencent.southpole.negative.supergamer.SuperGamerInfoListener
import com.tencent.southpole.negative.supergamer.SuperRInfoExt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bundled Tencent SDK's public calls, against the stand-in server and the phone-side stand-ins.
 * Its own sandbox (instrumentedPackages makes the config differ): the SDK's singletons and NetConnector's
 * base URL are built once per sandbox, and here only after the stand-in server is up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTcServiceManager::class], instrumentedPackages = ["com.mivarex.standin"])
class TencentSdkTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Expected hot-word and "more" links are this prefix followed by the encoded keyword.
     */
    private val sogou = "https://wap.sogou.com/web/sl?keyword=" // engine 0 of tencent.json

    @Before
    fun setUp() {
        TestSupport.useStandInServer() // before NetConnector picks its base URL
        TSearchSDK.getIns().init(app)
        // Reset before every test because the SDK singleton outlives tests in the sandbox, and one
        // test switches it to engine 9.
        TSearchSDK.getIns().setSearchEngineType(0)
    }

    @After
    fun tearDown() {
        // Several tests cache a user id and ticket. Clearing them keeps the next test logged out.
        UserCache.clean()
    }

    /** Calls an SDK function with a callback and waits for the callback's first answer. */
    private fun <T> answer(call: ((T) -> Unit) -> Unit): T {
        // A thread-safe list, because the callback may add from a worker thread while waitFor
        // reads it on the test thread. Only the first answer is returned, and later ones are
        // ignored.
        val got = CopyOnWriteArrayList<Any?>()
        call { got.add(it) }
        TestSupport.waitFor { got.isNotEmpty() }
        // The cast is unchecked, so T must match exactly what the lambda passes to cb. A mismatch
        // fails later, where the value is used.
        @Suppress("UNCHECKED_CAST") return got[0] as T
    }

    /**
     * Runs every task queued on the main looper, such as listener calls the SDK posts there.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only the message texts are kept, so tests can match log lines with contains or startsWith.
     */
    private fun logs() = ShadowLog.getLogs().map { it.msg }

    @Test
    fun searchSdkHotWordsAndReplaceUrl() {
        val sdk = TSearchSDK.getIns()
        // The callback's data is reduced to (word, url) pairs and combined with the return code
        // into one value for answer().
        val (words, ret) = answer<Pair<List<Pair<String, String>>?, Int>> { cb ->
            sdk.getSDKHotWords(listOf("围棋"), null, null, { d, r -> cb(d?.hotWordsList?.map { it.word to it.url } to r) }, null)
        }
        assertEquals(0, ret)
        assertEquals("围棋世界赛", words!![0].first) // words touching the history come first
        // Every hot word's URL is the engine-0 prefix with the word UTF-8 encoded.
        words.forEach { (w, url) -> assertEquals(sogou + URLEncoder.encode(w, "UTF-8"), url) }

        // Type 2 with a link carrying pkgName returns that package and a store detail link ending
        // in calling_source=2.
        val (data, ret2) = answer<Pair<com.tencent.southpole.negative.search.jce.ReplaceAppData?, Int>> { cb ->
            sdk.getReplaceUrl(2, "https://m.example/app?pkgName=com.example.weidu", { d, r -> cb(d to r) }, null)
        }
        assertEquals(0, ret2)
        assertEquals("com.example.weidu", data!!.pkgName)
        assertTrue(data.url.startsWith("sppage://appdetail?pkgName=com.example.weidu&") && data.url.endsWith("calling_source=2"))
    }

    @Test
    fun searchSdkFailuresReachTheCallbacks() {
        val sdk = TSearchSDK.getIns()
        sdk.setSearchEngineType(9) // an engine the server does not serve
        val hot = answer<Pair<Any?, Int>> { cb -> sdk.getSDKHotWords(null, null, null, { d, r -> cb(d to r) }, null) }
        // With an unsupported engine, hot words fail with code 2, while the replace call below
        // fails with code 3. The code differs by call, not only by cause.
        assertEquals(null to 2, hot)
        val replace = answer<Pair<Any?, Int>> { cb -> sdk.getReplaceUrl(1, "https://m.example/app?pkgName=com.unknown", { d, r -> cb(d to r) }, null) }
        assertEquals(null to 3, replace)
    }

    @Test
    fun searchSdkOpensAppsAndUrls() {
        val sdk = TSearchSDK.getIns()
        shadowOf(app).checkActivities(true) // only what is on the phone opens
        TestSupport.installApp("com.example.weibo.lite", "Weibo Lite")
        // openApp returns true and starts the installed app. For a missing package it returns
        // false and starts nothing.
        assertTrue(sdk.openApp(app, "com.example.weibo.lite", null))
        assertEquals("com.example.weibo.lite", shadowOf(app).nextStartedActivity.component!!.packageName)
        assertFalse(sdk.openApp(app, "com.example.not.installed", null))
        assertNull(shadowOf(app).nextStartedActivity)

        // Installs a package and gives it an ACTION_VIEW https filter, so it resolves as a
        // browser.
        fun installBrowser(pkg: String) {
            TestSupport.installApp(pkg, pkg)
            val filter = IntentFilter(Intent.ACTION_VIEW).also { it.addCategory(Intent.CATEGORY_DEFAULT); it.addDataScheme("https") }
            shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName(pkg, "$pkg.Main"), filter)
        }
        // viewUrl is given an activity, and started intents are read from that activity's shadow.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        installBrowser("com.example.browser")
        sdk.viewUrl(activity, "https://m.example/news", null) // without its own browser: any browser
        val any = shadowOf(activity).nextStartedActivity
        // With only a generic browser installed, the intent has no package, so any browser may
        // take it.
        assertEquals(listOf(Intent.ACTION_VIEW, "https://m.example/news", null), listOf(any.action, any.dataString, any.`package`))
        installBrowser("com.ume.browser.hs")
        sdk.viewUrl(activity, "https://m.example/news", null)
        // Once com.ume.browser.hs is installed, the URL is sent to that package.
        assertEquals("com.ume.browser.hs", shadowOf(activity).nextStartedActivity.`package`)

        // A search answered after the next one began leaves its link to no one: "more" opens the newer key's.
        sdk.search("weiqi", listOf(TSearchSDK.SEARCH_TYPE_WEB), { _, _ -> sdk.jumpMoreWeb(activity, "pixel", null, null) }, null)
        sdk.search("pixel", listOf(TSearchSDK.SEARCH_TYPE_WEB), null, null)
        var more: Intent? = null
        // The first search's callback fires only when its answer arrives, so the test polls for
        // the started intent.
        TestSupport.waitFor { more = shadowOf(activity).nextStartedActivity; more != null }
        assertEquals(sogou + "pixel", more!!.dataString)
    }

    @Test
    fun recommendSdkInstallAppsAndAds() {
        // The recommend SDK is initialised with the application before each use.
        val sdk = TRecommendSDK.getIns().also { it.init(app) }
        val (ret, data) = answer<Pair<Int, com.tencent.southpole.negative.recommend.jce.RecommendInstallAppsData?>> { cb ->
            sdk.getRecommendInstallApps { r, d -> cb(r to d) }
        }
        assertEquals(0, ret)
        val pkgs = data!!.appList.map { it.pkgName }
        assertTrue("com.example.weidu" in pkgs && "com.example.weimeet" !in pkgs) // released apps only

        val (adRet, ads) = answer<Pair<Int, List<com.tencent.southpole.negative.recommend.jce.AdvInfo>?>> { cb ->
            sdk.getAdData { r, d -> cb(r to d) }
        }
        assertEquals(0, adRet)
        // The ads come back in store order. buttonState marks the unreleased game, which is in the
        // middle, with 2.
        assertEquals(listOf("com.example.game.weiqi", "com.example.game.weiguang", "com.example.weidu"), ads!!.map { it.pkgName })
        assertEquals(listOf(1, 2, 1), ads.map { it.buttonState }) // 2: booking for the unreleased game
        // Each ad's resource id starts with 1001, and each has a picture URL.
        assertTrue(ads.all { it.resId.startsWith("1001") && it.picUrl.isNotEmpty() })
    }

    @Test
    fun recommendSdkWithTheServerDownAnswersMinusOne() {
        val sdk = TRecommendSDK.getIns().also { it.init(app) }
        // start(0) picks a free port and returns it. Stopping straight away leaves nothing
        // listening there, so every request fails with -1 and no data.
        val port = StandInServer.start(0)
        StandInServer.stop()
        try {
            assertEquals(-1 to null, answer<Pair<Int, Any?>> { cb -> sdk.getRecommendInstallApps { r, d -> cb(r to d) } })
            assertEquals(-1 to null, answer<Pair<Int, Any?>> { cb -> sdk.getAdData { r, d -> cb(r to d) } })
        } finally {
            // Restarted on the same port, because NetConnector keeps the base URL it was built
            // with for the whole sandbox.
            StandInServer.start(port)
        }
    }

    @Test
    fun serverErrorStatusReachesEachCallbackAsAFailure() {
        val port = StandInServer.start(0)
        StandInServer.stop()
        // Puts a server that answers every request with status 500 and an empty body on the freed
        // port.
        val failing = TestSupport.answering(500, "", port)
        try {
            val search = TSearchSDK.getIns()
            // Each call maps the error status to its own code. The engine list falls back to [0]
            // with -10002, jumpMoreWeb answers -10001, and the others answer -1.
            assertEquals(listOf(0) to -10002, answer<Pair<List<Int>?, Int>> { cb -> search.getSupportSearchEngine { l, r -> cb(l to r) } })
            assertEquals(null to -1, answer<Pair<Any?, Int>> { cb -> search.search("wei", listOf(TSearchSDK.SEARCH_TYPE_APP), { d, r -> cb(d to r) }, null) })
            assertEquals(-10001, answer<Int> { cb -> search.jumpMoreWeb(app, "weiqi", { cb(it) }, null) })
            assertEquals(null to -1, answer<Pair<Any?, Int>> { cb -> search.getSDKHotWords(null, null, null, { d, r -> cb(d to r) }, null) })
            assertEquals(null to -1, answer<Pair<Any?, Int>> { cb -> search.getReplaceUrl(1, "https://m.example/app?pkgName=x", { d, r -> cb(d to r) }, null) })
            val recommend = TRecommendSDK.getIns().also { it.init(app) }
            assertEquals(-1 to null, answer<Pair<Int, Any?>> { cb -> recommend.getRecommendInstallApps { r, d -> cb(r to d) } })
            assertEquals(-1 to null, answer<Pair<Int, Any?>> { cb -> recommend.getAdData { r, d -> cb(r to d) } })
            val role = SgameRole.getIns().also { it.init(app) }
            assertEquals(-1, answer<Int> { cb -> role.requestFriendList(1, 5) { r, _, _, _ -> cb(r) } })
            role.release()

            val events = CopyOnWriteArrayList<String>()
            // Signed in before init, so init's first report concerns this account. With the server
            // failing, it arrives as ret 1 with no super-gamer info.
            AuthenticateManager.setSignedInAccount(account("10001"))
            SuperGamerAssist.getIns().init(app, listener(events))
            TestSupport.waitFor { events.isNotEmpty() }
            assertEquals("changed 1 false null", events.first())
            // Releasing, signing out and idling clear the listener and posted calls before the
            // finally block swaps the servers back.
            SuperGamerAssist.getIns().release()
            AuthenticateManager.setSignedInAccount(null)
            idle()
        } finally {
            // Stops at once, so the port is free for StandInServer to take again.
            failing.stop(0)
            StandInServer.start(port)
        }
    }

    @Test
    fun sgameRoleFriendListWithTheDeviceIdOfTcExternal() {
        // The cached id and ticket are what the friend-list request is sent with.
        UserCache.cacheUserid("10001")
        UserCache.cacheTicketId("ticket-10001")
        val role = SgameRole.getIns().also { it.init(app) }
        // The callback's four values are packed into one list: page 1 with size 2 returns two
        // names, page 1 and a last value of 5.
        val page = answer<List<Any?>> { cb -> role.requestFriendList(1, 2) { r, l, p, t -> cb(listOf(r, l?.map { it.roleName }, p, t)) } }
        assertEquals(listOf(0, listOf("清风", "Moonlight"), 1, 5), page)
        assertTrue(logs().contains("requestFriendList with deviceId:" + TcExternalService.DEVICE_ID))

        role.release()
        // init after release makes the role usable again.
        role.init(app)
        val last = answer<List<Any?>> { cb -> role.requestFriendList(3, 2) { r, l, p, _ -> cb(listOf(r, l?.map { it.roleName }, p)) } }
        // Page 3 with size 2 holds a single role, which fits five roles split 2+2+1.
        assertEquals(listOf(0, listOf("小茶"), 3), last)
        role.release()
    }

    @Test
    fun sgameRoleWithoutLoginOrGameRole() {
        val role = SgameRole.getIns().also { it.init(app) }
        assertEquals(1, answer<Int> { cb -> role.requestFriendList(1, 5) { r, _, _, _ -> cb(r) } }) // not logged in
        UserCache.cacheUserid("10002")
        UserCache.cacheTicketId("ticket-10002")
        assertEquals(2, answer<Int> { cb -> role.requestFriendList(1, 5) { r, _, _, _ -> cb(r) } }) // no game role
        // Released while a request is under way: its answer still reaches the caller.
        assertEquals(2, answer<Int> { cb -> role.requestFriendList(1, 5) { r, _, _, _ -> cb(r) }; role.release() })
    }

    /**
     * The ticket is derived from the id, and the tests later read it back from UserCache as
     * "ticket-<id>".
     */
    private fun account(id: String) = AuthenticateInfo().also { it.userId = id; it.ticketId = "ticket-$id"; it.nickName = "player$id" }

    /**
     * Each callback is turned into a one-line string, so tests can compare the order and content
     * of events as a list, for example "changed 0 true 138****0001".
     */
    private fun listener(events: MutableList<String>) = object : SuperGamerInfoListener {
        override fun onUserInfoChanged(ret: Int, info: SuperRInfoExt?) {
            events.add("changed $ret ${info?.isSuperGamer} ${info?.mobile}")
        }

        override fun onSuperRLogin(info: SuperRInfoExt) {
            events.add("login ${info.nickName}")
        }

        override fun onSuperRLogout(info: SuperRInfoExt) {
            events.add("logout ${info.nickName}")
        }
    }

    /** Starts SuperGamerAssist with nobody signed in, then signs player 10001 in. */
    private fun signIn(events: MutableList<String>): SuperGamerAssist {
        // Signing out and idling first ensures init sees no account.
        AuthenticateManager.setSignedInAccount(null)
        idle()
        val assist = SuperGamerAssist.getIns()
        assist.init(app, listener(events))
        idle()
        assertTrue(events.single().startsWith("changed 1")) // no account: an error
        events.clear()
        // A sign-in produces two events, and the test waits for both before returning.
        AuthenticateManager.setSignedInAccount(account("10001"))
        TestSupport.waitFor { events.size >= 2 }
        return assist
    }

    @Test
    fun superGamerSignInAsksSuperRInfoAndOpensTheMiniProgram() {
        val events = CopyOnWriteArrayList<String>()
        val assist = signIn(events)
        // The server knows player 10001 only from the id and ticket in the request head.
        assertEquals(listOf("changed 0 true 138****0001", "login player10001"), events)
        // Signing in fills UserCache with the account's id and ticket.
        assertEquals("10001" to "ticket-10001", UserCache.getUserId() to UserCache.getTicket())
        assertEquals("player10001", assist.getUser().nickName)

        assist.gotoMiniProgram("wx-standin")
        // The WeChat SDK is asked to launch the mini program; with no WeChat on the phone it stops there.
        assertTrue(logs().any { it.startsWith("createWXAPI, appId = wx-standin") })
        assertTrue(logs().contains("sendReq failed for wechat app signature check failed"))

        // freshUser adds exactly one more change event. The release and idle that follow make sure
        // nothing else arrives before the count is checked.
        assist.freshUser()
        TestSupport.waitFor { events.size >= 3 }
        assist.release()
        idle()
        assertEquals("changed 0 true 138****0001", events[2]) // refreshed, not a second login
        assertEquals(3, events.size)
    }

    @Test
    fun superGamerSignOutClearsTheUserAndReleaseStopsTheListener() {
        val events = CopyOnWriteArrayList<String>()
        val assist = signIn(events)
        events.clear()

        AuthenticateManager.setSignedInAccount(null)
        TestSupport.waitFor { events.size >= 2 }
        // Signing out reports a logout, then a change with ret 1, and empties UserCache.
        assertEquals(listOf("logout player10001", "changed 1 null null"), events)
        assertEquals("" to "", UserCache.getUserId() to UserCache.getTicket())
        assertNull(assist.getUser())
        // The log is cleared first, so the check below only sees what gotoMiniProgram logs without
        // a user.
        ShadowLog.clear()
        assist.gotoMiniProgram("wx-standin")
        // With no user, no WeChat API is created.
        assertFalse(logs().any { it.startsWith("createWXAPI") })

        // Signed out again while a new sign-in's info request is under way: its answer finds no user.
        events.clear()
        AuthenticateManager.setSignedInAccount(account("10001"))
        idle()
        AuthenticateManager.setSignedInAccount(null)
        idle()
        TestSupport.waitFor { events.size >= 2 }
        // Both the interrupted sign-in and the sign-out report ret 1 without info.
        assertEquals(listOf("changed 1 null null", "changed 1 null null"), events)

        // After release and idle, sign-in events no longer reach the listener.
        assist.release()
        idle()
        events.clear()
        AuthenticateManager.setSignedInAccount(account("10001"))
        idle()
        assertTrue(events.isEmpty())
        // Signs out again so the next test starts with no account.
        AuthenticateManager.setSignedInAccount(null)
        idle()
    }

    /** An app store call: its callback's arguments, or null when it never answers. */
    private fun store(call: ((List<Any?>) -> Unit) -> Unit): List<Any?>? {
        // Waits up to 3000 ms. waitFor signals a timeout with an AssertionError, which is taken
        // here to mean the store never answered, so null is returned.
        val got = CopyOnWriteArrayList<List<Any?>>()
        call { got.add(it) }
        try {
            TestSupport.waitFor(3000) { got.isNotEmpty() }
        } catch (e: AssertionError) {
            return null
        }
        return got[0]
    }

    @Test
    fun appStoreServiceAnswersFromItsCatalogue() {
        AppStoreStandIn.register(app)
        // Checking an installed version 7.0.0 (code 700) returns code 0 and reports an update.
        val check = store { cb -> TXAppStoreSDK.checkApp(app, { r, c, m -> cb(listOf(r, c, m)) }, "search", app.packageName, "com.example.weidu", "7.0.0", 700, "", "") }!!
        assertEquals(0, check[1])
        assertTrue((check[0] as String).contains("\"hasUpdate\":true"))
        val search = store { cb -> TXAppStoreSDK.searchApp(app, { content, extra -> cb(listOf(content, extra)) }, "weidu") }!!
        assertTrue((search[0] as String).contains("\"pkgName\":\"com.example.weidu\"") && search[1] == "weidu")
        // Only packages the catalogue knows appear in the category map, so com.unknown is left
        // out.
        val category = store { cb -> TXAppStoreSDK.getCategory(app, { cb(listOf(it)) }, listOf("com.example.weidu", "com.unknown")) }!!
        assertEquals("{\"com.example.weidu\":\"阅读\"}", category[0])
        // A cover install check for version code 710 returns code 0 and cover false.
        val cover = store { cb -> TXAppStoreSDK.coverInstallCheck(app, { content, code -> cb(listOf(content, code)) }, "{\"pkgName\":\"com.example.weidu\",\"versionCode\":710}") }!!
        assertEquals(0, cover[1])
        assertTrue((cover[0] as String).contains("\"cover\":false"))
    }

    @Test
    fun appStoreMissingMeansNoAnswer() {
        // Both store services are declared unbindable, so calls through either one never get a
        // callback.
        shadowOf(app).declareComponentUnbindable(ComponentName(AppStoreStandIn.PACKAGE, AppStoreStandIn.SDK_SERVICE))
        shadowOf(app).declareComponentUnbindable(ComponentName(AppStoreStandIn.PACKAGE, AppStoreStandIn.SDK_SERVICE_V2))
        assertNull(store { cb -> TXAppStoreSDK.searchApp(app, { content, extra -> cb(listOf(content, extra)) }, "wei") })
        assertNull(store { cb -> TXAppStoreSDK.sdkCommonRequest(app, { c, r -> cb(listOf(c, r)) }, 10009, "{\"type\":6}") })
    }

    @Test
    fun appStoreCommonRequestsByCodeRange() {
        AppStoreStandIn.register(app)
        fun common(code: Int, json: String) = store { cb -> TXAppStoreSDK.sdkCommonRequest(app, { c, r -> cb(listOf(c, r)) }, code, json) }
        // Codes in the 20000s go to SDKAdvService.
        val promotions = common(20001, "{\"adPosId\":1001}")!! // SDKAdvService
        assertEquals(0, promotions[0])
        assertTrue((promotions[1] as String).contains("com.example.game.weiguang"))
        val recommended = common(10009, "{\"type\":6,\"pkgName\":\"${app.packageName}\"}")!! // SDKServiceV2
        assertEquals(0, recommended[0])
        assertTrue((recommended[1] as String).contains("\"pkgName\":\"com.example.weidu\""))
        assertEquals(-1, common(20002, "{}")!![0]) // the store's own error passes through
        assertNull(common(30000, "{}")) // outside both ranges: nothing is asked
    }

    @Test
    fun appStoreHandsTheNetworkRequestBack() {
        AppStoreStandIn.register(app)
        val server = "http://127.0.0.1:${StandInServer.start(0)}/"
        AppStoreStandIn.handBack(10009, server + "appstore/v1/getRecommendInstallApps", "POST", "{\"head\":{},\"body\":{\"type\":6}}")
        fun recommend() = store { cb -> TXAppStoreSDK.sdkCommonRequest(app, { c, r -> cb(listOf(c, r)) }, 10009, "{\"type\":6}") }!!
        assertEquals(listOf(-3, "cta forbid"), recommend()) // no INTERNET permission

        // With INTERNET granted, the same call now fetches the handed-back request.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        val fetched = recommend()
        assertEquals(0, fetched[0])
        assertTrue((fetched[1] as String).contains("\"strategyCtx\":\"standin-type6-")) // the server's answer, parsed by the store

        // A GET is sent without a body.
        val envelope = TestSupport.answering(200, "{\"body\":{\"ret\":0,\"data\":{\"id\":6}}}")
        // The envelope's body.data comes back as the result string, {"id":6}.
        AppStoreStandIn.handBack(10009, "http://127.0.0.1:${envelope.address.port}/recommend", "GET", "")
        try {
            assertEquals(listOf(0, "{\"id\":6}"), recommend())
        } finally {
            envelope.stop(0)
        }

        AppStoreStandIn.handBack(10009, "http://127.0.0.1:1/", "POST", "{}") // nothing answers there
        // An unreachable server gives -1 "service error". Without an active network, the result is
        // -2 "network error" instead.
        assertEquals(listOf(-1, "service error"), recommend())
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(listOf(-2, "network error"), recommend())
    }
}
