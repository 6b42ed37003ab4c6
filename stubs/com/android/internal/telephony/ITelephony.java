// Stand-in for the phone's hidden ITelephony (com.android.internal.telephony): the declaration that
// ending a call compiles against, as phones whose framework still has endCall() provide it.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
