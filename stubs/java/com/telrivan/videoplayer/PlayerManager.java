// Stand-in for the video-player library's PlayerManager (com.telrivan.videoplayer): the shared
// default settings and the configuration forward, written from the calls in UrlVideoFragment and
// AboutListFragment.
package com.telrivan.videoplayer;

import android.content.res.Configuration;

public class PlayerManager {
    private static PlayerManager instance;
    private final VideoInfo defaultVideoInfo = new VideoInfo();
    private Configuration lastConfiguration;

    private PlayerManager() {
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** Settings that each new VideoView starts from. */
    public VideoInfo getDefaultVideoInfo() {
        return defaultVideoInfo;
    }

    /** Keeps the configuration; no player is resized since none plays. */
    public void onConfigurationChanged(Configuration newConfig) {
        lastConfiguration = newConfig;
    }

    public Configuration getLastConfiguration() {
        return lastConfiguration;
    }
}
