/*
 * Helpers for the call screen and for incoming calls. They work out which runtime permissions a
 * voice or video call still needs, ask for them through a dialog or the system prompt, play a
 * one-shot notification tone, and announce an incoming call. checkCallPermissions returns a
 * CallPermissionInfo that requestPermissionForCall consumes, so the two are called in that order,
 * and a null result means nothing is missing. The tone player lives in one lazily created
 * instance, so playMediaPlayer and stopMediaPlayer share it across callers.
 * startIncomingCallFromSocket either hands the call to CallActivity or posts a full-screen
 * notification, reports receipt over the socket and starts the tone.
 */
package com.beldetix.flom.call;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.chat.PermissionDialog;
import app.log.DebugLog;
import app.notify.NotificationChannels;
import app.session.UserSession;
import app.socket.SocketService;
import app.util.AppUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.models.CallStateModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.notifications.firebase.NotificationConfiguration;
import notifications.NotificationHelper;

import org.json.JSONObject;

public class CallUtils {
    /**
     * Result of checkCallPermissions describing one prompt. permissionList is what to request and
     * stays null when the user must go to system settings. descriptionText is the dialog message,
     * or null to skip the dialog. permissionDrawables are the icons shown in the dialog.
     */
    public static class CallPermissionInfo{
        public String[] permissionList = null;
        public String descriptionText;
        public boolean redirectToSettings;
        public int[] permissionDrawables;
    }

    /**
     * Lazily created holder for the tone player, so the static play and stop methods share one
     * mediaPlayer field.
     */
    private static CallUtils singleton;

    private static CallUtils getInstance(){
        if(singleton == null){
            singleton = new CallUtils();
        }
        return singleton;
    }

    /**
     * Player started by the last playMediaPlayer call, or null when none is playing or creation
     * failed; stopMediaPlayer releases it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Plays the tone configured for the given room once, without looping. MediaPlayer.create
     * returns null when the URI cannot be prepared; nothing plays then, and the stored field
     * becomes null, which makes stopMediaPlayer a no-op.
     */
    public static void playMediaPlayer(String roomId){
        final MediaPlayer mp = MediaPlayer.create(FlomApplication.getAppContext(),
                Uri.parse(NotificationConfiguration.getCurrentNotificationConfiguration(roomId, false, true).tone));

        if (mp != null) {
            mp.setLooping(false);
            mp.start();
        }

        getInstance().mediaPlayer = mp;
    }

    public static void stopMediaPlayer(){
        // Stop must come before release, and clearing the field afterwards keeps a second call
        // from touching a released player.
        if (getInstance().mediaPlayer != null) {
            getInstance().mediaPlayer.stop();
            getInstance().mediaPlayer.release();
            getInstance().mediaPlayer = null;
        }
    }

