/*
 * Shows an optional dialog, switched on by AppManager.appConfig, whose positive button opens a
 * configured URL.
 */
package com.lorradex.blockcall.common

import android.app.Activity
import android.app.AlertDialog

import com.lorradex.blockcall.R

object AdsCross {

    /** When AppConfig asks for it, offers the publisher's other apps at adsCrossUrl. */
    fun init(activity: Activity) {
        // appConfig must already be set, or reading it throws; nothing shows when the flag is
        // false.
        val config = AppManager.appConfig
        if (config.showAdsCross) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.ads_cross_message)
                .setPositiveButton(R.string.open) { _, _ -> AppManager.openUrl(activity, config.adsCrossUrl) }
                .setNegativeButton(R.string.close, null)
                .show()
        }
    }
}
