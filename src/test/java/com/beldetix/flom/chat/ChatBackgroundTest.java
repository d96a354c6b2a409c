/*
 * Checks the app's recovery once the network returns. A message saved locally in an unsent state
 * is sent when ConnectivityReceiver reports connectivity, and its stored status then changes. The
 * test also checks that a boot-completed broadcast starts NotificationService. Steps run in order
 * and each is awaited: save, wait until stored, signal the network, wait for B to receive it, and
 * wait for the stored status to change.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.notifications.NotificationService;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestDatabase;
import com.beldetix.flom.testing.TestAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calllog.MessageRecord;
import app.crypto.TextCipher;
import app.session.UserSession;
import app.socket.SocketService;
import app.util.ConnectivityReceiver;

/**
 * Background work: a message that never reached the server is sent once the network is back
 * (UndeliveredResender, through the connectivity receiver), and the boot receiver starts the
 * notification service.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    @Test
    public void anUnsentMessageGoesOutWhenTheNetworkIsBackAndBootStartsTheService() throws Exception {
        // The database is also reset at the start, so leftovers from another test class cannot
        // change the stored count.
        TestDatabase.reset();
        UserModel b = TestAccounts.signUp("+15550120042", "offline0042");
        String tokenB = FlomApplication.getPreferences().getString("TOKEN");
        UserModel a = TestAccounts.signUp("+15550120041", "offline0041");
        try (ChatPeer peerB = new ChatPeer(tokenB)) {
            // what a send without a network leaves: the message kept locally with no server id
            Message unsent = new Message();
            // fillMessageForSend builds the message the way a send would, for A's room with B. The
            // status is then set by hand to 3, and the message has no server _id.
            unsent.fillMessageForSend(UserSession.getInstance().buildChatUser(ChatTest.roomOf(a, b)),
                    TextCipher.getInstance().encrypt("written offline"), 1, null, null);
            unsent.status = 3;
            MessageRecord.saveMessage(unsent, null);
            // saveMessage is given no callback, so the test polls the store until the one message
            // is there.
            ChatTest.await(() -> {
                try {
                    return ChatTest.stored(unsent.roomID).size() == 1;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });

            // The receiver is called directly. EXTRA_NO_CONNECTIVITY set to false tells it the
            // network is present.
            new ConnectivityReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            ChatTest.await(() -> peerB.newMessages.size() == 1);
            assertEquals("written offline", TextCipher.getInstance().decrypt(peerB.newMessages.get(0).getString("message")));
            ChatTest.await(() -> {
                try {
                    // After the resend, the stored copy's status is expected to be 2.
                    return ChatTest.stored(unsent.roomID).get(0).status == 2;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        // setPackage makes the broadcast explicit, so it reaches this app's receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        ChatTest.await(() -> {
            // peek leaves the started intent in the queue, so the check can repeat on each polling
            // turn without consuming it.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            return started != null && NotificationService.class.getName().equals(started.getComponent().getClassName());
        });
    }
}
