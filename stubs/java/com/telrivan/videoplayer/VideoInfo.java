// Stand-in for the video-player library's per-video settings (com.telrivan.videoplayer), the type
// that PlayerManager.getDefaultVideoInfo() and VideoView.getVideoInfo() return in UrlVideoFragment.
package com.telrivan.videoplayer;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
    private final List<Option> options = new ArrayList<>();
    private boolean portraitWhenFullScreen;

    VideoInfo() {
    }

    /** A copy of the given settings. */
    VideoInfo(VideoInfo from) {
        options.addAll(from.options);
        portraitWhenFullScreen = from.portraitWhenFullScreen;
    }

    public VideoInfo addOption(Option option) {
        options.add(option);
        return this;
    }

    public List<Option> getOptions() {
        return options;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        this.portraitWhenFullScreen = portraitWhenFullScreen;
        return this;
    }

    public boolean isPortraitWhenFullScreen() {
        return portraitWhenFullScreen;
    }
}
