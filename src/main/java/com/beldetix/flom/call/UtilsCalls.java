/*
 * Static helpers that start outgoing calls through CallActivity and record finished calls. Each
 * public save method maps a call outcome to a numeric status and a call type, then passes them to
 * saveCall. saveCall stores a CallLogModel and broadcasts REFRESH_CALL_LOGS once the database
 * write finishes. Only for calls the current user started, it also builds a call-log message in
 * the direct chat and posts it through sendMessageWithApi, which stores the message locally after
 * a successful send.
 */
package com.beldetix.flom.call;

import android.app.Activity;
import android.content.Intent;

import app.session.UserSession;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.models.CallLogModel;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.CallLogDataAtt;
import com.beldetix.flom.chat.models.GetMessageModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.models.post.SendMessageModel;
import com.beldetix.flom.networking.models.UserModel;

import app.calllog.CallLogEntry;
import app.calllog.MessageRecord;

import retrofit2.Call;
import retrofit2.Response;

import app.util.AppUtils;
import app.util.DebugLog;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import database.DatabaseCallback;

public class UtilsCalls {

    /**
     * Differs from startCall only by the extra true argument passed to startOutgoingCall.
     */
    public static void startCallAndFinishActivity(final Activity startingActivity, final UserModel user, final boolean isVideoCall, boolean disableCall, boolean forcedWARMode) {
        CallActivity.startOutgoingCall(startingActivity, user, isVideoCall, true);
    }

    public static void startCall(final Activity startingActivity, final UserModel user, final boolean isVideoCall, boolean disableCall, boolean forcedWARMode) {
        CallActivity.startOutgoingCall(startingActivity, user, isVideoCall);
    }

