/*
 * Runs real call flows between this app and a second user played by OtherSide, a socket.io client
 * connected to the same test server. Most tests sign up both accounts, wait until both /flom
 * sockets are logged in and grant the call permissions. They then alternate between driving
 * CallActivity, whose CallService is run by the ServiceHost shadow, and driving OtherSide, waiting
 * on main-looper idling and on the events OtherSide queues. Outcomes are read from the call
 * screen, dialogs, the service's foreground notification and call logs loaded through
 * CallLogEntry. Teardown resets the session and socket singletons that outlive each test.
 */
package com.beldetix.flom.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.blocking.ChatIntentFactory;
import app.calllog.CallLogEntry;
import app.session.UserSession;
import app.socket.SocketService;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.call.models.CallLogModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.history.HistoryCallsV3Activity;
import com.beldetix.flom.testing.ServiceHost;
import com.beldetix.flom.testing.TestAccounts;
import com.beldetix.flom.testing.TestServer;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A call between two users through the server replacement: one is this run of the app, the other a
 * socket.io client that speaks on /flom and /signaling as that user's app does (one JVM holds one app).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.Stopping.class})
public class CallSignallingTest {

    // A minimal SDP with a single audio section; OtherSide sends this same text whether it is
    // offering or answering.
    private static final String SDP = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=sendrecv\r\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private OtherSide other;

