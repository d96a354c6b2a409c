// Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps), whose map is drawn by
// Google Play services, which this host hasn't: where a camera move takes the map's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
