// Stand-in for Google Maps' UiSettings (com.google.android.gms:play-services-maps), whose map is drawn by
// Google Play services, which this host hasn't: the map's controls, kept and not drawn.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
