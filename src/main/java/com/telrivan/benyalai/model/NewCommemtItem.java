/*
 * Keeps one comment's row data for NewsDeatilAdapter. The identifier, name, text and image are
 * fixed at construction. Only the wow total and the wowed flag have setters, so those two are the
 * only values that can change after the row is built.
 */
package com.telrivan.benyalai.model;

/**
 * One comment under a news item (type 0 in NewsDeatilAdapter). The reaction fields are strings
 * ("true"/"false", counts as text) and change when the user taps wow.
 */
public class NewCommemtItem extends BaseElibraryItem {
    private String parent_comment_aid;
    private String full_name_th;
    private String txtComment;
    private String txtImage;
    private String total_wow;
    private String is_wowed_by_me;

    public NewCommemtItem(String parent_comment_aid, String full_name_th, String txtComment, String txtImage,
                          String total_wow, String is_wowed_by_me) {
        // Type 0 is the number NewsDeatilAdapter maps to this class, so changing it would make
        // that adapter cast the row to the wrong item class.
        super(0);
        this.parent_comment_aid = parent_comment_aid;
        this.full_name_th = full_name_th;
        this.txtComment = txtComment;
        this.txtImage = txtImage;
        this.total_wow = total_wow;
        this.is_wowed_by_me = is_wowed_by_me;
    }

    public String getParent_comment_aid() {
        return parent_comment_aid;
    }

    public String getFull_name_th() {
        return full_name_th;
    }

    public String getTxtComment() {
        return txtComment;
    }

    public String getTxtImage() {
        return txtImage;
    }

    public String getTotal_wow() {
        return total_wow;
    }

    /**
     * Stores the new count exactly as given; no parsing or range check happens here.
     */
    public void setTotal_wow(String total_wow) {
        this.total_wow = total_wow;
    }

    public String getIs_wowed_by_me() {
        return is_wowed_by_me;
    }

    public void setIs_wowed_by_me(String is_wowed_by_me) {
        this.is_wowed_by_me = is_wowed_by_me;
    }
}
