package location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;


import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.beldetix.flom.FlomApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * Find current coordinates and other infos about a location
 */
public class LocationFinder {

    private final Context context;

    private final FusedLocationProviderClient fusedClient;

    private final Geocoder geocoder;

    private final LocationCallback callback;

    private com.google.android.gms.location.LocationCallback locationCallback;
    private final LocationRequest locationRequest;


    public LocationFinder(Context context, LocationCallback callback) {
        this.context = context;
        // Addresses come back in the device language current when this finder is built.
        this.geocoder = new Geocoder(context, Locale.getDefault());
        this.fusedClient = LocationServices.getFusedLocationProviderClient(context);
        this.callback = callback;
        // Set the request settings
        this.locationRequest = LocationRequest.create();
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is in milliseconds, giving one update per second at high accuracy.
        this.locationRequest.setInterval(1000);
    }


    /**
     * Check the location permissions and whether location is enabled
     *
     * @return true if a location permission is granted and location is enabled
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Either the fine or the coarse permission is enough. The && runs isLocationEnabled,
            // and with it the possible dialog, only when a permission is granted.
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) && isLocationEnabled();
        }
        // Below API 23, location permissions are granted at install time, so only the provider
        // state is checked.
        return isLocationEnabled();
    }

    /**
     * Check if location is enabled or ask to actives it
     *
     * @return true if location is enabled
     */
    private boolean isLocationEnabled() {
        // A null context reports location as disabled instead of reaching getSystemService.
        if (context == null)
            return false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as enabled if either the GPS or the network provider is on. Only when
        // both are off is the dialog offered and false returned.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (!FlomApplication.getPreferences().getBoolean("NO_LOCATION_DIALOG_SHOWED")) {
                callback.showLocationDialog();
            }
            return false;
        }
        // Clearing the flag whenever a provider is on means that, if location is later switched
        // off, showLocationDialog is called again.
        FlomApplication.getPreferences().setBoolean("NO_LOCATION_DIALOG_SHOWED", false);
        return true;
    }

    /**
     * Called when the last location request is canceled
     */
    private void onLocationReady() {
        callback.onLocationChanged(null);
    }

    /**
     * Location cant be detected
     *
     * @param e Exception - Cause of the error
     */
    private void onLocationError(Exception e) {
        callback.onLocationChanged(null);
    }

    /**
     * Get info about a location with coordinates
     *
     * @param latLng               Coordinates
     * @param maxNumberOfLocations Maximum number of addresses to process
     * @return List of addresses
     */
    public List<Address> reverseGeocode(LatLng latLng, int maxNumberOfLocations) {
        List<Address> addresses = new ArrayList<>();
        // On IOException the error goes to the callback and the empty list is returned, so callers
        // never handle the exception.
        try {
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, maxNumberOfLocations);
        } catch (IOException e) {
            callback.onGeocodeError(e);
        }
        return addresses;
    }

    /**
     * Search a location
     *
     * @param locationName         Name of the location
     * @param maxNumberOfLocations Maximum number of addresses to process
     * @return List of addresses
     */
    public List<Address> geocode(String locationName, int maxNumberOfLocations) {
        List<Address> addresses = new ArrayList<>();
        // Same handling as reverseGeocode: an IOException ends in onGeocodeError and an empty
        // list.
        try {
            addresses = geocoder.getFromLocationName(locationName, maxNumberOfLocations);
        } catch (IOException e) {
            callback.onGeocodeError(e);
        }
        return addresses;
    }

    /**
     * Get user last location
     */
    @SuppressLint("MissingPermission")
    public void requestLastLocation() {
        // Without permission, or with location off, nothing is requested and no location result
        // arrives. Only showLocationDialog may still be called.
        if (hasLocationPermission())
            fusedClient.getLastLocation().
                    addOnSuccessListener(callback::onLocationChanged).
                    addOnCanceledListener(this::onLocationReady).
                    addOnFailureListener(this::onLocationError);
    }

    /**
     * Stop location updates
     */
    public void stopLocationUpdates() {
        // Nothing is removed before startLocationUpdates has stored a callback.
        if (locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Start location updates and give the result to "callback"
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        if (hasLocationPermission()) {
            // Each call builds and registers a new callback and stores it in locationCallback.
            // Results go unchanged to callback.onLocationResult.
            locationCallback = new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    callback.onLocationResult(locationResult);
                }
            };
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

}
