/*
 * Runs after a fetched page of undelivered messages has been saved. It joins their ids into one
 * comma-separated string and sends them through deliverMessage, which continues the sync loop
 * started by FetchMessagesCallback.
 */
package app.chat.messaging;

import com.beldetix.flom.chat.models.Message;

import java.util.List;

class MessageIdsCallback implements database.DatabaseCallback
{
    final FetchMessagesCallback parent;
    final List messages;

    MessageIdsCallback(FetchMessagesCallback parent, List messages)
    {
        this.parent = parent;
        this.messages = messages;
    }

    @Override
    public void onDatabaseFinished()
    {
        StringBuilder idsString = new StringBuilder();

        for (Message message : (List<Message>) this.messages)
        {
            idsString.append(message._id);
            idsString.append(",");
        }

        String ids = idsString.toString();

        // Removes the trailing comma, so "a,b," becomes "a,b"; an empty page does not reach this
        // point, because FetchMessagesCallback stops on it.
        if (ids.endsWith(","))
        {
            ids = ids.substring(0, ids.length() - 1);
        }

        // Passes start unchanged; deliverMessage adds one.
        MessageDeliveryHelper.deliverMessage(ids, this.parent.context, this.parent.callback, this.parent.retrofit, this.parent.max, this.parent.start);
    }
}
