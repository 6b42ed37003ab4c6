/*
 * Robolectric tests for SettingsActivity and for the dialler routes that reopen a hidden app.
 * Before each test a security record is saved and a fresh SettingsActivity is set up. The test
 * then clicks views by id and checks what is started or shown, or what is written back to the
 * single RSecurity in Realm. Times are picked through the real TimePickerDialog, so the test can
 * check both the HH:mm labels and the stored seconds from midnight.
 */
package com.lorradex.blockcall.ui

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.lorradex.blockcall.R
import com.lorradex.blockcall.confirm
import com.lorradex.blockcall.idle
import com.lorradex.blockcall.model.RSecurity
import com.lorradex.blockcall.realm
import com.lorradex.blockcall.receiver.DialerReceiver
import com.lorradex.blockcall.saveSecurity
import com.lorradex.blockcall.ui.activity.ContactUsActivity
import com.lorradex.blockcall.ui.activity.HelpActivity
import com.lorradex.blockcall.ui.activity.HomeActivity
import com.lorradex.blockcall.ui.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * lateinit because openSettings fills it before every test, and JUnit makes a new instance for
     * each test.
     */
    private lateinit var settings: SettingsActivity

    @Before
    fun openSettings() {
        saveSecurity()
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    private fun click(id: Int) = settings.findViewById<View>(id).performClick()

    /**
     * Pops the next started activity, so each call takes one; the rows test relies on this to
     * check them in order.
     */
    private fun started() = shadowOf(settings).nextStartedActivity

    /**
     * !! fails the test if no security record exists; findFirst takes the first of any there are.
     */
    private fun security() = realm().where(RSecurity::class.java).findFirst()!!

    private fun pickTime(button: Int, hour: Int, minute: Int) {
        click(button)
        // The cast throws unless the button opened a TimePickerDialog as the latest dialog.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the positive button posted before the labels and Realm are read.
        idle()
    }

    @Test
    fun scheduleShowsAndStoresPickedTimes() {
        assertEquals("23:00", settings.findViewById<TextView>(R.id.tvStartTime).text)
        assertEquals("06:00", settings.findViewById<TextView>(R.id.tvEndTime).text)

        pickTime(R.id.btnStartTime, 9, 30)
        pickTime(R.id.btnEndTime, 17, 45)
        assertEquals("09:30", settings.findViewById<TextView>(R.id.tvStartTime).text)
        assertEquals("17:45", settings.findViewById<TextView>(R.id.tvEndTime).text)
        // 9:30 is stored as 34200 seconds (9 × 3600 + 30 × 60) and 17:45 as 63900.
        assertEquals(9 * 3600L + 30 * 60, security().startTime)
        assertEquals(17 * 3600L + 45 * 60, security().endTime)
    }

    @Test
    fun switchHidesLauncherIconAfterConfirmAndShowsItAgain() {
        // The launcher component whose enabled state the switch flips.
        val launcher = ComponentName(app, "com.lorradex.blockcall.Launcher")
        shadowOf(app).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS)

        // Turning the switch on asks for confirmation first, then disables the launcher component
        // and stores isHideApp as true.
        click(R.id.swHideApp)
        confirm()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(launcher))
        assertEquals(true, security().isHideApp)

        // Turning it off needs no confirm: one click enables the component and clears the flag.
        click(R.id.swHideApp)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(launcher))
        assertEquals(false, security().isHideApp)
    }

    @Test
    fun dialledLauncherNumberAndSecretCodeOpenTheApp() {
        // Starts as a non-null marker, so the assert below can tell a cleared result from this
        // final receiver never running.
        var result: String? = "unset"
        val outgoing = Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "#6971")
        // Sent as an ordered broadcast, so the app's receiver can change the result data before
        // this final receiver reads it; "#6971" is the initial data.
        app.sendOrderedBroadcast(outgoing, null, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                result = resultData
            }
        }, null, Activity.RESULT_OK, "#6971", null)
        idle()
        // The dialled number comes back null, so no call is placed, and HomeActivity is started
        // instead.
        assertNull(result)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Sent to the receiver itself: Robolectric matches manifest filters by action, not by data.
        app.sendBroadcast(Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://6971"))
            .setClass(app, DialerReceiver::class.java))
        idle()
        // The secret code in the data URI opens HomeActivity as well.
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun rowsOpenStoreHelpAboutAndVersion() {
        click(R.id.btnRateApp)
        // Rate opens the store page for the app's own package.
        assertEquals(Uri.parse("market://details?id=com.lorradex.blockcall"), started().data)
        click(R.id.btnHelp)
        assertEquals(HelpActivity::class.java.name, started().component!!.className)
        click(R.id.btnAboutUs)
        assertEquals(ContactUsActivity::class.java.name, started().component!!.className)
        click(R.id.btnVersionApp)
        // Version shows a toast and starts nothing.
        assertEquals("Version 1.0", ShadowToast.getTextOfLatestToast())

        // ContactUsActivity is built on its own here to check that its action bar title comes from
        // about_us.
        val about = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        assertEquals(about.getString(R.string.about_us), about.supportActionBar!!.title)
    }
}
