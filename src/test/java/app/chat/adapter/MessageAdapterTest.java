/*
 * Builds a MessageAdapter on the Robolectric application context for chat user "me" in room
 * "room-7" and feeds it messages through its list-changing methods. The tests check that rows come
 * out in created order with no duplicate ids, and that the layout is chosen by sender. They also
 * check that a sent message is updated in place, first matched by local id and later by server id.
 */
package app.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.messenger.R;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.crypto.TextCipher;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    private static Message text(String id, String from, long created, String words) {
        Message m = new Message();
        m._id = id;
        m.userID = from;
        m.type = 1;
        m.created = created;
        // Message bodies are stored as TextCipher output, the same form the JSON builder test
        // sends.
        m.message = TextCipher.getInstance().encrypt(words);
        return m;
    }

    private static MessageAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        User chatUser = new User();
        chatUser.userID = "me";
        chatUser.roomID = "room-7";
        return new MessageAdapter(context, Glide.with(context), new ArrayList<>(), chatUser);
    }

    @Test
    public void listIsInTimeOrderWithOwnMessagesOnTheRight() {
        MessageAdapter adapter = adapter();
        // The messages are given newest first (200, then 100), and the later assertions show the
        // adapter orders them by created ascending.
        adapter.setMessages(Arrays.asList(text("b", "me", 200, "fine"), text("a", "peer", 100, "how are you")));
        // A page from the server: one already shown, one older.
        adapter.addMessages(Arrays.asList(text("b", "me", 200, "fine"), text("0", "peer", 50, "hi")));

        assertEquals(3, adapter.getItemCount());
        assertEquals("0", adapter.getMessage(0)._id);
        assertEquals("a", adapter.getMessage(1)._id);
        assertEquals("b", adapter.getMessage(2)._id);
        // A row from "peer" uses the left text layout, while a row whose userID equals the chat
        // user's "me" uses the right one.
        assertEquals(R.layout.item_message_text_left, adapter.getItemViewType(1));
        assertEquals(R.layout.item_message_text_right, adapter.getItemViewType(2));

        Message deletedPhoto = text("c", "peer", 300, "");
        // Type 101 marked deleted still gets the left text layout at position 3, since its created
        // time of 300 is the latest.
        deletedPhoto.type = 101;
        deletedPhoto.deleted = 1;
        adapter.appendMessage(deletedPhoto);
        assertEquals(R.layout.item_message_text_left, adapter.getItemViewType(3));
    }

    @Test
    public void sentMessageTakesTheServerStateInPlace() {
        MessageAdapter adapter = adapter();
        adapter.setMessages(Arrays.asList(text("a", "peer", 100, "hi")));
        Message outgoing = text(null, "me", 150, "hello");
        outgoing.localID = "local-1";
        outgoing.status = 1;
        // The outgoing message has a null _id, so only its localID "local-1" can match the
        // server's reply.
        adapter.addOutgoingMessage(outgoing);

        Message fromServer = text("s1", "me", 160, "hello");
        fromServer.localID = "local-1";
        fromServer.status = 2;
        // The reply matches by localID. The count stays at 2 and assertSame shows the original
        // object is kept, with its _id and status overwritten from the reply.
        adapter.updateMessage(fromServer);

        assertEquals(2, adapter.getItemCount());
        assertSame(outgoing, adapter.getMessage(1));
        assertEquals("s1", outgoing._id);
        assertEquals(2, outgoing.status);
        // After the update, the last message id is the server id "s1".
        assertEquals("s1", adapter.getLastMessageId());

        // A receipt for a shown message updates its row without adding one.
        Message seen = text("s1", "me", 160, "hello");
        seen.seenBy = new ArrayList<>();
        // The receipt now matches the shown row by _id "s1" and is not added as a third row.
        adapter.addOrUpdateMessage(seen);
        assertEquals(2, adapter.getItemCount());
        // The row's seenBy becomes the very list object carried by the receipt.
        assertSame(seen.seenBy, outgoing.seenBy);
    }
}
