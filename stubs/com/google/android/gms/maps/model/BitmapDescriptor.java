// Stand-in for Google Maps' BitmapDescriptor (the maps library is not served for android.support):
// a marker icon; nothing is drawn here, so it carries nothing.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
