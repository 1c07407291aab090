/*
 * Robolectric tests that drive the app from outside: the permission dialog activity,
 * MainActivity's consent dialog, the quick-settings tile service, search deep links, the content
 * provider that other apps query, and the connectivity and wallpaper broadcasts. Most tests first
 * set SpSearchSource's network consent flag; with false, MainActivity opens with its consent
 * dialog. Components are built with Robolectric, and the helpers idle and click advance the main
 * looper so that posted work runs before the asserts. Results that come from background threads
 * are awaited with TestSupport.waitFor.
 */
package com.mivarex.search

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.service.quicksettings.Tile
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.mivarex.search.database.SearchProvider
import com.mivarex.search.database.SharedPreferencesHelper
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.engine.SearchEngineFactory
import com.mivarex.search.utils.Constants
import com.mivarex.search.utils.WallpaperUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemProperties
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** The ways into the app other than the launcher icon, and what reaches it from outside. */
@RunWith(RobolectricTestRunner::class)
class EntryPointsTest {

    /**
     * Read on each access, since Robolectric makes a fresh application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before every test. The connectivity test redirects the server and then calls this
        // again.
        TestSupport.useStandInServer()
    }

    /** Runs what is due on the main looper, letting frames lay out the lists. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Presses a button of the AlertDialog shown last, then idles so that what its listener posts,
     * such as finishing or starting an activity, runs before the asserts.
     */
    private fun click(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * Gives the label texts of the list's attached rows, or an empty list when the list is absent
     * or its parent is not shown, so a hidden card counts as having no labels.
     */
    private fun labels(activity: MainActivity, listId: Int, labelId: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(listId) ?: return emptyList()
        if (!(list.parent as View).isShown) return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(labelId).text.toString() }
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a Wi-Fi network, either connected or
     * disconnected.
     */
    private fun network(connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detail = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, connected, state))
    }

    @Test
    fun permissionActivityAsksUntilAgreedThenOpensMainWithTheEngine() {
        // The engine type extra must reach MainActivity through the dialog, as the agree path
        // checks at its end.
        val intent = Intent(app, PermissionDialogActivity::class.java).putExtra("search_engine_type", 2)
        val denied = Robolectric.buildActivity(PermissionDialogActivity::class.java, intent).setup().get()
        // Declining finishes the dialog activity and starts nothing.
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(denied.isFinishing)
        assertNull(shadowOf(denied).nextStartedActivity)

        val agreed = Robolectric.buildActivity(PermissionDialogActivity::class.java, intent).setup().get()
        click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(agreed.isFinishing)
        // Agreeing stores permission_click = true in the BSSearch_SP preferences, and the third
        // launch below depends on it.
        assertEquals(true, SharedPreferencesHelper(app, "BSSearch_SP").getSharedPreference("permission_click", false))
        // Read as started for result, which keeps the options bundle that the transition assert
        // needs.
        val started = shadowOf(agreed).nextStartedActivityForResult
        assertEquals(MainActivity::class.java.name, started.intent.component!!.className)
        assertEquals(2, started.intent.getIntExtra("search_engine_type", -1))
        // The transition rides in the start options (ShadowActivity's pending transition only
        // records overridePendingTransition).
        assertEquals(R.anim.task_open_enter, ActivityOptions.fromBundle(started.options).customEnterResId)

        // Clears the recorded dialogs, so the null check below proves that this launch showed
        // none.
        ShadowDialog.reset()
        val later = Robolectric.buildActivity(PermissionDialogActivity::class.java, intent).setup().get()
        // With permission_click stored, the activity shows no dialog, finishes and goes straight
        // to MainActivity.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(later.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
    }

    @Test
    fun mainConsentAgreeShowsSuggestionsAndThePrivacyLinksOpenInBrowser() {
        // False makes MainActivity show the consent dialog instead of adding its first fragment.
        SpSearchSource.setSpNetPermission(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(activity.fragmentManager.findFragmentByTag("first"))
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.click_underline_text)
        val spanned = text.text as Spanned
        val links = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
        // The two spans cover exactly the bracketed words, with the brackets removed, as
        // SpanStringUtils.clickProtoPolicySpan builds them.
        assertEquals(listOf("User Agreement", "Privacy Policy"),
                links.map { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() })
        // Each link, clicked in turn, must start a VIEW intent for its own URL: the first for
        // BS_SETTINGS_PROTOCOL, the second for BS_SETTINGS_POLICY.
        for ((link, url) in links.zip(listOf(Constants.BS_SETTINGS_PROTOCOL, Constants.BS_SETTINGS_POLICY))) {
            link.onClick(text)
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(Uri.parse(url), opened.data)
        }

        click(AlertDialog.BUTTON_POSITIVE)
        // Agreeing stores the consent and adds SearchSuggestFragment under the tag first, leaving
        // the activity open.
        assertTrue(SpSearchSource.getSpNetPermission())
        assertTrue(activity.fragmentManager.findFragmentByTag("first") is SearchSuggestFragment)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun mainConsentDisagreeOrDismissalClosesTheScreen() {
        SpSearchSource.setSpNetPermission(false)
        val denied = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The negative button finishes the activity at once.
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(denied.isFinishing)

        val dismissed = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().dismiss()
        // Idles so that the dismiss handling, which Dialog delivers through its handler, runs
        // before the check.
        idle()
        assertTrue(dismissed.isFinishing)
        // Dismissal also finishes the activity but leaves the consent unset, so the next start
        // shows the dialog again.
        assertFalse(SpSearchSource.getSpNetPermission())
    }

    @Test
    fun quickSettingsTileIsInactiveAndATapOpensTheSearchAsSystemUi() {
        SpSearchSource.setSpNetPermission(true)
        // The service is only created; onStartListening and onClick are called by hand, in the
        // order the system would call them.
        val service = Robolectric.buildService(NotificationSwitchService::class.java).create().get()
        service.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, service.qsTile.state)

        service.onClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEARCH, intent.action)
        assertEquals("qsb://query?close_web_page=true&ref=systemui10", intent.dataString)
        // resolveActivity checks the manifest's intent filters, so the tap's intent must really
        // resolve to MainActivity.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Launching with that intent stores the systemui10 ref as source 3.
        assertEquals(3, SpSearchSource.getSpSearchFrom())
    }

    @Test
    fun deepLinkFillsTheBoxAndStoresWhereTheSearchCameFrom() {
        SpSearchSource.setSpNetPermission(true)
        // Each ref must store its paired source value: home_up and home_down both store 0, and
        // elsewhere stores 4.
        for ((ref, source) in listOf("home_up" to 0, "home_down" to 0, "home_search_null" to 1,
                "prescreen" to 2, "systemui10" to 3, "elsewhere" to 4)) {
            // Reset before each launch, so every pass starts from the same stored value.
            SpSearchSource.setSpSearchFrom(4)
            val intent = Intent(Intent.ACTION_SEARCH, Uri.parse("qsb://query?ref=$ref&words=wei$source"))
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // The words parameter lands in the search box as given.
            assertEquals("wei$source", activity.mSearchEditText!!.text.toString())
            // The ref is the assert's message, so a failure names the ref that stored the wrong
            // value.
            assertEquals(ref, source, SpSearchSource.getSpSearchFrom())
        }

        // the Apps card lists the installed apps that match the link's words, also when the card's
        // own query is queued on the disk thread behind the app list's
        TestSupport.installApp("com.tencent.mm", "微信")
        // The latch holds the single diskIO thread, so every task queued there waits behind it and
        // then runs in the order it was given.
        val busy = CountDownLatch(1)
        BsSearchApplication.coreExecutors.diskIO.execute { busy.await() }
        val intent = Intent(Intent.ACTION_SEARCH, Uri.parse("qsb://query?ref=prescreen&words=wei"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Released only after setup, when the activity's disk tasks are already queued behind the
        // blocker.
        busy.countDown()
        TestSupport.waitFor { labels(activity, R.id.app_result_list_view, R.id.app_result_list_item_label) == listOf("微信") }
    }

    @Test
    fun searchProviderGivesOtherAppsTheHistoryAndTheEngineType() {
        SpSearchSource.setSpNetPermission(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Records one search through the activity's item data manager, so the provider has a
        // history row to return.
        activity.getItemDataManager()!!.searchHistoryItem.recordToSearchHistory("weiqi", "weiqi")
        val resolver = app.contentResolver
        // Other apps' calls arrive on binder threads; Room refuses the main thread.
        fun <T> query(uri: Uri, read: (Cursor) -> T): T {
            // Set on the worker thread and read after join, which makes the write visible on this
            // thread.
            var result: T? = null
            // use closes the cursor on that thread once read has turned it into a plain value.
            Thread { result = resolver.query(uri, null, null, null, null)!!.use(read) }.apply { start(); join() }
            return result!!
        }
        // The history write may land after this point, so the first row's label_name is awaited
        // through waitFor.
        TestSupport.waitFor {
            query(SearchProvider.SEARCH_PROVIDER_HISTORY_URL) {
                it.moveToFirst() && it.getString(it.getColumnIndexOrThrow("label_name")) == "weiqi"
            }
        }

        // Reads the first column of the engine URI's first row.
        fun engine() = query(SearchProvider.SEARCH_PROVIDER_ENGINE_URL) { it.moveToFirst(); it.getInt(0) }
        // Before any write, the provider reports SearchEngineFactory.ENGINE_TYPE_DEFAULT.
        assertEquals(SearchEngineFactory.ENGINE_TYPE_DEFAULT, engine())
        // An insert and an update carrying type_engine each change the reported type.
        resolver.insert(SearchProvider.SEARCH_PROVIDER_ENGINE_URL, ContentValues().apply { put("type_engine", 2) })
        assertEquals(2, engine())
        resolver.update(SearchProvider.SEARCH_PROVIDER_ENGINE_URL, ContentValues().apply { put("type_engine", 3) }, null, null)
        assertEquals(3, engine())
    }

    /**
     * The h1200dp qualifier makes the screen tall enough to lay out both lists, whose attached
     * rows labels counts.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    fun firstConnectivityBroadcastAfterAnOfflineStartRefetchesHotWordsAndHotGames() {
        SpSearchSource.setSpNetPermission(true)
        ShadowSystemProperties.override("debug.mivarex.server", "http://127.0.0.1:1/")
        network(connected = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives the failing fetches real time on their threads before the main looper idles, so
        // the asserts see the settled state.
        Thread.sleep(300)
        idle()
        assertEquals(emptyList<String>(), labels(activity, R.id.hotword_list_view, R.id.hotword_item_label))
        assertEquals(emptyList<String>(), labels(activity, R.id.hot_app_list_view, R.id.hot_app_label))

        // After the server and the network are restored, only the broadcast can refill the lists:
        // six hot words and four hot apps.
        TestSupport.useStandInServer()
        network(connected = true)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        TestSupport.waitFor {
            // Idles inside the wait, so results posted to the main thread are bound between
            // checks.
            idle()
            labels(activity, R.id.hotword_list_view, R.id.hotword_item_label).size == 6 &&
                    labels(activity, R.id.hot_app_list_view, R.id.hot_app_label).size == 4
        }
    }

    /**
     * Under Robolectric 4.18.1 on SDK 35 WallpaperManager cannot be loaded: its shadow names
     * android.app.wallpaper.WallpaperDescription, an SDK 36 class, so the blur stops at
     * WallpaperUtil.getWallpaperBitmap's WallpaperManager.getInstance with NoClassDefFoundError,
     * both from the wallpaper broadcast and from onCreate once every permission is granted.
     * RenderScript is never reached. When this test fails, the blur got further: test the
     * background then.
     */
    @Test
    fun wallpaperBlurReachesWallpaperManagerFromTheBroadcastAndFromStart() {
        // Passes when run throws NoClassDefFoundError whose first three app frames are
        // getWallpaperBitmap, createBlurWallpaper and the given caller, in that order. Frames
        // before the first com.mivarex frame belong to the framework and Robolectric.
        fun assertStopsAtWallpaperManager(caller: String, run: () -> Unit) {
            val error = assertThrows(NoClassDefFoundError::class.java) { run() }
            val frames = error.stackTrace.map { "${it.className}.${it.methodName}" }
            // With no app frame this is -1, and subList throws, which fails the test as well.
            val inApp = frames.indexOfFirst { it.startsWith("com.mivarex.") }
            val util = WallpaperUtil::class.java.name
            assertEquals(listOf("$util.getWallpaperBitmap", "$util.createBlurWallpaper", caller),
                    frames.subList(inApp, inApp + 3))
        }
        SpSearchSource.setSpNetPermission(true)
        // Set up before any grant, so this onCreate does not blur and the first stop comes from
        // the broadcast's receiver.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertStopsAtWallpaperManager("${MainActivity.WallpaperBroadcastReceiver::class.java.name}.onReceive") {
            app.sendBroadcast(Intent("android.intent.action.WALLPAPER_CHANGED"))
            idle()
        }
        shadowOf(app).grantPermissions(*activity.permissionsToCheck)
        assertStopsAtWallpaperManager("${MainActivity::class.java.name}.onCreate") {
            Robolectric.buildActivity(MainActivity::class.java).setup()
        }
    }
}
