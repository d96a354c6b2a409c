/*
 * Hosts the main screen after launch: a four-page ViewPager2 (Discover, Chats, Home,
 * Notifications) driven by a bottom navigation bar and a tab strip. onCreate wires the views and
 * receivers, opens the chat named by a push-notification intent, sends the Firebase push token to
 * the server, offers to resume a saved content draft, and then follows a stored return place or
 * asks for startup permissions. The Chats page reports multi-selection through
 * RecentSelectionListener. Selected recents collect in recentList, which drives the animated
 * actions bar and its mute and pin icons until clearRecents resets both. Page changes update the
 * adapter's selectedIndex, which getCurrentFragment reads, and permission results for location are
 * sent on to the Discover page at index 0.
 */
package com.beldetix.flom.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

import me.leolin.shortcutbadger.ShortcutBadger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.CallActivity;
import com.beldetix.flom.call.NotificationActionReceiver;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.NotificationModel;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.contacts.ContactsService;
import com.beldetix.flom.discover.AddPodcastActivity;
import com.beldetix.flom.discover.AddProductActivity;
import com.beldetix.flom.discover.AddTextStoryActivity;
import com.beldetix.flom.discover.AddVideoActivity;
import com.beldetix.flom.discover.AddVideoStoryActivity;
import com.beldetix.flom.discover.ProductDetailActivity;
import com.beldetix.flom.discover.models.ContentDraft;
import com.beldetix.flom.home.views.LandscapeVideoControlsView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.CheckVersionResponse;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.UserDataModel;
import com.beldetix.flom.networking.post_models.JustPushTokenModel;
import com.beldetix.flom.onboarding.EarnMoneyIntroActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.views.bottom_nav.BottomNavButton;
import com.beldetix.flom.views.bottom_nav.BottomNavLinearView;

import app.calllog.RecentEntity;

import app.chat.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import app.session.StartupRepository;
import app.session.UserSession;

import app.sticker.StickerCacheManager;

import app.discover2.ChatsFragment;
import app.discover2.DiscoverFragment;
import app.discover2.HomeFragment;
import app.discover2.NotificationsFragment;

import app.ui.TextFormatter;

import app.util.AnimationUtils;
import app.util.BankIcons;
import app.util.ChatActions;
import app.util.ConnectivityReceiver;
import app.util.DebugLog;

public class HomeActivity extends BaseHomeActivity implements ChatsFragment.RecentSelectionListener {

    /**
     * Set to false by startHome and to true by startHomeDarkMode before the activity is started.
     * It is static because it must be written before any instance exists. showDarkModeDialog reads
     * it in onCreate and resets it, so each dark-mode request shows the dialog at most once.
     */
    private static boolean darkModeRequested;

    /**
     * Recents selected in the chats list. onRecentAdded fills it, onRecentRemoved shrinks it and
     * clearRecents empties it. Whether it is empty decides if the actions bar is shown and whether
     * Back only clears the selection.
     */
    private final ArrayList<RecentModel> recentList = new ArrayList<>();

    /**
     * Null until setupPager runs, which is why getCurrentFragment checks it.
     */
    private PagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    private BottomNavLinearView bottomNavBar;
    private BottomNavLinearView guestBottomNavBar;

    private BottomNavButton profileNavButton;
    private ViewPager2 viewPager;

    private LinearLayout actionsBar;
    private ImageButton muteButton, pinButton;

    /**
     * Timestamp of the push handled from the launching intent; it stays 0 when there was none.
     * onSaveInstanceState saves it as PUSH_PROCESSED so that a recreated activity can tell it has
     * already opened that push's chat.
     */
    private long pushTimestamp;

