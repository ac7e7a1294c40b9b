package com.telrivan.benyalai.model;

/**
 * The comment form row of the write-comment list (type 1): the item type ("book", "vdo", ...)
 * and the parent aid the review is posted for.
 */
public class WriteItem extends BaseElibraryItem {
    private String txtType;
    /**
     * The aid the review is posted under; txtType names the kind of item it belongs to.
     */
    private String parent_aid;

    public WriteItem(String txtType, String parent_aid) {
        // Type 1 here is the form row of the write-comment list, not the news row that shares the
        // number.
        super(1);
        this.txtType = txtType;
        this.parent_aid = parent_aid;
    }

    public String getTxtType() {
        return txtType;
    }

    public String getParent_aid() {
        return parent_aid;
    }
}
