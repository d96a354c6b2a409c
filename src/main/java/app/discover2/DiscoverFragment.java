/*
 * Hosts the discover screen, which has a category pager with tabs and a search field that shows an
 * overlay search fragment. Typed text goes to the activity-scoped DiscoverViewModel with the
 * current category filter and the last known location. Queries under three characters clear the
 * results instead. Fixes come from the view model's location LiveData and are passed to
 * onLocationChanged, so a query typed before any fix runs once the first fix arrives. Focus on the
 * field switches search mode, which toggles buttons and attaches or releases the search fragment's
 * player. Both view models are set in onViewCreated, and the listeners depend on that.
 */
package app.discover2;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import com.google.android.gms.location.LocationResult;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.home.fragments.DiscoverSearchFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.qrcode.screens.QRCodeMainActivity;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import app.addcontent.AddContentDialog;
import app.chat.DialogHelper;
import app.discover3.DiscoverLegacyPagerAdapter;
import app.discover3.DiscoverPagerAdapter;
import app.player.AppViewModelFactory;
import app.player.DiscoverViewModel;
import app.player.FlomLocationResult;
import app.player.LocationResultStatus;
import app.player.PlayerViewModel;
import app.player.SearchQuery;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.SimpleTextWatcher;
import location.LocationCallback;

public class DiscoverFragment extends BaseDiscoverFragment implements LocationCallback
{
    private EditText searchInput;
    private TextView cancelButton;
    private ImageView clearSearchButton;

    private ImageButton qrButton;
    private ViewPager2 categoriesPager;
    private TabLayout categoriesTabs;
    private ImageButton  addContentButton;
    private FragmentContainerView searchFragmentContainer;

    private DiscoverViewModel discoverViewModel = null;
    private PlayerViewModel playerViewModel = null; // Don't initialize here but in onViewCreated
    /**
     * Category sent with every search query. It is null for the first tab and is otherwise set by
     * setCategoryFilter.
     */
    private Integer categoryFilter = null;
    /**
     * Last fix from the view model. It stays null until one arrives, and while it is null, typed
     * queries wait for onLocationChanged.
     */
    private Location lastLocation;

    /**
     * Emptying the text fires the watcher with length 0, which hides the results container and
     * clears the results. Focus, and so search mode, stays as it is.
     */
    private void clearSearch(View view)
    {
        searchInput.setText(null);
    }

    /**
     * Clearing focus fires the focus listener, which leaves search mode and empties the field.
     */
    private void cancelSearch(View view)
    {
        searchFragmentContainer.setVisibility(View.GONE);
        searchInput.clearFocus();
    }

    /**
     * The title source has to match the adapter chosen in onCreateView, since both branch on the
     * same verification check.
     */
    private void bindTabTitle(TabLayout.Tab tab, int position){
        if(AppUtils.isUserVerified()){
            tab.setText(DiscoverPagerAdapter.TabTitles.getTabTitle(context, position));
        }
        else{
            tab.setText(DiscoverLegacyPagerAdapter.Companion.getTabTitle(context, position));
        }
    }

    /**
     * Done on the keyboard drops focus, and the focus listener then ends search mode. Returning
     * true consumes that action. Other actions return false so default handling still runs.
     */
    private boolean onSearchAction(TextView tv, int actionId, KeyEvent keyEvent)
    {
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            searchInput.clearFocus();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Unverified users get the register dialog instead of the add-content dialog.
     */
    private void onAddContentClick(View view)
    {
        if(AppUtils.isUserVerified())
            AddContentDialog.showAddContentDialog(this.getActivity());
        else
            AppUtils.showRegisterDialog(this.getActivity(), null);
    }

    private void onQrClick(View view){
        QRCodeMainActivity.start(getActivity());
    }

    /**
     * Button callback for the disabled-location dialog. It opens the system location settings
     * screen, then closes the dialog.
     */
    private void openLocationSettings(MaterialDialog dialog, DialogAction action)
    {
        Intent intentLS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intentLS);
        dialog.dismiss();
    }

