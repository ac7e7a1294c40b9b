/*
 * Holds the reply for the service page: a status and message plus a nested result with an about
 * text, three numbered rules each made of a title, body and image value, a video URL value and an
 * image prefix. Everything in the result is a String with a getter and setter, and the outer
 * object exposes only the result.
 */
package com.telrivan.benyalai.json;

public class AboutService {

    private String status;
    private String msg;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Fields and accessors follow a fixed numbered pattern, rule_1 to rule_3; adding a fourth rule
     * means adding three fields and their six accessors in the same shape.
     */
    public static class ResultBean {

        private String about;
        private String rule_1_title;
        private String rule_1_body;
        /**
         * The rule image fields are stored as given; nothing in this class joins them with
         * image_prefix, so any prefixing is left to the caller.
         */
        private String rule_1_img;
        private String rule_2_title;
        private String rule_2_body;
        private String rule_2_img;
        private String rule_3_title;
        private String rule_3_body;
        private String rule_3_img;
        /**
         * Like the other fields, the video URL is an unchecked String and stays null until it is
         * set.
         */
        private String about_vdo_url;
        private String image_prefix;

        public String getAbout() {
            return about;
        }

        public String getRule_1_title() {
            return rule_1_title;
        }

        public String getRule_1_body() {
            return rule_1_body;
        }

        public String getRule_1_img() {
            return rule_1_img;
        }

        public String getRule_2_title() {
            return rule_2_title;
        }

        public String getRule_2_body() {
            return rule_2_body;
        }

        public String getRule_2_img() {
            return rule_2_img;
        }

        public String getRule_3_title() {
            return rule_3_title;
        }

        public String getRule_3_body() {
            return rule_3_body;
        }

        public String getRule_3_img() {
            return rule_3_img;
        }

        public String getAbout_vdo_url() {
            return about_vdo_url;
        }

        public String getImage_prefix() {
            return image_prefix;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public void setRule_1_title(String rule_1_title) {
            this.rule_1_title = rule_1_title;
        }

        public void setRule_1_body(String rule_1_body) {
            this.rule_1_body = rule_1_body;
        }

        public void setRule_1_img(String rule_1_img) {
            this.rule_1_img = rule_1_img;
        }

        public void setRule_2_title(String rule_2_title) {
            this.rule_2_title = rule_2_title;
        }

        public void setRule_2_body(String rule_2_body) {
            this.rule_2_body = rule_2_body;
        }

        public void setRule_2_img(String rule_2_img) {
            this.rule_2_img = rule_2_img;
        }

        public void setRule_3_title(String rule_3_title) {
            this.rule_3_title = rule_3_title;
        }

        public void setRule_3_body(String rule_3_body) {
            this.rule_3_body = rule_3_body;
        }

        public void setRule_3_img(String rule_3_img) {
            this.rule_3_img = rule_3_img;
        }

        public void setAbout_vdo_url(String about_vdo_url) {
            this.about_vdo_url = about_vdo_url;
        }

        public void setImage_prefix(String image_prefix) {
            this.image_prefix = image_prefix;
        }
    }
}
