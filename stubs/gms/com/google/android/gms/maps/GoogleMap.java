// Stand-in for Google Play services, compiled with the app: the served play-services library is
// AndroidX-only and a real map needs Play services on a device. Keeps what it is given so tests can read it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<MarkerOptions> markers = new ArrayList<>();
    private int mapType;
    private CameraUpdate camera;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setMaxZoomPreference(float zoom) {
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public int getMapType() {
        return mapType;
    }

    public CameraUpdate getCamera() {
        return camera;
    }
}
