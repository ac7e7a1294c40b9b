/*
 * Holds one news or events response: a status string, a message string and a list of posts, each a
 * ResultBean made only of strings. Nothing here checks or converts any value. The getters return
 * exactly what was last stored, so a field that was never set reads as null.
 */
package com.telrivan.benyalai.json;

import java.util.List;

/**
 * News / events list; result is a list.
 */
public class News {

    /**
     * Kept as text and never checked here, so callers decide which strings count as success.
     */
    private String status;
    private String msg;
    /**
     * Null until set. setResult keeps the caller's list object rather than a copy, so later edits
     * to that list show through getResult().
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
     * One news post; the has_* flags are "true" or "false", the totals are numeric text.
     */
    public static class ResultBean {

        /**
         * The post identifier as text; nothing here parses it or checks that it is unique.
         */
        private String aid;
        private String title;
        private String description;
        private String cover_image_actual;
        /**
         * The first and last names are kept apart, and nothing here joins them into a full name.
         */
        private String first_name_th;
        private String last_name_th;
        private String avatar_mini_path;
        /**
         * A date already formatted as display text; nothing here parses it, so it cannot be
         * compared as a date without parsing first.
         */
        private String publish_date_txt;
        private String end_date_txt;
        /**
         * Each count arrives as numeric text: Integer.parseInt turns "12" into 12, and it throws
         * NumberFormatException on null or non-numeric text.
         */
        private String total_wow;
        private String total_cheer;
        private String total_thanks;
        private String total_comment;
        /**
         * A flag as text: Boolean.parseBoolean("true") gives true, while null, "1" or any other
         * text gives false.
         */
        private String has_wowed;
        private String has_cheered;
        private String has_thanked;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCover_image_actual() {
            return cover_image_actual;
        }

        public void setCover_image_actual(String cover_image_actual) {
            this.cover_image_actual = cover_image_actual;
        }

        public String getFirst_name_th() {
            return first_name_th;
        }

        public void setFirst_name_th(String first_name_th) {
            this.first_name_th = first_name_th;
        }

        public String getLast_name_th() {
            return last_name_th;
        }

        public void setLast_name_th(String last_name_th) {
            this.last_name_th = last_name_th;
        }

        public String getAvatar_mini_path() {
            return avatar_mini_path;
        }

        public void setAvatar_mini_path(String avatar_mini_path) {
            this.avatar_mini_path = avatar_mini_path;
        }

        public String getPublish_date_txt() {
            return publish_date_txt;
        }

        public void setPublish_date_txt(String publish_date_txt) {
            this.publish_date_txt = publish_date_txt;
        }

        public String getEnd_date_txt() {
            return end_date_txt;
        }

        public void setEnd_date_txt(String end_date_txt) {
            this.end_date_txt = end_date_txt;
        }

        public String getTotal_wow() {
            return total_wow;
        }

        public void setTotal_wow(String total_wow) {
            this.total_wow = total_wow;
        }

        public String getTotal_cheer() {
            return total_cheer;
        }

        public void setTotal_cheer(String total_cheer) {
            this.total_cheer = total_cheer;
        }

        public String getTotal_thanks() {
            return total_thanks;
        }

        public void setTotal_thanks(String total_thanks) {
            this.total_thanks = total_thanks;
        }

        public String getTotal_comment() {
            return total_comment;
        }

        public void setTotal_comment(String total_comment) {
            this.total_comment = total_comment;
        }

        public String getHas_wowed() {
            return has_wowed;
        }

        public void setHas_wowed(String has_wowed) {
            this.has_wowed = has_wowed;
        }

        public String getHas_cheered() {
            return has_cheered;
        }

        public void setHas_cheered(String has_cheered) {
            this.has_cheered = has_cheered;
        }

        public String getHas_thanked() {
            return has_thanked;
        }

        public void setHas_thanked(String has_thanked) {
            this.has_thanked = has_thanked;
        }
    }
}
