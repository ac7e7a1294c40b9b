// Stand-in for the video-player library's Option (com.telrivan.videoplayer): one named player
// setting, written from the call in UrlVideoFragment. Kept only; nothing reads it to play.
package com.telrivan.videoplayer;

public class Option {
    private final int category;
    private final String name;
    private final long value;

    private Option(int category, String name, long value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public static Option create(int category, String name, long value) {
        return new Option(category, name, value);
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
