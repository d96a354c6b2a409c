/*
 * Runs the app as B with its socket closed while a separate socket peer for A sends two encrypted
 * messages to their room, then opens a screen and connects B's socket. It waits until both
 * messages are stored for the room and checks that the first one is among them by its server id.
 * Finally it waits for A's peer to receive an update showing that message delivered to one user.
 * The database is reset before and after the test, and the socket is closed after it, so nothing
 * carries over to the next test.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertTrue;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.history.HistoryChatsV3Activity;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestDatabase;

import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.crypto.TextCipher;
import app.socket.SocketService;

/**
 * B's app was closed while A wrote: when B's socket logs in, the app fetches the messages not yet
 * delivered to B (MessageDeliveryHelper), keeps them and acknowledges them, and A hears them
 * delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedMessagesTest {

    /**
     * Runs after every test, even a failing one, so neither a connected socket nor stored messages
     * reach the next test.
     */
    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    @Test
    public void messagesSentWhileAwayArriveAtLoginAndTheSenderHearsThemDelivered() throws Exception {
        // The app's AsyncTasks run their background work on one dedicated thread, in the order
        // they are submitted.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        TestDatabase.reset();
        UserModel a = TestAccounts.signUp("+15550130051", "away0051");
        String tokenA = FlomApplication.getPreferences().getString("TOKEN");
        // B signs up last, so B's account is the one the app uses. A's token was read right after
        // A's own sign-up, before this one ran.
        UserModel b = TestAccounts.signUp("+15550130052", "away0052");
        String room = ChatTest.roomOf(b, a);
        try (ChatPeer peerA = new ChatPeer(tokenA)) {
            String first = peerA.send(room, a._id, TextCipher.getInstance().encrypt("are you there?")).getString("_id");
            peerA.send(room, a._id, TextCipher.getInstance().encrypt("call me back"));
            // B opens the app: a screen in front, then its socket logs in
            Robolectric.buildActivity(HistoryChatsV3Activity.class).setup();
            SocketService.getInstance().connectEnterpriseSocket();
            ChatTest.await(() -> {
                try {
                    // stored throws InterruptedException, which the polling lambda can't pass on,
                    // so the exception is wrapped in an unchecked one.
                    return ChatTest.stored(room).size() == 2;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            boolean keptFirst = false;
            // The check does not rely on the stored order; it finds the first message by its
            // server id.
            for (Message message : ChatTest.stored(room)) keptFirst |= message._id.equals(first);
            assertTrue(keptFirst);
            ChatTest.await(() -> {
                for (JSONObject update : peerA.updates)
                    if (update.optString("_id").equals(first) && update.optJSONArray("deliveredTo").length() == 1) return true;
                return false;
            });
        }
    }
}
