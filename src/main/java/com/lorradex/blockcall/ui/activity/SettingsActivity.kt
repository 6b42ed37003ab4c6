/*
 * Runs the settings screen and keeps its choices in the first RSecurity row, through one Realm
 * instance opened when the activity is constructed and closed in onDestroy. onCreate binds the
 * views, loads a banner ad, seeds the hide switch from the stored flag, and wires click handlers
 * that open other screens or call AppManager and CommonUtils helpers. handlerSchedule shows the
 * stored start and end times and lets time pickers write new values back inside Realm write
 * transactions. The hide switch first checks the PROCESS_OUTGOING_CALLS permission. The
 * hide-or-show step then runs at once if the permission is already held, or later from
 * onRequestPermissionsResult once the user grants it.
 */
package com.lorradex.blockcall.ui.activity

import android.Manifest
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lorradex.blockcall.R
import com.lorradex.blockcall.common.AppManager
import com.lorradex.blockcall.common.CommonUtils
import com.lorradex.blockcall.model.RSecurity

import io.realm.Realm
import io.realm.RealmConfiguration

import java.util.Calendar

import org.jetbrains.anko.sdk25.coroutines.onClick

class SettingsActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "SettingsActivity"
        /**
         * Request code that onRequestPermissionsResult matches to recognise the answer to the
         * prompt raised by requestPermission.
         */
        private const val REQUEST_PERMISSIONS = 1
    }

    @BindView(R.id.btnStartTime) lateinit var btnStartTime: LinearLayout
    @BindView(R.id.btnEndTime) lateinit var btnEndTime: LinearLayout
    @BindView(R.id.btnRateApp) lateinit var btnRateApp: LinearLayout
    @BindView(R.id.btnHelp) lateinit var btnHelp: LinearLayout
    @BindView(R.id.btnVersionApp) lateinit var btnVersionApp: LinearLayout
    @BindView(R.id.btnSecurity) lateinit var btnSecurity: LinearLayout
    @BindView(R.id.btnAboutUs) lateinit var btnAboutUs: LinearLayout
    @BindView(R.id.swHideApp) lateinit var swHideApp: Switch
    @BindView(R.id.tvStartTime) lateinit var tvStartTime: TextView
    @BindView(R.id.tvEndTime) lateinit var tvEndTime: TextView
    @BindView(R.id.adView) lateinit var adView: AdView

    /**
     * Opened with the activity object, before onCreate, and used for every read and write on this
     * screen. Because of deleteRealmIfMigrationNeeded, a schema change discards the stored data
     * instead of migrating it.
     */
    var realm: Realm = Realm.getInstance(RealmConfiguration
                .Builder()
                .deleteRealmIfMigrationNeeded().build())
    private var isHideApp = false
    /**
     * Becomes true once the permission is found or granted. Nothing in this class sets it back to
     * false, so later switch clicks go straight to the hide-or-show step.
     */
    private var isPermissionGranted = false
    /**
     * Row fetched in onCreate and handed to requestHideOrShowApp by both the switch and the
     * permission callback. When it is null, the switch still changes but no flag is stored and the
     * icon is left alone.
     */
    private var res: RSecurity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        ButterKnife.bind(this)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_white)
        supportActionBar!!.title = getString(R.string.menu_settings)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        res = realm.where(RSecurity::class.java)
                .findFirst()
        if (res != null) {
            isHideApp = res!!.isHideApp
        }

        swHideApp.isChecked = isHideApp
        // When the permission is missing, requestPermission only raises the system prompt, and the
        // hide-or-show step waits for onRequestPermissionsResult.
        swHideApp.onClick {
            requestPermission()
            if (isPermissionGranted) {
                requestHideOrShowApp(res)
            }
        }

        btnVersionApp.onClick {
            AppManager.showVersionApp(this@SettingsActivity)
        }

        btnSecurity.onClick {
            val intent = Intent(this@SettingsActivity, UnlockPatternActivity::class.java)
            intent.putExtra("kUnlockType", 1)
            startActivity(intent)
        }

        btnRateApp.onClick {
            CommonUtils.showGooglePlay(this@SettingsActivity)
        }

        btnHelp.onClick {
            val intent = Intent(this@SettingsActivity, HelpActivity::class.java)
            startActivity(intent)
        }

        btnAboutUs.onClick {
            val intent = Intent(this@SettingsActivity, ContactUsActivity::class.java)
            startActivity(intent)
        }
        handlerSchedule()
    }

    private fun handlerSchedule() {
        // The !! throws when no RSecurity row exists. The listeners below capture this managed
        // object, so every picker edit updates the same row.
        val security = realm.where(RSecurity::class.java).findFirst()!!
        // Start and end times are stored as seconds since midnight
        var hour = security.startTime / 3600
        // Worked example: a startTime of 30600 gives 30600 / 3600 = 8 hours, and 30600 / 60 = 510,
        // 510 % 60 = 30 minutes, shown as "08:30".
        var minute = security.startTime / 60 % 60
        tvStartTime.text = String.format("%02d", hour) + ":" + String.format("%02d", minute)
        hour = security.endTime / 3600
        minute = security.endTime / 60 % 60
        tvEndTime.text = String.format("%02d", hour) + ":" + String.format("%02d", minute)
        btnStartTime.onClick {
            // The picker opens at the current clock time, not at the stored value. The final false
            // argument selects 12-hour mode.
            val c = Calendar.getInstance()
            val mHour = c.get(Calendar.HOUR_OF_DAY)
            val mMinute = c.get(Calendar.MINUTE)
            val timePickerDialog = TimePickerDialog(this@SettingsActivity,
                    TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                        tvStartTime.text = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)
                        // Changing a field on a managed Realm object is only allowed inside a
                        // write transaction, so the change is wrapped here.
                        realm.beginTransaction()
                        // Converts back to seconds since midnight, for example 22:15 gives 22 *
                        // 3600 + 15 * 60 = 80100.
                        security.startTime = (hourOfDay * 3600 + minute * 60).toLong()
                        realm.copyToRealmOrUpdate(security)
                        realm.commitTransaction()
                    }, mHour, mMinute, false)
            timePickerDialog.show()
        }
        // Mirrors the start-time handler but writes endTime and updates tvEndTime.
        btnEndTime.onClick {
            val c = Calendar.getInstance()
            val mHour = c.get(Calendar.HOUR_OF_DAY)
            val mMinute = c.get(Calendar.MINUTE)
            val timePickerDialog = TimePickerDialog(this@SettingsActivity,
                    TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                        tvEndTime.text = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)
                        realm.beginTransaction()
                        security.endTime = (hourOfDay * 3600 + minute * 60).toLong()
                        realm.copyToRealmOrUpdate(security)
                        realm.commitTransaction()
                    }, mHour, mMinute, false)
            timePickerDialog.show()
        }
    }

    private fun requestHideOrShowApp(res: RSecurity?) {
        // The branch follows the stored RSecurity row, so each use of the switch turns the other way.
        if (res?.isHideApp != true) {
            // The switch is held off while the confirmation dialog is open. Only the positive
            // button turns it on, stores the flag and hides the icon. Closing the dialog any other
            // way leaves the switch off.
            swHideApp.isChecked = false
            CommonUtils.dialogConfirm(this, R.string.dialog_confirm, R.string.dialog_confirm_hide
                    , { di, _ ->
                di.dismiss()
                swHideApp.isChecked = true
                if (res != null) {
                    realm.beginTransaction()
                    res.isHideApp = true
                    realm.copyToRealmOrUpdate(res)
                    realm.commitTransaction()
                    AppManager.hideAppIcon(this@SettingsActivity)
                }
            })
        } else {
            // Showing the icon again needs no confirmation: the flag is cleared and the icon
            // restored straight away.
            swHideApp.isChecked = false
            if (res != null) {
                realm.beginTransaction()
                res.isHideApp = false
                realm.copyToRealmOrUpdate(res)
                realm.commitTransaction()
                AppManager.showAppIcon(this)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the Realm instance opened when the activity was constructed.
        realm.close()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            // The toolbar home arrow closes this screen and returns to whatever activity started
            // it.
            finish()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    private fun requestPermission() {
        // When the permission is already held, the flag is set synchronously so the click handler
        // can continue at once. Otherwise the system prompt is requested only when no rationale is
        // due. When a rationale is due, no prompt appears and the hide step does not run.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission
                .PROCESS_OUTGOING_CALLS)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true
        } else {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.PROCESS_OUTGOING_CALLS), REQUEST_PERMISSIONS)

            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.PROCESS_OUTGOING_CALLS), REQUEST_PERMISSIONS)

            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSIONS) {
            // An empty grantResults array means the request was cancelled. Only the first entry is
            // checked because a single permission is requested. On a grant, the hide-or-show step
            // runs here in place of the click handler.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                isPermissionGranted = true
                requestHideOrShowApp(res)
            }
        }
    }


}