    /**
     * Picks the first missing permission group for the call type and returns a prompt for it, or
     * null when everything needed is granted. Bluetooth counts as granted below Android 12 (S),
     * where BLUETOOTH_CONNECT is not a runtime permission. The hasAsked flags come from
     * preferences that requestPermissionForCall sets before the system prompt. Together with
     * shouldShowRequestPermissionRationale returning false they mark a permanent denial, since the
     * rationale is false both before the first request and after the user chose not to be asked
     * again.
     */
    public static CallPermissionInfo checkCallPermissions(boolean isVideo, Activity act){
        final boolean isMicrophoneAllowed = ContextCompat.checkSelfPermission(act, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        final boolean isCameraAllowed = ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        final boolean isReadPhonePermissionAllowed = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        final boolean isBluetoothPermissionAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(act, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        final boolean hasAskedForMicrophone = FlomApplication.getPreferences().isEnabled(Manifest.permission.RECORD_AUDIO);
        final boolean hasAskedForCamera = FlomApplication.getPreferences().isEnabled(Manifest.permission.CAMERA);

        CallPermissionInfo info = new CallPermissionInfo();

        if(isVideo){
            if(!isMicrophoneAllowed || !isCameraAllowed || !isReadPhonePermissionAllowed || !isBluetoothPermissionAllowed){
                // A missing microphone and camera are handled together. Otherwise the checks below
                // run in the order microphone, phone state, Bluetooth, camera, each returning on
                // the first miss.
                if(!isMicrophoneAllowed && !isCameraAllowed){
                    info.permissionDrawables = new int[]{R.drawable.ic_voice, R.drawable.ic_video, R.drawable.ic_call};

                    // Example: the camera was requested before and the user chose not to be asked
                    // again, so hasAskedForCamera is true and the rationale is false. The dialog
                    // then points to settings, and permissionList stays null because the system
                    // would not show its prompt.
                    if((hasAskedForMicrophone && !ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.RECORD_AUDIO)) || (hasAskedForCamera && !ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.CAMERA))){
                        info.descriptionText = act.getString(R.string.permission_camera_microphone_description_video_call) + " " + act.getString(R.string.permission_camera_microphone_settings);
                        info.redirectToSettings = true;
                    }
                    else{
                        info.descriptionText = act.getString(R.string.permission_camera_microphone_description_video_call);
                        // READ_PHONE_STATE is added so that one system prompt also covers it if it
                        // is missing.
                        info.permissionList = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
                        info.redirectToSettings = false;
                    }

                    return info;
                }
                if(!isMicrophoneAllowed){
                    info.permissionDrawables = new int[]{R.drawable.ic_voice, R.drawable.ic_call};

                    if(hasAskedForMicrophone && !ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.RECORD_AUDIO)){
                        info.descriptionText = act.getString(R.string.permission_microphone_description_video_call) + " " + act.getString(R.string.permission_microphone_settings);
                        info.redirectToSettings = true;
                    }
                    else{
                        info.descriptionText = act.getString(R.string.permission_microphone_description_video_call);
                        info.permissionList = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
                        info.redirectToSettings = false;
                    }

                    return info;
                }
                // Reached only with microphone and camera granted. The null descriptionText makes
                // requestPermissionForCall go straight to the system prompt without a dialog.
                if(!isReadPhonePermissionAllowed){
                    info.permissionDrawables = new int[]{R.drawable.ic_call};
                    info.descriptionText = null;
                    info.permissionList = new String[]{Manifest.permission.READ_PHONE_STATE};
                    info.redirectToSettings = false;
                    return info;
                }
                // Only on S and above can Bluetooth be the missing permission here.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !isBluetoothPermissionAllowed){
                    info.permissionDrawables = new int[]{R.drawable.ic_bluetooth};
                    info.descriptionText = act.getString(R.string.permission_bluetooth_description_call);
                    info.permissionList = new String[]{Manifest.permission.BLUETOOTH_CONNECT};
                    info.redirectToSettings = false;
                    return info;
                }

                // Every other permission is granted at this point, so the missing one must be the
                // camera.
                info.permissionDrawables = new int[]{R.drawable.ic_video};

                if((hasAskedForCamera && !ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.CAMERA))){
                    info.descriptionText = act.getString(R.string.permission_camera_description_video_call) + " " + act.getString(R.string.permission_camera_settings);
                    info.redirectToSettings = true;
                }
                else{
                    info.descriptionText = act.getString(R.string.permission_camera_description_video_call);
                    info.permissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
                    info.redirectToSettings = false;
                }

