// Stand-in for the video-player library's per-video settings (com.telrivan.videoplayer), the type
// that PlayerManager.getDefaultVideoInfo() and VideoView.getVideoInfo() return in UrlVideoFragment.
// It takes the settings and keeps none, since no video plays.
package com.telrivan.videoplayer;

public class VideoInfo {
    VideoInfo() {
    }

    public VideoInfo addOption(Option option) {
        return this;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        return this;
    }
}
