/*
 * Marks contacts as needing a refresh whenever the observed provider reports a change, by setting
 * the SHOULD_UPDATE_CONTACT_ON_FOREGROUND preference that ContactsManager.checkForSync reads and
 * clears.
 */
package com.beldetix.flom.contacts;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.beldetix.flom.FlomApplication;

@SuppressLint("NewApi")
public class ContactsObserver extends ContentObserver {

    public ContactsObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Log.d("LOGTIME", "ON CHANGE WITHOUT URI: " + selfChange);

        FlomApplication.getPreferences().setBoolean("SHOULD_UPDATE_CONTACT_ON_FOREGROUND", true);
    }

    /**
     * Both overloads set the same flag and ignore the change URI, so repeated changes collapse
     * into one pending refresh.
     */
    @Override
    public void onChange(boolean selfChange, Uri changeUri) {
        super.onChange(selfChange, changeUri);
        Log.d("LOGTIME", "ON CHANGE WITH URI: " + selfChange);

        FlomApplication.getPreferences().setBoolean("SHOULD_UPDATE_CONTACT_ON_FOREGROUND", true);
    }


}
