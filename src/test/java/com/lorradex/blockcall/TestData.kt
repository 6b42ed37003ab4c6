/*
 * Helpers the tests share: opening and filling the app's Realm store, fake content providers, and
 * driving the main looper, dialogs, long presses and pattern gestures. Helpers that end with
 * idle() leave posted work already run before the test checks results.
 */
package com.lorradex.blockcall

import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import com.andrognito.patternlockview.PatternLockView
import com.lorradex.blockcall.model.RSecurity
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The app's store, as the app opens it. */
fun realm(): Realm = Realm.getInstance(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())

/**
 * Each call opens its own instance. copyToRealmOrUpdate replaces an object with the same primary
 * key instead of adding a second.
 */
fun save(vararg objects: RealmObject) = realm().executeTransaction { r -> objects.forEach { r.copyToRealmOrUpdate(it) } }

/** A registered pattern, stored as the app stores it, with the given schedule in seconds since midnight. */
fun saveSecurity(pattern: String = "0123", startTime: Long = 82800, endTime: Long = 21600) = save(RSecurity().apply {
    status = 1
    hashPatternPassword = pattern
    // The defaults, 82800 to 21600, run from 23:00 across midnight to 06:00.
    this.startTime = startTime
    this.endTime = endTime
})

/** A content provider of the phone's that a test stands in for; it answers only what the test overrides. */
abstract class TestProvider : ContentProvider() {
    // Returning true marks the provider loaded; the writes report no rows changed.
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/**
 * Runs the tasks already due on the main looper without advancing the clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Presses OK on the newest confirm dialog. */
fun confirm() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/** The rows that a list shows once laid out. */
fun rows(list: ViewGroup): List<View> {
    idle()
    // measure(0, 0) passes UNSPECIFIED specs; the layout then gives 480 by 2000 pixels, room for
    // the rows.
    list.measure(0, 0)
    list.layout(0, 0, 480, 2000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Holds a finger on the view past the long-press timeout, then lifts it. */
fun View.pressAndHold() {
    dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    // Waiting twice the timeout lets the posted long-press check fire before the finger lifts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L))
    dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
    idle()
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Draws a finger through the dots with these indices (row * 3 + column) and lifts it. */
fun PatternLockView.draw(vararg dots: Int) {
    // Dot centres sit on a 3 by 3 grid: in a 300 by 300 view, dot 5 is row 1, column 2, at (250,
    // 150).
    val points = dots.map { (it % 3 + 0.5f) * width / 3 to (it / 3 + 0.5f) * height / 3 }
    points.forEachIndexed { i, (x, y) ->
        val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
        dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
    }
    // Lifting at the last dot ends the gesture; with no dots, last() throws
    // NoSuchElementException.
    val (x, y) = points.last()
    dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
}
