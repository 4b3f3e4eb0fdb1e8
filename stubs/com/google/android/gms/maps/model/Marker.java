// Stand-in for Google Maps' Marker (the maps library is not served for android.support): what was
// put on the map, nothing drawn.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
