/*
 * Holds state and helpers shared by the screens. BlockCallApplication fills appConfig once at
 * start from a JSON asset, and checkVersion, AdsCross and openUrl then read it. isUnlocked is a
 * plain flag that the screens set and clear around the pattern lock. The launcher icon is shown or
 * hidden by enabling or disabling a manifest alias.
 */
package com.lorradex.blockcall.common

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import com.lorradex.blockcall.R
import com.lorradex.blockcall.model.AppConfig

import org.json.JSONObject

object AppManager {

    /** The launcher's activity-alias in the manifest; HomeActivity itself stays enabled. */
    private const val LAUNCHER_ALIAS = "com.lorradex.blockcall.Launcher"

    /** Set by a right pattern; cleared when HomeActivity is created and when Home is pressed. */
    var isUnlocked = false

    /** Read from the app's assets when the app starts. */
    lateinit var appConfig: AppConfig

    /** Each field of AppConfig takes the value of the same name in assets/app_config.json. */
    fun readConfig(context: Context): AppConfig {
        // A missing asset or invalid JSON throws out of this method.
        val json = JSONObject(context.assets.open("app_config.json").bufferedReader().use { it.readText() })
        return AppConfig().apply {
            // Only public Java fields are listed, so a Kotlin property counts only with @JvmField.
            // Keys without a field are ignored, and fields without a key keep their defaults. The
            // JSON value must fit the field's type, or set throws IllegalArgumentException; for
            // example {"minVersion": 5} sets only minVersion.
            javaClass.fields.filter { json.has(it.name) }.forEach { it.set(this, json.get(it.name)) }
        }
    }

    fun hideAppIcon(activity: Activity) = setLauncherEnabled(activity, false)

    fun showAppIcon(activity: Activity) = setLauncherEnabled(activity, true)

    private fun setLauncherEnabled(activity: Activity, enabled: Boolean) {
        // DONT_KILL_APP keeps the running process alive through the change.
        activity.packageManager.setComponentEnabledSetting(ComponentName(activity, LAUNCHER_ALIAS),
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP)
    }

    fun showVersionApp(activity: Activity) {
        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        Toast.makeText(activity, activity.getString(R.string.app_version, versionName), Toast.LENGTH_LONG).show()
    }

    /**
     * Below AppConfig's minVersion the app must be updated: the dialog can't be dismissed. Below its
     * currentVersion an update is offered.
     */
    fun checkVersion(activity: Activity) {
        @Suppress("DEPRECATION")
        val versionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        // The forced case is tested first, so when both hold only it shows. With minVersion 4 and
        // currentVersion 6, version 3 is forced to update, 5 is offered an update, and 6 sees
        // nothing.
        if (appConfig.showForceUpdateVersion && versionCode < appConfig.minVersion) {
            val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_force_message)
                .setCancelable(false)
                .setPositiveButton(R.string.update, null)
                .show()
            // Set after show, so that the button opens the store without closing the dialog.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { openUrl(activity, appConfig.versionAppUrl) }
        } else if (appConfig.showDialogUpdateVersion && versionCode < appConfig.currentVersion) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update) { _, _ -> openUrl(activity, appConfig.versionAppUrl) }
                .setNegativeButton(R.string.later, null)
                .show()
        }
    }

    fun openUrl(activity: Activity, url: String) {
        // Throws ActivityNotFoundException when no installed app can view the URL.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
