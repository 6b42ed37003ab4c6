/*
 * Main screen that lists the recent calls stored in Realm, newest first, and guards itself behind
 * the app lock. onCreate opens Realm, loads the ad, clears AppManager.isUnlocked, may start
 * first-run pattern setup and asks for phone permissions. It then registers a "PROCESS_CALLING"
 * receiver that reloads the list, builds the views and loads the data. The lock state moves
 * between the home-press listener and onActivityResult, which set the flag, and onResume, which
 * reads it. onDestroy releases the watcher, the receiver and the Realm.
 */
package com.lorradex.blockcall.ui.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lorradex.blockcall.R
import com.lorradex.blockcall.callback.OnHomePressedListener
import com.lorradex.blockcall.common.AdsCross
import com.lorradex.blockcall.common.AppManager
import com.lorradex.blockcall.common.LockApp
import com.lorradex.blockcall.common.PermissionUtils
import com.lorradex.blockcall.model.RLockApp
import com.lorradex.blockcall.model.RRecentCall
import com.lorradex.blockcall.model.RSecurity
import com.lorradex.blockcall.receiver.HomeWatcher
import com.lorradex.blockcall.ui.adapter.RecentAdapter

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.Sort

import java.util.ArrayList

class HomeActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code for the permission prompt raised in onCreate.
         */
        const val PER_REQUEST_PHONE_STATE = 1234

        /**
         * The whole array is passed both to the permission check and to the request in onCreate.
         */
        val PERMISSIONS = arrayOf(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG)
    }

    @BindView(R.id.rvRecentList)
    lateinit var rvRecentList: RecyclerView

    @BindView(R.id.tvEmptyData)
    lateinit var tvEmptyData: TextView

    @BindView(R.id.adView)
    lateinit var adView: AdView

    private lateinit var realm: Realm

    private lateinit var recentCallList: MutableList<RRecentCall>
    private lateinit var recentAdapter: RecentAdapter

    /**
     * Starts true and is set to false only by checkRegisterLockApp on first run. For example, on a
     * first launch with no RSecurity row the flag becomes false, so this instance's onResume skips
     * the lock screen while the pattern is being set up; on later launches it stays true.
     */
    private var isRegistered: Boolean = true

    /**
     * Reloads the list on each "PROCESS_CALLING" broadcast; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            initData()
        }
    }

    private lateinit var homeWatcher: HomeWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        ButterKnife.bind(this)

        // With deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of
        // migrating it.
        realm = Realm.getInstance(RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded().build())

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // Cleared on every creation, so onResume shows the lock screen until onActivityResult
        // records a successful unlock.
        AppManager.isUnlocked = false
        AdsCross.init(this)
        AppManager.checkVersion(this)

        // The adapter is built on this same list object, so initData can refill it in place and
        // then notify the adapter.
        recentCallList = ArrayList()
        checkRegisterLockApp()
        if (!PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PER_REQUEST_PHONE_STATE)
        }
        registerReceiver(receiver, IntentFilter("PROCESS_CALLING"))
        // initViews must run before initData, because initData calls recentAdapter, which
        // initViews creates.
        initViews()
        initData()
    }

    private fun initViews() {
        // Both a short and a long home press relock the app, so returning to it goes through the
        // lock screen in onResume.
        homeWatcher = HomeWatcher(this)
        homeWatcher.setOnHomePressedListener(object : OnHomePressedListener {
            override fun onHomePressed() {
                AppManager.isUnlocked = false
            }

            override fun onHomeLongPressed() {
                AppManager.isUnlocked = false
            }
        })
        homeWatcher.startWatch()

        recentAdapter = RecentAdapter(this, recentCallList)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvRecentList.layoutManager = layoutManager
        rvRecentList.adapter = recentAdapter
    }

    private fun initData() {
        // Clears the list and then copies in the query results sorted by date, newest first. An
        // empty result shows tvEmptyData and hides it otherwise.
        recentCallList.let {
            it.clear()
            it.addAll(realm.where(RRecentCall::class.java)
                .sort("date", Sort.DESCENDING)
                .findAll())
            if (it.isEmpty()) {
                tvEmptyData.visibility = View.VISIBLE
            } else {
                tvEmptyData.visibility = View.GONE
            }
        }
        // Signals a full data change, because the whole list is replaced each time.
        recentAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // For example, after LockApp returns RESULT_OK, isUnlocked is true and the lock is
        // skipped; after a home press it is false and the lock starts again. On the first run,
        // isRegistered is false, so no lock screen is shown.
        if (!AppManager.isUnlocked && isRegistered) {
            LockApp.startLockApp(this)
        }
    }

    // On first launch, asks for an unlock pattern and locks this app itself
    private fun checkRegisterLockApp() {
        // Having no RSecurity row at all is treated as the first run.
        val security = realm.where(RSecurity::class.java).findFirst()
        if (security == null) {

            val intent = Intent(this, UnlockPatternActivity::class.java)
            // Passes unlock type 1 to UnlockPatternActivity.
            intent.putExtra("kUnlockType", 1)
            startActivity(intent)

            // Both branches leave this package's RLockApp row with status true. One updates the
            // existing row and the other creates a new one.
            val rLockApp = realm.where(RLockApp::class.java).equalTo("packageName", packageName).findFirst()
            if (rLockApp != null) {
                realm.beginTransaction()
                rLockApp.status = true
                realm.copyToRealmOrUpdate(rLockApp)
                realm.commitTransaction()
            } else {
                realm.beginTransaction()
                val lockApp = RLockApp()
                lockApp.packageName = packageName
                lockApp.status = true
                realm.copyToRealmOrUpdate(lockApp)
                realm.commitTransaction()
            }

            // Announces this package name on the "RECEIVER_REGISTER_LOCK_APP" action.
            val registerIntent = Intent("RECEIVER_REGISTER_LOCK_APP")
            registerIntent.putExtra("kPackageName", packageName)
            sendBroadcast(registerIntent)
            isRegistered = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle action bar item clicks here.

        return when (item!!.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                true
            }
            R.id.action_contact -> {
                startActivity(Intent(this, ContactListActivity::class.java))
                true
            }
            R.id.action_recent -> {
                startActivity(Intent(this, RecentActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for LockApp's request marks the app unlocked, so the next onResume
        // skips the lock screen.
        if (requestCode == LockApp.REQUEST_UNLOCK && resultCode == Activity.RESULT_OK) {
            AppManager.isUnlocked = true
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the watcher, unregisters the receiver and closes the Realm set up in onCreate.
        homeWatcher.stopWatch()
        unregisterReceiver(receiver)
        realm.close()
    }
}
