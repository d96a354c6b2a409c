/*
 * Checks how the chat socket service handles server events. A new message is passed to the
 * listener, announced as a local broadcast and stored. An update changes the stored status and
 * reaches the listener as a list. One socket error reaches the listener once. The test has no
 * server: it reads the private enterpriseSocket field by reflection and calls the socket's own
 * registered handlers with a payload. Background tasks run on a paused executor that replaces the
 * AsyncTask one, so stored state is checked only after runTasks drains it and idles the main
 * looper.
 */
package app.socket;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.socket.socket_models.OnlineStatus;
import com.beldetix.flom.testing.TestDatabase;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.calllog.MessageRecord;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    /**
     * One message as JSON with its status left as %d, so the same message is sent as new with
     * status 1 and as updated with status 3.
     */
    private static final String MESSAGE = "{\"_id\":\"srv-9\",\"localID\":\"7\",\"roomID\":\"room-9\","
            + "\"userID\":\"u-2\",\"type\":1,\"created\":5000,\"status\":%d,\"user\":{\"_id\":\"u-2\"}}";

    /**
     * Holds background tasks until runTasks, so the test decides when database work runs.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private final List<Message> received = new ArrayList<>();
    private final List<Message> announced = new ArrayList<>();
    private final List<List<Message>> updated = new ArrayList<>();
    /**
     * Filled by onUnreadCountChanged; the error test expects the socket error's code to arrive
     * there.
     */
    private final List<Integer> errorCodes = new ArrayList<>();

    private final ChatListener listener = new ChatListener() {
        @Override public void dispatch(Object... args) { }
        @Override public void onStatusChanged(OnlineStatus status) { }
        @Override public void onUnreadCountChanged(int count) { errorCodes.add(count); }
        @Override public void onTyping(SendTyping status) { }
        @Override public void onMessageReceived(Message message) { received.add(message); }
        @Override public void onMessagesLoaded(List<Message> messages) { updated.add(messages); }
        @Override public void onUserUpdated(User user) { }
        @Override public void onDisconnect() { }
        @Override public void onConnect() { }
    };

    @Before
    public void setUp() throws Exception {
        // Installed before any task starts, so background work started during a test lands on this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        TestDatabase.reset();
    }

    @After
    public void tearDown() throws Exception {
        // The service is a single shared instance, so its socket and listener are cleared to keep
        // one test's connection out of the next.
        SocketService.getInstance().closeEnterpriseSocket();
        SocketService.getInstance().setListener(null);
        TestDatabase.reset();
        executor.shutdown();
    }

    private void runTasks() {
        // Background work first, then the main looper, where the results of that work are handed
        // back.
        executor.runAll();
        ShadowLooper.idleMainLooper();
    }

    /** Hands the socket's own handler of an event the payload the server would send. */
    private static void deliver(Socket socket, String event, Object payload) {
        // Each handler registered for the event gets the payload as its only argument; idling then
        // runs what the handlers post.
        for (Emitter.Listener handler : socket.listeners(event)) handler.call(payload);
        ShadowLooper.idleMainLooper();
    }

    private Message stored() {
        final List<ArrayList<Message>> loaded = new ArrayList<>();
        // Loads room-9's messages through the app's own record code, and expects exactly one row,
        // so an update must change that row and not add a second.
        MessageRecord.loadMessages("room-9", loaded::add);
        runTasks();
        assertEquals(1, loaded.get(0).size());
        return loaded.get(0).get(0);
    }

    @Test
    public void newAndUpdatedMessagesAreParsedStoredAndPassedOn() throws Exception {
        // Registered before the socket connects, so the in-app notification for the new message is
        // caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getParcelableExtra("NEW_MESSAGE_NOTIFICATION"));
            }
        }, new IntentFilter("NEW_MESSAGE_IN_APP_NOTIFICATION"));
        SocketService service = SocketService.getInstance();
        service.setListener(listener);
        service.connectEnterpriseSocket();
        // Read after connectEnterpriseSocket, since the socket the test drives is the one the
        // service holds.
        Field field = SocketService.class.getDeclaredField("enterpriseSocket");
        field.setAccessible(true);
        Socket socket = (Socket) field.get(service);

        deliver(socket, "newmessage", new JSONObject(String.format(MESSAGE, 1)));
        // The listener and the broadcast see the message before runTasks, so neither waits for the
        // database write.
        assertEquals("srv-9", received.get(0)._id);
        assertEquals("room-9", received.get(0).roomID);
        assertEquals("srv-9", announced.get(0)._id);
        runTasks();
        assertEquals(1, stored().status);

        // The update arrives as a JSON array of one message; the listener gets one list per event.
        deliver(socket, "updatemessages", new JSONArray("[" + String.format(MESSAGE, 3) + "]"));
        assertEquals(1, updated.get(0).size());
        runTasks();
        assertEquals(3, stored().status);
    }

    @Test
    public void oneSocketErrorReachesTheListenerOnce() throws Exception {
        SocketService service = SocketService.getInstance();
        service.setListener(listener);
        service.connectEnterpriseSocket();
        Field field = SocketService.class.getDeclaredField("enterpriseSocket");
        field.setAccessible(true);
        Socket socket = (Socket) field.get(service);

        // The error payload is a JSON string here, not a JSONObject.
        deliver(socket, "socketerror", "{\"code\":4000010}");
        // Exactly one entry shows the error was not passed on twice.
        assertEquals(1, errorCodes.size());
        assertEquals(4000010, (int) errorCodes.get(0));
    }
}
