package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;
import app.util.AppUtils;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.TestAccounts;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home's chats tab lists the recent chats that the server holds for the user, with their unread counts. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecentsTest {

    @org.junit.After
    public void signOut() throws Exception {
        TestAccounts.signOut();
    }

    @Test
    public void homeListsTheUsersRecentChatsFromTheServer() throws Exception {
        FlomApplication.getPreferences().clearAll();
        UserModel friend = TestAccounts.signUp("+15550190031", "recents_friend");
        FlomApplication.getPreferences().clearAll();
        UserModel me = TestAccounts.signUp("+15550190030", "recents_me");

        JsonObject recent = new JsonObject();
        recent.addProperty("chatId", AppUtils.getDirectChatId(friend, me.created, me._id));
        recent.addProperty("_id", Store.newId());
        recent.addProperty("chatType", 1);
        recent.addProperty("unreadCount", 2);
        recent.addProperty("lastUpdate", System.currentTimeMillis());
        JsonObject last = new JsonObject();
        last.addProperty("type", 1);
        last.addProperty("message", "hello from the server");
        last.addProperty("created", System.currentTimeMillis());
        recent.add("lastMessage", last);
        recent.add("user", Store.users.get(friend._id));
        AuthApi.putRecent(me._id, recent);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView chats = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            chats = home.findViewById(R.id.rv_chats);
            if (chats != null && recents(chats).size() == 1 && FlomApplication.getPreferences().getInt("BADGE_NUMBERS") == 2) break;
            Thread.sleep(50);
        }
        assertNotNull(chats);
        assertEquals(1, recents(chats).size());
        assertEquals("recents_friend", recents(chats).get(0).user.getUserDisplayName());
        assertEquals(2, recents(chats).get(0).unreadCount);
        assertEquals(2, FlomApplication.getPreferences().getInt("BADGE_NUMBERS"));
    }

    private static java.util.List<com.beldetix.flom.chat.models.RecentModel> recents(RecyclerView chats) {
        return chats.getAdapter() == null ? java.util.Collections.emptyList() : ((app.recents.RecentAdapter) chats.getAdapter()).getRecents();
    }
}
