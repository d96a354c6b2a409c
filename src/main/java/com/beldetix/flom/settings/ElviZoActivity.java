/*
 * Shows blocked and muted users as two swipeable tabs. Each tab is backed by its own fragment in a
 * ViewPager2 and linked to the tab strip by a TabLayoutMediator. Tab titles are format strings
 * filled with the size of the session user's blocked or muted list. A page change callback is
 * registered in onResume and removed in onPause, and its methods only pass through to the base
 * class.
 */
package com.beldetix.flom.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import app.session.UserSession;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.views.BottomControls;

import java.util.ArrayList;
import java.util.List;

import app.elvizo.BlockedUsersFragment;
import app.elvizo.MutedListFragment;
import app.elvizo.TabFragmentAdapter;

public class ElviZoActivity extends BaseActivity {

    /**
     * Format strings in tab order, blocked first and muted second, filled in onCreate before the
     * mediator is attached.
     */
    private final ArrayList<String> tabTitles = new ArrayList<>();
    private ViewPager2 pager;
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    public static void start(Activity ctx) {
        ctx.startActivity(new Intent(ctx, ElviZoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_and_muted);
        // Keeps the keyboard hidden while this screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        BottomControls bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                super.onBackBottomButton();
                ElviZoActivity.this.finish();
            }
        });
        TabLayout tabLayout = findViewById(R.id.tl_blocked_muted);
        tabTitles.add(getString(R.string.blocked_d));
        tabTitles.add(getString(R.string.muted_d));
        MutedListFragment muted = MutedListFragment.newInstance();
        BlockedUsersFragment blocked = BlockedUsersFragment.newInstance();
        List<Fragment> frags = new ArrayList<>();
        // The fragment order sets the page order, which must match the title order used in
        // setTabTitle.
        frags.add(blocked);
        frags.add(muted);
        FragmentManager fm = getSupportFragmentManager();
        TabFragmentAdapter adapter = new TabFragmentAdapter(fm, getLifecycle(), getActivity(), frags);
        pager = findViewById(R.id.vp_blocked_muted);
        pager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps the other page alive, so both fragments stay
        // built while switching tabs.
        pager.setOffscreenPageLimit(2);
        UserModel user = UserSession.getInstance().getCurrentUser();
        // On attach the mediator calls setTabTitle for each tab, reading the counts from the user
        // object fetched here.
        new TabLayoutMediator(tabLayout, pager, (tab, position) -> setTabTitle(user, tab, position)).attach();

    }

    private void setTabTitle(UserModel user, TabLayout.Tab tab, int position) {
        // Position 0 takes the blocked count; any other position takes the muted count.
        if (position == 0) {
            tab.setText(String.format(tabTitles.get(0), user.blocked.size()));
        } else {
            tab.setText(String.format(tabTitles.get(1), user.muted.size()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pager != null) {
            // Registration follows the visible lifetime: each resume adds the callback once and
            // each pause removes it.
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pager != null) {
            pager.registerOnPageChangeCallback(pageChangeCallback);
        }
    }
}
