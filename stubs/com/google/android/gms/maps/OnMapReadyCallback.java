// Stand-in for the Google Maps callback (the maps library is not served for android.support).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
