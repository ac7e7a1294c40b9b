/*
 * Holds a rate-table reply: status, message and a nested result with an image prefix, a page
 * header, two column headers, three numbered rate rows each with a title and body, and one shared
 * rate image value. The outer class exposes only the result, through a getter and setter.
 */
package com.telrivan.benyalai.json;

public class AboutServiceRate {

    private String status;
    private String msg;
    /**
     * result stays null until set, so getResult returns null and callers must check it before
     * reading rows.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The three rows are fixed by name, rate_1 to rate_3; a caller that walks them must pick
     * getters by number, since there is no list form.
     */
    public static class ResultBean {

        /**
         * image_prefix is stored separately from rate_img; this class never combines them.
         */
        private String image_prefix;
        private String page_header;
        private String col_1_header;
        private String col_2_header;
        private String rate_1_title;
        private String rate_1_body;
        private String rate_2_title;
        private String rate_2_body;
        private String rate_3_title;
        private String rate_3_body;
        /**
         * Unlike AboutService, which holds one image per rule, this result has a single rate_img
         * for all three rows.
         */
        private String rate_img;

        public String getImage_prefix() {
            return image_prefix;
        }

        public String getPage_header() {
            return page_header;
        }

        public String getCol_1_header() {
            return col_1_header;
        }

        public String getCol_2_header() {
            return col_2_header;
        }

        public String getRate_1_title() {
            return rate_1_title;
        }

        public String getRate_1_body() {
            return rate_1_body;
        }

        public String getRate_2_title() {
            return rate_2_title;
        }

        public String getRate_2_body() {
            return rate_2_body;
        }

        public String getRate_3_title() {
            return rate_3_title;
        }

        public String getRate_3_body() {
            return rate_3_body;
        }

        public String getRate_img() {
            return rate_img;
        }

        public void setImage_prefix(String image_prefix) {
            this.image_prefix = image_prefix;
        }

        public void setPage_header(String page_header) {
            this.page_header = page_header;
        }

        public void setCol_1_header(String col_1_header) {
            this.col_1_header = col_1_header;
        }

        public void setCol_2_header(String col_2_header) {
            this.col_2_header = col_2_header;
        }

        public void setRate_1_title(String rate_1_title) {
            this.rate_1_title = rate_1_title;
        }

        public void setRate_1_body(String rate_1_body) {
            this.rate_1_body = rate_1_body;
        }

        public void setRate_2_title(String rate_2_title) {
            this.rate_2_title = rate_2_title;
        }

        public void setRate_2_body(String rate_2_body) {
            this.rate_2_body = rate_2_body;
        }

        public void setRate_3_title(String rate_3_title) {
            this.rate_3_title = rate_3_title;
        }

        public void setRate_3_body(String rate_3_body) {
            this.rate_3_body = rate_3_body;
        }

        public void setRate_img(String rate_img) {
            this.rate_img = rate_img;
        }
    }
}
