// Stand-in for the video-player library's player object (com.telrivan.videoplayer), the type that
// VideoView.getPlayer() returns in UrlVideoFragment. It takes its settings and plays nothing.
package com.telrivan.videoplayer;

public class Player {
    Player() {
    }

    public Player aspectRatio(int aspectRatio) {
        return this;
    }
}