                return info;
            }

            // Null tells the caller the video call can proceed.
            return null;
        }
        else{
            if(!isMicrophoneAllowed || !isReadPhonePermissionAllowed || !isBluetoothPermissionAllowed){
                // Voice calls check phone state first and request it together with the microphone,
                // using the microphone text, so the dialog appears even when only phone state is
                // missing.
                if(!isReadPhonePermissionAllowed){
                    info.permissionDrawables = new int[]{R.drawable.ic_call, R.drawable.ic_voice};
                    info.descriptionText = act.getString(R.string.permission_microphone_description_voice_call);
                    info.permissionList = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
                    info.redirectToSettings = false;
                    return info;
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !isBluetoothPermissionAllowed){
                    info.permissionDrawables = new int[]{R.drawable.ic_bluetooth};
                    info.descriptionText = act.getString(R.string.permission_bluetooth_description_call);
                    info.permissionList = new String[]{Manifest.permission.BLUETOOTH_CONNECT};
                    info.redirectToSettings = false;
                    return info;
                }

                // Phone state and Bluetooth are granted here, so the microphone is the one
                // missing.
                info.permissionDrawables = new int[]{R.drawable.ic_voice};

                if((hasAskedForMicrophone && !ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.RECORD_AUDIO))){
                    info.descriptionText = act.getString(R.string.permission_microphone_description_voice_call) + " " + act.getString(R.string.permission_microphone_settings);
                    info.redirectToSettings = true;
                }
                else{
                    info.descriptionText = act.getString(R.string.permission_microphone_description_voice_call);
                    info.permissionList = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
                    info.redirectToSettings = false;
                }

                return info;
            }

            return null;
        }
    }

    /**
     * Shows the prompt described by info on CallActivity. Request code 8 is the code the
     * activity's permission result callback receives. callService may be null, and it is then
     * skipped when the user declines.
     */
    public static void requestPermissionForCall(boolean isIncoming, CallService callService, CallActivity activity, CallPermissionInfo info){
        // Null text, produced only for the phone-state case of a video call, skips the dialog.
        if(info.descriptionText == null) {
            ActivityCompat.requestPermissions(activity, info.permissionList, 8);
        }
        else {
            PermissionDialog.newBuilder(activity)
                    .setMessage(info.descriptionText)
                    .setDrawables(info.permissionDrawables)
                    .setPositiveText(activity.getString(info.redirectToSettings? R.string.settings:R.string.continue_string))
                    .setListener(new PermissionDialog.ButtonListener() {
                        @Override
                        public void onPositiveClicked(PermissionDialog dialog) {
                            // Settings mode opens the app's system detail page and closes the call
                            // screen, since the permission can no longer be requested in the app.
                            if (info.redirectToSettings) {
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(i);
                                activity.finishActivity();
                            } else {
                                // Marks these permissions as asked before the system prompt; this
                                // is what later lets checkCallPermissions detect a permanent
                                // denial.
                                FlomApplication.getPreferences().setAllTrue(info.permissionList);
                                ActivityCompat.requestPermissions(activity, info.permissionList, 8);
                            }

                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClicked(PermissionDialog dialog) {
                            // Declining the dialog ends the call. An incoming call is rejected; an
                            // outgoing one clears the session's outgoing flag and disconnects.
                            if (isIncoming) {
                                if (callService != null) {
                                    callService.sendRejectCall();
                                }
                            } else {
                                UserSession.getInstance().outgoingCall = false;

                                if (callService != null) {
                                    callService.disconnect();
                                }
                            }

                            activity.finishActivity();
                            dialog.dismiss();
                        }
                    })
                    .display();
        }
    }

    /**
     * Handles a call offer received over the socket. It returns at once while UserSession says an
     * incoming call is already active, so repeated offers do not stack up screens or
     * notifications.
     */
    public static void startIncomingCallFromSocket(CallStateModel callModel) {
        if (UserSession.getInstance().incomingCallActive) {
            DebugLog.writeDebugLog("Is inside incoming call");
            return;
        }

        DebugLog.writeDebugLog("Push for call, inside receiver");

        boolean isVideo = callModel.callStatus.type == EmitCallJsonCreator.MediaType.VIDEO;
        long callTime = System.currentTimeMillis();

        // The caller shows as a masked phone number unless a local contact with that user id
        // supplies a display name.
        String name = AppUtils.maskMiddle(callModel.otherUser.phoneNumber);
        ContactModel contact = ContactsManager.getInstance().getContactByUserId(callModel.otherUser._id);

        if (contact != null) {
            name = contact.displayName;
        }

        // When this check holds, CallActivity takes over the call, and no notification, received
        // event or tone is produced here.
        if (AppUtils.isSdkBelow(29)) {
            CallActivity.startIncomingCallFromPush(FlomApplication.getAppContext(), callModel.otherUser, isVideo, callModel.callStatus.callRoomId);
        } else {
            Intent intentChatActivity = new Intent(FlomApplication.getAppContext(), CallActivity.class);
            intentChatActivity.putExtra("USER", (android.os.Parcelable) callModel.otherUser);
            intentChatActivity.putExtra("IS_INCOMING", true);
            intentChatActivity.putExtra("IS_VIDEO", isVideo);
            intentChatActivity.putExtra("FROM_PUSH", true);
            intentChatActivity.putExtra("ROOM_ID", callModel.callStatus.callRoomId);
            // Full-screen intent that opens CallActivity as an incoming call. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing matching PendingIntent, so the newest call's room
            // id wins.
            PendingIntent pintentChatActivity = PendingIntent.getActivity(FlomApplication.getAppContext(), 0, intentChatActivity, PendingIntent.FLAG_UPDATE_CURRENT | NotificationHelper.getPendingIntentFlags());

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(FlomApplication.getAppContext(), NotificationChannels.getCallChannelId(FlomApplication.getAppContext()))
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(name)
                    .setContentText(FlomApplication.getAppContext().getString(R.string.incoming_call))
                    .setCategory("call")
                    .setWhen(callTime)
                    .setAutoCancel(true)
                    .setOngoing(true);

            // Answer action
            Intent replyIntent;

            // Depending on this check, answer either opens CallActivity directly with AUTO_ANSWER
            // true, or is sent as a broadcast with the NOTIFICATION_ACTION action, where
            // AUTO_ANSWER is false.
            if (AppUtils.isSdkAbove(28)) {
                replyIntent = new Intent(FlomApplication.getAppContext(), CallActivity.class);
            } else {
                replyIntent = new Intent("com.beldetix.flom.messenger.NOTIFICATION_ACTION");
            }

            replyIntent.putExtra(NotificationActionIntentService.NOTIFICATION_ACTION_TYPE, NotificationActionIntentService.NOTIFICATION_ANSWER);
            replyIntent.putExtra("USER", (android.os.Parcelable) callModel.otherUser);
            replyIntent.putExtra("IS_VIDEO", isVideo);
            replyIntent.putExtra("TIME_CREATED", callTime);
            replyIntent.putExtra("FROM_PUSH", true);
            replyIntent.putExtra("IS_INCOMING", true);
            replyIntent.putExtra("AUTO_ANSWER", AppUtils.isSdkAbove(28));
            replyIntent.putExtra("ROOM_ID", callModel.callStatus.callRoomId);

            PendingIntent pendingReplyIntent;
            if (AppUtils.isSdkAbove(28)) {
                // TaskStackBuilder adds CallActivity's parent stack, so going back from the
                // answered call lands inside the app.
                pendingReplyIntent = TaskStackBuilder.create(FlomApplication.getAppContext())
                    .addNextIntentWithParentStack(replyIntent)
                    .getPendingIntent(NotificationActionIntentService.NOTIFICATION_ANSWER, PendingIntent.FLAG_UPDATE_CURRENT | NotificationHelper.getPendingIntentFlags());
            }else {
                // Answer and decline share the same broadcast action here, and PendingIntent
                // matching ignores extras. The distinct NOTIFICATION_ANSWER and
                // NOTIFICATION_DECLINE request codes are what keep the two actions apart.
                pendingReplyIntent = PendingIntent.getBroadcast(FlomApplication.getAppContext(), NotificationActionIntentService.NOTIFICATION_ANSWER,
                        replyIntent, PendingIntent.FLAG_UPDATE_CURRENT | NotificationHelper.getPendingIntentFlags());
            }

            int res = isVideo ? R.drawable.ic_videocall : R.drawable.ic_call;

            mBuilder.addAction(res, FlomApplication.getAppContext().getString(R.string.answer), pendingReplyIntent);

            // Decline action
            Intent callIntent;

            if (AppUtils.isSdkAbove(28)) {
                callIntent = new Intent(FlomApplication.getAppContext(), NotificationActionIntentService.class);
            } else {
                callIntent = new Intent("com.beldetix.flom.messenger.NOTIFICATION_ACTION");
            }

            callIntent.putExtra(NotificationActionIntentService.NOTIFICATION_ACTION_TYPE, NotificationActionIntentService.NOTIFICATION_DECLINE);
            callIntent.putExtra("USER", (android.os.Parcelable) callModel.otherUser);
            callIntent.putExtra("IS_VIDEO", isVideo);
            callIntent.putExtra("TIME_CREATED", callTime);
            callIntent.putExtra("FROM_PUSH", true);

            PendingIntent pendingCallIntent;

            if (AppUtils.isSdkAbove(28)) {
                // FLAG_CANCEL_CURRENT drops any older decline PendingIntent, so its token and the
                // extras of a previous call stop working.
                pendingCallIntent = PendingIntent.getService(FlomApplication.getAppContext(), NotificationActionIntentService.NOTIFICATION_DECLINE, callIntent, PendingIntent.FLAG_CANCEL_CURRENT | NotificationHelper.getPendingIntentFlags());
            } else {
                pendingCallIntent = PendingIntent.getBroadcast(FlomApplication.getAppContext(), NotificationActionIntentService.NOTIFICATION_DECLINE, callIntent, PendingIntent.FLAG_CANCEL_CURRENT | NotificationHelper.getPendingIntentFlags());
            }

            mBuilder.addAction(R.drawable.ic_call_declined, FlomApplication.getAppContext().getString(R.string.decline), pendingCallIntent);
            mBuilder.setFullScreenIntent(pintentChatActivity, true);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);

            Notification mNotification = mBuilder.build();
            NotificationManager mNotificationManager = (NotificationManager) FlomApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag is the caller's user id and the id is 91; code that cancels this
            // notification must use the same pair.
            mNotificationManager.notify(callModel.otherUser._id, 91, mNotification);

            DebugLog.queueLog("Call", "Send received call");
            JSONObject callReceived = EmitCallJsonCreator.createEmitCallReceivedMessage(callModel.otherUser._id, callModel.callStatus.callRoomId);
            // Tells the server this device has received the offer before the tone starts.
            SocketService.getInstance().sendEnterpriseEvent("call_received", callReceived);

            playMediaPlayer(callModel.callStatus.callRoomId);
        }
    }
}
