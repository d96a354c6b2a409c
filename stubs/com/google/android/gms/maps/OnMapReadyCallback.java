// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms:play-services-maps), whose map is
// drawn by Google Play services, which this host hasn't: the map fragment calls it with its map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
