/*
 * Tests MainActivity's suggestion cards (hot words, hot games, app suggestions and search history)
 * and the search engine menu against the server from TestSupport.useStandInServer. setUp enables
 * network permission, and tearDown restores the default engine and turns the permission off again,
 * so one test's SpSearchSource settings do not reach the next. The local waitFor idles the main
 * looper 20 ms before each check so RecyclerViews lay out new rows, and history reads the Room
 * table from a worker thread. Shown hot words are checked as a subset of serverWords, since which
 * six appear varies between loads.
 */
package com.mivarex.search

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.engine.BaiduEngine
import com.mivarex.search.item.AppSuggestInfo
import com.mivarex.search.item.AppSuggestItemViewBinder
import com.mivarex.search.engine.SearchEngine
import com.mivarex.search.engine.SearchEngineFactory
import com.mivarex.search.engine.ShenmaEngine
import com.mivarex.search.engine.SogouEngine
import com.mivarex.search.engine.ToutiaoEngine
import com.mivarex.search.net.FindGameManager
import com.mivarex.standin.AppUsageStandInProvider
import com.mivarex.stubserver.StandInServer
import miui.os.SystemProperties
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowSystemProperties
import java.io.InputStreamReader
import java.net.URLEncoder
import java.time.Duration

/** The suggestions screen (SearchSuggestFragment and its cards) as MainActivity shows it, on a phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SuggestScreenTest {

    private val serverWords: List<String> by lazy {
        // The resource name is resolved relative to StandInServer's package, and only the "words"
        // array is read, as strings.
        val reader = InputStreamReader(StandInServer::class.java.getResourceAsStream("hotwords.json"), Charsets.UTF_8)
        JsonParser.parseReader(reader).asJsonObject.getAsJsonArray("words").map { it.asString }
    }

    @Before
    fun setUp() {
        TestSupport.useStandInServer()
        SpSearchSource.setSpNetPermission(true)
    }

    @After
    fun tearDown() {
        // SpSearchSource keeps its values in memory across tests.
        SpSearchSource.setSpEngineType(SearchEngineFactory.ENGINE_TYPE_DEFAULT)
        SpSearchSource.setSpNetPermission(false)
    }

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Waits, letting frames run so that the lists lay out their rows. */
    private fun waitFor(condition: () -> Boolean) = TestSupport.waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    private fun labels(list: RecyclerView, id: Int) =
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun hotwords(activity: MainActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.hotword_list_view)
        // The card's visibility is read from the list's parent, so a hidden hot-word card yields
        // no labels even while its list still has children.
        return if ((list.parent as View).isShown) labels(list, R.id.hotword_item_label) else emptyList()
    }

    private fun history(): List<String> {
        var labels = emptyList<String>()
        // Room refuses queries on the main thread.
        Thread { labels = BsSearchApplication.historyDataDao.all.map { it.labelName } }.apply { start(); join() }
        return labels
    }

    @Test
    fun hotWordsOpenTheirLinkRecordHistoryChangeAndSurviveRebind() {
        val activity = launch()
        waitFor { hotwords(activity).size == 6 }
        val first = hotwords(activity)
        assertTrue(serverWords.containsAll(first))

        val list = activity.findViewById<RecyclerView>(R.id.hotword_list_view)
        // Clicks the second word, so first[1] is what the link and the history must hold.
        list.getChildAt(1).findViewById<View>(R.id.hotword_item_label).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The default engine (Toutiao) opens the link the feed gave with the word.
        assertEquals("https://wap.sogou.com/web/sl?keyword=" + URLEncoder.encode(first[1], "UTF-8"), opened.dataString)
        waitFor { history() == listOf(first[1]) }

        (list.parent as View).findViewById<View>(R.id.suggest_card_right_title).performClick()
        waitFor { hotwords(activity).size == 6 && hotwords(activity) != first }
        val changed = hotwords(activity)
        assertTrue(serverWords.containsAll(changed))

        // A re-bind hands the card a new, empty adapter: the cached words must show again.
        activity.findViewById<RecyclerView>(R.id.suggest_list_view).adapter!!.notifyDataSetChanged()
        // The refreshed words come back after the rebind, not the first batch.
        waitFor { hotwords(activity) == changed }
    }

    @Test
    fun engineMenuPickStoresTheEngineRefreshesHotWordsAndBuildsSearches() {
        val activity = launch()
        waitFor { hotwords(activity).size == 6 }
        // Menu rows: Toutiao, Shenma, Sogou, Baidu.
        var checked = 0
        // The menu starts with row 0 checked. Picking rows in the order 3, 2, 0, 1 moves away from
        // the checked row each time, and checked tracks which row must show checked on the next
        // open.
        for ((row, type) in listOf(3 to SearchEngineFactory.ENGINE_TYPE_BAIDU, 2 to SearchEngineFactory.ENGINE_TYPE_SOGOU,
                0 to SearchEngineFactory.ENGINE_TYPE_TOUTIAO, 1 to SearchEngineFactory.ENGINE_TYPE_SHENMA)) {
            val before = hotwords(activity)
            activity.findViewById<View>(R.id.iv_change_search_engine).performClick()
            val menu = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
            assertEquals(checked, menu.checkedItemPosition)
            // Each pick stores the engine type and reloads hot words, so the list must end up
            // different from before.
            menu.performItemClick(null, row, row.toLong())
            assertEquals(type, SpSearchSource.getSpEngineType())
            waitFor { hotwords(activity).size == 6 && hotwords(activity) != before }
            assertTrue(serverWords.containsAll(hotwords(activity)))
            checked = row
        }

        activity.mSearchEditText!!.setText("abc")
        activity.findViewById<View>(R.id.button_search).performClick()
        // Shenma, the last pick, is the engine that builds the search button's URL.
        assertEquals("https://yz.m.sm.cn/s?q=abc&from=wy630906", shadowOf(activity).nextStartedActivity.dataString)
        // Each engine's query carries the typed text whole, whatever signs it holds.
        for ((engine, name) in listOf(ToutiaoEngine to "keyword", BaiduEngine to "word", SogouEngine to "keyword", ShenmaEngine to "q")) {
            // getQueryParameter decodes the value. Equality therefore means each engine encoded &,
            // the space, % and # so that none of them splits or ends the query.
            assertEquals("a&b 100%#", Uri.parse(engine.buildSearchUrl("a&b 100%#")).getQueryParameter(name))
        }
    }

    @Test
    fun hotWordFeedErrorStatusReachesTheEnginesCallback() {
        // Appending missing/ to the base URL makes the hot-word requests fail; both engines must
        // pass the 404 status to onFailed.
        ShadowSystemProperties.override("debug.mivarex.server", SystemProperties.get("debug.mivarex.server") + "missing/")
        val reasons = mutableListOf<Int>()
        for (engine in listOf(BaiduEngine, ShenmaEngine)) {
            engine.setHotwordsCallback(object : SearchEngine.HotwordsCallback {
                override fun onHotwordsCallback(hotwords: List<Any>) {}
                override fun onFailed(reason: Int, t: Throwable) { reasons.add(reason) }
            })
            engine.requestHotword()
        }
        // The list must equal exactly two 404s: one failure per engine, in either order.
        waitFor { reasons == listOf(404, 404) }
    }

    @Test
    fun hotGamesShowFourGamesNotInstalledAndOpenTheGameLink() {
        // Three games are installed, so the hot-games card must leave them out and show four
        // others.
        TestSupport.installApp("com.example.game.weiqi", "Weiqi Master")
        TestSupport.installApp("com.example.game.galaxywar", "星河战记")
        TestSupport.installApp("com.example.game.pixelracer", "Pixel Racer")
        val activity = launch()
        // The ?.let lets polling start before the list is inflated; the condition then needs the
        // list shown with exactly four rows.
        waitFor { activity.findViewById<RecyclerView>(R.id.hot_app_list_view)?.let { it.isShown && it.childCount == 4 } == true }
        val list = activity.findViewById<RecyclerView>(R.id.hot_app_list_view)
        val names = labels(list, R.id.hot_app_label)
        // Compared as a set, because the row order is not part of the check.
        assertEquals(setOf("微光冒险", "龙门茶馆", "Sky Garden", "象棋对弈"), names.toSet())

        list.getChildAt(names.indexOf("龙门茶馆")).findViewById<View>(R.id.hot_app_icon).performClick()
        // Hot games link with from=searchhot, unlike the result screen's launcher_prescreen.
        assertEquals("bsgc://view_game_act?p=com.example.game.teahouse&from=searchhot", shadowOf(activity).nextStartedActivity.dataString)
        // A game not released yet opens its page to subscribe.
        list.getChildAt(names.indexOf("微光冒险")).findViewById<View>(R.id.hot_app_icon).performClick()
        assertEquals("bsgc://view_game_act?p=com.example.game.weiguang&from=searchhot&subscribe=true",
                shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun hotGamesReplyWithoutDataAnswersNull() {
        // TestSupport.answering serves a fixed 200 reply whose Data is null, and the base URL is
        // pointed at its local port.
        val server = TestSupport.answering(200, "{\"Data\":null}")
        ShadowSystemProperties.override("debug.mivarex.server", "http://127.0.0.1:${server.address.port}/")
        val answers = mutableListOf<Pair<Int, Any?>>()
        FindGameManager.fetchGameRecommendApi(10) { code, data -> answers.add(code to data) }
        // The server is stopped in finally, so a timeout in waitFor does not leave it bound.
        try {
            waitFor { answers.isNotEmpty() }
        } finally {
            server.stop(0)
        }
        // The callback runs once, with code 200 and null data rather than an error code.
        assertEquals(listOf(200 to null), answers)
    }

    @Test
    fun appSuggestionsRankTheWeeksUseLaunchAndExpandToEight() {
        // The apps the usage stand-in has used, and one it used only before this week.
        val apps = listOf("chat" to "畅聊", "video" to "视频", "music" to "Music", "maps" to "地图", "mail" to "Mail",
                "news" to "News", "camera" to "相机", "notes" to "Notes", "clock" to "Clock", "chess" to "Chess")
        apps.forEach { (name, label) -> TestSupport.installApp("com.example.$name", label) }
        // The provider is registered before launch, so the first usage query already reaches it.
        Robolectric.setupContentProvider(AppUsageStandInProvider::class.java, AppUsageStandInProvider.AUTHORITY)
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.app_suggest_list_view)
        // Ranked by share of the week's use time plus share of uses: Music's five uses put it before Video.
        waitFor { labels(list, R.id.app_suggest_list_item_label) == listOf("畅聊", "Music", "视频", "Mail") }

        // Ten apps are installed, but the expanded list stops at eight.
        activity.findViewById<View>(R.id.card_arrow_view).performClick()
        waitFor { labels(list, R.id.app_suggest_list_item_label) == listOf("畅聊", "Music", "视频", "Mail", "地图", "相机", "News", "Notes") }

        // Row 1 is Music, so its click launches com.example.music.
        list.getChildAt(1).performClick()
        assertEquals("com.example.music", shadowOf(activity).nextStartedActivity.component!!.packageName)

        // A row reused for a cached app since removed shows nothing of the app it showed before.
        val adapter = list.adapter as AppSuggestItemViewBinder.AppItemAdapter
        // A holder is created directly and bound to position 0, then 1. com.example.removed is not
        // installed, so binding it must clear the label that com.example.chat left.
        val row = adapter.createViewHolder(list, 0)
        adapter.updateList(arrayListOf(AppSuggestInfo(1, "com.example.chat"), AppSuggestInfo(1, "com.example.removed")))
        adapter.bindViewHolder(row, 0)
        adapter.bindViewHolder(row, 1)
        assertEquals("", row.textView.text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h470dp") // the space the keyboard leaves: the cards overflow it
    fun historyShowsWithTheKeyboardRefillsTheBoxDeletesOneAndClearsAll() {
        val activity = launch()
        val box = activity.mSearchEditText!!
        for ((count, word) in listOf("alpha", "beta", "gamma").withIndex()) {
            box.setText(word)
            activity.findViewById<View>(R.id.button_clear).performClick()
            // Clearing a typed word saves it to history; waiting for count + 1 rows keeps the
            // three inserts in order.
            waitFor { history().size == count + 1 }
        }
        val suggestions = activity.findViewById<RecyclerView>(R.id.suggest_list_view)
        fun tags(): List<String> {
            val flow = suggestions.findViewById<ViewGroup>(R.id.search_history_list_flow_view)
            if (flow == null || !flow.isShown) return emptyList()
            return (0 until flow.childCount).map { flow.getChildAt(it).findViewById<TextView>(R.id.search_history_item_label_text).text.toString() }
        }
        waitFor { hotwords(activity).size == 6 }
        // With the keyboard hidden, the history card is absent even once hot words have loaded.
        assertEquals(emptyList<String>(), tags())

        // keyBoardShow brings the history card in, with the newest word first.
        activity.keyBoardShow(0)
        waitFor { tags() == listOf("gamma", "beta", "alpha") }
        val flow = suggestions.findViewById<ViewGroup>(R.id.search_history_list_flow_view)
        // Position 2 holds the oldest word, alpha; clicking a tag puts its word in the box.
        flow.getChildAt(2).performClick()
        assertEquals("alpha", box.text.toString())
        box.setText("")

        // The box is emptied, and the test waits for all three tags again before the long click.
        waitFor { tags().size == 3 }
        // A long click on beta opens a popup; clicking its content view deletes that one entry.
        flow.getChildAt(1).performLongClick()
        shadowOf(activity.application).latestPopupWindow.contentView.performClick()
        waitFor { tags() == listOf("gamma", "alpha") }

        // The right label asks for confirmation; its positive button must empty both the tags and
        // the table.
        suggestions.findViewById<View>(R.id.search_history_category_right_label).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { tags().isEmpty() && history().isEmpty() }
    }
}
