/*
 * Robolectric tests for UnlockPatternActivity in its two modes, chosen by the kUnlockType extra: 1
 * registers a pattern by asking for it twice, and 2 checks a drawn pattern against the one stored
 * in RSecurity. The draw helper draws patterns on PatternLockView by dot index on the 3 x 3 grid,
 * counted row by row from 0 at the top left. lockedHome saves a pattern, starts HomeActivity and
 * captures the lock request that home makes. The later tests run the lock screen with that exact
 * intent and hand its result back to home themselves.
 */
package com.lorradex.blockcall.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import com.andrognito.patternlockview.PatternLockView
import com.lorradex.blockcall.R
import com.lorradex.blockcall.common.LockApp
import com.lorradex.blockcall.draw
import com.lorradex.blockcall.idle
import com.lorradex.blockcall.model.RSecurity
import com.lorradex.blockcall.realm
import com.lorradex.blockcall.saveSecurity
import com.lorradex.blockcall.ui.activity.ExitActivity
import com.lorradex.blockcall.ui.activity.HomeActivity
import com.lorradex.blockcall.ui.activity.UnlockPatternActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PatternLockTest {

    private fun lockScreen(intent: Intent): ActivityController<UnlockPatternActivity> =
        Robolectric.buildActivity(UnlockPatternActivity::class.java, intent).setup()

    private val UnlockPatternActivity.pattern get() = findViewById<PatternLockView>(R.id.patternLockView)

    /** HomeActivity with a pattern saved; its resume asks for the pattern through LockApp. */
    private fun lockedHome(): Pair<ActivityController<HomeActivity>, Intent> {
        // "0124" is the dot ids in drawing order as PatternLockUtils joins them, so draw(0, 1, 2,
        // 4) matches it.
        saveSecurity(pattern = "0124")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Home must ask for the pattern with a result request in check mode 2, not in registration
        // mode.
        val lock = shadowOf(home.get()).nextStartedActivityForResult
        assertEquals(LockApp.REQUEST_UNLOCK, lock.requestCode)
        assertEquals(2, lock.intent.getIntExtra("kUnlockType", 0))
        // Cleared, so later checks of started activities see only what happens after this point.
        shadowOf(home.get()).clearNextStartedActivities()
        return home to lock.intent
    }

    @Test
    fun registerAsksTwiceAndSavesMatchingPatternWithNightSchedule() {
        val intent = Intent().putExtra("kUnlockType", 1)
        val activity = lockScreen(intent).get()
        val message = activity.findViewById<TextView>(R.id.tvMessage)

        // The first drawing only moves on to the confirm message; nothing is saved yet.
        activity.pattern.draw(0, 1, 2, 5)
        assertEquals(activity.getString(R.string.unlock_pattern_draw_message_confirm), message.text)
        // A different second drawing is refused with a red message, and Realm still holds no
        // RSecurity.
        activity.pattern.draw(0, 3, 6, 7)
        assertEquals(activity.getString(R.string.unlock_pattern_draw_message_wrong), message.text)
        assertEquals(activity.getColor(android.R.color.holo_red_light), message.currentTextColor)
        assertNull(realm().where(RSecurity::class.java).findFirst())

        // Drawing the first pattern again after the mismatch still counts as the confirmation, so
        // the first drawing survives a wrong attempt.
        activity.pattern.draw(0, 1, 2, 5)
        val security = realm().where(RSecurity::class.java).findFirst()!!
        // Stored as seconds from midnight: 82800 is 23 × 3600, which is 23:00, and 21600 is 6 ×
        // 3600, which is 06:00.
        assertEquals(82800L, security.startTime)
        assertEquals(21600L, security.endTime)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // The pattern just registered unlocks.
        val check = lockScreen(Intent().putExtra("kUnlockType", 2)).get()
        check.pattern.draw(0, 1, 2, 5)
        assertTrue(check.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(check).resultCode)
    }

    @Test
    fun rightPatternUnlocksHomeUntilHomeIsPressed() {
        val (controller, lockIntent) = lockedHome()
        val home = controller.get()
        // Built from home's own request intent, so the lock screen runs in check mode.
        val lock = lockScreen(lockIntent).get()
        lock.pattern.draw(0, 1, 2, 4)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)

        // The lock screen's result is not routed back to home here, so home is paused, handed
        // RESULT_OK and resumed, as it would be when returning from the lock screen.
        controller.pause()
        shadowOf(home).receiveResult(lockIntent, Activity.RESULT_OK, null)
        controller.resume()
        // After a successful unlock, the resume does not ask for the pattern again.
        assertNull(shadowOf(home).nextStartedActivity)

        // The close-system-dialogs broadcast with reason homekey must drop the unlocked state;
        // idle() runs the queued delivery before the next resume.
        home.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        idle()
        controller.pause().resume()
        assertEquals(UnlockPatternActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun threeWrongPatternsGoHomeAndLeavingTheLockExits() {
        val (_, lockIntent) = lockedHome()
        val controller = lockScreen(lockIntent)
        val lock = controller.get()
        // 8, 7, 6 is the bottom row from right to left, not the saved pattern; two misses start
        // nothing.
        repeat(2) { lock.pattern.draw(8, 7, 6) }
        assertNull(shadowOf(lock).nextStartedActivity)
        // The third miss sends the user to the launcher with an ACTION_MAIN intent in the HOME
        // category.
        lock.pattern.draw(8, 7, 6)
        val home = shadowOf(lock).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))

        // Pausing the lock screen after that finishes it and starts ExitActivity.
        controller.pause()
        assertTrue(lock.isFinishing)
        assertEquals(ExitActivity::class.java.name, shadowOf(lock).nextStartedActivity.component!!.className)
    }
}
