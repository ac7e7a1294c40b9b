/*
 * Holds one product-list response: status and msg strings and a list of ResultBean entries, each
 * carrying the identifiers and display text of one catalogue item. Values are stored and returned
 * unchanged, and a field that was never set reads as null.
 */
package com.telrivan.benyalai.json;

import java.util.List;

/**
 * Product list (catalogue pages, search, releases, ISBN search); result is a list.
 */
public class Product {

    private String status;
    private String msg;
    /**
     * Null until set; setResult keeps the caller's list object, not a copy.
     */
    private List<ResultBean> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One catalogue entry; type and parent_aid are what get_product_detail is asked with.
     */
    public static class ResultBean {

        /**
         * Kept as text and passed on as given; nothing here limits which values are allowed.
         */
        private String type;
        private String parent_aid;
        /**
         * A second identifier beside parent_aid; the two are independent fields, and nothing here
         * relates them.
         */
        private String product_main_aid;
        private String title;
        private String author;
        /**
         * The image location as text; nothing here checks that it is a full URL or that it is not
         * empty.
         */
        private String cover_image;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getParent_aid() {
            return parent_aid;
        }

        public void setParent_aid(String parent_aid) {
            this.parent_aid = parent_aid;
        }

        public String getProduct_main_aid() {
            return product_main_aid;
        }

        public void setProduct_main_aid(String product_main_aid) {
            this.product_main_aid = product_main_aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }
    }
}
