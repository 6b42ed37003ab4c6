/*
 * Keeps one receiver and one listener: startWatch registers the receiver on the given context, and
 * stopWatch removes it. The listener may be set or replaced at any time, since onReceive reads the
 * field on each broadcast. Calling stopWatch without a prior startWatch throws
 * IllegalArgumentException from unregisterReceiver.
 */
package com.lorradex.blockcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorradex.blockcall.callback.OnHomePressedListener;

/**
 * Tells of the Home key and the recent-apps key, which the system announces by closing its dialogs
 * with a reason.
 */
public class HomeWatcher {
    private final Context context;
    private OnHomePressedListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (listener == null || reason == null) {
                return;
            }
            // Any other reason passes without a callback.
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // Registered without a handler, so onReceive and the listener run on the main thread.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }
}