    /** Both sockets closed and the app signed out, so that the next test signs in afresh. */
    @After
    public void closeSocketsAndSignOut() throws Exception {
        if (other != null) other.close();
        // UserSession and SocketService are singletons that outlive the test, so their call flag,
        // sockets and current user are reset by hand.
        UserSession.getInstance().inCall = false;
        SocketService.getInstance().closeWebrtcSocket(true);
        SocketService.getInstance().closeEnterpriseSocket();
        FlomApplication.getPreferences().clearAll();
        // currentUser is a private field, so it is cleared through reflection.
        java.lang.reflect.Field user = UserSession.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(UserSession.getInstance(), null);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks the condition about every 20 ms for up to 15 seconds, idling the main looper on
        // each pass so callbacks posted from socket threads run; the final assert fails the test
        // if the deadline passes first.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The other user signs up (its session goes to the client), then this app's user, who stays signed in. */
    private UserModel signUpOtherThenMe(String otherPhone, String myPhone) throws Exception {
        // Usernames are "u" plus the phone number from index 5, so "+15550210001" gives
        // "u0210001".
        UserModel them = TestAccounts.signUp(otherPhone, "u" + otherPhone.substring(5));
        UserModel me = TestAccounts.signUp(myPhone, "u" + myPhone.substring(5));
        other = new OtherSide(them);
        // Prompts the app's enterprise socket to reconnect, then waits until it and OtherSide's
        // /flom socket are both connected and OtherSide's login has been acknowledged.
        SocketService.getInstance().checkEnterpriseReconnect();
        idleUntil(() -> SocketService.getInstance().isEnterpriseConnected() && other.flom.connected());
        other.awaitEvent("logged_in");
        // Granted up front so that call screens built later find the permissions that CallUtils
        // checks already present.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        return them;
    }

    /** The call screen as the app starts it; ServiceHost runs the CallService it binds and starts. */
    private ActivityController<CallActivity> callScreen(Intent intent) {
        return Robolectric.buildActivity(CallActivity.class, intent).setup();
    }

    /** A (this app) calls B, who gets the call_request. */
    private ActivityController<CallActivity> aCallsB(String phoneA, String phoneB) throws Exception {
        UserModel b = signUpOtherThenMe(phoneB, phoneA);
        // The extras describe an outgoing audio call to b, passed as a Parcelable user.
        Intent intent = new Intent(app, CallActivity.class)
                .putExtra("USER", (Parcelable) b)
                .putExtra("IS_INCOMING", false)
                .putExtra("IS_VIDEO", false);
        ActivityController<CallActivity> call = callScreen(intent);
        // Returns only once the server has relayed call_request to OtherSide, whose listener
        // stores peerId and roomId from it for its later replies.
        other.awaitEvent("call_request");
        return call;
    }

    private static List<CallLogModel> callLogWith(String userId) throws InterruptedException {
        List<CallLogModel> logs = new ArrayList<>();
        idleUntil(() -> {
            // Loading is retried only while the list is still empty, because each callback
            // appends; this keeps duplicates from inflating the sizes that callers assert.
            if (logs.isEmpty()) CallLogEntry.loadCallLogsForUser(userId, logs::addAll);
            return !logs.isEmpty();
        });
        return logs;
    }

    @Test
    public void bAnswersBothAreInTheCallAndAsHangUpEndsItInBothLogs() throws Exception {
        ActivityController<CallActivity> call = aCallsB("+15550210001", "+15550210002");
        CallActivity screen = call.get();
        // answer emits call_received and call_answer, then joins /signaling, where the SDP and
        // candidate exchange lets the app's side connect.
        other.answer();
        View status = screen.findViewById(R.id.tvCallStatus);
        // The status text turns invisible once the call connects, which is the point at which the
        // timer and iceConnected are checked.
        idleUntil(() -> status.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chronoCallTime).getVisibility());
        assertTrue(screen.callService.iceConnected);
        Notification ongoing = shadowOf(screen.callService).getLastForegroundNotification();
        assertEquals(app.getString(R.string.call_in_progress), shadowOf(ongoing).getContentText().toString());
        screen.findViewById(R.id.btn_mute_call).performClick();
        // The mute click reaches OtherSide as a signaling message whose type ends in "mute"; it is
        // queued as that type plus the payload's name.
        other.awaitEvent("mute audio");
        // a phone call on the device holds the call until it ends
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_OFFHOOK));
        other.awaitEvent("call_state hold");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));
        other.awaitEvent("call_state resume");

        screen.findViewById(R.id.btn_end_call).performClick();
        other.awaitEvent("call_close");
        // The app sent call_close, so its screen must finish without any further action from
        // OtherSide.
        idleUntil(screen::isFinishing);

        List<CallLogModel> logs = callLogWith(other.userId);
        assertEquals(1, logs.get(0).callStatus);
        // The app placed this call, so its own log entry is marked as the initiator.
        assertTrue(logs.get(0).isMeInitiator);

        HistoryCallsV3Activity history = Robolectric.buildActivity(HistoryCallsV3Activity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv);
        idleUntil(() -> {
            // The history list is measured and laid out at 1080×1920 on each poll, so rows get
            // attached as children once the adapter has data.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            return rows.getChildCount() > 0;
        });
        TextView info = rows.getChildAt(0).findViewById(R.id.info);
        assertTrue(info.getText().toString().startsWith(app.getString(R.string.outgoing)));
    }

    @Test
    public void aCallThatACancelsWhileItRingsIsLoggedOnceAsCancelled() throws Exception {
        ActivityController<CallActivity> call = aCallsB("+15550210013", "+15550210014");
        // Ending before B answers makes the app send call_cancel rather than call_close.
        call.get().findViewById(R.id.btn_end_call).performClick();
        other.awaitEvent("call_cancel");
        idleUntil(call.get()::isFinishing);
        call.pause().stop().destroy();
        // past the 40 s that an unanswered call rings
        ShadowLooper.idleMainLooper(41, java.util.concurrent.TimeUnit.SECONDS);
        // A few more idle passes with real sleeps let socket and database work started by any late
        // timeout finish, so a second log entry would show up in the check below.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<CallLogModel> logs = callLogWith(other.userId);
        // Exactly one entry: the cancel and anything that fires after the jump in time must not
        // both be logged.
        assertEquals(1, logs.size());
        assertEquals(3, logs.get(0).callStatus);
    }

    @Test
    public void aChatWithAContactOffersBothCallsAndItsVoiceCallOpensTheCallScreen() throws Exception {
        // No OtherSide is created in this test, which is why teardown checks it for null before
        // closing it.
        UserModel b = TestAccounts.signUp("+15550210011", "u0210011");
        TestAccounts.signUp("+15550210012", "u0210012");
        // Only the contact b is given to the chat intent; every other argument is null or false.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, ChatIntentFactory.createChatIntent(
                app, b, null, null, null, null, null, null, null, null, false, null, false)).setup().get();
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) chat.findViewById(R.id.tToolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.menu_video_call));
        // The voice item is triggered through the toolbar menu, and the intent it starts is read
        // from the chat's shadow instead of being launched.
        menu.performIdentifierAction(R.id.menu_voice_call, 0);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        // The default of true means this passes only when the extra is explicitly false.
        assertFalse(started.getBooleanExtra("IS_VIDEO", true));
    }

    @Test
    public void aCallThatBRejectsEndsOnAsScreenWithTheRejectMessage() throws Exception {
        ActivityController<CallActivity> call = aCallsB("+15550210003", "+15550210004");
        other.reject();
        // The outcome is read from the latest shown dialog; findText searches its view tree for
        // the reject title.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, app.getString(R.string.user_reject_title)));
        // The service may already be gone after the rejection, so either no service or a service
        // that never connected is accepted.
        assertTrue(call.get().callService == null || !call.get().callService.iceConnected);
    }

    @Test
    public void aCallToBWhileBIsInAnotherCallEndsOnAsScreenWithTheBusyMessage() throws Exception {
        UserModel c = TestAccounts.signUp("+15550210009", "u0210009");
        UserModel b = signUpOtherThenMe("+15550210007", "+15550210008");
        // OtherSide, as B, first calls C; the 300 ms sleep gives the server time to treat B as in
        // a call before the app calls B.
        other.call(c._id, EmitCallJsonCreator.MediaType.AUDIO);
        Thread.sleep(300);
        CallActivity screen = callScreen(new Intent(app, CallActivity.class)
                .putExtra("USER", (Parcelable) b).putExtra("IS_INCOMING", false).putExtra("IS_VIDEO", false)).get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.user_busy_desc)));
        assertFalse(screen.callService.iceConnected);
    }

    @Test
    public void bsAppShowsTheIncomingVideoCallAnswersItAndLogsItWhenAHangsUp() throws Exception {
        UserModel a = signUpOtherThenMe("+15550210005", "+15550210006");
        // A plain BaseActivity stands in for the app's foreground screen, and the incoming call's
        // start intent is read from its shadow.
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        other.call(UserSession.getUserId(), EmitCallJsonCreator.MediaType.VIDEO);
        Intent[] started = new Intent[1];
        // The one-element array carries the captured intent out of the lambda; once it is set,
        // later polls stop popping intents, since getNextStartedActivity consumes what it returns.
        idleUntil(() -> started[0] != null || (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        CallActivity screen = callScreen(started[0]).get();
        TextView status = screen.findViewById(R.id.tvCallStatus);
        assertEquals(app.getString(R.string.incoming), status.getText().toString());
        // Showing the incoming screen makes the app send call_received back to the caller.
        other.awaitEvent("call_received");

        // Here the app is the answerer. OtherSide joins /signaling when it receives call_answer
        // and sends the offer if the app is already in the room.
        screen.findViewById(R.id.btn_accept_call).performClick();
        idleUntil(() -> status.getVisibility() == View.INVISIBLE);
        assertTrue(screen.callService.iceConnected);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_switch_camera).getVisibility());
        screen.findViewById(R.id.btn_switch_camera_call).performClick();

        other.hangUp();
        idleUntil(screen::isFinishing);
        // The log is looked up by the caller's id; the app did not start this call, so it is not
        // the initiator.
        CallLogModel log = callLogWith(a._id).get(0);
        assertEquals(1, log.callStatus);
        assertEquals(2, log.callType);
        assertFalse(log.isMeInitiator);
    }

    private static TextView findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text contains the string, or
        // null if no view in the tree matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The other user's app on the sockets: it calls or takes a call, answers, rejects, hangs up, and exchanges SDP. */
    private static final class OtherSide {
        final Socket flom;
        Socket signaling;
        final String userId;
        /**
         * Holds, in arrival order, the names of the server events listened for, plus mute and
         * call_state signaling messages; awaitEvent consumes them.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        private final Manager manager;
        /**
         * Set either from an incoming call_request or by call(); every message toPeer builds uses
         * them, so one of those must happen before answer, reject or hangUp.
         */
        private String peerId;
        private String roomId;

        OtherSide(UserModel user) throws Exception {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            // Websocket only; /flom here and /signaling later are opened as namespaces on this one
            // Manager.
            options.transports = new String[]{"websocket"};
            manager = new Manager(URI.create(System.getProperty("flom.server")), options);
            flom = manager.socket("/flom");
            userId = user._id;
            JSONObject login = new JSONObject().put("token", user.myToken);
            // On each connect it logs in with the user's token and queues logged_in when the
            // server acknowledges.
            flom.on("connect", args -> flom.emit("login", login, (Ack) ack -> events.add("logged_in")));
            // Each listed event is queued by name. call_request first records the caller and room,
            // and call_answer first joins signaling.
            for (String event : new String[]{"call_request", "call_received", "call_answer", "call_close", "call_cancel"}) {
                flom.on(event, args -> {
                    if (event.equals("call_request")) {
                        JSONObject request = (JSONObject) args[0];
                        peerId = request.optJSONObject("user").optString("_id");
                        roomId = request.optString("callRoomId");
                    } else if (event.equals("call_answer")) {
                        joinSignaling();
                    }
                    events.add(event);
                });
            }
            flom.connect();
        }

        void awaitEvent(String event) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 15_000;
            while (System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                // Events other than the awaited one are discarded. It polls 20 ms at a time for up
                // to 15 seconds, idling the main looper each time, so anything that arrives before
                // the match is lost to later waits.
                if (event.equals(events.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS))) return;
            }
            throw new AssertionError("the other side never got " + event);
        }

        private JSONObject toPeer() throws Exception {
            return new JSONObject().put("userId", peerId).put("callRoomId", roomId);
        }

        void call(String calleeId, int mediaType) throws Exception {
            peerId = calleeId;
            // The room id is the caller's id, "-", the callee's id, "_" and the current time in
            // milliseconds, so each call gets a fresh room.
            roomId = userId + "-" + calleeId + "_" + System.currentTimeMillis();
            flom.emit("call_request", toPeer().put("mediaType", mediaType).put("device", "android"));
        }

        void reject() throws Exception {
            flom.emit("call_reject", toPeer().put("rejectType", 3));
        }

        void answer() throws Exception {
            flom.emit("call_received", toPeer());
            flom.emit("call_answer", toPeer());
            joinSignaling();
        }

        void hangUp() throws Exception {
            flom.emit("call_close", toPeer());
        }

        /** Joins the call's room; the second to join offers, the other answers; each then sends its candidate. */
        private void joinSignaling() {
            signaling = manager.socket("/signaling");
            // On connect it joins roomId; if the join acknowledgement lists any client already in
            // the room, it sends the first of them an offer, so whichever side joins second makes
            // the offer.
            signaling.on("connect", args -> signaling.emit("join", roomId, (Ack) ack -> {
                JSONObject clients = ((JSONObject) ack[0]).optJSONObject("clients");
                if (clients.keys().hasNext()) sendSdp(clients.keys().next(), "offer");
            }));
            signaling.on("message", args -> {
                JSONObject message = (JSONObject) args[0];
                // An incoming offer is answered; mute and call_state messages are queued as their
                // type plus the payload's name, for example "call_state hold".
                if (message.optString("type").equals("offer")) sendSdp(message.optString("from"), "answer");
                if (message.optString("type").endsWith("mute") || message.optString("type").equals("call_state")) events.add(message.optString("type") + " " + message.optJSONObject("payload").optString("name"));
            });
            signaling.connect();
        }

        private void sendSdp(String to, String type) {
            try {
                signaling.emit("message", new JSONObject().put("to", to).put("type", type).put("sid", roomId)
                        .put("payload", new JSONObject().put("type", type).put("sdp", SDP)));
                // Each SDP is followed by a single host candidate on the loopback address.
                signaling.emit("message", new JSONObject().put("to", to).put("type", "candidate").put("sid", roomId)
                        .put("payload", new JSONObject().put("candidate", new JSONObject().put("sdpMid", "0")
                                .put("sdpMLineIndex", 0).put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 50999 typ host"))));
            } catch (Exception e) {
                // JSON errors are rethrown unchecked, so the method can be called from socket
                // listener lambdas.
                throw new IllegalStateException(e);
            }
        }

        void close() {
            flom.close();
            // signaling is only created once a call is answered, so it can still be null here.
            if (signaling != null) signaling.close();
        }
    }
}
