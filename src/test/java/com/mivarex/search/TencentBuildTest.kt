package com.mivarex.search

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.manager.TencentManager
import com.mivarex.search.utils.Helper
import com.mivarex.standin.AppStoreStandIn
import com.mivarex.standin.ReportStandInProvider
import com.mivarex.standin.TmsStandInProvider
import com.tencent.southpole.negative.common.CommonPara
import com.tencent.southpole.negative.search.TSearchSDK
import miui.external.ApplicationDelegate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * The app as a phone with the Tencent ROM starts it: the product property is set and the phone's
 * Tencent apps (the app store's services, the tms and report providers) and the search server are
 * there before the app's own delegate starts. BsSearchApplication is final, so this application
 * stands in for it around the same delegate.
 */
class TencentBuildApplication : miui.external.Application() {
    override fun onCreateApplicationDelegate(): ApplicationDelegate = BsSearchApplicationDelegate()

    override fun onCreate() {
        // Set before super.onCreate(), which starts the delegate, so start-up code reading this
        // property already sees the Tencent value.
        ShadowSystemProperties.override("ro.jui.custom.product", "tencent")
        TestSupport.useStandInServer()
        Robolectric.setupContentProvider(TmsStandInProvider::class.java, TmsStandInProvider.AUTHORITY)
        Robolectric.setupContentProvider(ReportStandInProvider::class.java, ReportStandInProvider.AUTHORITY)
        AppStoreStandIn.register(this)
        super.onCreate()
        // TencentManager hands the SDK its context once per process; each test is a new start of the app.
        TSearchSDK.getIns().init(BsSearchApplication.bsSearchApplication)
    }
}

/**
 * The Tencent build's jobs. Its own sandbox (the instrumentedPackages entry): the SDK's singletons
 * (NetConnector's server, TencentManager) live once per sandbox, and the default-build tests build them too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TencentBuildApplication::class, instrumentedPackages = ["com.tencent.southpole"], qualifiers = "w360dp-h800dp")
class TencentBuildTest {

    /**
     * Tests compare started intents with this prefix followed by the keyword, which is URL-encoded
     * for hot words.
     */
    private val engineLink = "https://wap.sogou.com/web/searchList.jsp?keyword=" // engine 4, the server's first

    @Before
    fun consent() {
        // Runs before each test's activity starts, so the screen begins with network consent
        // already stored.
        SpSearchSource.setSpNetPermission(true)
    }

    @After
    fun defaultBuild() {
        // Clears the static flag so tests that later run in the same sandbox start from the
        // default build.
        Helper.sIsTencentVersion = false
    }

    /**
     * setup() takes the activity through create, start and resume. Clearing the started-activity
     * queue afterwards means nextIntent only sees intents caused by the test's own clicks.
     */
    private fun start(intent: Intent? = null): MainActivity =
            Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
                    .also { shadowOf(it).clearNextStartedActivities() } // the permission request

    /**
     * TestSupport.waitFor ends with an AssertionError on timeout, so the !! is reached only once a
     * shown view with this id was found.
     */
    private fun <T : View> shown(activity: MainActivity, id: Int): T {
        var view: T? = null
        TestSupport.waitFor { view = activity.findViewById(id); view?.isShown == true }
        return view!!
    }

    /**
     * Walks the tree depth-first in child order and keeps only shown TextViews, which includes
     * Buttons. A row with a visible title and a hidden subtitle therefore yields only the title.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Reads one label per attached child, in layout order, so the result reflects only rows the
     * RecyclerView has laid out.
     */
    private fun labels(list: RecyclerView, id: Int) =
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Each call takes one intent off the queue, so consecutive calls pair with consecutive clicks
     * in the same order.
     */
    private fun nextIntent(activity: MainActivity): Intent {
        var intent: Intent? = null
        TestSupport.waitFor { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * The read runs on a worker thread, and join() makes the assigned list visible here before it
     * is returned.
     */
    private fun history(): List<String> { // Room refuses the main thread
        var labels = emptyList<String>()
        thread { labels = BsSearchApplication.historyDataDao.all.map { it.labelName } }.join()
        return labels
    }

    @Test
    fun resumeAsksTheEngineListAndLaterRequestsUseTheFirst() {
        // Seeds engine 0. The wait for engine 4 below shows that resuming asked the server and
        // replaced it with the server's first engine.
        TencentManager.onEngineGetCallback(listOf(0), 0) // as before the server's answer
        val activity = start()
        TestSupport.waitFor { TencentManager.getSearchEngine() == 4 }
        activity.mSearchEditText!!.setText("wei")
        activity.mSearchEditText!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The IME search action opens the engine link with the typed keyword appended as it is.
        assertEquals(engineLink + "wei", nextIntent(activity).dataString)
    }

    @Test
    fun typedKeyListsStoreAppsLessInstalledAndBookedThreeAtATime() {
        // This game is installed, and it is missing from the expected rows below.
        TestSupport.installApp("com.example.game.galaxywar", "星河战记")
        val activity = start()
        activity.mSearchEditText!!.setText("game")
        val list = shown<RecyclerView>(activity, R.id.tencent_app_result_list_view)
        val label = R.id.tencent_app_result_list_item_label
        // Only three rows are shown at first. The installed game is left out, and the store's
        // order is kept.
        TestSupport.waitFor { labels(list, label) == listOf("Weiqi Master", "微光冒险", "Pixel Racer") }
        // The second row is a game that cannot be installed yet: its button offers a subscription,
        // and its detail shows the booking count.
        val subscribe = list.getChildAt(1)
        assertEquals(activity.getString(R.string.app_subscribe), subscribe.findViewById<Button>(R.id.tencent_app_result_install).text)
        assertEquals("12850 " + activity.getString(R.string.booking_number),
                subscribe.findViewById<TextView>(R.id.tencent_app_result_list_item_label_detail).text)

        (list.parent as View).findViewById<View>(R.id.card_arrow_view).performClick()
        // After the card's arrow is tapped, the list grows to five rows in the same order.
        TestSupport.waitFor { labels(list, label) == listOf("Weiqi Master", "微光冒险", "Pixel Racer", "龙门茶馆", "象棋对弈") }

        // Tapping a row opens the store's detail page with calling_source=0. The install button
        // opens the same page with dl=true and calling_source=1.
        list.getChildAt(0).performClick()
        assertEquals("sppage://appdetail?pkgName=com.example.game.weiqi&rc=standin10001&calling_source=0", nextIntent(activity).dataString)
        list.getChildAt(0).findViewById<Button>(R.id.tencent_app_result_install).performClick()
        assertEquals("sppage://appdetail?pkgName=com.example.game.weiqi&dl=true&rc=standin10001&calling_source=1", nextIntent(activity).dataString)
    }

    @Test
    fun defaultRowsSearchTheWebAndTheStore() {
        val activity = start()
        activity.mSearchEditText!!.setText("wei")
        val rows = shown<RecyclerView>(activity, R.id.default_result_item_list)
        // The default list holds exactly two rows: search the web, then search apps and games.
        TestSupport.waitFor { texts(rows) == listOf(activity.getString(R.string.result_search_web), activity.getString(R.string.result_search_app_game)) }
        // The test waits for engine 4 before clicking, so the web link is built from the server's
        // engine.
        TestSupport.waitFor { TencentManager.getSearchEngine() == 4 }

        rows.getChildAt(0).performClick()
        val web = nextIntent(activity)
        // The web row targets this browser package explicitly.
        assertEquals("com.ume.browser.hs", web.`package`)
        assertEquals(engineLink + "wei", web.dataString)
        rows.getChildAt(1).performClick()
        // Only the start of the store search link is fixed. The parameters after the key are not
        // checked.
        assertTrue(nextIntent(activity).dataString!!.startsWith("sppage://search?key=wei&"))
    }

    @Test
    fun keyboardButtonAndHotWordOpenTheServersLinkAndRecordHistory() {
        val activity = start()
        TestSupport.waitFor { TencentManager.getSearchEngine() == 4 }
        val hotwords = shown<RecyclerView>(activity, R.id.hotword_list_view)
        TestSupport.waitFor { hotwords.childCount > 0 }
        val word = hotwords.getChildAt(0).findViewById<TextView>(R.id.hotword_item_label)
        word.performClick()
        // A hot word opens the engine link with the word UTF-8 URL-encoded.
        assertEquals(engineLink + URLEncoder.encode(word.text.toString(), "UTF-8"), nextIntent(activity).dataString)

        activity.mSearchEditText!!.setText("weiqi")
        activity.mSearchEditText!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(engineLink + "weiqi", nextIntent(activity).dataString)
        activity.mSearchEditText!!.setText("pixel")
        // The on-screen search button follows the same path as the IME action and also targets the
        // browser package.
        activity.findViewById<Button>(R.id.button_search).performClick()
        val button = nextIntent(activity)
        assertEquals("com.ume.browser.hs", button.`package`)
        assertEquals(engineLink + "pixel", button.dataString)
        // History is written asynchronously, so the test polls until all three searched words are
        // stored.
        TestSupport.waitFor { history().containsAll(listOf(word.text.toString(), "weiqi", "pixel")) }

        TSearchSDK.getIns().setSearchEngineType(9) // an engine the server does not serve: getWebMoreUrl fails
        activity.mSearchEditText!!.setText("cloud")
        activity.mSearchEditText!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The failure shows up only as the network-error toast, and the test polls for it.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.toast_net_error) }
    }

    @Test
    fun hotAppsComeFromTheStoreAndOpenItsPages() {
        val activity = start()
        val apps = shown<RecyclerView>(activity, R.id.hot_app_list_view)
        // The hot-app card lists four store apps in the server's order, and the installed-state
        // rule above does not hide any of them here.
        TestSupport.waitFor { labels(apps, R.id.hot_app_label) == listOf("Weiqi Master", "星河战记", "Pixel Racer", "龙门茶馆") }
        val card = apps.parent as View
        assertEquals(activity.getString(R.string.category_hot_app), card.findViewById<TextView>(R.id.suggest_card_left_title).text)

        // Tapping the second icon opens its detail page with dl=false and calling_source=2.
        apps.getChildAt(1).findViewById<View>(R.id.hot_app_icon).performClick()
        assertEquals("sppage://appdetail?pkgName=com.example.game.galaxywar&rc=standin10003&dl=false&calling_source=2", nextIntent(activity).dataString)
        card.findViewById<View>(R.id.suggest_card_right_title).performClick()
        // The card's right title opens the store home page with calling_source=3.
        assertEquals("sppage://homepage?tab=main&calling_source=3", nextIntent(activity).dataString)
    }

    @Test
    fun deviceIdsComeFromTmsAndEventsGoToTheReportService() {
        assertEquals(listOf(TmsStandInProvider.IMEI, TmsStandInProvider.IMSI, TmsStandInProvider.QKEY, TmsStandInProvider.SN),
                listOf(CommonPara.getImei(null), CommonPara.getImsi(), CommonPara.getQKey(), CommonPara.getSN()))

        // The activity is opened by a search intent carrying ref=prescreen.
        val activity = start(Intent(Intent.ACTION_SEARCH, Uri.parse("qsb://query?ref=prescreen")))
        activity.mSearchEditText!!.setText("wei")
        fun sent(eid: String) = ReportStandInProvider.events().filter { it.getAsString("eid") == eid }
        // Typing produces click_search events. The test polls until one of them carries the typed
        // word.
        TestSupport.waitFor { sent("click_search").any { JSONObject(it.getAsString("params")).optString("queryWord") == "wei" } }
        // Exactly one search_page event is expected, with sourcePageId "2" for this entry intent.
        assertEquals("2", JSONObject(sent("search_page").single().getAsString("params")).getString("sourcePageId"))
        // Every click_search event carries the same event name and report strategy.
        assertTrue(sent("click_search").all { it.getAsString("eventName") == "search" && it.getAsString("reportStrategy") == "2" })
    }
}
