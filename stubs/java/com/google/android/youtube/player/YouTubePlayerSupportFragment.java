// Stand-in for the YouTube player library's YouTubePlayerSupportFragment
// (com.google.android.youtube.player): a fragment (declared in a layout by class name) that
// answers initialize with a player which keeps the cued video id and plays nothing, shown on a
// plain dark panel. Written from the calls in AboutListFragment.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView panel;
    private String developerKey;
    private String videoId;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public YouTubePlayerSupportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new TextView(inflater.getContext());
        panel.setBackgroundColor(Color.DKGRAY);
        panel.setTextColor(Color.WHITE);
        panel.setGravity(Gravity.CENTER);
        showVideo();
        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panel = null;
    }

    /** Keeps the key and answers success at once with a fresh (not restored) player. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        // Answers during the call and checks no key; the library checks the key and answers later.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String id) {
                videoId = id;
                showVideo();
            }
        }, false);
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    /** The id last cued, or null. */
    public String getVideoId() {
        return videoId;
    }

    private void showVideo() {
        if (panel != null) {
            panel.setText(videoId == null ? "YouTube" : "YouTube video: " + videoId);
        }
    }
}
