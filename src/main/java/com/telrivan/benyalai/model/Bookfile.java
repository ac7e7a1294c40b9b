package com.telrivan.benyalai.model;

/**
 * One playlist row of the audio player: its name, its aid (matched against
 * Audio.getmAidPlaylist()) and the number of book files it holds; 0 shows the row greyed out.
 */
public class Bookfile {
    private String mTitle;
    private String mAide;
    /**
     * The book-file count; no setter, so a changed count needs a new Bookfile.
     */
    private int mCheckBookfile;

    /**
     * Title and aid are both strings, so their order in the call is not checked by the compiler.
     */
    public Bookfile(String mTitle, String mAide, int mCheckBookfile) {
        this.mTitle = mTitle;
        this.mAide = mAide;
        this.mCheckBookfile = mCheckBookfile;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmAide() {
        return mAide;
    }

    public int getmCheckBookfile() {
        return mCheckBookfile;
    }
}
