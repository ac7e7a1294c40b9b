// Stand-in for the video-player library's PlayerManager (com.telrivan.videoplayer): the shared
// default settings and the configuration forward, written from the calls in UrlVideoFragment and
// AboutListFragment.
package com.telrivan.videoplayer;

import android.content.res.Configuration;

public class PlayerManager {
    private static PlayerManager instance;
    private final VideoInfo defaultVideoInfo = new VideoInfo();

    private PlayerManager() {
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** The shared default settings. */
    public VideoInfo getDefaultVideoInfo() {
        return defaultVideoInfo;
    }

    /** Nothing to do: no player is resized since none plays. */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