    private void handleLocationUpdate(FlomLocationResult flomLocationResult){
        // the view model's fix is handed on: a query typed before the first fix runs with it
        if (flomLocationResult.getLocation() != null) onLocationChanged(flomLocationResult.getLocation());
        // This runs after onLocationChanged so that method's first-fix check still sees the old
        // value. A result without a location sets this back to null.
        lastLocation = flomLocationResult.getLocation();

        // Every disabled-service result shows the dialog and stores the flag. The flag is only
        // written here, never read.
        if(flomLocationResult.getLocationResult() == LocationResultStatus.SERVICE_DISABLED){
            DialogHelper.showMessageDialogWithButton(getActivity(), R.string.location_disabled, R.string.location_disabled_desc,
                    R.string.OK, (dialog, action) -> openLocationSettings(dialog, action));
            FlomApplication.getPreferences().setBoolean("NO_LOCATION_DIALOG_SHOWED", true);
        }
    }


    public static DiscoverFragment newInstance()
    {
        return new DiscoverFragment();
    }

    /**
     * Maps a pager position to the category id sent with searches: 0 gives null, 1 gives 1, 2
     * gives 3, 3 gives 4 and 4 gives 5. Any other position leaves the previous value in place.
     */
    private void setCategoryFilter(int position){
        if(position == 0){
            this.categoryFilter = null;
        }
        else if(position == 1){
            this.categoryFilter = 1;
        }
        else if(position == 2){
            this.categoryFilter = 3;
        }
        else if(position == 3){
            this.categoryFilter = 4;
        }
        else if(position == 4){
            this.categoryFilter = 5;
        }
    }

    /**
     * In search mode the clear and cancel buttons show; otherwise the add-content button and, for
     * verified users only, the QR button show. The container must host a DiscoverSearchFragment,
     * as both casts assume, and playerViewModel must already be set by onViewCreated.
     */
    private void setSearchMode(boolean searchMode){
        this.clearSearchButton.setVisibility(searchMode ? View.VISIBLE : View.GONE);
        this.cancelButton.setVisibility(searchMode ? View.VISIBLE : View.GONE);
        this.qrButton.setVisibility(!searchMode && AppUtils.isUserVerified() ? View.VISIBLE : View.GONE);
        this.addContentButton.setVisibility(!searchMode ? View.VISIBLE : View.GONE);

        // Leaving search mode releases the search fragment's player, empties the field, hides the
        // keyboard and pauses the shared player. Entering it only attaches the search fragment's
        // player listener.
        if (!searchMode) {
            DiscoverSearchFragment searchFragment = (DiscoverSearchFragment) searchFragmentContainer.getFragment();
            searchFragment.releasePlayer();
            // This fires the watcher with empty text, which hides the container and clears the
            // results. It does not re-enter search mode, because the length is 0.
            searchInput.setText(null);
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            playerViewModel.pause();
        } else {
            DiscoverSearchFragment searchFragment = (DiscoverSearchFragment) searchFragmentContainer.getFragment();
            searchFragment.addPlayerListener();
        }
    }

    // #############################################################################################
    // LifeCycle functions
    //

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The watcher and focus listener set up here call view models that are only assigned in
     * onViewCreated. They rely on no text or focus change happening before that runs.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        searchInput = view.findViewById(R.id.et_search);
        // Stored in the inherited context field, which bindTabTitle reads.
        context = requireContext();

