// Stand-in for the maps library's Marker (com.google.android.gms.maps.model): a marker kept by the
// stand-in GoogleMap; the info-window adapters read its title.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
