/*
 * Robolectric tests for the chats tab of HomeActivity. A friend account sends two encrypted texts
 * through ChatPeer to a user who then opens home. The test polls until RecentAdapter lists that
 * one chat with its unread count and preview, and the badge count stored in preferences matches.
 * Preferences (token, BADGE_NUMBERS) and the test database are shared state, so both are cleared
 * after each test. The second test reopens home after opening the chat and checks the count stays
 * at zero.
 */
package com.beldetix.flom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.crypto.TextCipher;
import app.recents.RecentAdapter;
import app.util.AppUtils;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestAccounts;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home's chats tab lists the chats that messages sent to the user started, with their unread counts. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecentsTest {

    @org.junit.After
    public void signOut() throws Exception {
        TestAccounts.signOut();
        // the chats a test's home stored stay out of the next test's
        com.beldetix.flom.testing.TestDatabase.reset();
    }

    @Test
    public void twoMessagesFromAFriendShowAsOneChatWithTwoUnread() throws Exception {
        // Each test uses its own phone numbers and names, so the two tests' accounts and chats
        // never mix.
        twoMessagesFrom("+15550190031", "recents_friend", "+15550190030", "recents_me", "hello", "are you there?");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView chats = null;
        // Polls up to 100 rounds with a 50 ms sleep, about 5 s. Each round idles the main looper
        // so posted work runs, and the loop breaks early once the conditions hold.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            chats = home.findViewById(R.id.rv_chats);
            // Waits for both the single row and the stored badge count of 2, then asserts both
            // below.
            if (chats != null && recents(chats).size() == 1 && FlomApplication.getPreferences().getInt("BADGE_NUMBERS") == 2) break;
            Thread.sleep(50);
        }
        assertNotNull(chats);
        assertEquals(1, recents(chats).size());
        assertEquals("recents_friend", recents(chats).get(0).user.getUserDisplayName());
        assertEquals(2, recents(chats).get(0).unreadCount);
        assertEquals(2, FlomApplication.getPreferences().getInt("BADGE_NUMBERS"));
        // The preview shows the second text as plain text, though it was sent encrypted.
        assertEquals("are you there?", ((TextView) chats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lastMessage))
                .getText().toString());
    }

    @Test
    public void aChatOpenedFromTheChatsTabShowsNoUnreadCountWhenTheUserComesBack() throws Exception {
        twoMessagesFrom("+15550190041", "unread_friend", "+15550190040", "unread_me", "first", "second");

        // Keeps the controller so the test can drive the activity's lifecycle later.
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView chats = awaitUnread(home, 2);
        assertEquals(2, recents(chats).get(0).unreadCount);

        // the user opens the chat from its row, reads it and comes back to the chats tab
        chats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parentView).performClick();
        // Robolectric records the started ChatActivity instead of running it, so the test only
        // checks the intent's target.
        assertEquals(com.beldetix.flom.chat.ChatActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Simulates leaving for the chat and coming back: pause and stop, then restart, start and
        // resume.
        controller.pause().stop().restart().start().resume();
        chats = awaitUnread(home, 0);
        // the server's answer, which still counts two, is in by now
        for (int i = 0; i < 20; i++) {
            // About 1 s of extra idling lets that later reply be processed, so the zero must
            // survive it.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(0, recents(chats).get(0).unreadCount);
    }

    /** A friend signs up and sends the two texts to a user who signs up after it and stays signed in. */
    private static void twoMessagesFrom(String friendPhone, String friendName, String myPhone, String myName,
                                        String first, String second) throws Exception {
        // signUp leaves the new account's token in preferences. The friend's token is read before
        // the second signUp replaces it.
        UserModel friend = TestAccounts.signUp(friendPhone, friendName);
        String friendToken = FlomApplication.getPreferences().getString("TOKEN");
        UserModel me = TestAccounts.signUp(myPhone, myName);
        // try-with-resources closes the peer once both texts are sent.
        try (ChatPeer peer = new ChatPeer(friendToken)) {
            // The room id is derived by AppUtils from the friend and from the user's created value
            // and id.
            String room = AppUtils.getDirectChatId(friend, me.created, me._id);
            // Each text is encrypted with TextCipher before sending, and home is expected to show
            // it decrypted.
            peer.send(room, friend._id, TextCipher.getInstance().encrypt(first));
            peer.send(room, friend._id, TextCipher.getInstance().encrypt(second));
        }
    }

    /** The chats tab once it lists one chat with that unread count (or after 5 s). */
    private static RecyclerView awaitUnread(HomeActivity home, int unread) throws InterruptedException {
        // Same polling as the first test, but the condition is the unread count. It returns the
        // tab even on a timeout, asserts only the row count and leaves the unread check to the
        // caller.
        RecyclerView chats = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            chats = home.findViewById(R.id.rv_chats);
            if (chats != null && recents(chats).size() == 1 && recents(chats).get(0).unreadCount == unread) break;
            Thread.sleep(50);
        }
        assertNotNull(chats);
        assertEquals(1, recents(chats).size());
        return chats;
    }

    private static List<RecentModel> recents(RecyclerView chats) {
        // A null adapter yields an empty list, so polling can call size() before the tab has set
        // its adapter.
        return chats.getAdapter() == null ? Collections.emptyList() : ((RecentAdapter) chats.getAdapter()).getRecents();
    }
}
