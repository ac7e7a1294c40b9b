// Stand-in for the maps library's SupportMapFragment (com.google.android.gms.maps): a fragment
// (declared in layouts by class name) that shows a plain panel with the camera and marker titles
// and hands its GoogleMap to getMapAsync callbacks on the main thread. Written from the calls in
// ContactUsActivity and AboutMapFragment.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private TextView panel;
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            showMap();
        }
    });

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new TextView(inflater.getContext());
        panel.setBackgroundColor(Color.rgb(200, 225, 200));
        panel.setGravity(Gravity.CENTER);
        showMap();
        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panel = null;
    }

    /** Hands the map to the callback once the current main-thread work is done. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The map this fragment hands out. */
    public GoogleMap getMap() {
        return map;
    }

    private void showMap() {
        if (panel != null) {
            panel.setText(map.describe());
        }
    }
}
