package com.telrivan.benyalai.model;

import com.telrivan.benyalai.json.Detail;

/**
 * One printed copy of a book (type 8). DetailAdapter declares a field of this type but shows
 * copies through DetailCopyBookListItem; no adapter has a row for type 8.
 */
public class DetailCopyBookItem extends BaseElibraryItem {
    private Detail.ResultBean.CopyListBean copy;

    public DetailCopyBookItem(Detail.ResultBean.CopyListBean copy) {
        super(8);
        this.copy = copy;
    }

    public Detail.ResultBean.CopyListBean getCopy() {
        return copy;
    }
}
