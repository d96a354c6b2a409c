/*
 * Turns system connectivity broadcasts into app state: it records the connected flag in
 * UserSession, asks UndeliveredResender to resend pending messages when a connection is reported,
 * and then sends a local "CONNECTED" or "DISCONNECTED" broadcast for in-app listeners.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.chat.messaging.UndeliveredResender;
import app.session.UserSession;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, so such a broadcast counts as connected.
        boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false
        );

        Intent connectionIntent;

        if (!noConnectivity) {
            // there is something
            connectionIntent = new Intent("CONNECTED");
            UserSession.getInstance().isConnected = true;
        } else {
            // there is no signal
            connectionIntent = new Intent("DISCONNECTED");
            UserSession.getInstance().isConnected = false;
        }

        if (!noConnectivity) {
            // we have signal again: resend the undelivered messages
            new UndeliveredResender().resendUndelivered(context, true);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(connectionIntent);
    }
}
