// Stand-in for Google Maps' BitmapDescriptor: Google Maps draws only inside Google Play services,
// which no machine here has.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** The image a marker is drawn with. Made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image itself; the stand-in map view draws markers with it. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
