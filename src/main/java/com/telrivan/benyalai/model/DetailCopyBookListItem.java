package com.telrivan.benyalai.model;

import com.telrivan.benyalai.json.Detail;

import java.util.List;

/**
 * Detail-screen row listing the printed copies of a book (type 12), each with its reserve /
 * renew button.
 */
public class DetailCopyBookListItem extends BaseElibraryItem {
    /**
     * The list is kept by reference, not copied, so changes made to it elsewhere show up in this
     * row.
     */
    private List<Detail.ResultBean.CopyListBean> copyListBean;

    public DetailCopyBookListItem(List<Detail.ResultBean.CopyListBean> copyListBean) {
        super(12);
        this.copyListBean = copyListBean;
    }

    public List<Detail.ResultBean.CopyListBean> getCopyListBean() {
        return copyListBean;
    }
}
