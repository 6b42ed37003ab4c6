package com.lorradex.blockcall.ui

import android.view.View
import com.lorradex.blockcall.R
import com.lorradex.blockcall.model.RLockApp
import com.lorradex.blockcall.ui.activity.HomeActivity
import com.lorradex.blockcall.ui.activity.UnlockPatternActivity
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private fun realm() = Realm.getInstance(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())

    @Test
    fun firstStartRegistersPatternAndLocksTheApp() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        val register = generateSequence { shadowOf(home).nextStartedActivity }
            .single { it.component?.className == UnlockPatternActivity::class.java.name }
        assertEquals(1, register.getIntExtra("kUnlockType", 0))
        assertEquals(HomeActivity.PERMISSIONS.toList(), shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
        val lockApp = realm().where(RLockApp::class.java).equalTo("packageName", home.packageName).findFirst()!!
        assertTrue(lockApp.status)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvEmptyData).visibility)
    }
}
