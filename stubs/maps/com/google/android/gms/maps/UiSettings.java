// Stand-in for Google Maps (a renderer and Google's service, not served by a registry we reach):
// the map's controls, which the stand-in does not draw.
package com.google.android.gms.maps;

public class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
