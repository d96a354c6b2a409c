/*
 * Signs up B, C and then the owner, so the app is signed in as the owner when it connects its
 * socket, and keeps B's and C's tokens for two ChatPeer sockets. NewGroupActivity gets B and C as
 * contacts, takes the group's name in its first text field and creates the group on a click of its
 * first button; it then finishes and starts the group's chat, which the test follows. A message
 * typed there must reach both peers, counted by room and type, and the group info screen reached
 * from the chat's name must list three members.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.home.NewGroupActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestDatabase;
import com.beldetix.flom.testing.TestAccounts;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.crypto.TextCipher;
import app.socket.SocketService;

/**
 * A names a group of three (room/new), its chat opens, a message reaches both other members and
 * the group's details list the three.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    /**
     * Depth-first: the view itself is tested before its children, so the first match in layout
     * order is returned, or null when there is none.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static ContactModel contact(UserModel user) {
        ContactModel contact = new ContactModel();
        // The contact carries the account's name and its server user; the activity gets these
        // contacts in its CONTACTS extra.
        contact.displayName = user.userName;
        contact.userFromServer = user;
        return contact;
    }

    /** The group's text messages a member's socket got, decrypted. */
    private static ArrayList<String> texts(ChatPeer peer, String roomId) throws Exception {
        ArrayList<String> out = new ArrayList<>();
        // Only type 1 messages in this room count, so any other traffic on the same socket is
        // skipped.
        for (JSONObject message : peer.newMessages)
            if (message.getString("roomID").equals(roomId) && message.getInt("type") == 1)
                out.add(TextCipher.getInstance().decrypt(message.getString("message")));
        return out;
    }

    @Test
    public void aGroupOfThreeGetsAMessage() throws Exception {
        TestDatabase.reset();
        // Each sign-up replaces the stored token, so each token is read just after its own
        // sign-up.
        UserModel b = TestAccounts.signUp("+15550120032", "member0032");
        String tokenB = FlomApplication.getPreferences().getString("TOKEN");
        UserModel c = TestAccounts.signUp("+15550120033", "member0033");
        String tokenC = FlomApplication.getPreferences().getString("TOKEN");
        // The owner signs up last, so the app is signed in as the owner when the socket connects.
        TestAccounts.signUp("+15550120031", "owner0031");
        SocketService.getInstance().connectEnterpriseSocket();
        ChatTest.await(() -> SocketService.getInstance().isEnterpriseConnected());
        try (ChatPeer peerB = new ChatPeer(tokenB); ChatPeer peerC = new ChatPeer(tokenC)) {
            ArrayList<ContactModel> contacts = new ArrayList<>();
            contacts.add(contact(b));
            contacts.add(contact(c));
            NewGroupActivity newGroup = Robolectric.buildActivity(NewGroupActivity.class,
                    new android.content.Intent(FlomApplication.getAppContext(), NewGroupActivity.class)
                            .putExtra("CONTACTS", contacts)).setup().get();
            // first() takes the first EditText and the first Button in the layout, which the test
            // treats as the name field and the create button.
            first(newGroup.getWindow().getDecorView(), EditText.class).setText("Weekend trip");
            first(newGroup.getWindow().getDecorView(), Button.class).performClick();
            // Creating the group goes through the server, so the test waits for the screen to
            // finish before following the intent it started.
            ChatTest.await(newGroup::isFinishing);
            ChatActivity chat = (ChatActivity) ChatHistoryTest.follow(newGroup, ChatActivity.class);
            // The room id comes from the chat that the new group opened, and it is used below to
            // pick this group's messages out of each peer's list.
            String roomId = chat.chatUser.roomID;
            assertTrue(roomId.startsWith("3-"));

            ChatTest.type(chat, "who brings the tent?");
            ChatTest.await(() -> {
                try {
                    // Both counts must be exactly one at the same time, so a duplicate delivery to
                    // either peer keeps the wait going until it times out.
                    return texts(peerB, roomId).size() == 1 && texts(peerC, roomId).size() == 1;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals("who brings the tent?", texts(peerB, roomId).get(0));
            assertEquals("who brings the tent?", texts(peerC, roomId).get(0));

            // "Group info" under the group's name opens its details: the group's three members.
            chat.findViewById(R.id.ll_chat_name).performClick();
            GroupInfoActivity info = (GroupInfoActivity) ChatHistoryTest.follow(chat, GroupInfoActivity.class);
            RecyclerView members = info.findViewById(R.id.rv_items);
            // Three entries: B, C and the owner.
            ChatTest.await(() -> members.getAdapter().getItemCount() == 3);
        }
    }
}
