/*
 * Starts NotificationService whenever this receiver gets a broadcast, logging each receipt as a
 * warning first.
 */
package com.beldetix.flom;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.beldetix.flom.notifications.NotificationService;

import app.util.DebugLog;

public class AppStartReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logWarning("APP START RECEIVER");
        // Android 8.0 (API 26) restricts starting services from the background, so newer devices
        // take the background-safe start path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationService.startFromBackground();
        } else {
            NotificationService.start();
        }
    }
}
