/*
 * Exercises two process-level behaviours of FlomApplication under Robolectric: logout, which
 * clears stored user preferences and restarts at the phone-number screen, and
 * foreground/background tracking, which mutes video and sends local broadcasts. Each test's
 * AsyncTask work is routed into a paused executor installed in setUp, so the test decides when
 * that work runs by calling runAll, and shutdownNow in tearDown discards whatever is left.
 * Teardown also wipes the shared preferences object and resets the test database, so nothing one
 * test writes reaches the next.
 */
package com.beldetix.flom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldetix.flom.onboarding.VerifyNumberActivityV2;
import com.beldetix.flom.testing.TestDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class FlomApplicationTest {

    // AsyncTasks (database work) run only when the test says so
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() {
        // The executor is installed before any test code runs, so every AsyncTask the test
        // submits, including logout's, lands in the paused queue instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDown() throws Exception {
        executor.shutdownNow();
        // Preferences are reached through a static accessor and outlive Robolectric's per-test
        // application, so they must be wiped here.
        FlomApplication.getPreferences().clearAll();
        // logout opens the database: each test starts without it
        TestDatabase.reset();
    }

    @Test
    public void logoutClearsTheUserButKeepsAdCountsAndLegalFlag() {
        AppPreferences prefs = FlomApplication.getPreferences();
        prefs.setBoolean("IS_LEGAL_CONFIRMED", true);
        prefs.setBoolean("IS_USER_VERIFIED", true);
        prefs.setString("TOKEN", "token-1");
        prefs.setInt("AD_IMAGES", 1);
        prefs.setInt("AD_VIDEOS", 0);

        // Whatever AsyncTask work logout submits stays queued until runAll drains the executor, so
        // the assertions below see its completed effects.
        FlomApplication.logout();
        executor.runAll();

        assertEquals("", prefs.getString("TOKEN"));
        assertFalse(prefs.getBoolean("IS_USER_VERIFIED"));
        assertTrue(prefs.getBoolean("IS_LEGAL_CONFIRMED"));
        assertEquals(1, prefs.getInt("AD_IMAGES"));
        assertEquals(0, prefs.getInt("AD_VIDEOS"));
        // AD_AUDIO is never written in this test, so this pins the value it reads after logout: 3.
        assertEquals(3, prefs.getInt("AD_AUDIO"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VerifyNumberActivityV2.class.getName(), next.getComponent().getClassName());
        // The flag is checked by masking rather than by equality, so other flags on the intent do
        // not fail the test.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void goingToBackgroundMutesVideoAndEachTripIsBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter("APPLICATION_TO_FOREGROUND");
        filter.addAction("APPLICATION_TO_BACKGROUND");
        // The receiver records actions in arrival order, so the final list check proves that each
        // transition was broadcast once and in sequence.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction());
            }
        }, filter);
        // Starting with mute off means the later true value can only come from the ON_STOP
        // transition.
        FlomApplication.getPreferences().setBoolean("IS_VIDEO_MUTE", false);

        // The process lifecycle is a process-wide singleton whose state outlives each test, so the
        // Application is observed here through a lifecycle of its own, joined the same way.
        LifecycleOwner process = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        LifecycleRegistry lifecycle = (LifecycleRegistry) process.getLifecycle();
        // FlomApplication itself is added as the observer, so the events below reach its own
        // lifecycle callbacks as they would from the process lifecycle.
        lifecycle.addObserver(FlomApplication.getInstance());

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Idling runs anything the transition posted to the main looper, such as a queued local
        // broadcast, before the state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(FlomApplication.isAppForeground());
        assertFalse(FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE"));

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ShadowLooper.idleMainLooper();
        assertFalse(FlomApplication.isAppForeground());
        assertTrue(FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE"));
        assertEquals(Arrays.asList("APPLICATION_TO_FOREGROUND", "APPLICATION_TO_BACKGROUND"), seen);
    }
}
