/*
 * Callbacks that HomeWatcher makes for the Home key and the recent-apps key.
 */
package com.lorradex.blockcall.callback;

public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
