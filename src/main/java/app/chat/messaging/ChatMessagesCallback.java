/*
 * Handles the server reply that lists one chat's undelivered messages. It saves them locally, and
 * once the save finishes, ChatMessageIdsCallback marks them delivered using the context and chat
 * id kept here.
 */
package app.chat.messaging;

import android.content.Context;

import app.api.BaseResponseCallback;
import app.calllog.MessageRecord;

import com.beldetix.flom.chat.models.GetMessagesModel;
import com.beldetix.flom.chat.models.Message;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

class ChatMessagesCallback extends BaseResponseCallback<GetMessagesModel>
{
    final Context context;
    final String chatId;

    ChatMessagesCallback(Context baseContext, boolean showLoading, boolean cancelable, Context context, String chatId)
    {
        super(baseContext, showLoading, cancelable);
        this.context = context;
        this.chatId = chatId;
    }

    @Override
    public void onCustomSuccess(Call<GetMessagesModel> call, Response<GetMessagesModel> response)
    {
        List<Message> messages = response.body().data.messages;

        // Delivery waits for the database callback, so the messages are stored before the server
        // is told they arrived.
        MessageRecord.saveMessages(messages, new ChatMessageIdsCallback(this, messages));
    }
}
