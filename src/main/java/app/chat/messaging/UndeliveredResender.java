/*
 * Resends messages that were stored but not delivered. resendUndelivered checks connectivity
 * unless offliner is set, takes a ten-minute lock kept in preferences, loads all stored messages
 * and splits them into two groups. sendBatch posts one group through the multi-send API and then
 * hands the other to sendQueue. sendQueue works on the list head: it uploads the local file first
 * when the message has none, otherwise it posts the message, and each finished upload or send
 * either retries the head with its new file or removes it and calls sendQueue again. An empty list
 * clears the lock and, with offliner set, broadcasts that all messages were sent.
 */
package app.chat.messaging;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.UploadFileResult;
import com.beldetix.flom.chat.models.post.SendMessageModel;

import java.util.ArrayList;
import java.util.List;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.calllog.MessageRecord;
import app.blocking.ChatFileHelper;
import app.util.AppUtils;
import app.util.DebugLog;

public class UndeliveredResender {


    /**
     * The message stays at the list head while it uploads; only an upload failure removes it.
     */
    private void uploadThenSend(final Message message, final List<Message> list, final Context context, final int uploadType, final boolean offliner) {
        ChatFileHelper.uploadFileByType(message.localPath, uploadType, new ChatFileHelper.UploadCallback() {
            @Override
            public void onSuccess(UploadFileResult result) {
                DebugLog.logInfo("UPLOAD SUCCESS " + uploadType);
                message.file = result.data;
                // PROGRESS -1 follows the percentage updates from onProgress once the upload has
                // succeeded.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UNDELIVERED_MESSAGE_PROGRESS_FROM_CONNECTIVITY_RECEIVER")
                        .putExtra("MESSAGE_MODEL", message)
                        .putExtra("PROGRESS", -1));
                // The message now carries its uploaded file, so the queue sends it as is
                sendQueue(list, context, offliner);
            }

            @Override
            public void onProgress(int currentResult, int progress) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UNDELIVERED_MESSAGE_PROGRESS_FROM_CONNECTIVITY_RECEIVER")
                        .putExtra("MESSAGE_MODEL", message)
                        .putExtra("PROGRESS", progress));
            }

            @Override
            public void onFailure(String error) {
                DebugLog.logInfo("UPLOAD FAILED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UNDELIVERED_MESSAGE_NOT_SENT_FROM_CONNECTIVITY_RECEIVER")
                        .putExtra("MESSAGE_MODEL", message));

