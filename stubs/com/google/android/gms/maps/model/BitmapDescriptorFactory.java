// Stand-in for Google Maps' BitmapDescriptorFactory (the maps library is not served for android.support).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_AZURE = 210.0f;

    /** The default marker tinted with a hue (0-360); nothing is drawn here. */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
