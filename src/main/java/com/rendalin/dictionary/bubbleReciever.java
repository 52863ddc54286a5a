/*
 * Turns a broadcast into starting or stopping the bubble's foreground service, choosing by one
 * string extra.
 */
package com.rendalin.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Receives the bubble notices' intents: the service notice's "Stop" action, which carries the STOP
 * extra, stops BubbleService; the minimized notice's tap, which carries none, starts it again.
 */
public class bubbleReciever extends BroadcastReceiver {

    public static final String STOP = "stopService";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, BubbleService.class);
        // Calling equals on the constant keeps a missing extra, which reads as null, from
        // throwing; null and any other value restart the service.
        if (STOP.equals(intent.getStringExtra("STOP"))) {
            context.stopService(serviceIntent);
        } else {
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }
}
