/*
 * Runs after messages fetched for one chat have been saved to the database, joins their ids into
 * one comma-separated string and reports them to the server as delivered, without a follow-up
 * fetch.
 */
package app.chat.messaging;

import com.beldetix.flom.chat.models.Message;

import java.util.List;

class ChatMessageIdsCallback implements database.DatabaseCallback
{
    final ChatMessagesCallback parent;
    final List messages;

    ChatMessageIdsCallback(ChatMessagesCallback parent, List messages)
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

        // Drops the trailing comma the loop leaves, so ids a and b give "a,b," and then "a,b"; an
        // empty list leaves an empty string.
        if (ids.endsWith(","))
        {
            ids = ids.substring(0, ids.length() - 1);
        }

        // A pending count of "0" and sync false mean the delivery call is not followed by another
        // fetch, so this chain ends here.
        MessageDeliveryHelper.deliverMessageWithFollowUp(ids, this.parent.context, "0", this.parent.chatId, false);
    }
}
