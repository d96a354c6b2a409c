/*
 * Reports message ids to the server as delivered and fetches undelivered messages, in two flows.
 * syncUndeliveredMessages starts a loop through FetchMessagesCallback, MessageIdsCallback and
 * deliverMessage that fetches, saves and acknowledges pages until FetchMessagesCallback ends it
 * with onFinish. deliverMessageWithFollowUp acknowledges the given ids and, when asked to and
 * unread messages are pending, fetches one chat's undelivered messages through
 * ChatMessagesCallback.
 */
package app.chat.messaging;

import android.content.Context;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.ServerConfig;
import app.util.DebugLog;

import com.beldetix.flom.chat.models.GetMessagesModel;
import com.beldetix.flom.chat.models.post.JustMessageIdsModel;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.models.JustBaseModel;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;


public class MessageDeliveryHelper
{
    /**
     * onProgress receives the next start value after each page's delivery call returns; onFinish
     * is called when FetchMessagesCallback ends the loop.
     */
    public interface DeliveryCallback
    {
        void onProgress(int index);
        void onFinish();
    }

    public static void syncUndeliveredMessages(final Context context, final int max, final int start, Retrofit retrofit, DeliveryCallback callback)
    {
        // Reuses the caller's Retrofit across rounds; a first call with null builds one on the v1
        // API with Gson, which is then passed along to every later round.
        Retrofit finalRetrofit = retrofit != null ? retrofit : new Retrofit.Builder()
                .baseUrl(ServerConfig.API_V1)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Call<GetMessagesModel> call = finalRetrofit.create(RetrofitService.class).getAllUndeliveredMessages(RequestHeaders.getHeaders(context));

        // start and max travel inside the callback, which is where the loop keeps its round count.
        call.enqueue(new FetchMessagesCallback(context, true, true, callback, start, max, context, finalRetrofit));
    }

    public static void fetchUndeliveredForChat(final String chatId, final Retrofit retrofit, final Context context)
    {
        retrofit.create(RetrofitService.class).getUndeliveredMessagesForChat(chatId, RequestHeaders.getHeaders(context)).enqueue(new ChatMessagesCallback(context, true, true, context, chatId));
    }

    /**
     * Shortcut with sync true, so a positive pending count leads to a fetch of that chat's
     * undelivered messages.
     */
    public static void deliverMessageAndSync(String messageId, final Context context, String pendingUnReadMessages, String chatId)
    {
        deliverMessageWithFollowUp(messageId, context, pendingUnReadMessages, chatId, true);
    }

    public static void deliverMessage(String messageId, final Context context, final DeliveryCallback callback, final Retrofit retrofit, final int max, final int start)
    {
        JustMessageIdsModel model = new JustMessageIdsModel(messageId);

        retrofit.create(RetrofitService.class).deliverMessage(model, RequestHeaders.getHeaders(context)).enqueue(new BaseResponseCallback<JustBaseModel>(context, true, true)
        {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response)
            {
                super.onCustomFailed(call, response);

                // An error reply, a network failure and success all advance the same way, so a
                // page that cannot be acknowledged does not stop the loop; for example, start 2
                // reports progress 3 and fetches again with start 3.
                int index = start + 1;
                callback.onProgress(index);
                MessageDeliveryHelper.syncUndeliveredMessages(context, max, index, retrofit, callback);
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response)
            {
                int index = start + 1;
                callback.onProgress(index);
                MessageDeliveryHelper.syncUndeliveredMessages(context, max, index, retrofit, callback);
            }

            @Override
            public void onFailure(Call<JustBaseModel> call, Throwable t)
            {
                super.onFailure(call, t);

                int index = start + 1;
                callback.onProgress(index);
                MessageDeliveryHelper.syncUndeliveredMessages(context, max, index, retrofit, callback);
            }
        });
    }

    public static void deliverMessageWithFollowUp(String messageId, final Context context, final String pendingUnReadMessages, final String chatId, final boolean sync)
    {
        // Builds a new Retrofit for each call, and the same instance is reused for the follow-up
        // fetch.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConfig.API_V1)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        JustMessageIdsModel model = new JustMessageIdsModel(messageId);

        final Call<JustBaseModel> call = retrofit.create(RetrofitService.class).deliverMessage(model, RequestHeaders.getHeaders(context));

        DebugLog.logThrowable(call);

        call.enqueue(new BaseResponseCallback<JustBaseModel>(context, true, true)
        {
            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response)
            {
                // The follow-up happens only when sync is set and pendingUnReadMessages parses to
                // a positive number: "3" fetches and "0" does not. A non-numeric value throws
                // NumberFormatException, which is caught below, so no fetch happens.
                if (sync)
                {
                    try
                    {
                        if (Integer.parseInt(pendingUnReadMessages) > 0)
                        {
                            MessageDeliveryHelper.fetchUndeliveredForChat(chatId, retrofit, context);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
