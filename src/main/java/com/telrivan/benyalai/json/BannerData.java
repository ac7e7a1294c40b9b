/*
 * Holds one banner item with aid, title, cid and three image values: cover_image, a thumbnail and
 * a full-size image. PreviewViewHolder loads cover_image_actual from it, so that is the field a
 * slide draws from.
 */
package com.telrivan.benyalai.json;

public class BannerData {

    private String aid;
    private String title;
    /**
     * cover_image sits beside the thumb and actual variants; the shown holder uses only the actual
     * one.
     */
    private String cover_image;
    private String cid;
    private String cover_image_thumb;
    private String cover_image_actual;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCover_image_thumb() {
        return cover_image_thumb;
    }

    public void setCover_image_thumb(String cover_image_thumb) {
        this.cover_image_thumb = cover_image_thumb;
    }

    public String getCover_image_actual() {
        return cover_image_actual;
    }

    public void setCover_image_actual(String cover_image_actual) {
        this.cover_image_actual = cover_image_actual;
    }
}
