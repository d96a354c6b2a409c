package com.beldetix.flom.call;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;

import app.session.UserSession;
import app.socket.SocketService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.notifications.firebase.NotificationConfiguration;

import org.json.JSONObject;

/**
 * Handles taps on call notification actions. The action constants also serve as PendingIntent
 * request codes, so each action keeps a PendingIntent of its own.
 */
public class NotificationActionIntentService extends IntentService {
    public static final int NOTIFICATION_CALL_BACK = 111;
    public static final int NOTIFICATION_REPLY = 112;
    public static final int NOTIFICATION_ANSWER = 113;
    public static final int NOTIFICATION_DECLINE = 114;
    public static final int NOTIFICATION_HANG_UP = 115;
    public static final int NOTIFICATION_RESUME_CALL_SCREEN = 116;

    public static final String NOTIFICATION_ACTION_TYPE = "NOTIFICATION_ACTION_TYPE";

    /**
     * The system creates the service through this no-argument constructor; the name only labels
     * the worker thread.
     */
    public NotificationActionIntentService() {
        super(NOTIFICATION_ACTION_TYPE);
    }

    public NotificationActionIntentService(String name) {
        super(name);
    }

    /**
     * The socket may be down while the app was in the background. The outgoing call waits for the
     * SOCKET_CONNECT broadcast, and the receiver unregisters itself so it runs once. If the socket
     * never connects, the call is never started.
     */
    private void onCallBack(UserModel userModel, boolean isVideo) {
        SocketService.getInstance().createSocketManager();
        SocketService.getInstance().checkEnterpriseReconnect();

        // Start the outgoing call once the socket reports it is connected
        final BroadcastReceiver mReceiverFromCall = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);

                CallActivity.startOutgoingCallFromPush(context, userModel, isVideo);
            }
        };
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(mReceiverFromCall, new IntentFilter("SOCKET_CONNECT"));
    }

    private void sendCallCancel(NotificationManager manager, UserModel user, boolean isVideoCall, long timeCreated, String roomId){
        if (manager != null) {
            // Same tag and id as the notification this cancel clears; 91 is the incoming-call
            // notification.
            manager.cancel(user._id, 92);
        }

        JSONObject sendJsonObj = EmitCallJsonCreator.createEmitCallCancelMessage(user._id, roomId);

        SocketService.getInstance().sendEnterpriseEvent("call_cancel", sendJsonObj);

        //Save call to room with cancel status
        UtilsCalls.saveOutgoingCancelCall(isVideoCall, timeCreated, user);
    }

    private void sendRejectCall(NotificationManager manager, UserModel user, boolean isVideoCall, long timeCreated, String roomId){
        if (manager != null) {
            manager.cancel(user._id, 91);
        }

        JSONObject sendJsonObj = EmitCallJsonCreator.createEmitCallRejectedMessage(user._id, EmitCallJsonCreator.RejectType.USER_REJECTED, roomId);

        //send socket call_reject to caller (with rejection type = 3).
        SocketService.getInstance().sendEnterpriseEvent("call_reject", sendJsonObj);

        //Save call to room with rejected status
        UtilsCalls.saveIncomingRejected(isVideoCall, timeCreated, user);
    }


    @Override
    public void onHandleIntent(Intent intent) {
        intent.getAction();

        // Without this extra the action type is 0 and hits default, doing nothing. Every other
        // action reads user._id, so it needs a USER extra.
        int actionType = intent.getIntExtra(NOTIFICATION_ACTION_TYPE, 0);
        boolean isVideoCall = intent.getBooleanExtra("IS_VIDEO", false);
        boolean fromPush = intent.getBooleanExtra("FROM_PUSH", false);
        UserModel user = intent.getParcelableExtra("USER");
        // -1 when the intent carries no creation time.
        long timeCreated = intent.getLongExtra("TIME_CREATED", -1);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String roomId = intent.getStringExtra("ROOM_ID");
        final MediaPlayer mp = MediaPlayer.create(FlomApplication.getAppContext(),
                Uri.parse(NotificationConfiguration.getCurrentNotificationConfiguration(roomId, false, true).tone));

        switch (actionType) {
            case NOTIFICATION_ANSWER:
                if (mp != null) {
                    mp.stop();
                }
                // Start call
                Intent intentForCall = new Intent(getBaseContext(), CallActivity.class);
                intentForCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentForCall.putExtra(NOTIFICATION_ACTION_TYPE, NOTIFICATION_ANSWER);
                intentForCall.putExtra("USER", (android.os.Parcelable) user);
                intentForCall.putExtra("IS_VIDEO", isVideoCall);
                intentForCall.putExtra("FROM_PUSH", fromPush);
                intentForCall.putExtra("IS_INCOMING", true);
                intentForCall.putExtra("AUTO_ANSWER", true);
                intentForCall.putExtra("ROOM_ID", roomId);

                startActivity(intentForCall);

                if (mNotificationManager != null) {
                    mNotificationManager.cancel(user._id, 91);
                }

                // Closes the notification shade so the opened call screen is visible.
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            case NOTIFICATION_DECLINE:
                if (mp != null) {
                    mp.stop();
                }

                // While the user is active, CallActivity handles the decline itself. Otherwise the
                // rejection is sent over the socket and saved here.
                if(UserSession.getInstance().isUserActive(FlomApplication.getAppContext())){
                    Intent callIntent = new Intent(getBaseContext(), CallActivity.class);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    callIntent.putExtra(NOTIFICATION_ACTION_TYPE, NOTIFICATION_DECLINE);
                    callIntent.putExtra("USER", (android.os.Parcelable) user);
                    callIntent.putExtra("ROOM_ID", roomId);

                    startActivity(callIntent);
                }
                else{
                    sendRejectCall(mNotificationManager, user, isVideoCall, timeCreated, roomId);
                }

                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            case NOTIFICATION_CALL_BACK:
                onCallBack(user, isVideoCall);

                if (mNotificationManager != null) {
                    mNotificationManager.cancel(user._id, 93);
                }

                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            case NOTIFICATION_REPLY:
                ChatActivity.launchChatWithUser(getBaseContext(), user, null, null, false, null);

                if (mNotificationManager != null) {
                    mNotificationManager.cancel(user._id, 93);
                }

                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            case NOTIFICATION_HANG_UP:

                // Same split for hang up: CallActivity when active, otherwise the cancel is sent
                // and saved here.
                if(UserSession.getInstance().isUserActive(FlomApplication.getAppContext())){
                    Intent callIntent = new Intent(getBaseContext(), CallActivity.class);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    callIntent.putExtra(NOTIFICATION_ACTION_TYPE, NOTIFICATION_HANG_UP);
                    callIntent.putExtra("USER", (android.os.Parcelable) user);
                    callIntent.putExtra("ROOM_ID", roomId);

                    startActivity(callIntent);
                }
                else{
                    sendCallCancel(mNotificationManager, user, isVideoCall, timeCreated, roomId);
                }

                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            case NOTIFICATION_RESUME_CALL_SCREEN:
                //resume call by starting call activity screen
                Intent callIntent = new Intent(getBaseContext(), CallActivity.class);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                callIntent.putExtra(NOTIFICATION_ACTION_TYPE, NOTIFICATION_RESUME_CALL_SCREEN);

                startActivity(callIntent);
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            default:
                break;
        }
    }
}
