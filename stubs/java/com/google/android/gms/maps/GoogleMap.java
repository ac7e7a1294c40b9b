// Stand-in for the maps library's GoogleMap (com.google.android.gms.maps): keeps the markers and
// the camera it is given (the info-window adapter is not kept); it draws no map. Written from the
// calls in ContactUsActivity and AboutMapFragment.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private final Runnable onChange;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        onChange.run();
    }

    /**
     * The adapter is ignored here; the library uses it to draw marker info windows.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** What the stand-in panel shows: camera, then one marker title a line. */
    String describe() {
        StringBuilder text = new StringBuilder("Map");
        if (cameraTarget != null) {
            text.append(' ').append(cameraTarget.latitude).append(", ").append(cameraTarget.longitude)
                    .append(" zoom ").append(cameraZoom);
        }
        for (Marker marker : markers) {
            text.append('\n').append(marker.getTitle());
        }
        return text.toString();
    }
}
