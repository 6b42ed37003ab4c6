/*
 * Opens HomeActivity from either of two dialer broadcasts: the secret-code action, or an outgoing
 * number that exactly equals LAUNCHER_NUMBER. Both branches add FLAG_ACTIVITY_NEW_TASK because the
 * context passed to a receiver is not an activity.
 */
package com.lorradex.blockcall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lorradex.blockcall.ui.activity.HomeActivity

class DialerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("android.provider.Telephony.SECRET_CODE" == intent.action) {
            val launcherIntent = Intent(context, HomeActivity::class.java)
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launcherIntent)
        }
        // Dialing the launcher number cancels the call and opens the app instead
        if (LAUNCHER_NUMBER == intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)) {
            setResultData(null)
            val launcherIntent = Intent(context, HomeActivity::class.java)
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launcherIntent)
        }
    }

    companion object {
        /**
         * Compared by exact string equality, so extra spaces or other formatting in the dialed
         * number will not match.
         */
        const val LAUNCHER_NUMBER = "#6971"
    }
}
