/*
 * Carries the video shelf reply: a status and message plus a list of video records. Each record
 * holds display text, the owner's shelf entry dates, two possible playback links, and the parent
 * item's id and dates. Each date appears both whole and split into day, month and year Strings.
 * Unlike the e-book shelf records, these have no copy_* fields, so parent_aid is the only item id
 * a record carries. Getters and setters pass values through unchanged, and nothing is validated.
 */
package com.telrivan.benyalai.json;

import java.util.List;

/**
 * My video shelf; result is a list, stored row by row in the local database.
 */
public class MyShelfVideo {

    private String status;
    private String msg;
    /**
     * Null when the key is absent, and possibly empty; check before iterating.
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
     * One video on the shelf; url or link_youtube is what plays.
     */
    public static class ResultBean {

        /**
         * Same key as the e-book shelf type field, kept as free text.
         */
        private String type;
        private String title;
        private String author;
        private String description;
        private String cover_image;
        /**
         * The owner of the shelf entry, as a String id; compare it with equals.
         */
        private String user_aid;
        private String shelf_created_date;
        private String shelf_updated_date;
        /**
         * The expiration is kept as text; nothing here checks it against the current date.
         */
        private String shelf_expiration_date;
        /**
         * url and link_youtube are independent keys: both may be set, or neither, and nothing here
         * chooses between them.
         */
        private String url;
        private String link_youtube;
        private String parent_aid;
        /**
         * The whole parent publish date; the next three fields repeat it as day, month and year
         * Strings.
         */
        private String parent_publish_date;
        private String parent_publish_day;
        private String parent_publish_month;
        private String parent_publish_year;
        private String parent_updated_date;
        private String parent_updated_day;
        private String parent_updated_month;
        private String parent_updated_year;
        /**
         * The product type id as a String; compare it with equals.
         */
        private String product_type_aid;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getUser_aid() {
            return user_aid;
        }

        public void setUser_aid(String user_aid) {
            this.user_aid = user_aid;
        }

        public String getShelf_created_date() {
            return shelf_created_date;
        }

        public void setShelf_created_date(String shelf_created_date) {
            this.shelf_created_date = shelf_created_date;
        }

        public String getShelf_updated_date() {
            return shelf_updated_date;
        }

        public void setShelf_updated_date(String shelf_updated_date) {
            this.shelf_updated_date = shelf_updated_date;
        }

        public String getShelf_expiration_date() {
            return shelf_expiration_date;
        }

        public void setShelf_expiration_date(String shelf_expiration_date) {
            this.shelf_expiration_date = shelf_expiration_date;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Stores the link unchecked; an empty string is kept as it is, not turned into null.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public String getLink_youtube() {
            return link_youtube;
        }

        /**
         * Independent of setUrl, so clearing one link leaves the other in place.
         */
        public void setLink_youtube(String link_youtube) {
            this.link_youtube = link_youtube;
        }

        public String getParent_aid() {
            return parent_aid;
        }

        public void setParent_aid(String parent_aid) {
            this.parent_aid = parent_aid;
        }

        public String getParent_publish_date() {
            return parent_publish_date;
        }

        /**
         * Sets only the whole date; the day, month and year fields keep their earlier values.
         */
        public void setParent_publish_date(String parent_publish_date) {
            this.parent_publish_date = parent_publish_date;
        }

        public String getParent_publish_day() {
            return parent_publish_day;
        }

        public void setParent_publish_day(String parent_publish_day) {
            this.parent_publish_day = parent_publish_day;
        }

        public String getParent_publish_month() {
            return parent_publish_month;
        }

        public void setParent_publish_month(String parent_publish_month) {
            this.parent_publish_month = parent_publish_month;
        }

        public String getParent_publish_year() {
            return parent_publish_year;
        }

        public void setParent_publish_year(String parent_publish_year) {
            this.parent_publish_year = parent_publish_year;
        }

        public String getParent_updated_date() {
            return parent_updated_date;
        }

        /**
         * Same rule for the update date: its three parts are not touched.
         */
        public void setParent_updated_date(String parent_updated_date) {
            this.parent_updated_date = parent_updated_date;
        }

        public String getParent_updated_day() {
            return parent_updated_day;
        }

        public void setParent_updated_day(String parent_updated_day) {
            this.parent_updated_day = parent_updated_day;
        }

        public String getParent_updated_month() {
            return parent_updated_month;
        }

        public void setParent_updated_month(String parent_updated_month) {
            this.parent_updated_month = parent_updated_month;
        }

        public String getParent_updated_year() {
            return parent_updated_year;
        }

        public void setParent_updated_year(String parent_updated_year) {
            this.parent_updated_year = parent_updated_year;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        public void setProduct_type_aid(String product_type_aid) {
            this.product_type_aid = product_type_aid;
        }
    }
}
