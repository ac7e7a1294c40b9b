package com.telrivan.benyalai.model;

/**
 * One audio clip of a playlist: its full URL, the playlist it belongs to, its name, its length
 * text, its voice type ("f" = female, anything else male) and the book file it comes from.
 */
public class Audio {
    private String mUrl;
    private String mAidPlaylist;
    private String mTitle;
    private String mTimeAudio;
    private String mType;
    private String mBookFileAid;

    /**
     * The argument order matters: six strings in a row, so swapping two compiles without error. No
     * setters exist, so values are fixed after construction.
     */
    public Audio(String mUrl, String mAidPlaylist, String mTitle, String mTimeAudio, String mType, String mBookFileAid) {
        this.mUrl = mUrl;
        this.mAidPlaylist = mAidPlaylist;
        this.mTitle = mTitle;
        this.mTimeAudio = mTimeAudio;
        this.mType = mType;
        this.mBookFileAid = mBookFileAid;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmAidPlaylist() {
        return mAidPlaylist;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmTimeAudio() {
        return mTimeAudio;
    }

    public String getmType() {
        return mType;
    }

    public String getmBookFileAid() {
        return mBookFileAid;
    }
}
