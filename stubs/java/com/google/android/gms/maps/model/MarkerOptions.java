// Stand-in for Google Maps' MarkerOptions: Google Maps draws only inside Google Play services,
// which no machine here has.
package com.google.android.gms.maps.model;

/** Describes a marker before GoogleMap.addMarker turns it into a Marker. */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null");
        this.position = position;
        return this;
    }

    /**
     * The stand-in map is never tilted or rotated, so a flat marker looks the same as an upright
     * one and the value is not kept.
     */
    public MarkerOptions flat(boolean flat) {
        return this;
    }

    /** A null icon means the default marker image. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
