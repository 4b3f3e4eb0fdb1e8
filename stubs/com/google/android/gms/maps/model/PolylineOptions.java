// Stand-in for Google Maps' PolylineOptions (the maps library is not served for android.support).
// Nothing is drawn here, so nothing is kept.
package com.google.android.gms.maps.model;

public class PolylineOptions {

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
