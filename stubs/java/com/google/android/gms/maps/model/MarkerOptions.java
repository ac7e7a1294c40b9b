// Stand-in for the maps library's MarkerOptions (com.google.android.gms.maps.model): the position
// and title builder that ContactUsActivity and AboutMapFragment hand to GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
