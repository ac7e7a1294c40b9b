package com.telrivan.benyalai.model;

/**
 * Detail-screen header of a video (type 9): its cover and the video link (YouTube or file URL).
 */
public class DetailTitleVdoItem extends BaseElibraryItem {
    private String cover_image;
    /**
     * This holds either a YouTube link or a file URL; the class does not record which, so the
     * reader decides from the text.
     */
    private String url;

    public DetailTitleVdoItem(String cover_image, String url) {
        super(9);
        this.cover_image = cover_image;
        this.url = url;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getUrl() {
        return url;
    }
}
