/*
 * Robolectric shadow of TelephonyManager whose static getITelephony() returns a lambda ITelephony;
 * each call to its single method adds one to the shared counter and reports success.
 */
package com.lorradex.blockcall.receiver;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stands in for the phone's telephony service: the hidden getITelephony() hands back an ITelephony
 * that counts the calls it ends.
 */
@Implements(TelephonyManager.class)
public class ShadowPhone extends ShadowTelephonyManager {
    /**
     * Static, so one count is shared by every instance, and nothing in this class resets it.
     */
    public static int endedCalls;

    @Implementation
    protected static ITelephony getITelephony() {
        return () -> {
            endedCalls++;
            return true;
        };
    }
}
