package com.telrivan.benyalai.model;

/**
 * One review row of the write-comment list (type 0): reviewer name, review text, rating points
 * (txtAid, read as a float by the adapter) and reviewer image URL.
 */
public class ReviewItem extends BaseElibraryItem {
    private String txtTitle;
    private String txtDetailComment;
    private String txtAid;
    private String txtImage;

    public ReviewItem(String txtTitle, String txtDetailComment, String txtAid, String txtImage) {
        super(0);
        this.txtTitle = txtTitle;
        this.txtDetailComment = txtDetailComment;
        this.txtAid = txtAid;
        this.txtImage = txtImage;
    }

    public String getTxtTitle() {
        return txtTitle;
    }

    public String getTxtDetailComment() {
        return txtDetailComment;
    }

    public String getTxtAid() {
        return txtAid;
    }

    public String getTxtImage() {
        return txtImage;
    }
}
