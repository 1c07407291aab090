/*
 * Holds one launcher app as AppData. The name starts as the package name, and the overridden
 * getters read the mutable fields the caller fills in.
 */
package com.mivarex.search.item

import android.graphics.drawable.Drawable
import android.os.UserHandle

data class AppInfo(var mPackageName: String) : AppData() {
    var mAppName: String = mPackageName
    var versionName: String = "1.0"
    var versionCode: Int = 0
    var mAppIcon: Drawable? = null
    var userHandle: UserHandle? = null


    override val appName: String
        get() = mAppName

    override val appIcon: Drawable?
        get() = mAppIcon


    override val packageName: String
        get() = mPackageName
}