    private static void saveCall(int callStatus, boolean isMeInitiator, long timeOfCall, UserModel targetUser, long callDuration, int callType) {

        // A zero time stands for no known start, so the moment of saving is used; the same value
        // then serves as the time of the call and as its id.
        if (timeOfCall == 0)
            timeOfCall = System.currentTimeMillis();

        CallLogModel callLogModel = new CallLogModel();
        callLogModel.timeOfCall = timeOfCall;
        callLogModel.callDuration = callDuration;
        callLogModel.isMeInitiator = isMeInitiator;
        callLogModel.callStatus = callStatus;
        callLogModel.targetUser = targetUser;
        callLogModel.callType = callType;
        // The id is the call time in milliseconds as decimal text; for example, 1500 becomes
        // "1500".
        callLogModel._id = String.valueOf(timeOfCall);
        // Only status 6, which saveIncomingCanceled passes, flags a new missed call.
        callLogModel.isNewMissedCall = callStatus == 6;

        // The broadcast is sent from the database callback, so receivers refresh the list only
        // after the entry is stored.
        CallLogEntry.saveAndNotify(callLogModel, new DatabaseCallback() {
            @Override
            public void onDatabaseFinished() {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_CALL_LOGS"));
            }
        });

        // Post the call log as a message in the direct chat with the target user.
        if (isMeInitiator) {
            final Message message = new Message();

            User userObject = new User();
            userObject.userID = UserSession.getInstance().getCurrentUser()._id;
            // The room id of the direct chat is derived from the target user and the current
            // user's creation time and id.
            userObject.roomID = AppUtils.getDirectChatId(targetUser, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
            // Type 7 with empty text; the call details travel in attributes.callLogData, which is
            // set below.
            message.fillMessageForSend(userObject, "", 7, null, null);
            message.user = UserSession.getInstance().getCurrentUser();

            Attributes attributes = new Attributes();
            CallLogDataAtt callLogDataAtt  = new CallLogDataAtt();
            callLogDataAtt.callDuration = callDuration;
            callLogDataAtt.callStatus = callStatus;
            callLogDataAtt.callType = callType;
            // The initiator is the current user because this branch runs only when isMeInitiator
            // is true.
            callLogDataAtt.initiatorId = userObject.userID;
            callLogDataAtt.callTimestamp = timeOfCall;

            attributes.callLogData = callLogDataAtt;
            message.attributes = attributes;

            sendMessageWithApi(message);
        }
    }

    private static void sendMessageWithApi(final Message message) {
        SendMessageModel messageToSend = new SendMessageModel(message.roomID, message.message, message.type, message.localID);

        // Attributes are copied onto the request only when present; for call logs saveCall always
        // sets them.
        if (message.attributes != null)
            messageToSend.attributes = message.attributes;

        messageToSend.localID = message.localID;

        Call<GetMessageModel> messages = RetrofitServices.getRetrofitV1Service().sendMessage(messageToSend, RequestHeaders.getHeaders(FlomApplication.getAppContext()));
        DebugLog.logThrowable(messages);

        messages.enqueue(new BaseResponseCallback<GetMessageModel>(FlomApplication.getAppContext(), true, true) {

            @Override
            public void onCustomSuccess(Call<GetMessageModel> call, Response<GetMessageModel> response) {
                super.onCustomSuccess(call, response);
                // After the server accepts the message, status becomes 2, and the server _id and
                // created time replace the local values. timestampFormatted is blanked before the
                // message is saved through MessageRecord.
                message.status = 2;
                message._id = response.body().data.message._id;
                message.created = response.body().data.message.created;
                message.timestampFormatted = "";

                MessageRecord.saveMessage(message, null);
            }
        });
    }

    // Incoming
    public static void saveIncomingSuccessCall(boolean isVideoCall, long timeOfCall, UserModel targetUser, long callDuration) {
        // Every save method sends call type 2 for video and 1 for audio. Only the two success
        // methods pass a duration; every other outcome stores 0.
        saveCall(1, false, timeOfCall, targetUser, callDuration, isVideoCall ? 2 : 1);
    }

    public static void saveIncomingCanceled(boolean isVideoCall, long timeOfCall, UserModel targetUser) {
        saveCall(6, false, timeOfCall, targetUser, 0, isVideoCall ? 2 : 1);
    }

    public static void saveIncomingRejected(boolean isVideoCall, long timeOfCall, UserModel targetUser) {
        saveCall(4, false, timeOfCall, targetUser, 0, isVideoCall ? 2 : 1);
    }

    // Outgoing
    public static void saveOutgoingSuccessCall(boolean isVideoCall, long timeOfCall, UserModel targetUser, long callDuration) {
        saveCall(1, true, timeOfCall, targetUser, callDuration, isVideoCall ? 2 : 1);
    }

    public static void saveOutgoingTimeoutCall(boolean isVideoCall, long timeOfCall, UserModel targetUser) {
        saveCall(8, true, timeOfCall, targetUser, 0, isVideoCall ? 2 : 1);
    }

    public static void saveOutgoingUserRejected(boolean isVideoCall, long timeOfCall, UserModel targetUser) {
        saveCall(4, true, timeOfCall, targetUser, 0, isVideoCall ? 2 : 1);
    }

    public static void saveOutgoingUserBusy(boolean isVideoCall, long timeOfCall, UserModel targetUser) {
        saveCall(2, true, timeOfCall, targetUser, 0, isVideoCall ? 2 : 1);
    }

    public static void saveOutgoingUserUnreachable(boolean isVideoCall, long timeOfCall, UserModel targetUser) {
        saveCall(7, true, timeOfCall, targetUser, 0, isVideoCall ? 2 : 1);
    }

    public static void saveOutgoingCancelCall(boolean isVideoCall, long timeOfCall, UserModel targetUser) {
        saveCall(3, true, timeOfCall, targetUser, 0, isVideoCall ? 2 : 1);
    }

    // Unknown
    public static void saveUnknownFailed(boolean isVideoCall, long timeOfCall, UserModel targetUser, boolean isMeInitiator) {
        // Status 5 is used when the outcome is unknown. The caller supplies the initiator flag, so
        // a call-log message is sent only when that flag is true.
        saveCall(5, isMeInitiator, timeOfCall, targetUser, 0, isVideoCall ? 2 : 1);
    }
}
