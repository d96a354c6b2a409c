package location;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

import java.io.IOException;

/**
 * Callback for the location manager
 */
public interface LocationCallback {

    /**
     * The geocoder fail to get location info
     *
     * @param exception - The exception
     */
    void onGeocodeError(IOException exception);

    /**
     * When the location changed will give the result
     *
     * @param locationResult -> The results
     */
    void onLocationResult(LocationResult locationResult);

    /**
     * When requestLastLocation is called
     *
     * @param location -> Location
     */
    void onLocationChanged(Location location);

    /**
     * Location is disabled
     */
    void showLocationDialog();

}