        clearSearchButton = view.findViewById(R.id.btn_clear_search);
        clearSearchButton.setOnClickListener(this::clearSearch);

        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::cancelSearch);

        categoriesPager = view.findViewById(R.id.vp_discover_categories);
        categoriesTabs = view.findViewById(R.id.tl_discover_categories);
        addContentButton = view.findViewById(R.id.btn_add_content);
        searchFragmentContainer = view.findViewById(R.id.search_fragment_container);

        // Verified users get the full pager adapter and others get the legacy one; bindTabTitle
        // follows the same choice.
        if(AppUtils.isUserVerified()){
            categoriesPager.setAdapter(new DiscoverPagerAdapter(this));
        }
        else{
            categoriesPager.setAdapter(new DiscoverLegacyPagerAdapter(this));
        }

        // set category when user swipes
        categoriesPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setCategoryFilter(position);
            }
        });

        // With autoRefresh false and smoothScroll true, tabs are built when the mediator attaches,
        // and tapping a tab scrolls the pager smoothly.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(categoriesTabs, categoriesPager, false,true,
                (tab, position) -> {
                    bindTabTitle(tab,position);
        });
        tabLayoutMediator.attach();
        // Runs after attach, since the tabs exist only once the mediator has created them.
        TextFormatter.INSTANCE.clearTabTooltips(categoriesTabs);

        // set it for the first time
        setCategoryFilter(categoriesPager.getCurrentItem());

        searchInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                if(charSequence.length() > 0)
                    setSearchMode(true);

                searchFragmentContainer.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
                // Fewer than 3 characters clears the results with a null query. For example, "ab"
                // sends search(null, 0, 0), while "abc" with a known location sends the text, the
                // category filter and the fix's latitude and longitude.
                if(charSequence.length() < 3) {
                    discoverViewModel.search(null, 0, 0);
                } else if (lastLocation != null) {
                    discoverViewModel.search(new SearchQuery(charSequence.toString(), categoryFilter), lastLocation.getLatitude(), lastLocation.getLongitude());
                } else {
                    // There is no location yet. onLocationChanged runs the typed query when the
                    // first fix arrives.
                    discoverViewModel.refresh();
                }
            }
        });
        searchInput.setOnEditorActionListener((tv, actionId, keyEvent) -> onSearchAction(tv, actionId, keyEvent));

        // Focus alone decides search mode: gaining focus enters it and losing focus leaves it.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                setSearchMode(hasFocus);
            }
        });

        addContentButton.setOnClickListener(this::onAddContentClick);
        qrButton = view.findViewById(R.id.btn_qr);
        qrButton.setOnClickListener(this::onQrClick);
        // The QR button is for verified users only, matching setSearchMode, which also keeps it
        // hidden for them.
        if(!AppUtils.isUserVerified()) qrButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Pauses the shared player only when it exists and is playing, so playback stops when the
     * fragment pauses.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if(this.playerViewModel.getPlayer() != null && this.playerViewModel.getPlayer().isPlaying())
            this.playerViewModel.getPlayer().pause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // initialize discoverViewModel as ActivityViewModel
        this.discoverViewModel = new ViewModelProvider(requireActivity(), new AppViewModelFactory(requireActivity().getApplication())).get(DiscoverViewModel.class);
        // Both view models are scoped to the activity, so other fragments in it share these
        // instances and the same player.
        this.playerViewModel = new ViewModelProvider(requireActivity()).get(PlayerViewModel.class);
        // the shared player is built once, before the pages that play in it
        if (playerViewModel.getPlayer() == null) playerViewModel.initPlayer(requireContext());

        // Observed with the view's lifecycle, so updates stop when the view is destroyed. A
        // recreated view receives the latest value again from LiveData.
        discoverViewModel.getLocationResult().observe(getViewLifecycleOwner(), this::handleLocationUpdate);
    }



    /**
     * Geocoding errors and raw location results are ignored here.
     */
    @Override
    public void onGeocodeError(@NotNull IOException e) {}

    @Override
    public void onLocationResult(@NonNull LocationResult locationResult) {}

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Only the first fix reruns the query in the search field, and only one of 3 or more
        // characters. For example, "abc" is rerun and "ab" is not.
        if(this.lastLocation == null && searchInput.getText().length() >= 3) {
            discoverViewModel.search(new SearchQuery(searchInput.getText().toString(), this.categoryFilter), location.getLatitude(), location.getLongitude());
        }
        // A later fix only updates the stored location and does not rerun the query.
        this.lastLocation = location;
    }

    /**
     * Shows the same dialog and sets the same flag as a disabled-service result in
     * handleLocationUpdate, using an inline callback that opens location settings.
     */
    @Override
    public void showLocationDialog() {
        DialogHelper.showMessageDialogWithButton(getActivity(), R.string.location_disabled, R.string.location_disabled_desc, R.string.OK, new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action)
            {
                Intent intentLS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intentLS);
                dialog.dismiss();
            }
        });

        FlomApplication.getPreferences().setBoolean("NO_LOCATION_DIALOG_SHOWED", true);
    }
}
