package com.beldetix.flom.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.calllog.CallLogEntry;
import app.socket.SocketService;
import com.beldetix.flom.call.models.CallLogModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.history.HistoryCallsV3Activity;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A's run of the app calls B through the server replacement; B is a socket.io client that speaks
 * on /flom and /signaling as B's app does (one JVM holds one app).
 */
@RunWith(RobolectricTestRunner.class)
public class CallSignallingTest {

    private static final String ANSWER_SDP = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=sendrecv\r\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private OtherSide b;

    @After
    public void closeSockets() {
        if (b != null) b.close();
        SocketService.getInstance().closeWebrtcSocket(true);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** B signs up (its session goes to the client), then A signs up in the app and calls B. */
    private ActivityController<CallActivity> aCallsB(String phoneA, String phoneB) throws Exception {
        TestServer.start();
        UserModel userB = TestAccounts.signUp(phoneB, "bea" + phoneB.substring(8));
        TestAccounts.signUp(phoneA, "abe" + phoneA.substring(8));
        b = new OtherSide(userB);
        SocketService.getInstance().checkEnterpriseReconnect();
        idleUntil(() -> SocketService.getInstance().isEnterpriseConnected() && b.flom.connected());
        b.awaitEvent("logged_in");

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT);
        ServiceController<CallService> service = Robolectric.buildService(CallService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class),
                service.get().onBind(null));
        Intent intent = new Intent(app, CallActivity.class)
                .putExtra("USER", (Parcelable) userB)
                .putExtra("IS_INCOMING", false)
                .putExtra("IS_VIDEO", false);
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, intent).setup();
        b.awaitEvent("call_request");
        return call;
    }

    @Test
    public void bAnswersBothAreInTheCallAndAsHangUpEndsItInBothLogs() throws Exception {
        ActivityController<CallActivity> call = aCallsB("+15550210001", "+15550210002");
        CallActivity screen = call.get();
        b.answer();
        View status = screen.findViewById(R.id.tvCallStatus);
        idleUntil(() -> status.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chronoCallTime).getVisibility());
        assertTrue(screen.callService.iceConnected);

        screen.findViewById(R.id.btn_end_call).performClick();
        b.awaitEvent("call_close");
        idleUntil(screen::isFinishing);

        List<CallLogModel> logs = new ArrayList<>();
        idleUntil(() -> {
            if (logs.isEmpty()) CallLogEntry.loadCallLogsForUser(b.userId, logs::addAll);
            return !logs.isEmpty();
        });
        assertEquals(1, logs.get(0).callStatus);
        assertTrue(logs.get(0).isMeInitiator);

        HistoryCallsV3Activity history = Robolectric.buildActivity(HistoryCallsV3Activity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv);
        idleUntil(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            return rows.getChildCount() > 0;
        });
        TextView info = rows.getChildAt(0).findViewById(R.id.info);
        assertTrue(info.getText().toString().startsWith(app.getString(R.string.outgoing)));
    }

    @Test
    public void aCallThatBRejectsEndsOnAsScreenWithTheRejectMessage() throws Exception {
        ActivityController<CallActivity> call = aCallsB("+15550210003", "+15550210004");
        b.reject();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, app.getString(R.string.user_reject_title)));
        assertTrue(call.get().callService == null || !call.get().callService.iceConnected);
    }

    private static TextView findText(View view, String text) {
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

    /** B's app on the sockets: it takes A's call_request, answers or rejects it, and answers A's offer. */
    private static final class OtherSide {
        final Socket flom;
        Socket signaling;
        final String userId;
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        private final Manager manager;
        private JSONObject request;

        OtherSide(UserModel user) throws Exception {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.transports = new String[]{"websocket"};
            manager = new Manager(URI.create(System.getProperty("flom.server")), options);
            flom = manager.socket("/flom");
            userId = user._id;
            JSONObject login = new JSONObject().put("token", user.myToken);
            flom.on("connect", args -> flom.emit("login", login, (Ack) ack -> events.add("logged_in")));
            for (String event : new String[]{"call_request", "call_close", "call_cancel"}) {
                flom.on(event, args -> {
                    if (event.equals("call_request")) request = (JSONObject) args[0];
                    events.add(event);
                });
            }
            flom.connect();
        }

        void awaitEvent(String event) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 15_000;
            while (System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                if (event.equals(events.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS))) return;
            }
            throw new AssertionError("B never got " + event);
        }

        private JSONObject toCaller() throws Exception {
            return new JSONObject().put("userId", request.getJSONObject("user").getString("_id"))
                    .put("callRoomId", request.getString("callRoomId"));
        }

        void reject() throws Exception {
            flom.emit("call_reject", toCaller().put("rejectType", 3));
        }

        void answer() throws Exception {
            flom.emit("call_received", toCaller());
            flom.emit("call_answer", toCaller());
            signaling = manager.socket("/signaling");
            signaling.on("connect", args -> signaling.emit("join", request.optString("callRoomId"), (Ack) ack -> events.add("joined")));
            signaling.on("message", args -> {
                try {
                    JSONObject message = (JSONObject) args[0];
                    String from = message.getString("from");
                    if (message.getString("type").equals("offer")) {
                        signaling.emit("message", new JSONObject().put("to", from).put("type", "answer").put("sid", message.optString("sid"))
                                .put("payload", new JSONObject().put("type", "answer").put("sdp", ANSWER_SDP)));
                        signaling.emit("message", new JSONObject().put("to", from).put("type", "candidate")
                                .put("payload", new JSONObject().put("candidate", new JSONObject().put("sdpMid", "0")
                                        .put("sdpMLineIndex", 0).put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 50999 typ host"))));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            signaling.connect();
        }

        void close() {
            flom.close();
            if (signaling != null) signaling.close();
        }
    }
}
