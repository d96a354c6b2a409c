package com.beldetix.flom.notifications;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;

import app.notify.NotificationChannels;

/**
 * Started, unbound service that keeps the app's process running, so messages still come in and
 * are notified while the app is in the background. start() and startFromBackground() do nothing
 * while the debug setting "ServiceNotificationDisabled" is on. On Android 8.0 and later it runs in
 * the foreground, with a notification on the silent channel.
 */
public class NotificationService extends Service {

    public static void start() {
        if (!FlomApplication.getPreferences().getBoolean("ServiceNotificationDisabled"))
            startNotifications();
    }

    public static void startFromBackground() {
        Context context = FlomApplication.getAppContext();
        if (!FlomApplication.getPreferences().getBoolean("ServiceNotificationDisabled"))
            ContextCompat.startForegroundService(context, new Intent(context, NotificationService.class));
    }

    public static void startNotifications() {
        Context context = FlomApplication.getAppContext();
        context.startService(new Intent(context, NotificationService.class));
    }

    public static void stopNotifications() {
        Context context = FlomApplication.getAppContext();
        context.stopService(new Intent(context, NotificationService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NotificationChannels.getSilentChannelId();
            NotificationChannels.createSilentChannel(this, channelId, getString(R.string.app_name));
            startForeground(1, new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher_round).build());
        }
        return START_STICKY;
    }
}
