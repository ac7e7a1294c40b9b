// Stand-in for the video-player library's VideoView (com.telrivan.videoplayer): a renderer
// stand-in that keeps the video path and shows it on a dark panel; it plays nothing. Written from
// the calls in UrlVideoFragment.
package com.telrivan.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VideoView extends FrameLayout {
    private final TextView label;
    private final Player player = new Player();
    private final VideoInfo videoInfo = new VideoInfo();
    private String videoPath;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setText("Video");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        videoPath = path;
        label.setText("Video: " + path);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Player getPlayer() {
        return player;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
