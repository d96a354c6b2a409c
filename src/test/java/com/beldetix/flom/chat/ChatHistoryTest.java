/*
 * Follows B's side of a chat: messages that A sent earlier appear in B's chat history and in the
 * opened chat. The photo opens a preview, and opening the chat leaves nothing unread on the
 * server. Two helpers support this: list walks a view tree for the first RecyclerView, and follow
 * builds whatever activity the previous one started. A second test checks that the history search
 * finds a chat. tearDown closes the socket and resets the database after each test.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.history.HistoryChatsV3Activity;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestDatabase;
import com.beldetix.flom.testing.TestAccounts;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.api.RequestHeaders;
import app.chat.adapter.ChatListAdapter;
import app.history.RecentChatAdapter;
import app.api.RetrofitServices;
import app.crypto.TextCipher;
import app.socket.SocketService;

/**
 * B's run: what A sent (a text, a photo, a voice note) shows in B's chat history and chat, the
 * photo opens, and opening the chat sets its unread count to zero.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    /**
     * Depth-first, pre-order search. It returns the first RecyclerView met, or null when the tree
     * has none.
     */
    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    static Activity follow(Activity from, Class<? extends Activity> expected) {
        // The next activity may have been started from the activity or from the application
        // context, so both queues are checked, the activity's first.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from the started intent itself, so its extras reach the new activity. The idle
        // then runs work that setup posted.
        Activity opened = Robolectric.buildActivity(expected, next).setup().get();
        ShadowLooper.idleMainLooper();
        return opened;
    }

    @Test
    public void whatASentShowsInBsHistoryAndChatAndThePhotoOpens() throws Exception {
        TestDatabase.reset();
        UserModel a = TestAccounts.signUp("+15550120021", "sender0021");
        String tokenA = FlomApplication.getPreferences().getString("TOKEN");
        UserModel b = TestAccounts.signUp("+15550120022", "reader0022");
        String room = ChatTest.roomOf(b, a);
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.wav");
        // Writes a twelve-byte RIFF/WAVE header with zero length, which is enough to upload as
        // audio/wav.
        Files.write(wav.toPath(), new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
        ChatPeer peerA = new ChatPeer(tokenA);
        // A sends three messages, a text and two files (types 101 and 103), before B's socket
        // connects, so B finds them already there.
        peerA.send(room, a._id, TextCipher.getInstance().encrypt("see the beach"));
        peerA.sendFile(room, a._id, 101, peerA.upload(ChatMediaTest.photo("beach.jpg"), "image/jpeg"));
        peerA.sendFile(room, a._id, 103, peerA.upload(wav, "audio/wav"));
        SocketService.getInstance().connectEnterpriseSocket();
        // The history is opened only after B's socket reports connected.
        ChatTest.await(() -> SocketService.getInstance().isEnterpriseConnected());
        Activity history = Robolectric.buildActivity(HistoryChatsV3Activity.class).setup().get();
        RecyclerView rows = list(history.getWindow().getDecorView());
        RecentChatAdapter chats = (RecentChatAdapter) rows.getAdapter();
        // the chat's row shows on the screen, and a tap on it opens the chat
        ChatTest.await(() -> rows.getChildCount() == 1);
        assertEquals(a._id, chats.getData().get(0).user._id);
        rows.getChildAt(0).performClick();
        ChatActivity chat = (ChatActivity) follow(history, ChatActivity.class);
        ChatTest.await(() -> chat.messageAdapter.getData().size() == 3);
        assertEquals("see the beach", chat.messageAdapter.getData().get(0).getDecryptedMessage());
        assertEquals(101, chat.messageAdapter.getData().get(1).type);
        assertEquals(103, chat.messageAdapter.getData().get(2).type);

        // Granted before the photo is opened, so the preview does not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION);
        // onMessageEdited is called with the photo message. The test expects it to start
        // MediaPreviewActivity.
        chat.messageAdapter.actionListener.onMessageEdited(chat.messageAdapter.getData().get(1));
        follow(chat, MediaPreviewActivity.class);

        // a message that comes while the chat is open is opened (openMessage): nothing stays unread
        peerA.send(room, a._id, TextCipher.getInstance().encrypt("and the sunset"));
        ChatTest.await(() -> chat.messageAdapter.getData().size() == 4);
        // peerA is not in a try-with-resources block, so it is closed here by hand.
        peerA.close();
        ChatTest.await(() -> {
            try {
                // Polls page 1 of the user history until its first entry's unreadCount reaches 0.
                return RetrofitServices.getRetrofitV1Service().getUserHistory(1, RequestHeaders.getHeaders(history))
                        .execute().body().data.list.get(0).unreadCount == 0;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void theHistorysSearchListsAChatByItsName() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120023", "+15550120024", tokenB);
        ChatActivity chat = ChatTest.openChat(users[1]);
        ChatTest.type(chat, "lunch?");
        ChatTest.await(() -> chat.messageAdapter.getData().size() == 1 && chat.messageAdapter.getData().get(0)._id != null);

        // once the history lists the chat, three letters of B's name (chat0024) in its search list it among the results
        Activity history = Robolectric.buildActivity(HistoryChatsV3Activity.class).setup().get();
        RecyclerView chats = list(history.findViewById(R.id.rv));
        ChatTest.await(() -> chats.getAdapter().getItemCount() == 1);
        ((EditText) history.findViewById(R.id.search)).setText("cha");
        RecyclerView results = list(history.findViewById(R.id.search_fragment_container));
        ChatTest.await(() -> results.getAdapter().getItemCount() == 2);
        assertEquals(users[1]._id, ((RecentModel) ((ChatListAdapter) results.getAdapter()).getItem(1)).user._id);
    }
}
