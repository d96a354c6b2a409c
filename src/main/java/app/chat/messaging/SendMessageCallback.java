/*
 * Handles the server reply for one message posted by UndeliveredResender.sendQueue. On a rejected
 * reply or a transport failure, it broadcasts the message as not sent, removes the list head, and
 * calls sendQueue for the next message. On success, it copies the server's id and creation time
 * onto the message, sets status 2, and saves it. Advancing the queue is then left to
 * DatabaseFinishedCallback once the save reports back.
 */
package app.chat.messaging;

import android.content.Context;
import android.content.Intent;

import com.beldetix.flom.chat.models.GetMessageModel;
import com.beldetix.flom.chat.models.Message;

import app.api.BaseResponseCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import retrofit2.Call;
import retrofit2.Response;
import app.calllog.MessageRecord;
import app.util.DebugLog;

import java.util.List;

class SendMessageCallback extends BaseResponseCallback<GetMessageModel> {

    final Message message;
    final Context broadcastContext;
    /**
     * The same list object that sendQueue is working through; removing its head here is what moves
     * the queue forward.
     */
    final List list;
    final UndeliveredResender undeliveredResender;
    final boolean notifyWhenDone;

    /**
     * context goes only to the base class. broadcastContext serves the broadcasts and the next
     * sendQueue call, and offliner is kept as notifyWhenDone.
     */
    SendMessageCallback(final UndeliveredResender undeliveredResender, Context context, boolean x, boolean y, final Message message, final Context broadcastContext,
                        final List list, final boolean offliner) {
        super(context, x, y);
        this.undeliveredResender = undeliveredResender;
        this.message = message;
        this.broadcastContext = broadcastContext;
        this.list = list;
        this.notifyWhenDone = offliner;
    }

    @Override
    public void onCustomFailed(Call<GetMessageModel> request, Response<GetMessageModel> response) {
        super.onCustomFailed(request, response);
        LocalBroadcastManager.getInstance(broadcastContext).sendBroadcast(new Intent("UNDELIVERED_MESSAGE_NOT_SENT_FROM_CONNECTIVITY_RECEIVER")
                .putExtra("MESSAGE_MODEL", message));

        if (!list.isEmpty()) {
            list.remove(0);
        }
        undeliveredResender.sendQueue(list, broadcastContext, notifyWhenDone);

    }

    @Override
    public void onCustomSuccess(Call<GetMessageModel> request, Response<GetMessageModel> response) {
        super.onCustomSuccess(request, response);

        DebugLog.logWarning("MESSAGE SENT => " + message.getDecryptedMessage());

        // body().data.message is read without null checks, so a success reply must carry the
        // stored message.
        message.created = (response.body().data.message.created);
        message._id = (response.body().data.message._id);
        message.status = 2;

        // The queue moves on once the updated message is stored
        MessageRecord.saveMessage(message, new DatabaseFinishedCallback(this));
    }

    @Override
    public void onFailure(Call<GetMessageModel> request, Throwable throwable) {
        super.onFailure(request, throwable);

        LocalBroadcastManager.getInstance(broadcastContext).sendBroadcast(new Intent("UNDELIVERED_MESSAGE_NOT_SENT_FROM_CONNECTIVITY_RECEIVER")
                .putExtra("MESSAGE_MODEL", message));

        if (!list.isEmpty()) {
            list.remove(0);
        }
        undeliveredResender.sendQueue(list, broadcastContext, notifyWhenDone);
    }


}
