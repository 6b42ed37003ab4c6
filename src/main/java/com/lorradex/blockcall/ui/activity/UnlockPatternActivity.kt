/*
 * Shows a pattern-lock screen that either registers a new pattern or checks a drawn one. The mode
 * comes from the integer extra kUnlockType, read in onCreate. Each mode attaches a listener whose
 * onComplete turns the drawn dots into a string. Register mode compares it with the first drawing
 * of the session, and check mode compares it with the single RSecurity record in Realm. Success
 * sets isUnlocked, returns RESULT_OK and finishes, while the Realm opened at construction is
 * shared by both listeners and closed in onDestroy.
 */
package com.lorradex.blockcall.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lorradex.blockcall.R
import com.lorradex.blockcall.common.CommonUtils
import com.lorradex.blockcall.model.RSecurity
import io.realm.Realm
import io.realm.RealmConfiguration
import org.jetbrains.anko.textColor

class UnlockPatternActivity : AppCompatActivity() {

    companion object {

        private const val TAG = "UnlockPatternActivity"
    }

    @BindView(R.id.adView)
    lateinit var adView: AdView
    private var isUnlocked: Boolean = false
    @BindView(R.id.patternLockView)
    lateinit var patternLockView: PatternLockView
    @BindView(R.id.tvMessage)
    lateinit var tvMessage: TextView
    private var type: Int = 0
    private var wrongAttempts: Int = 0
    /**
     * Opened when the activity object is built, before onCreate runs; if the schema needs a
     * migration, the stored data is deleted instead.
     */
    private var realm: Realm = Realm.getInstance(RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build())
    /**
     * First pattern drawn in register mode; while it is empty, the next drawing is taken as the
     * pattern to confirm.
     */
    private var currentPassword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unlock_pattern)
        ButterKnife.bind(this)

        val request = AdRequest.Builder().build()
        adView.loadAd(request)

        // Value 1 registers; 2, a missing extra (default 0) or any other value checks. Only 2
        // turns on the exit behavior in onPause and onBackPressed.
        type = intent.getIntExtra("kUnlockType", 0)
        when (type) {
            1 -> registerPattern()
            2 -> checkPattern()
            else -> checkPattern()
        }
    }

    private fun registerPattern() {
        tvMessage.text = getString(R.string.unlock_pattern_draw_message_register)

        patternLockView.addPatternLockListener(object : PatternLockViewListener {
            override fun onStarted() {

            }

            override fun onProgress(progressPattern: List<PatternLockView.Dot>?) {

            }

            override fun onComplete(pattern: List<PatternLockView.Dot>?) {
                val currentPattern = PatternLockUtils.patternToString(patternLockView, pattern)
                when {
                    // Example: a first drawing "012" is stored and the user is asked to draw it
                    // again. A second "012" saves it, while "0125" shows the wrong message in red
                    // and keeps "012" as the target.
                    currentPassword.isEmpty() -> {
                        currentPassword = currentPattern
                        tvMessage.text = getString(R.string.unlock_pattern_draw_message_confirm)
                    }
                    currentPassword.isNotBlank() && currentPassword != currentPattern -> {
                        tvMessage.text = getString(R.string.unlock_pattern_draw_message_wrong)
                        tvMessage.textColor = ContextCompat.getColor(this@UnlockPatternActivity, android.R.color.holo_red_light)
                    }
                    currentPassword.isNotBlank() && currentPassword == currentPattern -> {

                        // Only the first RSecurity row is used. When none exists, a new one gets
                        // default status and times, and copyToRealmOrUpdate then inserts it or
                        // overwrites the row with the same primary key.
                        var security = realm.where(RSecurity::class.java).findFirst()
                        if (security == null) {
                            security = RSecurity()
                            security.status = 1
                            security.startTime = 82800
                            security.endTime = 21600
                        }
                        realm.beginTransaction()
                        security.hashPatternPassword = currentPattern
                        realm.copyToRealmOrUpdate(security)
                        realm.commitTransaction()

                        isUnlocked = true
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                // Runs after every outcome, so the view is emptied for the next drawing even after
                // a mismatch.
                patternLockView.clearPattern()
            }

            override fun onCleared() {
            }
        })

    }

    private fun checkPattern() {
        patternLockView.addPatternLockListener(object : PatternLockViewListener {
            override fun onStarted() {

            }

            override fun onProgress(progressPattern: List<PatternLockView.Dot>?) {

            }

            override fun onComplete(pattern: List<PatternLockView.Dot>?) {
                val currentPattern = PatternLockUtils.patternToString(patternLockView, pattern)

                val rSecurity = realm.where(RSecurity::class.java).findFirst()
                // A missing RSecurity row counts as a wrong attempt, so nothing unlocks until a
                // record exists. The check compares the MD5 digest of the drawn string with the
                // stored field.
                if (rSecurity == null || CommonUtils.getMD5(currentPattern) != rSecurity.hashPatternPassword) {
                    // The counter lasts only for this activity instance. The third wrong drawing
                    // sends the user to the home screen and resets it to zero, so every further
                    // three failures repeat this.
                    wrongAttempts++
                    if (wrongAttempts > 2) {
                        // Go home screen
                        val homeIntent = Intent(Intent.ACTION_MAIN)
                        homeIntent.addCategory(Intent.CATEGORY_HOME)
                        homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(homeIntent)
                        wrongAttempts = 0
                    }
                    patternLockView.clearPattern()
                } else {
                    isUnlocked = true
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            override fun onCleared() {

            }
        })
    }

    override fun onPause() {
        super.onPause()
        // In check mode the lock screen never stays in the background. If no correct pattern was
        // drawn, the application is closed as well, but after a success isUnlocked is already true
        // when finish leads here.
        if (type == 2) {
            // Close UnlockPattern Activity
            finish()
            if (!isUnlocked) {
                // Close Application
                ExitActivity.exitApplication(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    override fun onBackPressed() {
        // The default handling finishes the activity first; in check mode the user is then sent to
        // the home screen instead of the screen underneath.
        super.onBackPressed()
        if (type == 2) {
            // Go home screen
            val homeIntent = Intent(Intent.ACTION_MAIN)
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(homeIntent)
        }
    }


}
