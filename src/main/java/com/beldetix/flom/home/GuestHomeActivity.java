/*
 * Home screen for guest sessions: a two-page pager (discover and chats) driven by the guest bottom
 * navigation bar, with the regular bottom bar hidden. onCreate clears the verified flag, refreshes
 * contacts, asks the server about app updates, registers the connectivity and notification
 * receivers (unregistered in onDestroy) and builds the pager. The pager and the guest bottom bar
 * keep each other in sync: swiping sets the active nav item, and tapping a nav item sets the page.
 * Permission callbacks reload contacts once contact access is granted and pass location results to
 * the first page's fragment.
 */
package com.beldetix.flom.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.NotificationActionReceiver;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.contacts.ContactsService;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.CheckVersionResponse;
import com.beldetix.flom.views.bottom_nav.BottomNavLinearView;

import app.chat.DialogHelper;
import app.discover2.ChatsFragment;
import app.discover2.DiscoverFragment;
import app.session.StartupRepository;
import app.session.UserSession;
import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ConnectivityReceiver;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

public class GuestHomeActivity extends FullscreenVideoActivity {

    private BottomNavLinearView bottomNav, bottomGuestNav;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private HomePagerAdapter pagerAdapter;
    /**
     * Created with the activity, so the same instances registered in onCreate can be unregistered
     * in onDestroy.
     */
    private final NotificationActionReceiver notificationReceiver = new NotificationActionReceiver();
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    private RelativeLayout toolbarsLayout;