                if (!list.isEmpty()) {
                    list.remove(0);
                }
                sendQueue(list, context, offliner);
            }
        }, context);

    }

    /**
     * The list must be mutable, because the callbacks call remove(0) on this same object.
     */
    final void sendQueue(final List<Message> list, final Context context, boolean offliner) {

        // An empty list ends the run, and the in-progress flag is cleared so the next
        // resendUndelivered can start at once.
        if (list.size() == 0) {
            FlomApplication.getPreferences().putBoolean("START_OFFLINE_FEATURE_BOOLEAN3", false);
            if (offliner) {
                DebugLog.logError("ALL MESSAGES SENT");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UNDELIVERED_MESSAGES_SENT_FROM_CONNECTIVITY_RECEIVER"));
            }
            return;
        }
        // Refreshing the timestamp on each step means resendUndelivered counts its ten-minute
        // window from the latest activity, so a long queue is not taken over mid-run.
        FlomApplication.getPreferences().putLong("START_OFFLINE_FEATURE_LONG3", System.currentTimeMillis());

        final Message message = list.get(0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UNDELIVERED_MESSAGE_START_SENDING_FROM_CONNECTIVITY_RECEIVER")
                .putExtra("MESSAGE_MODEL", message));
        final SendMessageModel sendMessageModel = new SendMessageModel(message.roomID, message.message, message.type, message.localID);


        // file, location and attributes are copied only when set; otherwise the model keeps its
        // own values.
        if (message.file != null) {
            sendMessageModel.file = message.file;
        }
        if (message.location != null) {
            sendMessageModel.location = message.location;
        }
        if (message.attributes != null) {
            sendMessageModel.attributes = message.attributes;
        }

        // After a successful upload, message.file is set, so when the same head comes back it
        // takes the send branch instead of uploading again.
        if (!TextUtils.isEmpty(message.localPath) && message.file == null) {

            // Upload type depends on the message type
            int uploadType;
            // For example, a type 2 message with a local path and no file, which resendUndelivered
            // routes to this queue, falls to the last branch and uploads with type 3.
            if (message.type == 101) {
                uploadType = 4;
            } else if (message.type == 102) {
                uploadType = 2;
            } else if (message.type == 103) {
                uploadType = 1;
            } else {
                uploadType = 3;
            }
            uploadThenSend(message, list, context, uploadType, offliner);

        } else {
            // The base callback gets the application context, while the caller's context serves
            // the broadcasts and the same list travels on to the next step.
            RetrofitServices
                    .getRetrofitV1Service()
                    .sendMessage(sendMessageModel, RequestHeaders.getHeaders(context))
                    .enqueue(new SendMessageCallback(this, FlomApplication.getAppContext(), true, true, message, context, list, offliner));
        }

    }

    /**
     * The list named sendList goes through MessageSender.postForwardMessages first. forwardList is then run
     * through sendQueue once that finishes, or at once if sendList is empty.
     */
    private void sendBatch(final List<Message> forwardList, final List<Message> sendList, final Context context, final boolean offliner) {


        // With both groups empty, the run ends the same way an empty queue does in sendQueue.
        if (forwardList.size() == 0 && sendList.size() == 0) {
            FlomApplication.getPreferences().putBoolean("START_OFFLINE_FEATURE_BOOLEAN3", false);
            if (offliner) {
                DebugLog.logError("ALL MESSAGES SENT");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UNDELIVERED_MESSAGES_SENT_FROM_CONNECTIVITY_RECEIVER"));
            }
            return;
        }
        FlomApplication.getPreferences().putLong("START_OFFLINE_FEATURE_LONG3", System.currentTimeMillis());

        DebugLog.logDebug("START MULTI API");
        MessageSender multiMessageSender = new MessageSender(context, new MessageSender.MessageSendListenerAdapter() {
            @Override
            public void onMessagesSent(List<Message> messages) {
                DebugLog.logDebug("FINISH MULTI API");
                // Copied into an ArrayList because the Intent extra needs a Serializable value,
                // which the List parameter type is not.
                ArrayList<Message> copy = new ArrayList<>(messages);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("UNDELIVERED_MESSAGE_SENT_FROM_CONNECTIVITY_RECEIVER")
                                .putExtra("MESSAGES", copy));
                sendQueue(forwardList, context, offliner);
            }
        });
        // When there is something to multi-send, the queue starts only from onMessagesSent, the
        // single listener method overridden here.
        if (sendList.size() == 0) {
            sendQueue(forwardList, context, offliner);
        } else {
            multiMessageSender.postForwardMessages(sendList);
        }

    }


    public void resendUndelivered(final Context context, final boolean offliner) {
        // With offliner set, the connectivity check is skipped. Otherwise the run stops unless the
        // active network is present, available and connected.
        if (!offliner) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                DebugLog.logWarning("CONNECTED FOR RESENDING");
            } else {
                DebugLog.logWarning("NOT CONNECTED FOR RESENDING");
                return;
            }
        }
        // A started run counts as in progress for ten minutes after its last recorded activity
        if (FlomApplication.getPreferences().getBoolean("START_OFFLINE_FEATURE_BOOLEAN3")) {
            final long previousTimeStarted = FlomApplication.getPreferences().getLong("START_OFFLINE_FEATURE_LONG3");
            // 1000 * 60 * 10 is 600000 ms. A run last stamped at time T blocks new runs until T +
            // 600000, after which a flag still set is ignored and overwritten below.
            if (previousTimeStarted + 1000 * 60 * 10 > System.currentTimeMillis()) {
                DebugLog.logWarning("SENDING IN PROGRESS: " + AppUtils.formatDate("d MMMM yyyy h:mm:ss a", previousTimeStarted));
                return;
            }
        }
        // The lock is claimed before loading, so a second call made during the load sees the flag.
        FlomApplication.getPreferences().putBoolean("START_OFFLINE_FEATURE_BOOLEAN3", true);
        FlomApplication.getPreferences().putLong("START_OFFLINE_FEATURE_LONG3", System.currentTimeMillis());

        MessageRecord.loadAllMessages(new MessageRecord.MessagesCallback() {
            @Override
            public void onMessagesLoaded(ArrayList<Message> messages) {

                List<Message> sendList = new ArrayList<>();
                List<Message> forwardList = new ArrayList<>();

                // Media messages without an uploaded file are sent one by one, the rest through the multi-send API
                for (final Message m : messages) {
                    // Status 4 messages are never resent. Without offliner, status 1 messages are
                    // skipped too, while offliner takes every other status.
                    if (m.status == 4) {
                        continue;
                    }
                    if (offliner || m.status != 1) {
                        if (m.type == 102 || m.type == 103 || m.type == 101 || m.type == 2) {
                            if (m.file == null) {
                                sendList.add(m);
                                continue;
                            } else {
                                forwardList.add(m);
                            }
                        } else {
                            forwardList.add(m);
                        }
                    }
                }

                // The lists cross over here. This sendList becomes sendBatch's forwardList and
                // goes through sendQueue one by one. This forwardList becomes sendBatch's sendList
                // for the multi-send API, which runs first.
                sendBatch(sendList, forwardList, context, offliner);

            }
        });


    }


}
