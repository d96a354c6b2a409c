/*
 * One step of the loop that drains all undelivered messages: each server reply is saved, its ids
 * are reported as delivered, and that triggers the next fetch with start one higher. The loop ends
 * with onFinish when the server returns no messages, when start passes max, or when the fetch
 * request fails. start, max, the Retrofit instance and the DeliveryCallback are carried forward to
 * each step.
 */
package app.chat.messaging;

import android.content.Context;

import app.api.BaseResponseCallback;
import app.calllog.MessageRecord;

import com.beldetix.flom.chat.models.GetMessagesModel;
import com.beldetix.flom.chat.models.Message;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.List;

class FetchMessagesCallback extends BaseResponseCallback<GetMessagesModel>
{
    final MessageDeliveryHelper.DeliveryCallback callback;
    final int start;
    final int max;
    final Context context;
    final Retrofit retrofit;

    FetchMessagesCallback(Context baseContext, boolean showLoading, boolean cancelable, MessageDeliveryHelper.DeliveryCallback callback, int start, int max, Context context, Retrofit retrofit)
    {
        super(baseContext, showLoading, cancelable);
        this.callback = callback;
        this.start = start;
        this.max = max;
        this.context = context;
        this.retrofit = retrofit;
    }

    @Override
    public void onCustomFailed(Call<GetMessagesModel> call, Response<GetMessagesModel> response)
    {
        super.onCustomFailed(call, response);
        this.callback.onFinish();
    }

    @Override
    public void onCustomSuccess(Call<GetMessagesModel> call, Response<GetMessagesModel> response)
    {
        List<Message> messages = response.body().data.messages;

        // An empty page means nothing is left undelivered, so the loop stops.
        if (messages.size() == 0)
        {
            this.callback.onFinish();
            return;
        }

        // Caps the number of rounds: with max 5, the rounds at start 0 through 5 continue and the
        // one at start 6 stops, and the messages from that last reply are not saved.
        if (this.start > this.max)
        {
            this.callback.onFinish();
            return;
        }

        MessageRecord.saveMessages(messages, new MessageIdsCallback(this, messages));
    }

    @Override
    public void onFailure(Call<GetMessagesModel> call, Throwable t)
    {
        // A network failure also ends the loop with onFinish, so the caller is not left waiting
        // for progress that will not come.
        super.onFailure(call, t);
        this.callback.onFinish();
    }
}
