// Stand-in for Google Maps (a renderer and Google's service, not served by a registry we reach):
// a marker icon, named by its image resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
