/*
 * Quick Settings tile that shows as inactive and, when tapped, opens this app's search activity
 * with a fixed query URI and collapses the panel. The lifecycle overrides only log, before or
 * after handing off to the framework.
 */
package com.mivarex.search

import android.content.Intent
import android.net.Uri
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.mivarex.search.utils.SLog

class NotificationSwitchService : TileService() {
    val TAG = NotificationSwitchService::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
        SLog.d(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        SLog.d(TAG, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SLog.d(TAG, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTileAdded() {
        SLog.d(TAG, "onTileAdded")
        super.onTileAdded()

    }

    override fun onTileRemoved() {
        SLog.d(TAG, "onTileRemoved")
        super.onTileRemoved()
    }

    override fun onStopListening() {
        SLog.d(TAG, "onStopListening")
        super.onStopListening()
    }

    override fun onStartListening() {
        SLog.d(TAG, "onStartListening")
        super.onStartListening()
        refreshState()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        SLog.d(TAG, "onTaskRemoved")
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Called from onStartListening, while the framework has the tile bound, so the inactive state
     * is applied again each time the panel shows the tile.
     */
    fun refreshState() {
        qsTile.setState(Tile.STATE_INACTIVE)
        qsTile.updateTile()
    }

    override fun onClick() {
        SLog.d(TAG, "onClick")
        try {
            // The intent is limited to this package and given the new-task flag, because it is
            // started from a service rather than an activity. Any failure is printed and the tap
            // is ignored.
            val qsbIntent = Intent(Intent.ACTION_SEARCH)
            qsbIntent.setPackage(BsSearchApplication.bsSearchApplication.packageName)
            qsbIntent.data = Uri.parse("qsb://query?close_web_page=true&ref=systemui10")
            qsbIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this@NotificationSwitchService.startActivityAndCollapse(qsbIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
