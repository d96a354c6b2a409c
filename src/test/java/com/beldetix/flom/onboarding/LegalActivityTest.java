/*
 * Clicks agree on LegalActivity and checks that it stores IS_LEGAL_CONFIRMED. It then opens
 * GuestHomeActivity for an unverified user and HomeActivity for a verified one, and the theme
 * follows the same split.
 */
package com.beldetix.flom.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.home.GuestHomeActivity;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class LegalActivityTest {

    /**
     * Clicks agree and returns the class of the activity Robolectric recorded as started next,
     * taking it off the record so a later call sees only the next start.
     */
    private String agree(LegalActivity activity) {
        activity.findViewById(R.id.btn_agree_and_continue).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreeStoresConfirmationAndOpensGuestHomeOrDarkHome() {
        // The preferences object outlives a test, so earlier tests' flags are reset here.
        FlomApplication.getPreferences().setBoolean("IS_USER_VERIFIED", false);
        // With APP_THEME set to 1, the guest path leaves isDarkTheme false and the verified path
        // makes it true.
        FlomApplication.getPreferences().setInt("APP_THEME", 1);
        LegalActivity activity = Robolectric.buildActivity(LegalActivity.class).setup().get();

        assertEquals(GuestHomeActivity.class.getName(), agree(activity));
        assertTrue(FlomApplication.getPreferences().getBoolean("IS_LEGAL_CONFIRMED"));
        assertFalse(FlomApplication.isDarkTheme());

        // The same activity is reused: only the verified flag changes before the second click.
        FlomApplication.getPreferences().setBoolean("IS_USER_VERIFIED", true);
        assertEquals(HomeActivity.class.getName(), agree(activity));
        assertTrue(FlomApplication.isDarkTheme());
    }
}
