/*
 * Holds one news or event row as sixteen strings set once by the constructor. Only the three
 * reaction counts and the three has_* flags can change afterwards, through their setters. Every
 * other value, including the comment count, keeps what it was built with. ElibraryConverter builds
 * these rows two ways: createNews copies each reply entry, and createNewsDetail passes null for
 * the cover.
 */
package com.telrivan.benyalai.model;

/**
 * One news or event row (type 1), also the header of the news detail list. Counts are text and
 * the has_* flags are "true"/"false"; the reaction handlers change them in place.
 * cover_image_actual is a path relative to the root_url setting, or null when there is no cover.
 */
public class NewsItem extends BaseElibraryItem {
    /**
     * Identifier of the news entry as the server sent it, kept as text.
     */
    private String aid;
    private String title;
    private String last_name_th;
    private String first_name_th;
    private String total_wow;
    private String total_cheer;
    private String total_thanks;
    private String total_comment;
    private String has_wowed;
    private String has_cheered;
    private String has_thanked;
    private String avatar_mini_path;
    private String publish_date_txt;
    private String description;
    private String end_date_txt;
    private String cover_image_actual;

    /**
     * All sixteen parameters are Strings passed by position. A swapped pair still compiles, so
     * argument order must match the field order ElibraryConverter uses.
     */
    public NewsItem(String aid, String title, String last_name_th, String first_name_th,
                    String total_wow, String total_cheer, String total_thanks, String total_comment,
                    String has_wowed, String has_cheered, String has_thanked, String avatar_mini_path,
                    String publish_date_txt, String description, String end_date_txt,
                    String cover_image_actual) {
        // Fixes the row's view type at 1; NewsItem rows never carry another type.
        super(1);
        this.aid = aid;
        this.title = title;
        this.last_name_th = last_name_th;
        this.first_name_th = first_name_th;
        this.total_wow = total_wow;
        this.total_cheer = total_cheer;
        this.total_thanks = total_thanks;
        this.total_comment = total_comment;
        this.has_wowed = has_wowed;
        this.has_cheered = has_cheered;
        this.has_thanked = has_thanked;
        this.avatar_mini_path = avatar_mini_path;
        this.publish_date_txt = publish_date_txt;
        this.description = description;
        this.end_date_txt = end_date_txt;
        this.cover_image_actual = cover_image_actual;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getLast_name_th() {
        return last_name_th;
    }

    public String getFirst_name_th() {
        return first_name_th;
    }

    public String getTotal_wow() {
        return total_wow;
    }

    /**
     * Stores the text as given, with no parsing, so a caller that counts must turn the number back
     * into text itself.
     */
    public void setTotal_wow(String total_wow) {
        this.total_wow = total_wow;
    }

    public String getTotal_cheer() {
        return total_cheer;
    }

    public void setTotal_cheer(String total_cheer) {
        this.total_cheer = total_cheer;
    }

    public String getTotal_thanks() {
        return total_thanks;
    }

    public void setTotal_thanks(String total_thanks) {
        this.total_thanks = total_thanks;
    }

    /**
     * Has no setter, so the comment count stays at the value the row was built with until a new
     * NewsItem replaces it.
     */
    public String getTotal_comment() {
        return total_comment;
    }

    public String getHas_wowed() {
        return has_wowed;
    }

    /**
     * Takes the flag text as given; the class never checks it against total_wow, so the caller
     * keeps the flag and the count consistent.
     */
    public void setHas_wowed(String has_wowed) {
        this.has_wowed = has_wowed;
    }

    public String getHas_cheered() {
        return has_cheered;
    }

    public void setHas_cheered(String has_cheered) {
        this.has_cheered = has_cheered;
    }

    public String getHas_thanked() {
        return has_thanked;
    }

    public void setHas_thanked(String has_thanked) {
        this.has_thanked = has_thanked;
    }

    public String getAvatar_mini_path() {
        return avatar_mini_path;
    }

    public String getPublish_date_txt() {
        return publish_date_txt;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_date_txt() {
        return end_date_txt;
    }

    public String getCover_image_actual() {
        return cover_image_actual;
    }
}
