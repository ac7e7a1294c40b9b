package com.telrivan.benyalai.model;

/**
 * The heading row of the write-comment list (type 2); it carries no data.
 */
public class TitleItem extends BaseElibraryItem {

    public TitleItem() {
        // Type 2 keeps this row apart from the reviews (0) and the form (1).
        super(2);
    }
}
