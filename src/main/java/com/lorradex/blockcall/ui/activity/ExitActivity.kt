/*
 * exitApplication starts this activity in a task cleared of the app's other activities, and the
 * activity then ends that task at once.
 */
package com.lorradex.blockcall.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Shows nothing: it clears the app's task and removes it from the recent apps. */
class ExitActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }

    companion object {
        fun exitApplication(context: Context) {
            val intent = Intent(context, ExitActivity::class.java)
            // NEW_TASK lets a non-Activity context start it; CLEAR_TASK finishes the task's other
            // activities first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            context.startActivity(intent)
        }
    }
}
