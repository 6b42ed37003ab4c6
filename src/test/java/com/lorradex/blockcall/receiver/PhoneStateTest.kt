/*
 * Tests how the app handles incoming calls. A blocked number is ended only inside the saved
 * schedule, and when the line goes idle the call moves from the phone's call log into the app's
 * store with one PROCESS_CALLING broadcast. A fake call-log provider and ShadowPhone's counter
 * stand in for the phone, and localTime shifts the default zone to set the hour. Each test starts
 * with 0901, named Ann, blocked.
 */
package com.lorradex.blockcall.receiver

import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CallLog
import android.telephony.TelephonyManager
import com.lorradex.blockcall.idle
import com.lorradex.blockcall.model.RContact
import com.lorradex.blockcall.model.RRecentCall
import com.lorradex.blockcall.realm
import com.lorradex.blockcall.save
import com.lorradex.blockcall.saveSecurity
import com.lorradex.blockcall.TestProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(PhoneTestRunner::class)
@Config(shadows = [ShadowPhone::class])
class PhoneStateTest {

    /** Stands in for the phone's call log: rows of number and type, matched by number. */
    class CallLogProvider : TestProvider() {
        val rows = mutableListOf<Pair<String, Int>>()
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.TYPE)).apply {
                // Matches on the first argument, the number; reversed so the last added row comes
                // first.
                rows.filter { it.first == args!![0] }.reversed().forEach { addRow(arrayOf(it.first, it.second)) }
            }
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
            val before = rows.size
            // Removes every row of that number and reports how many went.
            rows.removeAll { it.first == args!![0] }
            return before - rows.size
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val telephony get() = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
    private val zone = TimeZone.getDefault()

    @Before
    fun blockOneNumber() {
        // The count is static, so each test resets it.
        ShadowPhone.endedCalls = 0
        save(RContact().apply { address = "0901"; contactName = "Ann" })
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** Makes the local time of day the given hour, by the zone's offset. */
    private fun localTime(hour: Int) {
        // Milliseconds since midnight UTC.
        val now = System.currentTimeMillis() % 86_400_000
        // The offset turns now into the given hour: at 14:00 UTC, hour 23 gives an offset of +9
        // hours.
        TimeZone.setDefault(SimpleTimeZone((hour * 3_600_000L - now).toInt(), "local"))
    }

    /** The phone rings with this number, as the phone's PHONE_STATE broadcast tells it. */
    private fun ring(number: String) {
        // Both the shadow's call state and the broadcast carry the number, so code reading either
        // one sees the ring.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, number)
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        // The broadcast is only queued; idle runs the receiver.
        idle()
    }

    private fun calls() = realm().where(RRecentCall::class.java).findAll()

    @Test
    fun listedNumberInsideScheduleIsEnded() {
        // The default schedule of 23:00 to 06:00 holds at 23:00.
        saveSecurity()
        localTime(23)
        ring("0901")
        assertEquals(1, ShadowPhone.endedCalls)
    }

    @Test
    fun otherNumbersAndTimesOutsideScheduleAreLeftAlone() {
        saveSecurity()
        localTime(23)
        ring("0902")
        // 12:00 lies outside that schedule, so even the blocked number rings on.
        localTime(12)
        ring("0901")
        assertEquals(0, ShadowPhone.endedCalls)
    }

    @Test
    fun daytimeScheduleHoldsOnlyByDay() {
        // A 09:00 to 17:00 schedule doesn't cross midnight: 20:00 is outside it and 12:00 inside.
        saveSecurity(startTime = 9 * 3600, endTime = 17 * 3600)
        localTime(20)
        ring("0901")
        assertEquals(0, ShadowPhone.endedCalls)
        localTime(12)
        ring("0901")
        assertEquals(1, ShadowPhone.endedCalls)
    }

    @Test
    fun idleLineMovesTheNewestCallLogRowIntoTheLog() {
        // Registered under the real call-log authority so the app's queries reach the fake.
        val callLog = Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
        // There are two 0901 rows. The last added, type 3, comes first from the query and is the
        // type the stored call must carry.
        callLog.rows += listOf("0901" to 1, "0901" to 3, "0777" to 2)
        saveSecurity()
        ring("0901")
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        idle()

        val call = calls().single()
        assertEquals("0901", call.address)
        // contactNumber holds the blocklist entry's name.
        assertEquals("Ann", call.contactNumber)
        assertEquals(3, call.type)
        // Every 0901 row leaves the call log, not only the newest.
        assertEquals(listOf("0777" to 2), callLog.rows)
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == "PROCESS_CALLING" })
    }

    @Test
    fun idleLineWithoutCallLogRowLogsBlockedType() {
        saveSecurity()
        ring("0901")
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        idle()
        // With no log row to copy, the stored call gets BLOCKED_TYPE.
        assertEquals(CallLog.Calls.BLOCKED_TYPE, calls().single().type)
    }

    @Test
    fun eachCallIsLoggedOnce() {
        saveSecurity()
        // Each of the two ring-then-idle cycles must send exactly one broadcast.
        repeat(2) {
            ring("0901")
            telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
            idle()
        }
        assertEquals(2, shadowOf(app).broadcastIntents.count { it.action == "PROCESS_CALLING" })
    }
}
