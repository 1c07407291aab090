/*
 * Drives MainActivity's result cards end to end under Robolectric. Before any test builds the
 * activity, setUp turns on network permission, points the app at the test server, installs four
 * apps and registers a contacts provider. start builds the activity and waits for the
 * installed-app list to load, and type feeds the box one character at a time, idling the main
 * looper so each change is handled. Tests then read the laid-out rows of each card's RecyclerView
 * and click them. They check the intent that was started through nextIntent, or read the history
 * table on the app's disk executor.
 */
package com.mivarex.search

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.UserManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.utils.Helper
import com.mivarex.standin.ContactsStandInProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.concurrent.FutureTask

/** The results screen of the default build: typing into MainActivity's box and using its cards. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1800dp")
class ResultScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Web search URL expected for the key "wei". The search action, the search button, the first
     * search-elsewhere row and the market fallback all open it.
     */
    private val toutiao = "https://so.toutiao.com/search?keyword=wei&pd=synthesis&traffic_source=CS1121&original_source=2&source=client"

    @Before
    fun setUp() {
        SpSearchSource.setSpNetPermission(true)
        TestSupport.useStandInServer()
        TestSupport.installApp("com.tencent.mm", "微信")
        TestSupport.installApp("com.sina.weibo", "Weibo")
        TestSupport.installApp("com.example.weidu", "微读书") // also in the game server's catalogue
        TestSupport.installApp("com.example.weather", "Weather")
        // Registers ContactsStandInProvider under the com.android.contacts authority, so the app's
        // contact queries reach it.
        Robolectric.setupContentProvider(ContactsStandInProvider::class.java, "com.android.contacts")
    }

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Waits for the installed-app map to fill, so that a typed key is matched against apps and
        // not against an empty map.
        TestSupport.waitFor { activity.getItemDataManager()!!.appResultItem.mAppListMap.isNotEmpty() }
    }

    /**
     * Types a key at a time, as a user does. Robolectric answers the contacts query at once, so the
     * query of the key that first opens the results finds no list to fill yet; later keys do.
     */
    private fun type(text: String) {
        val box = activity.findViewById<EditText>(R.id.search_edit_text)
        // Clearing the box and idling before the first key lets each test retype over text an
        // earlier type call left.
        box.text.clear()
        shadowOf(Looper.getMainLooper()).idle()
        // Appending rather than setting the whole text fires one change per character, and idling
        // after each lets that change's query run.
        text.forEach { box.append(it.toString()); shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The rows of an inner card list, read by one view of each row. */
    private fun rows(listId: Int): List<View> {
        // A missing or hidden list counts as no rows, so waitFor can poll before the card exists.
        val list = activity.findViewById<RecyclerView>(listId) ?: return emptyList()
        if (!list.isShown) return emptyList()
        // childCount counts only the rows the RecyclerView has laid out, not every adapter item.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The expand arrow is looked up in the list's parent, the card view that holds both.
     */
    private fun arrowOf(listId: Int) = (activity.findViewById<View>(listId).parent as View).findViewById<View>(R.id.card_arrow_view)

    private fun labels(listId: Int, labelId: Int) = rows(listId).map { it.findViewById<TextView>(labelId).text.toString() }

    /**
     * Pops the oldest activity start recorded by the application's shadow; each click is checked
     * right after it, so the queue stays in step.
     */
    private fun nextIntent(): Intent = shadowOf(app).nextStartedActivity

    private fun history(): List<Pair<String, String>> {
        // The query runs as a FutureTask on diskIO rather than on the main thread, and get blocks
        // until it returns.
        val task = FutureTask { BsSearchApplication.historyDataDao.all.map { it.labelName to it.labelUrl } }
        BsSearchApplication.coreExecutors.diskIO.execute(task) // after the app's own inserts
        return task.get()
    }

    @Test
    fun installedAppsMatchByLabelAndPinyinForBothUsersAndLaunch() {
        val users = shadowOf(app.getSystemService(Context.USER_SERVICE) as UserManager)
        // With users 999 and 10 added, the six rows expected below are one copy for user 0 and one
        // for the second space, and none for user 10.
        users.addUser(999, "second space", 0)
        users.addUser(10, "other user", 0)
        start()
        type("wei")
        // 微信 (WEIXIN), Weibo, 微读书 (WEIDUSHU) for user 0 and again for the second space: 4 of 6 shown
        TestSupport.waitFor { labels(R.id.app_result_list_view, R.id.app_result_list_item_label).size == 4 }
        val arrow = arrowOf(R.id.app_result_list_view)
        assertEquals(View.VISIBLE, arrow.visibility)
        arrow.performClick()
        TestSupport.waitFor { rows(R.id.app_result_list_view).size == 6 }
        val labels = labels(R.id.app_result_list_view, R.id.app_result_list_item_label)
        // Sorted, because the order of the two users' copies is not part of the check.
        assertEquals(listOf("Weibo", "Weibo", "微信", "微信", "微读书", "微读书"), labels.sorted())

        // every hit carries its user: the app is started for that user, marked as chosen
        rows(R.id.app_result_list_view)[labels.lastIndexOf("微信")].performClick()
        val launch = nextIntent()
        assertEquals("com.tencent.mm", launch.component!!.packageName)
        // The extra is checked on the later of the two 微信 rows.
        assertTrue(launch.getBooleanExtra("android.intent.extra.xspace_userid_selected", false))
    }

    @Test
    fun contactsMatchAndOpenDialOrMessage() {
        start()
        type("wei")
        // The order is part of the check: both names that begin with Wei come before Anna Weiss.
        TestSupport.waitFor { labels(R.id.contacts_result_list_view, R.id.contact_item_name) == listOf("Wei Ming", "Wei Zhang", "Anna Weiss") }
        val rows = rows(R.id.contacts_result_list_view)
        // A contact with two numbers shows both in one label, joined by a slash.
        assertEquals("13800138000/010-65528888", rows[0].findViewById<TextView>(R.id.contact_item_number).text.toString())

        rows[0].performClick()
        val open = nextIntent()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("content://com.android.contacts/contacts/1", open.dataString)

        rows[1].findViewById<View>(R.id.contact_item_mms_icon).performClick()
        val sms = nextIntent()
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        // The message icon addresses the second contact's number as stored, spaces kept.
        assertEquals("smsto:139 1234 5678", sms.dataString)

        // two numbers: the chooser asks which one to dial
        rows[0].findViewById<View>(R.id.contact_item_dial_icon).performClick()
        TestSupport.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Item 1 of the chooser is the second number, so the dial URI carries 010-6552 8888.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val dial = nextIntent()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:010-6552 8888", dial.dataString)
    }

    @Test
    fun onlineGamesLeaveOutInstalledAndLocalOnesAndOpenGameCentre() {
        start()
        type("wei")
        // the server's matches less 微读书, which is installed and among the local results: 3 of 4 shown
        TestSupport.waitFor { rows(R.id.game_result_list_view).size == 3 }
        arrowOf(R.id.game_result_list_view).performClick()
        TestSupport.waitFor {
            labels(R.id.game_result_list_view, R.id.game_result_list_item_label) == listOf("Weiqi Master", "微光冒险", "Weibo Lite", "WeiMeet 会议")
        }
        val rows = rows(R.id.game_result_list_view)
        rows[0].performClick()
        // A row click opens the game page with from=launcher_prescreen; the install button opens
        // the same link with autoinstall=true added.
        assertEquals("bsgc://view_game_act?p=com.example.game.weiqi&from=launcher_prescreen", nextIntent().dataString)
        rows[0].findViewById<View>(R.id.game_result_install).performClick()
        assertEquals("bsgc://view_game_act?p=com.example.game.weiqi&from=launcher_prescreen&autoinstall=true", nextIntent().dataString)
        // 微光冒险 is not out yet and not booked: its button subscribes
        val subscribe = rows[1].findViewById<TextView>(R.id.game_result_install)
        assertEquals(app.getString(R.string.app_subscribe), subscribe.text.toString())
        subscribe.performClick()
        assertEquals("bsgc://view_game_act?p=com.example.game.weiguang&from=launcher_prescreen&subscribe=true", nextIntent().dataString)
    }

    @Test
    fun searchElsewhereOpensWebGameCentreAndMarketOrFallsBackToWeb() {
        TestSupport.installApp("com.android.browser", "Browser")
        // Registering a browser activity for https VIEW intents lets the web row resolve its
        // intent and set its package to com.android.browser.
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("com.android.browser", "com.android.browser.Main"),
                IntentFilter(Intent.ACTION_VIEW).also { it.addCategory(Intent.CATEGORY_DEFAULT); it.addDataScheme("https") })
        start()
        type("wei")
        // Three rows: web search, game centre search and app market.
        TestSupport.waitFor { rows(R.id.default_result_item_list).size == 3 }
        val rows = rows(R.id.default_result_item_list)

        rows[0].performClick()
        val web = nextIntent()
        assertEquals("com.android.browser", web.`package`)
        assertEquals(toutiao, web.dataString)
        rows[1].performClick()
        assertEquals("migamecenter://search_page?key=wei&splash=false&channel=bssearch", nextIntent().dataString)
        // With checkActivities on, starting an activity that no installed app resolves fails, so
        // the market row falls back to opening the web URL.
        shadowOf(app).checkActivities(true) // no app store on this phone
        rows[2].performClick()
        assertEquals(toutiao, nextIntent().dataString)
    }

    @Test
    fun noResultViewShowsOnlyWhileNoAppMatches() {
        start()
        // A key no installed app matches shows the no-result view; retyping a matching key sets it
        // to GONE again.
        type("zzq")
        TestSupport.waitFor { activity.findViewById<View>(R.id.search_result_none).visibility == View.VISIBLE }
        type("wei")
        TestSupport.waitFor { activity.findViewById<View>(R.id.search_result_none).visibility == View.GONE }
    }

    @Test
    fun searchBoxSearchesClearsCancelsAndStartsVoice() {
        start()
        val box = activity.findViewById<EditText>(R.id.search_edit_text)
        // A tap on the left drawable reaches the drawable's listener.
        var drawableTaps = 0
        activity.mSearchEditText!!.setOnDrawableLeftListener { drawableTaps++ }
        box.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.ic_search_clear), null, null, null)
        // The touch at paddingLeft + 1 lands inside the left drawable's bounds, so the listener
        // counts exactly one tap.
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.paddingLeft + 1f, 5f, 0))
        assertEquals(1, drawableTaps)
        box.setCompoundDrawables(null, null, null, null)
        // The voice button starts a service, read with nextStartedService, not an activity.
        activity.findViewById<View>(R.id.button_xiaomi_ai).performClick()
        val voice = shadowOf(app).nextStartedService
        assertEquals(ComponentName("com.miui.voiceassist", "com.xiaomi.voiceassistant.VoiceService"), voice.component)

        type("wei")
        // The IME search action and the search button each open the same web URL for the typed
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(toutiao, nextIntent().dataString)
        activity.findViewById<View>(R.id.button_search).performClick()
        assertEquals(toutiao, nextIntent().dataString)
        TestSupport.waitFor { history().contains("wei" to toutiao) }

        type("weibo")
        // Clearing a non-empty box empties it and records the text in history, with the text
        // itself in the URL column.
        activity.findViewById<View>(R.id.button_clear).performClick()
        assertEquals("", box.text.toString())
        assertTrue(history().contains("weibo" to "weibo"))

        activity.findViewById<View>(R.id.button_search).performClick() // blank: cancel
        // Idling 200 ms lets delayed work posted by the click run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resultsAreQueriedAgainOnResume() {
        start()
        type("wei")
        TestSupport.waitFor { labels(R.id.game_result_list_view, R.id.game_result_list_item_label).contains("Weiqi Master") }
        // Installing the game while the activity is paused and then resuming re-runs the query, so
        // the now-installed game drops out of the online results.
        controller.pause()
        TestSupport.installApp("com.example.game.weiqi", "Weiqi Master") // installed from the game centre
        controller.resume()
        TestSupport.waitFor { !labels(R.id.game_result_list_view, R.id.game_result_list_item_label).contains("Weiqi Master") }
    }

    @Test
    fun matchRuleTakesLabelFullPinyinPrefixAndAnyTailOfInitials() {
        assertTrue(Helper.matchForSearch("支付宝", "zhif"))  // full pinyin ZHIFUBAO
        assertTrue(Helper.matchForSearch("支付宝", "FB"))    // tail of the initials ZFB
        assertFalse(Helper.matchForSearch("支付宝", "fu"))   // the full pinyin only from its start
        assertFalse(Helper.matchForSearch("支付宝", "zb"))   // initials stay in a row
    }
}
