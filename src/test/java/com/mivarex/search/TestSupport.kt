package com.mivarex.search

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.mivarex.stubserver.StandInServer
import com.sun.net.httpserver.HttpServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import java.net.InetAddress
import java.net.InetSocketAddress

/** What the phone and the network give the app in the tests. */
object TestSupport {

    init {
        // On the phone Retrofit answers on the main thread (its Android platform, which it picks
        // when java.vm.name is "Dalvik"); Robolectric runs on a JVM, so let Retrofit pick it the
        // same way before any call, leaving the name as it was for everything else.
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, TestSupport::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vmName)
        }
    }

    /** Starts the stand-in server once and points the app's server setting at it. */
    fun useStandInServer() {
        val port = StandInServer.start(0)
        ShadowSystemProperties.override("debug.mivarex.server", "http://127.0.0.1:$port/")
    }

    /** A server on this machine (port 0 = a free one) that answers every request with the given status and body. */
    fun answering(status: Int, body: String, port: Int = 0): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { ex ->
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }

    /** Installs an app with an icon and a launcher activity. */
    fun installApp(packageName: String, label: String) {
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        val info = PackageInfo()
        info.packageName = packageName
        info.applicationInfo = ApplicationInfo().also {
            it.packageName = packageName
            it.name = label
            it.nonLocalizedLabel = label
            it.enabled = true
        }
        pm.installPackage(info)
        pm.setApplicationIcon(packageName, app.getDrawable(R.mipmap.app_icon_placeholder))
        val component = ComponentName(packageName, "$packageName.Main")
        val activity = ActivityInfo().also {
            it.packageName = packageName
            it.name = component.className
            it.nonLocalizedLabel = label
            it.applicationInfo = info.applicationInfo
        }
        pm.addOrUpdateActivity(activity)
        val filter = IntentFilter(Intent.ACTION_MAIN).also { it.addCategory(Intent.CATEGORY_LAUNCHER) }
        pm.addIntentFilterForActivity(component, filter)
    }

    /** Runs the main looper until the condition holds, letting background threads answer. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        if (!condition()) throw AssertionError("condition not met in $timeoutMs ms")
    }
}
