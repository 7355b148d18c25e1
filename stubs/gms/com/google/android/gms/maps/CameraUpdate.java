// Stand-in for Google Play services, compiled with the app: the served play-services library is
// AndroidX-only and a real map needs Play services on a device. Keeps what it is given so tests can read it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
