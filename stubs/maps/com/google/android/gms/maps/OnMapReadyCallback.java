// Stand-in for Google Maps (a renderer and Google's service, not served by a registry we reach):
// the members the app calls, keeping the state they set.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
