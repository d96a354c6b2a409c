/*
 * Runs as a started, unbound service that keeps a ContactsObserver registered on the device
 * contacts for as long as the service lives. Each start command replaces the previous observer.
 * START_STICKY asks the system to restart the service after it is killed. onDestroy unregisters
 * the observer and clears any pending refreshRunnable callbacks on the handler.
 */
package com.beldetix.flom.contacts;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.beldetix.flom.FlomApplication;

import app.util.DebugLog;

public class ContactsService extends Service {

    int syncCount = 0;
    Handler handler = new Handler();
    Runnable refreshRunnable;
    ContactsObserver contactsObserver;

    public static void restartService(Activity activity) {
        // Stopping first means a fresh instance goes through onCreate; the start is skipped while
        // the app is not in the foreground.
        activity.stopService(new Intent(activity, ContactsService.class));
        if (FlomApplication.isAppForeground())
            activity.startService(new Intent(activity, ContactsService.class));
    }

    public ContactsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.logErrorTagged("LOGTIME", "SERVICE STARTED");
    }

    @Override
    public void onDestroy() {
        DebugLog.logErrorTagged("LOGTIME", "SERVICE DESTROYED");
        if (contactsObserver != null)
            getContentResolver().unregisterContentObserver(contactsObserver);
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logErrorTagged("LOGTIME", "SERVICE START COMMAND");
        // Unregistering before replacing keeps repeated start commands from leaving several
        // observers registered.
        if (contactsObserver != null)
            getContentResolver().unregisterContentObserver(contactsObserver);
        contactsObserver = new ContactsObserver(new Handler());

        // Observe the contacts Uri and all its descendants.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        return START_STICKY;
    }
}
