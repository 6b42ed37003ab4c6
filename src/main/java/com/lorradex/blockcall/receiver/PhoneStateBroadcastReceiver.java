/*
 * Handles phone-state broadcasts and ignores every state except ringing. On ringing it registers a
 * fresh CustomPhoneStateListener to log the call once it ends. It then checks whether the incoming
 * number is a stored RContact and the time lies within the RSecurity window. If both hold, it ends
 * the call through TelephonyManager's non-public getITelephony method, reached by reflection.
 */
package com.lorradex.blockcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.lorradex.blockcall.model.RContact;
import com.lorradex.blockcall.model.RSecurity;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Broadcasts without a state extra are dropped.
        if (state == null) {
            return;
        } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A new listener is registered on every ringing broadcast, and it unregisters itself
            // on idle, so each call gets its own.
            telephony.listen(new CustomPhoneStateListener(context), PhoneStateListener.LISTEN_CALL_STATE);

            String phone_number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");

            try {
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // Proceeds to end the call only when the incoming-number extra is non-blank and
                // the PHONE_NUMBER extra is blank.
                if (StringUtils.isNotBlank(incomingNumber) && StringUtils.isBlank(phone_number)) {
                    //reject
                    disconnectPhoneItelephony(context, incomingNumber);
                }
            } catch (Exception e) {
                // Failures are printed and swallowed, so the broadcast still completes.
                e.printStackTrace();
            }
        }
    }

    private void disconnectPhoneItelephony(Context c, String address) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());

        // Exact match on the address string, so the same number stored in a different format does
        // not match.
        RealmResults<RContact> results = realm.where(RContact.class).equalTo("address", address).findAll();

        if (!results.isEmpty()) {

            // Only the first RSecurity row is read; if none is stored, calls are never ended.
            RSecurity rSecurity = realm.where(RSecurity.class).findFirst();

            Calendar mCal = Calendar.getInstance();

            // seconds since midnight, minute precision
            long currentSeconds = mCal.get(Calendar.HOUR_OF_DAY) * 3600 + mCal.get(Calendar.MINUTE) * 60;

            // A schedule that crosses midnight (start after end) holds from its start or until its end
            if (rSecurity != null && (rSecurity.startTime > rSecurity.endTime
                    ? currentSeconds >= rSecurity.startTime || currentSeconds <= rSecurity.endTime
                    : currentSeconds >= rSecurity.startTime && currentSeconds <= rSecurity.endTime)) {
                // Example: a start of 79200 (22:00) and an end of 21600 (06:00) wraps. At 23:30,
                // currentSeconds is 84600, which is at least 79200, so the call is ended. At
                // 12:00, 43200 fails both tests and the call keeps ringing.
                TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // end the call through the hidden ITelephony interface
                    Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
                    Method method = telephonyClass.getDeclaredMethod("getITelephony");
                    // setAccessible allows calling the non-public method; if any step fails,
                    // including a missing method, the catch leaves the call ringing.
                    method.setAccessible(true);
                    ITelephony iTelephony = (ITelephony) method.invoke(telephonyManager);
                    iTelephony.endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Closed whether or not the number matched.
        realm.close();
    }
}
