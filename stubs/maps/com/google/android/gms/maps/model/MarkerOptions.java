// Stand-in for Google Maps (a renderer and Google's service, not served by a registry we reach):
// what a new marker starts with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The stand-in draws no icon, so the anchor has nothing to place. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
