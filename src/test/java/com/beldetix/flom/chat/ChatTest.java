/*
 * Holds the helpers the other chat tests share, and tests of one-to-one chat. twoUsers resets the
 * database, signs B up and keeps B's token for a ChatPeer socket, then signs A up so the app ends
 * signed in as A and connects A's socket. openChat and type drive ChatActivity as A, while
 * ChatPeer watches and acts as B. await is the clock for everything: it idles the Robolectric main
 * looper and sleeps so background threads and server replies can land. The tests cover text both
 * ways with local storage, an HTTP send while the socket is down, a chat without its user, new
 * intents, a tapped number and a swipe.
 */
package com.beldetix.flom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.testing.ChatPeer;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestDatabase;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.EnterMessageInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.blocking.ChatIntentFactory;
import app.calllog.MessageRecord;
import app.chat.messaging.MessageSender;
import app.crypto.TextCipher;
import app.session.UserSession;
import app.socket.SocketService;
import app.util.AppUtils;

/** Two users' text chat: A's ChatActivity and B's socket, through the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Signs B then A up (the app stays signed in as A) and connects A's socket as the app does. */
    static UserModel[] twoUsers(String phoneA, String phoneB, String[] tokenB) throws Exception {
        // the database's background work one task at a time, as a device's serial executor does
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // The reset comes before any sign-up, so both accounts start from a fresh database.
        TestDatabase.reset();
        // The name is "chat" plus the phone's last four digits, so "+15550120002" gives
        // "chat0002".
        UserModel b = TestAccounts.signUp(phoneB, "chat" + phoneB.substring(phoneB.length() - 4));
        // Read right after B's sign-up, before A's sign-up replaces the stored token; this is why
        // B goes first.
        tokenB[0] = FlomApplication.getPreferences().getString("TOKEN");
        UserModel a = TestAccounts.signUp(phoneA, "chat" + phoneA.substring(phoneA.length() - 4));
        // The socket connects with the token stored last, which is A's.
        SocketService.getInstance().connectEnterpriseSocket();
        await(() -> SocketService.getInstance().isEnterpriseConnected());
        return new UserModel[]{a, b};
    }

    /**
     * Builds the direct room id the app way, from the other user plus the caller's creation time
     * and id.
     */
    static String roomOf(UserModel me, UserModel other) {
        return AppUtils.getDirectChatId(other, me.created, me._id);
    }

    /**
     * Builds the chat from the same intent the app's factory makes for a user, with every other
     * extra null or false, and idles the looper once so that posted setup work runs before the
     * activity is returned.
     */
    static ChatActivity openChat(UserModel other) {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                ChatIntentFactory.createChatIntent(FlomApplication.getAppContext(), other, null, null, null, null, null,
                        null, null, null, false, null, false)).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Sets the text and idles so the input's listeners see it, clicks send, then idles again so
     * the send's posted work runs; callers still await the server side.
     */
    static void type(Activity activity, String text) {
        EnterMessageInputView input = ((ChatInputView) activity.findViewById(R.id.chat_input_view)).enterMessageView;
        input.messageInput.setText(text);
        ShadowLooper.idleMainLooper();
        input.sendButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock and the background work until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each advancing the looper's clock by 50 ms and then sleeping 50 ms
        // of real time for threads and network replies, so a wait gives up after at least ten
        // seconds of sleeping.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition met in the last round passes and one
        // never met fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    static List<Message> stored(String roomId) throws InterruptedException {
        // loadMessages answers through a callback, so the result goes into a list and a flag that
        // await polls.
        List<Message> out = new ArrayList<>();
        boolean[] done = {false};
        MessageRecord.loadMessages(roomId, messages -> {
            out.addAll(messages);
            done[0] = true;
        });
        await(() -> done[0]);
        return out;
    }

    @After
    public void tearDown() throws Exception {
        SocketService.getInstance().closeEnterpriseSocket();
        TestDatabase.reset();
    }

    @Test
    public void textGoesBothWaysOverTheSocketAndIsKeptLocally() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = twoUsers("+15550120001", "+15550120002", tokenB);
        UserModel a = users[0], b = users[1];
        String room = roomOf(a, b);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            ChatActivity chat = openChat(b);
            // Blanks only: the wait below for exactly one message at B shows that this one was not
            // sent.
            type(chat, "   ");
            type(chat, "hello B");
            // B's peer records each new message as raw JSON, with its text still encrypted by the
            // shared cipher.
            await(() -> peerB.newMessages.size() == 1);
            JSONObject got = peerB.newMessages.get(0);
            assertEquals("hello B", TextCipher.getInstance().decrypt(got.getString("message")));
            assertEquals(room, got.getString("roomID"));
            await(() -> chat.messageAdapter.getData().size() == 1 && chat.messageAdapter.getData().get(0).status == 2);

            // B sends to the same room with B's own id, encrypting with the same cipher A uses.
            peerB.send(room, b._id, TextCipher.getInstance().encrypt("hi A"));
            await(() -> chat.messageAdapter.getData().size() == 2);
            assertEquals("hi A", chat.messageAdapter.getData().get(1).getDecryptedMessage());
            // stored() runs its own await, so its checked InterruptedException is rethrown
            // unchecked to fit BooleanSupplier.
            await(() -> {
                try {
                    return stored(room).size() == 2;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            // A has the chat open: B's message comes back to B as delivered
            await(() -> !peerB.updates.isEmpty());
            // Only the first update is read, and only its first deliveredTo entry, which must name
            // A.
            assertEquals(a._id, peerB.updates.get(0).getJSONArray("deliveredTo").getJSONObject(0).getString("userId"));
        }
    }

    @Test
    public void aMessageSentWhileTheSocketIsDownReachesItsListenerWithItsServerId() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = twoUsers("+15550120007", "+15550120008", tokenB);
        // with the socket down the sender goes over HTTP (message/send), as the upload service's sends do
        SocketService.getInstance().closeEnterpriseSocket();
        Message message = new Message();
        message.fillMessageForSend(UserSession.getInstance().buildChatUser(roomOf(users[0], users[1])),
                TextCipher.getInstance().encrypt("sent over http"), 1, null, null);
        Message[] reported = new Message[1];
        // The id is read inside the callback, so the check covers its value at that moment and not
        // what the object holds later.
        String[] idWhenReported = new String[1];
        new MessageSender(FlomApplication.getAppContext(), new MessageSender.MessageSendListenerAdapter() {
            @Override
            public void onMessageSent(Message sent) {
                idWhenReported[0] = sent._id;
                reported[0] = sent;
            }

            @Override
            public void onMessagesSent(List<Message> messages) {
            }
        }).sendMessage(message);
        // Only onMessageSent sets the result; onMessagesSent is left empty, so a report through it
        // would not end the wait.
        await(() -> reported[0] != null);
        assertNotNull(idWhenReported[0]);
    }

    @Test
    public void aChatStartedWithoutItsUserShowsTheLoadErrorAndResumes() throws Exception {
        // No twoUsers here: one account signs up and no socket is connected.
        TestDatabase.reset();
        TestAccounts.signUp("+15550120003", "chat0003");
        // no source gave the chat a user (ChatIntentFactory then puts USER as null)
        Intent intent = new Intent(FlomApplication.getAppContext(), ChatActivity.class).putExtra("USER", (Parcelable) null);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The error dialog must be showing after setup; it is dismissed before back is pressed so
        // that back reaches the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Runs the rest of the lifecycle, so tearing down a chat that never had a user is
        // exercised too.
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewIntentWithoutAChatUserKeepsTheChatThatIsOpen() throws Exception {
        String[] tokenB = new String[1];
        UserModel[] users = twoUsers("+15550120004", "+15550120005", tokenB);
        try (ChatPeer peerB = new ChatPeer(tokenB[0])) {
            ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                    ChatIntentFactory.createChatIntent(FlomApplication.getAppContext(), users[1], null, null, null, null, null,
                            null, null, null, false, null, false)).setup();
            ShadowLooper.idleMainLooper();
            ChatActivity chat = controller.get();
            // An intent with no extras at all, delivered to the chat that is already open.
            controller.newIntent(new Intent(chat, ChatActivity.class));
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            // After the dialog for the empty intent is dismissed, a message typed here still
            // reaches B, so the chat kept B.
            type(chat, "still with B");
            await(() -> peerB.newMessages.size() == 1);
            assertEquals("still with B", TextCipher.getInstance().decrypt(peerB.newMessages.get(0).getString("message")));
        }
    }

    /** The first clickable span in a text under the view. */
    static ClickableSpan link(View view) {
        // Depth-first: the view's own text first, then its children in order; returns the first
        // span found, or null when there is none.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
            if (spans.length > 0) return spans[0];
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ClickableSpan found = link(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aChatOpenedInTheSameScreenLooksUpANumberTappedInAMessage() throws Exception {
        // C signs up before twoUsers, so the sign-ups that follow leave A as the signed-in user.
        UserModel c = TestAccounts.signUp("+15550120006", "chat0006");
        String[] tokenB = new String[1];
        UserModel[] users = twoUsers("+15550120009", "+15550120010", tokenB);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                ChatIntentFactory.createChatIntent(FlomApplication.getAppContext(), users[1], null, null, null, null, null,
                        null, null, null, false, null, false)).setup();
        ShadowLooper.idleMainLooper();
        ChatActivity chat = controller.get();
        // a notification opens the chat with C in the same screen
        controller.newIntent(ChatIntentFactory.createChatIntent(FlomApplication.getAppContext(), c, null, null, null, null, null,
                null, null, null, false, null, false));
        ShadowLooper.idleMainLooper();
        type(chat, "call me on +12025550199");
        // Waits until the single row has a server id, not only a local entry.
        await(() -> chat.messageAdapter.getData().size() == 1 && chat.messageAdapter.getData().get(0)._id != null);
        // The list is measured and laid out by hand at exactly 720 by 1280, so it has real rows
        // and view holders to look up.
        chat.messageList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        chat.messageList.layout(0, 0, 720, 1280);

        // a tap on the number looks it up, and the screen offers what to do with it
        Dialog before = ShadowDialog.getLatestDialog();
        // The span's onClick takes a widget view, and the list itself is passed.
        link(chat.messageList.findViewHolderForAdapterPosition(0).itemView).onClick(chat.messageList);
        // Compared with the dialog held before the tap, so an older dialog still showing can't
        // satisfy the wait.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // a finger swiping the message to the right draws it along (the chat with B had no messages)
        View row = chat.messageList.findViewHolderForAdapterPosition(0).itemView;
        // Every event goes to the row's vertical middle, so all of them land on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // One down and three moves 20 ms apart, from x 100 to 200: 100 px to the right in 60 ms.
        float[] xs = {100, 110, 140, 200};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], y, 0);
            chat.messageList.dispatchTouchEvent(event);
            event.recycle();
        }
        // The list is drawn once after the moves; the check then reads the row's horizontal
        // offset, which must be to the right.
        chat.messageList.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        assertTrue(row.getTranslationX() > 0);
    }
}
