package com.beldetix.flom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.beldetix.flom.home.GuestHomeActivity;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.onboarding.EnterDateOfBirthActivity;
import com.beldetix.flom.onboarding.LegalActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private String route() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheFirstStepNotDone() {
        assertEquals(LegalActivity.class.getName(), route());
        FlomApplication.getPreferences().setBoolean("IS_LEGAL_CONFIRMED", true);
        assertEquals(GuestHomeActivity.class.getName(), route());
        FlomApplication.getPreferences().setBoolean("IS_USER_VERIFIED", true);
        assertEquals(EnterDateOfBirthActivity.class.getName(), route());
        FlomApplication.getPreferences().setBoolean("ON_BOARDING_DONE", true);
        assertEquals(HomeActivity.class.getName(), route());
    }
}
