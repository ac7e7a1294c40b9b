package com.telrivan.benyalai.model;

import com.telrivan.benyalai.json.Detail;

import java.util.List;

/**
 * Detail-screen header of a book (type 4): cover, publish date, the biblio fields (the page count
 * is read from them), categories and publisher. The whole detail is kept in the public field
 * detail, from which the row reads the title and the first copy's counts.
 */
public class DetailTitleItem extends BaseElibraryItem {
    /**
     * Public and not final, with no getter: any code holding the item can read or replace the
     * detail.
     */
    public Detail detail;
    private String cover_image;
    private String publish_date;
    private List<Detail.ResultBean.BiblioFieldResultBean> biblioFieldResultBeen;
    private List<String> category_list;
    private String publisher_name;

    /**
     * Detail comes last, after five values that are also taken from it. Those values are stored
     * separately and do not follow later changes to detail.
     */
    public DetailTitleItem(String cover_image, String publish_date,
                           List<Detail.ResultBean.BiblioFieldResultBean> biblioFieldResultBeen,
                           List<String> category_list, String publisher_name, Detail detail) {
        super(4);
        this.cover_image = cover_image;
        this.publish_date = publish_date;
        // The lists are kept by reference, not copied.
        this.biblioFieldResultBeen = biblioFieldResultBeen;
        this.category_list = category_list;
        this.publisher_name = publisher_name;
        this.detail = detail;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public List<Detail.ResultBean.BiblioFieldResultBean> getBiblioFieldResultBeen() {
        return biblioFieldResultBeen;
    }

    public List<String> getCategory_list() {
        return category_list;
    }

    public String getPublisher_name() {
        return publisher_name;
    }
}
