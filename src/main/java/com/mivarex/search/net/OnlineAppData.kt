package com.mivarex.search.net

import android.graphics.drawable.Drawable
import com.mivarex.search.item.AppData

/**
 * An online app or game from the game server; its icon is loaded from appIconUrl.
 */
class OnlineAppData(bean: GameRecommendDataBean) : AppData() {
    override val appName: String = bean.AppName
    override val appIcon: Drawable? = null
    override val packageName: String = bean.PkgName
    val appIconUrl: String = bean.AppIcon
    val size: String = bean.Size
    val isOnlineStatus: Boolean = bean.Status == 1
    // Read as HotAppInfo reads the same field: "false" (not booked yet) offers the subscription.
    val isSubscribeStatus: Boolean = bean.IsSubscribe == "false"
}