    /**
     * Cleared in the first fetchUserDetails callback from onResume, so the funds dialog check runs
     * once per activity instance rather than on every resume.
     */
    private boolean firstResume = true;

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    private final NotificationActionReceiver actionNotificationReceiver = new NotificationActionReceiver();
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * Runs from onCreate only when no RETURN_PLACE redirect applies. Contacts are requested with
     * code 5, or synced at once if already granted. On API 23 and above, ignoring battery
     * optimisations is also requested, with code 15. Results come back through permissionResults
     * and allPermissionGranted, and both of those resync contacts.
     */
    private void requestStartupPermissions() {
        boolean contactsGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

        if (!contactsGranted) {
            requestPermissionsInBase(new String[]{Manifest.permission.READ_CONTACTS}, 5, false);
        } else {
            syncContacts();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean batteryGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) == PackageManager.PERMISSION_GRANTED;

            if (!batteryGranted) {
                requestPermissionsInBase(new String[]{Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS}, 15, false);
            }
        }
    }

    private void showFundsWithoutMerchantDialog() {
        // Once the user has ticked "don't show again", the dialog is never built.
        if (FlomApplication.getPreferences().getBoolean("DONT_SHOW_AGAIN_FUNDS_WITHOUT_MERCHANT_CODE")) {
            return;
        }

        // The session flag decides whether there is anything to tell the user. This method is
        // called from the fetchUserDetails callback in onResume, so the flag has been read after
        // the user details were fetched.
        if (UserSession.getInstance().receivedFundsWithoutMerchantCode) {
            DialogHelper.showTwoButtonDialogWithCheckBox(getActivity(), getString(R.string.funds_without_merchant_desc), getString(R.string.continue_string), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue leads to the earn-money intro screen. The cancel handler does
                    // nothing beyond what the dialog helper does itself.
                    Intent intent = new Intent(HomeActivity.this, EarnMoneyIntroActivity.class);
                    startActivity(intent);
                }
            }, getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, getString(R.string.dont_show_again), false,
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The preference is written on every toggle of the checkbox, so
                            // unticking it before closing the dialog restores the default.
                            FlomApplication.getPreferences().setBoolean("DONT_SHOW_AGAIN_FUNDS_WITHOUT_MERCHANT_CODE", isChecked);
                        }
                    });
        }
    }

    /**
     * Acts only while the Discover page is current, so it must run after selectedIndex has been
     * updated. A stored preference keyed by the permission name, combined with the system no
     * longer offering a rationale, selects the four-argument request overload. Otherwise the
     * three-argument one is used. Both use request code 4, which onRequestPermissionsResult routes
     * to the Discover fragment.
     */
    private void requestLocationPermission() {
        if (getCurrentFragment() instanceof DiscoverFragment) {
            boolean locationGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after the user has chosen not to be asked again. The stored preference is what
            // separates those two cases here.
            boolean hasLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean permissionDenied = FlomApplication.getPreferences().isEnabled(Manifest.permission.ACCESS_FINE_LOCATION);

            if (!locationGranted) {
                if (permissionDenied && !hasLocationRationale) {
                    requestPermissionsInBase(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4, false, true);
                } else {
                    requestPermissionsInBase(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4, false);
                }
            }
        }
    }

    /**
     * Fetches the server's version info and compares both advertised codes with the build's own
     * code. A higher mandatory code wins and shows the required-update dialog. Only when it is not
     * higher is the optional code checked, which shows the update-available dialog.
     */
    private void checkAppVersion() {
        Call<CheckVersionResponse> call = RetrofitServices.getRetrofitV1Service().checkVersion(RequestHeaders.getHeaders(getApplicationContext()));

        call.enqueue(new BaseResponseCallback<CheckVersionResponse>(null, true, true) {
            @Override
            public void onCustomFailed(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                super.onCustomFailed(call, response);
            }

            @Override
            public void onCustomSuccess(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                super.onCustomSuccess(call, response);

                // 130026 is this build's version code
                if (response.isSuccessful() && response.body() != null) {
                    // Example: android_update 130020 and android_update_optional 130030. The first
                    // test fails (130020 is not above 130026), the second passes, and the optional
                    // dialog appears. If both values were 130026 or lower, no dialog would appear.
                    if (response.body().data.update.android_update > 130026) {
                        String message = getResources().getString(R.string.please_update_app) + "\n\n" + getString(R.string.added_changes) + "\n" + response.body().data.update.android_update_text;
                        DialogHelper.showStringDialog(HomeActivity.this, R.string.update_required, message, false);
                    } else if (response.body().data.update.android_update_optional > 130026) {
                        String message = getResources().getString(R.string.please_update_app) + "\n\n" + getString(R.string.added_changes) + response.body().data.update.android_update_text;
                        DialogHelper.showUpdateDialog(HomeActivity.this, R.string.update_available, message);
                    }
                }
            }
        });
    }

    /**
     * Reads the adapter's own fragment list at selectedIndex, not the FragmentManager, so the
     * result is the instance created in setupPager. Returns null before setupPager has run.
     */
    private Fragment getCurrentFragment() {
        if (pagerAdapter != null) {
            return pagerAdapter.fragments.get(pagerAdapter.selectedIndex);
        }
        return null;
    }

    /**
     * An empty MESSAGE_STRING extra is turned into null, so the chat screen sees the same value as
     * when the extra is absent. For a reaction, the reacted message id is passed as well.
     */
    private void openChatFromPushRoom(NotificationModel notificationModel, boolean reaction) {
        String text = getIntent().getStringExtra("MESSAGE_STRING");
        text = TextUtils.isEmpty(text) ? null : text;

        if (reaction) {
            ChatActivity.launchChatForRoom(getActivity(), notificationModel.room.getRoomModelFromThisModel(), null, notificationModel.message.id, true, text);
        } else {
            ChatActivity.launchChatForRoom(getActivity(), notificationModel.room.getRoomModelFromThisModel(), null, null, true, text);
        }

    }

    /**
     * Works like openChatFromPushRoom but for one-to-one chats, choosing which participant the
     * chat is opened with.
     */
    private void openChatFromPushUser(NotificationModel notificationModel, boolean reaction) {
        String text = getIntent().getStringExtra("MESSAGE_STRING");
        text = TextUtils.isEmpty(text) ? null : text;

        // For message type 9 sent by the current user, the chat is opened with the recipient (to),
        // because the sender is the user themself. Every other case opens the chat with the sender
        // (from).
        if (notificationModel.message.type == 9 && notificationModel.from.id.equals(UserSession.getInstance().getCurrentUser()._id)) {
            ChatActivity.launchChatWithUser(getActivity(), notificationModel.to.getUserModelFromThisModel(), null, null, true, text);
        } else if (reaction) {
            ChatActivity.launchChatWithUser(getActivity(), notificationModel.from.getUserModelFromThisModel(), null, notificationModel.message.id, true, text);
        } else {
            ChatActivity.launchChatWithUser(getActivity(), notificationModel.from.getUserModelFromThisModel(), null, null, true, text);
        }

    }

    /**
     * The order of this list fixes the page indexes: 0 Discover, 1 Chats, 2 Home, 3 Notifications.
     * restorePrimaryTab defaults to 1, the tab listener below casts index 1 to ChatsFragment, and
     * both permission handlers treat index 0 as Discover. Reordering the list would break all of
     * these.
     */
    private void setupPager() {
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(DiscoverFragment.newInstance());
        fragments.add(ChatsFragment.newInstance());
        fragments.add(HomeFragment.newInstance());
        fragments.add(NotificationsFragment.newInstance());

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, no page is ever more than three positions from the current one, so a
        // limit of 4 keeps every page attached.
        viewPager.setOffscreenPageLimit(4);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Must come before clearRecents, requestLocationPermission and getCurrentFragment
                // below, since all of them read selectedIndex.
                pagerAdapter.selectedIndex = position;

                bottomNavBar.setCurrentActiveItem(position);

                if (isSearchVisible) {
                    hideSearch();
                }

                // Changing pages drops any chat multi-selection and hides the actions bar.
                clearRecents();

                requestLocationPermission();

                Fragment fragment = getCurrentFragment();

                boolean isDiscoverFragment = fragment instanceof DiscoverFragment;

                // Leaving Discover forces portrait. Discover's own orientation is not set here.
                if (!isDiscoverFragment) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                // Only an APP_THEME value of 1 enters the recoloring branches below. The Home page
                // gets a black bar and status bar with white icons; the other pages get white with
                // the light inactive tint. With any other value, the colors are left unchanged on
                // page change.
                boolean isDarkMode = FlomApplication.getPreferences().getInt("APP_THEME") == 1;

                if (fragment instanceof HomeFragment) {
                    if (isDarkMode) {
                        bottomNavBar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.black));
                        setStatusBarColor(HomeActivity.this, ContextCompat.getColor(getActivity(), R.color.black));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            View decor = getWindow().getDecorView();
                            // Clearing just the light-status-bar bit with AND-NOT keeps the other
                            // system UI flags and switches to light status icons over the black
                            // bar.
                            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }

                        for (int i = 0; i < bottomNavBar.getChildCount(); i++) {
                            BottomNavButton bottomNavItem = (BottomNavButton) bottomNavBar.getChildAt(i);

                            // The bottomNavExpos button is skipped in both branches, so it keeps
                            // its own tint.
                            if (bottomNavItem.getId() != R.id.bottomNavExpos) {
                                bottomNavItem.toggleItem.setTintColor(Color.WHITE);
                                bottomNavItem.refreshIconTint();
                            }
                        }

                    }
                } else {
                    if (isDarkMode) {
                        bottomNavBar.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
                        setStatusBarColor(HomeActivity.this, ContextCompat.getColor(getActivity(), R.color.white));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Unlike the Home branch, this replaces the whole system UI visibility
                            // with only the light-status-bar flag, so any other flags are dropped.
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            getWindow().setStatusBarColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
                        }

                        for (int i = 0; i < bottomNavBar.getChildCount(); i++) {
                            BottomNavButton bottomNavItem = (BottomNavButton) bottomNavBar.getChildAt(i);

                            if (bottomNavItem.getId() != R.id.bottomNavExpos) {
                                bottomNavItem.toggleItem.setTintColor(ContextCompat.getColor(getActivity(), R.color.home_nav_inactive_light));
                                bottomNavItem.refreshIconTint();
                            }
                        }
                    }
                }
            }
        });

        // The arguments are autoRefresh false and smoothScroll true. onTabConfigured sets nothing
        // on the tabs.
        TabLayoutMediator tabMediator = new TabLayoutMediator(tabLayout, viewPager, false, true, (tab, position) -> onTabConfigured(tab, position));
        tabMediator.attach();

        // Called after attach so that it runs on the tabs the mediator has just created.
        TextFormatter.INSTANCE.clearTabTooltips(tabLayout);

        ((TabLayout) findViewById(R.id.tl_pager_tab_strip)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab selection scrolls the Chats page (list index 1) to the top, whatever tab
                // was chosen.
                if ((ChatsFragment) fragments.get(1) != null) {
                    ((ChatsFragment) fragments.get(1)).scrollToTop();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A bottom nav tap only moves the pager. onPageSelected then sets the bar's active item,
        // so both stay in step whichever one the user touched.
        bottomNavBar.setNavigationChangeListener((view, index) -> selectTab(view, index));

        // At this point selectedIndex is still 0, so the current page is Discover. Location is
        // requested before restorePrimaryTab moves the pager.
        requestLocationPermission();
    }

    private static void onTabConfigured(TabLayout.Tab tab, int position) {
    }

    private void selectTab(View view, int key) {
        // Scrolls with animation; the pager callback does the rest.
        viewPager.setCurrentItem(key, true);
    } // end selectTab

    /**
     * Fed by the view model's notification-count LiveData. Only maps holding UNREAD_NOTIFICATIONS
     * are acted on, and a null count becomes 0. A missing PUSH_TYPE is treated as "0", and a type
     * of "1" leaves the profile badge untouched. Any exception, such as a value of another type
     * failing a cast, is swallowed and the badge keeps its old number.
     */
    private void handleUnreadCounts(HashMap hashMap) {
        try {
            if (hashMap.containsKey("UNREAD_NOTIFICATIONS")) {
                Integer unreads = (Integer) hashMap.get("UNREAD_NOTIFICATIONS");
                String pushType = (String) hashMap.get("PUSH_TYPE");
                if (pushType == null) {
                    pushType = "0";
                }
                unreads = (unreads == null) ? 0 : unreads;

                if (!pushType.equals("1")) {
                    profileNavButton.setUnreadNotificationsNumber(unreads);
                }
            }
        } catch (Exception ex) {

        }
    } // end handleUnreadCounts

    private void openDraftEditor(ContentDraft draft, View v) {
        // Content types 1 to 5 each open their own editor in draft mode; any other value does
        // nothing. The same type indexes BankIcons.labels in the draft dialog in onCreate.
        switch (draft.getContentType()) {
            case 1:
                AddVideoActivity.startWithDraft(this);
                break;
            case 2:
                AddVideoStoryActivity.startWithDraft(this);
                break;
            case 3:
                AddPodcastActivity.startFromDraft(this);
                break;
            case 4:
                AddTextStoryActivity.startFromDraft(this);
                break;
            case 5:
                AddProductActivity.launchForDraft(this);
                break;
        }
    }

    /**
     * Handler for the actions bar's deleted button. It finds the Chats page by type rather than by
     * index and asks it to remove the selected recents. The selection is cleared only in the
     * success callback, so after a failure it stays for another try.
     */
    private void forwardRecentsToChats() {
        ChatsFragment frag = null;

        for (int i = 0; i < pagerAdapter.fragments.size(); i++) {
            Fragment baseFrag = pagerAdapter.fragments.get(i);
            if (baseFrag instanceof ChatsFragment) {
                frag = (ChatsFragment) baseFrag;
                break;
            }
        }

        if (frag != null) {
            ((ChatsFragment) frag).removeRecents(recentList, new ChatActions.ActionCallback() {
                @Override
                public void onSuccess() {
                    clearRecents();
                }
            });
        }
    }

    /**
     * Handler for the mute button: it passes the selection to ChatActions.muteChats behind a
     * progress indicator. On success, the stored recents are updated and a local
     * REFRESH_RECENT_FROM_DB broadcast tells listeners to reload from the database before the
     * selection is cleared. On failure, only the progress indicator is removed and the selection
     * is kept.
     */
    private void clearRecentsWithProgress() {
        showProgress();

        ChatActions.muteChats(getActivity(), recentList, new ChatActions.ActionCallback() {
            @Override
            public void onSuccess() {
                hideProgress();

                RecentEntity.updateRecents(recentList, false, (list) -> {
                    onRecentsRefreshed(list);
                });
            }

            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            private void onRecentsRefreshed(ArrayList recents) {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
                clearRecents();
            }

        });
    }

    /**
     * Handler for the pin button, following the same sequence as clearRecentsWithProgress but with
     * ChatActions.pinChats. The selection is cleared only after the refresh broadcast following
     * success.
     */
    private void deleteRecentsWithProgress() {
        showProgress();

        ChatActions.pinChats(getActivity(), recentList, new ChatActions.ActionCallback() {
            @Override
            public void onSuccess() {
                hideProgress();

                RecentEntity.updateRecents(recentList, false, (list) -> {
                    onRecentsRefreshed(list);
                });
            }

            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            private void onRecentsRefreshed(ArrayList recents) {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
                clearRecents();
            }

        });
    }

    private void showActionsBar() {
        actionsBar.setVisibility(View.VISIBLE);
        // Animates the bar between 0 and 50dp over 300 ms. The dp value is converted with the
        // display density, so at density 3.0 the height is 150 px.
        AnimationUtils.animateHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), 0, actionsBar, 300);
    }

    private void hideActionsBar() {
        AnimationUtils.animateHeight(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), actionsBar, 300);

        // The bar is set to GONE 400 ms later, 100 ms after the 300 ms animation has finished, so
        // it is not removed mid-animation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                actionsBar.setVisibility(View.GONE);
            }
        }, 400);
    }

    private void clearRecents() {
        // With nothing selected, the bar is hidden at once without animating, covering calls from
        // page changes when no selection exists.
        if (recentList == null || recentList.size() <= 0) {
            actionsBar.setVisibility(View.GONE);
            return;
        }

        recentList.clear();

        Fragment frag = getCurrentFragment();

        // The Chats page is told to clear its checkmarks only when it is the current page.
        if (frag instanceof ChatsFragment) {
            ((ChatsFragment) frag).clearSelection();
        }

        hideActionsBar();
    }

    private void handlePushIntent(Bundle savedInstanceState) {
        // Stops when there is no PUSH_DATA, or when the activity was relaunched from the recents
        // screen, so an old push intent is not replayed.
        if (getIntent() == null || !getIntent().hasExtra("PUSH_DATA") || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }

        NotificationModel pushData = (NotificationModel) getIntent().getSerializableExtra("PUSH_DATA");

        if (pushData == null) {
            return;
        }

        pushTimestamp = pushData.timestamp;

        long lastPushProcessed = 0;

        // If the saved PUSH_PROCESSED equals this push's timestamp, the chat was already opened
        // before the activity was recreated. Example: a saved value of 1000 with a push timestamp
        // of 1000 skips opening. A push timestamp of 2000 resets the value to 0 and opens the
        // chat.
        if (savedInstanceState != null) {
            lastPushProcessed = savedInstanceState.getLong("PUSH_PROCESSED", 0);
            if (pushData.timestamp != lastPushProcessed) {
                lastPushProcessed = 0;
            }
        }

        boolean isReaction = false;
        if (getIntent().hasExtra("IS_REACTION")) {
            isReaction = getIntent().getBooleanExtra("IS_REACTION", false);
        }

        if (lastPushProcessed == 0) {
            // A room chat takes priority. A push carrying neither room nor from opens nothing.
            if (pushData.room != null) {
                openChatFromPushRoom(pushData, isReaction);
            } else if (pushData.from != null) {
                openChatFromPushUser(pushData, isReaction);
            }
        }

        // Removing the extra means later reads of getIntent() in this instance no longer see the
        // push.
        getIntent().removeExtra("PUSH_DATA");
    }

    /**
     * allPinned and allMuted stay true only if every selected recent is pinned or muted; an empty
     * selection leaves both true. Since && binds tighter than ||, a recent clears allMuted when
     * its user id or its room id is missing from mutedRoomIds. A recent with neither user nor room
     * leaves allMuted unchanged.
     */
    private void updateActionIcons() {
        boolean allPinned = true;
        boolean allMuted = true;
        for (RecentModel recent : recentList) {
            if (!recent.pinned) {
                allPinned = false;
            }

            if (recent.user != null && !UserSession.getInstance().mutedRoomIds.contains(recent.user._id) || recent.room != null && !UserSession.getInstance().mutedRoomIds.contains(recent.room._id)) {
                allMuted = false;
            }
        }

        // Each button switches between two drawables depending on whether the whole selection
        // shares that state.
        if (allPinned) {
            pinButton.setImageResource(2131233536);
        } else {
            pinButton.setImageResource(2131233395);
        }

        if (allMuted) {
            muteButton.setImageResource(2131233534);
        } else {
            muteButton.setImageResource(2131233771);
        }
    }

    private void onControllerVisibilityChanged(int iVisibility) {
        // Mirrors the player's built-in controller visibility onto the custom controls overlay.
        controlsView.setVisibility(iVisibility);
    }

    /**
     * Opens the saved primary tab without animation. On the first run it stores and opens 1, the
     * Chats page in setupPager's order.
     */
    private void restorePrimaryTab() {
        if (FlomApplication.getPreferences().hasKey("PRIMARY_HOME_TAB")) {
            int pos = FlomApplication.getPreferences().getInt("PRIMARY_HOME_TAB");
            viewPager.setCurrentItem(pos, false);
        } else {
            FlomApplication.getPreferences().setInt("PRIMARY_HOME_TAB", 1);
            viewPager.setCurrentItem(1, false);
        }
    }

    private void showDarkModeDialog() {
        // The dialog is only closed by its button. The flag is reset immediately after showing, so
        // recreation of the activity does not show it again.
        if (darkModeRequested) {
            DialogHelper.showMessageDialogWithButton(getActivity(), R.string.flom, R.string.description_dark_mode, R.string.close, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });

            darkModeRequested = false;
        }
    }

    private void clearFeedbackDialogFlag() {
        // Any pending SHOW_FEEDBACK_DIALOG flag is reset whenever this activity is created.
        if (FlomApplication.getPreferences().getBoolean("SHOW_FEEDBACK_DIALOG")) {
            FlomApplication.getPreferences().setBoolean("SHOW_FEEDBACK_DIALOG", false);
        }
    }

    public static void startHome(final Activity activity) {
        // Resetting the static flag keeps a dark-mode request left over from an earlier start from
        // showing its dialog.
        darkModeRequested = false;

        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    public static void startHomeDarkMode(final Activity activity) {
        darkModeRequested = true;

        // APP_THEME is written before the activity starts, so the new activity's code reads the
        // updated value.
        FlomApplication.getPreferences().setInt("APP_THEME", 2);
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // The contacts service is restarted only when contacts access is already granted.
        // requestStartupPermissions handles asking for it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactsService.restartService(getActivity());
        }

        StartupRepository.refreshContacts();

        checkAppVersion();

        clearFeedbackDialogFlag();

        showDarkModeDialog();

        bottomNavBar = findViewById(R.id.bottom_nav);
        bottomNavBar.setVisibility(View.VISIBLE);

        guestBottomNavBar = findViewById(R.id.bottom_guest_nav);
        guestBottomNavBar.setVisibility(View.GONE);

        viewPager = findViewById(R.id.vp_home_pager);

        tabLayout = findViewById(R.id.tl_pager_tab_strip);

        playerView = findViewById(R.id.video_view);
        // The player's controller visibility is forwarded to the custom controls view via
        // onControllerVisibilityChanged.
        playerView.setControllerVisibilityListener((StyledPlayerView.ControllerVisibilityListener) iVisibility -> onControllerVisibilityChanged(iVisibility));

        controlsView = findViewById(R.id.player_controls);
        controlsView.setFullscreenListener(new LandscapeVideoControlsView.FullscreenListener() {
            @Override
            public void onPurchaseRequested() {
            }

            @Override
            public void onFavoriteChanged() {
            }

            @Override
            public void onFullscreenClicked() {
                // The fullscreen button inside these controls leaves fullscreen. The other
                // callbacks do nothing on this screen.
                exitFullscreen();
            }

            @Override
            public void onSubscribeChanged() {
            }
        });

        this.coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Must be assigned before the LiveData observer below, because handleUnreadCounts writes
        // to this button.
        profileNavButton = findViewById(R.id.bottomNavProfile);

        actionsBar = findViewById(R.id.actions_bar);
        muteButton = findViewById(R.id.actions_bar_mute);
        pinButton = findViewById(R.id.actions_bar_pin);

        findViewById(R.id.actions_bar_cancel).setOnClickListener((v) -> {
            clearRecents();
        });

        findViewById(R.id.actions_bar_deleted).setOnClickListener((v) -> {
            forwardRecentsToChats();
        });

        muteButton.setOnClickListener((v) -> {
            clearRecentsWithProgress();
        });

        pinButton.setOnClickListener((v) -> {
            deleteRecentsWithProgress();
        });

        // Runs before the pager exists; opening a chat from a push needs only the intent and the
        // saved state.
        handlePushIntent(savedInstanceState);

        // Registration failures are only logged. onDestroy separately tolerates unregistering a
        // receiver that was never registered.
        try {
            this.registerReceiver(this.connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            this.registerReceiver(actionNotificationReceiver,
                    new IntentFilter("com.beldetix.flom.messenger.NOTIFICATION_ACTION"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to this activity's lifecycle, so updates stop after it is destroyed.
        playerViewModel.getNotificationCountsLiveData().observe(this, (map) -> {
            handleUnreadCounts(map);
        });

        // setupPager must come before restorePrimaryTab and the GO_TO_DISCOVER and PRODUCT_DETAIL
        // branches, which all use viewPager's adapter.
        setupPager();

        restorePrimaryTab();

        if (getIntent().getExtras() != null) {
            // Overrides the restored tab with the Discover page, index 0.
            boolean fromSplash = getIntent().getBooleanExtra("GO_TO_DISCOVER", false);

            if (fromSplash) {
                viewPager.setCurrentItem(0);
                pagerAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Send the push token to the server
         */

        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure, a Crashlytics log line is written including the stored
                        // PHONE_NUMBER preference, and nothing is sent to the server.
                        if (!task.isSuccessful()) {
                            String phone = FlomApplication.getPreferences().getString("PHONE_NUMBER");
                            FirebaseCrashlytics.getInstance().log("Error while getting token for phone number: " + phone);
                            return;
                        }

                        String token = task.getResult();
                        JustPushTokenModel postModel = new JustPushTokenModel(token);
                        RetrofitServices.getRetrofitV1Service().savePushToken(postModel, RequestHeaders.getHeaders(getApplicationContext())).enqueue(new BaseResponseCallback<JustBaseModel>(null, true, true) {
                            @Override
                            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomSuccess(call, response);
                                // The token is stored locally only when the server accepted it.
                                // Any unsuccessful or failed call resets the stored token to
                                // empty.
                                if (response.isSuccessful() && response.body() != null) {
                                    FlomApplication.getPreferences().setPushToken(token);
                                    DebugLog.logDebug("Push token SAVED TO SERVER");
                                } else {
                                    FlomApplication.getPreferences().setPushToken("");
                                }
                            }

                            @Override
                            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomFailed(call, response);
                                FlomApplication.getPreferences().setPushToken("");
                            }
                        });

                    }
                });

        // Both the key's presence and its true value are required. Continue opens the matching
        // editor through openDraftEditor; Discard removes the saved draft.
        if (FlomApplication.getPreferences().hasKey("HAS_CONTENT_DRAFT") && FlomApplication.getPreferences().getBoolean("HAS_CONTENT_DRAFT")) {
            // Show dialog and ask to resume draft or clear draft
            ContentDraft draft = FlomApplication.getPreferences().getContentDraft();
            if (draft != null) {
                DialogHelper.showNegativeRedDialog(this, String.format(getString(R.string.you_have_unpublished_s_resume_edit), BankIcons.labels[draft.getContentType()]), getString(R.string.continue_string), v -> openDraftEditor(draft, v), getString(R.string.discard), v -> {
                    FlomApplication.getPreferences().clearContentDraft();
                });
            }
        }


        // USER_DETAIL fetches the stored user and opens the profile using the id from the
        // response. PRODUCT_DETAIL switches to Discover and opens the stored product. Any other
        // value asks for startup permissions, so permissions are not requested on a redirected
        // start.
        String returnPlace = FlomApplication.getPreferences().getString("RETURN_PLACE");

        switch (returnPlace) {
            case "USER_DETAIL":

                String userDetailId = FlomApplication.getPreferences().getString("USER_DETAIL_ID");

                Call<UserDataModel> userDetailCall = RetrofitServices.getRetrofitV1Service().getUserDetail(userDetailId, RequestHeaders.getHeaders(getActivity()));
                userDetailCall.enqueue(new BaseResponseCallback<UserDataModel>(getActivity(), true, false) {
                    @Override
                    public void onCustomSuccess(Call<UserDataModel> call, Response<UserDataModel> response) {
                        super.onCustomSuccess(call, response);
                        // The profile is opened only when a body arrived. A failure goes no
                        // further than the base callback.
                        if (response.body() != null) {
                            UserProfileActivity.start(HomeActivity.this, response.body().data.user._id, 0, false);
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<UserDataModel> call, Response<UserDataModel> response) {
                        super.onCustomFailed(call, response);
                    }
                });

                break;
            case "PRODUCT_DETAIL":
                viewPager.setCurrentItem(0);
                pagerAdapter.notifyDataSetChanged();

                String prodId = FlomApplication.getPreferences().getString("PRODUCT_DETAIL_ID");
                ProductDetailActivity.startWithId(this, prodId);
                break;

            default:
                this.requestStartupPermissions();
                break;
        }

        // Clearing RETURN_PLACE makes each redirect happen once.
        FlomApplication.getPreferences().setString("RETURN_PLACE", "");

        StickerCacheManager.checkForDefaultSets(getActivity());
    } // end onCreate

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is the case when registration in onCreate failed.
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(actionNotificationReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        super.onDestroy();
    } // end onDestroy

    @Override
    protected void onPause() {
        // requireNonNull makes a missing adapter fail here with a clear exception rather than on
        // the cast below.
        RecyclerView.Adapter adapter = viewPager.getAdapter();
        Objects.requireNonNull(adapter);

        for (Fragment fragment : ((PagerAdapter) adapter).fragments) {
            // The Home page's playing item is paused before the activity pauses.
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).pauseCurrentPage();
            }
        }

        super.onPause();
    } // end onPause

    public void setUnreadBadge(long value) {
        // The number is clamped for display: 0 becomes "", 150 becomes "99+", and 42 becomes "42".
        // The text is stored on the adapter.
        if (value < 1) {
            pagerAdapter.setBadgeText("");
        } else if (value > 99) {
            pagerAdapter.setBadgeText("99+");
        } else {
            pagerAdapter.setBadgeText(String.valueOf(value));
        }
    } // end setUnreadBadge

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 4:
                // Request code 4 is the one requestLocationPermission uses. The result is
                // forwarded to index 0, the Discover page, so this depends on the order set in
                // setupPager.
                Fragment discoverFragment = getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(0));
                if (discoverFragment == null) {
                    discoverFragment = pagerAdapter.fragments.get(0);
                }

                discoverFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

                break;
        }
    } // end onRequestPermissionsResult

    @Override
    protected void onResume() {
        super.onResume();

        // User details are refreshed on every resume, but the callback shows the funds dialog only
        // on the first one.
        playerViewModel.fetchUserDetails(new UserSession.SessionCallback() {
            @Override
            public void callback() {
                if (firstResume) {
                    firstResume = false;
                    showFundsWithoutMerchantDialog();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The saved value is 0 when the activity was not opened from a push. handlePushIntent
            // compares it with the next push's timestamp.
            outState.putLong("PUSH_PROCESSED", pushTimestamp);
        } catch (Exception e) {

        }
    } // end onSaveInstanceState

    @Override
    protected void allPermissionGranted(int requestCode) {
        super.allPermissionGranted(requestCode);
        // Contacts are synced for every request code, including location (4) and battery (15).
        syncContacts();
    }

    @Override
    protected void permissionResults(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.permissionResults(requestCode, permissions, grantResults);

        // Each check reads the current permission state rather than grantResults, so it runs
        // whichever request produced this callback.
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
            syncContacts();
        }

        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Index 0 is Discover by setupPager's order. The view model is refreshed afterwards so
            // location-dependent content reloads.
            Fragment discoverFragment = pagerAdapter.fragments.get(0);
            discoverFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            playerViewModel.refresh();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) == PackageManager.PERMISSION_DENIED)) {
                DialogHelper.showCloseDialog(this, R.string.battery_optimization_denied_title, R.string.battery_optimization_denied_title);
            }
        }
    }

    /**
     * Refreshes both the contacts manager and the startup repository's contacts. It is used at
     * startup and after permission results.
     */
    private void syncContacts() {
        ContactsManager.getInstance().refreshContacts(getActivity());
        StartupRepository.refreshContacts();
    }

    public boolean isCurrentFragment(Fragment fragment) {
        // Compares against the adapter list entry at selectedIndex, the same instance
        // createFragment hands to the pager.
        return getCurrentFragment().equals(fragment);
    }

    // region RecentSelectionListener

    @Override
    public void onRecentClicked(RecentModel recent) {
        // A recent with no room, group or user has nothing to open, so the badge is left alone as
        // well.
        if (recent.room == null && recent.group == null && recent.user == null) {
            return;
        }

        int badgeNums = FlomApplication.getPreferences().getInt("BADGE_NUMBERS");

        int unreadCount = recent.unreadCount;

        // The stored launcher badge is reduced by this chat's unread count and never goes below
        // zero. Example: a badge of 10 with 3 unread gives 7; a badge of 5 with 8 unread gives 0.
        if (badgeNums - unreadCount < 0) {
            badgeNums = 0;
        } else {
            badgeNums = badgeNums - unreadCount;
        }

        FlomApplication.getPreferences().setInt("BADGE_NUMBERS", badgeNums);
        // ShortcutBadger applies the same count to the launcher icon, keeping it equal to the
        // stored preference.
        ShortcutBadger.applyCount(FlomApplication.getAppContext(), badgeNums);

        if (recent.user != null && recent.contact != null) {
            // The saved contact's display name replaces the server-side user name before the chat
            // opens.
            recent.user.name = recent.contact.displayName;
        }

        if (recent.chatType == 3) {
            ChatActivity.launchChatFromRecent(getActivity(), recent, null, null, false);
        } else if (recent.recentType == 2) {
            ChatActivity.launchChatFromRecent(getActivity(), recent, null, null, false);
        } else if (recent.recentType == 3) {
            ChatActivity.launchChatFromRecent(getActivity(), recent, null, null, false);
        } else {
            ChatActivity.launchChatFromRecent(getActivity(), recent, null, null, false);
        }

        // After the chat is opened, the recent is updated in local storage.
        RecentEntity.setRecentShow(recent, 0, null);

        if (isSearchVisible) {
            hideSearch();
        }
    } // end onRecentClicked

    @Override
    public void onRecentRemoved(RecentModel recent) {
        // ArrayList.remove drops the first equal entry. The icons are recomputed for the remaining
        // selection.
        recentList.remove(recent);
        updateActionIcons();

        if (recentList.size() == 0) {
            // hideActionsBar is used here rather than clearRecents because the list is already
            // empty and the Chats page is the one removing its own selection.
            hideActionsBar();
        }
    }

    @Override
    protected void onApplicationResumed() {
        super.onApplicationResumed();

        // Returning to the app during a call brings the call screen back.
        if (UserSession.getInstance().inCall) {
            startActivity(new Intent(this, CallActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // While recents are selected, Back clears the selection instead of leaving the screen.
        if (recentList != null && recentList.size() > 0) {
            clearRecents();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRecentAdded(RecentModel recent) {
        // The bar is shown only for the first selection. The size is checked before the add, so
        // later additions just recompute the icons.
        if (recentList.size() == 0) {
            showActionsBar();
        }

        recentList.add(recent);
        updateActionIcons();
    }

    // endregion RecentSelectionListener

    // region PagerAdapter

    private static class PagerAdapter extends FragmentStateAdapter {
        /**
         * The same list built in setupPager. createFragment returns these instances, so callers
         * that index it get the fragments the pager shows, unless the FragmentManager restored
         * others.
         */
        private final List<Fragment> fragments;
        private String badgeText = "";
        /**
         * Written by onPageSelected and starts at 0, matching the pager's initial page before
         * restorePrimaryTab.
         */
        private int selectedIndex = 0;

        PagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<Fragment> fragments) {
            super(fragmentManager, lifecycle);
            this.fragments = fragments;
        }

        /**
         * The badge text is only stored when it changes.
         */
        public void setBadgeText(String badgeText) {
            if (!this.badgeText.equals(badgeText)) {
                this.badgeText = badgeText;
            }
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the pre-built instance for the position rather than creating a new fragment.
            return fragments.get(position);
        }

    }

    // endregion PagerAdapter
}
