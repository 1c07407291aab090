/*
 * Reads its options from system properties and launches MainActivity with the package's launch
 * intent or with a search URI. It then answers any consent dialog, calls the keyboard-shown
 * handler, types and clicks. Finally it prints the search box, the cards, the other windows, the
 * latest toast and the started activities and services, and writes a PNG of the main window. idle
 * moves the main looper and real time forward together, so both posted work and background threads
 * progress between steps. step, find and press turn each -Dclick entry into a press on a view
 * found across the showing windows, and texts and cards build the printed lines.
 */
package com.mivarex.search

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import com.mivarex.search.database.SpSearchSource
import com.mivarex.search.utils.Helper
import com.mivarex.standin.AppStoreStandIn
import com.mivarex.standin.AppUsageStandInProvider
import com.mivarex.standin.ContactsStandInProvider
import com.mivarex.standin.ReportStandInProvider
import com.mivarex.standin.TmsStandInProvider
import com.tencent.southpole.negative.common.CommonPara
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command's host: Robolectric stands in for the phone. It starts the stand-in server,
 * installs a few apps and the other apps' providers and services, grants the permissions, launches
 * MainActivity as the phone would, plays the given input and prints what a user would see.
 * Options (system properties): tencent, uri, consent, type, click, png.
 * Not a test: the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class Launcher {

    /**
     * Read through RuntimeEnvironment, so it is the application Robolectric made for this run.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        TestSupport.useStandInServer()
        // Only the exact value true turns on the custom-product setup below; any other value, or
        // none, leaves it off.
        val tencent = System.getProperty("tencent") == "true"
        if (tencent) {
            // The phone sets this before the app starts; Robolectric made the application first,
            // so the two start-up reads of BsSearchApplicationDelegate.onCreate are repeated.
            ShadowSystemProperties.override("ro.jui.custom.product", "tencent")
            // Registered before the repeated start-up reads below, so those reads can reach them.
            Robolectric.setupContentProvider(TmsStandInProvider::class.java, TmsStandInProvider.AUTHORITY)
            Robolectric.setupContentProvider(ReportStandInProvider::class.java, ReportStandInProvider.AUTHORITY)
            AppStoreStandIn.register(app)
            Helper.isTencentVersion()
            CommonPara.initPara(BsSearchApplication.bsSearchApplication)
        }
        setUpPhone()

        val uri = System.getProperty("uri")
        // Without -Duri the phone's launcher intent is used. With it, a search intent for that URI
        // is limited to this package.
        val intent = if (uri.isNullOrEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
                else Intent(Intent.ACTION_SEARCH, Uri.parse(uri)).setPackage(app.packageName)
        // Resolved only to print which activity the phone would pick; the launch below names
        // MainActivity either way.
        val resolved = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        println("launch: $intent -> ${resolved.name}")
        // setup takes the activity through create, start and resume and makes it visible.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        idle()

        // Only a consent dialog that is still showing gets answered. -Dconsent defaults to agree,
        // and any value but agree denies.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let {
            val agree = System.getProperty("consent", "agree") == "agree"
            println("dialog: consent, answered " + if (agree) "agree" else "deny")
            it.getButton(if (agree) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
            idle()
        }
        // Calls MainActivity's keyboard-shown handler directly, since no real soft keyboard
        // changes the window's height here.
        activity.keyBoardShow(0)
        idle()
        System.getProperty("type")?.forEach {
            // One key at a time, as a user types.
            activity.findViewById<TextView>(R.id.search_edit_text).append(it.toString())
            idle()
        }
        // -Dclick is a comma list. Blank entries are dropped, and each remaining entry runs
        // through step in order.
        System.getProperty("click")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { step(activity, it) }
        show(activity)
        // Reported events are printed last, after the screen, in the order
        // ReportStandInProvider.events gives them.
        if (tencent) ReportStandInProvider.events().forEach { println("event reported: $it") }
    }

    private fun setUpPhone() {
        // SET_WALLPAPER stays ungranted: with every permission granted MainActivity blurs the
        // wallpaper at start, and Robolectric's WallpaperManager can't start on SDK 35.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
        // Ten apps installed through TestSupport.installApp, so the app list and the Apps card
        // have rows to show.
        TestSupport.installApp("com.tencent.mm", "微信")
        TestSupport.installApp("com.sina.weibo", "微博")
        TestSupport.installApp("com.example.weather", "Weather")
        TestSupport.installApp("com.example.wallet", "Wei Wallet")
        TestSupport.installApp("com.tencent.qqmusic", "QQ音乐")
        TestSupport.installApp("com.example.chat", "Chat")
        TestSupport.installApp("com.example.video", "视频")
        TestSupport.installApp("com.example.music", "Music")
        TestSupport.installApp("com.example.maps", "地图")
        TestSupport.installApp("com.example.mail", "Mail")
        // Providers registered under the contacts and app-usage authorities, so queries to those
        // authorities reach them.
        Robolectric.setupContentProvider(ContactsStandInProvider::class.java, "com.android.contacts")
        Robolectric.setupContentProvider(AppUsageStandInProvider::class.java, "com.mivarex.AppUsageProvider")
    }

    /** Lets 1.5 s of the phone's time pass: the main looper's clock moves with it, so delayed posts run. */
    private fun idle() {
        // Thirty rounds of 50 ms: the looper clock and the wall clock each move 1.5 s, so delayed
        // posts run and worker threads get real time to finish.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /** The windows that are showing (the activity's, dialogs, popups), topmost first. */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.reversed()

    /**
     * One step of -Dclick: "key:search" presses the keyboard's search key; "long:TEXT" long-presses
     * and TEXT clicks the view whose text (or description) is TEXT; "TEXT#n" takes its n-th match.
     */
    private fun step(activity: MainActivity, step: String) {
        // Must match exactly. It sends IME_ACTION_SEARCH to the search box, as the keyboard's
        // search key would.
        if (step == "key:search") {
            println("key: search")
            activity.findViewById<TextView>(R.id.search_edit_text).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        } else {
            val long = step.startsWith("long:")
            val name = step.removePrefix("long:")
            // Only a trailing #digits marks an index: "Wei#2" takes the second view showing Wei,
            // and a name without it takes the first.
            val numbered = Regex("(.+)#(\\d+)").matchEntire(name)
            val text = numbered?.groupValues?.get(1) ?: name
            val found = mutableListOf<View>()
            // Windows are searched topmost first, so when several windows hold the same text, the
            // first match lies in the top one.
            windows().forEach { find(it, text, found) }
            // The index counts from 1. #0, or an index past the last match, gives null, which
            // prints not found and presses nothing.
            val view = found.getOrNull((numbered?.groupValues?.get(2)?.toInt() ?: 1) - 1)
            println((if (long) "long click: " else "click: ") + name + if (view == null) " (not found)" else "")
            view?.let { press(it, long) }
        }
        // Idles after every step, even one that found nothing.
        idle()
    }

    /**
     * Searches depth-first in child order; a view that is not VISIBLE hides its whole subtree.
     */
    private fun find(view: View, text: String, out: MutableList<View>) {
        if (view.visibility != View.VISIBLE) return
        // Matches a TextView's whole text exactly, or any view's content description.
        if ((view is TextView && view.text.toString() == text) || view.contentDescription?.toString() == text) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text, out)
    }

    /**
     * Presses where a finger on [view] lands: the nearest ancestor that takes the click, else the
     * row of a list, else the view in the same list cell that takes the click.
     */
    private fun press(view: View, long: Boolean) {
        // Walks up from the matched view until a view takes a click or a long click.
        var target = view
        while (!target.isClickable && !target.isLongClickable) {
            val parent = target.parent
            // A row of an AdapterView gets the press through performItemClick, with its position
            // and item id.
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(target)
                parent.performItemClick(target, position, parent.getItemIdAtPosition(position))
                return
            }
            // For a RecyclerView row, presses the first visible clickable view inside it, found
            // depth-first, or the matched view when the row has none.
            if (parent is RecyclerView) {
                target = clickable(target) ?: view
                break
            }
            // Past the top of the hierarchy, the matched view itself is pressed.
            if (parent !is View) {
                target = view
                break
            }
            target = parent
        }
        if (long) target.performLongClick() else target.performClick()
    }

    /**
     * Depth-first search for the first visible clickable view. A view that is only long-clickable
     * is passed over.
     */
    private fun clickable(view: View): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view.isClickable) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) clickable(view.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Collects each visible non-blank TextView text. A view that is neither such a TextView nor a
     * group adds its content description in parentheses.
     */
    private fun texts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        else if (view !is ViewGroup && !view.contentDescription.isNullOrBlank()) out.add("(${view.contentDescription})")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    /**
     * Each row of the suggestion and result lists becomes one card line, with its texts joined by
     * |, and a row without text prints nothing. The no-result view gives one line, and other
     * groups are searched further.
     */
    private fun cards(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is RecyclerView && view.id in listOf(R.id.suggest_list_view, R.id.result_recycle_view)) {
            for (i in 0 until view.childCount) {
                val card = mutableListOf<String>()
                texts(view.getChildAt(i), card)
                if (card.isNotEmpty()) out.add("card: " + card.joinToString(" | "))
            }
        } else if (view.id == R.id.search_result_none) {
            out.add("no result: " + mutableListOf<String>().also { texts(view, it) }.joinToString(" | "))
        } else if (view is ViewGroup) for (i in 0 until view.childCount) cards(view.getChildAt(i), out)
    }

    private fun show(activity: MainActivity) {
        println("search box: \"" + activity.findViewById<TextView>(R.id.search_edit_text).text + "\"")
        val root = activity.window.decorView.rootView
        val lines = mutableListOf<String>()
        cards(root, lines)
        lines.forEach { println(it) }
        windows().filter { it !== root }.forEach {
            val texts = mutableListOf<String>()
            texts(it, texts)
            // A window of type TYPE_APPLICATION prints as a dialog; any other type prints as a
            // popup.
            val dialog = (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION
            println((if (dialog) "dialog: " else "popup: ") + texts.joinToString(" | "))
        }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        val shadowApp = shadowOf(app)
        // Drains the start queue, so each activity start recorded since launch is printed once.
        while (true) {
            val started = shadowApp.nextStartedActivity ?: break
            println("started activity: " + describe(started))
        }
        while (true) {
            val started = shadowApp.nextStartedService ?: break
            println("started service: " + describe(started))
        }
        // -Dpng names the file; by default it is target/screen.png, taken from the working
        // directory.
        val file = File(System.getProperty("png", "target/screen.png")).absoluteFile
        // At least 1 by 1, since createBitmap rejects a zero size, which a window that was never
        // laid out would give.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Only the main window is drawn, so dialogs and popups appear only in the printed lines.
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
        if (activity.isFinishing) println("finished")
    }

    private fun describe(intent: Intent): String {
        // Extras print as key=value pairs. Null parts are left out, so an intent with only an
        // action prints just that action.
        val extras = intent.extras?.let { b -> b.keySet().joinToString(", ") { "$it=${b.get(it)}" } }
        return listOfNotNull(intent.action, intent.dataString, intent.`package`, intent.component?.flattenToShortString(),
                extras?.let { "extras{$it}" }).joinToString(" ")
    }
}
