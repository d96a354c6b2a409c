/*
 * Checks that calls saved through UtilsCalls reach the call log with the expected status, type,
 * duration and missed flag, and that the call history screen shows a one-hour call in hours.
 * Saving and loading finish on other threads, so each test polls with idleUntil, which runs the
 * main looper until a condition holds or ten seconds pass. The saved rows are then read back
 * through CallLogEntry.loadCallLogsForUser, or from the history activity's RecyclerView.
 */
package com.beldetix.flom.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.calllog.CallLogEntry;
import com.beldetix.flom.call.models.CallLogModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.history.HistoryCallsV3Activity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilsCallsTest {

    // The call log is written and read on AsyncTask's pool; its results come back on the main looper.
    private static void idleUntil(BooleanSupplier done) {
        // Ten-second wall-clock budget. If the condition is still false when it runs out, the
        // assert below fails the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling the main looper delivers results that background work posted there. The yield
            // gives pool threads a turn between checks.
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // The condition is checked once more here, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void incomingCallsAreLoggedAndOnlyACanceledOneIsANewMissedCall() {
        UserModel caller = new UserModel();
        caller._id = "caller7";
        caller.name = "Ann";
        // The first argument is true for the canceled call and false for the answered one. The
        // times 1000 and 2000 tell the two rows apart below.
        UtilsCalls.saveIncomingCanceled(true, 1_000L, caller);
        UtilsCalls.saveIncomingSuccessCall(false, 2_000L, caller, 65L);

        List<CallLogModel> logs = new ArrayList<>();
        // One-element array so the lambda can change it. While it is true, no second load is
        // started, because the supplier runs on every turn of the polling loop.
        boolean[] loading = {false};
        idleUntil(() -> {
            // The saves may still be pending, so a load can return zero or one row. It is retried
            // only when fewer than two rows came back and no load is in flight.
            if (logs.size() < 2 && !loading[0]) {
                // Cleared before each reload so rows from an earlier partial load are not counted
                // twice.
                logs.clear();
                loading[0] = true;
                CallLogEntry.loadCallLogsForUser("caller7", loaded -> {
                    logs.addAll(loaded);
                    loading[0] = false;
                });
            }
            return logs.size() == 2 && !loading[0];
        });

        // The test does not rely on load order: the row with timeOfCall 1000 is taken as the
        // canceled call and the other as the answered one.
        CallLogModel missed = logs.get(0).timeOfCall == 1_000L ? logs.get(0) : logs.get(1);
        CallLogModel answered = missed == logs.get(0) ? logs.get(1) : logs.get(0);
        // The id is expected to be the call time as text, so 1000L gives "1000".
        assertEquals("1000", missed._id);
        assertEquals(6, missed.callStatus);
        assertEquals(2, missed.callType);
        assertEquals(0L, missed.callDuration);
        assertTrue(missed.isNewMissedCall);
        assertFalse(missed.isMeInitiator);
        assertEquals(1, answered.callStatus);
        assertEquals(1, answered.callType);
        assertEquals(65L, answered.callDuration);
        assertFalse(answered.isNewMissedCall);
        assertEquals("Ann", answered.targetUser.name);
    }

    @Test
    public void aCallOfExactlyOneHourIsListedAsOneHour() {
        UserModel caller = new UserModel();
        caller._id = "caller8";
        caller.name = "Bola";
        // A duration of 3,600,000 is expected to show as "1h 0m" in the history screen, not as
        // minutes.
        UtilsCalls.saveIncomingSuccessCall(false, 3_000L, caller, 3_600_000L);
        List<CallLogModel> logs = new ArrayList<>();
        idleUntil(() -> {
            // Each polling turn starts a load only while nothing has arrived yet. The callback
            // appends the loaded rows.
            if (logs.isEmpty()) CallLogEntry.loadCallLogsForUser("caller8", logs::addAll);
            return !logs.isEmpty();
        });

        // the user's call history lists it in hours, not as 60m
        HistoryCallsV3Activity history = Robolectric.buildActivity(HistoryCallsV3Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryCallsV3Activity.class).putExtra("user", (java.io.Serializable) caller)).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv);
        idleUntil(() -> {
            // The test window gives the list no size. Measuring and laying it out at 1080x1920
            // makes it create row views once the adapter has data.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            return rows.getChildCount() > 0;
        });
        TextView info = rows.getChildAt(0).findViewById(R.id.info);
        // Expected text: the incoming label from resources, a comma, then the duration "1h 0m".
        assertEquals(history.getString(R.string.incoming) + ", 1h 0m", info.getText().toString());
    }
}
