/*
 * Covers the wallpaper flow through to the chat. The first test picks the first dark wallpaper,
 * checks the preview and the stored CHAT_WALLPAPER preference, and sees the chat give its list a
 * background. It then removes the wallpaper from a second wallpaper screen and finds the
 * preference empty. The second test adds a route to the test server that records the access-token
 * header of each wallpaper request, points the preference at it and opens the chat to see the
 * stored token sent. openWallpapers goes through the settings screen and follows the intent it
 * starts.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.wallpaper.ChatWallpaperActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.settings.ChatSettingsActivity;
import com.beldetix.flom.testing.TestDatabase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.socket.SocketService;

/**
 * Chat wallpaper from the chat settings: Dark lists the server's dark wallpapers, the one picked
 * shows in the preview behind the sample messages, Set wallpaper stores it and the chat draws it
 * behind its messages; Remove wallpaper clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWallpaperJobTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    /**
     * Each call builds a new settings activity, so the second opening in the first test sees what
     * the first one saved.
     */
    private static ChatWallpaperActivity openWallpapers() {
        Activity settings = Robolectric.buildActivity(ChatSettingsActivity.class).setup().get();
        settings.findViewById(R.id.picker_chat_wallpaper).performClick();
        return (ChatWallpaperActivity) ChatHistoryTest.follow(settings, ChatWallpaperActivity.class);
    }

    @Test
    public void aDarkWallpaperIsPreviewedSetDrawnInTheChatAndRemoved() throws Exception {
        UserModel[] users = ChatTest.twoUsers("+15550120071", "+15550120072", new String[1]);
        // The image-reading permission is granted, so the wallpaper screen runs as it would on a
        // device that has allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ChatWallpaperActivity wallpapers = openWallpapers();
        View remove = wallpapers.findViewById(R.id.btn_remove_wallpaper);
        // No wallpaper is stored yet, so Remove wallpaper is hidden.
        assertEquals(View.GONE, remove.getVisibility());
        ChatTest.await(() -> wallpapers.getViewModel().getDarkWallpapers().size() == 4);
        wallpapers.findViewById(R.id.ll_dark).performClick();
        // The list view is looked up on every round because the Dark tab may only put it in place
        // later; four children means all four dark wallpapers are laid out.
        ChatTest.await(() -> wallpapers.findViewById(R.id.rv_wallpapers) != null
                && ((RecyclerView) wallpapers.findViewById(R.id.rv_wallpapers)).getChildCount() == 4);
        ((RecyclerView) wallpapers.findViewById(R.id.rv_wallpapers)).getChildAt(0).performClick();
        ChatTest.await(() -> wallpapers.findViewById(R.id.tv_message1) != null);
        assertEquals(wallpapers.getString(R.string.wallpaper_sample_message1),
                ((TextView) wallpapers.findViewById(R.id.tv_message1)).getText().toString());
        // A preview drawable means the chosen wallpaper has loaded behind the sample messages.
        ChatTest.await(() -> ((android.widget.ImageView) wallpapers.findViewById(R.id.iv_wallpaper_preview)).getDrawable() != null);
        wallpapers.findViewById(R.id.btn_primary).performClick();
        // Set wallpaper closes the screen at once, and by then the preference already holds the
        // first URL in the dark list.
        assertTrue(wallpapers.isFinishing());
        String dark = wallpapers.getViewModel().getDarkWallpapers().get(0);
        assertEquals(dark, FlomApplication.getPreferences().getString("CHAT_WALLPAPER"));

        ChatActivity chat = ChatTest.openChat(users[1]);
        // The list's background is awaited, since the wallpaper is loaded before the chat can draw
        // it.
        ChatTest.await(() -> chat.findViewById(R.id.rvMain).getBackground() != null);

        ChatWallpaperActivity again = openWallpapers();
        View removeAgain = again.findViewById(R.id.btn_remove_wallpaper);
        // With a wallpaper stored, Remove shows, and a click on it sets the preference to the
        // empty string.
        assertEquals(View.VISIBLE, removeAgain.getVisibility());
        removeAgain.performClick();
        assertEquals("", FlomApplication.getPreferences().getString("CHAT_WALLPAPER"));
    }

    @Test
    public void theChatAsksForItsServedWallpaperWithTheUsersToken() throws Exception {
        UserModel[] users = ChatTest.twoUsers("+15550120073", "+15550120074", new String[1]);
        List<String> tokens = new CopyOnWriteArrayList<>();
        // The route is registered before the chat opens, so the first wallpaper request is caught.
        // String.valueOf records a missing header as "null", and the handler serves the named
        // file.
        server.FlomServer.route("GET", "uploads/token-wallpaper/{name}", req -> {
            tokens.add(String.valueOf(req.http.getHeader("access-token")));
            return server.FlomServer.file(req.param("name"));
        });
        // The base of the stored URL is the test server, taken from the flom.server system
        // property, and the file asked for is dark.jpg.
        FlomApplication.getPreferences().setString("CHAT_WALLPAPER",
                System.getProperty("flom.server") + "/v1/uploads/token-wallpaper/dark.jpg");

        ChatTest.openChat(users[1]);
        ChatTest.await(() -> !tokens.isEmpty());
        // The first request must carry the token the app keeps for the signed-in user, A.
        assertEquals(FlomApplication.getPreferences().getString("TOKEN"), tokens.get(0));
    }
}
