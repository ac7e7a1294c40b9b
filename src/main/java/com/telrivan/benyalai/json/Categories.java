/*
 * Holds a category list reply: status and message plus a list of entries, each pairing a category
 * aid and name with a main aid, name, image value and URL value. All fields are Strings and every
 * one has a getter and setter.
 */
package com.telrivan.benyalai.json;

import java.util.List;

public class Categories {

    private String status;
    private String msg;

    /**
     * The list is null until set, and getResult returns the same reference that was stored, not a
     * copy.
     */
    private List<ResultBean> result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Each entry carries two levels, a category and a main item, as separate aid and name
         * pairs.
         */
        private String product_category_aid;
        private String product_category_name;
        private String product_main_aid;
        private String product_main_name;
        /**
         * The accessors for this field drop the _3x suffix: getProduct_main_image and
         * setProduct_main_image read and write product_main_image_3x, so the field name and the
         * accessor name differ.
         */
        private String product_main_image_3x;
        private String product_main_url;

        public String getProduct_category_aid() {
            return product_category_aid;
        }

        public String getProduct_category_name() {
            return product_category_name;
        }

        public String getProduct_main_aid() {
            return product_main_aid;
        }

        public String getProduct_main_name() {
            return product_main_name;
        }

        public String getProduct_main_image() {
            return product_main_image_3x;
        }

        public void setProduct_category_aid(String product_category_aid) {
            this.product_category_aid = product_category_aid;
        }

        public void setProduct_category_name(String product_category_name) {
            this.product_category_name = product_category_name;
        }

        public void setProduct_main_aid(String product_main_aid) {
            this.product_main_aid = product_main_aid;
        }

        public void setProduct_main_name(String product_main_name) {
            this.product_main_name = product_main_name;
        }

        public void setProduct_main_image(String product_main_image_3x) {
            this.product_main_image_3x = product_main_image_3x;
        }

        public String getProduct_main_url() {
            return product_main_url;
        }

        public void setProduct_main_url(String product_main_url) {
            this.product_main_url = product_main_url;
        }
    }
}
