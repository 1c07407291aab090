/*
 * Holds one app entry's icon, package, name and flags; onlineStatus defaults to 1 and
 * subscribeStatus to "false".
 */
package com.mivarex.search.item

class HotAppInfo(val iconUrl: String, val pkgName: String, val rc: String, val name: String, val isTencent: Boolean,
                  val onlineStatus: Int = 1, val subscribeStatus: String = "false") {
    fun isSubscribeStatus(): Boolean {
        return "false" == subscribeStatus
    }

    fun isOnlineStatus(): Boolean {
        return 1 == onlineStatus
    }
}
