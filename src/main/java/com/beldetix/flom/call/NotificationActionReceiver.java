package com.beldetix.flom.call;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;

import app.socket.SocketService;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.notifications.firebase.NotificationConfiguration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class NotificationActionReceiver extends BroadcastReceiver {
    public final static String NOTIFICATION_ACTION_BROADCAST = "com.beldetix.flom.messenger.NOTIFICATION_ACTION";
    public final static String NOTIFICATION_ACTION_TYPE = "NOTIFICATION_ACTION_TYPE";
    public final static int NOTIFICATION_CALL_BACK = 111;
    public final static int NOTIFICATION_REPLY = 112;
    public final static int NOTIFICATION_ANSWER = 113;
    public final static int NOTIFICATION_DECLINE = 114;
    public final static int NOTIFICATION_HANG_UP = 115;
    public final static int NOTIFICATION_RESUME_CALL_SCREEN = 116;

    private void onCallBack(final Context receiverContext, final UserModel userModel, final boolean isVideo) {
        SocketService.getInstance().createSocketManager();
        SocketService.getInstance().checkEnterpriseReconnect();
        // Starts the outgoing call once the socket reports it is connected
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(this);
                CallActivity.startOutgoingCallFromPush(context, userModel, isVideo);
            }
        };
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(broadcastReceiver, new IntentFilter("SOCKET_CONNECT"));
    }

    private void sendCallCancel(NotificationManager notificationManager, UserModel userModel, boolean isVideo, long timeCreated, String roomId) {
        if (notificationManager != null) {
            notificationManager.cancel(userModel._id, 92);
        }
        JSONObject emitJson = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
        SocketService.getInstance().sendEnterpriseEvent("call_cancel", emitJson);
        UtilsCalls.saveOutgoingCancelCall(isVideo, timeCreated, userModel);
    }

    private void sendRejectCall(NotificationManager notificationManager, UserModel userModel, boolean isVideo, long timeCreated, String roomId) {
        if (notificationManager != null) {
            notificationManager.cancel(userModel._id, 91);
        }
        JSONObject emitJson = EmitCallJsonCreator.createEmitCallRejectedMessage(userModel._id, 3, roomId);
        SocketService.getInstance().sendEnterpriseEvent("call_reject", emitJson);
        UtilsCalls.saveIncomingRejected(isVideo, timeCreated, userModel);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(NOTIFICATION_ACTION_BROADCAST)) {
            int notificationActionType = intent.getIntExtra(NOTIFICATION_ACTION_TYPE, 0);
            boolean isVideo = intent.getBooleanExtra("IS_VIDEO", false);
            boolean isFromPush = intent.getBooleanExtra("FROM_PUSH", false);
            UserModel userModel = intent.getParcelableExtra("USER");
            long timeCreated = intent.getLongExtra("TIME_CREATED", -1);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String roomId = intent.getStringExtra("ROOM_ID");

            MediaPlayer player = MediaPlayer.create(FlomApplication.getAppContext(), Uri.parse(NotificationConfiguration.getCurrentNotificationConfiguration(roomId, false, true).tone));

            switch (notificationActionType) {

                case NOTIFICATION_CALL_BACK:
                    onCallBack(context, userModel, isVideo);
                    if (notificationManager != null) {
                        notificationManager.cancel(userModel._id, 93);
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    break;

                case NOTIFICATION_REPLY:
                    ChatActivity.launchUserChat(context, userModel);
                    if (notificationManager != null) {
                        notificationManager.cancel(userModel._id, 93);
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    break;

                case NOTIFICATION_ANSWER:
                    if (player != null) player.stop();
                    Intent answerCallIntent = new Intent(context, CallActivity.class);
                    answerCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                    answerCallIntent.putExtra(NOTIFICATION_ACTION_TYPE, NOTIFICATION_ANSWER);
                    answerCallIntent.putExtra("USER", (Parcelable) userModel);
                    answerCallIntent.putExtra("IS_VIDEO", isVideo);
                    answerCallIntent.putExtra("FROM_PUSH", isFromPush);
                    answerCallIntent.putExtra("IS_INCOMING", true);
                    answerCallIntent.putExtra("ROOM_ID", roomId);
                    context.startActivity(answerCallIntent);
                    if (notificationManager != null) {
                        notificationManager.cancel(userModel._id, 91);
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    break;

                case NOTIFICATION_DECLINE:
                    Intent declineCallIntent = new Intent(context, CallActivity.class);
                    declineCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                    declineCallIntent.putExtra(NOTIFICATION_ACTION_TYPE, NOTIFICATION_DECLINE);
                    declineCallIntent.putExtra("USER", (Parcelable) userModel);
                    declineCallIntent.putExtra("ROOM_ID", roomId);
                    context.startActivity(declineCallIntent);

                    if (player != null) player.stop();
                    sendRejectCall(notificationManager, userModel, isVideo, timeCreated, roomId);
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    break;

                case NOTIFICATION_HANG_UP:
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("hang_up"));
                    break;

                case NOTIFICATION_RESUME_CALL_SCREEN:
                    Intent resumeCallIntent = new Intent(context, CallActivity.class);
                    resumeCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    resumeCallIntent.putExtra(NOTIFICATION_ACTION_TYPE, NOTIFICATION_RESUME_CALL_SCREEN);
                    context.startActivity(resumeCallIntent);
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    break;
            }
        }
    }
}
