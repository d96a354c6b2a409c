/*
 * Sends chat messages and forwarded copies to the server, keeping the local message store, the
 * recent-chats list and a MessageSendListener in step with the outcome. A single message goes over
 * the enterprise socket with an acknowledgement when SocketService reports that connection;
 * otherwise it goes through a Retrofit HTTP call. Forwards are always posted as one HTTP batch.
 * Success paths go through updateSentMessage, which copies the server's _id and created time, sets
 * status 2, saves the message and broadcasts REFRESH_RECENT_FROM_DB. Failure paths set status 3
 * and save. finishWhenDone is read when each HTTP callback runs, not when the request starts.
 */
package app.chat.messaging;

import android.app.Activity;
import io.socket.client.Ack;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.ForwardInfoAtt;
import com.beldetix.flom.chat.models.GetMessageModel;
import com.beldetix.flom.chat.models.GetMessagesModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.ParsedUrlData;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.models.post.SendMessageModel;
import com.beldetix.flom.networking.models.MessageRecipient;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.ForwardMessagesPostModel;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.session.UserSession;
import app.util.AppUtils;
import app.util.DebugLog;
import app.crypto.TextCipher;
import app.calllog.MessageRecord;
import app.calllog.RecentEntity;
import app.socket.SocketService;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageSender {

    /**
     * Within this class, the single-message callbacks come from sendMessage and its HTTP path, and
     * the list callbacks come from postForwardMessages with the whole batch.
     */
    public interface MessageSendListener {
        /**
         * Within this class it is called only from the socket acknowledgement, after the server
         * has answered with an _id and just before updateSentMessage marks the message sent.
         */
        void onMessageSending(Message message);
        void onMessageSent(Message message);
        /**
         * Status is already 3 when this runs. On the HTTP path it is called before the message is
         * saved; on the socket path, after.
         */
        void onMessageFailed(Message message);
        void onMessagesSent(List<Message> messages);
        void onMessagesFailed(List<Message> messages);
    }

    /**
     * Used for request headers, for the HTTP callbacks and, when it is an Activity, by
     * finishActivity. The recent-list broadcasts use the application context instead.
     */
    private final Context context;
    private final MessageSendListener listener;
    /**
     * When true, each HTTP callback in this class finishes the host activity after notifying the
     * listener; the socket path does not read it.
     */
    private boolean finishWhenDone = false;

    public MessageSender(Context context, MessageSendListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Delegates to UserSession.buildChatUser; forwarding calls it once per copy.
     */
    private User findUserByRoomId(String roomId) {
        return UserSession.getInstance().buildChatUser(roomId);
    }

    /**
     * serverMessage must be non-null, since its _id and created are read first. Fields are copied
     * before saveMessage so the stored row carries the server id. The recent list is then updated
     * from that state before the progress holder's listener gets onDone.
     */
    private void updateSentMessage(Message localMessage, Message serverMessage) {
        localMessage.status = 2;
        localMessage._id = serverMessage._id;
        localMessage.created = serverMessage.created;
        // Cleared because created has just changed to the server's value.
        localMessage.timestampFormatted = "";
        MessageRecord.saveMessage(localMessage, null);
        notifyRecentChanged(localMessage);

        if (localMessage.progressHolder != null) {
            localMessage.progressHolder.listener.onDone();
        }
    }

    /**
     * Copies text, type, room, local id and the optional file, location and attributes into a
     * SendMessageModel, then posts it asynchronously.
     */
    private void sendViaHttp(Message message, boolean isSingleMessage) {
        String text = message.message;
        int type = message.type;
        String roomID = message.roomID;
        final SendMessageModel sendMessageModel = new SendMessageModel(roomID, text, type, message.localID);
        if (message.file != null)
            sendMessageModel.file = message.file;
        if (message.location != null)
            sendMessageModel.location = message.location;
        if (message.attributes != null)
            sendMessageModel.attributes = message.attributes;
        sendMessageModel.localID = message.localID;

        Call<GetMessageModel> call = RetrofitServices.getRetrofitV1Service().sendMessage(sendMessageModel, RequestHeaders.getHeaders(context));
        DebugLog.logThrowable(call);
        call.enqueue(new BaseResponseCallback<GetMessageModel>(context, false, false) {

            @Override
            public void onFailure(Call<GetMessageModel> call, Throwable t) {
                super.onFailure(call, t);
                // Both failure overrides do the same steps in the same order: status 3, listener,
                // save, then finish if requested.
                message.status = 3;
                if (listener != null) listener.onMessageFailed(message);
                MessageRecord.saveMessage(message, null);
                if (finishWhenDone) finishActivity();
            }

            @Override
            public void onCustomFailed(Call<GetMessageModel> call, Response<GetMessageModel> response) {
                super.onCustomFailed(call, response);
                message.status = 3;
                if (listener != null) listener.onMessageFailed(message);
                MessageRecord.saveMessage(message, null);
                if (finishWhenDone) finishActivity();
            }

            @Override
            public void onCustomSuccess(Call<GetMessageModel> call, Response<GetMessageModel> response) {
                super.onCustomSuccess(call, response);
                // The listener is told after updateSentMessage runs. At that moment the message
                // already has its sent status and server _id.
                updateSentMessage(message, response.body().data.message);
                if (listener != null) listener.onMessageSent(message);
                if (finishWhenDone) finishActivity();
            }
        });
    }

    /**
     * Static send of a new text to a user without a listener. The direct chat room id is derived
     * from the user model plus the current user's created time and id, and the text is encrypted
     * and sent as type 1. This method saves the message only in its success override, so nothing
     * is stored locally here before or after a failed request.
     */
    public static void sendNewMessageToUser(String messageStr, UserModel userModel) {
        Message msg = new Message();
        String roomId = AppUtils.getDirectChatId(userModel, UserSession.getInstance().getCurrentUser().created, UserSession.getUserId());
        String messageText = TextCipher.getInstance().encrypt(messageStr);
        msg.fillMessageForSend(UserSession.getInstance().buildChatUser(roomId), messageText, 1, null, null);
        SendMessageModel sendMessageModel = new SendMessageModel(roomId, msg.message, msg.type, msg.localID);
        sendMessageModel.localID = msg.localID;

        Call<GetMessageModel> call = RetrofitServices.getRetrofitV1Service().sendMessage(sendMessageModel, RequestHeaders.getHeaders(FlomApplication.getAppContext()));
        DebugLog.logThrowable(call);
        // Uses the application context because the method is static and has no sender instance.
        call.enqueue(new BaseResponseCallback<GetMessageModel>(FlomApplication.getAppContext(), true, true) {
            @Override
            public void onCustomSuccess(Call<GetMessageModel> call, Response<GetMessageModel> response) {
                super.onCustomSuccess(call, response);
                Message message = response.body().data.message;
                // Repeats updateSentMessage's steps inline, without progress-holder handling,
                // because there is no instance. It does nothing if the response carries no
                // message.
                if (message != null) {
                    msg.status = 2;
                    msg._id = message._id;
                    msg.created = message.created;
                    msg.timestampFormatted = "";
                    MessageRecord.saveMessage(msg, null);
                    RecentEntity.updateRecentWithMessage(msg, 0, null);
                    LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
                }
            }
        });
    }

    private void notifyRecentChanged(Message message) {
        RecentEntity.updateRecentWithMessage(message, 0, null);
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
    }

    /**
     * Does nothing unless the context given to the constructor is an Activity.
     */
    public void finishActivity() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Creates one copy per message and recipient, with messages in the outer loop. For example, 2
     * messages and 3 recipients with room ids give 6 copies ordered m1r1, m1r2, m1r3, m2r1, m2r2,
     * m2r3. All copies are saved locally first and then posted in one request.
     */
    public void forwardToRecipients(List<Message> messages, List<MessageRecipient> recipients) {
        List<Message> messageList = new ArrayList<>();
        for (Message message : messages) {
            for (MessageRecipient recipient : recipients) {
                String roomId = recipient.getRoomId();
                // A recipient without a room id gets no copy of any message.
                if (!TextUtils.isEmpty(roomId)) {
                    Message msg = new Message();
                    // Types 2, 101, 102 and 103 keep the source's file reference and take no
                    // attributes from the source.
                    if (message.type == 2 || message.type == 101 || message.type == 102 || message.type == 103) {
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, message.type, message.file, null);
                    } else if (message.type == 3) {
                        // The location is rebuilt as a LatLng from the source's lat and lng, so a
                        // type 3 source needs a non-null location.
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 3, null, new LatLng(message.location.lat, message.location.lng));
                    } else if (message.type == 4) {
                        // Type 4 gets a new empty Attributes rather than the source's.
                        msg.attributes = new Attributes();
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 4, null, null);
                    } else if (message.type == 5) {
                        // Type 5 takes no attributes from the source; the null check below gives
                        // it an empty one.
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 5, null, null);
                    } else if (message.type == 8) {
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 8, null, null);
                        // Here the copy holds the same Attributes instance as the source; it is
                        // replaced by a separate copy below before forwardInfo is set.
                        msg.attributes = message.attributes;
                    } else if (message.type == 9) {
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 9, null, null);
                        msg.attributes = message.attributes;
                    } else if (message.type == 10) {
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 10, null, null);
                        msg.attributes = message.attributes;
                    } else if (message.type == 11) {
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 11, null, null);
                        msg.attributes = message.attributes;
                    } else if (message.type == 114) {
                        // Types 114 and 15 keep the file and attributes. When the text begins with
                        // "http", it is passed through TextCipher.encrypt before sending.
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 114, message.file, null);
                        msg.attributes = message.attributes;
                        if (message.message != null && message.message.startsWith("http")) {
                            msg.message = TextCipher.getInstance().encrypt(message.message);
                        }
                    } else if (message.type == 15) {
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 15, message.file, null);
                        msg.attributes = message.attributes;
                        if (message.message != null && message.message.startsWith("http")) {
                            msg.message = TextCipher.getInstance().encrypt(message.message);
                        }
                    } else {
                        // Any other type is sent as type 1, so the copy of, for example, a type 6
                        // or 7 message does not keep its original type.
                        msg.fillMessageForSend(findUserByRoomId(roomId), message.message, 1, null, null);
                        msg.attributes = message.attributes;
                    }
                    // Both branches leave the copy with its own Attributes, so setting forwardInfo
                    // below never alters the source message.
                    if (msg.attributes == null) {
                        msg.attributes = new Attributes();
                    } else if (msg.attributes == message.attributes) {
                        // The Gson round trip builds new instances for nested values such as
                        // linkData. If the source was itself a forward, its forwardInfo is
                        // replaced below by one describing the source.
                        msg.attributes = new Gson().fromJson(new Gson().toJson(message.attributes), Attributes.class);
                    }
                    // Points each copy back to the source message's sender and its created time.
                    msg.attributes.forwardInfo = new ForwardInfoAtt();
                    msg.attributes.forwardInfo.populateUserData(message.getUser());
                    msg.attributes.forwardInfo.messageSent = message.created;
                    messageList.add(msg);
                }
            }
        }
        // Saved before posting so the copies exist locally while the request is in flight;
        // postForwardMessages saves them again with their final status.
        MessageRecord.saveMessages(messageList, null);
        postForwardMessages(messageList);
    }

    /**
     * The socket path has no failure callback. An empty, missing or unparsable ack (no server _id)
     * marks the message failed, stores it, and reports it to the listener.
     */
    public void sendMessage(final Message message) {
        if (SocketService.getInstance().isEnterpriseConnected()) {
            JSONObject msgJson = MessageJsonBuilder.buildMessageJson(message);
            // Nothing is saved or reported before the acknowledgement arrives; the ack alone
            // decides the outcome.
            SocketService.getInstance().sendEnterpriseEventWithAck("sendMessage", msgJson, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        String json = args[0].toString();
                        Message serverMessage = new Gson().fromJson(json, Message.class);
                        if (serverMessage != null && serverMessage._id != null) {
                            // Here the listener gets onMessageSending, then updateSentMessage sets
                            // status 2; onMessageSent is not called on this path.
                            if (listener != null) listener.onMessageSending(message);
                            updateSentMessage(message, serverMessage);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    message.status = 3;
                    MessageRecord.saveMessage(message, null);
                    if (listener != null) listener.onMessageFailed(message);
                }
            });
        } else {
            sendViaHttp(message, true);
        }
    }

    /**
     * Builds one SendMessageModel per message in list order and posts them together, so the batch
     * succeeds or fails as a whole, and on failure every message gets status 3.
     */
    public void postForwardMessages(List<Message> messageList) {
        final List<Message> messages = messageList;
        List<SendMessageModel> sendMessageModels = new ArrayList<>();
        for (Message message : messageList) {
            String text = message.message;
            int type = message.type;
            String roomID = message.roomID;
            final SendMessageModel sendMessageModel = new SendMessageModel(roomID, text, type, message.localID);
            if (message.file != null)
                sendMessageModel.file = message.file;
            if (message.location != null)
                sendMessageModel.location = message.location;
            if (message.attributes != null)
                sendMessageModel.attributes = message.attributes;
            sendMessageModel.localID = message.localID;
            sendMessageModels.add(sendMessageModel);
        }
        final ForwardMessagesPostModel postModel = new ForwardMessagesPostModel(sendMessageModels);
        Call<GetMessagesModel> call = RetrofitServices.getRetrofitV1Service().forwardMessages(postModel, RequestHeaders.getHeaders(context));
        DebugLog.logThrowable(call);
        call.enqueue(new BaseResponseCallback<GetMessagesModel>(context, false, false) {
            @Override
            public void onFailure(Call<GetMessagesModel> call, Throwable t) {
                super.onFailure(call, t);
                for (Message message : messages) {
                    message.status = 3;
                }
                MessageRecord.saveMessages(messages, null);
                if (listener != null) listener.onMessagesFailed(messages);
                if (finishWhenDone) finishActivity();
            }

            @Override
            public void onCustomFailed(Call<GetMessagesModel> call, Response<GetMessagesModel> response) {
                super.onCustomFailed(call, response);
                for (Message message : messages) {
                    message.status = 3;
                }
                MessageRecord.saveMessages(messages, null);
                if (listener != null) listener.onMessagesFailed(messages);
                if (finishWhenDone) finishActivity();
            }

            @Override
            public void onCustomSuccess(Call<GetMessagesModel> call, Response<GetMessagesModel> response) {
                super.onCustomSuccess(call, response);
                // For each returned message, the first local message equal to it by Message.equals
                // is updated and the inner loop stops. A local message with no match keeps its
                // status but is still in the list passed to onMessagesSent. With 3 local and 2
                // returned messages, one stays unchanged.
                for (Message serverMessage : response.body().data.messages) {
                    for (Message localMessage : messages) {
                        if (serverMessage.equals(localMessage)) {
                            updateSentMessage(localMessage, serverMessage);
                            break;
                        }
                    }
                }
                // The listener receives the same Message objects, updated in place.
                if (listener != null) listener.onMessagesSent(messages);
                if (finishWhenDone) finishActivity();
            }
        });
    }

    /**
     * The URL is taken from the plain text before it is encrypted. When there is a link, sending
     * waits for the preview task and happens only if onPreviewLoaded is called.
     */
    public void sendMessageWithLinkPreview(String text, String roomID) {
        // url is null when the text has no link, which selects the direct send below.
        final String url = AppUtils.extractUrl(text);
        boolean includesLink = url != null;
        final Message message = new Message();
        // Built as type 1 with no file or location; the message text is the ciphertext.
        message.fillMessageForSend(findUserByRoomId(roomID), TextCipher.getInstance().encrypt(text), 1, null, null);
        if (includesLink) {
            // The preview task runs on the shared AsyncTask thread pool, so several previews can
            // load at once.
            new LinkPreviewTask(url, new LinkPreviewTask.LinkPreviewListener() {
                @Override
                public void onPreviewLoaded(ParsedUrlData previewData) {
                    Attributes attributes = new Attributes();
                    attributes.linkData = previewData;
                    // Replaces any attributes with a new instance holding only linkData.
                    message.attributes = attributes;
                    sendMessage(message);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sendMessage(message);
        }
    }

    /**
     * Gives empty bodies for four of the callbacks. onMessagesSent has none here, so any concrete
     * subclass must implement it.
     */
    public abstract static class MessageSendListenerAdapter implements MessageSendListener{
        @Override
        public void onMessageSending(Message message) {

        }

        @Override
        public void onMessageSent(Message message) {

        }

        @Override
        public void onMessageFailed(Message message) {

        }

        @Override
        public void onMessagesFailed(List<Message> messages) {

        }
    }

}
