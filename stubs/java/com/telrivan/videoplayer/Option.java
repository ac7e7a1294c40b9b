// Stand-in for the video-player library's Option (com.telrivan.videoplayer): one named player
// setting, written from the call in UrlVideoFragment. Nothing keeps or reads it, since none plays.
package com.telrivan.videoplayer;

public class Option {
    private Option() {
    }

    public static Option create(int category, String name, long value) {
        return new Option();
    }
}
