/*
 * Exercises actions on a message in ChatActivity: a note, a favourite, forwarding, the details
 * screen, deleting, the long-press menu and the member options menu. The tests that check the
 * other side use ChatPeer connections for B and C, which send messages and collect what reaches
 * those accounts. The result is checked in three ways: through those collected lists, through
 * direct Retrofit calls, or through the intents and dialogs the activity opens. ChatTest.await
 * polls until a check holds. tearDown closes the socket and resets the local database so the next
 * test starts with none of this test's connection or stored chats.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.MessageRecipient;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestDatabase;
import com.beldetix.flom.testing.TestAccounts;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.action.MessageAction;
import app.chat.messaging.MessageSender;
import app.crypto.TextCipher;
import app.socket.SocketService;
import app.util.ChatActions;

/**
 * What A does with B's message in the chat: a note for the chat (NotesActivity), a favourite, a
 * forward to C, its details (who has it), and A deleting A's own message, which B sees deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, even a failed one, so neither the socket nor the stored data
        // carries over.
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    @Test
    public void noteFavouriteForwardDetailsAndDelete() throws Exception {
        // C's token is read from preferences right away, while the stored token is still C's and
        // before twoUsers signs up further accounts.
        UserModel c = TestAccounts.signUp("+15550120093", "actions0093");
        String tokenC = FlomApplication.getPreferences().getString("TOKEN");
        // twoUsers hands B's token back through this one-element array.
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120091", "+15550120092", tokenB);
        UserModel a = users[0], b = users[1];
        String room = ChatTest.roomOf(a, b);
        // Try-with-resources closes both peer connections even when an assertion fails.
        try (ChatPeer peerB = new ChatPeer(tokenB[0]); ChatPeer peerC = new ChatPeer(tokenC)) {
            // The text is encrypted with TextCipher before sending. fromB keeps the server's
            // answer, whose _id is compared with the chat's message at the end.
            JSONObject fromB = peerB.send(room, b._id, TextCipher.getInstance().encrypt("meet at six"));
            ChatActivity chat = ChatTest.openChat(b);
            ChatTest.await(() -> chat.messageAdapter.getData().size() == 1);
            Message message = chat.messageAdapter.getData().get(0);

            NotesActivity notes = Robolectric.buildActivity(NotesActivity.class,
                    new Intent(chat, NotesActivity.class).putExtra("ROOM_ID", room)).setup().get();
            ((TextView) notes.findViewById(R.id.notes_tv)).setText("bring the map");
            // The click saves the note. The await then reads the note back through the API until
            // it matches. Any exception, such as a missing body, counts as not saved yet.
            notes.findViewById(R.id.btn_primary).performClick();
            ChatTest.await(() -> {
                try {
                    return "bring the map".equals(RetrofitServices.getRetrofitV1Service().getNotes(room, RequestHeaders.getHeaders(chat)).execute().body().data.note.note);
                } catch (Exception e) {
                    return false;
                }
            });

            boolean[] favourite = {false};
            // The callback only sets a flag. The server state is then checked separately by
            // fetching the room's messages.
            ChatActions.addFavorite(chat, message._id, new ChatActions.ActionCallback() {
                @Override
                public void onSuccess() {
                    favourite[0] = true;
                }
            });
            ChatTest.await(() -> favourite[0]);
            assertEquals(1, RetrofitServices.getRetrofitV1Service().getMessages(room, "0", "old", RequestHeaders.getHeaders(chat))
                    .execute().body().data.messages.get(0).favorite);

            List<MessageRecipient> toC = new ArrayList<>();
            // The UserModel for C serves directly as a MessageRecipient.
            toC.add(c);
            List<Message> forwarded = new ArrayList<>();
            forwarded.add(message);
            new MessageSender(chat, null).forwardToRecipients(forwarded, toC);
            ChatTest.await(() -> peerC.newMessages.size() == 1);
            JSONObject atC = peerC.newMessages.get(0);
            assertEquals("meet at six", TextCipher.getInstance().decrypt(atC.getString("message")));
            // forwardInfo names B, the message's author, not A, who forwarded it.
            assertEquals(b._id, atC.getJSONObject("attributes").getJSONObject("forwardInfo").getString("userId"));

            MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class,
                    new Intent(chat, MessageDetailsActivity.class).putExtra("MESSAGE", message)).setup().get();
            // The details screen's private field "message" is read by reflection. Once its seenBy
            // is filled, the screen has loaded the recipient details.
            java.lang.reflect.Field shown = MessageDetailsActivity.class.getDeclaredField("message");
            shown.setAccessible(true);
            ChatTest.await(() -> {
                try {
                    return ((Message) shown.get(details)).seenBy != null;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });

            ChatTest.type(chat, "see you");
            // The test waits for a server _id because deleteMessage is called with that id.
            ChatTest.await(() -> chat.messageAdapter.getData().size() == 2 && chat.messageAdapter.getData().get(1)._id != null);
            chat.deleteMessage(chat.messageAdapter.getData().get(1)._id);
            // B's collected updates are scanned for one whose deleted field is above zero. optLong
            // gives 0 when the field is absent.
            ChatTest.await(() -> {
                for (JSONObject update : peerB.updates)
                    if (update.optLong("deleted") > 0) return true;
                return false;
            });
            assertTrue(fromB.getString("_id").equals(message._id));
        }
    }

    @Test
    public void aLongPressOnOnesOwnMessageOpensItsMenuAndItsDetails() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120094", "+15550120095", tokenB);
        ChatActivity chat = ChatTest.openChat(users[1]);
        ChatTest.type(chat, "on my way");
        ChatTest.await(() -> chat.messageAdapter.getData().size() == 1 && chat.messageAdapter.getData().get(0)._id != null);
        String id = chat.messageAdapter.getData().get(0)._id;
        // the list laid out at the screen's size, as a device's window does (the test's window leaves it none)
        chat.messageList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        chat.messageList.layout(0, 0, 720, 1280);

        // a long press on A's own bubble opens its menu, whose Details opens the message's details
        chat.messageList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parentView).performLongClick();
        // Runs the posted work so the options are in place before one is looked up.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) chat.findViewById(R.id.options_ll)).findViewWithTag(MessageAction.DETAILS.ordinal()).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The started intent must carry the same message, as a Parcelable under "MESSAGE".
        assertEquals(id, details.<Message>getParcelableExtra("MESSAGE")._id);
    }

    @Test
    public void sendPaymentForAMemberWhoIsNoContactOpensOnlyThePaymentSheet() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120099", "+15550120090", tokenB);
        ChatActivity chat = ChatTest.openChat(users[1]);
        chat.showMemberOptions(users[1]);
        // GroupChatTest.first finds the first ListView inside the options dialog's window.
        ListView options = GroupChatTest.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Item position 1 is clicked. After it, the latest dialog must be a BottomSheetDialog, and
        // no activity may have been started.
        options.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aForwardedReplyStaysUnmarkedInTheChatItCameFrom() throws Exception {
        UserModel c = TestAccounts.signUp("+15550120096", "actions0096");
        String tokenC = FlomApplication.getPreferences().getString("TOKEN");
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120097", "+15550120098", tokenB);
        UserModel a = users[0], b = users[1];
        String room = ChatTest.roomOf(a, b);
        try (ChatPeer peerB = new ChatPeer(tokenB[0]); ChatPeer peerC = new ChatPeer(tokenC)) {
            JSONObject question = peerB.send(room, b._id, TextCipher.getInstance().encrypt("coffee?"));
            // The reply target is built from the question's server _id, its author and its
            // still-encrypted text, with type 1.
            JSONObject replyTo = new JSONObject().put("_id", question.getString("_id")).put("userId", b._id)
                    .put("message", question.getString("message")).put("type", 1);
            // B's reply goes out as a raw sendMessage event, with the target under
            // attributes.replyMessage and a fresh random localID.
            peerB.emit("sendMessage", new JSONObject().put("message", TextCipher.getInstance().encrypt("at six"))
                    .put("type", 1).put("roomID", room).put("userID", b._id).put("localID", java.util.UUID.randomUUID().toString())
                    .put("attributes", new JSONObject().put("replyMessage", replyTo)));
            ChatActivity chat = ChatTest.openChat(b);
            ChatTest.await(() -> chat.messageAdapter.getData().size() == 2);
            Message reply = chat.messageAdapter.getData().get(1);

            // B's reply, forwarded by A to C, stays B's own unforwarded reply in A's chat
            List<MessageRecipient> recipients = new ArrayList<>();
            recipients.add(c);
            List<Message> forwarded = new ArrayList<>();
            forwarded.add(reply);
            new MessageSender(chat, null).forwardToRecipients(forwarded, recipients);
            // Forwarding leaves the local Message untouched. forwardInfo exists only on the copy C
            // receives, where it names B.
            assertNull(reply.attributes.forwardInfo);
            ChatTest.await(() -> peerC.newMessages.size() == 1);
            assertEquals(b._id, peerC.newMessages.get(0).getJSONObject("attributes").getJSONObject("forwardInfo").getString("userId"));
        }
    }

    @Test
    public void aPhotoForwardedToOtherChatsArrivesThereAsThePhoto() throws Exception {
        UserModel c = TestAccounts.signUp("+15550120101", "actions0101");
        String tokenC = FlomApplication.getPreferences().getString("TOKEN");
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120102", "+15550120103", tokenB);
        String room = ChatTest.roomOf(users[0], users[1]);
        try (ChatPeer peerB = new ChatPeer(tokenB[0]); ChatPeer peerC = new ChatPeer(tokenC)) {
            // upload returns the server's file JSON, whose file.id is compared with the forwarded
            // copy.
            JSONObject file = peerB.upload(ChatMediaTest.photo("harbour.jpg"), "image/jpeg");
            peerB.sendFile(room, users[1]._id, 101, file);
            ChatActivity chat = ChatTest.openChat(users[1]);
            ChatTest.await(() -> chat.messageAdapter.getData().size() == 1);

            List<MessageRecipient> recipients = new ArrayList<>();
            recipients.add(c);
            List<Message> forwarded = new ArrayList<>();
            forwarded.add(chat.messageAdapter.getData().get(0));
            new MessageSender(chat, null).forwardToRecipients(forwarded, recipients);
            ChatTest.await(() -> peerC.newMessages.size() == 1);
            JSONObject atC = peerC.newMessages.get(0);
            assertEquals(101, atC.getInt("type"));
            // C's message refers to the same uploaded file id as B's photo message.
            assertEquals(file.getJSONObject("file").getString("id"), atC.getJSONObject("file").getJSONObject("file").getString("id"));
        }
    }
}
