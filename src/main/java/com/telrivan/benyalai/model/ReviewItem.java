package com.telrivan.benyalai.model;

/**
 * One review row of the write-comment list (type 0): reviewer name, review text, rating points
 * (txtPoint, read as a float by the adapter) and reviewer image URL.
 */
public class ReviewItem extends BaseElibraryItem {
    private String txtTitle;
    private String txtDetailComment;
    /**
     * Kept as text and read as a float by the adapter, so it must be a plain decimal such as
     * "4.5".
     */
    private String txtPoint;
    private String txtImage;

    public ReviewItem(String txtTitle, String txtDetailComment, String txtPoint, String txtImage) {
        // Type 0 sets this row apart from the form (1) and the heading (2) in the same list.
        super(0);
        this.txtTitle = txtTitle;
        this.txtDetailComment = txtDetailComment;
        this.txtPoint = txtPoint;
        this.txtImage = txtImage;
    }

    public String getTxtTitle() {
        return txtTitle;
    }

    public String getTxtDetailComment() {
        return txtDetailComment;
    }

    public String getTxtPoint() {
        return txtPoint;
    }

    public String getTxtImage() {
        return txtImage;
    }
}
