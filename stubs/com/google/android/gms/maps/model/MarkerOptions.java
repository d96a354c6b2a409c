// Stand-in for Google Maps' MarkerOptions (com.google.android.gms:play-services-maps), whose map is drawn by
// Google Play services, which this host hasn't: where a marker is to stand.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