    private void checkAppVersion() {
        Call<CheckVersionResponse> apiCall = RetrofitServices.getRetrofitV1Service().checkVersion(RequestHeaders.getHeaders(getApplicationContext()));
        apiCall.enqueue(new BaseResponseCallback<CheckVersionResponse>(null, true, true) {
            @Override
            public void onCustomFailed(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                super.onCustomFailed(call, response);
            }

            @Override
            public void onCustomSuccess(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                super.onCustomSuccess(call, response);
                // 130026 is the version code of this build
                if (response.isSuccessful() && response.body() != null) {
                    // The forced threshold is checked first. With android_update 130030 the
                    // update-required dialog shows and the optional value is never looked at. Only
                    // when android_update is 130026 or lower is android_update_optional compared,
                    // and a value above the build code then offers the update-available dialog.
                    if (response.body().data.update.android_update > 130026) {
                        // The message is the update prompt, a blank line, the changes heading,
                        // then the change text sent by the server.
                        String message  = getResources().getString(R.string.please_update_app) + "\n\n"
                                + getString(R.string.added_changes) + "\n"
                                + response.body().data.update.android_update_text;
                        DialogHelper.showStringDialog(GuestHomeActivity.this, R.string.update_required, message, false);
                    } else if (response.body().data.update.android_update_optional > 130026) {
                        String message = getResources().getString(R.string.please_update_app) + "\n\n"
                                + getString(R.string.added_changes) + "\n"
                                + response.body().data.update.android_update_text;
                        DialogHelper.showUpdateDialog(GuestHomeActivity.this, R.string.update_available, message);
                    }
                }
            }
        });
    }

    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DiscoverFragment.newInstance());
        fragments.add(ChatsFragment.newInstance());
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the bottom bar in step with swipes; position 0 is discover and 1 is chats,
                // matching the list order.
                bottomGuestNav.setCurrentActiveItem(position);
            }
        });
        // The arguments are autoRefresh false and smoothScroll true. The tab callback leaves each
        // tab as the mediator creates it.
        new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager, false, true, (tab, position) -> {
            onTabConfigured(tab, position);
        }).attach();
        bottomGuestNav.setNavigationChangeListener((view, position) -> onNavigationItemChanged(view, position));
    }

    private static void onTabConfigured(TabLayout.Tab tab, int position) {

    }

    private void onNavigationItemChanged(View view, int position) {
        // An animated page change; it triggers onPageSelected, which sets the same nav item again.
        viewPager.setCurrentItem(position, true);
    }

    private void initContacts() {
        ContactsManager.getInstance().refreshContacts(getActivity());
        StartupRepository.refreshContacts();
    }

    @Override
    protected void allPermissionGranted(int requestCode) {
        super.allPermissionGranted(requestCode);
        initContacts();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touching outside the focused text field clears its focus and hides the keyboard
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect r = new Rect();
                // The global visible rect and the raw touch coordinates are both in screen
                // coordinates, so the hit test holds wherever the field sits in the layout.
                view.getGlobalVisibleRect(r);
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                if (!r.contains(rawX, rawY)) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }

        // The event is always passed on, so the tap still reaches the view under the finger.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Guest mode resets the verified flag in preferences each time this screen is created.
        FlomApplication.getPreferences().setBoolean("IS_USER_VERIFIED", false);
        initContacts();
        // The contacts service restarts here only if contact access is already granted. Otherwise
        // it is started from onRequestPermissionsResult for request code 5.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactsService.restartService(getActivity());
        }

        checkAppVersion();

        bottomNav = findViewById(R.id.bottom_nav);
        bottomNav.setVisibility(View.GONE);

        bottomGuestNav = findViewById(R.id.bottom_guest_nav);
        bottomGuestNav.setVisibility(View.VISIBLE);

        viewPager = findViewById(R.id.vp_home_pager);
        tabLayout = findViewById(R.id.tl_pager_tab_strip);
        toolbarsLayout = findViewById(R.id.rlToolbars);

        // Registration errors are swallowed, and onDestroy in turn catches
        // IllegalArgumentException when unregistering.
        try {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerReceiver(notificationReceiver, new IntentFilter("com.beldetix.flom.messenger.NOTIFICATION_ACTION"));
        } catch (Exception e) {
            //ignore
        }

        UserSession.getInstance().refreshUserDetail(getActivity());

        // Must run after the findViewById calls above, because setupViewPager uses viewPager,
        // tabLayout and bottomGuestNav.
        setupViewPager();
        AppUtils.setupActivity(this, null);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_chats, menu);
        // Menu icons are enabled through AppCompat's MenuBuilder, a restricted API, hence the lint
        // suppression on this method.
        if(menu instanceof androidx.appcompat.view.menu.MenuBuilder){
            ((androidx.appcompat.view.menu.MenuBuilder)menu).setOptionalIconsVisible(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException ignore) { }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only for request code 5 and only when contact access is now granted; the progress
        // indicator shows while the contacts service restarts.
        if(requestCode == 5
                && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            showProgress();
            ContactsService.restartService(getActivity());
        }
    }

    @Override
    protected void onSearchViewCollapsed() {
        super.onSearchViewCollapsed();
        // Reverses the search layout: the tabs slide back, the toolbar regains the scroll,
        // enter-always and snap flags, and the status bar takes the theme's background color.
        AnimationUtils.slideDown(tabLayout);
        ((AppBarLayout.LayoutParams) toolbarsLayout.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        isSearchVisible = false;
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.backgroundDefault, typedValue, true);
        // Because resourceId is used, backgroundDefault must point to a color resource. A literal
        // color value leaves resourceId at 0, which getColor cannot resolve.
        int color = typedValue.resourceId;
        setStatusBarColor(getActivity(), androidx.core.content.ContextCompat.getColor(getActivity(), color));
    }

    @Override
    protected void permissionResults(int requestCode, String permissions[], int[] grantResults) {
        super.permissionResults(requestCode, permissions, grantResults);
        if(androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            initContacts();
        }
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // FragmentStateAdapter tags its fragments "f" plus the item id, and with the default
            // ids the first page is "f0". If the manager holds no such fragment yet, the instance
            // from the adapter's list is used instead.
            Fragment page = getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(0));
            if (page == null) {
                page = pagerAdapter.fragments.get(0);
            }
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Serves a fixed, pre-built fragment list in which each position is the list index.
     */
    private static class HomePagerAdapter extends FragmentStateAdapter {

        private final List<Fragment> fragments;

        HomePagerAdapter(@NonNull FragmentManager fm, @NonNull androidx.lifecycle.Lifecycle lifecycle, List<Fragment> fragments) {
            super(fm, lifecycle);
            this.fragments = fragments;
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the stored instance rather than a new one, so permissionResults reaches the
            // same object the list holds.
            return fragments.get(position);
        }
    }
}
