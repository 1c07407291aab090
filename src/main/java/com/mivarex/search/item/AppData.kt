package com.mivarex.search.item

import android.graphics.drawable.Drawable

/**
 * An app shown on the results screen: an installed one (AppInfo) or an online one (OnlineAppData).
 */
abstract class AppData {
    abstract val appName: String
    abstract val appIcon: Drawable?
    abstract val packageName: String

    /**
     * 1 when the row's launch button was clicked, 0 when the row itself.
     */
    var launcherType: Int = 0
}
