/*
 * Lets the user pick a place on a Google map and returns its address, or shows a given point when
 * editing is turned off. onCreate wires the views and reads the optional LATLNG extra, and
 * onResume attaches a map fragment after a delay. onMapReady then builds the prediction adapter
 * and either pins the given point or follows the device through LocationFinder callbacks. Typing
 * asks Places for address predictions, the IME search action geocodes the text, and map taps move
 * a marker; all of these write the shared selectedLatLng. The OK button reverse-geocodes the
 * chosen point on a background thread and finishes with ADDRESS and LATLNG extras.
 */
package com.beldetix.flom.chat;

import android.annotation.SuppressLint;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

import location.LocationCallback;
import location.LocationFinder;

import app.chat.DialogHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.chat.adapter.LocationAdapter;

public class LocationActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady, so code that draws on the map expects onMapReady to have run.
     */
    GoogleMap map;
    private final int           DEFAULT_ZOOM = 15;
    private LocationFinder       geocoder;
    Marker       locationTask;
    private LatLng              selectedLatLng;
    private boolean             hasInitialLocation;
    /**
     * True while the selection tracks the device; onLocationResult only overwrites selectedLatLng
     * while this is set, and taps or a shown selection clear it.
     */
    private boolean             followLocation         = true;
    /**
     * Read from the ENABLE_LOCATION_CHANGE extra and kept true when there is no LATLNG extra;
     * false hides the search and buttons and leaves the map without tap listeners.
     */
    private boolean             enableLocationChange   = true;
    private ImageView           myLocationButton;
    private View                mapFragmentView;
    /**
     * Carries the delayed fragment attach from onResume; onPause removes any post still pending.
     */
    private final Handler       mapHandler = new Handler();

    private PlacesClient                placesClient;
    private RecyclerView                predictionsRecycler;
    /**
     * One token, created with the activity, is sent with every autocomplete request this instance
     * makes.
     */
    final AutocompleteSessionToken      sessionToken  = AutocompleteSessionToken.newInstance();
    private LocationAdapter predictionAdapter;
    /**
     * The adapter receives this same list object, so clearing or refilling it here and calling
     * notifyDataSetChanged changes what the recycler shows.
     */
    private List<String>                predictions;
    private EditText                    searchEditText;
    private InputMethodManager          inputMethodManager;

    /**
     * LocationFinder reports fixes, batched updates, disabled location and geocoder failures
     * through these methods.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationChanged(Location location) {
            // A single non-null fix, such as the answer to requestLastLocation, resumes following,
            // becomes the selection and moves the camera.
            if (location != null) {
                followLocation = true;
                selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                moveCameraToLocation();
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // The loop overwrites selectedLatLng on each pass, so the last location of the batch
            // wins; the camera is not moved here.
            if (locationResult != null && followLocation) {
                for (Location location : locationResult.getLocations()) {
                    selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        }

        @Override
        public void showLocationDialog() {
            // The button opens the system location settings screen, and the dialog closes after
            // that screen is started.
            DialogHelper.showMessageDialogWithButton(LocationActivity.this, R.string.location_disabled, R.string.location_disabled_desc, R.string.OK, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            // Remember that the prompt was shown
            FlomApplication.getPreferences().putBoolean("NO_LOCATION_DIALOG_SHOWED", true);
        }

        @Override
        public void onGeocodeError(IOException e) {
            // Geocoder I/O errors are only printed; the selection stays as it was.
            e.printStackTrace();
        }
    };

    /**
     * Hides the loading spinner and turns on the map's own my-location layer and button.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap map) {
        findViewById(R.id.progressBarLoading).setVisibility(View.GONE);
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        this.map = map;
        followLocation = true;
        // The adapter is created here because it needs the map; until then predictionAdapter is
        // null and handlePredictions skips the notify.
        predictionAdapter = new LocationAdapter(predictions, map, geocoder,
                predictionsRecycler, inputMethodManager, searchEditText);
        predictionsRecycler.setAdapter(predictionAdapter);

        // A point passed in by the caller gets a fixed marker and no device tracking; otherwise
        // the device location is followed.
        if (hasInitialLocation) {
            showSelectedLocation();
        }
        else {
            showCurrentLocation();
        }

        // Taps can change the selection only in editable mode, so a read-only map keeps its
        // marker.
        if (enableLocationChange) {
            map.setOnMapClickListener(mapClickListener);
            map.setOnMapLongClickListener(mapLongClickListener);
            myLocationButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // Cancel and the back arrow both go through dismiss so that location updates stop before
        // leaving.
        findViewById(R.id.okButton).setOnClickListener(okClickListener);
        findViewById(R.id.cancelButton).setOnClickListener(view -> dismiss());
        findViewById(R.id.edit_text_back_button).setOnClickListener(view -> dismiss());

        searchEditText = findViewById(R.id.input_search);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchTextWatcher);
        myLocationButton = findViewById(R.id.my_location_button);
        // Clears markers and predictions, then asks for the last known location; the answer comes
        // back through onLocationChanged, which resumes following and recenters.
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.clear();
                predictions.clear();
                predictionAdapter.notifyDataSetChanged();
                geocoder.requestLastLocation();
            }
        });

        // A LATLNG extra means the caller supplied the point; ENABLE_LOCATION_CHANGE defaults to
        // true when absent.
        if (getIntent().hasExtra("LATLNG")) {
            hasInitialLocation = true;
            selectedLatLng = getIntent().getParcelableExtra("LATLNG");
            enableLocationChange = getIntent().getBooleanExtra("ENABLE_LOCATION_CHANGE", true);
            if (!enableLocationChange) {
                findViewById(R.id.search_layout).setVisibility(View.GONE);
                myLocationButton.setVisibility(View.GONE);
                findViewById(R.id.buttonsAll).setVisibility(View.GONE);
            }
        }

        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // The finder reports back through locationCallback, so the callback must exist before it,
        // which the field initializer ensures.
        geocoder = new LocationFinder(this, locationCallback);
        // Places is initialized with the key from resources before createClient is called.
        Places.initializeWithNewPlacesApiEnabled(this, getResources().getString(R.string.google_api_key));
        placesClient = Places.createClient(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // Created here so that onMapReady can hand the same list to the adapter.
        predictions = new ArrayList<>();
        predictionsRecycler = findViewById(R.id.places_recycler_view);
        // Stays hidden until a successful prediction task makes it visible.
        predictionsRecycler.setVisibility(View.GONE);
        predictionsRecycler.setLayoutManager(layoutManager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop on pause, and a map not yet attached waits for the next resume. Updates
        // start again through showCurrentLocation, which onMapReady calls once the map is ready.
        geocoder.stopLocationUpdates();
        mapHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Attach the map fragment after a short delay, in place of the one an earlier resume or
        // the restored state put there
        mapHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new fragment on each resume; replace swaps out whatever fragment the frame
                // held before.
                SupportMapFragment mapFragment = SupportMapFragment.newInstance();

                FrameLayout view = findViewById(R.id.frameForMap);
                getSupportFragmentManager().beginTransaction().replace(view.getId(), mapFragment, "TAG").commit();

                // The map arrives in onMapReady on this activity once it is ready.
                mapFragment.getMapAsync(LocationActivity.this);
                mapFragmentView = mapFragment.getView();
            }
        }, 600);

    }

    /**
     * Stops updates first, then leaves through the normal back handling.
     */
    private void dismiss() {
        geocoder.stopLocationUpdates();
        onBackPressed();
    }

    /**
     * The last known location gives a quick first fix, and continuous updates then feed
     * onLocationResult.
     */
    private void showCurrentLocation() {
        followLocation = true;
        geocoder.requestLastLocation();
        geocoder.startLocationUpdates();
    }

    /**
     * Following stops so that incoming updates cannot overwrite the shown point; the camera
     * centers on it at zoom 15 and one marker is placed.
     */
    private void showSelectedLocation() {
        followLocation = false;
        map.clear();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, DEFAULT_ZOOM));
        map.addMarker(new MarkerOptions().position(selectedLatLng));
    }

    /**
     * Clearing the adapter's choice makes OK fall back to selectedLatLng, the device fix just set.
     */
    private void moveCameraToLocation() {
        if (locationTask != null) {
            locationTask.remove();
        }
        predictionAdapter.selectedLatLng = null;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, DEFAULT_ZOOM));
    }

    /**
     * Stops updates, then finishes with RESULT_OK and the address text and point as extras.
     */
    private void returnResult(String address, LatLng latlng) {
        geocoder.stopLocationUpdates();
        Intent result = new Intent();
        result.putExtra("ADDRESS", address);
        result.putExtra("LATLNG", latlng);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Request code 7; the context is cast to Activity, so any other Context throws
     * ClassCastException.
     */
    public static void startForResult(Context context) {
        Intent intent = new Intent(context, LocationActivity.class);
        ((Activity) context).startActivityForResult(intent, 7);
    }

    /**
     * Editable mode expects a result under request code 7; read-only mode opens the screen without
     * waiting for one.
     */
    public static void start(Context context, double latitude, double longitude, boolean enableLocationChange) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("LATLNG", new LatLng(latitude, longitude));
        intent.putExtra("ENABLE_LOCATION_CHANGE", enableLocationChange);

        if (enableLocationChange) {
            ((Activity) context).startActivityForResult(intent, 7);
        }
        else {
            context.startActivity(intent);
        }
    }

    private final TextView.OnEditorActionListener editorActionListener
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Search on the IME search/done action or the Enter key's press; other actions come
            // with no key event
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                // The geocoded search result replaces any point chosen from the prediction list.
                predictionAdapter.selectedLatLng = null;
                // Asks for at most one match for the typed text; with no match the selection and
                // map stay unchanged.
                List<Address> addresses = geocoder.geocode(searchEditText.getText().toString(), 1);
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    selectedLatLng = new LatLng(address.getLatitude(), address.getLongitude());
                    showSelectedLocation();
                }

                // The prediction list is emptied and hidden whether or not a match was found.
                predictions.clear();
                predictionAdapter.notifyDataSetChanged();
                predictionsRecycler.setVisibility(View.GONE);
            }
            // Returning false marks the action as not consumed, so the default editor handling
            // still runs.
            return false;
        }
    };

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Requests are sent only while the field is enabled; each keystroke sends one request
            // with the full current text.
            if (searchEditText.isEnabled()) {
                // Limits predictions to the address type and ties each request to the shared
                // session token.
                FindAutocompletePredictionsRequest predictionsRequest = FindAutocompletePredictionsRequest.builder()
                        .setTypesFilter(Collections.singletonList("address"))
                        .setSessionToken(sessionToken)
                        .setQuery(s.toString())
                        .build();
                // The answer arrives asynchronously, so an older request can finish after a newer
                // one and refill the list.
                placesClient.findAutocompletePredictions(predictionsRequest)
                        .addOnCompleteListener(task -> handlePredictions(task));
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }

        // A successful task shows the list and replaces its contents with each prediction's full
        // text. A null style argument yields plain text without spans. Before the map is ready
        // there is no adapter yet; onMapReady builds it on the same list.
        private void handlePredictions(Task<FindAutocompletePredictionsResponse> task) {
            // A failed task leaves the list and its visibility as they were.
            if (task.isSuccessful()) {
                predictionsRecycler.setVisibility(View.VISIBLE);
                FindAutocompletePredictionsResponse predictionsResponse = task.getResult();
                if (predictionsResponse != null) {
                    List<AutocompletePrediction> predictionList = predictionsResponse.getAutocompletePredictions();
                    predictions.clear();
                    for (int i = 0; i < predictionList.size(); i++) {
                        AutocompletePrediction prediction = predictionList.get(i);
                        predictions.add(prediction.getFullText(null).toString());
                    }
                    if (predictionAdapter != null) {
                        predictionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    };


    private final View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no point yet, an error dialog is shown and nothing is returned.
            if (selectedLatLng == null) {
                DialogHelper.showCloseDialog(getActivity(),
                        R.string.location_error_title,
                        R.string.location_error_select);
                return;
            }

            // The spinner stays visible until onPostExecute returns the result.
            findViewById(R.id.progressBarLoading).setVisibility(View.VISIBLE);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        String result = getString(R.string.location);
                        // A point picked from the prediction list takes precedence over
                        // selectedLatLng and replaces it, so the returned LATLNG matches the
                        // address.
                        if (predictionAdapter.selectedLatLng != null) {
                            selectedLatLng = predictionAdapter.selectedLatLng;
                        }
                        // Only the first match is used; an empty list makes get(0) throw, which
                        // falls back to the generic location string.
                        List<Address> addresses = geocoder.reverseGeocode(selectedLatLng, 1);
                        String streetAddress = addresses.get(0).getAddressLine(0);
                        String locality = addresses.get(0).getLocality();
                        String adminArea = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        // Parts join in order street, locality, area, country, skipping empty
                        // ones: with street "Main St 1", no locality, area "North" and country
                        // "Land" the result is "Main St 1, North, Land".
                        result = appendAddressPart("", streetAddress);
                        result = appendAddressPart(result, locality);
                        result = appendAddressPart(result, adminArea);
                        result = appendAddressPart(result, country);
                        return result;
                    }
                    catch (IndexOutOfBoundsException exc) {
                        return getString(R.string.location);
                    }
                }
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A null result runs the lookup again through resolveAddressAndReturn; any
                    // other text hides the spinner and finishes with that text and selectedLatLng.
                    if (result == null) {
                        resolveAddressAndReturn();
                    }
                    else {
                        findViewById(R.id.progressBarLoading).setVisibility(View.GONE);
                        LocationActivity.this.returnResult(result, selectedLatLng);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Repeats the OK lookup but keeps the generic location string on an empty list and always
     * finishes the activity with some text.
     */
    private void resolveAddressAndReturn() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = getString(R.string.location);
                if (predictionAdapter.selectedLatLng != null) {
                    selectedLatLng = predictionAdapter.selectedLatLng;
                }
                try {
                    List<Address> addresses = geocoder.reverseGeocode(selectedLatLng, 1);
                    String streetAddress = addresses.get(0).getAddressLine(0);
                    String locality = addresses.get(0).getLocality();
                    String adminArea = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    result = appendAddressPart("", streetAddress);
                    result = appendAddressPart(result, locality);
                    result = appendAddressPart(result, adminArea);
                    result = appendAddressPart(result, country);
                }
                catch (IndexOutOfBoundsException exc) {
                    exc.printStackTrace();
                }
                return result;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                findViewById(R.id.progressBarLoading).setVisibility(View.GONE);
                LocationActivity.this.returnResult(result, selectedLatLng);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A tap stops following, drops the prediction choice, leaves one marker at the tapped point
     * and selects it.
     */
    private final GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latlng) {
            followLocation = false;
            predictionAdapter.selectedLatLng = null;
            map.clear();
            map.addMarker(new MarkerOptions().position(latlng));
            selectedLatLng = latlng;
        }
    };

    /**
     * A long press behaves exactly like a tap.
     */
    private final GoogleMap.OnMapLongClickListener mapLongClickListener = new GoogleMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latlng) {
            followLocation = false;
            predictionAdapter.selectedLatLng = null;
            map.clear();
            map.addMarker(new MarkerOptions().position(latlng));
            selectedLatLng = latlng;
        }
    };

    /**
     * Returns original with newPart appended after a comma, or newPart alone when original is
     * empty; an empty or null newPart leaves original as is. For example ("", "A") gives "A",
     * ("A", "B") gives "A, B", and ("A", null) gives "A".
     */
    private String appendAddressPart(String original, String newPart) {
        String result = original;
        if (!TextUtils.isEmpty(newPart)) {
            if (TextUtils.isEmpty(original)) {
                result = newPart;
            }
            else {
                result += ", " + newPart;
            }
        }
        return result;
    }

}
