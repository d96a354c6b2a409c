package com.beldetix.flom.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.calllog.CallLogEntry;
import com.beldetix.flom.call.models.CallLogModel;
import com.beldetix.flom.networking.models.UserModel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilsCallsTest {

    // The call log is written and read on AsyncTask's pool; its results come back on the main looper.
    private static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void incomingCallsAreLoggedAndOnlyACanceledOneIsANewMissedCall() {
        UserModel caller = new UserModel();
        caller._id = "caller7";
        caller.name = "Ann";
        UtilsCalls.saveIncomingCanceled(true, 1_000L, caller);
        UtilsCalls.saveIncomingSuccessCall(false, 2_000L, caller, 65L);

        List<CallLogModel> logs = new ArrayList<>();
        boolean[] loading = {false};
        idleUntil(() -> {
            if (logs.size() < 2 && !loading[0]) {
                logs.clear();
                loading[0] = true;
                CallLogEntry.loadCallLogsForUser("caller7", loaded -> {
                    logs.addAll(loaded);
                    loading[0] = false;
                });
            }
            return logs.size() == 2 && !loading[0];
        });

        CallLogModel missed = logs.get(0).timeOfCall == 1_000L ? logs.get(0) : logs.get(1);
        CallLogModel answered = missed == logs.get(0) ? logs.get(1) : logs.get(0);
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
}
