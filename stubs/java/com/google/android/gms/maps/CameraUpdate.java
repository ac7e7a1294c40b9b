// Stand-in for the maps library's CameraUpdate (com.google.android.gms.maps): a camera target and
// zoom, made by CameraUpdateFactory and handed to GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
