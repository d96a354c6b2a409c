/*
 * Covers media in a chat. A gallery photo goes through the upload service and reaches B as a file
 * message, and the server then serves the file back. A voice note is sent through the chat input's
 * callback, the media preview's menu handles taps, and the chat's media screen lists files and
 * offers search. runStartedService runs the upload service by hand, because the test environment
 * only records a started service. photo writes a small real JPEG that other tests also use.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.chat.media.MediaActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.networking.BackgroundUploadService;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.socket.SocketService;
import app.util.AppUtils;

/**
 * A photo from A's gallery goes up (file/upload), reaches B as a file message and is served back;
 * a voice note follows the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    /** Runs the service that the app started last (the host starts services on a device). */
    static void runStartedService() {
        // getNextStartedService takes the intent off the queue. It must belong to
        // BackgroundUploadService, which is then created and run with that intent and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundUploadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BackgroundUploadService.class, started).create().startCommand(0, 1);
    }

    static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 64x48 bitmap filled with one colour and saved as a quality-90 JPEG gives a valid image
        // file to upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void galleryPhotoIsUploadedSentAndServedBack() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120011", "+15550120012", tokenB);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            ChatActivity chat = ChatTest.openChat(users[1]);
            MediaFile picked = new MediaFile(Uri.fromFile(photo("beach.jpg")), MediaFile.Type.IMAGE, "", System.currentTimeMillis());
            picked._id = "beach";
            // The pick is handed to the chat as a gallery result with request code 1. This queues
            // the upload service, which runs on the next line.
            chat.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("MEDIA_FILE", picked));
            runStartedService();
            ChatTest.await(() -> peerB.newMessages.size() == 1);
            JSONObject message = peerB.newMessages.get(0);
            assertEquals(101, message.getInt("type"));
            // The metadata sits under file.file. The thumbnail is a sibling key under file.
            JSONObject file = message.getJSONObject("file").getJSONObject("file");
            assertEquals("image/jpeg", file.getString("mimeType"));
            assertTrue(message.getJSONObject("file").has("thumb"));

            // Fetches the stored file from the file API URL and expects status 200 and a length
            // equal to the size the message reports.
            HttpURLConnection served = (HttpURLConnection) new URL(AppUtils.getFileApiUrl(file.getString("id"))).openConnection();
            assertEquals(200, served.getResponseCode());
            assertEquals(Long.parseLong(file.getString("size")), served.getContentLengthLong());

            // a voice note, as the recorder hands its file to the chat input when recording ends
            File note = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.wav");
            Files.write(note.toPath(), new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
            ChatInputView input = chat.findViewById(R.id.chat_input_view);
            // The chat input's private callback is reached by reflection, so sendAudio can be
            // called as if recording had ended.
            Field callback = ChatInputView.class.getDeclaredField("callback");
            callback.setAccessible(true);
            ((ChatInputView.ChatInputCallback) callback.get(input)).sendAudio(note.getPath());
            ChatTest.await(() -> peerB.newMessages.size() == 2);
            JSONObject voice = peerB.newMessages.get(1);
            assertEquals(103, voice.getInt("type"));
            assertEquals("audio/wav", voice.getJSONObject("file").getJSONObject("file").getString("mimeType"));
        }
    }

    @Test
    public void aPhotoShownByItsUriTakesTheMenuTapsWithoutCrashing() throws Exception {
        TestAccounts.signUp("+15550120013", "media0013");
        // The preview is opened with only an image URI and no message. clickMenuItem returns true
        // when a menu item is handled.
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class)
                        .putExtra("IMAGE_URI", Uri.fromFile(photo("pier.jpg")))).setup().get();
        assertTrue(shadowOf(preview).clickMenuItem(R.id.menuFavorite));
        assertTrue(shadowOf(preview).clickMenuItem(R.id.menuRotateLeft));
        assertFalse(preview.isFinishing());
    }

    @Test
    public void theChatsMediaScreenListsAFileSentInTheChat() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120014", "+15550120015", tokenB);
        String room = ChatTest.roomOf(users[0], users[1]);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            // B sends a file of type 2. The await below waits until it is stored locally before
            // the media screen is opened.
            peerB.sendFile(room, users[1]._id, 2, peerB.upload(photo("dune.jpg"), "image/jpeg"));
            ChatActivity chat = ChatTest.openChat(users[1]);
            ChatTest.await(() -> {
                try {
                    return ChatTest.stored(room).size() == 1;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            // The media menu item starts MediaActivity. follow builds it from that intent.
            shadowOf(chat).clickMenuItem(R.id.menu_media);
            RecyclerView media = ChatHistoryTest.follow(chat, MediaActivity.class).findViewById(R.id.rvMedia);
            ChatTest.await(() -> media.getAdapter() != null && media.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void theChatsMediaScreenOffersSearchOnItsDocumentsPage() throws Exception {
        UserModel[] users = ChatTest.twoUsers("+15550120016", "+15550120017", new String[1]);
        ChatActivity chat = ChatTest.openChat(users[1]);
        shadowOf(chat).clickMenuItem(R.id.menu_media);
        Activity media = ChatHistoryTest.follow(chat, MediaActivity.class);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) media.findViewById(R.id.t_toolbar)).getMenu();
        // Search is hidden on the first page. After switching to page 1 and idling, it must show.
        assertFalse(menu.findItem(R.id.menuSearch).isVisible());

        ((androidx.viewpager.widget.ViewPager) media.findViewById(R.id.vp_media)).setCurrentItem(1);
        // Runs the page-change callbacks so the toolbar menu is updated before it is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(menu.findItem(R.id.menuSearch).isVisible());
        assertTrue(shadowOf(media).clickMenuItem(R.id.menuSearch));
        assertEquals(android.view.View.VISIBLE, media.findViewById(R.id.searchToolbar).getVisibility());
        ((android.widget.TextView) media.findViewById(R.id.search_src_text)).setText("report");
        assertFalse(media.isFinishing());
    }
}
