/*
 * Holds the comments response of one news post: status and msg strings plus a list of ResultBean
 * comments. Every value stays a string and nothing is checked. A field that was never set reads as
 * null, and the list itself may be null until it is set.
 */
package com.telrivan.benyalai.json;

import java.util.List;

/**
 * Comments of one news post; result is a list.
 */
public class NewsComment {

    private String status;
    private String msg;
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
     * One comment; parent_comment_aid is the id the wow call sends, is_wowed_by_me is "true" or
     * "false".
     */
    public static class ResultBean {

        /**
         * Stored as text and never parsed here.
         */
        private String parent_comment_aid;
        /**
         * The full name is one string, unlike News posts, which keep the first and last names
         * apart.
         */
        private String full_name_th;
        private String comment;
        private String avatar_mini_path;
        /**
         * The wow total as numeric text: Integer.parseInt turns "3" into 3 and throws
         * NumberFormatException on null.
         */
        private String total_wow;
        /**
         * Boolean.parseBoolean reads "true" in any letter case as wowed, and reads null or any
         * other text as not wowed.
         */
        private String is_wowed_by_me;

        public String getParent_comment_aid() {
            return parent_comment_aid;
        }

        public void setParent_comment_aid(String parent_comment_aid) {
            this.parent_comment_aid = parent_comment_aid;
        }

        public String getFull_name_th() {
            return full_name_th;
        }

        public void setFull_name_th(String full_name_th) {
            this.full_name_th = full_name_th;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getAvatar_mini_path() {
            return avatar_mini_path;
        }

        public void setAvatar_mini_path(String avatar_mini_path) {
            this.avatar_mini_path = avatar_mini_path;
        }

        public String getTotal_wow() {
            return total_wow;
        }

        public void setTotal_wow(String total_wow) {
            this.total_wow = total_wow;
        }

        public String getIs_wowed_by_me() {
            return is_wowed_by_me;
        }

        public void setIs_wowed_by_me(String is_wowed_by_me) {
            this.is_wowed_by_me = is_wowed_by_me;
        }
    }
}
