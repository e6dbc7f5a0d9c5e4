// Stand-in for Google Maps' OnMapReadyCallback: Google Maps draws only inside Google Play
// services, which no machine here has.
package com.google.android.gms.maps;

/** Receives the map from SupportMapFragment.getMapAsync once the map's view exists. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
