/*
 * Resolves the package's launcher entry and runs that activity through its start-up lifecycle. It
 * prints the title, visible texts and started intents, then saves the screen as a PNG. Nothing is
 * asserted, so the test fails only on an exception.
 */
package com.lorradex.blockcall

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: opens the app as a phone's launcher does, through the manifest's launcher intent, and
 * tells what it shows. Its name keeps it out of the default test run; the README says how to run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // For an activity-alias, targetActivity names the real class and name names the alias,
        // hence the fallback below; !! throws when nothing resolves.
        val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        println("launcher intent: $intent")
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.targetActivity ?: info.name) as Class<Activity>
        // setup() runs create, start, post-create and resume, then makes the window visible.
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        println("opened: ${activity.javaClass.name}, title: ${activity.title}")
        texts(activity.window.decorView).forEach { println("shows: $it") }
        // nextStartedActivity pops the newest intent first and gives null when empty, which ends
        // the sequence; reversing restores start order.
        generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()
            .forEach { println("starts: $it") }

        val root = activity.window.decorView.rootView
        // createBitmap throws if the laid-out root is 0 wide or 0 high.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/launch.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${png.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view is skipped along with all its children, and empty texts are dropped.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
