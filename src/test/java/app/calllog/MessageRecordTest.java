/*
 * Runs MessageRecord's saves and loads under Robolectric with AsyncTask work held on a paused
 * executor, so nothing runs until the test drains it through runTasks. The test saves a message
 * before it has a server id and then saves the server's copy with the same local id. It checks
 * that the two saves merge into one stored row that carries the later server id and status.
 */
package app.calllog;

import static org.junit.Assert.assertEquals;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.testing.TestDatabase;

import java.util.ArrayList;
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
public class MessageRecordTest {

    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        // The executor is swapped in before the reset, so database tasks wait in the queue until
        // runAll. tearDown resets again so that rows do not carry over into the next test.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        TestDatabase.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
        executor.shutdown();
    }

    /**
     * Queued background work runs first and the main looper is idled second, because results
     * posted back to the main thread are only delivered once the looper idles.
     */
    private void runTasks() {
        executor.runAll();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every message built here shares localID "42" and room "room-1", so the local id is the only
     * thing linking the offline save to the server's copy.
     */
    private static Message textMessage(String id, int status) {
        Message m = new Message();
        m._id = id;
        m.localID = "42";
        m.roomID = "room-1";
        m.type = 1;
        m.created = 1000L;
        m.status = status;
        return m;
    }

    @Test
    public void messageSentOfflineIsStoredOnceAndTakesTheServerIdLater() {
        final List<ArrayList<Message>> loaded = new ArrayList<>();
        // Stored before the server answered: no server id yet.
        MessageRecord.saveMessage(textMessage(null, 0), null);
        runTasks();
        // The server's copy carries the same local id.
        MessageRecord.saveMessage(textMessage("srv-1", 1), null);
        runTasks();
        // Each callback delivery is added to loaded. The outer size of 1 shows the callback fired
        // once, and the inner size of 1 shows that no duplicate row was stored.
        MessageRecord.loadMessages("room-1", loaded::add);
        runTasks();

        assertEquals(1, loaded.size());
        assertEquals(1, loaded.get(0).size());
        Message stored = loaded.get(0).get(0);
        assertEquals("srv-1", stored._id);
        assertEquals("42", stored.localID);
        assertEquals(1, stored.status);
    }
}
