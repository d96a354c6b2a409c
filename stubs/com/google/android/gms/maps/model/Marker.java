// Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps), whose map is drawn by Google
// Play services, which this host hasn't: a marker that the stand-in map keeps (and draws not) until
// it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final LatLng position;

    /** A marker at that position among the map's markers (GoogleMap.addMarker makes it). */
    public Marker(List<Marker> map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }
}
