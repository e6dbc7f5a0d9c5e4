// Stand-in for Google Maps' GoogleMap: Google Maps draws only inside Google Play services, which
// no machine here has.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map held by a SupportMapFragment. It keeps markers, padding and camera, and draws each
 * marker into the fragment's view as a tappable ImageView whose content description is the
 * marker's title. The camera target sits in the middle of the area left inside the padding, and
 * markers are placed around it with a Web Mercator projection (256 dp per tile at zoom 0).
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        /** Return true to consume the tap; false lets the map centre the camera on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    private static final double TILE_SIZE_DP = 256;

    /** Markers in the order they were added, each with its icon (null for the default). */
    private final Map<Marker, BitmapDescriptor> markers = new LinkedHashMap<>();
    private CameraUpdate camera = new CameraUpdate(new LatLng(0, 0), 2f);
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private OnMarkerClickListener markerClickListener;
    private FrameLayout view;

    GoogleMap() {
    }

    /** Called by SupportMapFragment when its view is created (or with null when it is destroyed). */
    void attachView(FrameLayout view) {
        this.view = view;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Marker position must be set");
        }
        Marker marker = new Marker(options);
        markers.put(marker, options.getIcon());
        render();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        render();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        render();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        render();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Stand-in only, for tests: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers.keySet());
    }

    private void onMarkerTapped(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        }
    }

    /** Rebuilds the marker views from the current markers, padding and camera. */
    private void render() {
        if (view == null) return;
        // The view's own padding is the map padding, so FrameLayout centres children in the area
        // left inside it, which is where the camera target is shown.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        view.removeAllViews();

        float density = view.getResources().getDisplayMetrics().density;
        double worldSize = TILE_SIZE_DP * density * Math.pow(2, camera.zoom);
        double centreX = projectX(camera.target, worldSize);
        double centreY = projectY(camera.target, worldSize);

        for (Map.Entry<Marker, BitmapDescriptor> entry : markers.entrySet()) {
            Marker marker = entry.getKey();
            ImageView icon = new ImageView(view.getContext());
            if (entry.getValue() != null) {
                icon.setImageBitmap(entry.getValue().getBitmap());
            } else {
                icon.setImageResource(android.R.drawable.ic_dialog_map);
            }
            icon.setContentDescription(marker.getTitle());
            icon.setTag(marker);
            icon.setOnClickListener(v -> onMarkerTapped(marker));

            // Centred at the camera target, then shifted by the marker's distance from it; the
            // extra half height puts the icon's bottom centre on the point, like a pin.
            int height = Math.max(0, icon.getDrawable().getIntrinsicHeight());
            icon.setTranslationX((float) (projectX(marker.getPosition(), worldSize) - centreX));
            icon.setTranslationY((float) (projectY(marker.getPosition(), worldSize) - centreY) - height / 2f);
            view.addView(icon, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    private static double projectX(LatLng point, double worldSize) {
        return (point.longitude + 180) / 360 * worldSize;
    }

    private static double projectY(LatLng point, double worldSize) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
