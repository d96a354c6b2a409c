/*
 * Shows a chat's shared media, documents and links as three swipeable tabs, with a search action
 * that filters the documents and links lists. onCreate reads the user and room from the launching
 * intent, derives the chat id, wires the views, and then calls setupPager, which builds the three
 * fragments and ties the pager to the tab strip. A page change closes any open search, records the
 * tab in selectedTab and rebuilds the options menu, whose search item is hidden on the media page.
 * Opening and closing search switch the status bar between two theme colors.
 */
package com.beldetix.flom.chat.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.views.BottomControls;

import app.media.fragments.DocumentsFragment;
import app.media.fragments.LinksFragment;
import app.media.fragments.MediaFragment;
import app.ui.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class MediaActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout toolbars;
    private BottomControls bottomControls;
    private MediaActivity.MediaPagerAdapter pagerAdapter;

    private UserModel user;
    private RoomModel room;
    private Menu optionsMenu;
    /**
     * One-based tab code: 1 is media, 2 documents, 3 links. It starts at 1 because page 0, the
     * media page, is shown first.
     */
    private int selectedTab = 1;
    private String chatId;

    /**
     * Returns the list's fragment for the visible page, or null before setupPager has created the
     * adapter.
     */
    private Fragment getCurrentFragment() {
        if (pagerAdapter != null) {
            return pagerAdapter.getItem(viewPager.getCurrentItem());
        }
        return null;
    }

    private void setupPager() {
        // The order here fixes pages 0, 1 and 2, which getPageTitle relies on.
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(MediaFragment.newInstance(user, room, chatId));
        fragments.add(DocumentsFragment.newInstance(chatId));
        fragments.add(LinksFragment.newInstance(chatId));

        pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every page alive from any position, so no fragment
        // is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Search is closed first, and invalidateOptionsMenu then makes onCreateOptionsMenu
                // run again so the search item can be hidden or shown for the new page.
                if (isSearchVisible) {
                    hideSearch();
                }
                selectTabForFragment(pagerAdapter.getItem(position));
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager, which builds the tabs from getPageTitle, so the tabs it
        // works on already exist.
        TextFormatter.INSTANCE.clearTabTooltips(tabLayout);
    }

    /**
     * Maps by fragment class, not position. For example, swiping to page 2 yields the
     * LinksFragment, so selectedTab becomes 3. A null or unmatched fragment leaves selectedTab as
     * it was.
     */
    private void selectTabForFragment(Fragment fragment) {
        if (fragment != null) {
            if (fragment instanceof MediaFragment) {
                selectedTab = 1;
            } else if (fragment instanceof DocumentsFragment) {
                selectedTab = 2;
            } else if (fragment instanceof LinksFragment) {
                selectedTab = 3;
            }
        }
    }

    /**
     * Either model may be null, and onCreate prefers the room's id when both are given. The cast
     * selects the Parcelable overload of putExtra.
     */
    public static void start(Activity activity, UserModel user, RoomModel room) {
        Intent intent = new Intent(activity, MediaActivity.class);
        intent.putExtra("USER", (Parcelable) user);
        intent.putExtra("ROOM", room);
        activity.startActivity(intent);
    }

    @Override
    protected void doSearch(String query) {
        super.doSearch(query);

        // Only the documents and links pages filter their lists. On the media page the query
        // reaches only the base class.
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof DocumentsFragment) {
            ((DocumentsFragment) fragment).filterMessages(query);
        } else if (fragment instanceof LinksFragment) {
            ((LinksFragment) fragment).filterMessages(query);
        }
    }

    /**
     * Must be called only after setupPager, because pagerAdapter is used here without a null
     * check.
     */
    public boolean isCurrentFragment(Fragment fragment) {
        return pagerAdapter.getItem(viewPager.getCurrentItem()).equals(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media);

        setToolbar(R.id.t_toolbar, R.layout.toolbar_back_title);
        setSearchToolbar();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A missing extra yields null, which is passed on to MediaFragment.newInstance. The chat
        // id is the room's, else the user's direct chat's (start passes one of the two).
        user = getIntent().getParcelableExtra("USER");
        room = getIntent().getParcelableExtra("ROOM");
        chatId = room != null ? room.getRoomId() : user != null ? user.getRoomId() : null;

        Spannable title = new SpannableString(getString(R.string.media_toolbar));
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setToolbarTitle(title.toString());

        viewPager = (ViewPager) findViewById(R.id.vp_media);
        tabLayout = (TabLayout) findViewById(R.id.tl_pager_tab_strip);
        toolbars = (RelativeLayout) findViewById(R.id.rl_toolbars);
        bottomControls = (BottomControls) findViewById(R.id.bottom_controls);

        // The bottom back control behaves like the system back action.
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                onBackPressed();
            }
        });

        // Called last because it needs the view references and chatId set above.
        setupPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_action, menu);

        optionsMenu = menu;

        // Hidden on the media page because doSearch filters only documents and links. If the menu
        // is built before the adapter exists, getCurrentFragment is null and the item stays
        // visible.
        if (getCurrentFragment() instanceof MediaFragment) {
            optionsMenu.findItem(R.id.menuSearch).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menuSearch:
                showSearch();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSearchViewCollapsed() {
        super.onSearchViewCollapsed();

        // scroll | enterAlways | snap
        ((AppBarLayout.LayoutParams) toolbars.getLayoutParams()).setScrollFlags(21);

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, resourceId holds the color resource the attribute points to,
        // which getColor then turns into a color value. Closing search uses the default
        // background, and showSearch uses the selected one.
        getTheme().resolveAttribute(R.attr.backgroundDefault, typedValue, true);
        @ColorRes
        int color = typedValue.resourceId;

        setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), color));
    }

    @Override
    protected void showSearch() {
        super.showSearch();

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.backgroundSelected, typedValue, true);
        @ColorRes
        int color = typedValue.resourceId;

        setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), color));
    }

    /**
     * Holds the fixed list built in setupPager, so getItem always returns these same instances
     * instead of creating new fragments.
     */
    private class MediaPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;

        MediaPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the list order from setupPager. Any position past 2 gets an empty
            // title.
            if (position == 0) {
                return MediaActivity.this.getString(R.string.media);
            } else if (position == 1) {
                return MediaActivity.this.getString(R.string.documents);
            } else if (position == 2) {
                return MediaActivity.this.getString(R.string.links);
            }
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
