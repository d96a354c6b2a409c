/*
 * Checks two paths of sharing into a chat. In the first, B's peer writes to A so that A's history
 * holds one recent chat. An image share intent then goes through the share screen's dialog, an
 * editor result built by the test and the chat picker, and B's peer must receive the image in
 * their room as a jpeg file message. In the second, the picker's adapter is given an unpinned chat
 * with a newer message and a pinned chat, and must put the pinned one first. After each test the
 * socket is closed and the database reset.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.chat.models.LastMessageModel;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.history.HistoryChatsV3Activity;
import com.beldetix.flom.share.HandleShareActivity;
import com.beldetix.flom.share.SelectChatContactActivity;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.adapters.RecentAdapter;
import app.crypto.TextCipher;
import app.socket.SocketService;

/** An image shared into the app goes, through the chat picker, to the chat the user chose. */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    @Test
    public void aSharedImageLandsInTheChosenChat() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120051", "+15550120052", tokenB);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            // B wrote to A before, so the chat is among A's recent chats
            peerB.send(ChatTest.roomOf(users[1], users[0]), users[1]._id, TextCipher.getInstance().encrypt("send me the picture"));
            // A's history (as the home loads it) keeps the chat among the recent chats
            Activity history = Robolectric.buildActivity(HistoryChatsV3Activity.class).setup().get();
            RecyclerView.Adapter<?> recents = ChatHistoryTest.list(history.getWindow().getDecorView()).getAdapter();
            ChatTest.await(() -> recents.getItemCount() == 1);
            Uri shared = Uri.fromFile(ChatMediaTest.photo("shared.jpg"));
            Activity share = Robolectric.buildActivity(HandleShareActivity.class, new Intent(Intent.ACTION_SEND)
                    .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared)).setup().get();
            // Idling lets the share screen show its dialog before the chat button is clicked.
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_chat).performClick();

            // the editor gives back the picture as it is
            Intent editor = shadowOf(share).getNextStartedActivityForResult().intent;
            ArrayList<MediaFile> edited = new ArrayList<>();
            edited.add(new MediaFile(shared, MediaFile.Type.IMAGE, "", System.currentTimeMillis()));
            edited.get(0)._id = "shared";
            // The result is delivered for the editor's own intent, so the share screen matches it
            // to that request.
            shadowOf(share).receiveResult(editor, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedMedia", edited));

            // Handling the editor's result makes the share screen start the chat picker for a
            // result next.
            Intent pickerIntent = shadowOf(share).getNextStartedActivityForResult().intent;
            assertEquals(SelectChatContactActivity.class.getName(), pickerIntent.getComponent().getClassName());
            Activity picker = Robolectric.buildActivity(SelectChatContactActivity.class, pickerIntent).setup().get();
            RecyclerView chats = picker.findViewById(R.id.chats);
            // Clicking needs a bound view holder, not just an item in the adapter.
            ChatTest.await(() -> chats.getAdapter().getItemCount() == 1 && chats.findViewHolderForAdapterPosition(0) != null);
            chats.findViewHolderForAdapterPosition(0).itemView.performClick();
            picker.findViewById(R.id.btn_primary).performClick();
            // The picker's chosen chat is handed back to the share screen by hand, since
            // separately built activities don't pass results.
            shadowOf(share).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            // The sending runs in a started service, which the test runs itself.
            ChatMediaTest.runStartedService();
            // Two messages are awaited, B's own earlier text and the shared image, so the image is
            // taken at index one.
            ChatTest.await(() -> peerB.newMessages.size() == 2);
            JSONObject message = peerB.newMessages.get(1);
            assertEquals(ChatTest.roomOf(users[0], users[1]), message.getString("roomID"));
            assertEquals(101, message.getInt("type"));
            assertEquals("image/jpeg", message.getJSONObject("file").getJSONObject("file").getString("mimeType"));
        }
    }

    @Test
    public void thePickerListsAPinnedChatFirst() {
        RecentModel pinned = new RecentModel();
        pinned.pinned = true;
        // The unpinned chat has a newer last message, yet it must still sort below the pinned one.
        RecentModel newer = new RecentModel();
        newer.lastMessage = new LastMessageModel();
        newer.lastMessage.created = 200;
        List<RecentModel> chats = new ArrayList<>(Arrays.asList(newer, pinned));
        // the chat picker's rows, in the order its adapter lists them
        new RecentAdapter().setData(chats);
        // setData reorders the list it is given in place, so the caller's list shows the adapter's
        // order.
        assertSame(pinned, chats.get(0));
    }
}
