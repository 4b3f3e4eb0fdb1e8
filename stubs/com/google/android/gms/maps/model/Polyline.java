// Stand-in for Google Maps' Polyline (the maps library is not served for android.support): a line
// put on the map, nothing drawn.
package com.google.android.gms.maps.model;

public class Polyline {
}
