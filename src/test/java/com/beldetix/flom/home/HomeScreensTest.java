package com.beldetix.flom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.beldetix.flom.messenger.R;

/** Both home screens open on activity_home, each showing its own bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private static void assertNav(Activity home, int shown, int hidden) {
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(shown).getVisibility());
        assertEquals(View.GONE, home.findViewById(hidden).getVisibility());
        assertNotNull(((ViewPager2) home.findViewById(R.id.vp_home_pager)).getAdapter());
    }

    @Test
    public void homeScreensOpenWithTheirNavigation() {
        assertNav(Robolectric.buildActivity(GuestHomeActivity.class).setup().get(), R.id.bottom_guest_nav, R.id.bottom_nav);
        assertNav(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.bottom_nav, R.id.bottom_guest_nav);
    }
}
