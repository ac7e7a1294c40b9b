package com.telrivan.benyalai.model;

/**
 * One printed copy of a book (type 8). DetailAdapter declares a field of this type but shows
 * copies through DetailCopyBookListItem; no adapter has a row for type 8.
 */
public class DetailCopyBookItem extends BaseElibraryItem {
    public DetailCopyBookItem() {
        // Type 8 has no row in any adapter, so putting this item in a list leaves no view type to
        // match.
        super(8);
    }
}
