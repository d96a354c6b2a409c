// Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms:play-services-maps), whose map is
// drawn by Google Play services, which this host hasn't: the camera moves that the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** The camera centred on that point at that zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
