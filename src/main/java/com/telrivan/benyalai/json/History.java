/*
 * Carries a borrow and return history reply: a status and message plus a list of loan records,
 * each with ids, title, cover, dates and counts. Every record field is a String, dates included,
 * so sorting or date arithmetic needs parsing by the caller. The single Gson annotation maps the
 * reply key "return", which Java cannot use as a field name, onto returnX. Under Gson's default
 * naming every other field binds by its own name. The beans hold no logic: each getter hands back
 * what was stored, or null if nothing was.
 */
package com.telrivan.benyalai.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Borrow / return history and transaction list; result is a list.
 */
public class History {

    private String status;
    private String msg;
    /**
     * Records come in reply order; this is null if the key is absent, so guard before iterating.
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
     * One loan record. status is null for a plain book loan, else "on shelf" or "return";
     * returning_date is "" while the item is out.
     */
    public static class ResultBean {

        private String type;
        private String parent_aid;
        private String copy_aid;
        private String title;
        private String cover_image_cover;
        /**
         * Per-record status, separate from the reply-level status above despite the shared name.
         */
        private String status;
        private String borrowing_date;
        private String due_date;
        /**
         * Test with isEmpty() rather than for null to find an item still out; a null check alone
         * would count such an item as returned.
         */
        private String returning_date;
        private String borrow;
        /**
         * return is a Java keyword, so the field is named returnX and this annotation binds it to
         * the reply key "return"; without the annotation the value would stay null.
         */
        @SerializedName("return")
        private String returnX;
        /**
         * Counts are Strings, so summing borrow, return or total_borrow needs parsing with a guard
         * for null or non-numeric text.
         */
        private String total_borrow;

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

        public String getCopy_aid() {
            return copy_aid;
        }

        public void setCopy_aid(String copy_aid) {
            this.copy_aid = copy_aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover_image_cover() {
            return cover_image_cover;
        }

        public void setCover_image_cover(String cover_image_cover) {
            this.cover_image_cover = cover_image_cover;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBorrowing_date() {
            return borrowing_date;
        }

        public void setBorrowing_date(String borrowing_date) {
            this.borrowing_date = borrowing_date;
        }

        public String getDue_date() {
            return due_date;
        }

        public void setDue_date(String due_date) {
            this.due_date = due_date;
        }

        public String getReturning_date() {
            return returning_date;
        }

        public void setReturning_date(String returning_date) {
            this.returning_date = returning_date;
        }

        public String getBorrow() {
            return borrow;
        }

        public void setBorrow(String borrow) {
            this.borrow = borrow;
        }

        public String getReturnX() {
            return returnX;
        }

        public void setReturnX(String returnX) {
            this.returnX = returnX;
        }

        public String getTotal_borrow() {
            return total_borrow;
        }

        public void setTotal_borrow(String total_borrow) {
            this.total_borrow = total_borrow;
        }
    }
}
