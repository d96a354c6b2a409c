/*
 * Uses the same paused-executor pattern as the message tests to drive RecentEntity's update and
 * load calls one step at a time. A group recent is stored, then a newer message from another user
 * is applied to it, then recents are loaded back. The test checks that the stored entry takes the
 * new message as its last message, counts one unread message and is shown.
 */
package app.calllog;

import static org.junit.Assert.assertEquals;

import com.beldetix.flom.chat.models.LastMessageModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.TestDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RecentEntityTest {

    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        TestDatabase.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
        executor.shutdown();
    }

    private void runTasks() {
        executor.runAll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newMessageFromOthersBecomesTheGroupChatsLastMessageAndCountsUnread() {
        RecentModel recent = new RecentModel();
        recent._id = "r1";
        recent.chatType = 3;
        recent.recentType = 1;
        recent.group = new GroupModel();
        recent.group._id = "g1";
        recent.group.name = "Team";
        recent.lastMessage = new LastMessageModel();
        recent.lastMessage.messageId = "m1";
        recent.lastMessage.type = 1;
        recent.lastMessage.created = 1000L;
        recent.lastUpdate = 1000L;
        // The recent is stored under _id "r1", but the load further down expects its id as "1_r1".
        RecentEntity.updateRecents(Collections.singletonList(recent), false, null);
        runTasks();

        Message incoming = new Message();
        incoming._id = "m2";
        // The message carries no recent id, and the only field naming group g1 is roomID "2-g1",
        // which holds the group's id.
        incoming.roomID = "2-g1";
        incoming.type = 1;
        incoming.created = 2000L;
        incoming.status = 1;
        incoming.user = new UserModel();
        // The sender's id is not "me" or any id the test signs in with, and this matches the
        // test's case of a message from someone else that counts as unread.
        incoming.user._id = "someone-else";
        RecentEntity.updateRecentWithMessage(incoming, 1, null);
        runTasks();

        final List<ArrayList<RecentModel>> loaded = new ArrayList<>();
        RecentEntity.loadRecents(loaded::add);
        runTasks();

        // A single entry after the update shows that the message updated the existing recent
        // instead of adding a new one.
        assertEquals(1, loaded.get(0).size());
        RecentModel stored = loaded.get(0).get(0);
        assertEquals("1_r1", stored._id);
        assertEquals("m2", stored.lastMessage.messageId);
        // created moves from 1000 to 2000, the time of the incoming message, in place of the
        // original last message.
        assertEquals(2000L, stored.lastMessage.created);
        assertEquals(1, stored.unreadCount);
        assertEquals(1, stored.show);
    }
}
