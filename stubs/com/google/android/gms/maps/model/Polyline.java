// Stand-in for Google Maps' Polyline (the maps library is not served for android.support): what was
// put on the map, nothing drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
