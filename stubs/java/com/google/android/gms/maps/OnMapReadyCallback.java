// Stand-in for the maps library's OnMapReadyCallback (com.google.android.gms.maps), implemented
// by ContactUsActivity and AboutMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
