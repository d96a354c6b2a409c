/*
 * Signs up two users, keeps A as the app's user, and drives A's screens while a separate socket
 * peer plays B and collects what reaches B. Each chat test ends by waiting for B's peer to receive
 * A's message and then checks its text, type, quoted or forward attributes, or coordinates. The
 * map tests build the location screen directly, grant the location permissions and use the Gps
 * shadow for the device's fix. They then idle the main looper for two seconds so the delayed map
 * appears. After each test the socket is closed and the database reset.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.ReplyMessageData;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.Gps;
import com.beldetix.flom.testing.TestDatabase;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import app.calllog.MessageRecord;
import app.crypto.TextCipher;
import app.session.UserSession;
import app.socket.SocketService;

/** A's answers to B in their chat: a reply quoting B's message, B's photo forwarded from its preview, A's location. */
@RunWith(RobolectricTestRunner.class)
public class ReplyForwardLocationTest {

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    /** The first message that B's socket got from A. */
    private static JSONObject received(ChatPeer peerB, UserModel a) throws Exception {
        // Waits until any message from A has arrived, then takes the first one carrying A's id;
        // messages from other senders in the list are skipped.
        ChatTest.await(() -> peerB.newMessages.stream().anyMatch(m -> a._id.equals(m.optString("userID"))));
        return peerB.newMessages.stream().filter(m -> a._id.equals(m.optString("userID"))).findFirst().get();
    }

