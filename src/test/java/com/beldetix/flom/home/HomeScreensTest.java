/*
 * Opens GuestHomeActivity and HomeActivity. For each, it checks that its own bottom navigation is
 * visible and the other is gone, that the navigation has one child per pager page, and that its
 * last child turns the pager to the last page. It also checks that NewCallActivity stays open when
 * a search is typed and cleared right after creation.
 */
package com.beldetix.flom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager2.widget.ViewPager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.beldetix.flom.messenger.R;

/** Both home screens open on activity_home, each showing its own bottom navigation, one button a page. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * shown and hidden are view ids. Idling first lets the setup's posted work settle the
     * visibilities.
     */
    private static void assertNav(Activity home, int shown, int hidden) {
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(shown).getVisibility());
        assertEquals(View.GONE, home.findViewById(hidden).getVisibility());
        // the last button of the shown navigation turns the pager to its last page
        ViewPager2 pager = home.findViewById(R.id.vp_home_pager);
        ViewGroup nav = home.findViewById(shown);
        assertEquals(pager.getAdapter().getItemCount(), nav.getChildCount());
        // Clicks the last child, then idles so the page change has happened before it is checked.
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(nav.getChildCount() - 1, pager.getCurrentItem());
    }

    @Test
    public void homeScreensOpenWithTheirNavigation() {
        assertNav(Robolectric.buildActivity(GuestHomeActivity.class).setup().get(), R.id.bottom_guest_nav, R.id.bottom_nav);
        assertNav(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.bottom_nav, R.id.bottom_guest_nav);
    }

    @Test
    public void newCallSearchTypedBeforeTheFavoritesLoadKeepsTheScreenOpen() {
        // Only create runs, so the later lifecycle steps have not happened when the searches are
        // typed.
        NewCallActivity newCall = Robolectric.buildActivity(NewCallActivity.class).create().get();
        newCall.doSearch("an");
        // An empty search right after a non-empty one.
        newCall.doSearch("");
        ShadowLooper.idleMainLooper();
        assertFalse(newCall.isFinishing());
    }
}
