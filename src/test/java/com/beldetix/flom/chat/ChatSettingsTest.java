/*
 * Drives the chat settings screen against the test server in one test. It opens the wallpaper
 * screen from the settings, waits for both wallpaper lists to fill and fetches one image over
 * HTTP. It then mutes the A–B room and blocks B through the app's own helpers. Both callbacks must
 * have fired before the session sets and the server's muted and blocked lists are checked, and
 * only then does B's socket send a message that the room's history must not hold. The teardown
 * closes A's socket and resets the test database.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldetix.flom.chat.wallpaper.ChatWallpaperActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.MutedListModel;
import com.beldetix.flom.networking.models.UserListDataModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.settings.ChatSettingsActivity;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestDatabase;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.blocking.UserBlockHelper;
import app.crypto.TextCipher;
import app.session.UserSession;
import app.socket.SocketService;
import app.util.ChatActions;

/**
 * Chat settings: the wallpapers the server holds (light and dark) reach the wallpaper screen; a
 * muted chat and a blocked user are in their lists, and a blocked user's messages no longer arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    @Test
    public void wallpapersMuteAndBlock() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120061", "+15550120062", tokenB);
        UserModel a = users[0], b = users[1];

        Activity settings = Robolectric.buildActivity(ChatSettingsActivity.class).setup().get();
        settings.findViewById(R.id.picker_chat_wallpaper).performClick();
        ChatWallpaperActivity wallpapers = (ChatWallpaperActivity) ChatHistoryTest.follow(settings, ChatWallpaperActivity.class);
        // The test expects four wallpapers of each kind; the wait runs the looper until the view
        // model's load has filled both lists.
        ChatTest.await(() -> wallpapers.getViewModel().getLightWallpapers().size() == 4
                && wallpapers.getViewModel().getDarkWallpapers().size() == 4);
        // The URL is used exactly as the view model holds it, so this checks that the first dark
        // wallpaper can be fetched as a JPEG, not just that it is listed.
        HttpURLConnection image = (HttpURLConnection) new URL(wallpapers.getViewModel().getDarkWallpapers().get(0)).openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/jpeg", image.getContentType());

        String room = ChatTest.roomOf(a, b);
        // One flag per callback, index 0 for mute and 1 for block; an array because anonymous
        // classes and lambdas can only capture effectively final locals.
        boolean[] done = new boolean[2];
        ChatActions.muteUser(settings, room, -1, new ChatActions.ActionCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        // onFailed does nothing, so a failed block leaves done[1] false and the await below fails
        // with "timed out" after its 200 rounds.
        UserBlockHelper.block("block", b._id, settings, new UserBlockHelper.BlockCallback() {
            @Override
            public void onSuccess() {
                done[1] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        ChatTest.await(() -> done[0] && done[1]);
        // These read the in-memory session; the two list calls below confirm that the server holds
        // the same state.
        assertTrue(UserSession.getInstance().mutedRoomIds.contains(room));
        assertTrue(UserSession.getInstance().blockedUserIds.contains(b._id));
        MutedListModel muted = RetrofitServices.getRetrofitV1Service().getMutedList(RequestHeaders.getHeaders(settings)).execute().body();
        assertEquals(b._id, muted.data.users.get(0)._id);
        UserListDataModel blocked = RetrofitServices.getRetrofitV1Service().getBlockedList(RequestHeaders.getHeaders(settings)).execute().body();
        assertEquals(b._id, blocked.data.list.get(0)._id);

        // The try-with-resources closes B's peer socket right after the send, so the history query
        // runs with B disconnected.
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            peerB.send(room, b._id, TextCipher.getInstance().encrypt("can you hear me?"));
        }
        // An empty history for the room means the server kept nothing that B sent after the block.
        assertEquals(0, RetrofitServices.getRetrofitV1Service().getMessages(room, "0", "old", RequestHeaders.getHeaders(RuntimeEnvironment.getApplication()))
                .execute().body().data.messages.size());
    }
}
