/*
 * Robolectric tests for HomeActivity, which lists RRecentCall records from Realm, and for the
 * screens it leads to. Most tests seed Realm with saveSecurity and save before building the
 * activity, because the start depends on that stored state: without saveSecurity the first start
 * opens pattern registration and locks the app. The call helper dates each call a given number of
 * hours before now, which sets both the row order and how the date cell looks. The last test
 * changes AppManager.appConfig in place to bring up the update and ads dialogs that appear on
 * start.
 */
package com.lorradex.blockcall.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.lorradex.blockcall.R
import com.lorradex.blockcall.common.AppManager
import com.lorradex.blockcall.confirm
import com.lorradex.blockcall.model.RLockApp
import com.lorradex.blockcall.model.RRecentCall
import com.lorradex.blockcall.pressAndHold
import com.lorradex.blockcall.realm
import com.lorradex.blockcall.rows
import com.lorradex.blockcall.save
import com.lorradex.blockcall.saveSecurity
import com.lorradex.blockcall.text
import com.lorradex.blockcall.ui.activity.HomeActivity
import com.lorradex.blockcall.ui.activity.RecentActivity
import com.lorradex.blockcall.ui.activity.UnlockPatternActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * The name is built from the id (id 1 gives "Name 1"), so a row's name cell can be matched to
     * its call; type is passed on as a raw number.
     */
    private fun call(id: Long, address: String, hoursAgo: Int, type: Int) = RRecentCall().apply {
        this.id = id
        this.address = address
        contactNumber = "Name $id"
        // Hours become milliseconds: 30 gives 108,000,000 ms before now and 0 gives now. The Long
        // factor makes the product a Long, so large hour counts cannot overflow Int.
        date = Date(System.currentTimeMillis() - hoursAgo * 3_600_000L)
        this.type = type
    }

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Applies the shared rows helper to this screen's list; RecentActivity uses the same id
     * rvRecentList, so the helper works there too.
     */
    private fun rows(activity: Activity) = rows(activity.findViewById<RecyclerView>(R.id.rvRecentList))

    @Test
    fun firstStartRegistersPatternAndLocksTheApp() {
        val home = home()

        // Drains every activity started during setup until the queue returns null, and requires
        // exactly one of them to be UnlockPatternActivity; single throws if there are none or two.
        val register = generateSequence { shadowOf(home).nextStartedActivity }
            .single { it.component?.className == UnlockPatternActivity::class.java.name }
        // kUnlockType 1 is the registration mode that PatternLockTest drives, where the pattern is
        // asked for twice; 2 is the check mode.
        assertEquals(1, register.getIntExtra("kUnlockType", 0))
        assertEquals(HomeActivity.PERMISSIONS.toList(), shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
        // The app locks itself by storing an RLockApp under its own package name with status true.
        val lockApp = realm().where(RLockApp::class.java).equalTo("packageName", home.packageName).findFirst()!!
        assertTrue(lockApp.status)
        // No calls were saved, so the empty-data view is shown.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvEmptyData).visibility)
    }

    @Test
    fun logListsNewestFirstWithTypeIconsAndReloadsOnBroadcast() {
        saveSecurity()
        // Call 1 is 30 hours old with type 3, and call 2 is one hour old with type 1, so call 2
        // must come first.
        save(call(1, "0901", 30, 3), call(2, "0902", 1, 1))
        val home = home()

        val rows = rows(home)
        assertEquals(listOf("0902", "0901"), rows.map { it.text(R.id.tvAddress) })
        assertEquals(listOf("Name 2", "Name 1"), rows.map { it.text(R.id.tvContactName) })
        // The one-hour-old call's date contains a colon and the 30-hour-old one's does not, so the
        // date format depends on the call's age.
        assertTrue(rows[0].text(R.id.tvDate).contains(":"))
        assertFalse(rows[1].text(R.id.tvDate).contains(":"))
        // Type 1 maps to the received icon and type 3 to the missed icon.
        assertEquals(listOf(R.drawable.ic_call_received_black_24dp, R.drawable.ic_phone_missed_black_24dp),
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.imvPhoneCall).drawable).createdFromResId })
        assertEquals(View.GONE, home.findViewById<View>(R.id.tvEmptyData).visibility)

        // A call saved after start, of age 0, must reach the top of the list once the screen gets
        // the PROCESS_CALLING broadcast.
        save(call(3, "0903", 0, 6))
        home.sendBroadcast(Intent("PROCESS_CALLING"))
        assertEquals("0903", rows(home)[0].text(R.id.tvAddress))
    }

    @Test
    fun tapDialsAndLongPressDeletesAfterConfirm() {
        saveSecurity()
        save(call(1, "0901", 1, 2), call(2, "0902", 2, 1))
        val home = home()
        // Drops the activities started during setup, so the next one read can only come from the
        // tap.
        shadowOf(home).clearNextStartedActivities()

        // Tapping the newest row, 0901, and confirming opens the dialler on tel:0901 with
        // ACTION_DIAL, which does not place the call.
        rows(home)[0].performClick()
        confirm()
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:0901"), dial.data)

        // A long press plus confirm starts nothing; the row leaves the list and its RRecentCall,
        // found by id, is gone from Realm.
        rows(home)[0].pressAndHold()
        confirm()
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals(listOf("0902"), rows(home).map { it.text(R.id.tvAddress) })
        assertNull(realm().where(RRecentCall::class.java).equalTo("id", 1L).findFirst())
    }

    @Test
    fun menuOpensRecentCallsScreen() {
        saveSecurity()
        save(call(1, "0901", 1, 2))
        val home = home()
        shadowOf(home).clearNextStartedActivities()
        // The menu item goes straight to onOptionsItemSelected, so no menu is inflated.
        home.onOptionsItemSelected(RoboMenuItem(R.id.action_recent))
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(RecentActivity::class.java.name, intent.component!!.className)

        // RecentActivity is built from the very intent HomeActivity sent, so any extras in it
        // reach the new screen.
        val recent = Robolectric.buildActivity(RecentActivity::class.java, intent).setup().get()
        assertEquals(listOf("0901"), rows(recent).map { it.text(R.id.tvAddress) })
    }

    @Test
    fun startDialogsFollowAppConfig() {
        saveSecurity()
        home()
        // With the config left as it is, no alert dialog appears on start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // With minVersion raised to 2, the dialog cannot be cancelled and stays showing after
        // confirm, while confirm opens versionAppUrl.
        AppManager.appConfig.minVersion = 2
        val forced = home()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        confirm()
        assertTrue(dialog.isShowing)
        assertEquals(Uri.parse(AppManager.appConfig.versionAppUrl), shadowOf(forced).nextStartedActivity.data)

        // With minVersion back at 1 but currentVersion at 2, the update dialog can be dismissed.
        AppManager.appConfig.minVersion = 1
        AppManager.appConfig.currentVersion = 2
        home()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable)

        // With both versions at 1 and showAdsCross on, confirming the dialog opens adsCrossUrl.
        AppManager.appConfig.currentVersion = 1
        AppManager.appConfig.showAdsCross = true
        val ads = home()
        confirm()
        assertEquals(Uri.parse(AppManager.appConfig.adsCrossUrl), shadowOf(ads).nextStartedActivity.data)
    }
}
