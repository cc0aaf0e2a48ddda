// Stand-in for Google Maps (a renderer and Google's service, not served by a registry we reach):
// marker icons from image resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
