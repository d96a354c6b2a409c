package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestDatabase;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.EnterMessageInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.blocking.ChatIntentFactory;
import app.calllog.MessageRecord;
import app.chat.messaging.MessageSender;
import app.crypto.TextCipher;
import app.session.UserSession;
import app.socket.SocketService;
import app.util.AppUtils;

/** Two users' text chat: A's ChatActivity and B's socket, through the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Signs B then A up (the app stays signed in as A) and connects A's socket as the app does. */
    static UserModel[] twoUsers(String phoneA, String phoneB, String[] tokenB) throws Exception {
        // the database's background work one task at a time, as a device's serial executor does
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        TestDatabase.reset();
        UserModel b = TestAccounts.signUp(phoneB, "chat" + phoneB.substring(phoneB.length() - 4));
        tokenB[0] = FlomApplication.getPreferences().getString("TOKEN");
        UserModel a = TestAccounts.signUp(phoneA, "chat" + phoneA.substring(phoneA.length() - 4));
        SocketService.getInstance().connectEnterpriseSocket();
        await(() -> SocketService.getInstance().isEnterpriseConnected());
        return new UserModel[]{a, b};
    }

    static String roomOf(UserModel me, UserModel other) {
        return AppUtils.getDirectChatId(other, me.created, me._id);
    }

    static ChatActivity openChat(UserModel other) {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                ChatIntentFactory.createChatIntent(FlomApplication.getAppContext(), other, null, null, null, null, null,
                        null, null, null, false, null, false)).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static void type(Activity activity, String text) {
        EnterMessageInputView input = ((ChatInputView) activity.findViewById(R.id.chat_input_view)).enterMessageView;
        input.messageInput.setText(text);
        ShadowLooper.idleMainLooper();
        input.sendButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock and the background work until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static List<Message> stored(String roomId) throws InterruptedException {
        List<Message> out = new ArrayList<>();
        boolean[] done = {false};
        MessageRecord.loadMessages(roomId, messages -> {
            out.addAll(messages);
            done[0] = true;
        });
        await(() -> done[0]);
        return out;
    }

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    @Test
    public void textGoesBothWaysOverTheSocketAndIsKeptLocally() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = twoUsers("+15550120001", "+15550120002", tokenB);
        UserModel a = users[0], b = users[1];
        String room = roomOf(a, b);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            ChatActivity chat = openChat(b);
            type(chat, "   ");
            type(chat, "hello B");
            await(() -> peerB.newMessages.size() == 1);
            JSONObject got = peerB.newMessages.get(0);
            assertEquals("hello B", TextCipher.getInstance().decrypt(got.getString("message")));
            assertEquals(room, got.getString("roomID"));
            await(() -> chat.messageAdapter.getData().size() == 1 && chat.messageAdapter.getData().get(0).status == 2);

            peerB.send(room, b._id, TextCipher.getInstance().encrypt("hi A"));
            await(() -> chat.messageAdapter.getData().size() == 2);
            assertEquals("hi A", chat.messageAdapter.getData().get(1).getDecryptedMessage());
            await(() -> {
                try {
                    return stored(room).size() == 2;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            // A has the chat open: B's message comes back to B as delivered
            await(() -> !peerB.updates.isEmpty());
            assertEquals(a._id, peerB.updates.get(0).getJSONArray("deliveredTo").getJSONObject(0).getString("userId"));
        }
    }

    @Test
    public void aMessageSentWhileTheSocketIsDownReachesItsListenerWithItsServerId() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = twoUsers("+15550120007", "+15550120008", tokenB);
        // with the socket down the sender goes over HTTP (message/send), as the upload service's sends do
        SocketService.getInstance().closeEnterpriseSocket();
        Message message = new Message();
        message.fillMessageForSend(UserSession.getInstance().buildChatUser(roomOf(users[0], users[1])),
                TextCipher.getInstance().encrypt("sent over http"), 1, null, null);
        Message[] reported = new Message[1];
        String[] idWhenReported = new String[1];
        new MessageSender(FlomApplication.getAppContext(), new MessageSender.MessageSendListenerAdapter() {
            @Override
            public void onMessageSent(Message sent) {
                idWhenReported[0] = sent._id;
                reported[0] = sent;
            }

            @Override
            public void onMessagesSent(List<Message> messages) {
            }
        }).sendMessage(message);
        await(() -> reported[0] != null);
        assertNotNull(idWhenReported[0]);
    }
}
