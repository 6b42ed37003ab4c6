/*
 * Reacts to call-state changes after a ringing call and, once the line goes idle, records handled
 * blocked numbers in Realm as RRecentCall entries. For each RContact it queries the system call
 * log for that number's newest entry. If there is one, it copies the entry's type into a new
 * record, deletes that number's log rows and broadcasts PROCESS_CALLING. If there is none but the
 * number matches the one last seen, it records it as BLOCKED_TYPE instead. currentNumber carries
 * the number across callbacks, and the listener unregisters itself after the first idle pass.
 */
package com.lorradex.blockcall.receiver;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorradex.blockcall.common.ContactUtils;
import com.lorradex.blockcall.model.RContact;
import com.lorradex.blockcall.model.RRecentCall;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class CustomPhoneStateListener extends PhoneStateListener {

    private final String TAG = "CustomPhoneState";
    private Context context;
    /**
     * Last non-blank number from a callback. It is reset to empty after any record is written, so
     * the fallback branch fires at most once per idle pass.
     */
    private String currentNumber= "";

    public CustomPhoneStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Blank numbers are skipped so that an idle callback without a number does not wipe the
        // one captured while ringing.
        if (StringUtils.isNotBlank(incomingNumber) ) {
            currentNumber = incomingNumber ;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // deleteRealmIfMigrationNeeded makes a schema change discard stored data instead
                // of throwing on open.
                Realm realm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());

                RealmResults<RContact> results = realm.where(RContact.class).findAll();

                // Every blocked contact is checked, not just the number that rang, so any blocked
                // number still in the call log gets recorded and its log rows removed.
                for (RContact r : results) {
                    boolean isInDatabase = false;
                    String selection = CallLog.Calls.NUMBER + " = ?";
                    String[] selectionArgs = new String[] { r.address };
                    // Fetches only the number and type of this address's newest call; the LIMIT
                    // rides on the sort-order string because query has no separate limit argument.
                    Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.TYPE }, selection, selectionArgs,
                            "DATE DESC LIMIT 1");
                    if (cursor != null && cursor.moveToNext()) {
                        int idType = cursor.getColumnIndex(CallLog.Calls.TYPE);

                        Realm mRealm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());

                        mRealm.beginTransaction();
                        RRecentCall call = new RRecentCall();
                        // Current millisecond time doubles as the primary key, and
                        // copyToRealmOrUpdate overwrites instead of failing if a key repeats.
                        call.id = new Date().getTime();
                        call.address = r.address;
                        // Prefers the stored name, then a ContactUtils lookup; if both are blank,
                        // contactNumber stays null.
                        if (StringUtils.isNotBlank(r.contactName)) {
                            call.contactNumber = r.contactName;
                        } else {
                            String contactName = ContactUtils.getContactName(context, r.address);
                            if (StringUtils.isNotBlank(contactName))
                                call.contactNumber = contactName;
                        }
                        call.date = new Date();
                        // Keeps the log entry's own type, such as incoming or missed, rather than
                        // forcing BLOCKED_TYPE.
                        call.type = cursor.getInt(idType);
                        mRealm.copyToRealmOrUpdate(call);
                        mRealm.commitTransaction();

                        // remove the blocked number from the system call log
                        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, selection, selectionArgs);

                        // Sent after the commit, so the new record is already stored when
                        // PROCESS_CALLING goes out.
                        context.sendBroadcast(new Intent("PROCESS_CALLING"));

                        mRealm.close();

                        isInDatabase = true;
                        currentNumber = "";
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Fallback when the log has no entry for this contact: only the number that
                    // was seen is recorded. Example: 555 rang and never reached the log, so at
                    // idle its contact gets no cursor row. currentNumber equals 555, so a
                    // BLOCKED_TYPE record is written. The match is exact string equality.
                    if (StringUtils.isNotBlank(currentNumber) && !isInDatabase && currentNumber.equals(r.address)) {
                        Realm mRealm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());

                        mRealm.beginTransaction();
                        RRecentCall call = new RRecentCall();
                        call.id = new Date().getTime();
                        call.address = r.address;
                        if (StringUtils.isNotBlank(r.contactName)) {
                            call.contactNumber = r.contactName;
                        } else {
                            String contactName = ContactUtils.getContactName(context, r.address);
                            if (StringUtils.isNotBlank(contactName))
                                call.contactNumber = contactName;
                        }
                        call.date = new Date();
                        call.type = CallLog.Calls.BLOCKED_TYPE;
                        mRealm.copyToRealmOrUpdate(call);
                        mRealm.commitTransaction();

                        context.sendBroadcast(new Intent("PROCESS_CALLING"));

                        mRealm.close();

                        currentNumber = "";
                    }
                }
                realm.close();
                // Each ringing call registers a new listener, so this one stops once the line is idle
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                //When Call answered
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e(TAG, "TelephonyManager.CALL_STATE_RINGING");
                break;
        }
    }
}
