// Stand-in for Google Maps' Marker: Google Maps draws only inside Google Play services, which no
// machine here has.
package com.google.android.gms.maps.model;

/** A marker on the map, as returned by GoogleMap.addMarker. */
public final class Marker {
    private final LatLng position;
    private final String title;

    /** Called by the stand-in GoogleMap; apps get markers from GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "Marker(" + title + " at " + position + ")";
    }
}