    @Test
    public void replyChosenOnBsMessageQuotesIt() throws Exception {
        // The one-slot array serves as an out parameter: twoUsers fills it with B's token and
        // returns the users with A first and B second.
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120701", "+15550120702", tokenB);
        UserModel b = users[1];
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            // The returned JSON carries the server's _id for B's question, which the reply must
            // later quote.
            JSONObject question = peerB.send(ChatTest.roomOf(users[0], b), b._id, TextCipher.getInstance().encrypt("free tonight?"));
            ChatActivity chat = ChatTest.openChat(b);
            // The question must be in the adapter before position zero can be clicked.
            ChatTest.await(() -> chat.messageAdapter.getData().size() == 1);

            // the message chosen for a reply is quoted in the input (it was loaded for editing)
            chat.adapterListener.onItemClicked(0);
            assertEquals(question.getString("_id"), ((ChatInputView) chat.findViewById(R.id.chat_input_view)).replyMessage._id);
            ChatTest.type(chat, "after six");

            JSONObject reply = received(peerB, users[0]);
            assertEquals("after six", TextCipher.getInstance().decrypt(reply.getString("message")));
            // The quote travels in the message's attributes as replyMessage and is matched by id
            // only.
            assertEquals(question.getString("_id"), reply.getJSONObject("attributes").getJSONObject("replyMessage").getString("_id"));
        }
    }

    @Test
    public void photoForwardedFromItsPreviewGoesOutWithItsForwardInfo() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120703", "+15550120704", tokenB);
        UserModel a = users[0], b = users[1];
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            // B uploads the photo first and then sends the returned file to the shared room as a
            // message of type 101.
            peerB.sendFile(ChatTest.roomOf(a, b), b._id, 101, peerB.upload(ChatMediaTest.photo("lake.jpg"), "image/jpeg"));
            // A's home lists (and keeps on the device) B's chat, which the forward screen offers
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // rv_chats may not be inflated yet, so the null check comes before the cast and the
            // count.
            ChatTest.await(() -> home.findViewById(R.id.rv_chats) != null
                    && ((app.recents.RecentAdapter) ((RecyclerView) home.findViewById(R.id.rv_chats)).getAdapter()).getRecents().size() == 1);
            ChatActivity chat = ChatTest.openChat(b);
            ChatTest.await(() -> chat.messageAdapter.getData().size() == 1);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION);
            // Calling onMessageEdited on this media message is what starts the preview screen,
            // which the next step takes up.
            chat.messageAdapter.actionListener.onMessageEdited(chat.messageAdapter.getData().get(0));
            MediaPreviewActivity preview = (MediaPreviewActivity) ChatHistoryTest.follow(chat, MediaPreviewActivity.class);
            // The menu click is retried until it succeeds and an activity has started, because the
            // preview's menu may not be ready at once.
            ChatTest.await(() -> shadowOf(preview).clickMenuItem(R.id.menuForward)
                    && shadowOf(preview).peekNextStartedActivity() != null);

            // the forward screen lists the chat with B; Send to that one chat opens it with the photo marked forwarded
            ForwardMessagesActivity forward = (ForwardMessagesActivity) ChatHistoryTest.follow(preview, ForwardMessagesActivity.class);
            RecyclerView chats = forward.findViewById(R.id.chats);
            // The list holds exactly one row, the chat with B, once its adapter is bound.
            ChatTest.await(() -> chats.getChildCount() == 1);
            // Clicking the row selects the chat; the primary button then sends to that selection.
            chats.getChildAt(0).performClick();
            forward.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary).performClick();
            ChatHistoryTest.follow(forward, ChatActivity.class);

            JSONObject forwarded = received(peerB, a);
            assertEquals(101, forwarded.getInt("type"));
            // forwardInfo names the forwarding user, A, not B, who sent the photo first.
            assertEquals(a._id, forwarded.getJSONObject("attributes").getJSONObject("forwardInfo").getString("userId"));
        }
    }

    @Test
    @Config(shadows = Gps.class)
    public void theDevicesFixPickedOnTheMapIsSentAsALocation() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120705", "+15550120706", tokenB);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            ChatActivity chat = ChatTest.openChat(users[1]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            // Sets the fix that the Gps shadow hands to the map; the same values are checked at
            // the end.
            Gps.fix(RuntimeEnvironment.getApplication(), 52.52, 13.405);
            LocationActivity.startForResult(chat);
            // The chat's request intent is captured so the map can be built with it and its result
            // fed back under the same request.
            IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            LocationActivity map = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
            // the map comes once the screen has settled; it asks for the device's fix
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            map.findViewById(R.id.okButton).performClick();
            // Waiting until the map is finishing lets the pick complete before its result code and
            // intent are read.
            ChatTest.await(map::isFinishing);
            // Robolectric does not pass results between separately built activities, so the map's
            // result is handed to the chat by hand.
            shadowOf(chat).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

            JSONObject sent = received(peerB, users[0]);
            assertEquals(3, sent.getInt("type"));
            JSONObject location = sent.getJSONObject("location");
            // The coordinates must come back as they were fixed, within a tolerance of 1e-9.
            assertEquals(52.52, location.getDouble("lat"), 1e-9);
            assertEquals(13.405, location.getDouble("lng"), 1e-9);
        }
    }

    @Test
    @Config(shadows = Gps.class)
    public void theKeyboardsNextOnTheMapsSearchLeavesTheMapOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // Two seconds of idle time let the delayed map come up before the editor action arrives.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // an editor action other than search or done comes with no key event
        ((TextView) map.findViewById(R.id.input_search)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertFalse(map.isFinishing());
    }

    @Test
    @Config(shadows = Gps.class)
    public void theMapScreenResumedAgainShowsOneMapAndPausedEarlyCommitsNone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<LocationActivity> map = Robolectric.buildActivity(LocationActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A pause and resume after the map exists must not add a second map to its frame.
        map.pause().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ((ViewGroup) map.get().findViewById(R.id.frameForMap)).getChildCount());
        // left within the map's delay: its state is saved before the delay ends
        map.pause().resume().pause().stop().saveInstanceState(new Bundle());
        // No assertion follows: the test passes as long as running out the delay after the state
        // was saved raises no exception.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void aJumpToAQuotedMessageNotShownYetPassesTheRoomsUnsentMessages() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = ChatTest.twoUsers("+15550120707", "+15550120708", tokenB);
        UserModel b = users[1];
        String room = ChatTest.roomOf(users[0], b);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            ChatActivity chat = ChatTest.openChat(b);
            // A's text that has not gone out: kept on the device with no server id
            Message unsent = new Message();
            unsent.fillMessageForSend(UserSession.getInstance().buildChatUser(room), TextCipher.getInstance().encrypt("on my way"), 1, null, null);
            boolean[] stored = {false};
            // The save completes on a callback, so the flag is polled rather than assuming the
            // record is stored at once.
            MessageRecord.saveMessage(unsent, () -> stored[0] = true);
            ChatTest.await(() -> stored[0]);
            // B's question comes while A's socket is down, so the chat does not show it yet
            SocketService.getInstance().closeEnterpriseSocket();
            JSONObject question = peerB.send(room, b._id, TextCipher.getInstance().encrypt("free tonight?"));

            // the jump to the quoted question loads it and scrolls to it, past the unsent text
            ReplyMessageData quoted = new ReplyMessageData();
            quoted._id = question.getString("_id");
            chat.adapterListener.onReplyRequested(quoted);
            // The wait also needs lastMessageId to be null. The unsent text is row zero and the
            // fetched question is row one.
            ChatTest.await(() -> chat.messageAdapter.getData().size() == 2 && chat.lastMessageId == null);
            assertEquals(question.getString("_id"), chat.messageAdapter.getData().get(1)._id);
        }
    }

    @Test
    @Config(shadows = Gps.class)
    public void anAddressTypedBeforeTheMapIsReadyListsItsPredictionsOnceItIs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // Google's Places service (not here) answers the search with one address
        Field places = LocationActivity.class.getDeclaredField("placesClient");
        places.setAccessible(true);
        places.set(map, Proxy.newProxyInstance(PlacesClient.class.getClassLoader(), new Class<?>[]{PlacesClient.class},
                (proxy, method, args) -> Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(Collections.singletonList(
                        AutocompletePrediction.builder("unter-den-linden").setFullText("Unter den Linden, Berlin").build())))));
        ((EditText) map.findViewById(R.id.input_search)).setText("Unter");
        // A short idle delivers the text change before the map's delay runs out.
        ShadowLooper.idleMainLooper();
        // the map comes after the screen has settled
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The single prediction must be in the list once the map is ready.
        assertEquals(1, ((RecyclerView) map.findViewById(R.id.places_recycler_view)).getAdapter().getItemCount());
    }
}
