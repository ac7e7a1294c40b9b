// Stand-in for the video-player library's player object (com.telrivan.videoplayer), the type that
// VideoView.getPlayer() returns in UrlVideoFragment. It keeps its settings and plays nothing.
package com.telrivan.videoplayer;

public class Player {
    private int aspectRatio;

    Player() {
    }

    public Player aspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }
}
