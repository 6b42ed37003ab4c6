/*
 * Opens the pattern screen for a result and names the request code that callers match the result
 * by.
 */
package com.lorradex.blockcall.common

import android.app.Activity
import android.content.Intent
import com.lorradex.blockcall.ui.activity.UnlockPatternActivity

object LockApp {
    /** The request code whose OK result HomeActivity and ContactListActivity take as unlocked. */
    const val REQUEST_UNLOCK = 1236

    /** Asks for the saved pattern; the answer comes back to the activity's onActivityResult. */
    fun startLockApp(activity: Activity) {
        val intent = Intent(activity, UnlockPatternActivity::class.java)
        intent.putExtra("kUnlockType", 2)
        // startActivityForResult needs an Activity, which is why a plain Context won't do.
        activity.startActivityForResult(intent, REQUEST_UNLOCK)
    }
}
